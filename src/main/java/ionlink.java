import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The link of starwars, a small box near the bottom shown while the mouse is inside the applet.
 * Params: LINKTEXT (its text) and LINK (its URL, absolute or relative to the page).
 */
public class ionlink
{
    final Font LFONT = new Font("Dialog", Font.BOLD, 11);
    String text, link;
    int x, y, w, h;

    public ionlink(Applet app, Graphics g, int width, int height)
    {
	text = app.getParameter("LINKTEXT");
	if (text == null) text = "";
	link = app.getParameter("LINK");
	try {
	    link = new URL(app.getDocumentBase(), link).toString();
	} catch (MalformedURLException e) {}
	FontMetrics fm = g.getFontMetrics(LFONT);
	w = fm.stringWidth(text) + 12;
	h = fm.getHeight() + 6;
	x = (width - w) / 2;
	y = height - h - 6;
    }

    public boolean isOver(int px, int py)
    {
	return px >= x && px < x + w && py >= y && py < y + h;
    }

    public void draw(Graphics g)
    {
	g.setColor(Color.darkGray);
	g.fillRect(x, y, w, h);
	g.setColor(Color.lightGray);
	g.drawRect(x, y, w - 1, h - 1);
	g.setColor(Color.white);
	g.setFont(LFONT);
	g.drawString(text, x + 6, y + h - 3 - g.getFontMetrics().getDescent());
    }

    public String getLink()
    {
	return link;
    }
}
