import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Each sub cycles NORMAL, then EXPLODING, then SCORING only if it earned points, then INACTIVE.
 * m_nActiveSubs counts the subs that are not INACTIVE, so every change to INACTIVE must decrement
 * it exactly once.
 */
class EnemySub {
    
    // ================================================
    // Properties shared by all objects of this class
    // ================================================
    
    public static Image m_imageSub         = null;       
    public static double m_dSubWidth;
    public static double m_dSubHeight;
    
    public static final int MAX_SUBS = 3;
    /**
     * With the limit at 0, Update never launches a sub.
     */
    public static int m_nSubLimit     = 0;
    public static int m_nActiveSubs   = 0;
    static final int MIN_LAUNCH_INTERVAL   = 10000; // 10 seconds
    static final int MAX_LAUNCH_INTERVAL   = 15000;
    /**
     * This value is shared by all subs, so one launch pushes back the next launch for every sub.
     */
    public static long m_lTimeNextLaunch;
    public static double m_dYlaunchMin;
    public static double m_dYlaunchMax;
    public final static double MIN_VELOCITY =  15.0; // pixels per second
    public final static double MAX_VELOCITY =  25.0; // pixels per second
    public final static double Y_VELOCITY   = 5.0; 
        
    public final static int POINTS_FOR_SINKING = 500;
    
    final static double LEFT_TORPEDO_MARGIN  =   0.0;
    final static double RIGHT_TORPEDO_MARGIN = 100.0;
    final static double LEFT_MINE_MARGIN     = 100.0;
    final static double RIGHT_MINE_MARGIN    =  40.0;
    
    // Sub component parameters
    final static double CONNING_TOWER_LEFT   = 21.0;
    final static double CONNING_TOWER_RIGHT  = 31.0;
    final static double CONNING_TOWER_TOP   = 10.0;
    final static double CONNING_TOWER_BOTTOM = 18.0;
    final static double HULL_LEFT  = 1.0;
    final static double HULL_RIGHT = 57.0;
    final static double HULL_TOP   = 18.0;
    final static double HULL_BOTTOM = 30.0;
    
    // =====================================================
    // Property associated with each enemy submarine object
    // ====================================================
    
    public int m_nStatus;
    /**
     * Status values are compared only for equality. The value 2 is not used.
     */
    static final int NORMAL    = 0;
    static final int EXPLODING = 1; // big explosion
    static final int SCORING   = 3; // showing the number of points it scored
    public static final int INACTIVE  = 4; // not current being displayed 
    long m_lTimeStatusUpdated;

    long m_lTimeLastUpdated; 
    long m_lTimeTorpedo; // earliest time the sub may fire its next torpedo
    long m_lTimeMine;
    int m_nPoints;     // number of points the sub scored when it last was actively deployed
    
    double m_dXlaunch;
    public double m_dX, m_dY;
    
    double m_dVelocity; // horizontal velocity
    
    /*****************************************************************************
     * Launch
     * 
     * Initialize the enemy submarine's parameters when it is launched.
     * ***************************************************************************/
    
    public void Launch()
    {
        m_nStatus = NORMAL;
        m_lTimeStatusUpdated = Seafox.m_lLatestTime;
        m_lTimeLastUpdated = Seafox.m_lLatestTime;
        m_nActiveSubs += 1;
        
        // Start the left of the sub one sub-width to the left of the window
        m_dXlaunch = -m_dSubWidth;
        m_dX = m_dXlaunch;        
        
        // Vertical positon of the enemy submarine is random depending on the level
        m_dY = m_dYlaunchMin + 
            Seafox.m_random.nextDouble() * (m_dYlaunchMax - m_dYlaunchMin); 
        
        // Set velocity of the sub
        m_dVelocity = MIN_VELOCITY +
            Seafox.m_random.nextDouble() * (MAX_VELOCITY - MIN_VELOCITY);            
        
        // Set the nummber of points scored if the player sinks this sub
        m_nPoints = 0;
        
        // Pick the next launch time of an enemy submarine
        m_lTimeNextLaunch = m_lTimeStatusUpdated + MIN_LAUNCH_INTERVAL +
            (long)((MAX_LAUNCH_INTERVAL - MIN_LAUNCH_INTERVAL) * Seafox.m_random.nextDouble());
        
        // The first torpedo and the first mine are each allowed from 0 to 10 s after launch.
        m_lTimeTorpedo = Seafox.m_lLatestTime + (long)(10000 * Seafox.m_random.nextDouble());
        m_lTimeMine    = Seafox.m_lLatestTime + (long)(10000 * Seafox.m_random.nextDouble());
    }

