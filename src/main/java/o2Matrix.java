//////////////////////////////////////////////////////////////////////////////
// class o2Matrix: a 3x3 rotation
//////////////////////////////////////////////////////////////////////////////

public class o2Matrix
{
   double[][] m_d = new double[3][3];

   // the identity
   public o2Matrix()
   {
      for (int i=0; i<3; i++) {
         m_d[i][i] = 1.0;
      }
   }

   // a copy of m
   public o2Matrix(o2Matrix m)
   {
      for (int i=0; i<3; i++) {
         System.arraycopy(m.m_d[i], 0, m_d[i], 0, 3);
      }
   }

   // turns the matrix further about the world x, then y, then z axis (radians)
   public void rotateWorld(double ax, double ay, double az)
   {
      double cx = Math.cos(ax), sx = Math.sin(ax);
      double cy = Math.cos(ay), sy = Math.sin(ay);
      double cz = Math.cos(az), sz = Math.sin(az);
      premultiply(new double[][] {{1, 0, 0}, {0, cx, -sx}, {0, sx, cx}});
      premultiply(new double[][] {{cy, 0, sy}, {0, 1, 0}, {-sy, 0, cy}});
      premultiply(new double[][] {{cz, -sz, 0}, {sz, cz, 0}, {0, 0, 1}});
   }

   private void premultiply(double[][] r)
   {
      double[][] d = new double[3][3];
      for (int i=0; i<3; i++) {
         for (int j=0; j<3; j++) {
            d[i][j] = r[i][0] * m_d[0][j] + r[i][1] * m_d[1][j] + r[i][2] * m_d[2][j];
         }
      }
      m_d = d;
   }
}
