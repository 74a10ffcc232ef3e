/*
 * A convoy of ships that share one scrolling origin. Each ship keeps its own offset, and Draw
 * turns offset plus origin into a wrapped screen position, draws wake and hull, and records
 * whether the ship may be hit this frame. CollisionAnalysis checks a shot against that last drawn
 * position and starts a timed sequence of blast, sinking frames and a score popup. Draw plays that
 * sequence back from the time of the hit until the ship is marked sunk. Counters, images and the
 * origin are static and shared by every ship.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

class CapitalShip {
    public static final int SHIPS = 10;
    public static final int SHIP_IMAGES = 4;
    public static final int WAKE_IMAGES = 4;
    public static final int BLAST_IMAGES = 4;
    public static final int SINK_IMAGES = 4;
    public static final int BLAST_TIME = 500;
    public static final int SINK_TIME = 999;
    public static final int SCORE_TIME = 999;
    public static final int Y_WATERLINE = 22;
    public static final int X_MARGIN = 40;
    public static final double VELOCITY = 20.0;

    public static int m_nXspacing;

    public static int m_nShipsSunk;
    public static long m_lStartTime;
    public static double m_dXoriginStart;
    public static double m_dXoriginNow;

    public static Image[] m_imageShip = new Image[SHIP_IMAGES];
    public static Image[] m_imageWake = new Image[WAKE_IMAGES];
    public static Image[] m_imageBlast = new Image[BLAST_IMAGES];
    public static Image[] m_imageSink = new Image[SINK_IMAGES];
    public static int m_nWakeWidth;
    public static int m_nWakeHeight;

    public boolean m_bSinkable;

    double m_dXoffset;
    int m_ndxImage;

    static final int NORMAL = 0;
    static final int SINKING = 1;
    static final int SUNK = 2;
    int m_nStatus;
    int m_nPoints;
    int m_nXcenter;
    int m_nX;
    int m_nY;
    long m_lTimeHit;

    public void Draw(Graphics g) {
        // Cleared each frame and set again only at the end for a NORMAL ship that was placed on
        // screen, so ships skipped below cannot be hit.
        m_bSinkable = false;
        if (m_nStatus == SUNK) {
            return;
        }

        if (m_nStatus == NORMAL) {
            m_nXcenter = (int) (m_dXoffset + m_dXoriginNow + 0.5);
            if (m_nXcenter > 0) {
                // Wraps the convoy around. With a spacing of 80 the period is 800, so a center of
                // 850 becomes 50. A center still beyond the right edge plus margin is moved back a
                // whole period; if that puts it left of -X_MARGIN, the ship is not drawn.
                m_nXcenter %= m_nXspacing * SHIPS;
            }
            if (m_nXcenter > Seafox.m_nPlayfieldWidth + X_MARGIN) {
                m_nXcenter -= m_nXspacing * SHIPS;
            }
            if (m_nXcenter < -X_MARGIN) {
                return;
            }
        }

        if (m_nStatus == SINKING && (int) (Seafox.m_lLatestTime - m_lTimeHit) > BLAST_TIME + SINK_TIME + SCORE_TIME) {
            m_nStatus = SUNK;
            return;
        }

        if (m_nStatus == NORMAL
                || m_nStatus == SINKING && (int) (Seafox.m_lLatestTime - m_lTimeHit) < BLAST_TIME) {
            // draw ship, in any state except SUNK
            Image imageShip = m_imageShip[m_ndxImage];
            m_nX = m_nXcenter - imageShip.getWidth(null) / 2;
            m_nY = Y_WATERLINE - imageShip.getHeight(null);

            if (m_nStatus == NORMAL) { // only for NORMAL state
                int nXWake = m_nX - m_nWakeWidth + 5;
                int nYWake = Y_WATERLINE - m_nWakeHeight + 1;

                // Masking the sign bit keeps the remainder non-negative, so the index stays inside
                // the image array.
                int ndxWakeImage = ((Seafox.m_random.nextInt() & 0x7fffffff) % WAKE_IMAGES);
                g.drawImage(m_imageWake[ndxWakeImage], nXWake, nYWake, null);
            }

            g.drawImage(imageShip, m_nX, m_nY, null);
        }

        if (m_nStatus == NORMAL) {
            m_bSinkable = true;
        } else {
            // draw explosion
            int nTimeElapsed = (int) (Seafox.m_lLatestTime - m_lTimeHit);
            if (nTimeElapsed <= BLAST_TIME) {
                int nXBlast = m_nXcenter - 20;

                int ndxBlastImage = ((Seafox.m_random.nextInt() & 0x7fffffff) % BLAST_IMAGES);
                g.drawImage(m_imageBlast[ndxBlastImage], nXBlast, 0, null);
            } // draw sinking
            else if (nTimeElapsed < BLAST_TIME + SINK_TIME) {
                // Spreads the sink frames over SINK_TIME. At 1000 ms after the hit the index is
                // (500 / 999) * 4, truncated to 2. Elapsed time stays below 1499 here, so the
                // index never reaches 4.
                int ndxSinkImage = (int) (((nTimeElapsed - BLAST_TIME) / (float) SINK_TIME) * SINK_IMAGES);
                Image imageSink = m_imageSink[ndxSinkImage];
                int nXSink = m_nXcenter - imageSink.getWidth(null) / 2;
                g.drawImage(imageSink, nXSink, Y_WATERLINE - imageSink.getHeight(null), null);
            } // draw points
            else {
                g.setFont(Seafox.m_fontScorePopup);
                g.setColor(Color.yellow);
                String str = new String("" + m_nPoints);
                int nXText = m_nXcenter - 20;
                if (m_nPoints >= 1000) {
                    nXText -= 7;
                }
                g.drawString(str, nXText, Y_WATERLINE);
            }
        }
    }

    public boolean CollisionAnalysis(double x, double y)  // return true if collision
    {
        if (m_bSinkable
                && y <= Y_WATERLINE && y >= Y_WATERLINE - 10) // rough Y test
        {
            int nWidth2 = m_imageShip[m_ndxImage].getWidth(null) / 2 - 5; // fiddle factor
            if ((int) x >= m_nXcenter - nWidth2 && (int) x <= m_nXcenter + nWidth2) {
                m_nStatus = SINKING;
                m_lTimeHit = Seafox.m_lLatestTime;

                m_nShipsSunk++;
                // Points grow with the mission and the ships sunk so far: the third ship sunk in
                // mission 2 scores 1000 + 300 = 1300.
                m_nPoints = (Seafox.m_nMission - 1) * 1000 + m_nShipsSunk * 100;
                Seafox.m_nScore += m_nPoints;
                Seafox.m_bPlayBigExplosion = true;
                if (m_nShipsSunk == SHIPS) {
                    Seafox.m_player.MissionComplete();
                }
                return true;
            }
        }

        return false;
    }
}
