public class Engine {
  final int cycle = 32; /* cycle length */
  public double ex[][][], ey[][][], ez[][][];
  public double exy[][][]; /* 2D ex components at the y boundaries */
  double hx[][][], hy[][][], hz[][][];
  Boolean spc[][][]; /* true = free space, false = scatterer */
  public int ntime;
  int nx, ny, nz; /* mesh of E-field points in x, y, and z */
  final double d = 0.5; /* update coefficient */
  final double fd = 1./3.; /* boundary coefficient */

  /* Constructor:  creates FDTD grid of given size. */
  Engine(int x1, int y1, int z1){
      // Step needs ny of at least 4 so that the separately handled rows 0, 1, ny-2, ny-1 and ny
      // stay distinct.
      nx = x1; ny = y1; nz = z1;
      // Staggered arrays: each component has one extra point along the two axes it does not point
      // along, e.g. ex is [nx][ny+1][nz+1].
      hx = new double[x1+1][y1][z1]; /* hx[nx+1][ny][nz] */
      hy = new double[x1][y1+1][z1]; /* hy[nx][ny+1][nz] */
      hz = new double[x1][y1][z1+1]; /* hz[nx][ny][nz+1] */
      ex = new double[x1][y1+1][z1+1]; /* ex[nx][ny+1][nz+1] */
      ey = new double[x1+1][y1][z1+1]; /* ey[nx+1][ny][nz+1] */
      ez = new double[x1+1][y1+1][z1]; /* ez[nx+1][ny+1][nz] */
      // Boxed Booleans start as null and step unboxes them, so init or scatter must run before
      // step.
      spc = new Boolean[x1][y1][z1]; /* spc[nx][ny][nz] */
      exy = new double[nx][4][nz+1]; /* exy[nx][4][nz+1] */
  }

  /* Initialize FDTD grid: zero all fields, reset the time
   * and place scatterer n.
   * Must be called before time stepping.
   */
  public synchronized void init(int n){
      toZero(ex); toZero(ey); toZero(ez);
      toZero(hx); toZero(hy); toZero(hz); clearSpace();
      ntime = 0; toZero(exy);
      scatter(n);
  }

  /* Sets all elements of a vector to zero. */
  void toZero(double v[][][]){
      for(int i = 0; i<v.length; i++){
          for(int j = 0; j<v[i].length; j++){
              for(int k = 0; k <v[i][j].length; k++){
                  v[i][j][k] = 0.0;
              }
          }
      }
  }
  /* Fill scatter/space array. Boolean true= spc, false= scatterer. */
  void clearSpace(){
      for(int i = 0; i<spc.length; i++){
        for(int j = 0; j<spc[i].length; j++){
          for(int k = 0; k <spc[i][j].length; k++){
            spc[i][j][k] = true;
          }
        }
      }
    }

