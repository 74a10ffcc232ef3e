/*
 * Types out up to ten lines read from applet parameters as if on a terminal. init loads the text
 * and pause counts, and start launches a thread running run, which changes line, down, termText
 * and cursor and calls repaint. paint draws those shared fields into an offscreen image and then
 * copies it to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Applet that types out the lines given in its parameters like a terminal,
 * blinking a cursor after each line.
 */
public final class Terminal extends Applet implements Runnable
{
	Font	termFont = new Font("Helvetica", Font.PLAIN, 15);
	Thread	typer;
	String	text[] = new String[10];
	int		linePause[] = new int[10];
	String	termText = new String();
	String	m_Over = new String();
	boolean reset, cursor = false;
	int		line, down;
	Image		workspace;
	Graphics	offscreen;

	/**
	 * Stops this applet by terminating the typer Thread.
	 */
	public void stop(
)
{
		if (typer != null) {
			typer.stop();
			typer = null;
		}
	}

	/**
	 * Handles the mouse entering this applet by writing to the status bar line.
	 */
	public boolean mouseEnter(Event e, int x, int y)
{
		showStatus(m_Over);
		return(true);
	}

	/**
	 * Handles the mouse leaving this applet by clearing the status bar line.
	 */
	public boolean mouseExit(Event e, int x, int y)
{
		showStatus("");
		return(true);
	}
	
	public void paint(Graphics g)
{
		// While reset is set, the screen is only blanked; run clears reset at the start of each
		// pass.
		if (reset) {
			offscreen.setColor(Color.black);
			offscreen.fillRect(0, 0, size().width, size().height);
		} else{
			offscreen.setColor(Color.black);
			offscreen.fillRect(0, 0, size().width, size().height);

			offscreen.setColor(Color.green);
			int y = 20;
			// Once a line is fully typed, cursor is set, so that line is drawn from text as well,
			// and termText holds only the blinking cursor on the row below.
			if (cursor){
				for (int x = 0; x <= line; x++){
					offscreen.drawString(text[x], 10, y);
					y += 20; }
			} else {
				for (int x = 0; x < line; x++){
					offscreen.drawString(text[x], 10, y);
					y += 20; }
			}
			offscreen.drawString(termText, 10, down);
		}
		g.drawImage(workspace, 0, 0, this);
		}	
			
	/**
	 * Skips the default background clear and goes straight to paint, which redraws the whole
	 * offscreen image.
	 */
	public void update(Graphics g)
{
		paint(g);
	}

	public void start()
{
		down = 20;
		reset = true;
		repaint();
		if (typer == null) {
			typer = new Thread(this);
			typer.start();
        }
    }

	public void pause(int n)
{
		try{
			Thread.sleep(n);
		} catch (InterruptedException e){
		}
	}
	
	public void run()
{
		while (true) {
		for (line = 0, reset = false; line < 10; ++line) {
			
			int l = text[line].length();
			for (int i = 1; i < l; ++i) {
				// The underscore is dropped on every third step, so the cursor flickers; for
				// "Hello" the steps are "H_", "He_", "Hel", "Hell_".
				if (i%3 == 0) {
					termText = termText.substring(0,i-1) + text[line].charAt(i-1);
				} else {
					termText = termText.substring(0,i-1) + text[line].charAt(i-1) + "_";
				}
				repaint();
				pause(150);
			}
			if (l > 0) {
				termText = termText.substring(0, l-1) + text[line].charAt(l-1);
				repaint();
				pause(100);
			}
			// Moves the typing row down 20 pixels, the same spacing paint uses for finished lines.
			down += 20;
			if (l > 0) {
				cursor = true;
				for (int x = 0; x < linePause[line]; ++x) {
					termText = "_";
					repaint();
					pause(500);
					termText = "";
					repaint();
					pause(500);
				}
				cursor = false;
			}
		}
		down = 20;
		reset = true;
		repaint();
		pause(2000);
		}
	}

	public void init()
{
		workspace = createImage(size().width, size().height);
		offscreen = workspace.getGraphics();

		for (int x = 0; x < 10; ++x) {
			String param = getParameter("line"+(x+1));
			text[x] = param != null ? param : "";		// a missing line is left empty
			param = getParameter("pause"+(x+1));
			// A pause count is the number of one-second cursor blinks; a value that is not an
			// integer makes parseInt throw.
			linePause[x] = param != null ? Integer.parseInt(param) : 0;
		}

		setBackground(Color.black);
		setForeground(Color.green);
		setFont(termFont);		
		m_Over = getParameter("mouseon");
	}
}
