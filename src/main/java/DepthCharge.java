/*
 * Models one depth charge as a timed state machine: launching from a destroyer, falling until the
 * waterline, tumbling down with random spin and drift, exploding with a growing blast, then
 * inactive. Every phase measures elapsed time from Seafox.m_lLatestTime against
 * m_lTimeStatusUpdated, which each transition resets. Update advances the phase and, while
 * exploding, tests every magnetic mine against the blast; Draw renders the current phase. The
 * Detonate overloads and CollisionAnalysis let other objects set off a tumbling charge or test
 * against a live blast, and static fields hold the shared images and the active-charge count.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

class DepthCharge
{
  // Begin of static fields

  public static final int BLAST_IMAGES = 4;
  /**
   * In milliseconds; the blast frame is elapsed*4/500, so each of the four images shows for 125
   * ms.
   */
  public static final int BLAST_DURATION = 500;
  /**
   * Shared by all charges; Draw indexes it by elapsed explosion time.
   */
  public static Image[] m_imageBlast = new Image[BLAST_IMAGES];

  public static final int SPLASH_IMAGES = 4;
  static final int SPLASH_DURATION = 500;
  public static Image[] m_imageSplash = new Image[SPLASH_IMAGES];

  public static final int MAX_CHARGES = 3;
  public static int m_nChargeLimit = 0;
  /**
   * Incremented in Launch and decremented when an explosion ends.
   */
  public static int m_nActiveCharges = 0;

  static final int MIN_LAUNCH_INTERVAL = 6000;
  static final int MAX_LAUNCH_INTERVAL = 8000;
  static final Color COLOR = new Color(255, 128, 0);

  /**
   * Offset from the destroyer's position where a launched charge appears.
   */
  static final double LAUNCH_X = 35.0;
  static final double LAUNCH_Y = 8.0;
  static final double LAUNCH_DISTANCE = 25.0;
  /**
   * Pixels per second during launch, so covering LAUNCH_DISTANCE takes 25/20 = 1.25 s.
   */
  static final double LAUNCH_VELOCITY = 20.0;
  static final int LAUNCH_SIZE = 2;  // Width and height
  static final double FALL_Y_ACCELERATION = 30.0;
  static final double MAX_X_VELOCITY = 6.0;
  /**
   * Used both as the horizontal speed added while falling and as the sink speed while tumbling.
   */
  static final double Y_VELOCITY = 20.0;
  /**
   * The tumble rate is drawn from [-4, 4) radians per second.
   */
  static final double MAX_TUMBLE_RATE = 4.0;
  static final double MAJOR_AXIS = 8.0;
  static final double MINOR_AXIS = 4.0;
  /**
   * The blast radius grows linearly from 10 to 25 over BLAST_DURATION.
   */
  static final double MIN_BLAST_RADIUS = 10.0;
  static final double MAX_BLAST_RADIUS = 25.0;

  // End of static fields

  public int m_nStatus;

  public static final int INACTIVE = 0;
  public static final int LAUNCHING = 1;
  static final int FALLING = 2;
  static final int TUMBLING = 3;
  static final int EXPLODING = 4;

  /**
   * Game time in milliseconds of the last state change; all phase timing is relative to it.
   */
  long m_lTimeStatusUpdated;
  double m_dX0, m_dY0, m_dX, m_dY;
  double m_dTumbleRate, m_dXvelocity;
  /**
   * m_dYdetonate is the depth at which a tumbling charge blows up.
   */
  double m_dAngle0, m_dAngle, m_dYdetonate;
  public Destroyer m_destroyer;
                         /**
                          * The detonation depth is the player's vertical center at launch time, so
                          * later player movement does not change it.
                          */
                         public void Launch(Destroyer destroyer)
                         {
                           m_nStatus = LAUNCHING;
                           m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                           m_destroyer = destroyer;
                           m_dX = m_destroyer.m_dX + LAUNCH_X;
                           m_dY = m_destroyer.m_dY + LAUNCH_Y;
                           m_dYdetonate = Player.m_dY + Player.m_dSubHeight/2.0;
                           m_nActiveCharges++;
                         } // End of Launch()

                         public void Update()
                         {
                           if (m_nStatus == INACTIVE)
                             return;
                           if (m_nStatus == LAUNCHING)
                           {
                             double dt;

                             // dt is a distance, not a time: 1000 ms after launch it is 20 px, and
                             // it reaches LAUNCH_DISTANCE 25 after 1250 ms.
                             dt = LAUNCH_VELOCITY*(Seafox.m_lLatestTime - m_lTimeStatusUpdated)/1000.0;
                             // The charge follows the destroyer's current x while launching.
                             m_dX = m_destroyer.m_dX + dt + LAUNCH_X;
                             if (dt >= LAUNCH_DISTANCE)
                             {
                               m_nStatus = FALLING;
                               m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                               // The fall is computed from this start point and the reset timer.
                               m_dX0 = m_dX;
                               m_dY0 = m_dY;
                             }
                           }
                           else if (m_nStatus == FALLING)
                           {
                             double t, t2;

                             t = (Seafox.m_lLatestTime - m_lTimeStatusUpdated)/1000.0;
                             t2 = t*t;
                             // Example: after 1 s the charge is 20 px plus the destroyer's
                             // velocity to the right and 15 px lower.
                             m_dX = m_dX0 + (Y_VELOCITY  + m_destroyer.m_dVelocity)*t;
                             m_dY = m_dY0 + FALL_Y_ACCELERATION*t2/2.0;
                             if (m_dY >= Destroyer.Y_WATERLINE)
                             {
                               m_nStatus = TUMBLING;
                               m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                               m_dX0 = m_dX;
                               m_dY0 = m_dY;
                               // Initial angle in [0, pi), tumble rate in [-4, 4) rad/s, and
                               // horizontal drift in [-6, 6) px/s.
                               m_dAngle0 = Math.PI*Seafox.m_random.nextDouble();
                               m_dTumbleRate = 2.0*(Seafox.m_random.nextDouble() - 0.5)*MAX_TUMBLE_RATE;
                               m_dXvelocity = 2.0*(Seafox.m_random.nextDouble() - 0.5)*MAX_X_VELOCITY;
                             // Sets the shared flag that asks for a splash sound.
                             Seafox.m_bPlaySplash = true;
                             }
                           }
                           else if (m_nStatus == TUMBLING)
                           {
                             double t;

                             t = (Seafox.m_lLatestTime - m_lTimeStatusUpdated)/1000.0;
                             m_dX = m_dX0 + m_dXvelocity*t;
                             // Sinks at a constant 20 px/s from the water entry point until
                             // reaching the detonation depth.
                             m_dY = m_dY0 + Y_VELOCITY*t;
                             m_dAngle = m_dAngle0 + m_dTumbleRate*t;
                             if (m_dY >= m_dYdetonate)
                               Detonate();
                           }
                           else if (m_nStatus == EXPLODING)
                           {
                             double radius;

                             // After 500 ms the blast ends and the charge returns to inactive,
                             // freeing a slot in the count.
                             if (Seafox.m_lLatestTime - m_lTimeStatusUpdated >= BLAST_DURATION)
                             {
                               m_nStatus = INACTIVE;
                               m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                               m_nActiveCharges--;
                               return;
                             }

                             // Example: 250 ms into the blast the radius is 10 + 15*250/500 =
                             // 17.5.
                             radius = MIN_BLAST_RADIUS + ((MAX_BLAST_RADIUS - MIN_BLAST_RADIUS)*(Seafox.m_lLatestTime - m_lTimeStatusUpdated))/BLAST_DURATION;

                             // Each update passes the current blast circle to every one of the
                             // MAX_MINES mines.
                             for (int nMine = 0; nMine < MagneticMine.MAX_MINES; nMine++)
                               Seafox.m_magneticMine[nMine].CollisionAnalysis(m_dX, m_dY, radius);
                           }
                         } // End of Update()

                         public void Draw(Graphics graphics)
                         {
                           if (m_nStatus == INACTIVE)
                             return;
                           // Before reaching the water the charge is drawn as a 2 by 2 square.
                           if ((m_nStatus == LAUNCHING) || (m_nStatus == FALLING))
                           {
                             graphics.setColor(COLOR);
                             graphics.fillRect((int)m_dX, (int)m_dY, LAUNCH_SIZE, LAUNCH_SIZE);
                           }
                           else if (m_nStatus == TUMBLING)
                           {
                             int x[], y[], nSplash;
                             double sa, ca;
                             Image image;             // Splash image

                             x = new int[4];
                             y = new int[4];

// Display the depth charge.

                             sa = Math.cos(m_dAngle);
                             ca = Math.sin(m_dAngle);
                             x[0] = (int)(MAJOR_AXIS/2.0*sa + MINOR_AXIS/2.0*ca + m_dX + 0.5);
                             y[0] = (int)(MAJOR_AXIS/2.0*ca - MINOR_AXIS/2.0*sa + m_dY + 0.5);
                             x[1] = (int)(MAJOR_AXIS/2.0*sa - MINOR_AXIS/2.0*ca + m_dX + 0.5);
                             y[1] = (int)(MAJOR_AXIS/2.0*ca + MINOR_AXIS/2.0*sa + m_dY + 0.5);
                             x[2] = (int)(-MAJOR_AXIS/2.0*sa - MINOR_AXIS/2.0*ca + m_dX + 0.5);
                             y[2] = (int)(-MAJOR_AXIS/2.0*ca + MINOR_AXIS/2.0*sa + m_dY + 0.5);
                             x[3] = (int)(-MAJOR_AXIS/2.0*sa + MINOR_AXIS/2.0*ca + m_dX + 0.5);
                             y[3] = (int)(-MAJOR_AXIS/2.0*ca - MINOR_AXIS/2.0*sa + m_dY + 0.5);
                             graphics.setColor(COLOR);
                             graphics.fillPolygon(x, y, 4);

// Display the splash.

                             if (Seafox.m_lLatestTime - m_lTimeStatusUpdated < SPLASH_DURATION)
                             {
                               // Elapsed time is under 500 ms here, so the frame index is 0..3; at
                               // 300 ms it is 300*4/500 = 2. The splash is centered on the
                               // charge's x with its bottom at y 58.
                               nSplash = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated)* SPLASH_IMAGES/SPLASH_DURATION;
                               image = m_imageSplash[nSplash];
                               graphics.drawImage(image, (int)m_dX - image.getWidth(null)/2, 58 - image.getHeight(null), null);
                             }
                           }
                           else if (m_nStatus == EXPLODING)
                           {
                             int nBlast;
                             Image image;

                             // Update retires the charge once elapsed time reaches BLAST_DURATION,
                             // so with the same time value the frame index stays within 0..3.
                             nBlast = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated)* BLAST_IMAGES/BLAST_DURATION;
                             image = m_imageBlast[nBlast];
                             graphics.drawImage(image, (int)m_dX - image.getWidth(null)/2, (int)m_dY - image.getHeight(null)/2, null);
                           }
                         } // End of Draw()

                         public void Detonate()
                         {
                           // No state check: the charge explodes from whatever state it is in, and
                           // the blast timer starts now.
                           m_nStatus = EXPLODING;
                           m_lTimeStatusUpdated = Seafox.m_lLatestTime;
                           Seafox.m_bPlayBigExplosion = true;
                         } // End of Detonate()

