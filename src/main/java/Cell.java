import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A 15 by 15 canvas showing one image per state, where state 0 shows the background image; the
 * one-argument constructor takes that image from the first state image.
 */
class Cell extends Canvas {
	int currentState;
	Image[] stateImages;
	Image bgImage;

	public Cell(Image[] s) {
		stateImages = s;
		currentState = 0;
		bgImage = stateImages[0];
	}

	public Cell(Image[] s, Image i) {
		stateImages = s;
		bgImage = i;
		currentState = 0;
	}

	public void setState(int s) {
		if (s != currentState) {
			currentState = s;
			repaint();
		}
	}

	public Dimension getMinimumSize() {
		return new Dimension(15,15);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * Paints without the default background clear, avoiding flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		if (currentState > 0) {
			g.drawImage(stateImages[currentState], 0, 0, this);
		} else {
			g.drawImage(bgImage, 0, 0, this);
		}
	}
}
