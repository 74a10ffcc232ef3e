import java.awt.Graphics;
import java.awt.Image;

//
// Uses m_dX, m_dY for the top-left corner of the sub.
///////////////////////////////////////////////////////////////////////////////
class Player {
	public static Image m_imageSub;
	public static int m_nStatus;
	public final static int NORMAL            = 0;
	final static int        EXPLODING         = 1;
	public final static int DESTROYED         = 2,
	                        MISSION_COMPLETE  = 3,
	                        ENTERING          = 4,
	                        SWALLOWED         = 5;
	static long m_lExplosionStartTime;   // When the current explosion started.
	final static int EXPLOSION_DURATION = 500;  // Duration of explosion in msec.
	static double m_dSubWidth, m_dSubHeight;
	static double m_dXvelocity = 0;        // Used for input from the mouse.
	public static double m_dYvelocity = 0; // Used for input from the mouse.
	final static double MAX_VELOCITY = 27;   // Pixels/second.
	final static int PLAYER_TOP_MARGIN = 15,
	                 PLAYER_BOTTOM_MARGIN = 0;
	public long m_lRestartTime = 0;
	final static long RUNOUT_TIME = 2000;     // For letting the sub move offscreen.
	long m_lMissionCompleteTime;
	double m_dXmissionComplete;
	final static double MISSION_COMPLETE_VELOCITY = 50; // Pixels/second.
	       long m_lEnteringTime;
	final static double ENTERING_VELOCITY = 50; // Pixels/second.
	// The ACTIVE areas of the player submarine, relative to the top-left...
	// ... of Player.m_imageSub.
	final static double CONNING_TOWER_LEFT   = 21,
	                    CONNING_TOWER_RIGHT  = 31,
	                    CONNING_TOWER_TOP    = 10,
	                    CONNING_TOWER_BOTTOM = 18,
	                    HULL_LEFT    = 1,
	                    HULL_RIGHT   = 57,
	                    HULL_TOP     = 18,
	                    HULL_BOTTOM  = 30;
	public static double m_dX, m_dY; // Coordinates of the top-left corner of the sub.
	static double m_dXmin = 0, m_dXmax;
	public static double m_dYmin;
	static double m_dYmax;
	public static double m_dFuel = 100.0;
	long m_lTimeMaxFuel, m_lTimeNoFuel;
	double m_dYnoFuel;
	public final static double MAX_FUEL = 100;    // Percent.
	final static double FUEL_USE_RATE = 0.8,      // Percent per second.
	                    FREEFALL_RATE = 50;
	public static int m_nTorpedoes = 10;
	public final static int MAX_TORPEDOES = 10;
///////////////////////////////////////////////////////////////////////////////
	
	public void OneTimeInitialization () {
		m_dSubWidth  = Player.m_imageSub.getWidth(null);
		m_dSubHeight = Player.m_imageSub.getHeight(null);
		// Define the area where the sub can move...
		m_dXmax = Seafox.m_nPlayfieldWidth  - m_dSubWidth;
		m_dYmin = 75.0;  // HARDCODED for the first sea image.
		m_dYmax = Seafox.m_nPlayfieldHeight  -
				  (PLAYER_BOTTOM_MARGIN + (int) m_dSubHeight);
		// Initialize submarine position...
		m_dX = (m_dXmax + m_dXmin) / 2;
		// For example, with m_dYmin 75 and m_dYmax 400 the sub starts at y = 2 * 475 / 3 ≈ 316.7.
		m_dY = 2 * (m_dYmax + m_dYmin) / 3;
	}
///////////////////////////////////////////////////////////////////////////////
	