// Detonate the charge if the test point is within the depth charge.

                         public boolean Detonate(double dX, double dY)
                         {
                           // A point hits a tumbling charge if it lies within 6 px of its position
                           // on both axes.
                           final double EXTRA = 6.0;

                           if (m_nStatus != TUMBLING)
                             return false;
                           if ((dX >= m_dX - EXTRA) && (dX <= m_dX + EXTRA) && (dY >= m_dY - EXTRA) && (dY <= m_dY + EXTRA))
                           {
                             Detonate();
                             return true;
                           }
                           return false;
                         } // End of Detonate()

// Detonate the charge if the test region intersects the charge.

                         public boolean Detonate(double dX0, double dY0, double dX1, double dY1)
                         {
                           // Expects dX0 <= dX1 and dY0 <= dY1; an already exploding charge
                           // reports whether the region touches its blast instead.
                           if (m_nStatus == EXPLODING)
                             return CollisionAnalysis(dX0, dY0, dX1, dY1);
                           if (m_nStatus != TUMBLING)
                             return false;
                           final double EXTRA = 6.0;
                           // The region must overlap the charge's position expanded by 6 px on
                           // each side.
                           if ((dX1 >= m_dX - EXTRA) && (dX0 <= m_dX + EXTRA) && (dY1 >= m_dY - EXTRA) && (dY0 <= m_dY + EXTRA))
                           {
                             Detonate();
                             return true;
                           }
                           return false;
                         } // End of Detonate()

