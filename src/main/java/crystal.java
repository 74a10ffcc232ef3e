/*
 * Animates an applet that fades a series of images in and out over a fixed background image,
 * moving each color channel one unit per frame. init loads the background and up to five images
 * through the MediaTracker, then fills currentPixels with the background region under the first
 * image. run repaints in an endless loop, and each paint builds a frame while fadeIn or fadeOut
 * steps currentPixels toward its target. When a fade finishes, run holds the frame for the image
 * delay and then calls Toggle to reverse direction, and after a fade-out Toggle picks the next
 * image and refills currentPixels.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

public class crystal extends Applet implements Runnable
{
	CrystalImage Background;								// Background Image
	/**
	 * The image being faded; its w and h give the size of currentPixels and the index layout that
	 * translate, fadeIn and fadeOut rely on.
	 */
	CrystalImage ImageRef;									// Reference to the current image
	CrystalImage[] aryImages;

	String Error = "";                                      // Holds error text
	int Xsize, Ysize;                                       // X & Y sizes.
	int Xcenter, Ycenter;                                   // X & Y center points
	Image offScreenImage;									// Off screen image
	Image current;
	Graphics offScreen;                                     // Graphics to draw to.
	MediaTracker tracker = new MediaTracker(this );	        // For loading the images.
	MemoryImageSource imageSource;
	/**
	 * Set to null by fadeOut when a fade-out completes, which tells Toggle to switch to another
	 * image.
	 */
	int currentPixels[];									// Current rgb values of the fading image
	/**
	 * bFadeout picks the fade direction, bCompleted is set by the fade methods once every channel
	 * matches its target, and bURL alternates the status text.
	 */
	boolean bFadeout, bCompleted, bURL, bRandom;     		// Some flags
	ColorModel cm;
	private Thread thCrystal;								// Main thread for animation
	/**
	 * fadeIn resets this to 30 and fadeOut to 0 on every frame, so the default only governs the
	 * first sleep.
	 */
	int nDelay = 30;										// Default delay each iteratation.
	/**
	 * In seconds, because run holds a finished frame for nImageDelay * 4 sleeps of 250 ms.
	 */
	int nImageDelay = 3;									// Default delay between each image.
	int Index = 0, ImageCount;								// Image index and max image counter
	
	public void stop()
	{
		if (thCrystal != null)
		{
			thCrystal.stop();
			thCrystal = null;
		}
	}
	
	/**
	 * Each time the pointer enters, one of two status messages is shown and bURL flips, so the
	 * next entry shows the other one.
	 */
	public boolean mouseEnter( Event evt, int x, int y )
	{
		if(bURL)
			showStatus("Crystal Home: http://www.crystal-home.example" );
		else
			showStatus("Crystal - Written by Jane Doe - jane.doe@mail.example" );
		bURL = !bURL;
		return true;
	}

    public synchronized void paint(Graphics g)
    {
        // If init set an error, its text replaces the animation, since the images and buffers may
        // not exist.
        if( Error.length() > 0 )
         {
			g.drawString( Error, 10, 20 );
            return;
         }
        
        // Once a fade is complete, no new frame is built and the last offscreen frame is copied
        // again.
        if(!bCompleted)
        {
			offScreen.clearRect(0, 0, Xsize, Ysize);
			// This also advances the fade by one step, so every repaint moves the animation
			// forward.
			getCurrentImage() ;
	        offScreen.drawImage( Background.Img,
            					 Xcenter - Background.w/2, Ycenter - Background.h/2,
            					 Background.w, Background.h,
            					 null);
			
			offScreen.drawImage(current,
                                Xcenter - ImageRef.w/2, Ycenter - ImageRef.h/2,
                                ImageRef.w, ImageRef.h,
                                null);
        }
        g.drawImage(offScreenImage, 0, 0, this);
    }

    /**
     * Converts an index into the image's pixel array to the matching index in the background
     * array, with the image centered. Example: background 100x80, image 20x10, nPixel 25 gives y 1
     * and x 5, then x becomes 45, and the result is 45 + 36 * 100 = 3645.
     */
    int translate(int nPixel)
    {
        int y = nPixel / ImageRef.w;
        int x = nPixel - (y * ImageRef.w);
        x += Background.w / 2 - ImageRef.w / 2;
        return x + ((y + Background.h / 2 - ImageRef.h / 2) * Background.w);
    }    
    
	public void getCurrentImage()
	{
		// The source wraps currentPixels before the fade changes them, and createImage runs only
		// afterwards, so the frame shows the stepped values.
		imageSource = new MemoryImageSource( ImageRef.w, ImageRef.h, cm, currentPixels, 0, ImageRef.w);
		if(bFadeout)
			fadeOut(cm);
		else
	    	fadeIn(cm);
    	current = createImage(imageSource);
	}

    void resetCurrentImage()
    {
        // Copies the background area under the centered image, so the next fade-in starts from
        // plain background.
        for (int r = 0; r < ImageRef.w * ImageRef.h; r++)
            currentPixels[r] = Background.aryPixels[translate(r)];
    }
	
	public void start()
	{
		if(thCrystal == null)
	    	{
			thCrystal = new Thread(this);
			thCrystal.start();
			}
	}
	
	/**
	 * Called from run after a finished fade has been held; it reverses the direction and restarts
	 * the fade loop.
	 */
	public synchronized void Toggle()
	{
		bCompleted = false;
		bFadeout = !bFadeout;

		// currentPixels is null only after a completed fade-out, so a new image is chosen only
		// between a fade-out and the next fade-in.
		if(currentPixels == null)
		{
			// A random pick can return the same index again.
			if(bRandom)
				Index = (int)(Math.random() * ImageCount);
			else
			{
				Index++;
				if( Index >= ImageCount )
					Index = 0;
			}
			
			ImageRef = aryImages[Index];
			currentPixels = new int[ImageRef.w * ImageRef.h];
			resetCurrentImage();
		}
	}
	
	/**
	 * Each pass draws one frame and then sleeps nDelay ms.
	 */
	public void run()
	{
		bCompleted = false;
	    for(;;)
	    {
			try
		    {
		        Graphics g = getGraphics();
		        paint(g);
		        g.dispose();
			    thCrystal.sleep(nDelay);			// sleep for nDelay before redrawing
			}
			catch(InterruptedException e)
			{
				stop();
			}			
			// A finished frame is repainted every 250 ms for nImageDelay seconds before Toggle
			// starts the next fade.
			if(bCompleted)
			{
				for(int x = 0; x < nImageDelay * 4; x++)
				{
					try
					{	
			    	    thCrystal.sleep(250);	// Sleep 0.25 second, 4*0.25 = 1 second
				        Graphics g = getGraphics();
				        paint(g);
				        g.dispose();
					}
					catch(InterruptedException e)
					{
						stop();
					}
				}			
				Toggle();
			}
		}
	}
	
	public void init()
    {
        setBackground(Color.black);

		String str = getParameter("random");
		if(str != null)
			bRandom = true;
		
		str = getParameter("imagedelay");
		if(str != null)
			nImageDelay = Integer.parseInt(str );

		// image1 is required because images are read from image1 upward, and at least one must
		// load.
		if(getParameter("image1") == null)
		{
			Error = "No image found." ;
			return;
		}

		str = getParameter("background");
		if(str == null)
		{
			Error = "No background image found.";
			return;
		}

		cm = ColorModel.getRGBdefault();

		// waitForID blocks until the background has loaded, so its size and pixels can be read
		// right away.
		Image img = getImage(getDocumentBase(), str);
        tracker.addImage(img, 1);
        try
        {
             tracker.waitForID(1);
        }
        catch (InterruptedException e)
        {
            Error = e.toString();
            return;
        }		
		Background = new CrystalImage(img);
		
		// The applet is resized to the background, and all drawing is centered on it.
		Xsize = Background.w;
		Ysize = Background.h;		

		resize(Xsize, Ysize);
		Xcenter = Xsize / 2;
		Ycenter = Ysize / 2;		
		
		offScreenImage = createImage(Xsize, Ysize);
		offScreen = offScreenImage.getGraphics();
		
		// At most five images are loaded, and the loop stops at the first missing imageN
		// parameter, so the numbering must have no gaps.
		aryImages = new CrystalImage[5];
		for(int	x = 0; x < aryImages.length; x++)
		{
			str = getParameter("image" + ( x + 1 ));
			
			if(str == null)
				break;
			
		    img = getImage(getDocumentBase(), str );
			tracker.addImage(img, 2);
            try
            {				
                 tracker.waitForID(2);
            }
            catch(InterruptedException e)
            {
                Error = e.toString();
                return;
            }		
			aryImages[x] = new CrystalImage(img);
			ImageCount++;
		}
		
		// bFadeout starts false, so the first frames fade image 0 in.
		ImageRef = aryImages[0];
		currentPixels = new int[ImageRef.w * ImageRef.h];
		resetCurrentImage();
    }

   // Steps every pixel one unit towards the background colour
   void fadeOut(ColorModel cm)
   {
        int red, green, blue, bgRed, bgGreen, bgBlue;
        boolean bchange = false, gchange = false, rchange = false;
        // Zero delay lets a fade-out run as fast as repainting allows.
        nDelay = 0;
        // A flag is cleared when any pixel's channel still differed before this step, so
        // completion is reported one frame after all pixels match. Example: red 100 against
        // background 98 steps to 99, then 98, and the third frame reports done.
        rchange = gchange = bchange = true;
        for (int r = 0; r < ImageRef.w * ImageRef.h; r++)
         {
            int x = translate(r);
            bgRed = cm.getRed(Background.aryPixels[x]);
            bgGreen = cm.getGreen(Background.aryPixels[x]);
            bgBlue = cm.getBlue(Background.aryPixels[x]);

            red = cm.getRed(currentPixels[r]);
            green = cm.getGreen(currentPixels[r]);
            blue = cm.getBlue(currentPixels[r]);
            // A pixel in the transparency color is written directly as the background pixel
            // instead of stepping.
            if (red == ImageRef.Rtrans && green == ImageRef.Gtrans && blue == ImageRef.Btrans)
                currentPixels[r] = (255 << 24 | bgRed << 16 | bgGreen << 8 | bgBlue);
            else
             {
                if (bgRed != red)
                    rchange = false;
                
                if (bgRed > red)
                    red++;
                else
                 if (bgRed < red)
                    red--;
                
                if (bgGreen != green)
                    gchange = false;
                
                if (bgGreen > green)
                    green++;
                else
                 if (bgGreen < green)
                    green--;
                
                if (bgBlue != blue)
                    bchange = false;
                
                if (bgBlue > blue)
                    blue++;
                else
                 if (bgBlue < blue)
                    blue--;
                
                currentPixels[r] = (255 << 24 | red << 16 | green << 8 | blue);
            }
        }
        // Clearing currentPixels signals Toggle to pick a new image.
        if (rchange && gchange && bchange)
        {
            bCompleted = true;
            currentPixels = null;
        }
    }

    // Steps every pixel one unit towards the image colour
    void fadeIn( ColorModel cm)
    {
        int red, green, blue, imageRed, imageGreen, imageBlue, bgRed, bgGreen, bgBlue;
        boolean bchange = false, gchange = false, rchange = false;
        nDelay = 30;
        rchange = gchange = bchange = true;
        for (int r = 0; r < ImageRef.w * ImageRef.h; r++)
        {
            int x = translate(r);
            bgRed = cm.getRed(Background.aryPixels[x]);
            bgGreen = cm.getGreen(Background.aryPixels[x]);
            bgBlue = cm.getBlue(Background.aryPixels[x]);

            imageRed = cm.getRed(ImageRef.aryPixels[r]);
            imageGreen = cm.getGreen(ImageRef.aryPixels[r]);
            imageBlue = cm.getBlue(ImageRef.aryPixels[r]);

            red = cm.getRed(currentPixels[r]);
            green = cm.getGreen(currentPixels[r]);
            blue = cm.getBlue(currentPixels[r]);
            // Transparency is tested on the target image's pixel, so those positions always show
            // background.
            if (imageRed == ImageRef.Rtrans && imageGreen == ImageRef.Gtrans && imageBlue == ImageRef.Btrans)
                currentPixels[r] = (255 << 24 | bgRed << 16 | bgGreen << 8 | bgBlue);
            else 
            {
                if (imageBlue != blue)
                    bchange = false;
                
                if (imageBlue > blue)
                    blue++;
                else 
                 if (imageBlue < blue)
                    blue--;
                if (imageGreen != green)
                    gchange = false;
                if (imageGreen > green)
                    green++;
                else 
                 if (imageGreen < green)
                    green--;
                if (imageRed != red)
                    rchange = false;
                if (imageRed > red)
                    red++;
                else 
                 if (imageRed < red)
                    red--;
                currentPixels[r] = (255 << 24 | red << 16 | green << 8 | blue);
            }
        }
        // currentPixels is kept after a fade-in, so the following fade-out starts from the
        // finished image.
        if (rchange && gchange && bchange)
            bCompleted = true;
    }
}
