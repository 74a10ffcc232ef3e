import java.applet.Applet;
import java.awt.MediaTracker;

/** An image monitor class that waits until an image has loaded before repainting the whole applet */

class MrPotatoImageMonitor
    implements Runnable
{
  /**
   * Tracker ID of the one image this monitor waits for.
   */
  int iImageID = 0;
  MediaTracker mt;
  Applet app;
  Thread runner = null;

  //-------------------------
  // Constructor

  MrPotatoImageMonitor(Applet app, MediaTracker mt, int iImageID)
  {
    this.app = app;
    this.mt = mt;
    this.iImageID = iImageID;
  }

  //-------------------------
  // Starts the monitor thread.

  public void start() {
    runner = new Thread(this);
    runner.start();
  }

  //-------------------------
  // Drops the reference to the monitor thread.

  public synchronized void stop() {
    runner = null;
  }

  //-------------------------
  // Waits for the image on this thread so the caller is not blocked.

  public void run() {

    try {
      // Blocks this thread only, so the caller is not held up while the image loads.
      mt.waitForID(iImageID);
    }
    catch (InterruptedException e) {
      // An interrupt ends the wait without a repaint.
      return;
    }

    // Invoke a paint to draw the whole screen....

    app.repaint(10);

  }
}
