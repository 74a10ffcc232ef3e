import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The crawl of starwars: the lines LINE1..n rise from the bottom and recede toward a horizon,
 * narrowing in perspective; when the last line has gone it starts again.
 * Params: LINE1..n, FONTSIZE, BGRED/BGGREEN/BGBLUE (background), FGRED/FGGREEN/FGBLUE (text).
 */
public class textScroll
{
    Color bgcolor, fgcolor;
    String line[];
    int XSIZE, YSIZE, fontsize, gap, horizon;
    int pos;			//how far the crawl has moved, in steps
    final int FOCUS = 120;	//distance of the eye from the screen, in steps

    public textScroll(Applet app, Image img, int w, int h)
    {
	XSIZE = w;
	YSIZE = h;
	horizon = h / 5;
	bgcolor = new Color(param(app, "BGRED", 0), param(app, "BGGREEN", 0), param(app, "BGBLUE", 0));
	fgcolor = new Color(param(app, "FGRED", 255), param(app, "FGGREEN", 215), param(app, "FGBLUE", 0));
	fontsize = param(app, "FONTSIZE", 24);
	gap = fontsize * 3 / 2;
	int n = 0;
	while (app.getParameter("LINE" + (n + 1)) != null) n++;
	line = new String[n];
	for (int i = 0; i < n; i++) line[i] = app.getParameter("LINE" + (i + 1));
    }

    static int param(Applet app, String name, int def)
    {
	String v = app.getParameter(name);
	return v != null ? Integer.parseInt(v) : def;
    }

    public void draw(Graphics g)
    {
	g.setColor(bgcolor);
	g.fillRect(0, 0, XSIZE, YSIZE);
	g.setColor(fgcolor);
	boolean shown = false;
	for (int i = 0; i < line.length; i++) {
	    int depth = pos - i * gap;		//distance the line has travelled from the bottom
	    if (depth < 0) continue;
	    double scale = (double) FOCUS / (FOCUS + depth);
	    int size = (int) (fontsize * scale);
	    if (size < 4) continue;		//gone beyond the horizon
	    shown = true;
	    Font f = new Font("Dialog", Font.BOLD, size);
	    FontMetrics fm = g.getFontMetrics(f);
	    g.setFont(f);
	    g.drawString(line[i], (XSIZE - fm.stringWidth(line[i])) / 2,
			 horizon + (int) ((YSIZE - horizon) * scale));
	}
	pos++;
	if (!shown && pos > line.length * gap) pos = 0;	//the last line has gone: start again
    }
}
