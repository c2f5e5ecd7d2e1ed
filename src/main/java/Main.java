import java.util.Locale;

/* Start of the program: runs scatterer n for the given number of steps
 * and prints Ex on the plane y = ny/2, one line for each z index k.
 * Usage: java Main <scatterer> <steps> [nx ny nz]
 */
public class Main {
  public static void main(String args[]){
      int n, steps, nx = 48, ny = 48, nz = 48;
      try{
          n = Integer.parseInt(args[0]);
          steps = Integer.parseInt(args[1]);
          if(args.length > 2){
              nx = Integer.parseInt(args[2]);
              ny = Integer.parseInt(args[3]);
              nz = Integer.parseInt(args[4]);
          }
      }catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
          System.err.println("usage: java Main <scatterer> <steps> [nx ny nz]");
          System.exit(2);
          // The return lets the compiler treat n and steps as assigned below; System.exit ends the
          // run before it is reached.
          return;
      }
      Engine e = new Engine(nx, ny, nz);
      e.init(n);
      for(int t = 0; t<steps; t++){
          e.step();
      }
      System.out.println("# scatterer " + n + " steps " + steps + " grid " + nx + " " + ny + " " + nz + " ntime " + e.ntime);
      // k runs to nz inclusive, so nz+1 lines follow the header; a grid of 48 gives 49.
      for(int k = 0; k<=nz; k++){ /* Ex on the plane y = ny/2 */
          StringBuilder s = new StringBuilder();
          for(int i = 0; i<nx; i++){
              // Locale.ROOT keeps the decimal point a dot whatever the default locale.
              s.append(i > 0 ? " " : "").append(String.format(Locale.ROOT, "%.6f", e.ex[i][ny/2][k]));
          }
          System.out.println(s);
      }
  }
}
