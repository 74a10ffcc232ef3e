import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

/**
 * Applet that draws the photo one slice at a time, stretching each one-pixel slice over the rest
 * of the window so the picture smears in. A separate thread advances the frames.
 */
public class RMS_Treacle
  extends
    Applet
  implements
    Runnable
  {

// RMS TREACLE

// Parameters:

// photo - image file, relative to the code base.
// direction - direction of the animation (1 to 4).
// limit - delay between frames in milliseconds.
// pausedelay - number of frames to pause between animation arcs.

  Font header;

  /**
   * Non-null while the animation should run. stop() clears it, and run() leaves its loop on the
   * next tick.
   */
  Thread timer = null;

  String temp;

  Image winScratch;
  Graphics gScratch;

  int
    appheight,			// Dimensions of applet window.
    appwidth,

    delayLimit,			// Basic delay rate.
    i,				// Counter.
    count,			// General counter.
    endpos,			// Length of basic animation "arc".
    pause,			// Pause between animation arcs.
    pausedelay,			// Duration of pause.
    slide,			// Direction of animation.
    startx,			// Next four variables are used to
    starty,			// define image slices (CropImageFilter).
    slicex,
    slicey,
    x,				// Next four variables are used for
    y,				// Positioning and resizing image slices.
    smearx,
    smeary;

  Image photo,		// The original image.
    slicedimage[];		// The animation arc.

  ImageFilter cardFilter;
  ImageProducer cardProducer;

  Color ink;

  boolean loaded;		// Has the image been dissected?

  MediaTracker tracker;		// Keeps track of image load.

  public void init()
    {
    setBackground (new Color(255,255,255));

    header = new Font("arial",Font.PLAIN,10);

    ink = new Color(0,0,0);


// Obtaining the source card image.

    tracker = new MediaTracker(this);

    temp = getParameter("photo");
    photo = getImage(getCodeBase(),temp);
    tracker.addImage(photo,1);

    loaded = false;

// Obtaining the size of the applet window.

    Dimension size = getSize();
    appwidth = size.width;
    appheight = size.height;

// Setup of animation variables.

    count = 0;

    temp = getParameter("direction");

    if (temp == null)
      slide = 1;
    else
      slide = Integer.parseInt(temp);

    // Must come after appwidth and appheight are read, because it sizes the arc from them. Values
    // of direction other than 1 to 4 match no case and leave endpos at 0.
    resetstatus();

    temp = getParameter("limit");

    if (temp == null)
      delayLimit = 10;
    else
      delayLimit = Integer.parseInt(temp);

// Setup of pause variables.

    temp = getParameter("pausedelay");

    if (temp == null)
      pausedelay = 100;
    else
      pausedelay = Integer.parseInt(temp);

    // Overrides the zero set by resetstatus(). Starting at pausedelay lets the first arc begin at
    // once instead of waiting through a pause.
    pause = pausedelay;

// Off-screen buffer for drawing.

  winScratch = createImage(appwidth,appheight);
  gScratch = winScratch.getGraphics();

  }

  public void loader()
    {

// Wait for the main image to load.

    try { tracker.waitForID(1); } catch (InterruptedException e) { }

    // One slice per step of the arc. For a window 200 pixels wide with direction 1 there are 201
    // slices, i = 0 to 200.
    slicedimage = new Image[endpos];

    for (i = 0; i < endpos; i++)
      {

// Create a set series of animation segments.
// Going through the possibilities of animation paths.

      switch(slide)
        {
        case 1:

          startx = i;
          starty = 0;
          slicex = 1;
          slicey = appheight;

          x = i;
          y = 0;
          smearx = appwidth - i;
          smeary = appheight;

          break;

        case 2:

          startx = 0;
          starty = appheight - i;
          slicex = appwidth;
          slicey = 1;

          x = 0;
          y = 0;
          smearx = appwidth;
          smeary = appheight - i + 1;

          break;

        case 3:

          startx = appwidth - i;
          starty = 0;
          slicex = 1;
          slicey = appheight;

          x = 0;
          y = 0;
          smearx = appwidth - i + 1;
          smeary = appheight;

          break;

        case 4:

          startx = 0;
          starty = i;
          slicex = appwidth;
          slicey = 1;

          x = 0;
          y = i;
          smearx = appwidth;
          smeary = appheight - i;

          break;

        }

// Cut out the slice.

      CropImageFilter filter =
        new CropImageFilter(startx,starty,slicex,slicey);

      FilteredImageSource source =
        new FilteredImageSource(photo.getSource(),filter);

      slicedimage[i] = createImage(source);

      // Uses the same ID as the photo, so the wait below blocks until every slice has loaded too.
      tracker.addImage(slicedimage[i],1);

      }

// Load all the images that have just been sliced.

    try { tracker.waitForID(1); } catch (InterruptedException e) { }

// The main image has now loaded.

    loaded = true;

    }

  public void resetstatus()
    {

// Reset the pause and define the length of the animation
// arc and its array.

    pause = 0;

    switch(slide)
      {
      case 1:
        endpos = appwidth + 1;
        slicedimage = new Image[appwidth + 1];
        break;
      case 2:
        endpos = appheight + 1;
        slicedimage = new Image[appheight + 1];
        break;
      case 3:
        endpos = appwidth + 1;
        slicedimage = new Image[appwidth + 1];
        break;
      case 4:
        endpos = appheight + 1;
        slicedimage = new Image[appheight + 1];
        break;
      }
    }

  public void start()
    {
    // After stop() a new thread is made here. loader() is then skipped because loaded is already
    // true.
    if (timer == null)
      {
      timer = new Thread(this);
      timer.start();
    }
  }

  public void stop()
    {
    timer = null;
    }

  public void run()
    {

// The actual loop of the animation is controlled by
// this method.

    if (!loaded)
      loader();

    while (timer != null)
      {

      try { Thread.sleep(delayLimit); } catch (InterruptedException e) { }

      // Each tick either counts one pause frame or advances one slice. With limit 10 and
      // pausedelay 100, the pause lasts at least about a second.
      if (pause < pausedelay)
        pause++;
      else
        {

// Advance to the next slice.

        switch(slide)
          {
          case 1:

            startx = count;
            starty = 0;
            slicex = 1;
            slicey = appheight;

            x = count;
            y = 0;
            smearx = appwidth - count;
            smeary = appheight;

            break;

          case 2:

            startx = 0;
            starty = appheight - count;
            slicex = appwidth;
            slicey = 1;

            x = 0;
            y = 0;
            smearx = appwidth;
            smeary = appheight - count + 1;

            break;

          case 3:

            startx = appwidth - count;
            starty = 0;
            slicex = 1;
            slicey = appheight;

            x = 0;
            y = 0;
            smearx = appwidth - count + 1;
            smeary = appheight;

            break;

          case 4:

            startx = 0;
            starty = count;
            slicex = appwidth;
            slicey = 1;

            x = 0;
            y = count;
            smearx = appwidth;
            smeary = appheight - count;

            break;

          }

        // count is the next slice to show. The position just computed belongs to slice count - 1.
        count++;
        }

      // Wrapping also restarts the pause, so every arc is followed by pausedelay idle ticks.
      if (count == endpos)
        {
        count = 0;
        pause = 0;
        }

      repaint();

      }

    }

  /**
   * The index (count + endpos - 1) % endpos turns count 0 back into the last slice. For example,
   * endpos 201 gives 200, which matches the position run() set before count wrapped.
   */
  public void paint(Graphics graphics)
    {

// Show the name of the program in the status bar.

    getAppletContext().showStatus("RMS_Treacle.Class By A.B.Example");

    if (!loaded)
      {
        gScratch.setColor(ink);
        gScratch.setFont(header);

        gScratch.drawString
          ("Loading Image...",
          10,20);

        graphics.drawImage(winScratch,0,0,this);
      }
    else
      {

// Once loaded, draw the current arc and the "smear rectangle":
// the slice that x, y, smearx and smeary were set for, the one before count.

        gScratch.drawImage
          (slicedimage[(count + endpos - 1) % endpos],
          x,y,smearx,smeary,this);

        // The buffer keeps earlier frames, so each frame only repaints the area from x and y
        // onwards.
        graphics.drawImage(winScratch,0,0,this);
      }

    }

// Paint directly without clearing the background first.

  public final void update(Graphics graphics)
    {
    // Skipping the clear avoids a blank flash on every frame.
    paint(graphics);
    }

}
