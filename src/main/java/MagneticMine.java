/*
 * Models one homing mine through three states. Launch places it beside an enemy sub and marks it
 * NORMAL. Update then steers it toward a point on the player each tick, and a hit from
 * CollisionAnalysis or Detonate switches it to EXPLODING. While exploding, Update grows a blast
 * circle over DepthCharge.BLAST_DURATION and tests it against the other mines and every depth
 * charge, so blasts chain, until the mine goes INACTIVE. All methods read the shared clock
 * Seafox.m_lLatestTime, and the static m_nActiveMines rises in Launch and falls only in Update,
 * when an explosion ends.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

class MagneticMine{

	public static Image m_imageMine;
	public static double m_dMineRadius;
	public static final int MAX_MINES = 3;
	public static int m_nMineLimit = 0;
	public static int m_nActiveMines = 0;

	static final int MIN_LAUNCH_INTERVAL = 10000;
	static final int MAX_LAUNCH_INTERVAL = 15000;
	static final double VELOCITY = 5.0;
	static final int BLINK_PERIOD = 2000;
	static final double LAUNCH_X = 12.0;
	static final double LAUNCH_Y = 18.0;
	static final double MIN_BLAST_RADIUS = 10.0;
	static final double MAX_BLAST_RADIUS = 25.0;

	/**
	 * Slot of this mine in Seafox.m_magneticMine; it picks the homing target and keeps the mine's
	 * own blast from testing the mine itself.
	 */
	public int m_ndx;
	public int m_nStatus;
	public static final int INACTIVE = 0;
	public static final int NORMAL = 1;
	static final int EXPLODING = 2;
	/**
	 * The status time sets the blink phase and the blast growth; the coordinate time is the base
	 * for the next movement step.
	 */
	long m_lTimeStatusUpdated;
	long m_lTimeCoordsUpdated;
	/**
	 * Top-left corner of the mine's square; every method takes the center as these plus
	 * m_dMineRadius.
	 */
	double m_dX, m_dY;

	public void Launch(EnemySub enemy){
		m_nStatus = NORMAL;
		m_lTimeStatusUpdated = Seafox.m_lLatestTime;
		m_lTimeCoordsUpdated = Seafox.m_lLatestTime;
		m_dX = enemy.m_dX + LAUNCH_X;
		m_dY = enemy.m_dY + LAUNCH_Y;
		++m_nActiveMines;
	}

	public void Update(){
		int i;

		if(m_nStatus == INACTIVE){
			return;
		}
		if(m_nStatus == NORMAL){
			double fdy = 0, fdx = 0; //desired x & y movement
			double dPlayerX = 0.0;
			double dPlayerY = Player.m_dY + 18.0;
			double dMineCenterX = m_dX + m_dMineRadius;
			double dMineCenterY = m_dY + m_dMineRadius;
			// each mine homes in on a different point along the player
			switch(m_ndx){
				case 0:{
					dPlayerX = Player.m_dX + 10.0;
					break;
					}
				case 1:{
					dPlayerX = Player.m_dX + 30.0;
					break;
					}
				case 2:{
					dPlayerX = Player.m_dX + 50.0;
					break;
					}
				default: break;
			}
			// Each axis moves at full VELOCITY toward the target or not at all, so the path runs
			// diagonal, then straight; an exact match leaves that axis still.
			if(dPlayerX - dMineCenterX < 0.0){
				fdx = -VELOCITY;
			}
			if(dPlayerX - dMineCenterX > 0.0){
				fdx = VELOCITY;
			}
			if(dPlayerY - dMineCenterY < 0.0){
				fdy = -VELOCITY;
			}
			if(dPlayerY - dMineCenterY > 0.0){
				fdy = VELOCITY;
			}
			// Movement scales with elapsed time: at 5 units per second, 400 ms since the last step
			// moves 2 units on each moving axis.
			double fElapsedSec = (Seafox.m_lLatestTime - m_lTimeCoordsUpdated) / 1000.0;
			m_dX += fdx * fElapsedSec;
			m_dY += fdy * fElapsedSec;
			m_lTimeCoordsUpdated = Seafox.m_lLatestTime;
			return;
		}
		if(m_nStatus == EXPLODING){
			if(Seafox.m_lLatestTime - m_lTimeStatusUpdated >= DepthCharge.BLAST_DURATION){
				m_nStatus = INACTIVE;
				m_lTimeStatusUpdated = Seafox.m_lLatestTime;
				--m_nActiveMines;
				return;
			}
			// The blast radius grows linearly from 10 to 25 over the blast: halfway through it is
			// 10 + 15 × 0.5 = 17.5.
			double dMaxBlastRadius = MIN_BLAST_RADIUS +
								(MAX_BLAST_RADIUS - MIN_BLAST_RADIUS) *
								(Seafox.m_lLatestTime - m_lTimeStatusUpdated) /
								DepthCharge.BLAST_DURATION;
			double dMineCenterX = m_dX + m_dMineRadius, dMineCenterY = m_dY + m_dMineRadius;
// set off other mines and depth charges
			for(i = 0; i < MAX_MINES; ++i){
				if(i != m_ndx)
					Seafox.m_magneticMine[i].CollisionAnalysis(dMineCenterX, dMineCenterY, dMaxBlastRadius);
			}
			for(i = 0; i < DepthCharge.MAX_CHARGES; ++i){
				Seafox.m_depthCharge[i].CollisionAnalysis(dMineCenterX, dMineCenterY, dMaxBlastRadius);
			}
			return;
		}
	}

	public void Draw(Graphics g){
		if(m_nStatus == INACTIVE){
			return;
		}
		if(m_nStatus == NORMAL){
			int x = (int)m_dX;
			int y = (int)m_dY;
			int radius = (int)m_dMineRadius;
			g.drawImage(m_imageMine, x, y, null);
			// The blink repeats every 2000 ms. Half a sine turn lifts green from 0.25 to 1.0 at
			// 1000 ms and back down, with blue at half of green.
			double ratio = ((int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated)) % BLINK_PERIOD;
			ratio /= BLINK_PERIOD;
			ratio = 0.25 + Math.sin(Math.PI * ratio) * 0.75;
			g.setColor(new Color(0.5f, (float)ratio, (float)(ratio / 2)));
			// Four 3×3 dots sit at the top, left, right and bottom midpoints of the mine's square.
			g.fillRect(x + radius - 1, y, 3, 3);
			g.fillRect(x, y + radius - 1, 3, 3);
			g.fillRect(x + radius * 2 - 2, y + radius - 1, 3, 3);
			g.fillRect(x + radius - 1, y + radius * 2 - 2, 3, 3);
			return;
		}
		if(m_nStatus == EXPLODING){
			int i = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
			// Scales elapsed blast time to a frame index in DepthCharge.m_imageBlast; the image is
			// then centered on the mine center.
			i = (i * DepthCharge.BLAST_IMAGES) / DepthCharge.BLAST_DURATION;
			Image image = DepthCharge.m_imageBlast[i];
			g.drawImage(image, (int)(m_dX + m_dMineRadius) - image.getWidth(null) / 2,
							(int)(m_dY + m_dMineRadius) - image.getHeight(null) / 2, null);
			return;
		}
	}

	/**
	 * Hits only a NORMAL mine whose circle touches the given circle; the box test rejects far
	 * cases before the square root. A hit starts the explosion clock and sets
	 * Seafox.m_bPlayBigExplosion.
	 */
	public boolean CollisionAnalysis(double dPlayerX, double dPlayerY, double dPlayerRadius){
		if(m_nStatus == NORMAL){
			double dx = Math.abs(m_dX + m_dMineRadius - dPlayerX);
			double dy = Math.abs(m_dY + m_dMineRadius - dPlayerY);
			double dSeparation = dPlayerRadius + m_dMineRadius;
			if(((dx <= dSeparation) &&
				(dy <= dSeparation)) &&
				(Math.sqrt(dx*dx + dy*dy) <= dSeparation)){
				m_nStatus = EXPLODING;
				m_lTimeStatusUpdated = Seafox.m_lLatestTime;
				Seafox.m_bPlayBigExplosion = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Point test: true when the point lies within the mine's own circle, and that NORMAL mine then
	 * starts exploding.
	 */
	public boolean Detonate(double dMissileX, double dMissileY){
		if(m_nStatus == NORMAL){
			double dMineCenterX = m_dX + m_dMineRadius;
			double dMineCenterY = m_dY + m_dMineRadius;
			double dx = Math.abs(dMineCenterX - dMissileX);
			double dy = Math.abs(dMineCenterY - dMissileY);
			if(((dx <= m_dMineRadius) &&
				(dy <= m_dMineRadius)) &&
				(Math.sqrt(dx*dx + dy*dy) <= m_dMineRadius)){
				m_nStatus = EXPLODING;
				m_lTimeStatusUpdated = Seafox.m_lLatestTime;
				Seafox.m_bPlayBigExplosion = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Rectangle given by top-left and bottom-right corners. An exploding mine only reports whether
	 * the rectangle overlaps its current blast and changes nothing; a NORMAL mine that overlaps
	 * starts exploding.
	 */
	public boolean Detonate(double dBlastTopX, double dBlastTopY, double dBlastBottomX, double dBlastBottomY){
		if(m_nStatus == EXPLODING){
			return CollisionAnalysis(dBlastTopX, dBlastTopY, dBlastBottomX, dBlastBottomY);
		}
		else if(m_nStatus == NORMAL){
			double dMineCenterX = m_dX + m_dMineRadius;
			double dMineCenterY = m_dY + m_dMineRadius;
			if((dBlastBottomX > dMineCenterX - m_dMineRadius) &&
				(dBlastTopX < dMineCenterX + m_dMineRadius) &&
				(dBlastBottomY > dMineCenterY - m_dMineRadius) &&
				(dBlastTopY < dMineCenterY + m_dMineRadius)){
		// fb becomes the vertical gap from the center to the nearest rectangle edge, or zero when
		// the center lies between the rectangle's top and bottom. The circle's half-width at that
		// gap is r·sin(acos(gap/r)): with r 10 and gap 6 it is 8, so the rectangle must reach
		// within 8 of the center horizontally.
		double ft = 0.0f, fb = 0.0f, fl = 0.0f, fr = 0.0f, fAngle = 0.0f;
				double dyt = dMineCenterY - dBlastBottomY;
				double dyb = dMineCenterY - dBlastTopY;
				if(dyt <= 0 && dyb >= 0){
					fb = 0.0;
				}
				else if(Math.abs(dyt) < Math.abs(dyb)){
					fb = Math.abs(dyt);
				}
				else{
					fb = Math.abs(dyb);
				}
				fAngle = Math.acos(fb / m_dMineRadius);
				fb = Math.abs(m_dMineRadius * Math.sin(fAngle));
				fl = dMineCenterX - fb;
				fr = dMineCenterX + fb;
				if(dBlastBottomX >= fl &&
					dBlastTopX <= fr){
					m_nStatus = EXPLODING;
					m_lTimeStatusUpdated = Seafox.m_lLatestTime;
					Seafox.m_bPlayBigExplosion = true;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same rectangle-against-circle test as Detonate, but with the growing blast radius, and it
	 * only reports; the mine's state is left unchanged.
	 */
	public boolean CollisionAnalysis(double dBlastTopX, double dBlastTopY, double dBlastBottomX, double dBlastBottomY){
		if(m_nStatus == EXPLODING){
			double dMaxBlastRadius = MIN_BLAST_RADIUS +
								(MAX_BLAST_RADIUS - MIN_BLAST_RADIUS) *
								(Seafox.m_lLatestTime - m_lTimeStatusUpdated) /
								DepthCharge.BLAST_DURATION;
			double dMineCenterX = m_dX + m_dMineRadius;
			double dMineCenterY = m_dY + m_dMineRadius;
			if((dBlastBottomX > dMineCenterX - dMaxBlastRadius) &&
				(dBlastTopX < dMineCenterX + dMaxBlastRadius) &&
				(dBlastBottomY > dMineCenterY - dMaxBlastRadius) &&
				(dBlastTopY < dMineCenterY + dMaxBlastRadius)){
		double ft = 0.0f, fb = 0.0f, fl = 0.0f, fr = 0.0f, fAngle = 0.0f;
				double dyt = dMineCenterY - dBlastBottomY;
				double dyb = dMineCenterY - dBlastTopY;
				if(dyt <= 0 && dyb >= 0){
					fb = 0.0;
				}
				else if(Math.abs(dyt) < Math.abs(dyb)){
					fb = Math.abs(dyt);
				}
				else{
					fb = Math.abs(dyb);
				}
				fAngle = Math.acos(fb / dMaxBlastRadius);
				fb = Math.abs(dMaxBlastRadius * Math.sin(fAngle));
				fl = dMineCenterX - fb;
				fr = dMineCenterX + fb;
				if(dBlastBottomX >= fl &&
					dBlastTopX <= fr){
					return true;
				}
			}
		}
		return false;
	}
}