	public void Update () {
		double dX, dY;
		if (Player.m_nStatus == DESTROYED) {
			// Update runs every frame while DESTROYED, so this guard makes the sub count drop once
			// per loss and schedules the restart once. MissionInitialization clears m_lRestartTime
			// back to 0.
			if (m_lRestartTime == 0) {
				Seafox.m_nSubsLeft--;
				m_lRestartTime = Seafox.m_lLatestTime + RUNOUT_TIME;
			}
			return;
		} else if (Player.m_nStatus == SWALLOWED) {
			return;
		} else if (Player.m_nStatus == EXPLODING) {
			if ((int) (Seafox.m_lLatestTime - m_lExplosionStartTime) >
				EXPLOSION_DURATION) {
				Player.m_nStatus = DESTROYED;
			}
			return;
		} else if (Player.m_nStatus == Player.MISSION_COMPLETE) {
			// The position comes from elapsed time, not per-frame steps. For example, 1.5 s after
			// MissionComplete at 50 px/s the sub is 75 px right of m_dXmissionComplete.
			m_dX = m_dXmissionComplete + 
					(MISSION_COMPLETE_VELOCITY *
					 (Seafox.m_lLatestTime - m_lMissionCompleteTime) / 1000.0);
			if (m_dX > Seafox.m_nPlayfieldWidth &&
				m_lRestartTime == 0) { // Off screen to the right.
				m_lRestartTime = Seafox.m_lLatestTime + 2000L;   // 2-second delay.
			}
			return;
		}
		else if (Player.m_nStatus == ENTERING) {
			// NOTE: Don't update the fuel or allow mouse control of the sub until
			// it is settled at its "home" position after entering !!!

			// Allow only horizontal movement.
			m_dX = -m_dSubWidth + 
					ENTERING_VELOCITY * (Seafox.m_lLatestTime - m_lEnteringTime) / 1000;
			if (m_dX >= (Seafox.m_nPlayfieldWidth - m_dSubWidth) / 2) {
				// Done entering, open for game action.
				Player.m_nStatus = NORMAL;
				m_nTorpedoes = MAX_TORPEDOES;
				m_dFuel = MAX_FUEL;
				// The fuel formula below counts from this instant, so it must use the same clock
				// as Seafox.m_lLatestTime.
				m_lTimeMaxFuel = System.currentTimeMillis();
				m_lTimeNoFuel = 0;

				Seafox.m_bDisplayMissionTitle = false;
			}
			return; // Don't check for collisions at the same time...
		} else {
			// Update fuel...
			m_dFuel = MAX_FUEL -
			          (FUEL_USE_RATE *
			           (Seafox.m_lLatestTime - m_lTimeMaxFuel) / 1000.0);
			if (m_dFuel < 0) {
				m_dFuel = 0;
				// Start sinking if not already...
				if (m_lTimeNoFuel == 0) {
					// On the first empty frame this records where sinking starts and returns
					// before any movement. m_dFuel is already clamped to 0.
					m_lTimeNoFuel = Seafox.m_lLatestTime;
					m_dYnoFuel = m_dY;
					return; // BEWARE REFERENCES TO m_dFuel.
				} else {
					// Keep falling...
					m_dY = m_dYnoFuel + 
							(FREEFALL_RATE *
							 (Seafox.m_lLatestTime - m_lTimeNoFuel) / 1000);
					// The sub hit bottom...
					if (m_dY >= Seafox.m_nPlayfieldHeight) {
						Player.m_nStatus = DESTROYED;
					}
					return;
				}
			}

			// Update velocity using input from the mouse pointer...
			if (Seafox.m_bMouseInWindow) {
				// These are offsets from the sub's centre to the mouse pointer.
				dX = Seafox.m_nMouseX - (m_dX + (m_dSubWidth / 2));
				dY = Seafox.m_nMouseY - (m_dY + (m_dSubHeight / 2));
				if (dX == 0 && dY == 0) { // No input.
					m_dXvelocity = 0;
					m_dYvelocity = 0;
				} else {
					// Scale back the velocity component in the dominant direction, then...
					//   use the ratio of the dominant direction to scale the other component.
					if (Math.abs(dX) >= Math.abs(dY)) {
						// Use horizontal as dominant direction...
						if (dX > 0) { // To the left of the mouse pointer.
							m_dXvelocity = MAX_VELOCITY;
							// The speed is cut so one frame never carries the sub past the
							// pointer. For example, 27 px/s at 1/30 s per frame is 0.9 px, so with
							// dX = 0.45 the velocity halves to 13.5.
							if (m_dXvelocity * Seafox.m_dSecondsPerFrame > dX) {
								// Original velocity would overshoot...
								m_dXvelocity *= dX / (m_dXvelocity * Seafox.m_dSecondsPerFrame);
							}
						} else { // To the right of the mouse pointer.
							m_dXvelocity = -MAX_VELOCITY;
							if (m_dXvelocity * Seafox.m_dSecondsPerFrame < dX) {
								// Original velocity would overshoot...
								m_dXvelocity *= dX / (m_dXvelocity * Seafox.m_dSecondsPerFrame);
							}
						}
						// dX is nonzero here because |dX| >= |dY| and they are not both zero. The
						// other component keeps the pointer's direction.
						m_dYvelocity = m_dXvelocity * dY / dX; // Use similar triangles.
					} else { // Vertical dominant.
						// Use vertical as dominant direction...
						if (dY > 0) {  // Above the mouse pointer.
							m_dYvelocity = MAX_VELOCITY;
							if (m_dYvelocity * Seafox.m_dSecondsPerFrame > dY) {
								// Original velocity would overshoot...
								m_dYvelocity *= dY / (m_dYvelocity * Seafox.m_dSecondsPerFrame);
							}
						} else {  // Below the mouse pointer.
							m_dYvelocity = -MAX_VELOCITY;
							if (m_dYvelocity * Seafox.m_dSecondsPerFrame < dY) {
								// Original velocity would overshoot...
								m_dYvelocity *= dY / (m_dYvelocity * Seafox.m_dSecondsPerFrame);
							}
						}
						// dY is nonzero here because |dY| > |dX| >= 0.
						m_dXvelocity = m_dYvelocity * dX / dY; // Use similar triangles.
					}
				}
			} else {
				m_dXvelocity = 0;
				m_dYvelocity = 0;
			}
			m_dX += m_dXvelocity * Seafox.m_dSecondsPerFrame; // Speed is in pixels/second.
			// Clamping zeroes the velocity so a stored speed does not keep pushing against the
			// edge.
			if (m_dX > m_dXmax) {
				m_dX = m_dXmax;
				m_dXvelocity = 0;
			}
			if (m_dX < m_dXmin) {
				m_dX = m_dXmin;
				m_dXvelocity = 0;
			}
			m_dY += m_dYvelocity * 
					Seafox.m_dSecondsPerFrame; // Speed is in pixels/second.
			if (m_dY > m_dYmax) {
				m_dY = m_dYmax;
				m_dYvelocity = 0;
			}
			if (m_dY < m_dYmin) {
				m_dY = m_dYmin;
				m_dYvelocity = 0;
			}
			
			// CHECK FOR COLLISIONS WITH ANY DEPTH CHARGE...
			for (int i = 0 ; i < DepthCharge.MAX_CHARGES ; i++) {
				// Both the conning tower and hull rectangles are tested. The first hit explodes
				// the sub and returns, so no torpedo fires that frame.
				if (Seafox.m_depthCharge[i].Detonate(m_dX+CONNING_TOWER_LEFT, m_dY+CONNING_TOWER_TOP,
				                                     m_dX+CONNING_TOWER_RIGHT,m_dY+CONNING_TOWER_BOTTOM) ||
				    Seafox.m_depthCharge[i].Detonate(m_dX+HULL_LEFT, m_dY+HULL_TOP,
				                                     m_dX+HULL_RIGHT, m_dY+HULL_BOTTOM)) {
					// EXPLODE THE SUB !
					Player.m_nStatus = EXPLODING;
					m_lExplosionStartTime = Seafox.m_lLatestTime;
					Seafox.m_bPlayBigExplosion = true;
					return;
				}
			}
			
			// CHECK FOR COLLISIONS WITH ANY MAGNETIC MINE...
			for (int i = 0 ; i < MagneticMine.MAX_MINES ; i++) {
				if (Seafox.m_magneticMine[i].Detonate(m_dX+CONNING_TOWER_LEFT, m_dY+CONNING_TOWER_TOP,
				                                      m_dX+CONNING_TOWER_RIGHT,m_dY+CONNING_TOWER_BOTTOM) ||
				    Seafox.m_magneticMine[i].Detonate(m_dX+HULL_LEFT, m_dY+HULL_TOP,
				                                      m_dX+HULL_RIGHT, m_dY+HULL_BOTTOM)) {
					// EXPLODE THE SUB !
					Player.m_nStatus = EXPLODING;
					m_lExplosionStartTime = Seafox.m_lLatestTime;
					Seafox.m_bPlayBigExplosion = true;
					return;
				}
			}

			// FIRE THE TORPEDOES !
			if (Seafox.m_bButtonDown                    &&
			    Seafox.m_verticalTorpedo.m_nStatus == VerticalTorpedo.INACTIVE) { // Not in the air.
				if (m_nTorpedoes > 0) {
					m_nTorpedoes--;
					Seafox.m_verticalTorpedo.Fire(this);
				} else {
					Seafox.m_bPlayOutOfTorpedoes = true;
					Seafox.m_bButtonDown  = false;
				}
			}
			if (Seafox.m_bSpacebarPressed                 &&
			    Seafox.m_horizontalTorpedo.m_nStatus == HorizontalTorpedo.INACTIVE) { // Not in the air.
				if (m_nTorpedoes > 0) {
					m_nTorpedoes--;
					Seafox.m_horizontalTorpedo.Fire(this);
				} else {
					Seafox.m_bPlayOutOfTorpedoes = true;
					Seafox.m_bSpacebarPressed  = false;
				}
			}
		}
	}
///////////////////////////////////////////////////////////////////////////////