    /**************************************************************************
     * Update
     *
     * Start a new enemy submarine if the status = INACTIVE and m_nActiveSubs
     * is less than m_nSubLimit and Seafox.m_lLatestTime >= m _lTimeNextLaunch.
     * The parameters of the submarine is initialized.
     *
     * Update the position of the submarine's horizontal and vertical position
     * for each execution of Update.
     *
     * Update the m_lTimeLastUpdated the latest time Update is executed.
     *
     * Determined if there is a collision with the player's submarine, any of
     * the depth charges or any of the magnetic mines and set status to
     * EXPLODING.
     *
     * Determine whether to launch a torpedo and manage the enemy's torpedo
     * launching parameters.
     *
     * Determine whether to launch a mine and manage the enemy's mine launching 
     * parameters.
     * ************************************************************************/
    
    public void Update()
    {
        if (m_nStatus == INACTIVE)
        {
            if ( (m_nActiveSubs < m_nSubLimit) &&
                 (Seafox.m_lLatestTime >= m_lTimeNextLaunch) )
                Launch();
            return;
        }
        
        if (m_nStatus == NORMAL)
        {
            // Position is recomputed from the launch point and launch time rather than accumulated
            // per frame. For example, at 20 px/s after 3000 ms the sub is 60 px right of
            // -m_dSubWidth.
            m_dX = m_dXlaunch + m_dVelocity * 
               (Seafox.m_lLatestTime - m_lTimeStatusUpdated) / 1000.0;
            
            // The sub is retired once its left edge passes the right edge of the playfield.
            if (m_dX > Seafox.m_nPlayfieldWidth) 
            {
                // Submarine has exit the window before being sunk
                m_nStatus = INACTIVE;
                m_nActiveSubs -= 1;
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                return;
            }

            // Move the enemy sub toward the player's depth
            yChange: {
                // The sub follows the player's depth only while the player is NORMAL, at
                // Y_VELOCITY (5 px/s), and is clamped so it never overshoots. A 200 ms frame moves
                // it 1 px. Elapsed time is measured from m_lTimeLastUpdated, which is refreshed at
                // the end of this block.
                if (Player.m_nStatus != Player.NORMAL)
                    break yChange;
                
                if (Player.m_dY < m_dY)
                {
                    m_dY -= Y_VELOCITY * (Seafox.m_lLatestTime - m_lTimeLastUpdated) / 1000.0;
                    if (m_dY < Player.m_dY) m_dY = Player.m_dY;
                }
                if (Player.m_dY > m_dY)
                {
                    m_dY += Y_VELOCITY * (Seafox.m_lLatestTime - m_lTimeLastUpdated) / 1000.0;
                    if (m_dY > Player.m_dY) m_dY = Player.m_dY;
                }
            } // end block yChange
            
            // Has the enemy sub collided with the player?
            if (Seafox.m_player.CollisionAnalysis(this))
            {
                m_nStatus = EXPLODING;
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                Seafox.m_bPlayBigExplosion = true;
                return;
            }
            
            // Has any of the depth charges hit the sub? The sub has two
            // rectangles associated with it
            for (int i = 0; i < DepthCharge.MAX_CHARGES; i++)
            {
                // Collision analysis conning tower
                if ( Seafox.m_depthCharge[i].
                        CollisionAnalysis(m_dX + CONNING_TOWER_LEFT, 
                                          m_dY + CONNING_TOWER_TOP, 
                                          m_dX + CONNING_TOWER_RIGHT, 
                                          m_dY + CONNING_TOWER_BOTTOM)
                        ||
                     // Collision analysis hull
                     Seafox.m_depthCharge[i].
                        CollisionAnalysis(m_dX + HULL_LEFT,   
                                          m_dY + HULL_TOP,    
                                          m_dX + HULL_RIGHT,  
                                          m_dY + HULL_BOTTOM) )
                {
                    m_nStatus = EXPLODING;
                    m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                    Seafox.m_bPlayBigExplosion = true;
                    return;
                }
            } // end for block

            // Has any of the magnetic mines exploded within damage range
            // of the sub? The sub has two rectangles associated with it
            for (int i = 0; i < MagneticMine.MAX_MINES; i++)
            {
                // Collision analysis conning tower
                if ( Seafox.m_magneticMine[i].
                        CollisionAnalysis(m_dX + CONNING_TOWER_LEFT, 
                                          m_dY + CONNING_TOWER_TOP, 
                                          m_dX + CONNING_TOWER_RIGHT, 
                                          m_dY + CONNING_TOWER_BOTTOM)
                        ||
                     // Collision analysis hull
                     Seafox.m_magneticMine[i].
                        CollisionAnalysis(m_dX + HULL_LEFT,   
                                          m_dY + HULL_TOP,    
                                          m_dX + HULL_RIGHT,  
                                          m_dY + HULL_BOTTOM) )
                {
                    m_nStatus = EXPLODING;
                    m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                    Seafox.m_bPlayBigExplosion = true;
                    return;
                }
            } // end for block
            
            // Can an enemy torpdo be launched?
            if ( (m_dX >= LEFT_TORPEDO_MARGIN) &&
                 (m_dX <= Seafox.m_nPlayfieldWidth - m_dSubWidth - RIGHT_TORPEDO_MARGIN) &&
                 (Seafox.m_lLatestTime >= m_lTimeTorpedo) &&
                 (EnemyTorpedo.m_nActiveTorpedoes < EnemyTorpedo.m_nTorpedoLimit) )
            {
                // Is there at least one enemy torpedo is available for firing?
                int i = 0;
                // The loop body is only the if/break. Afterwards i is the first INACTIVE torpedo,
                // or MAX_TORPEDOES when none is free.
                for ( ; i < EnemyTorpedo.MAX_TORPEDOES; i++)
                    if (Seafox.m_enemyTorpedo[i].m_nStatus == 
                        EnemyTorpedo.INACTIVE) break;
                    // The fire timer is reset only when a torpedo actually fires, so a sub with no
                    // free torpedo tries again on the next frame.
                    if (i < EnemyTorpedo.MAX_TORPEDOES)
                    {
                        // There is an inactive enemy torpedo available for firing
                        m_lTimeTorpedo = Seafox.m_lLatestTime + EnemyTorpedo.MIN_FIRE_INTERVAL + 
                            (long) ((EnemyTorpedo.MAX_FIRE_INTERVAL - EnemyTorpedo.MIN_FIRE_INTERVAL) * Seafox.m_random.nextDouble());
                        Seafox.m_enemyTorpedo[i].Fire(this);
                    }
            }
            
            // Can an enemy mine be launched?
            if ( (m_dX >= LEFT_MINE_MARGIN) &&
                 (m_dX <= Seafox.m_nPlayfieldWidth - m_dSubWidth - RIGHT_MINE_MARGIN) &&
                 (Seafox.m_lLatestTime >= m_lTimeMine) &&
                 (MagneticMine.m_nActiveMines < MagneticMine.m_nMineLimit) )
            {
                // Is there at least one enemy mine available for launching?
                int i = 0;
                for ( ; i < MagneticMine.MAX_MINES; i++)
                    if (Seafox.m_magneticMine[i].m_nStatus == MagneticMine.INACTIVE) break;
                    // As with torpedoes, i equals MAX_MINES when every mine is busy. In that case
                    // the timer is left unchanged and the launch is retried next frame.
                    if (i < MagneticMine.MAX_MINES)
                    {
                        // There is an enemy mine available for launching
                        m_lTimeMine = Seafox.m_lLatestTime + MagneticMine.MIN_LAUNCH_INTERVAL + 
                            (long) ((MagneticMine.MAX_LAUNCH_INTERVAL - MagneticMine.MIN_LAUNCH_INTERVAL) * Seafox.m_random.nextDouble());
                        Seafox.m_magneticMine[i].Launch(this);
                    }
            }
            
            // Every early return above also leaves NORMAL, so the time is refreshed only on frames
            // where the sub stays NORMAL.
            m_lTimeLastUpdated = Seafox.m_lLatestTime;
            return;
        } // end NORMAL block

        // Management of the sub as it is exploding
        if (m_nStatus == EXPLODING)
        {
            // Elapsed milliseconds are narrowed to int before comparing.
            if ((int) (Seafox.m_lLatestTime - m_lTimeStatusUpdated) >= CapitalShip.BLAST_TIME)
            {
                // Only a sub sunk through CollisionAnalysis(dX, dY) has points and shows its
                // score.
                if (m_nPoints > 0)
                    m_nStatus = SCORING;
                else
                {
                    m_nStatus = INACTIVE;
                    m_nActiveSubs -= 1;
                }
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                return;
            }
            
            // Check the player against this exploding sub
            Seafox.m_player.CollisionAnalysis(this);
            return;
        }
        
        // Management of the points scored
        if (m_nStatus == SCORING)
        {
            if ((int) (Seafox.m_lLatestTime - m_lTimeStatusUpdated) >= CapitalShip.SCORE_TIME)
            {
                m_nStatus = INACTIVE;
                m_nActiveSubs -= 1;
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
            }
            return;
        }
    } 
    
