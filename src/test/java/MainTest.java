/*
 * Runs Main in a separate JVM from target/classes and checks its exit code, header, grid of Ex
 * values and usage message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/* Tests of the start, run as a user runs it: java -cp target/classes Main ... */
class MainTest {
  String out, err;

  /**
   * Sets the shared out and err fields, so tests read them only after run returns; the exit code
   * comes from waitFor once both streams are read.
   */
  int run(String... args) throws Exception {
      List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "Main"));
      cmd.addAll(List.of(args));
      Process p = new ProcessBuilder(cmd).start();
      out = new String(p.getInputStream().readAllBytes());
      err = new String(p.getErrorStream().readAllBytes());
      return p.waitFor();
  }

  @Test
  void printsExOnMidPlane() throws Exception {
      assertEquals(0, run("1", "100"));
      String lines[] = out.split("\n");
      // 100 steps leave ntime at 4, since 100 = 3 × 32 + 4 with the 32-step cycle.
      assertEquals("# scatterer 1 steps 100 grid 48 48 48 ntime 4", lines[0]);
      // One header plus nz+1 = 49 rows.
      assertEquals(50, lines.length);
      for(int k = 0; k<=48; k++){
          assertEquals(48, lines[k+1].split(" ").length);
      }
      for(int k = 16; k<=32; k++){ /* the cube */
          for(int i = 16; i<32; i++){
              assertEquals(0.0, Double.parseDouble(lines[k+1].split(" ")[i]));
          }
      }
      // lines[25] is k = 24, mid-cube; column 15 lies just outside it.
      assertNotEquals(0.0, Double.parseDouble(lines[25].split(" ")[15]));

      assertEquals(0, run("0", "1", "20", "24", "28"));
      lines = out.split("\n");
      assertEquals("# scatterer 0 steps 1 grid 20 24 28 ntime 1", lines[0]);
      assertEquals(30, lines.length);
      assertEquals(20, lines[29].split(" ").length);
  }

  @Test
  void usageError() throws Exception {
      // "x" fails parsing and a lone "1" lacks the step count; both exit with 2 and print only to
      // stderr.
      for(String a[] : new String[][]{{"x"}, {"1"}}){
          assertEquals(2, run(a));
          assertEquals("", out);
          assertTrue(err.startsWith("usage: java Main"));
      }
  }
}