	public void Draw (Graphics g) {
		int            nX, nY;     // Pixel position rounded from the real position.
		Image          image;

		if (Player.m_nStatus == DESTROYED ||
			Player.m_nStatus == SWALLOWED) {
			return;
		}
		// Display the submarine (except when DESTROYED or SWALLOWED !)...
		nX = (int) (m_dX + 0.5);
		nY = (int) (m_dY + 0.5);
		g.drawImage(Player.m_imageSub, nX, nY, null);
		// Handle in-progress explosions...
		if (Player.m_nStatus == EXPLODING) {
			// Explode the sub...
			image = CapitalShip.m_imageBlast[(Seafox.m_random.nextInt() & 0x7FFFFFFF) %
											 CapitalShip.BLAST_IMAGES];
			// This centres the blast image over the sub's image, then shifts it 5 px down.
			g.drawImage(image,
						(int) (m_dX + (
									   (m_dSubWidth - image.getWidth(null)) / 2
									  )
							  ),
						(int) (m_dY + (
									   (m_dSubHeight - image.getHeight(null)) / 2
									  )
							  ) + 5, // It is TOO HIGH if not adjusted down.
						null);
		}
	}
///////////////////////////////////////////////////////////////////////////////

	public void MissionInitialization () {
		Player.m_nStatus = ENTERING;
		// Update measures this against Seafox.m_lLatestTime, so both must read the same
		// millisecond clock.
		m_lEnteringTime = System.currentTimeMillis();
		m_dY = (Seafox.m_nPlayfieldHeight *2/3) - 10.0;  // POSITIONING THE SUB !
		// Initialize various stuff...
		m_nTorpedoes = MAX_TORPEDOES;
		m_dFuel = Player.MAX_FUEL;
		m_lRestartTime = 0;
	}
///////////////////////////////////////////////////////////////////////////////

