import java.awt.Graphics;
import java.awt.Image;

/**
 * This is a pool of MAX_TORPEDOES objects. m_nActiveTorpedoes counts those that are not INACTIVE,
 * and each path to INACTIVE decrements it once.
 */
class EnemyTorpedo {
    
    //========================================================================
    // Properties that are shared by each enemy torpedo object.
    //========================================================================
    
    public static Image m_imageTorpedo = null;
    public static double m_dTorpedoWidth;
    public static double m_dTorpedoHeight;
    
    public static final int WAKE_IMAGES                  = 4;
    public static Image[] m_imageWake = new Image[WAKE_IMAGES];
    public static double m_dWakeWidth;
    
    public static final int MAX_TORPEDOES = 3;
    public static int m_nTorpedoLimit   = 0;
    public static int m_nActiveTorpedoes = 0;
    
    static final int MIN_FIRE_INTERVAL = 12000; // 12 seconds
    static final int MAX_FIRE_INTERVAL = 18000;
    
    // Launch offset from the enemy submarine's position
    static final double LAUNCH_X = 50.0;
    static final double LAUNCH_Y = 20.0;
    
    //====================================================================
    // Properties associated with each enemy torpedo object.
    //====================================================================

    // Coordinates for the launch and the coordinates of the torpedo
    // when it is active.
    double m_dX,  m_dY;
    double m_dXstart,  m_dYstart;
    
    // Horizontal and vertical components of the torpedo's velocity
    double m_dXvelocity, m_dYvelocity;
    
    // Top-left corner where the torpedo was last drawn, and the coordinates
    // for the blast when the torpedo collides with some object
    int m_nX,  m_nY;
    int m_nBlastX, m_nBlastY;
    
    public int m_nStatus;
    public static final int INACTIVE = 0;
    static final int NORMAL         = 1;
    public static final int EXPLODING = 2;
    long m_lTimeStatusUpdated;
    
    /***************************************************************************
     * Fire
     *
     * Fire a torpedo at the player.
     * **************************************************************************/
    
    public void Fire(EnemySub enemySub)
    {
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
       
        // (m_dX, m_dY) is the torpedo's nose on its centre line. The body is drawn from m_dX -
        // m_dTorpedoWidth, so the tail starts LAUNCH_X to the right of the sub's left edge.
        m_dXstart = enemySub.m_dX + LAUNCH_X + m_dTorpedoWidth;
        m_dYstart = enemySub.m_dY + LAUNCH_Y + m_dTorpedoHeight;
        m_dX = m_dXstart;
        m_dY = m_dYstart;
        // The torpedo moves right 15 px/s faster than the firing sub. Its vertical speed is 5 px/s
        // toward the player's depth at firing time, or 0 when level, and it is not adjusted
        // afterwards.
        m_dXvelocity =  enemySub.m_dVelocity + 15;
        m_dYvelocity = 0;
        
        if (Player.m_dY < enemySub.m_dY) {
            // Player's submarine is above the enemy submarine
            m_dYvelocity = -5.0; 
        } 
        
        if (Player.m_dY > enemySub.m_dY) {
            // Player's submarine is below the enemy submarine
            m_dYvelocity = 5.0; 
        }
        
        m_nStatus = NORMAL;
        m_nActiveTorpedoes += 1;
    }
    
    /***************************************************************************
     * Update
     *
     * Update the position of the enemy's torpedo and determine whether it has
     * left the window or collided with some object.
     * **************************************************************************/
    
