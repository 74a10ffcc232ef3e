import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse state of starwars, read by its main loop: where the mouse is, whether it is inside
 * the applet, and whether it was pressed (starwars clears mou_down once it has looked at it).
 */
public class eventClass implements FocusListener, MouseListener, MouseMotionListener
{
    int xpos, ypos;
    /**
     * mou_down is only ever set here; a release does not clear it, so one press stays visible
     * until the reader resets it.
     */
    boolean mou_enter, mou_down;

    public void mouseMoved(MouseEvent e)
    {
	xpos = e.getX();
	ypos = e.getY();
    }

    public void mouseDragged(MouseEvent e)
    {
	xpos = e.getX();
	ypos = e.getY();
    }

    public void mousePressed(MouseEvent e)
    {
	xpos = e.getX();
	ypos = e.getY();
	mou_down = true;
    }

    public void mouseEntered(MouseEvent e)
    {
	xpos = e.getX();
	ypos = e.getY();
	mou_enter = true;
    }

    public void mouseExited(MouseEvent e)
    {
	// Leaving the applet keeps the last position, so xpos and ypos stay where the mouse was last
	// seen inside.
	mou_enter = false;
    }

    public void mouseReleased(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {}
}
