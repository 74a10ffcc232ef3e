import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

//////////////////////////////////////////////////////////////////////////////
// class Orbiter2
//////////////////////////////////////////////////////////////////////////////

public class Orbiter2 extends Applet implements Runnable
{
   // allow uninitialized loading screen
   int m_nWindowWidth;
   int m_nWindowHeight;
   Image m_imageBuffer;
   Thread m_threadAnim;

   // initialized values
   boolean m_bInitialized;
   long m_lStartTime;
   long m_lPrevTime;
   double m_dAnglePixels;
   double m_dPixelsPerSecond;
   Image m_imageBackgrnd;
   Image m_imageBackCrop;
   int m_nTextureWidth;
   int m_nTextureHeight;
   int[] m_nTexturePixel;
   int m_nOverPixels;
   o2Pixel[] m_pixelDataOver;
   int[] m_nPixelMapOver;
   boolean m_bColorMode;    // front face takes the texture's own colors
   int m_nOverX;
   int m_nOverY;
   int m_nOverWidth;
   int m_nOverHeight;

   // media tracker, rollover text and URL site parameters
   MediaTracker m_mediaTracker = new MediaTracker(this);
   String m_stringRollover;
   String m_stringURL;
   String m_stringTarget;

   public void start()
   {
      // Start up a thread
      if (m_threadAnim == null) {
         // Only one animation thread exists at a time.
         m_threadAnim = new Thread(this);
         m_threadAnim.start();
      }
   }

   public void stop()
   {
      if (m_threadAnim != null) {
         m_threadAnim.stop();
         m_threadAnim = null;
      }
   }

   private void drawImageOverlay (Graphics g,
                                  int ndxPixelOffset,
                                  int iPixels,
                                  o2Pixel aPixels[],
                                  int aOutPixels[],
                                  int iLeft,
                                  int iTop,
                                  int iWidth,
                                  int iHeight)
   {
      o2Pixel oTemp;
      int nPixelFill;

      // transfer data to output array
      if (m_bColorMode) {
         for (int n=0; n<iPixels; n++)
         {
            oTemp = aPixels[n];
            // In color mode the front pixel is the texture value itself, which was already forced
            // opaque. The front face wins where both faces show, and each face is drawn only where
            // its shifted texture pixel is non-empty.
            if (oTemp.m_bFront &&
                (nPixelFill = m_nTexturePixel[oTemp.m_ndxFront + ndxPixelOffset]) != 0xff000000) {
               aOutPixels[oTemp.m_ndxOut] = nPixelFill;
            } else if (oTemp.m_bBack &&
                       m_nTexturePixel[oTemp.m_ndxBack + ndxPixelOffset] != 0xff000000) {
               aOutPixels[oTemp.m_ndxOut] = oTemp.m_nPixelBack;
            } else {
               aOutPixels[oTemp.m_ndxOut] = 0x00000000;
            }
         }
      } else {
         for (int n=0; n<iPixels; n++)
         {
            oTemp = aPixels[n];
            if (oTemp.m_bFront &&
                         m_nTexturePixel[oTemp.m_ndxFront + ndxPixelOffset] != 0xff000000) {
               aOutPixels[oTemp.m_ndxOut] = oTemp.m_nPixelFront;
            } else if (oTemp.m_bBack &&
                       m_nTexturePixel[oTemp.m_ndxBack + ndxPixelOffset] != 0xff000000) {
               aOutPixels[oTemp.m_ndxOut] = oTemp.m_nPixelBack;
            } else {
               aOutPixels[oTemp.m_ndxOut] = 0x00000000;
            }
         }
      }

      // ndxOut indexes the full window, so the source starts at the box's top-left corner and uses
      // the window width as its scan length. Every overlay pixel lies inside the box by
      // construction. Pixels written as 0x00000000 are fully transparent and let the cropped
      // background show through.
      g.drawImage(createImage(new MemoryImageSource(iWidth, iHeight, aOutPixels,
                  iLeft + iTop * m_nWindowWidth, m_nWindowWidth)), 0, 0, null);

   }

