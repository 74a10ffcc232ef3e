/*
 * A package rides on the dolphin, then falls at a constant speed once released, and becomes
 * inactive when it leaves the playfield or something hits it. Update places it from the dolphin's
 * position and image index while carried, or from the time since StartFalling while falling. It
 * then tests the player, every depth charge and every mine. The image and size are static, so all
 * packages share them.
 */
import java.awt.Graphics;
import java.awt.Image;

class Package
{
	static public Image m_imagePackage = null;
	static public double m_dPackageWidth, m_dPackageHeight;

	public int m_nStatus;
	public static final int ON_DOLPHIN  = 0;
	final static int FALLING            = 1;
	public static final int INACTIVE    = 2;

	final double FALL_VELOCITY = 50.0;            // pixels per second

	double m_dYstartFall;
	long m_lFallStartTime;	

	double m_dX, m_dY;
	
	public void Update()
	{
		if( m_nStatus == INACTIVE) return;

		if( m_nStatus == FALLING)
		{
		  // Height grows linearly with elapsed milliseconds, e.g. released at y=100, after 2000
		  // ms: 100 + 50*2000/1000 = 200.
		  m_dY = m_dYstartFall + (FALL_VELOCITY* (Seafox.m_lLatestTime - m_lFallStartTime))/1000.0;
		  if( m_dY >= Seafox.m_nPlayfieldHeight)
		  {
		    m_nStatus = INACTIVE;
		    return;
		  }
		}

		if( m_nStatus == ON_DOLPHIN)
		{
		  Dolphin dolphin = Seafox.m_dolphin;
		  m_dX = dolphin.m_dX + 23;
		  m_dY = dolphin.m_dY - m_dPackageHeight;
		  // Image indices 1 to 3 lower the package by 2 pixels each; other indices leave it
		  // unshifted.
		  switch( dolphin.m_ndxImage)
		  {
		    case 0:  // no change
				break;
			case 1:
				 m_dY += 2;
				 break;
			case 2:
				 m_dY += 4;
				 break;
			case 3:
				 m_dY += 6;
				 break;
		  }
		  if( m_dX >= Seafox.m_nPlayfieldWidth)
		  {
		    m_nStatus = INACTIVE;		  
		    return;
 		}
		}

		if( Seafox.m_player.CollisionAnalysis( this) )
		{
		  m_nStatus = INACTIVE;
		  return;
		}

		for( int i=0; i<DepthCharge.MAX_CHARGES; i++ )
		{
			if( Seafox.m_depthCharge[i].CollisionAnalysis( m_dX, m_dY, m_dX+m_dPackageWidth, m_dY+m_dPackageHeight))
				m_nStatus = INACTIVE;
		}

		for( int i=0; i<MagneticMine.MAX_MINES; i++ )
		{
			if( Seafox.m_magneticMine[i].CollisionAnalysis( m_dX, m_dY, m_dX+m_dPackageWidth, m_dY+m_dPackageHeight))
				m_nStatus = INACTIVE;
		}
	}
	
	public void Draw(Graphics g)
	{	
	   if( m_nStatus == INACTIVE) return;

	   int x = (int) (m_dX + 0.5);
	   int y = (int) (m_dY + 0.5);

	   g.drawImage( m_imagePackage, x, y, null);
	}

		public boolean CollisionAnalysis(double dX, double dY)
		{
			if( m_nStatus == INACTIVE) return(false);

			if( dX < m_dX ) return(false);
			if( dX > m_dX + m_dPackageWidth ) return(false);
			if( dY < m_dY) return(false);
			if( dY > m_dY + m_dPackageHeight) return(false);

			// A hit deactivates the package, so a later test at the same point returns false.
			m_nStatus = INACTIVE;	// kill the package
			return( true);
		}

		public void StartFalling()
		{
			if( m_nStatus == ON_DOLPHIN)
			{
				m_nStatus = FALLING;
				m_dYstartFall = m_dY;
				m_lFallStartTime = Seafox.m_lLatestTime;
			}
		}
}
