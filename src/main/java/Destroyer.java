/*
 * Runs one enemy destroyer that waits offscreen until the shared launch time comes and a slot
 * under the ship limit is free, then enters at the playfield's right edge and sails left at a
 * random speed. Update drives a state machine from NORMAL to EXPLODING, SINKING, SCORING and back
 * to INACTIVE, timing each step from m_lTimeStatusUpdated. While NORMAL, Update also takes free
 * slots from the shared Seafox.m_depthCharge pool to drop charges. CollisionAnalysis is the only
 * way out of NORMAL other than sailing off the left edge. Draw picks images by state, and the
 * static fields are shared by every destroyer.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

//-=--------------=-----------------=--------------------=-----------------=-------------------
class Destroyer
{
   public static Image m_imageShip   = null;
   public static double m_dShipWidth;
   public static int    m_nShipHeight;
   /**
    * Y coordinate of the water surface: the ship's bottom sits on it, the wake is drawn 2 above
    * it, and hits count only within 10 above it.
    */
   public static final int Y_WATERLINE = 55;
   public static final int WAKE_IMAGES = 4;
   public static Image m_imageWake[]   = new Image[WAKE_IMAGES];
   public static int    m_nWakeWidth;
   public static int    m_nWakeHeight;
   public static final int MAX_SHIPS = 3;
   /**
    * Launches happen only while m_nActiveShips is below this, so at 0 no ship ever launches.
    */
   public static int m_nShipLimit      = 0;
   /**
    * Launch raises this, and Update lowers it when a ship leaves the left edge or finishes
    * SCORING.
    */
   public static int m_nActiveShips    = 0;
   static final int MIN_LAUNCH_INTERVAL = 10000;
   static final int MAX_LAUNCH_INTERVAL = 15000;
   /**
    * Shared by all ships, so each launch pushes back the next one, whichever instance it is.
    */
   public static long m_lTimeNextLaunch;
   /**
    * Speed is applied per 1000 units of elapsed Seafox.m_lLatestTime, because Update divides by
    * 1000.
    */
   public static final double MIN_VELOCITY = 19;
   public static final double MAX_VELOCITY = 21;
   public static final int POINTS_FOR_SINKING = 250;

   static final double LEFT_CHARGE_MARGIN = 0;
   /**
    * Charges drop only while the ship's x is at most playfield width minus ship width minus 40.
    */
   static final double RIGHT_CHARGE_MARGIN = 40;

   public int    m_nStatus;
   static final int NORMAL = 0;
   static final int EXPLODING = 1;
   static final int SINKING = 2;
   static final int SCORING = 3;
   public static final int INACTIVE = 4;
   /**
    * Time of the last state change, which every elapsed-time check measures from; in NORMAL it is
    * also the launch time used for position.
    */
   long   m_lTimeStatusUpdated;
   /**
    * Earliest time this ship may drop another charge.
    */
   long   m_lTimeDepthCharge;
   /**
    * Last charge this ship launched, kept so a hit can detonate it.
    */
   DepthCharge m_depthCharge;
   double m_dXlaunch;
   public double m_dX;
   double m_dY;
   double m_dVelocity;

   public void Launch()
   {
      m_nStatus  = NORMAL;
      m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         
      // Raised here and lowered in Update when the ship returns to INACTIVE.
      ++m_nActiveShips;
      m_dXlaunch = Seafox.m_nPlayfieldWidth;
      m_dX       = m_dXlaunch;
      // Places the ship's top so its hull rests on the waterline.
      m_dY       = Y_WATERLINE - m_nShipHeight;
      // Negative so the ship moves left; for example, nextDouble of 0.5 gives -20.
      m_dVelocity = -(MIN_VELOCITY + (MAX_VELOCITY - MIN_VELOCITY) * Seafox.m_random.nextDouble());

      // For example, nextDouble of 0.4 schedules the next launch 10000 + 2000 = 12000 after this
      // one.
      m_lTimeNextLaunch = m_lTimeStatusUpdated + MIN_LAUNCH_INTERVAL 
         + (long)((MAX_LAUNCH_INTERVAL - MIN_LAUNCH_INTERVAL) * Seafox.m_random.nextDouble());
      // Zero lets the first charge drop as soon as the ship is within the drop range.
      m_lTimeDepthCharge = 0;
      m_depthCharge = null;
   }
   public void Update()
   {
      if (m_nStatus == INACTIVE)
      {
         // Both the shared count and the shared timer must allow it, so an idle ship may wait
         // several updates.
         if ((m_nActiveShips < m_nShipLimit) && (Seafox.m_lLatestTime >= m_lTimeNextLaunch))
           Launch();
      }     
      else if (m_nStatus == NORMAL)
      {
         // Position is recomputed from the launch point rather than stepped, so it does not drift.
         // For example, a velocity of -20 with 3000 elapsed gives launch x minus 60.
         m_dX = m_dXlaunch + m_dVelocity * (Seafox.m_lLatestTime - m_lTimeStatusUpdated) / 1000;
         // The ship leaves only once both the hull and the wake, which is drawn to its right, have
         // passed the left edge.
         if (m_dX < -(m_dShipWidth + m_nWakeWidth))
         {
            m_nStatus = INACTIVE;  //ship has sailed all the way across playfield
            m_nActiveShips--;
            m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         }

         //check if time to release a charge
         if (  (m_dX >= 0) && (m_dX <= (Seafox.m_nPlayfieldWidth - m_dShipWidth - RIGHT_CHARGE_MARGIN))   //ship must be on screen
            && (Seafox.m_lLatestTime >= m_lTimeDepthCharge)  //a charge has not been released within the last 6 to 8 seconds
            && (DepthCharge.m_nActiveCharges < DepthCharge.m_nChargeLimit))  //the limit has not been reached
         {
            int i=0;
            //find a free depth charge slot (status INACTIVE)
            while ((i < DepthCharge.MAX_CHARGES) && (Seafox.m_depthCharge[i].m_nStatus != DepthCharge.INACTIVE))
               ++i;
            // If no slot is free, m_lTimeDepthCharge is left unchanged and a later update tries
            // again.
            if (i < DepthCharge.MAX_CHARGES)
            {
               m_depthCharge = Seafox.m_depthCharge[i];

               m_lTimeDepthCharge = Seafox.m_lLatestTime + DepthCharge.MIN_LAUNCH_INTERVAL
                  + (long)((DepthCharge.MAX_LAUNCH_INTERVAL - DepthCharge.MIN_LAUNCH_INTERVAL) * Seafox.m_random.nextDouble());
               // Passes this ship so the charge can use its position and refer back to it.
               m_depthCharge.Launch(this);
            }            
         }
      }
      else if (m_nStatus == EXPLODING)
      {
         int nElapsedTime = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
         //Exploding will continue for a half second, then sinking will ensue
         if (nElapsedTime >= CapitalShip.BLAST_TIME)
         {
            // The position is no longer updated, so the ship blasts and sinks where it was hit.
            m_nStatus = SINKING;
            m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         }
      }
      else if (m_nStatus == SINKING)
      {
         int nElapsedTime = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
         //Sinking will continue for one sec, then scoring will ensue
         if (nElapsedTime >= CapitalShip.SINK_TIME)
         {
            m_nStatus = SCORING;
            m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         }
      }
      else if (m_nStatus == SCORING)
      {
         int nElapsedTime = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
         if (nElapsedTime >= CapitalShip.SCORE_TIME)
         {
            m_nStatus = INACTIVE;   //remove it from the playfield
            --m_nActiveShips;
            m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         }
      }
   }
   public void Draw(Graphics g)
   {      
      int i=0;
      int x, y;
      Image image = null;
      if (m_nStatus == INACTIVE)
        return;
      if ((m_nStatus == NORMAL) || (m_nStatus == EXPLODING))
      {
         // Rounds x to the nearest pixel; y is only truncated.
         x = (int)(m_dX + 0.5);
         y = (int)(m_dY);
         g.drawImage(m_imageShip, x, y, null);
         if (m_nStatus == NORMAL)
         {
            // The wake sits at the ship's right end, overlapping the hull by 4 pixels.
            x += (int)m_dShipWidth - 4;
            // Masking off the sign bit keeps the modulo non-negative, giving a fresh random wake
            // frame on each draw.
            i = (Seafox.m_random.nextInt() & 0x7FFFFFFF) % WAKE_IMAGES;
            g.drawImage(m_imageWake[i], x, Y_WATERLINE - 2, null);
         }
         else  //exploding
         {
            i = (Seafox.m_random.nextInt() & 0x7FFFFFFF) % CapitalShip.BLAST_IMAGES;
            image = CapitalShip.m_imageBlast[i];
            // Centers the blast image on the ship's box.
            x += ((int)m_dShipWidth - image.getWidth(null)) / 2;
            y += ((int)(m_nShipHeight - image.getHeight(null))) / 2;
            g.drawImage(image, x, y, null);
         }
      }
      else if (m_nStatus == SINKING)
      {
         int nElapsedTime = (int)(Seafox.m_lLatestTime - m_lTimeStatusUpdated);
         // Frames advance evenly over SINK_TIME; for example, at half of SINK_TIME the index is
         // SINK_IMAGES/2.
         i = CapitalShip.SINK_IMAGES*nElapsedTime / CapitalShip.SINK_TIME;
         image = CapitalShip.m_imageSink[i];
         //adjust drawn x position for image width variation
         x = (int)m_dX + ((int)m_dShipWidth - image.getWidth(null)) / 2;
         // Sits the sinking image's bottom on the waterline.
         y = Y_WATERLINE - image.getHeight(null);
         g.drawImage(image, x, y, null);        
      }
      else if (m_nStatus == SCORING)
      {
         g.setFont(Seafox.m_fontScorePopup);
         g.setColor(Color.yellow);
         String sScore = new String("" + POINTS_FOR_SINKING);
         g.drawString(sScore, (int)m_dX + 10, Y_WATERLINE);
      }
   }
   /**
    * Tests a player shot at one point, and only a NORMAL ship can be hit.
    */
   public boolean CollisionAnalysis(double dXimpact, double dYimpact)
   {
      if (m_nStatus != NORMAL)
         return false;
      // Hit box is the band 10 above the waterline, inset 5 from each end; for example, a ship at
      // x=100 with width 60 is hit for x from 105 to 155.
      if (  (dYimpact <= Y_WATERLINE) && (dYimpact >= (Y_WATERLINE - 10))
         && (dXimpact >= m_dX + 5) && (dXimpact <= (m_dX + m_dShipWidth - 5)) )
      {
         m_nStatus = EXPLODING;
         m_lTimeStatusUpdated = Seafox.m_lLatestTime;
         Seafox.m_nScore += POINTS_FOR_SINKING;
         // The charge slots are shared, so the x comparison checks that this ship's last charge is
         // still owned by a destroyer at this position before detonating it.
         Seafox.m_bPlayBigExplosion = true;
         //kill any active depth charge from this ship
         if (  (m_depthCharge != null) && (m_depthCharge.m_nStatus == DepthCharge.LAUNCHING)
            && (m_depthCharge.m_destroyer.m_dX == this.m_dX))
            m_depthCharge.Detonate();
         return true;
      }
      return false;
   }
}
