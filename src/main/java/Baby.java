/*
 * Runs an animated sprite: a background thread loads a loading screen, a button strip and numbered
 * frame images one by one, repainting a progress bar after each. It then builds a Sprite from the
 * frames and repaints every 120 ms. All painting goes through an offscreen buffer, with phase
 * choosing the loading or running screen. A press on the top strip picks an animation index, and
 * mouse or key input clears the paused flag that stop sets.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class Baby extends Applet implements Runnable {

	private static final int WIDTH = 320;
	private static final int HEIGHT = 320;
	private static final int STATE_LOADING = 0;
	private static final int STATE_RUNNING = 1;
	private int phase = STATE_LOADING;

	boolean firstTime = true;
	volatile boolean paused = false;
	volatile boolean running = false;

	boolean up, down, left, right;


	int countImages = 29;
	int imagesLoaded = 0;
	int animation = -1;


	Image bufferImage;
	Graphics buffer;
	Sprite baby;

	Image buttons;
	Image loadImg;
	Image[] frames;

	MediaTracker mt;
	int foo = 0;

	public Baby() {
		enableEvents(AWTEvent.KEY_EVENT_MASK |
			     AWTEvent.MOUSE_EVENT_MASK);
	}

	public void init() {}

	/**
	 * start may run again when the page is revisited; firstTime keeps it to one loader thread.
	 */
	public void start() {
		if (firstTime) {
			firstTime = false;
			(new Thread(this)).start();
		}
		requestFocus();
	}

	private void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ignored) {
		}
	}

	public void stop() {
		paused = true;
	}

	public void destroy() {
		running = false;

		buffer.dispose();
		bufferImage.flush();
		Thread.yield();
	}

	public String getAppletInfo() {
		return "Applet Information";
	}

	public String[][] getParameterInfo() {
		return null;
	}

	public void update(Graphics g) {
		paint(buffer);
		g.drawImage(bufferImage, 0, 0, this);
	}

	public void paint(Graphics g) {
		if (paused) {
			g.drawString("paused", 30, 60);
			return;
		}

		switch (phase) {
			case STATE_LOADING:
				if (loadImg != null) {
					g.drawImage(loadImg, 0, 0, null);
					g.setColor(Color.white);
					g.drawRect(10, 180, 300, 10);
					// The bar grows with the share of images loaded: 2 of 29 images gives 2 * 296
					// / 29 = 20 pixels.
					g.fillRect(12, 182,
						imagesLoaded * 296 / countImages,
							7);
				} else {
					g.setColor(Color.black);
					g.fillRect(0, 0, WIDTH, HEIGHT);
					g.setColor(Color.white);
					g.drawString("Just a moment...", 20, 20);
				}
				break;

			case STATE_RUNNING:
				g.setColor(Color.black);
				g.fillRect(0, 0, WIDTH, HEIGHT);
				g.drawImage(buttons, 20, 0, null);

				baby.paint(g);
				baby.nextFrame();
				break;
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		requestFocus();
		
		if (e.getID() == e.MOUSE_PRESSED) {
			if (paused) {
				paused = false;
				repaint();
			}
			Point pt = e.getPoint();
			// Buttons start at x 20 and are 40 wide. A press at x 105 gives 85 / 40 = 2. At x 10
			// the shifted value is -10, which divides to 0, so the pt.x >= 0 test is what sends it
			// to -1.
			if (pt.y < 40) {
				pt.x -= 20;
				int ndx = pt.x / 40;
				if(pt.x >= 0 && ndx < 7) {
					animation = ndx;
				} else {
					animation = -1;
				}
			}
		}
		
		super.processMouseEvent(e);
	}

	public void setAnimation(int ndx) {
		animation = ndx;
	}

	public int getAnimation() {
		return animation;
	}

	protected void processKeyEvent(KeyEvent e) {
		boolean keyOn;

		keyOn = true;
		if ((e.getID() & KeyEvent.KEY_RELEASED) == KeyEvent.KEY_RELEASED) {
			keyOn = false;
		}
		if (paused) {
			paused = false;
			repaint();
		}
	}

	private Image loadImage(String file) {
		if(mt == null) {
			mt = new MediaTracker(this);
		}

		Image i = getImage(getDocumentBase(), file);
		mt.addImage(i, 0);
		try {
			mt.waitForID(0);
		} catch(Exception e) {
		}

		imagesLoaded++;

		repaint();
		Thread.yield();

		return i;
	}

	public void run() {
		int i;
		String file;

		/* Initial loading */
		bufferImage = createImage(WIDTH, HEIGHT);
		buffer = bufferImage.getGraphics();

		loadImg = loadImage("images/load.gif");
		buttons = loadImage("images/buttons.gif");

		frames = new Image[countImages - 1];

		i = 0;
		// imagesLoaded already counts the two images loaded above, so the loop ends when the total
		// reaches countImages; files are named f00, f01 and so on.
		while(imagesLoaded < countImages) {
			file = "images/f";
			file += (i < 10 ? ("0" + i) : ("" + i));
			file += ".gif";

			frames[i] = loadImage(file);
			sleepMillis(100);

			i++;
		}

		baby = new Sprite(this, frames);
		baby.setLocation(115, 80);

		phase = STATE_RUNNING;
		running = true;

		// While paused the thread only yields, issuing no repaint until input clears the flag.
		while(running) {
			if(paused) {
				Thread.yield();
				continue;
			}
			repaint();
			sleepMillis(120);
		}

	}
}
