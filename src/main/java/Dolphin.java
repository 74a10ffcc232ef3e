/*
 * Runs the dolphin that carries the supply package from a supply sub, swimming up and to the right
 * until it passes the playfield's right edge or is hit. Release sets Seafox.m_package to
 * ON_DOLPHIN, and each Update recomputes position from the release time, picks an animation frame
 * and tests every depth charge and magnetic mine against the dolphin's box. Draw and
 * CollisionAnalysis both use the frame Update chose. Any hit deactivates the dolphin and calls
 * StartFalling on the shared package.
 */
import java.awt.Graphics;
import java.awt.Image;

//-=--------------=-----------------=--------------------=-----------------=-------------------
class Dolphin
{    
   /**
    * The four frames play in the order 0,1,2,3,2,1 and then repeat.
    */
   public static final int IMAGES = 4;
   public static Image m_imageDolphin[] = new Image[IMAGES];
   /**
    * One width is used for every frame, while height is read from each frame image.
    */
   public static double  m_dImageWidth;

   /**
    * Rates are per 1000 units of elapsed time; the negative y moves the dolphin up the screen.
    */
   static final double X_VELOCITY = +20;
   static final double Y_VELOCITY = -8;
   static final int FREQUENCY = 100; //wait this many ms between images
   double m_dXrelease;
   double m_dYrelease;
   long   m_lReleaseTime;
   public boolean m_bActive;
   public double  m_dX;
   public double  m_dY;
   int    m_ndxImage;

   //
   // FUNCTION: Release(SupplySub)
   //
   // PURPOSE:  sets the initial state of the dolphin
   //
   public void Release(SupplySub supplySub)
   {
      // The start point is 10 right of this sub's x and 10 below the static SupplySub.m_dY.
      m_dXrelease = supplySub.m_dX + 10;
      m_dYrelease = SupplySub.m_dY + 10;
      m_lReleaseTime = Seafox.m_lLatestTime;
      m_bActive = true;
      m_dX      = m_dXrelease;
      m_dY      = m_dYrelease;
      m_ndxImage = 0;

      //reset the supply package state
      Seafox.m_package.m_nStatus = Package.ON_DOLPHIN;
   }

   //
   // FUNCTION: Update()
   //
   // PURPOSE:  updates location of dolphin, and calculates 
   //           dolphin-related collisions
   //
   public void Update()
   {
      if (!m_bActive)
         return;
      int nElapsedTime = (int)(Seafox.m_lLatestTime - m_lReleaseTime);

      // For example, 2500 elapsed moves the dolphin 50 right and 20 up from the release point.
      m_dX = m_dXrelease + X_VELOCITY * nElapsedTime / 1000;
      m_dY = m_dYrelease + Y_VELOCITY * nElapsedTime / 1000;

      // Only the right edge ends the swim, and the top is never checked.
      if (m_dX >= Seafox.m_nPlayfieldWidth)
      {
         m_bActive = false;
         return;
      }

      int i = nElapsedTime/FREQUENCY;
      // The cycle is 2*4-2 = 6 steps; for example, 750 elapsed gives 7, then 7 % 6 = 1, which is
      // frame 1.
      i = i % (2 * IMAGES - 2);

      switch (i)
      {
         case 0: m_ndxImage = 0; break;
         case 1: m_ndxImage = 1; break;
         case 2: m_ndxImage = 2; break;
         case 3: m_ndxImage = 3; break;
         case 4: m_ndxImage = 2; break;
         case 5: m_ndxImage = 1; break;
      }

      //check for collisions with player weapons
      double dXleft    = m_dX;
      double dXright   = m_dX + m_dImageWidth;
      double dYtop     = m_dY;
      double dYbottom  = m_dY + m_imageDolphin[m_ndxImage].getHeight(null);
      switch(m_ndxImage)
      {
         // The box's top edge drops by 2, 4 or 6 for frames 1 to 3, while frame 0 keeps m_dY.
         case 1:  dYtop+=2;
                  break;
         case 2:  dYtop+=4;
                  break;
         case 3:  dYtop+=6;
                  break;
      }
      // Each charge slot tests the dolphin's box, and a hit ends the swim and drops the package.
      for (int j=0; j<DepthCharge.MAX_CHARGES; j++)
      {
        if (Seafox.m_depthCharge[j].CollisionAnalysis(dXleft, dYtop, dXright, dYbottom))
        {
           m_bActive = false;
           Seafox.m_package.StartFalling();
        }
      }
      // Mines are tested against the same box as the charges.
      for (int j=0; j<MagneticMine.MAX_MINES; j++)
      {
        if (Seafox.m_magneticMine[j].CollisionAnalysis(dXleft, dYtop, dXright, dYbottom))
        {
           m_bActive = false;
           Seafox.m_package.StartFalling();
        }
      }
   }

   //
   // FUNCTION: Draw(Graphics)
   //
   // PURPOSE:  draws the dolphin on the screen
   //
   public void Draw(Graphics g)
   {
      if (!m_bActive)
         return;
      // Rounds both coordinates to the nearest pixel.
      int x = (int)(m_dX + 0.5);
      int y = (int)(m_dY + 0.5);
      g.drawImage(m_imageDolphin[m_ndxImage], x, y, null);
   }

   //
   // FUNCTION: CollisionAnalysis(double, double)
   //
   // PURPOSE:  determines if a shot by SEAfox has hit the 
   //           dolphin
   //
   //
   public boolean CollisionAnalysis(double dXimpact, double dYimpact)
   {
      if (!m_bActive)
         return false;
      // Uses the same top offsets per frame as the box in Update.
      double dYtop     = m_dY;
      switch(m_ndxImage)
      {
         case 0:  dYtop+=0;
                  break;
         case 1:  dYtop+=2;
                  break;
         case 2:  dYtop+=4;
                  break;
         case 3:  dYtop+=6;
                  break;
      }
      double dYbottom  = m_dY + m_imageDolphin[m_ndxImage].getHeight(null);

      // Bounds are inclusive on all four sides.
      if (  (dXimpact >= m_dX) && (dXimpact <= (m_dX + m_dImageWidth)) 
          &&(dYimpact >= dYtop) && (dYimpact <= dYbottom) )
      {
         m_bActive = false;  //remove dolphin from screen
         Seafox.m_package.StartFalling();  //release supply package
         return true;
      }
      return false; //no collision
   }      
}
