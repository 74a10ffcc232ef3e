import java.awt.Color;
import java.awt.Rectangle;

/**
 * A block of the chamber; bullets die on it.
 */
class Wall extends Rectangle {
    private Color color;

    public Wall(int x, int y, int width, int height, Color color) {
        super(x, y, width, height);
        this.color = color;
    }

    public void draw(java.awt.Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