    /* Executes a complete timestep: E-field update with boundary
     * handling, then H-field update.
     * Sine wave source taken to be 1.25*sin(2*pi*t/T).
     */

public synchronized void step(){
    // ntime wraps modulo cycle, so it stays in 0..31 and the source repeats every 32 steps.
    ntime = (ntime + 1)%cycle;

    // First half of the split boundary update: edge = old inner neighbour + fd * old edge. The
    // second half, minus fd * new neighbour, runs after the interior update, so the two halves
    // must bracket it.
    for(int i = 0; i<nx; i++){ /* ex boundaries */
        for(int j = 0; j<=ny; j++){
            ex[i][j][0] = ex[i][j][1] + fd*ex[i][j][0];
            ex[i][j][nz] = ex[i][j][nz-1] + fd*ex[i][j][nz];
        }
        // These four ex rows get only the hy part of the curl here; the hz part is carried in exy
        // and read back by the hy and hz updates.
        for(int k = 1; k<nz; k++){
            ex[i][0][k]-=d*(hy[i][0][k]-hy[i][0][k-1]);
            ex[i][1][k]-=d*(hy[i][1][k]-hy[i][1][k-1]);
            ex[i][ny-1][k]-=d*(hy[i][ny-1][k]-hy[i][ny-1][k-1]);
            ex[i][ny][k]-=d*(hy[i][ny][k]-hy[i][ny][k-1]);
        }
        /* 2D ex components at y = 0/1 and y = ny-1/ny */
        for(int k = 0; k<=nz; k++){
            // Slots 0 and 1 of exy belong to y rows 0 and 1, slots 2 and 3 to rows ny-1 and ny.
            // Slots 0 and 3 take the same split boundary update, both halves within this pass.
            exy[i][0][k] = exy[i][1][k] + fd*exy[i][0][k];
            exy[i][1][k] += d*(hz[i][1][k]-hz[i][0][k]);
            exy[i][0][k] -= fd*exy[i][1][k];
            exy[i][3][k] = exy[i][2][k]+fd*exy[i][3][k];
            exy[i][2][k] += d*(hz[i][ny-1][k]-hz[i][ny-2][k]);
            exy[i][3][k] -= fd*exy[i][2][k];
        }
     }
    /* ey at z = 0/nz */
    for(int i = 0; i<=nx; i++){
        for(int j = 0; j<ny; j++){
            ey[i][j][0] = ey[i][j][1] + fd*ey[i][j][0];
            ey[i][j][nz] = ey[i][j][nz-1] + fd*ey[i][j][nz];
        }
    }
    /* ey at x = 0/nx (no corners) */
    for(int j = 0; j<ny; j++){
        for(int k = 1; k<nz; k++){
            ey[0][j][k] = ey[1][j][k] + fd*ey[0][j][k];
            ey[nx][j][k] = ey[nx-1][j][k] + fd*ey[nx][j][k];
        }
    }
    /* ez at y = 0/ny; (i, 0, k) && (i, ny, k) */
    for(int i = 0; i<=nx; i++){
        for(int k = 0; k<nz; k++){
            ez[i][0][k] = ez[i][1][k] + fd*ez[i][0][k];
            ez[i][ny][k] = ez[i][ny-1][k] + fd*ez[i][ny][k];
        }
    }
    /* ez at x = 0/nx (no corners); (0, j, k) && (nx, j, k) */
    for(int j = 1; j<ny; j++){
        for(int k = 0; k<nz; k++){
            ez[0][j][k] = ez[1][j][k] + fd*ez[0][j][k];
            ez[nx][j][k] = ez[nx-1][j][k] + fd*ez[nx][j][k];
        }
    }

    /* alter e-field of free space / scatter */
    for(int i = 0; i<nx; i++){ /* Ex */
        // An E edge is updated only when all four cells around it are free space, so edges
        // touching a scatterer keep their value, which is zero after init. Rows 0, 1, ny-1 and ny
        // are left to the code above.
        for(int j = 2; j<ny-1; j++){
            for(int k = 1; k<nz; k++){
                if(spc[i][j-1][k-1] && spc[i][j-1][k] && spc[i][j][k-1] && spc[i][j][k]){
                    ex[i][j][k]+=d*(hz[i][j][k]-hz[i][j-1][k]-hy[i][j][k]+hy[i][j][k-1]);
                }
            }
        }
    }
        for(int i = 1; i<nx; i++){ /* Ey */
            for(int j = 0; j<ny; j++){
                for(int k = 1; k<nz; k++){
                    if(spc[i-1][j][k-1] && spc[i-1][j][k] && spc[i][j][k-1] && spc[i][j][k]){
                        ey[i][j][k]+=d*(hx[i][j][k]-hx[i][j][k-1]-hz[i][j][k]+hz[i-1][j][k]);
                    }
                }
            }
        }
        for(int i= 1; i<nx; i++){ /* Ez */
            for(int j = 1; j<ny; j++){
                for(int k = 0; k<nz; k++){
                    if(spc[i-1][j-1][k] && spc[i-1][j][k] && spc[i][j-1][k] && spc[i][j][k]){
                        ez[i][j][k]+=d*(hy[i][j][k]-hy[i-1][j][k]-hx[i][j][k]+hx[i][j-1][k]);
                    }
                }
            }
        }

    /* complete the boundary e-field updates */
    for(int i = 0; i<nx; i++){ /* ex at z = 0/nz */
        // Second half of the boundary updates; it needs the interior values just computed.
        for(int j = 0; j<=ny; j++){
            ex[i][j][0] -= fd*ex[i][j][1];
            ex[i][j][nz] -= fd*ex[i][j][nz-1];
        }
    }
    for(int j = 0; j<ny; j++){ /* ey at x = 0/nx */
        for(int k = 1; k<nz; k++){
            ey[0][j][k] -= fd*ey[1][j][k];
            ey[nx][j][k] -= fd*ey[nx-1][j][k];
        }
    }
    for(int i = 0; i<=nx; i++){ /* ey at z = 0/nz */
        for(int j = 0; j<ny; j++){
            ey[i][j][0] -= fd*ey[i][j][1];
            ey[i][j][nz] -= fd*ey[i][j][nz-1];
        }
    }
    for(int j = 1; j<ny; j++){ /* ez at x = 0/nx */
        for(int k = 0; k<nz; k++){
            ez[0][j][k] -= fd*ez[1][j][k];
            ez[nx][j][k] -= fd*ez[nx-1][j][k];
        }
    }
    for(int i = 0; i<=nx; i++){ /* ez at y = 0/ny */
        for(int k = 0; k<nz; k++){
            ez[i][0][k] -= fd*ez[i][1][k];
            ez[i][ny][k] -= fd*ez[i][ny-1][k];
        }
    }

    // ntime 8 gives 1.25 * sin(pi/2) = 1.25, and ntime 0 or 16 gives 0.
    double f = 1.25*Math.sin(2.*ntime*Math.PI/cycle);
    // The source overwrites the whole z = 0 face of ex after its boundary update, so that boundary
    // result is discarded every step.
    for(int i = 0; i<nx; i++){
        for(int j = 0; j<=ny; j++){
            ex[i][j][0] = f; /* sine wave source */
        }
    }

    /*-------------------------------------------------------*/

    /* hx update */
    for(int i = 0; i<=nx;  i++){
        // The H updates read this step's E values, source included, so they must come after the E
        // updates.
        for(int j = 0; j<ny; j++){
            for(int k = 0; k<nz; k++){
                hx[i][j][k] -= d*(ez[i][j+1][k]-ez[i][j][k]-ey[i][j][k+1]+ey[i][j][k]);
            }
        }
    }
    /* hy update; rows next to y = 0/ny also use exy */
    for(int i = 0; i<nx; i++){
        for(int j = 2; j<ny-1; j++){
            for(int k = 0; k<nz; k++){
                hy[i][j][k] -= d*(ex[i][j][k+1]-ex[i][j][k]-ez[i+1][j][k]+ez[i][j][k]);
            }
        }
        for(int k = 0; k<nz; k++){
            hy[i][0][k] -= d*(ex[i][0][k+1]-ex[i][0][k]+ exy[i][0][k+1] - exy[i][0][k] -ez[i+1][0][k]+ez[i][0][k]);
        }
        for(int k = 0; k<nz; k++){
           hy[i][1][k] -= d*(ex[i][1][k+1]-ex[i][1][k] + exy[i][1][k+1] - exy[i][1][k] -ez[i+1][1][k]+ez[i][1][k]);
        }
        for(int k = 0; k<nz; k++){
            hy[i][ny][k] -= d*(ex[i][ny][k+1]-ex[i][ny][k] + exy[i][3][k+1] - exy[i][3][k] -ez[i+1][ny][k]+ez[i][ny][k]);
        }
        for(int k = 0; k<nz; k++){
            hy[i][ny-1][k] -= d*(ex[i][ny-1][k+1]-ex[i][ny-1][k] + exy[i][2][k+1] - exy[i][2][k] -ez[i+1][ny-1][k]+ez[i][ny-1][k]);
        }
    }
    /* hz update; rows next to y = 0/ny also use exy */
    for(int i = 0; i<nx; i++){
        for(int j = 2; j<ny-2; j++){
            for(int k = 0; k<=nz; k++){
                hz[i][j][k] -= d*(ey[i+1][j][k]-ey[i][j][k]-ex[i][j+1][k]+ex[i][j][k]);
            }
        }
        for(int k = 0; k<=nz; k++){
            hz[i][0][k] -= d*(ey[i+1][0][k]-ey[i][0][k]-ex[i][1][k]+ex[i][0][k] - exy[i][1][k] + exy[i][0][k]);
        }
        for(int k = 0; k<=nz; k++){
            hz[i][1][k] -= d*(ey[i+1][1][k]-ey[i][1][k]-ex[i][2][k]+ex[i][1][k] + exy[i][1][k]);
        }
        for(int k = 0; k<=nz; k++){
            hz[i][ny-1][k] -= d*(ey[i+1][ny-1][k]-ey[i][ny-1][k]-ex[i][ny][k]+ex[i][ny-1][k] - exy[i][3][k] + exy[i][2][k]);
        }
        for(int k = 0; k<=nz; k++){
            hz[i][ny-2][k] -= d*(ey[i+1][ny-2][k]-ey[i][ny-2][k]-ex[i][ny-1][k]+ex[i][ny-2][k] - exy[i][2][k]);
        }
    }

}
   /* Scatter objects: marks the cells of scatterer n as false */
  public void scatter(int n){
    /* begin state */
    for(int i = 0; i<nx; i++){
      for(int j = 0; j<ny; j++){
        for(int k = 0; k<nz; k++){
          spc[i][j][k] = true; /* free space */
        }
      }
    }
    /* scatter */
    switch (n){
      // Needs nx, ny and nz of at least 16, or the indices leave the array. The cube spans nx/2-8
      // to nx/2+7.
      case 1: /* cube of side 16 at the grid centre */
          for(int i = -8; i<8; i++){
              for(int j = -8; j<8; j++){
                  for(int k = -8; k<8; k++){
                      spc[nx/2+i][ny/2+j][nz/2+k] = false;
                  }
              }
          }
          break;
      // Needs nx and ny of at least 28. The plate is one cell thick.
      case 2: /* 28 x 28 square plate in the plane z = nz/4 */
          for(int i = nx/2-14; i<nx/2+14; i++){
              for(int j = ny/2-14; j<ny/2+14; j++){
                  spc[i][j][nz/4] = false;
              }
          }
          break;
      // The walls at ny/2-8 and ny/2+7 are the end rows of the j loop, so the tube is closed
      // around its sides. Needs nx >= 8 and ny >= 16. With nz = 40 it spans k = 10 to 32
      // inclusive.
      case 3: /* open-ended rectangular tube, 8 x 16 in x-y, from z = nz/4 to 4*nz/5 */
          for(int k = nz/4; k<=4*nz/5; k++){
              for(int i = -4; i<4; i++){ /* walls parallel to x */
                  spc[nx/2+i][ny/2-8][k] = false;
                  spc[nx/2+i][ny/2+7][k] = false;
              }
              for(int j = -8; j<8; j++){ /* walls parallel to y */
                  spc[nx/2-4][ny/2+j][k] = false;
                  spc[nx/2+3][ny/2+j][k] = false;
              }
          }
          break;
      // Needs nx >= 20 and ny >= 12. With nz = 40 it spans k = 10 to 30 inclusive.
      case 4: /* open-ended rectangular tube, 20 x 12 in x-y, from z = nz/4 to 3*nz/4 */
          for(int k = nz/4; k<=3*nz/4; k++){
              for(int i = -10; i<10; i++){ /* walls parallel to x */
                  spc[nx/2+i][ny/2-6][k] = false;
                  spc[nx/2+i][ny/2+5][k] = false;
              }
              for(int j = -6; j<6; j++){ /* walls parallel to y */
                  spc[nx/2-10][ny/2+j][k] = false;
                  spc[nx/2+9][ny/2+j][k] = false;
              }
          }
          break;
      default: /* no scatterer; free space */
      break;
    }
  }
}