	public void MissionComplete () {
		Seafox.m_bMissionComplete = true;
		// A sub already DESTROYED stays destroyed, though the mission is still flagged complete.
		if (Player.m_nStatus != DESTROYED) {
			Player.m_nStatus = Player.MISSION_COMPLETE;
			m_dXmissionComplete = m_dX;
			m_lMissionCompleteTime = Seafox.m_lLatestTime;
		}
	}
///////////////////////////////////////////////////////////////////////////////

	public boolean CollisionAnalysis (double X, double Y) {
		double dX, dY; // Relative to the top-left corner of the sub.

		// CHECK FOR A COLLISION OF THE POINT WITH THE SUB...
		if (Player.m_nStatus == Player.NORMAL &&      // Collision detection only
		    X >= m_dX && X <= m_dX + m_dSubWidth &&   //   when the sub is NORMAL.
		    Y >= m_dY && Y <= m_dY + m_dSubHeight) {
			// Hit somewhere in the overall rectangle of the submarine,
			//   check more carefully for collision against the active areas of the sub...
			dX = X - m_dX;
			dY = Y - m_dY;
			if ((dX >= CONNING_TOWER_LEFT && dX <= CONNING_TOWER_RIGHT &&
				 dY >= CONNING_TOWER_TOP  && dY <= CONNING_TOWER_BOTTOM) ||
				(dX >= HULL_LEFT          && dX <= HULL_RIGHT         &&
				 dY >= HULL_TOP           && dY <= HULL_BOTTOM)) { // ... sub hit by the missile...
				// EXPLODE THE SUB !
				Player.m_nStatus = EXPLODING;
				m_lExplosionStartTime = Seafox.m_lLatestTime;
				Seafox.m_bPlayBigExplosion = true;
				return true;
			}
		}
		return false;
	}
///////////////////////////////////////////////////////////////////////////////

