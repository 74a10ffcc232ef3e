import java.awt.Graphics;
import java.awt.Image;

/**
 * A supply submarine that periodically crosses the playfield from left to right.
 * When it passes m_dXrelease it has the dolphin released; it explodes when hit by a
 * depth charge or magnetic mine.
 * Helper of Seafox
 */
 
class SupplySub
{
	public static Image		m_imageSub	= null;
	static public double 	m_dImageWidth;
	static public double 	m_dImageHeight;
	static public double 	m_dY;
	public double 	m_dX;
	static public double 	m_dXrelease;
	double 	m_dXlaunch;

	static final double		VELOCITY = 25.0;			// VELOCITY, in pixels/sec
	static final int		FREQUENCY = 55000;			// Time in milliseconds between launches
	static final int		BLAST_TIME = 500;			// Time in milliseconds to blast sub
	public long				m_lLaunchTime;	// Time we turned it on
	long					m_lTimeHit;		// Time we hit it
	boolean 				m_bReleased;	// TRUE if we've opened launch bay

	public int				m_nStatus;
	public static final int	INACTIVE = 0;	// Inactive at start
	public static final int	NORMAL = 1;		// Traveling across
	static final int		EXPLODING = 2;	// Blasting sub

	static final double		CONNING_TOWER_LEFT = 21;	// Relative conning tower left boundary
	static final double		CONNING_TOWER_RIGHT = 31;	// Relative conning tower right boundary
	static final double		CONNING_TOWER_TOP = 10;		// Relative conning tower top boundary
	static final double		CONNING_TOWER_BOTTOM = 18;	// Relative conning tower bottom boundary
	static final double		HULL_LEFT = 1;				// Relative hull left boundary
	static final double		HULL_RIGHT = 57;			// Relative hull right boundary
	static final double		HULL_TOP = 18;				// Relative hull top boundary
	static final double		HULL_BOTTOM = 30;			// Relative hull bottom boundary


/**
 * Update a Sub for the time slice just begun.
 */
public void Update (
)
{
	int		i;
	
	if (m_nStatus == INACTIVE) {
		// Measured from the previous launch time, so launches are FREQUENCY ms apart whether the
		// last crossing ended early or not.
		if ((int)(Seafox.m_lLatestTime - m_lLaunchTime) >= FREQUENCY) {
			m_nStatus = NORMAL;
			m_lLaunchTime = Seafox.m_lLatestTime;
			// Starts one image width left of the edge, so the sub slides in from fully off screen.
			m_dXlaunch = -m_dImageWidth;
			m_dX = m_dXlaunch;
			m_bReleased = false;
		}
		return;
	}
	
	if (m_nStatus == EXPLODING) {
		// If we're done exploding, then we revert to INACTIVE
		if ( (int)(Seafox.m_lLatestTime - m_lTimeHit) >= BLAST_TIME) {
			m_nStatus = INACTIVE;
		}
		return;
	}

	// We are NORMAL.  See if we've crossed the playfield
	m_dX = m_dXlaunch + ( VELOCITY * (Seafox.m_lLatestTime - m_lLaunchTime) ) / 1000.0;
	if (m_dX > Seafox.m_nPlayfieldWidth) {
		m_nStatus = INACTIVE;
		return;
	}
	
	// See if we should release any more craft
	if (m_dX >= m_dXrelease && !m_bReleased) {
		m_bReleased = true;
		Seafox.m_dolphin.Release (this);
	}
	
	// Now we see if a depth charge exploded under us
	for (i = 0; i < DepthCharge.MAX_CHARGES; i++) {
		if ( (Seafox.m_depthCharge[i].Detonate (m_dX + CONNING_TOWER_LEFT, m_dY + CONNING_TOWER_TOP, m_dX + CONNING_TOWER_RIGHT, m_dY + CONNING_TOWER_BOTTOM) ) ||
			 (Seafox.m_depthCharge[i].Detonate (m_dX + HULL_LEFT, m_dY + HULL_TOP, m_dX + HULL_RIGHT, m_dY + HULL_BOTTOM) ) ) {
			m_nStatus = EXPLODING;
			m_lTimeHit = Seafox.m_lLatestTime;
			Seafox.m_bPlayBigExplosion = true;
			return;
		}
	}
	
	// Then whether a magnetic mine hit us
	for (i = 0; i < MagneticMine.MAX_MINES; i++) {
		if ( (Seafox.m_magneticMine[i].CollisionAnalysis (m_dX + CONNING_TOWER_LEFT, m_dY + CONNING_TOWER_TOP, m_dX + CONNING_TOWER_RIGHT, m_dY + CONNING_TOWER_BOTTOM) ) ||
			 (Seafox.m_magneticMine[i].CollisionAnalysis (m_dX + HULL_LEFT, m_dY + HULL_TOP, m_dX + HULL_RIGHT, m_dY + HULL_BOTTOM) ) ) {
			m_nStatus = EXPLODING;
			m_lTimeHit = Seafox.m_lLatestTime;
			Seafox.m_bPlayBigExplosion = true;
			return;
		}
	}
}

/**
 * Draw the sub, in the correct state.
 * 
 * @param   pDC is the drawing context
 */
public void Draw (
 Graphics pDC
)
{
	if (m_nStatus == INACTIVE)
		return;

	int nDrawX = (int)(m_dX+0.5);
	int nDrawY = (int)(m_dY+0.5); 
	
	pDC.drawImage (m_imageSub, nDrawX, nDrawY, null);
	
	// Now we see if it's time to draw the blast, in which case we center
	if (m_nStatus == EXPLODING) {
		// Masking off the sign bit keeps the modulo non-negative. A random blast image is picked
		// on every draw.
		Image	image = CapitalShip.m_imageBlast [(Seafox.m_random.nextInt() & 0x7FFFFFFF) % CapitalShip.BLAST_IMAGES];
		pDC.drawImage(image, (int)(m_dX + (m_dImageWidth-image.getWidth(null))/2.0),
						(int)(m_dY + (m_dImageHeight-image.getHeight(null))/2.0),
						null);
	}
}

/**
 * Determine if a sub has been hit.
 * If so, return TRUE and set the status to EXPLODING.
 * 
 * @param   x is the x coordinate
 * @param   y is the y coordinate
 * @return  BOOLEAN  
 */
public boolean CollisionAnalysis (
 double x, double y
) 
{
	// Only a travelling sub can be hit, so an exploding one is never hit again.
	if (m_nStatus != NORMAL)
		return(false);
	// A cheap reject against the whole image before the finer tower and hull boxes.
	if (x < m_dX || x > m_dX + m_dImageWidth || y < m_dY || y > m_dY + m_dImageHeight)
		return(false);
	double dX = x - m_dX, dY = y - m_dY;
	if ( (dX >= CONNING_TOWER_LEFT && dX <= CONNING_TOWER_RIGHT
				&& dY >= CONNING_TOWER_TOP && dY <= CONNING_TOWER_BOTTOM) ||
		(dX >= HULL_LEFT && dX <= HULL_RIGHT
				&& dY >= HULL_TOP && dY <= HULL_BOTTOM) ) {
		// Being hit changes state here, inside the check itself.
		m_nStatus = EXPLODING;
		m_lTimeHit = Seafox.m_lLatestTime;
		Seafox.m_bPlayBigExplosion = true;
		return(true);
	}
	return(false);
}
}