    /******************************************************************************
     * Draw
     *
     * If the status of the submarine is INACTIVE them return.
     *
     * If the status of the submarine is NORMAL or EXPLODING them draw the
     * submarine image, and if EXPLODING draw a blast over the submine.
     *
     * If the status of the submarine is SCORING, then draw the number of points
     * the submarine scored with a yellow colored string.
     * ***************************************************************************/
    
    public void Draw(Graphics g)
    {
        Image imageBlast;
        
        if (m_nStatus == INACTIVE) return;
        
        if ( (m_nStatus == NORMAL) || (m_nStatus == EXPLODING) )
        {
            // X is rounded and Y is truncated.
            int nX = (int)(m_dX + 0.5);
            int nY = (int)m_dY;
            g.drawImage(m_imageSub, nX, nY, null);
            if (m_nStatus == EXPLODING)
            {
                // Masking the sign bit keeps the index non-negative for %.
                imageBlast =  CapitalShip.m_imageBlast[
                              (Seafox.m_random.nextInt() & 0x7FFFFFFF)
                              % CapitalShip.BLAST_IMAGES];
                // Centres the blast image on the sub, shifted 5 px lower.
                nX += (((int)m_dSubWidth) - imageBlast.getWidth(null))/2;
                nY += ((((int)m_dSubHeight) - imageBlast.getHeight(null))/2) + 5;
                g.drawImage(imageBlast, nX, nY, null);
            }
            return;
        }
        
        if (m_nStatus == SCORING)
        {
            g.setFont(Seafox.m_fontScorePopup);
            g.setColor(Color.yellow);
            // The score is drawn at the sub's last position, 10 px in from the left, with its
            // baseline at the bottom of the sub.
            g.drawString(new String("" + m_nPoints), (int)m_dX + 10, (int)(m_dY + m_dSubHeight));
        }
    } 
    
