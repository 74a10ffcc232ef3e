//////////////////////////////////////////////////////////////////////////////
// class o2Vector: a point or direction in 3-D space
//////////////////////////////////////////////////////////////////////////////

public class o2Vector
{
   public double m_dX;
   public double m_dY;
   public double m_dZ;

   public o2Vector()
   {
   }

   public o2Vector(double x, double y, double z)
   {
      m_dX = x;
      m_dY = y;
      m_dZ = z;
   }

   // this vector becomes M times itself
   public void transform(o2Matrix m)
   {
      double x = m_dX;
      double y = m_dY;
      double z = m_dZ;
      m_dX = m.m_d[0][0] * x + m.m_d[0][1] * y + m.m_d[0][2] * z;
      m_dY = m.m_d[1][0] * x + m.m_d[1][1] * y + m.m_d[1][2] * z;
      m_dZ = m.m_d[2][0] * x + m.m_d[2][1] * y + m.m_d[2][2] * z;
   }
}
