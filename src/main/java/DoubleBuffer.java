import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A double-buffered applet: its thread has the subclass paint each frame into an off-screen
 * buffer (paintBuffer), then shows the buffer.
 */
public class DoubleBuffer extends Applet implements Runnable {

	int xw, yw;          // size of the applet and of the buffer
	Image buf;
	Graphics buf_g;
	int sleep;           // the subclass's own delay per frame, in ms
	Thread thread;

	public void init() {
		xw = size().width;
		yw = size().height;
		buf = createImage(xw, yw);
		buf_g = buf.getGraphics();
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		thread = null;
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
			paintBuffer(buf_g);
			repaint();
			try {Thread.sleep(1);}
			catch (InterruptedException e) {};
		}
	}

	public void paintBuffer(Graphics g) {
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		g.drawImage(buf, 0, 0, this);
	}
}
