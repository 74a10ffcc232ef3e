import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;

// An ImageProvider class that loads images and waits until
// they are fully downloaded, unlike the normal getImage.
//
// To use it, do the following:
//    ImageProvider imageprovider = new ImageProvider(this);
//    Image myimage = imageprovider.get("/mypic.gif");
//
public class ImageProvider
{
  private Applet applet;

  public ImageProvider(Applet a)
  {
    applet = a;
  }

  public Image get(String filename)
  {
    Image image;
    MediaTracker mt = new MediaTracker(applet);

    // Every image uses tracker ID 0; waitForAll blocks until loading finishes or fails.
    mt.addImage(image = applet.getImage(applet.getCodeBase(), filename)
     , 0);
    // If interrupted, the image may be returned before it has fully loaded.
    try { mt.waitForAll(); } catch (InterruptedException e) { System.err.println(e); }
    return image;
  }

  public Image[] getArray(String arg[])
  {
    Image[] im;
    MediaTracker mt;
    mt = new MediaTracker(applet);

    im = new Image[arg.length];
    for(int i=0;i<im.length;++i)
      {
        // Names resolve against the code base; one shared ID lets a single wait cover the whole
        // batch.
        mt.addImage(im[i] = applet.getImage(applet.getCodeBase(), arg[i])
                  , 0);
      }
    try { mt.waitForAll(); } catch (InterruptedException e) { System.err.println(e); }
    return im;
  }
}