    /**********************************************************************************
     * CollisionAnalysis
     *
     * Determine if the coordinate (dX,dY) has collided with the enemy submarine.
     * If a collision occurs, set status to EXPLODING and return true, otherwise 
     * return false.
     * ********************************************************************************/
    
    public boolean CollisionAnalysis(double dX, double dY)
    {
        // This is a two-stage test. The bounding box is checked first, then the point is made
        // relative to the sub's top-left and checked against the conning tower and hull
        // rectangles. Only a NORMAL sub can be hit here.
        if ( (m_nStatus == NORMAL) && (dX >= m_dX) && (dX <= m_dX + m_dSubWidth) &&
             (dY >= m_dY) && (dY <= m_dY + m_dSubHeight) )
        {
            dX -= m_dX;
            dY -= m_dY;
            if ( ((dX >= CONNING_TOWER_LEFT) && (dX <= CONNING_TOWER_RIGHT) &&
                  (dY >= CONNING_TOWER_TOP) && (dY <= CONNING_TOWER_BOTTOM))
                 ||
                 ((dX >= HULL_LEFT)  && (dX <= HULL_RIGHT) &&
                  (dY >= HULL_TOP)  && (dY <= HULL_BOTTOM)) )
            {
                m_nStatus = EXPLODING;
                m_nPoints = POINTS_FOR_SINKING;
                Seafox.m_nScore += m_nPoints;
                m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                Seafox.m_bPlayBigExplosion = true;
                return true;
            }
        }
        return false;
    }

}