// CollisionAnalysis() returns true if the test region intersects the blast.

                         public boolean CollisionAnalysis(double dX0, double dY0, double dX1, double dY1)
                         {
                           double dBlastRadius, dY, dCircleRadius;

                           if (m_nStatus != EXPLODING)
                             return false;

                           // Same radius formula as Update, so both see the same blast size at the
                           // same time.
                           dBlastRadius = MIN_BLAST_RADIUS + ((MAX_BLAST_RADIUS - MIN_BLAST_RADIUS)*(Seafox.m_lLatestTime - m_lTimeStatusUpdated))/BLAST_DURATION;
                           if ((dX1 <= m_dX - dBlastRadius) || (dX0 >= m_dX + dBlastRadius) || (dY1 <= m_dY - dBlastRadius) || (dY0 >= m_dY + dBlastRadius))
                             return false;

// The region does intersect the bounding rectangle of the explosion.  Check if it really intersects the circle.

                           dCircleRadius = 0.0;
                           // dY is the vertical distance from the blast center to the nearest edge
                           // of the region, or 0 if the region spans the center row.
                           if ((dY0 <= m_dY) && (dY1 >= m_dY))
                             dY = 0.0;
                           else if (Math.abs(m_dY - dY1) < Math.abs(m_dY - dY0))
                             dY = Math.abs(m_dY - dY1);
                           else
                             dY = Math.abs(m_dY - dY0);
                           // Half-width of the circle at height dY, which equals sqrt(r*r -
                           // dY*dY); with r 20 and dY 12 it is 16. The bounding check keeps dY
                           // below r, so acos stays defined.
                           dCircleRadius = Math.abs(dBlastRadius*Math.sin(Math.acos(dY/dBlastRadius)));
                           // The region hits the blast if its x range overlaps that chord.
                           if ((dX1 >= m_dX - dCircleRadius) && (dX0 <= m_dX + dCircleRadius))
                             return true;

// No overlap of region with the blast radius.

                           return false;
                         } // End of CollisionAnalysis()

// CollisionAnalysis() returns true if the test circle overlaps the charge.

                         public boolean CollisionAnalysis(double dX, double dY, double dRadius)
                         {
                           if (m_nStatus != TUMBLING)
                             return false;

                           double EXTRA = 3.0;
                           double dx, dy;

                           // The charge's center is shifted by 3 px on each axis and the radius
                           // grows by 3. Example: charge at (100, 200), test point (110, 205),
                           // radius 10 gives dx 7, dy 2, radius 13 and distance about 7.3, so the
                           // charge detonates.
                           dx = Math.abs((m_dX + EXTRA) - dX);
                           dy = Math.abs((m_dY + EXTRA) - dY);
                           dRadius += EXTRA;
                           // The per-axis checks reject distant points before the square root is
                           // taken.
                           if ((dx > dRadius) || (dy > dRadius) || (Math.sqrt(dx*dx + dy*dy) > dRadius))
                             return false;
                           Detonate();
                           return true;
                         } // End of CollisionAnalysis()
} // End of class DepthCharge
