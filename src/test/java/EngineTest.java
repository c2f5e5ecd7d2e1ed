/*
 * Checks the engine through its public fields: each test builds an Engine, calls init with a
 * scatterer number, steps it, then reads the field arrays, spc and ntime.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/* Tests of the engine: scatterers, init and time stepping. */
class EngineTest {
  /* number of scatterer cells */
  static int cells(Engine e){
      // Counts cells whose spc entry is false, the mark a scatterer leaves, so scatterer 0 and an
      // unknown number such as 7 both give 0.
      int c = 0;
      for(Boolean[][] p : e.spc) for(Boolean[] r : p) for(Boolean s : r) if(!s) c++;
      return c;
  }

  static double max(double v[][][]){
      // Starts at 0 and takes absolute values, so an all-zero array gives 0.0.
      double m = 0;
      for(double[][] p : v) for(double[] r : p) for(double x : r) m = Math.max(m, Math.abs(x));
      return m;
  }

  @Test
  void scatterersMarkTheirCells(){
      Engine e = new Engine(48, 48, 48);
      /* count, a cell of it, a free cell beside it */
      int want[][] = {{1, 4096, 16, 16, 16, 15, 16, 16}, {2, 784, 10, 10, 12, 10, 10, 13},
                      {3, 1188, 20, 16, 38, 20, 16, 39}, {4, 1500, 14, 18, 12, 15, 19, 12}};
      // Each row holds a scatterer number, its cell count, one marked cell and one free cell
      // beside it; the engine is reused, so init must clear the previous marks.
      for(int w[] : want){
          e.init(w[0]);
          assertEquals(w[1], cells(e), "scatterer " + w[0]);
          assertFalse(e.spc[w[2]][w[3]][w[4]], "scatterer " + w[0]);
          assertTrue(e.spc[w[5]][w[6]][w[7]], "scatterer " + w[0]);
      }
      e.init(0);
      assertEquals(0, cells(e));
      e.init(7);
      assertEquals(0, cells(e));
  }

  @Test
  void initZeroesEverything(){
      Engine e = new Engine(48, 48, 48);
      e.init(1);
      for(int t = 0; t<45; t++) e.step();
      // After 45 steps with the cube, init(0) must reset every field, exy, ntime and the marks.
      e.init(0);
      for(double v[][][] : new double[][][][]{e.ex, e.ey, e.ez, e.hx, e.hy, e.hz, e.exy}){
          assertEquals(0.0, max(v));
      }
      assertEquals(0, e.ntime);
      assertEquals(0, cells(e));
  }

  @Test
  void sourceDrivesPlaneAndCycleWraps(){
      Engine e = new Engine(48, 48, 48);
      e.init(0);
      e.step();
      for(int i = 0; i<48; i++){
          for(int j = 0; j<=48; j++){
              // After one step every cell on the k = 0 plane holds 1.25 times sin(2π/32).
              assertEquals(1.25*Math.sin(2*Math.PI/32), e.ex[i][j][0], 1e-12);
          }
      }
      for(int t = 1; t<32; t++) e.step();
      // 32 steps bring ntime back to 0, so the source cycle is 32 steps long.
      assertEquals(0, e.ntime);
  }

  @Test
  void waveReachesFarSide(){
      Engine e = new Engine(48, 48, 48);
      e.init(0);
      for(int t = 0; t<150; t++) e.step();
      double m = 0;
      // Watching one full 32-step cycle catches the peak whatever the phase at the far side.
      for(int t = 0; t<32; t++){
          e.step();
          m = Math.max(m, Math.abs(e.ex[24][24][47]));
      }
      assertTrue(m > 1.1, "amplitude at the far side " + m);
  }

  @Test
  void cubeStopsEx(){
      Engine e = new Engine(48, 48, 48);
      e.init(1);
      for(int t = 0; t<100; t++) e.step();
      // Inside i 16 to 31 and j, k 16 to 32, Ex stays exactly zero, while cells at index 15 just
      // outside do not.
      for(int i = 16; i<32; i++){
          for(int j = 16; j<=32; j++){
              for(int k = 16; k<=32; k++){
                  assertEquals(0.0, e.ex[i][j][k]);
              }
          }
      }
      assertNotEquals(0.0, e.ex[15][24][24]);
      assertNotEquals(0.0, e.ex[24][24][15]);
  }

  @Test
  void freeSpaceStaysBounded(){
      Engine e = new Engine(16, 16, 16);
      e.init(0);
      for(int t = 0; t<2000; t++) e.step();
      /* the plane wave goes on with its amplitude 1.25, neither growing nor dying */
      assertTrue(max(e.ex) > 1.1 && max(e.ex) < 1.5, "max |Ex| " + max(e.ex));
  }
}
