/*
 * Animates a starry sky. init reads star counts, offsets and image names from parameters, waits
 * for every image to load, then builds the stars and an offscreen buffer. A worker thread calls
 * paint every 150 ms. paint composes background, stars, moon, horizon and overlay into the buffer
 * and copies it to the screen in one draw. Since each star picks a new colour and shape on every
 * draw, the stars twinkle while the images stay still.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class stars extends Applet implements Runnable, MouseListener
{
    Thread thStars;
    MediaTracker mt;
    /**
     * These defaults apply when the bigstars or smallstars parameters are absent; their sum sizes
     * aryStars, and paint walks every slot.
     */
    int BigStarCount = 5, SmallStarCount = 15;
    star aryStars[];
    Image bk = null, floor = null;
    int FloorHt = 0;
    boolean bAllLoaded;

    int w, h;
    Image OsImage;
    Graphics OsGraphics;
    /**
     * When Error is non-empty, paint draws only this text; it is set if waiting for images is
     * interrupted.
     */
    String Error;
    boolean bURL;

    Image MoonImage = null;
    Point Moon;
    Image OverlayImage = null;
    int OverlayX, OverlayY;
    
    public stars()
    {
    	super();
    	Error = "";
    	bURL = false;
    	OverlayX = 0; OverlayY = 0;
    }

    public void init()
    {
    	int lcv;
    	String tmp;
    	
    	lcv = 0;
    	setBackground( Color.black);

		tmp = getParameter("bigstars");   // Number of big stars
		if (tmp != null) BigStarCount = Integer.valueOf(tmp).intValue() ;
		
		tmp = getParameter("smallstars");   // Number of little stars
		if (tmp != null) SmallStarCount = Integer.valueOf(tmp).intValue() ;	
		
		aryStars = new star[ BigStarCount + SmallStarCount];

		mt = new MediaTracker(this); 	// Media Tracker to load images
		
		tmp = getParameter("overlayX");
		if (tmp != null) OverlayX = Integer.valueOf(tmp).intValue() ;
		
		tmp = getParameter("overlayY");
		if (tmp != null) OverlayY = Integer.valueOf(tmp).intValue() ;

		tmp = getParameter("bkimage");
		if (tmp != null)
		{ bk = getImage(getCodeBase(), tmp); 
		  // lcv only hands each image its own tracker id; waitForAll waits on all of them
		  // regardless.
		  mt.addImage(bk,lcv++);
		}

		tmp = getParameter("moonimage");
		if (tmp != null)
		{ MoonImage = getImage(getCodeBase(), tmp); 
		  mt.addImage(MoonImage,lcv++);
		}

		tmp = getParameter("overlayimage");
		if (tmp != null)
		{ OverlayImage = getImage(getCodeBase(), tmp); 
		  mt.addImage(OverlayImage,lcv++);
		}

		// Check for horizon image
		tmp = getParameter("horizon");
		if (tmp != null)
		{ floor = getImage(getCodeBase(), "floor.gif"); 
		  mt.addImage(floor,lcv++);
		}

		try { mt.waitForAll(); }
        catch( InterruptedException e) { Error = e.toString(); return; };
        
        // Get the height/width of the applet
        Dimension d = getSize();
        w = d.width; h = d.height;
        
        // FloorHt starts as the floor image height and floorheight overrides it; stars are placed
        // only in the h minus FloorHt band above.
        if (floor != null) FloorHt = floor.getHeight(null);
		tmp = getParameter("floorheight");   // Height of the horizon area
		if (tmp != null) FloorHt = Integer.valueOf(tmp).intValue() ;	
        

        // Create starfield
        int lcv3;
        // The first SmallStarCount slots get plain stars and the remaining BigStarCount slots get
        // bigstar objects.
        for(lcv3 = 0; lcv3 < SmallStarCount; lcv3++)
        	 aryStars[lcv3] = new star(w, h - FloorHt);
        // Create big stars here
        for(; lcv3 < (SmallStarCount + BigStarCount); lcv3++)
        	aryStars[lcv3] = new bigstar(w, h - FloorHt);
        	
        if (MoonImage != null)
        {
	        // With a floor, the moon's top may land anywhere above the horizon line, and the
	        // floor, drawn later, can cover its lower part. Without one, subtracting the moon's
	        // height keeps its bottom above h minus FloorHt.
	        if (floor != null)
	        { Moon = new Point( (int) (Math.random() * (w - MoonImage.getWidth(null))), (int) (Math.random() * (h - FloorHt))); }
	        else
	        { Moon = new Point( (int) (Math.random() * (w - MoonImage.getWidth(null))), (int) (Math.random() * (h - FloorHt - MoonImage.getHeight(null)))); }
        }
		
		// Create OS Image
		OsImage = createImage( w, h);
		OsGraphics  = OsImage.getGraphics();

        bAllLoaded = true;
        
        addMouseListener(this);
    }


    public void mouseClicked(MouseEvent e)
    { }

    /**
     * Flipping bURL makes successive entries alternate between two status messages.
     */
    public void mouseEntered(MouseEvent e)
    { if (bURL) showStatus("Stars Home: http://stars-home.example/");
      else showStatus("Stars - Written by Alex Sample - author@mail.example");
      bURL = !bURL;
    }

    public void mouseExited(MouseEvent e)
    { }
 
    public void mousePressed(MouseEvent e)
    { return; }

    public void mouseReleased(MouseEvent evt)
    { }

    public synchronized void paint(Graphics g)
    {	
    	if (Error.length() > 0)
    	{ g.drawString( Error, 10, 20);
    	  return;
    	}

    	// This stops paint calls that arrive before init has built the stars and buffer.
    	if (!bAllLoaded) return;

    	// Clear the screen before updating
    	OsGraphics.clearRect( 0, 0, w, h);
    	
    	// Draw background
    	if (bk != null) OsGraphics.drawImage( bk, 0, 0, w, h, this);
    	
    	// Draw each star in the array
    	for( int lcv2 = 0; lcv2 < BigStarCount + SmallStarCount; lcv2++)
    		aryStars[lcv2].draw(OsGraphics);
    	
    	// draw the moon
    	if (MoonImage != null)
        {OsGraphics.drawImage( MoonImage, Moon.x, Moon.y, this);}
    	
    	// Draw horizon
    	if (floor != null) OsGraphics.drawImage( floor, 0, h - FloorHt, w, FloorHt, this);

    	// Draw overlay
    	if (OverlayImage != null)
    	OsGraphics.drawImage( OverlayImage, OverlayX, OverlayY, this);
    	
    	// Update screen (prevent flashing/blinking)
    	g.drawImage( OsImage, 0, 0, this);
    }

    /**
     * The loop paints directly with a fresh Graphics, disposed each pass, instead of calling
     * repaint; paint is synchronized, so these calls and system repaints never interleave on the
     * shared buffer.
     */
    public void run()
    {      
		while (true)
    	{  try
    	   { Graphics g = getGraphics();
    		 paint(g);
    		 g.dispose();
    		 Thread.sleep(150);
    	   } catch (InterruptedException e) { stop(); }
    	}
    }

    public void start()
    {
    	// Only one worker runs at a time; stop clears thStars so a later start makes a new thread.
    	if (thStars == null)
		{ thStars = new Thread(this);
		  thStars.start();
		}
    }

    public void stop()
    {
		if (thStars != null)
		{ thStars.stop();
		  thStars = null;
		}
    }
}
