/*
 * Draws one of three evenly spaced ships that scroll together along the waterline from a shared,
 * wrapping origin, and reports hits on a band just above the waterline. Draw must run before
 * CollisionAnalysis each frame, because the center is computed there and only a drawn ship is
 * hittable.
 */
import java.awt.Graphics;
import java.awt.Image;

class HospitalShip
{
  public static final int SHIPS = 3;
  public static final double VELOCITY = 24;
  public static final int Y_WATERLINE = 38;
  public static final int X_MARGIN = 40;
  public static int m_nXspacing;
  public static long m_lStartTime;
  public static double m_dXoriginStart;
  public static double m_dXoriginNow;
  public static Image m_imageShip = null;
  double m_dXoffset;
  int m_nXcenter, m_nX, m_nY;
  public boolean m_bHittable;
  //-------------------------------------------------------
  
  public void Draw(Graphics g)
  {
    m_bHittable = false;
    m_nXcenter = (int)
      (m_dXoffset + m_dXoriginNow + 0.5); //round-off
    // Wraps the center into one cycle of SHIPS spacings, then moves a ship past the right margin
    // back one cycle so it reappears at the left; with spacing 200, a center of 700 becomes 100.
    if (m_nXcenter > 0)
      m_nXcenter %= (m_nXspacing * SHIPS);
    if (m_nXcenter > Seafox.m_nPlayfieldWidth + X_MARGIN)
      m_nXcenter -= m_nXspacing * SHIPS;
    if (m_nXcenter < -X_MARGIN)
      return;
 
    Image image = CapitalShip.m_imageWake[
      (Seafox.m_random.nextInt() & 0x7fffffff) % CapitalShip.WAKE_IMAGES];
    m_nX = m_nXcenter - m_imageShip.getWidth(null) / 2;
    m_nY = Y_WATERLINE - m_imageShip.getHeight(null);
    g.drawImage(image, m_nX - CapitalShip.m_nWakeWidth + 5, 
      Y_WATERLINE - CapitalShip.m_nWakeHeight + 1, null);
    
    g.drawImage(m_imageShip, m_nX, m_nY, null);  

    m_bHittable = true;
  }
  public boolean CollisionAnalysis(double x, double y)
  {
    if (!m_bHittable)
      return false;

    if (y <= Y_WATERLINE && y >= Y_WATERLINE - 10)
    {
      int w = (m_imageShip.getWidth(null) / 2) - 5;
      if ((int)x >= m_nXcenter - w && (int)x <= m_nXcenter + w)
      {
        return true;
      }
    }
    return false;
  }
}
