/*
 * Simulates one torpedo fired by the player, moving through INACTIVE, NORMAL and EXPLODING states.
 * Fire sets a start point and a fixed velocity; Update, called once per frame, recomputes position
 * from time elapsed on the shared Seafox clock and checks targets in a fixed order; Draw shows the
 * torpedo with a random wake frame or a random blast frame. Other objects call CollisionAnalysis
 * to hit it.
 */
import java.awt.Graphics;
import java.awt.Image;

class HorizontalTorpedo
{
  public static Image m_imageTorpedo = null;
  public static double m_dTorpedoWidth, m_dTorpedoHeight;
  static final double X_FIRE_OFFSET = 50;
  static final double Y_FIRE_OFFSET = 27;
  static final double X_VELOCITY = 35;
  static final double Y_VELOCITY = 8;
  /**
   * Launch point and speeds in pixels per second; position is recomputed from these on each update
   * rather than accumulated.
   */
  double m_dXstart, m_dYstart, m_dXvelocity, m_dYvelocity;
  int m_nBlastX, m_nBlastY;
  double m_dX, m_dY;
  int m_nX, m_nY;
  public static final int INACTIVE = 0;
  static final int NORMAL = 1;
  public static final int EXPLODING = 2;  
  public int m_nStatus = INACTIVE;
  /**
   * Shared clock reading in milliseconds at the last state change; both flight time and blast time
   * are measured from it.
   */
  long m_lTimeStatusUpdated;
  
  //-----------------------------------------------------------------------
  