    public void Update()
    {
        double dTimeSinceLaunch;
        double left, top, bottom;
                
        if (m_nStatus == INACTIVE) return;
        
        if (m_nStatus == NORMAL)
        {
            // Position is computed from the firing time, which m_lTimeStatusUpdated holds until an
            // explosion reuses it as the blast start.
            dTimeSinceLaunch = (Seafox.m_lLatestTime-m_lTimeStatusUpdated)/1000.0;
            m_dX = m_dXstart + m_dXvelocity * dTimeSinceLaunch;
            m_dY = m_dYstart + m_dYvelocity * dTimeSinceLaunch;
            
            // The torpedo is retired only after the nose, body and wake have all passed the right
            // edge.
            if (m_dX - m_dTorpedoWidth - m_dWakeWidth > Seafox.m_nPlayfieldWidth)
            {
                // Torpedo is out of the window limit
                m_nStatus = INACTIVE;
                m_nActiveTorpedoes -= 1;
                return;
            }
            
            // Torpedo can't move above limit
            if (m_dY < Player.m_dYmin) m_dY = Player.m_dYmin;
            
            // Has the tip of the torpedo hit the player's surface submarine,
            // the player's submerged submarine, the supply submarine, the dolphin
            // or the player's surface package? 
            if (Seafox.m_player.CollisionAnalysis(m_dX, m_dY) ||
                Seafox.m_supplySub.CollisionAnalysis(m_dX, m_dY))
            {
                m_nStatus = INACTIVE;
                m_nActiveTorpedoes -= 1;
                return;
            }
            
            // These hits leave a blast centred on the nose for BLAST_DURATION ms.
            if (Seafox.m_dolphin.CollisionAnalysis(m_dX, m_dY) ||
                Seafox.m_package.CollisionAnalysis(m_dX, m_dY) ||
                Seafox.m_verticalTorpedo.CollisionAnalysis(
                    m_dX - m_dTorpedoWidth, 
                    m_dY - m_dTorpedoHeight/2,
                    m_dX,
                    m_dY + m_dTorpedoHeight/2))
            {
                m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth/2;
                m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight/2;
                m_nStatus = EXPLODING;
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                return;
            }
            
            // Is a new position of the enemy torpedo within the range of any
            // of the depth charges?
            left = m_dX - m_dTorpedoWidth;
            top = m_dY - m_dTorpedoHeight/2;
            bottom = m_dY + m_dTorpedoHeight/2;
            for (int i = 0; i < DepthCharge.MAX_CHARGES; i++)
            {
                if (Seafox.m_depthCharge[i].CollisionAnalysis(
                    left, top, m_dX, bottom))
                {
                    m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth/2;
                    m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight/2;
                    m_nStatus = EXPLODING;
                    m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                    return;
                }
            }
                    
            // Is a new position of the enemy torpedo within the range of any
            // of the magnetic mines?
            for (int i = 0; i < MagneticMine.MAX_MINES; i++)
            {
                if (Seafox.m_magneticMine[i].CollisionAnalysis(
                    left, top, m_dX, bottom))
                {
                    m_nBlastX = (int)m_dX - VerticalTorpedo.m_nBlastWidth/2;
                    m_nBlastY = (int)m_dY - VerticalTorpedo.m_nBlastHeight/2;
                    m_nStatus = EXPLODING;
                    m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                    return;
                }
            }
        }
       
        // An exploding torpedo returns to the pool after the blast time. A NORMAL torpedo with no
        // hit falls through here unchanged.
        if ( (m_nStatus == EXPLODING) && 
             ((int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated) >= VerticalTorpedo.BLAST_DURATION) )
        {
            m_nStatus = INACTIVE;
            m_nActiveTorpedoes -= 1;
            return;
        }
        
    } 
    
    /**************************************************************************
     * Draw
     *
     * Draw the enemy submarine's torpedo as it moves along with its wake.
     * ************************************************************************/
    
    public void Draw(Graphics g)
    {
        int index;
        
        // The coordinates the top-left corner of the torpedo's wake
        int nX, nY;
        
        if (m_nStatus == NORMAL)
        {
            m_nX = (int)(m_dX - m_dTorpedoWidth);
            m_nY = (int)(m_dY - m_dTorpedoHeight/2);
            g.drawImage(m_imageTorpedo, m_nX, m_nY, null);

            // Draw a random image of the torpedo's wake adjacent to the trailing
            // end of the torpedo.
            nX = (int)(m_dX - m_dTorpedoWidth - m_dWakeWidth);
            // The wake sits behind the tail, 1 px below the centre line.
            nY = m_nY + (int)m_dTorpedoHeight/2 + 1;
            // Masking clears the sign bit so the wake index is non-negative.
            index = (Seafox.m_random.nextInt() & 0x7FFFFFF) % WAKE_IMAGES;
            g.drawImage(m_imageWake[index], nX, nY, null);
            return;
        }
        
        // INACTIVE torpedoes draw nothing.
        if (m_nStatus != EXPLODING) return;
        
        index = (Seafox.m_random.nextInt() & 0x7FFFFFFF) % VerticalTorpedo.BLAST_IMAGES;
        g.drawImage(VerticalTorpedo.m_imageBlast[index], m_nBlastX, m_nBlastY, null);
    } 

}
