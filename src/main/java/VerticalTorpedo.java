import java.awt.Graphics;
import java.awt.Image;

class VerticalTorpedo
//VerticalTorpedoes only travel up and down vertically.
{
	//Images
	static public Image			m_imageUp = null;
	static public Image			m_imageDown = null;
	static public final int		WAKE_IMAGES = 4;
	static public Image[]		m_imageUpWake = new Image[WAKE_IMAGES];
	static public Image[]		m_imageDownWake = new Image[WAKE_IMAGES];
	static public final int		BLAST_IMAGES = 4;
	static public Image[]		m_imageBlast = new Image[BLAST_IMAGES];
	static public int			m_nBlastWidth;
	static public int			m_nBlastHeight;
	int							m_nBlastX;
	int							m_nBlastY;
	long						m_lBlastStartTime;
	public static final int		BLAST_DURATION = 500;
	static public int			m_nTorpedoWidth;
	static public int			m_nTorpedoHeight;
	static final double			Y_MARGIN = 30.0;
	//pixels/second
	static final double			VELOCITY = 24.0;
	long						m_lStartTime;
	double						m_dYstart;
	//Offset from the player's position to the point where the torpedo is launched.
	static final double			X_FIRE_OFFSET = 45.0;
	static final double			Y_FIRE_OFFSET = 10.0;
	double						m_dX;
	double						m_dY;
	int							m_nX;
	int							m_nY;
	public static final int		INACTIVE = 0;
	static final int			MOVING_UP = 1;
	static final int			MOVING_DOWN = 2;
	public static final int		EXPLODING = 3;
	//Torpedoes travel upward.  When they hit a hospital ship they change direction and travel down through the depths, potentially colliding with depth charges, magnetic mines, the player and the supply sub.
	public int					m_nStatus = INACTIVE;

	public void Fire(Player player)
	{
		// Fire does not check m_nStatus, so calling it on a live torpedo restarts that torpedo.
		m_lStartTime = Seafox.m_lLatestTime;
		m_dX = Player.m_dX + X_FIRE_OFFSET;
		m_dYstart = Player.m_dY + Y_FIRE_OFFSET;
		m_dY = m_dYstart;
		m_nStatus = MOVING_UP;
		Seafox.m_bPlayFireTorpedo = true;
	}  //Fire

	public void Update()
	{
		int						i;
		double					dXb;
		double					dXt;
		double					dYb;
		double					dYt;

		if(m_nStatus == INACTIVE)
			return;

		// These checks run before the position update, so they test the position from the previous
		// frame.
		if(m_nStatus == MOVING_UP || m_nStatus == MOVING_DOWN)
		{
			//Destroyers are only checked while the torpedo is within their depth band.
			if((int)(m_dY) <= Destroyer.Y_WATERLINE && (int)(m_dY) >= Destroyer.Y_WATERLINE - 10)
				for(i = 0; i < Destroyer.MAX_SHIPS; i++)
					if(Seafox.m_destroyer[i].CollisionAnalysis(m_dX, m_dY))
					{
						m_nStatus = INACTIVE;
						return;
					}
			for(i = 0; i < EnemySub.MAX_SUBS; i++)
				if(Seafox.m_enemySub[i].CollisionAnalysis(m_dX, m_dY))
				{
					m_nStatus = INACTIVE;
					return;
				}
			if(Seafox.m_package.CollisionAnalysis(m_dX, m_dY))
			{
				m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
				m_nBlastY = ((int)m_dY) - m_nBlastHeight / 2;
				m_nStatus = EXPLODING;
				m_lBlastStartTime = Seafox.m_lLatestTime;
				Seafox.m_bPlayLittleExplosion = true;
				return;
			}
			if(Seafox.m_dolphin.CollisionAnalysis(m_dX, m_dY))
			{
				m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
				m_nBlastY = ((int)m_dY) - m_nBlastHeight / 2;
				m_nStatus = EXPLODING;
				m_lBlastStartTime = Seafox.m_lLatestTime;
				Seafox.m_bPlayLittleExplosion = true;
				//The torpedo has hit a Dolphin.  That launches the Killer Fish.
				Seafox.m_killerFish.Launch();
				return;
			}
		}
		if(m_nStatus == MOVING_UP)
		{
			// Position comes from elapsed time rather than per-frame steps, so the speed holds at
			// any frame rate. For example, 500 ms after launch the torpedo is 24 * 500 / 1000 = 12
			// pixels above m_dYstart.
			m_dY = m_dYstart - (Seafox.m_lLatestTime - m_lStartTime) * VELOCITY / 1000.0;
			if(m_dY < -Y_MARGIN)
			{
				//The vertical torpedo has left the playfield.
				m_nStatus = INACTIVE;
				return;
			}
			if((int)(m_dY) <= HospitalShip.Y_WATERLINE && (int)(m_dY) >= HospitalShip.Y_WATERLINE - 10)
				for(i = 0; i < HospitalShip.SHIPS; i++)
					if(Seafox.m_hospitalShip[i].CollisionAnalysis(m_dX, m_dY))
					{
						//The vertical torpedo hit the hospital ship and must now start heading down.
						m_nStatus = MOVING_DOWN;
						// While moving up, m_dY is the torpedo's top edge; while moving down it is
						// the bottom edge. Adding the height keeps the body in place as the
						// reference point switches ends.
						m_dY += m_nTorpedoHeight;
						// The start point and start time are reset so the downward formula begins
						// at the bounce point instead of the launch point.
						m_dYstart = m_dY;
						m_lStartTime = Seafox.m_lLatestTime;
						Seafox.m_bPlayClank = true;
						return;
					}
			if((int)(m_dY) <= CapitalShip.Y_WATERLINE && (int)(m_dY) >= CapitalShip.Y_WATERLINE - 10)
				for(i = 0; i < CapitalShip.SHIPS; i++)
					if(Seafox.m_capitalShip[i].CollisionAnalysis(m_dX, m_dY))
					{
						m_nStatus = INACTIVE;
						return;
					}
			//Extents of the upward-moving torpedo.
			dYb = m_dY + m_nTorpedoHeight;
			dXb = m_dX - m_nTorpedoWidth / 2.0;
			dXt = m_dX + m_nTorpedoWidth / 2.0;
			       
			// For each charge, Detonate is tried before the body overlap test. A charge that
			// detonates deactivates the torpedo without the torpedo's own blast.
			for(i = 0; i < DepthCharge.MAX_CHARGES; i++)
			{
				if(Seafox.m_depthCharge[i].Detonate(m_dX, m_dY))
				{
					//The Vertical torpedo hit the water over a depth charge which detonated.
					m_nStatus = INACTIVE;
					return;
				}
				if(Seafox.m_depthCharge[i].CollisionAnalysis(dXb, m_dY, dXt, dYb))
				{
					m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
					// Unlike the centred blast, this one starts at the torpedo's top edge.
					m_nBlastY = (int)m_dY;
					m_nStatus = EXPLODING;
					m_lBlastStartTime = Seafox.m_lLatestTime;
					//Both the depth charge and the vertical torpedo exploded as it struck the depth charge.
					return;
				}
			}

			for(i = 0; i < MagneticMine.MAX_MINES; i++)
			{
				if(Seafox.m_magneticMine[i].Detonate(m_dX, m_dY))
				{
					//The Vertical torpedo hit the water over a magnetic mine which detonated.
					m_nStatus = INACTIVE;
					return;
				}
				if(Seafox.m_magneticMine[i].CollisionAnalysis(dXb, m_dY, dXt, dYb))
				{
					m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
					m_nBlastY = ((int)m_dY);
					m_nStatus = EXPLODING;
					m_lBlastStartTime = Seafox.m_lLatestTime;
					//Both the magnetic mine and the vertical torpedo exploded as it struck the magnetic mine.
					return;
				}
			}
		}
		if(m_nStatus == MOVING_DOWN)
		{
			m_dY = m_dYstart + (Seafox.m_lLatestTime - m_lStartTime) * VELOCITY / 1000.0;
			if(m_dY > Seafox.m_nPlayfieldHeight + Y_MARGIN)
			{
				//The downward-moving vertical torpedo has dropped away from the playfield.
				m_nStatus = INACTIVE;
				return;
			}
			if(Seafox.m_player.CollisionAnalysis(m_dX, m_dY))
			{
				//The vertical torpedo hit the player.
				m_nStatus = INACTIVE;
				return;
			}
			if(Seafox.m_supplySub.CollisionAnalysis(m_dX, m_dY))
			{
				//The vertical torpedo hit the supply sub.
				m_nStatus = INACTIVE;
				return;
			}
			//Extents of the downward-moving torpedo.
			dYt = m_dY - m_nTorpedoHeight;
			dXb = m_dX - m_nTorpedoWidth / 2.0;
			dXt = m_dX + m_nTorpedoWidth / 2.0;

			for(i = 0; i < DepthCharge.MAX_CHARGES; i++)
			{
				if(Seafox.m_depthCharge[i].Detonate(m_dX, m_dY))
				{
					//The Vertical torpedo hit the water over a depth charge which detonated.
					m_nStatus = INACTIVE;
					return;
				}
				if(Seafox.m_depthCharge[i].CollisionAnalysis(dXb, dYt, dXt, m_dY))
				{
					m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
					// When moving down, the blast starts at the torpedo's top edge, one torpedo
					// height above m_dY.
					m_nBlastY = ((int)dYt);
					m_nStatus = EXPLODING;
					m_lBlastStartTime = Seafox.m_lLatestTime;
					return;
				}
			}

			for(i = 0; i < MagneticMine.MAX_MINES; i++)
			{
				if(Seafox.m_magneticMine[i].Detonate(m_dX, m_dY))
				{
					//The Vertical torpedo hit the water over a magnetic mine which detonated.
					m_nStatus = INACTIVE;
					return;
				}
				if(Seafox.m_magneticMine[i].CollisionAnalysis(dXb, dYt, dXt, m_dY))
				{
					m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
					m_nBlastY = ((int)dYt);
					m_nStatus = EXPLODING;
					m_lBlastStartTime = Seafox.m_lLatestTime;
					return;
				}
			}
		}
		if(m_nStatus == EXPLODING)
		{
			// The elapsed time is cast to int before the comparison, so the blast lasts
			// BLAST_DURATION ms.
			if((int)(Seafox.m_lLatestTime - m_lBlastStartTime) >= BLAST_DURATION)
				m_nStatus = INACTIVE;
		}
	}  //Update

	public void Draw(Graphics g)
	{
		int						i;
		int						nWakeY;

		if(m_nStatus == INACTIVE)
			return;
		if(m_nStatus == MOVING_UP)
		{
			m_nX = ((int)m_dX) - m_nTorpedoWidth / 2;
			m_nY = (int)(m_dY + 0.5);
			g.drawImage(m_imageUp, m_nX, m_nY, null);
			i = (int)m_dX;
			nWakeY = (int)m_dY + m_nTorpedoHeight;
			// Masking the sign bit keeps the remainder non-negative, so the index stays in
			// 0..WAKE_IMAGES-1.
			g.drawImage(m_imageUpWake[(Seafox.m_random.nextInt() & 0x7fffffff) % WAKE_IMAGES], i, nWakeY, null);
			return;
		}
		if(m_nStatus == MOVING_DOWN)
		{
			m_nX = ((int)m_dX) - m_nTorpedoWidth / 2;
			// In this state m_dY is the bottom edge, so the image is drawn one torpedo height
			// above it.
			m_nY = (int)(m_dY + 0.5) - m_nTorpedoHeight;
			g.drawImage(m_imageDown, m_nX, m_nY, null);
			i = (int)m_dX;
			// The downward wake sits 15 pixels above the torpedo's top edge.
			nWakeY = (int)m_dY - m_nTorpedoHeight - 15;
			g.drawImage(m_imageDownWake[(Seafox.m_random.nextInt() & 0x7fffffff) % WAKE_IMAGES], i, nWakeY, null);
			return;
		}
		if(m_nStatus == EXPLODING)
		{
			i = (Seafox.m_random.nextInt() & 0x7fffffff) % BLAST_IMAGES;
			g.drawImage(m_imageBlast[i], m_nBlastX, m_nBlastY, null);
			return;
		}
	}  //Draw

	/**
	 * Extents are inclusive. dX0/dY0 are the element's left/top and dX1/dY1 its right/bottom.
	 */
	public boolean CollisionAnalysis(double dX0, double dY0, double dX1, double dY1)
	//See whether any part of the playfield element, whose extents are passed into this method, reaches the vertical torpedo.  If so, cause the vertical torpedo to explode.  Return true if successful.
	{
		double			dXb = 0, dXt = 0, dYb = 0, dYt = 0;

		switch(m_nStatus)
		{
		// Only a moving torpedo can be struck. An inactive or exploding torpedo reports no hit.
		default:
			return false;
		case MOVING_UP:
			dXb = m_dX - m_nTorpedoWidth / 2.0;
			dXt = m_dX + m_nTorpedoWidth / 2.0;
			dYt = m_dY;
			dYb = m_dY + m_nTorpedoHeight;
			break;
		case MOVING_DOWN:
			dXb = m_dX - m_nTorpedoWidth / 2.0;
			dXt =m_dX + m_nTorpedoWidth / 2.0;
			dYt = m_dY - m_nTorpedoHeight;
			dYb = m_dY;
			break;
		}
		// Two rectangles overlap when each one starts before the other ends on both axes. Touching
		// edges count as a hit.
		if(dX0 <= dXt && dX1 >= dXb && dY0 <= dYb && dY1 >= dYt)
		{
			m_nBlastX = ((int)m_dX) - m_nBlastWidth / 2;
			m_nBlastY = ((int)m_dY) - m_nBlastHeight / 2;
			m_nStatus = EXPLODING;
			m_lBlastStartTime = Seafox.m_lLatestTime;
			Seafox.m_bPlayLittleExplosion = true;
			//The vertical torpedo crashed into the playfield object.
			return true;
		}
		return false;
	}  //CollisionAnalysis
}