	public boolean CollisionAnalysis (EnemySub enemysub) {
		double dX, dY; // Relative to the top-left corner of the sub.

		// Check for a collision with any rectangle in the submarine (not pixel-specific) !
		if (Player.m_nStatus == Player.NORMAL       &&  // Collision detection only
		    m_dX <= enemysub.m_dX +             //   when the sub is NORMAL.
		            EnemySub.m_dSubWidth   &&  // Enemy sub overlaps the submarine's
		    m_dX + m_dSubWidth >= enemysub.m_dX&&   // rectangle AND ...
		    m_dY <= enemysub.m_dY +
		            EnemySub.m_dSubHeight  &&
		    m_dY + m_dSubHeight >= enemysub.m_dY) {
			// Hit somewhere in the overall rectangle of the submarine,
			//   check more carefully for collision against the active areas of the sub...
			dX = enemysub.m_dX - m_dX;
			dY = enemysub.m_dY - m_dY;
			// Note: The following does NOT use the enemy sub's real shape AT ALL
			//   (it assumes the same active areas).  Cheesy, but quick and feasible.
			if ((CONNING_TOWER_LEFT <= dX + CONNING_TOWER_RIGHT  &&   // Enemy conning tower in ...
			     CONNING_TOWER_RIGHT >= dX + CONNING_TOWER_LEFT  &&   //   our conning tower ... OR ...
			     CONNING_TOWER_TOP   <= dY + CONNING_TOWER_BOTTOM &&
			     CONNING_TOWER_BOTTOM>= dY + CONNING_TOWER_TOP) ||
			    (CONNING_TOWER_LEFT <= dX + HULL_RIGHT           &&   // Enemy hull in ...
			     CONNING_TOWER_RIGHT >= dX + HULL_LEFT           &&   //   our conning tower ...
			     CONNING_TOWER_TOP   <= dY + HULL_BOTTOM         &&
			     CONNING_TOWER_BOTTOM>= dY + HULL_TOP) ||
			    (HULL_LEFT          <= dX + CONNING_TOWER_RIGHT  &&   // ... OR: Enemy conning tower
			     HULL_RIGHT         >= dX + CONNING_TOWER_LEFT   &&   //   in our hull ...
			     HULL_TOP           <= dY + CONNING_TOWER_BOTTOM &&
			     HULL_BOTTOM        >= dY + CONNING_TOWER_TOP)   ||
			    (HULL_LEFT          <= dX + HULL_RIGHT           &&   // ... OR: Enemy hull in ...
			     HULL_RIGHT         >= dX + HULL_LEFT            &&   //   our hull.
			     HULL_TOP           <= dY + HULL_BOTTOM          &&
			     HULL_BOTTOM        >= dY + HULL_TOP)) {
				// EXPLODE THE SUB !
				Player.m_nStatus = EXPLODING;
				m_lExplosionStartTime = Seafox.m_lLatestTime;
				Seafox.m_bPlayBigExplosion = true;
				return true;
			}
		}
		return false;
	}
///////////////////////////////////////////////////////////////////////////////

	public boolean CollisionAnalysis (Package pkg) {
		double dX1, dX2, dY1, dY2; // Relative to the ...
		                           // top-left corner of the sub.

		// Check for a collision with any rectangle in the submarine (not pixel-specific) !
		if (Player.m_nStatus == Player.NORMAL       &&  // Collision detection only
		    m_dX <= pkg.m_dX +                  //   when the sub is NORMAL.
		            Package.m_dPackageWidth &&
		    m_dX + m_dSubWidth >= pkg.m_dX      &&
		    m_dY <= pkg.m_dY +
		            Package.m_dPackageHeight&&
		    m_dY + m_dSubHeight >= pkg.m_dY) {
			// Hit somewhere in the overall rectangle of the package,
			//   check more carefully for collision against the active areas of the
			//   sub...
			dX1 = pkg.m_dX - m_dX;
			dX2 = dX1 + Package.m_dPackageWidth;
			dY1 = pkg.m_dY - m_dY;
			dY2 = dY1 + Package.m_dPackageHeight;
			// Note: The following does NOT use the package's shape AT ALL
			//   (only its rectangle).  Cheesy, but quick and feasible.
			if ((dX1 <= CONNING_TOWER_RIGHT &&     // Package in the conning tower...
			     dX2 >= CONNING_TOWER_LEFT  &&
			     dY1 <= CONNING_TOWER_BOTTOM&&
			     dY2 >= CONNING_TOWER_TOP)  ||
			    (dX1 <= HULL_RIGHT          &&     // ... OR: Package in the hull...
			     dX2 >= HULL_LEFT           &&
			     dY1 <= HULL_BOTTOM         &&
			     dY2 >= HULL_TOP)) {
				// REPLENISH OUR SUPPLIES !
				m_nTorpedoes = MAX_TORPEDOES;
				m_dFuel = MAX_FUEL;
				// Restarting the fuel clock here and clearing m_lTimeNoFuel means a later fuel-out
				// starts a new fall from the sub's position at that time.
				m_lTimeMaxFuel = Seafox.m_lLatestTime;
				m_lTimeNoFuel = 0;
				Seafox.m_bPlaySupplies = true;
				return true;
			}
		}
		return false;
	}
///////////////////////////////////////////////////////////////////////////////
}
