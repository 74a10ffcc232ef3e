import java.awt.Graphics;
import java.awt.Image;

/////////////////////////////////////////////
// KillerFish
//   A menacing fish that swims at the player
/////////////////////////////////////////////
class KillerFish
{
  public static Image m_imageFish = null;
  static final double X_OFFSET   = -65;
  static final double Y_OFFSET   = -14;
       double m_dX, m_dY;             // Current position of fish
       double m_dXstart;              // Start X position
       long   m_lStartTime;           // Start time of this launch
  static final double VELOCITY   = 50;
  public boolean m_bActive = false;

  public void Launch()
  {
    m_bActive  = true;
    // Starts one image width left of zero, fully off screen; the image must be set before Launch.
    m_dXstart  = -m_imageFish.getWidth(null);
    m_lStartTime = Seafox.m_lLatestTime;
    m_dX       = m_dXstart;
    m_dY       = Player.m_dY+Y_OFFSET;
    Seafox.m_bPlayShark = true;
  }

  public void Update()
  {
    if (!m_bActive) return;
    // Position comes from elapsed time, not frame count: 2000 ms after launch at 50 per second,
    // the fish is 100 pixels right of its start.
    m_dX = m_dXstart + VELOCITY * (Seafox.m_lLatestTime - m_lStartTime) / 1000.0;
    m_dY = Player.m_dY + Y_OFFSET;
    // Fish reaches the player: NORMAL becomes SWALLOWED
    if ((m_dX >= (Player.m_dX + X_OFFSET)) && Player.m_nStatus==Player.NORMAL)
    {
      Player.m_nStatus = Player.SWALLOWED;
    }

    // Fish leaves the playfield: SWALLOWED becomes DESTROYED
    if (m_dX >= Seafox.m_nPlayfieldWidth)
    {
      if (Player.m_nStatus == Player.SWALLOWED)
      {
        Player.m_nStatus = Player.DESTROYED;
      }
      // Past the right edge the fish goes idle, so Update and Draw do nothing until relaunched.
      m_bActive = false;
    }
  }

  public void Draw(Graphics g)
  {
    if (!m_bActive) return;
    g.drawImage(m_imageFish, (int)m_dX, (int)m_dY, null);
  }
}
