/*
 * A horizontally moving shot that erases itself by drawing its image again at its last position,
 * which undoes the earlier drawing when the graphics context is in XOR mode. Two state bits track
 * whether it still needs drawing and erasing.
 */
import java.awt.Image;
import java.awt.Rectangle;

class Bullet extends Rectangle {
    public static Image image;
    private static final int VELOCITY = 32;
    private int xvelocity;
    private java.awt.Point undrawLocation;
    private static final int NODRAW = 0;
    private static final int DRAW = 1;
    private static final int UNDRAW = 2;

    public Bullet(int x, int y, int direction) {
        // The static image must be set before any bullet is made, since its size gives the bounds.
        super(x, y, image.getWidth(null), image.getHeight(null));
  
        translate(0, -height / 2);
        if (direction == Softstick.LEFT) {
            translate(-width, 0);
            xvelocity = -VELOCITY;
        } else if (direction == Softstick.RIGHT) {
            xvelocity = VELOCITY;
        }
  
        undrawLocation = new java.awt.Point(0, 0);
        drawState = DRAW;
    }
  
    public void move() {
        translate(xvelocity, 0);
    }
  
    public void draw(java.awt.Graphics g) {
        g.drawImage(image, x, y, null);
        undrawLocation.move(x, y);
        // UNDRAW stays set after the first draw, so each later redraw first erases the previous
        // position.
        drawState |= UNDRAW;
    }
  
    public void redraw(java.awt.Graphics g) {
        if ((drawState & UNDRAW) != 0) {
            g.drawImage(image, undrawLocation.x, undrawLocation.y, null);
        }
        if ((drawState & DRAW) != 0) {
            draw(g);
        }
    }
  
    public void kill() {
        drawState &= ~DRAW;
    }
  
    public boolean isKilled() {
        if ((drawState & DRAW) != 0) {
            return false;
        } else {
            return true;
        }
    }
  
    private int drawState;
}