   private void initialization()
   {
      // get window size
      Dimension size = size();
      m_nWindowWidth = size.width;
      m_nWindowHeight = size.height;

      // initialize global values
      m_nPixelMapOver = new int[m_nWindowWidth * m_nWindowHeight];

      // initialize local values
      PixelGrabber pixelgrabber;

      int colorFront;
      int colorBack;
      double dRed;
      double dGrn;
      double dBlu;
      double dShadeAmp;
      double dShading;
      double dTemp;
      Double doubleTemp = null;

      o2Vector aimVector = new o2Vector(Math.cos(Math.PI / 4.0),
                                       -Math.sin(Math.PI / 4.0),
                                       0.0);
      boolean bValidDouble;
      double dAmbient = 0.3; // ambient light factor

      // load and draw background image
      Image imageStarscape = null;
      String stringTag = getParameter("background");
      if (stringTag != null) {
         imageStarscape = getImage(getDocumentBase(), stringTag);
         m_mediaTracker.addImage(imageStarscape, 0);
         // Passing true to checkID starts the load. The loop polls every 100 ms until the image
         // completes or fails.
         while (m_mediaTracker.checkID(0, true) == false) {
            try {Thread.sleep(100); } catch (InterruptedException e) { };
         }
      }
      Color colorBackground = Color.black;
      stringTag = getParameter("bgcolor");
      if (stringTag != null) {
         // The value is parsed as hex RGB. A non-hex value throws NumberFormatException out of
         // initialization.
         colorBackground = new Color(Integer.parseInt(stringTag, 16));
      }
      m_imageBackgrnd = createImage(m_nWindowWidth, m_nWindowHeight);
      Graphics gBackground = m_imageBackgrnd.getGraphics();
      // A missing or failed image falls back to the solid bgcolor fill. A loaded image is tiled
      // from the top-left corner.
      if (imageStarscape != null && !m_mediaTracker.isErrorID(0)) {
         int iWidth = imageStarscape.getWidth(null);
         int iHeight = imageStarscape.getHeight(null);
         for (int i=0; i<m_nWindowWidth; i+=iWidth)
         {
            for (int j=0; j<m_nWindowHeight; j+=iHeight)
            {
               gBackground.drawImage(imageStarscape, i, j, null);
            }
         }
      } else {
         gBackground.setColor(colorBackground);
         gBackground.fillRect(0, 0, m_nWindowWidth, m_nWindowHeight);
      }

      // load Earth image, draw it, and set up pixel mapping
      Image imageEarth = null;
      int[] iPixelEarth = null;
      int iEarthX = 0;
      int iEarthY = 0;
      int iEarthWidth = 0;
      int iEarthHeight = 0;
      stringTag = getParameter("planet");
      if (stringTag != null) {
         imageEarth = getImage(getDocumentBase(), stringTag);
         m_mediaTracker.addImage(imageEarth, 1);
         while (m_mediaTracker.checkID(1, true) == false) {
            try {Thread.sleep(100); } catch (InterruptedException e) { };
         }
         if (imageEarth != null) {
            iEarthWidth = imageEarth.getWidth(null);
            iEarthHeight = imageEarth.getHeight(null);
            iEarthX = (m_nWindowWidth - iEarthWidth) / 2;
            iEarthY = (m_nWindowHeight - iEarthHeight) / 2;
            gBackground.drawImage(imageEarth, iEarthX, iEarthY, null);

            iPixelEarth = new int[iEarthWidth * iEarthHeight];
            pixelgrabber = new PixelGrabber(imageEarth, 0, 0, iEarthWidth, iEarthHeight,
                                            iPixelEarth, 0, iEarthWidth);
            try
            {
               pixelgrabber.grabPixels();
            } catch (InterruptedException e) { };
         }
      }
      gBackground.dispose();

      // set front face color
      colorFront = 0x00ffff00;    // yellow
      stringTag = getParameter("text_color_front");
      if (stringTag != null) {
         if (stringTag.equalsIgnoreCase("polychrome")) {
            // front face uses the texture colors
            m_bColorMode = true;
         } else {
            // The value is hex RGB. Its alpha bits do not matter, because shading ORs in full
            // opacity.
            colorFront = Integer.parseInt(stringTag, 16);
         }
      }

      // set back face color
      colorBack = 0x00ff0000;    // red
      stringTag = getParameter("text_color_back");
      if (stringTag != null) {
         if (stringTag.equalsIgnoreCase("transparent")) {
            // This value makes the back-face test skip every pixel, so only the front face is
            // drawn.
            colorBack = 0xffffffff;
         } else {
            colorBack = Integer.parseInt(stringTag, 16);
         }
      }

      // set aspect ratio
      double aspectRatio = 0.1;   // height / width
      stringTag = getParameter("aspectRatio");
      if (stringTag != null) {
         bValidDouble = true;
         try {
            doubleTemp = new Double(stringTag);
         } catch (NumberFormatException e) {
            bValidDouble = false;
         }
         if (bValidDouble) {
            aspectRatio = doubleTemp.doubleValue();
         }
         // The value is clamped to [0.01, 0.5]. An unparsable value keeps 0.1.
         aspectRatio = Math.min(0.5, Math.max(0.01, aspectRatio));
      }
      double displayAspectRatio = aspectRatio;

      // select font
      String stringFontName = getParameter("fontName");
      if (stringFontName == null) {
         stringFontName = new String("TimesRoman");
      }
      int iFontStyle = Font.BOLD;
      stringTag = getParameter("fontStyle");
      if (stringTag != null) {
         if (stringTag.equalsIgnoreCase("PLAIN")) {
            iFontStyle = Font.PLAIN;
         }
         if (stringTag.equalsIgnoreCase("BOLD")) {
            iFontStyle = Font.BOLD;
         }
         if (stringTag.equalsIgnoreCase("ITALIC")) {
            iFontStyle = Font.ITALIC;
         }
      }

      // select string for orbiting text
      String stringOrbit = getParameter("string");
      if (stringOrbit == null) {
         stringOrbit = new String("No string parameter");
      }

      // load orbit image if provided
      Image imageOrbit = null;
      stringTag = getParameter("orbitImage");
      if (stringTag != null) {
         imageOrbit = getImage(getDocumentBase(), stringTag);
         m_mediaTracker.addImage(imageOrbit, 2);
         while (m_mediaTracker.checkID(2, true) == false) {
            try {Thread.sleep(100); } catch (InterruptedException e) { };
         }
      }

      // transform orbit image or orbit string to texture pixel
      // array of ints with alpha values, but we will
      // make alpha equal to 0 or 255
      Image imageTexture;
      int iWidth;
      int iHeight;
      int iLine;
      PixelGrabber pixelgrabber2 = null;
      if (imageOrbit != null) {
         iWidth = imageOrbit.getWidth(null);
         iHeight = imageOrbit.getHeight(null);
         // An image taller than the aspect ratio allows is padded with black on the right, with
         // width = height / aspect. For example, a 400x60 image at aspect 0.1 becomes 600x60.
         if (displayAspectRatio < (double) iHeight / iWidth) {

            // expand orbit image on the right to preserve aspect ratio
            m_nTextureWidth = (int) (iHeight / displayAspectRatio);
            m_nTextureHeight = iHeight;

            imageTexture = createImage(m_nTextureWidth, m_nTextureHeight);
            Graphics gTexture = imageTexture.getGraphics();
            gTexture.setColor(Color.black);
            gTexture.fillRect(0, 0, m_nTextureWidth, m_nTextureHeight);
            gTexture.drawImage(imageOrbit, 0, 0, null);
            gTexture.dispose();
         } else {

            // use the same image
            imageTexture = imageOrbit;
            m_nTextureWidth = iWidth;
            m_nTextureHeight = iHeight;

            // aspect ratio follows the image
            displayAspectRatio = (double) m_nTextureHeight / m_nTextureWidth;
         }

      } else {

         double fontSizeEms = 150;      // font size in points
         double fontSpacingEms = 0.30;  // extra horizontal space relative to the string width

         // render the orbit string if no image is provided

         // declare font object and set up string font parameters
         Font font = new Font(stringFontName, iFontStyle, (int) fontSizeEms);

         // declare temporary graphics object and set up font parameters
         Image imageTemp = createImage(10, 10);
         Graphics g = imageTemp.getGraphics();
         g.setFont(font);

         // obtain metrics
         int iMaxAscent = g.getFontMetrics().getMaxAscent();
         int iFontHeight = g.getFontMetrics().getMaxAscent() + g.getFontMetrics().getMaxDescent();
         int iStringWidth = g.getFontMetrics().stringWidth(stringOrbit);

         // dispose temporary graphics object
         g.dispose();
         imageTemp.flush();

         // obtain aspect ratio from string length and font metrics
         iWidth = (int) Math.max(iFontHeight / displayAspectRatio, iStringWidth * (1.0 + fontSpacingEms));
         iHeight = iFontHeight;
         displayAspectRatio = (double) iHeight / iWidth;

         // get a true Color RGB graphics object for this image
         imageTexture = createImage(iWidth, iHeight);
         Graphics gTexture = imageTexture.getGraphics();
         gTexture.setColor(Color.black);
         gTexture.fillRect(0, 0, iWidth, iHeight);
         gTexture.setFont(font);
         gTexture.setColor(Color.white);
         // Placing the baseline at the maximum ascent puts the tallest glyph against row 0.
         gTexture.drawString(stringOrbit, 0, iMaxAscent);
         gTexture.dispose();

         // set texture dimensions
         m_nTextureWidth = iWidth;
         m_nTextureHeight = iHeight;
      }
      // Each texture row is stored twice, side by side, so a column below the width plus a
      // rotation offset below the width always stays inside the same row without a modulo. For
      // example, with width 600, column 590 plus offset 30 reads slot 620, which is the copy of
      // column 20.
      m_nTexturePixel = new int[m_nTextureWidth * 2 * m_nTextureHeight];
      pixelgrabber2 = new PixelGrabber(imageTexture, 0, 0, m_nTextureWidth, m_nTextureHeight,
                                       m_nTexturePixel, 0, m_nTextureWidth * 2);
      try
      {
         pixelgrabber2.grabPixels();
      } catch (InterruptedException e) { };

      // count blank rows at both edges of the texture
      boolean bNonBlankRowFound = false;
      // iBotRow ends as the number of blank rows before the first non-blank row, which is the
      // low-z side. iTopRow ends as the number of blank rows after the last non-blank row, because
      // any non-blank pixel resets it to -1 and it then counts up once per row.
      int iTopRow = -1;
      int iBotRow = 0;
      for (int j=0; j<m_nTextureHeight; j++)
      {
         if (bNonBlankRowFound == false) {
            iBotRow = j;
         }
         iLine = j * m_nTextureWidth * 2;
         for (int i=0; i<m_nTextureWidth; i++)
         {
            int nPixel = m_nTexturePixel[iLine];
            // Any pixel that is not fully opaque becomes opaque black, which makes opaque black
            // the single "empty" value the renderer tests for. Opaque black drawn in an orbit
            // image counts as empty too.
            if ((nPixel & 0xff000000) != 0xff000000) {
               m_nTexturePixel[iLine] = 0xff000000;
            }
            if (nPixel != 0xff000000) {
               bNonBlankRowFound = true;
               iTopRow = -1;
            }
            // replicate pixel array for wrap-around reading later
            m_nTexturePixel[iLine + m_nTextureWidth] = m_nTexturePixel[iLine];
            iLine++;
         }
         iTopRow++;
      }
      // A fully blank texture leaves the two counts summing past the height. Both reset to 0 so
      // the band spans the whole texture.
      if (iTopRow + iBotRow >= m_nTextureHeight) {
         iTopRow = 0;
         iBotRow = 0;
      }

      // determine vertical interval of the orbit surface spanned by the orbit image or text
      // based on display aspect ratio and number or rows of blank space at top and bottom
      double dAngleRange = Math.PI * displayAspectRatio;
      // Blank edge rows are cut out of the band. For height 100 with 20 trailing blank rows, top =
      // -r + 2r·80/100 = 0.6r.
      double dAngleTop = -dAngleRange + (dAngleRange - (-dAngleRange)) * (m_nTextureHeight - iTopRow) / m_nTextureHeight;
      double dAngleBot = -dAngleRange + (dAngleRange - (-dAngleRange)) * iBotRow / m_nTextureHeight;

      // "rotation speed" parameter
      double rpm = 10.0;    // revolutions per minute
      stringTag = getParameter("rpm");
      if (stringTag != null) {
         bValidDouble = true;
         try {
            doubleTemp = new Double(stringTag);
         } catch (NumberFormatException e) {
            bValidDouble = false;
         }
         if (bValidDouble) {
            rpm = doubleTemp.doubleValue();
         }
      }
      // For example, width 1700 at 10 rpm gives about 283 pixels per second. A negative rpm turns
      // the band the other way.
      m_dPixelsPerSecond = m_nTextureWidth * rpm / 60.0;

      // build a world matrix to dip and tilt the plane of the orbit

      // "dip" parameter
      double dipAngleDegs = 10.0;
      stringTag = getParameter("dip");
      if (stringTag != null) {
         bValidDouble = true;
         try {
            doubleTemp = new Double(stringTag);
         } catch (NumberFormatException e) {
            bValidDouble = false;
         }
         if (bValidDouble) {
            dipAngleDegs = doubleTemp.doubleValue();
         }
      }
      o2Matrix worldMatrix = new o2Matrix();
      // Dip and tilt are given in degrees, then negated and converted to radians. Dip is applied
      // before tilt.
      worldMatrix.rotateWorld(0.0, -dipAngleDegs / 180.0 * Math.PI, 0.0);

      // "tilt" parameter
      double tiltAngleDegs = 10.0;
      stringTag = getParameter("tilt");
      if (stringTag != null) {
         bValidDouble = true;
         try {
            doubleTemp = new Double(stringTag);
         } catch (NumberFormatException e) {
            bValidDouble = false;
         }
         if (bValidDouble) {
            tiltAngleDegs = doubleTemp.doubleValue();
         }
      }
      worldMatrix.rotateWorld(-tiltAngleDegs / 180.0 * Math.PI, 0.0, 0.0);

      // initialize image iteration parameters
      o2Matrix matrixXform = new o2Matrix(worldMatrix);
      double dXformOrbitRadius = 4.0;
      double dXformViewWidth = 3.5;
      double dXformViewHeight = 3.5;
      // The view plane is widened along the window's longer side so pixels stay square. A 400x200
      // window gives a 7.0 by 3.5 plane.
      if (m_nWindowWidth > m_nWindowHeight) {
         // wide window
         dXformViewWidth *= (double) m_nWindowWidth / m_nWindowHeight;
      }
      if (m_nWindowHeight > m_nWindowWidth) {
         // tall window
         dXformViewHeight *= (double) m_nWindowHeight / m_nWindowWidth;
      }

      // initialize overlay pixels array
      m_pixelDataOver = new o2Pixel[m_nWindowWidth * m_nWindowHeight];
      // The array is sized for every window pixel, so m_nOverPixels cannot run past its end.
      m_nOverPixels = 0;
      int iOverLeft = m_nWindowWidth;
      int iOverRight = 0;
      int iOverTop = m_nWindowHeight;
      int iOverBottom = 0;

      // initialize surface vectors (eye = point of view)
      o2Vector surfaceEye = new o2Vector(dXformOrbitRadius, 0.0, 0.0);
      surfaceEye.transform(worldMatrix);
      o2Vector pixelVector = new o2Vector();
      o2Vector surfaceHitA = new o2Vector();
      o2Vector surfaceHitB = new o2Vector();

      double dLitA;
      double dU;
      double dV;
      int iX;
      int iY;
      boolean bBlockageFaceBackFront;
      int iBlockageFaceBackRelX;
      int iBlockageFaceBackRelY;

      // make a pass over the output image;
      for (int i=0; i<m_nWindowHeight; i++)
      {
         double dPixelZ = -dXformViewHeight / 2.0 + i * (dXformViewHeight / m_nWindowHeight);
         for (int j=0; j<m_nWindowWidth; j++)
         {
            // The eye sits at +4 and the view plane at -4 on x, both passed through the world
            // matrix, so every ray passes near the unit orbit circle at the origin.
            pixelVector.m_dX = -dXformOrbitRadius;
            pixelVector.m_dY = -dXformViewWidth / 2.0 + j * (dXformViewWidth / m_nWindowWidth);
            pixelVector.m_dZ = dPixelZ;
            pixelVector.transform(worldMatrix);

            // calculate perpendicular distance from the orbit center to the line of sight
            dTemp = Math.atan2(surfaceEye.m_dY - pixelVector.m_dY,
                               surfaceEye.m_dX - pixelVector.m_dX);
            // This is the signed distance from the orbit axis to the line of sight in the x-y
            // plane. The line meets the unit circle only when its magnitude is below 1, and
            // dOpposite is then half the chord.
            double dHypotenuse = surfaceEye.m_dY * Math.cos(dTemp) - surfaceEye.m_dX * Math.sin(dTemp);
            if (Math.abs(dHypotenuse) < 1.0) {
               double dOpposite = Math.sqrt(1.0 - dHypotenuse * dHypotenuse);

               // rotate the two intersections with the unit orbit circle back into world orientation
               double dRotation = -dTemp;
               surfaceHitA.m_dX = (dOpposite * Math.cos(dRotation)) +
                                  (dHypotenuse * Math.sin(dRotation));
               surfaceHitA.m_dY = (dHypotenuse * Math.cos(dRotation)) -
                                  (dOpposite * Math.sin(dRotation));

               surfaceHitB.m_dX = (-dOpposite * Math.cos(dRotation)) +
                                  ( dHypotenuse * Math.sin(dRotation));
               surfaceHitB.m_dY = ( dHypotenuse * Math.cos(dRotation)) -
                                  (-dOpposite * Math.sin(dRotation));

               // interpolate z values of the hits along the eye-to-pixel segment
               double dEyePerp = Math.sqrt(Math.pow(surfaceEye.m_dX - pixelVector.m_dX, 2.0) +
                                           Math.pow(surfaceEye.m_dY - pixelVector.m_dY, 2.0));
               double dEyeHitA = Math.sqrt(Math.pow(surfaceEye.m_dX - surfaceHitA.m_dX, 2.0) +
                                           Math.pow(surfaceEye.m_dY - surfaceHitA.m_dY, 2.0));
               double dEyeHitB = Math.sqrt(Math.pow(surfaceEye.m_dX - surfaceHitB.m_dX, 2.0) +
                                           Math.pow(surfaceEye.m_dY - surfaceHitB.m_dY, 2.0));
               // Each hit's z is interpolated linearly from the eye, scaled by its horizontal
               // distance relative to the eye-to-pixel distance.
               surfaceHitA.m_dZ = surfaceEye.m_dZ + (pixelVector.m_dZ - surfaceEye.m_dZ) * (dEyeHitA / dEyePerp);
               surfaceHitB.m_dZ = surfaceEye.m_dZ + (pixelVector.m_dZ - surfaceEye.m_dZ) * (dEyeHitB / dEyePerp);

               int iFaces = 0;    // bit 1 = front face visible, bit 2 = back face visible
               int iBack = 0;
               int iFront = 0;
               int ndxBack = 0;
               int ndxFront = 0;

               int ndxOut = i * m_nWindowWidth + j;

               // back face of the orbit band
               if (surfaceHitB.m_dZ > dAngleBot && surfaceHitB.m_dZ < dAngleTop &&
                      colorBack != 0xffffffff) {
                  // use pixel z value for V of U,V texture mapping coordinates
                  // use equiprectangular (cylindrical) model for U

                  // u is the right horizonal map coordinate, and v is the up vertical map coordinate
                  dU = (Math.atan2(surfaceHitB.m_dY, surfaceHitB.m_dX) + Math.PI) / (2.0 * Math.PI);
                  dV = (surfaceHitB.m_dZ - (-dAngleRange)) / (dAngleRange - (-dAngleRange));

                  // calculate X, Y array coordinates and corresponding pixel index
                  iX = Math.max(Math.min((int) (dU * m_nTextureWidth), m_nTextureWidth - 1), 0);
                  iY = Math.max(Math.min((int) (dV * m_nTextureHeight), m_nTextureHeight - 1), 0);
                  ndxBack = iX + m_nTextureWidth * 2 * iY;

                  // calculate pixel color based on orientation to the light source
                  dLitA = (-((surfaceHitB.m_dX * aimVector.m_dX) +
                             (surfaceHitB.m_dY * aimVector.m_dY) +
                             (surfaceHitB.m_dZ * aimVector.m_dZ)) + 1.0) / 2.0;
                  dShadeAmp = (1.0 - dAmbient);
                  dShading = dLitA * dShadeAmp + dAmbient;

                  dRed = colorBack & 0x00ff0000;
                  dGrn = colorBack & 0x0000ff00;
                  dBlu = colorBack & 0x000000ff;
                  // Each channel is scaled in its own bit position and masked back. Shading is at
                  // most 1, so no channel spills into the next. For example, red 0xff0000 at 0.5
                  // gives 0x7f8000, which masks to 0x7f0000.
                  iBack = 0xff000000 | ((int) (dRed * dShading) & 0x00ff0000) |
                                          ((int) (dGrn * dShading) & 0x0000ff00) |
                                          (int) (dBlu * dShading);

                  // back face is hidden where it passes behind the planet
                  surfaceHitB.transform(matrixXform);
                  // Where the transformed x is negative, the back face is hidden only by planet
                  // pixels that lie inside the planet rectangle and have nonzero alpha.
                  if (surfaceHitB.m_dX >= 0) {
                     iFaces |= 2;
                  } else {
                     bBlockageFaceBackFront = false;
                     if (imageEarth != null) {
                        iBlockageFaceBackRelX = j - iEarthX;
                        iBlockageFaceBackRelY = i - iEarthY;
                        if (iBlockageFaceBackRelX >= 0 &&
                               iBlockageFaceBackRelX < iEarthWidth &&
                               iBlockageFaceBackRelY >= 0 &&
                               iBlockageFaceBackRelY < iEarthHeight &&
                               (iPixelEarth[iBlockageFaceBackRelX + iEarthWidth * iBlockageFaceBackRelY] & 0xff000000) != 0) {
                            bBlockageFaceBackFront = true;
                        }
                     }
                     if (bBlockageFaceBackFront == false) {
                        iFaces |= 2;
                     }
                  }
               }

               // front face of the orbit band
               if (surfaceHitA.m_dZ > dAngleBot && surfaceHitA.m_dZ < dAngleTop) {
                  // use pixel z value for V of U,V texture mapping coordinates
                  // use equiprectangular (cylindrical) model for U

                  // u is the right horizonal map coordinate, and v is the up vertical map coordinate
                  dU = (Math.atan2(surfaceHitA.m_dY, surfaceHitA.m_dX) + Math.PI) / (2.0 * Math.PI);
                  dV = (surfaceHitA.m_dZ - (-dAngleRange)) / (dAngleRange - (-dAngleRange));

                  // calculate X, Y array coordinates and corresponding pixel index
                  iX = Math.max(Math.min((int) (dU * m_nTextureWidth), m_nTextureWidth - 1), 0);
                  iY = Math.max(Math.min((int) (dV * m_nTextureHeight), m_nTextureHeight - 1), 0);
                  ndxFront = iX + m_nTextureWidth * 2 * iY;

                  // calculate pixel color based on orientation to the light source
                  dLitA = ((surfaceHitA.m_dX * aimVector.m_dX) +
                           (surfaceHitA.m_dY * aimVector.m_dY) +
                           (surfaceHitA.m_dZ * aimVector.m_dZ));
                  // A front face turned away from the light falls to the ambient level of 0.3
                  // rather than going dark.
                  dLitA = Math.max(dLitA, 0.0);
                  dShadeAmp = (1.0 - dAmbient);
                  dShading = dLitA * dShadeAmp + dAmbient;

                  dRed = colorFront & 0x00ff0000;
                  dGrn = colorFront & 0x0000ff00;
                  dBlu = colorFront & 0x000000ff;
                  iFront = 0xff000000 | ((int) (dRed * dShading) & 0x00ff0000) |
                                          ((int) (dGrn * dShading) & 0x0000ff00) |
                                          (int) (dBlu * dShading);

                  iFaces |= 1;
               }
               if (iFaces != 0) {
                  iOverLeft = Math.min(iOverLeft, j);
                  iOverRight = Math.max(iOverRight, j);
                  iOverTop = Math.min(iOverTop, i);
                  iOverBottom = Math.max(iOverBottom, i);
                  m_pixelDataOver[m_nOverPixels] =
                     new o2Pixel(iFaces,
                                 ndxOut,
                                 ndxBack,
                                 iBack,
                                 ndxFront,
                                 iFront);
                  m_nOverPixels++;
               }
            }
         }
     }
     // When no band pixel is visible, the box collapses to one pixel at the window center, which
     // keeps the buffer images at least 1x1.
     if (iOverLeft > iOverRight) {
        iOverLeft = m_nWindowWidth / 2;
        iOverRight = m_nWindowWidth / 2;
     }
     if (iOverTop > iOverBottom) {
        iOverTop = m_nWindowHeight / 2;
        iOverBottom = m_nWindowHeight / 2;
     }
     m_nOverX = iOverLeft;
     m_nOverY = iOverTop;
     m_nOverWidth = iOverRight - iOverLeft + 1;
     m_nOverHeight = iOverBottom - iOverTop + 1;

    // get rollover text and URL web site destination
    m_stringRollover = getParameter("rollover");
    m_stringURL = getParameter("URL");
    m_stringTarget = getParameter("target");
    if (m_stringRollover != null) {
       showStatus(m_stringRollover);
    }

    m_imageBuffer = createImage(m_nOverWidth, m_nOverHeight);
    m_imageBackCrop = createImage(m_nOverWidth, m_nOverHeight);
    Graphics gCrop = m_imageBackCrop.getGraphics();
    gCrop.drawImage(m_imageBackgrnd, -m_nOverX, -m_nOverY, null);
    gCrop.dispose();

    m_lStartTime = System.currentTimeMillis();
    m_lPrevTime = m_lStartTime;

    // mark initialization complete and redraw
    m_bInitialized = true;
    repaint();

  }