  public void Fire(Player p)
  {
    // Starts ahead of the player; the width is added because m_dX marks the nose, so a player at x
    // 100 puts the nose at 150 plus the width.
    m_dXstart = p.m_dX + X_FIRE_OFFSET + m_dTorpedoWidth;
    m_dYstart = p.m_dY + Y_FIRE_OFFSET;
    m_dX = m_dXstart;
    m_dY = m_dYstart;
    m_dXvelocity = X_VELOCITY;
    // Vertical speed copies only the sign of the player's vertical motion, so it is always 8, -8
    // or zero.
    if (p.m_dYvelocity > 0)
      m_dYvelocity = Y_VELOCITY;
    if (p.m_dYvelocity < 0)
      m_dYvelocity = -Y_VELOCITY;
    if (p.m_dYvelocity == 0)
      m_dYvelocity = 0;
    
    m_nStatus = NORMAL;
    m_lTimeStatusUpdated = Seafox.m_lLatestTime;
    
    Seafox.m_bPlayFireTorpedo = true;
  }
  public void Update()
  {
    if (m_nStatus == INACTIVE)
      return;
      
    // Seconds since the last state change; for example 500 ms gives t = 0.5 and moves the torpedo
    // 17.5 px right.
    double t = (Seafox.m_lLatestTime - m_lTimeStatusUpdated) / 1000.0;
    
    if (m_nStatus == NORMAL)
    {
      m_dX = m_dXstart + m_dXvelocity * t;
      m_dY = m_dYstart + m_dYvelocity * t;
      
      if (m_dY < Player.m_dYmin)
        m_dY = Player.m_dYmin;
        
      // Leaves flight once the torpedo and its wake have fully passed the right edge.
      if (m_dX > Seafox.m_nPlayfieldWidth + m_dTorpedoWidth +
          EnemyTorpedo.m_dWakeWidth) {
        m_nStatus = INACTIVE;
        return;
       }
       
      // Subs, Detonate hits and the supply sub end the torpedo without a blast of its own, while
      // other targets switch it to EXPLODING at its nose; the first hit in this order returns.
      for (int i=0; i<EnemySub.MAX_SUBS; i++)
        {
          if (Seafox.m_enemySub[i].CollisionAnalysis(m_dX, m_dY))
            {
              m_nStatus = INACTIVE;
              return;
            }
        }
             
      if (Seafox.m_package.CollisionAnalysis(m_dX, m_dY))
      {
        m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth / 2;
        m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
        m_nStatus = EXPLODING;
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
        return;
      }
      if (Seafox.m_dolphin.CollisionAnalysis(m_dX, m_dY))
      {
        m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth / 2;
        m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
        m_nStatus = EXPLODING;
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
        Seafox.m_killerFish.Launch();
        return;
      }
      
      //now the blastable objects
      
      double y = m_dY + m_dTorpedoHeight;
      // Box for blastable objects spans half a width either side of the nose and runs from m_dY
      // down one height.
      double x1 = m_dX - m_dTorpedoWidth / 2.0;
      double x2 = m_dX + m_dTorpedoWidth / 2.0;
      
      for (int i=0; i<DepthCharge.MAX_CHARGES; i++)
      {
        if (Seafox.m_depthCharge[i].Detonate(m_dX, m_dY))
        {
          m_nStatus = INACTIVE;
          return;
        }
        if (Seafox.m_depthCharge[i].CollisionAnalysis(
          x1, m_dY, x2, y))
        {
          m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth / 2;
          m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
          m_nStatus = EXPLODING;
          m_lTimeStatusUpdated = Seafox.m_lLatestTime;
          return;
        }
      }
      
      for (int i=0; i<MagneticMine.MAX_MINES; i++)
      {
        if (Seafox.m_magneticMine[i].Detonate(m_dX, m_dY))
        {
          m_nStatus = INACTIVE;
          return;
        }
        if (Seafox.m_magneticMine[i].CollisionAnalysis(
          x1, m_dY, x2, y))
        {
          m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth / 2;
          m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
          m_nStatus = EXPLODING;
          m_lTimeStatusUpdated = Seafox.m_lLatestTime;
          return;
        }
      }
      
      if (Seafox.m_verticalTorpedo.CollisionAnalysis(x1, m_dY, x2, y))
      {
        m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth / 2;
        m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
        m_nStatus = EXPLODING;
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
        return;
      }

      if (Seafox.m_supplySub.CollisionAnalysis(m_dX, m_dY))
      {
        m_nStatus = INACTIVE;
        return;
      }
    }      
    
    if (m_nStatus == EXPLODING)
    {
      // Milliseconds since the blast began; the torpedo becomes INACTIVE after BLAST_DURATION.
      int exploding_ticks =
        (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
      if (exploding_ticks >= VerticalTorpedo.BLAST_DURATION)
      {
        m_nStatus = INACTIVE;
        return;
      }
    }
  }
      
  public void Draw(Graphics g)
  {
    if (m_nStatus == INACTIVE)
      return;
      
    if (m_nStatus == NORMAL)
    {
      m_nX = (int)(m_dX - m_dTorpedoWidth);
      m_nY = (int)(m_dY - m_dTorpedoHeight);
      g.drawImage(m_imageTorpedo, m_nX, m_nY, null);
      int xx = m_nX - (int)EnemyTorpedo.m_dWakeWidth; 
      int yy = m_nY + 3;
      // Masking clears the sign bit so the modulo gives a valid non-negative frame index.
      g.drawImage(EnemyTorpedo.m_imageWake[
        (Seafox.m_random.nextInt() & 0x7fffffff) % EnemyTorpedo.WAKE_IMAGES], xx, yy, null);
    }
    else if (m_nStatus == EXPLODING)
    {
      int i = (Seafox.m_random.nextInt() & 0x7fffffff) % VerticalTorpedo.BLAST_IMAGES;
      g.drawImage(VerticalTorpedo.m_imageBlast[i], 
        m_nBlastX, m_nBlastY, null);
    }
  }
  /**
   * Tests the caller's box against the torpedo box, from one width behind the nose and from half a
   * height above m_dY to one height below it; touching edges count. A hit turns a flying torpedo
   * into a blast and requests the small explosion sound.
   */
  public boolean CollisionAnalysis(double x1, double y1, double x2, double y2)
  {
    if (m_nStatus == NORMAL)
    {
      double a1 = this.m_dX - m_dTorpedoWidth;
      double b1 = m_dY - m_dTorpedoHeight / 2.0;
      double a2 = this.m_dX;
      double b2 = m_dY + m_dTorpedoHeight;
      if (x1 <= a2 && x2 >= a1 && y1 <= b2 && y2 >= b1)
      {
        m_nBlastX = (int)this.m_dX - VerticalTorpedo.m_nBlastWidth / 2;
        m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight / 2;
        m_nStatus = EXPLODING;
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
        Seafox.m_bPlayLittleExplosion = true;
        return true;
      }
    }
    return false;
  }
}
