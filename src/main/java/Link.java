import java.applet.AppletContext;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

/**
 * A graffiti on the chamber wall, leading to another page when the man stands on it and fires.
 */
class Link extends Rectangle {
    public static AppletContext appletContext;
    public static Softstick softstick;
    private URL url;
    private Image image;

    public Link(URL url, Image image, int x, int y) {
        super(x, y, image.getWidth(null), image.getHeight(null));
        this.url = url;
        this.image = image;
    }

    // Called on every step while fire is held: releasing the softstick shows the page once.
    public void follow() {
        softstick.reset();
        appletContext.showDocument(url);
    }

    public void draw(java.awt.Graphics g) {
        g.drawImage(image, x, y, null);
    }
}