  public boolean mouseDown(Event evt, int x, int y) {

    if (m_stringURL != null) {
       URL url = null;
       try {
          url = new URL(m_stringURL);
       } catch (Exception e) {
          showStatus("Bad URL");
          return true;
       }
       // The animation is stopped before navigating. A malformed URL only shows "Bad URL" and
       // leaves the animation running.
       stop();
       if (m_stringTarget == null) {
          getAppletContext().showDocument(url);
       } else {
          getAppletContext().showDocument(url, m_stringTarget);
       }
    }
    return true;
  }

   // Main animation loop
   public void run()
   {
      // Initialization runs on the animation thread, and only the first time. A restart after
      // stop() reuses it, and paint shows the loading screen until it finishes.
      if (!m_bInitialized) {
         initialization();
      }
      for (;;)
      {
        // Update and display next animation value
        long lCurrentTime = System.currentTimeMillis();
        double dElapsedTime = (lCurrentTime - m_lPrevTime) / 1000.0;
        m_lPrevTime = lCurrentTime;
        // The two modulo steps keep the offset in [0, width) for either sign of rpm. With width
        // 600, 590 + 20 gives 610 and then 10. A value of -10 gives -10 % 600 = -10, plus 600 is
        // 590, and 590 % 600 stays 590.
        m_dAnglePixels = ((m_dAnglePixels + dElapsedTime * m_dPixelsPerSecond) % m_nTextureWidth + m_nTextureWidth) % m_nTextureWidth;  // rotation offset in texture pixels, either way round
        int ndxPixelOffset = (int) m_dAnglePixels;

        // Draw the object
        Graphics g = m_imageBuffer.getGraphics();
        // The cropped background goes in first, then the overlay is composited over it by alpha.
        g.drawImage(m_imageBackCrop, 0, 0, null);
        drawImageOverlay(g, ndxPixelOffset, m_nOverPixels, m_pixelDataOver, m_nPixelMapOver, m_nOverX, m_nOverY, m_nOverWidth, m_nOverHeight);
        g.dispose();
        g = getGraphics();
        // Only the overlay box is redrawn each frame, while paint covers the rest of the window.
        g.drawImage(m_imageBuffer, m_nOverX, m_nOverY, null);
        g.dispose();

        // Yield between screen refreshes
        // This gives the thread time to process events and repaint
        // the window
        System.gc();
        try {
          Thread.sleep(0);
        } catch (InterruptedException e) {
          stop();
        }
      }
    }

    // Draw the background or the loading screen
    public void paint(Graphics g)
    {
       Dimension d;

       if (m_bInitialized) {
          // Redraw the backround image
          g.drawImage(m_imageBackgrnd, 0, 0, null);
          return;
       }

      // clear to black
      d = size();
      g.setColor(Color.black);
      g.fillRect(0, 0, d.width, d.height);

      // draw label
      Font bigFont = new Font("Helvetica", Font.BOLD, 20);
      g.setFont(bigFont);
      g.setColor(Color.yellow);
      FontMetrics fontmetrics = g.getFontMetrics();
      String stringBig = new String("Orbiter2");
      int iBigLength = fontmetrics.stringWidth(stringBig);
      int iPosY = d.height / 3;
      g.drawString(stringBig, (d.width - iBigLength) / 2, iPosY);
      Font smallFont = new Font("Helvetica", Font.PLAIN, 14);
      g.setFont(smallFont);
      fontmetrics = g.getFontMetrics();
      String stringSmall = new String("is now loading");
      int iSmallLength = fontmetrics.stringWidth(stringSmall);
      iPosY += fontmetrics.getHeight();
      g.drawString(stringSmall, (d.width - iSmallLength) / 2, iPosY);
    }
}
