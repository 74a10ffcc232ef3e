import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

/**
 * A window that shows the last menu item chosen and passes each selection on to the parent applet.
 */
class svFrame extends Frame {
    
    Applet m_appletParent;

    MenuBar   m_menubar;
    Object    m_objectSelected;

    public svFrame(Applet appletParent) {

        // Set frame title
        super("Star Veiw");

        // Object for signaling parent applet
        m_appletParent = appletParent;

        // Construct menu bar
        m_menubar = new MenuBar();
        Menu menuFile = new Menu("File");

        menuFile.add(new MenuItem("Open"));
        menuFile.add(new MenuItem("Close"));

        m_menubar.add(menuFile);

        Menu menuEdit = new Menu("Edit");

        menuEdit.add(new MenuItem("Copy"));
        menuEdit.add(new MenuItem("Cut"));
        menuEdit.add(new MenuItem("Paste"));

        m_menubar.add(menuEdit);

        setMenuBar(m_menubar);
    }

/*
** Method will be called when one of the menu buttons is pressed by the user
*/

    public boolean action(Event event, Object object) {

        // Save the selected string for future drawing
        m_objectSelected = object;

        // Repaint to show the selection
        this.repaint();

        // With a null parent the frame works standalone. Returning true marks the event as
        // handled.
        if (m_appletParent != null) {
            m_appletParent.action(event, object);
        }

        return true;
    }

/*
** Update the window... clear the client area and draw the selected
**  menu item centered in it.
*/

    public void paint(Graphics g) {
        String stringSelected = null;

        if (m_objectSelected == null) {
            stringSelected = new String("No menu item selected");
        } else {
            stringSelected = new String("You selected " + m_objectSelected.toString());
        }

        Dimension dimWin = this.size();
        Insets    insFrame = this.insets();

        // The client area excludes the borders and menu bar reported by the insets.
        int nWinWidth  = dimWin.width  - (insFrame.left + insFrame.right);
        int nWinHeight = dimWin.height - (insFrame.top + insFrame.bottom);

        g.setColor(Color.white);
        g.fillRect(insFrame.left, insFrame.top, nWinWidth, nWinHeight);

        g.setColor(Color.black);
        Font font = new Font("Helvetica", Font.PLAIN, 14);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();

        int nXstring = insFrame.left + (nWinWidth - fm.stringWidth(stringSelected)) / 2;
        int nYstring = insFrame.top  + (nWinHeight - fm.getHeight()) / 2;

        g.drawString(stringSelected, nXstring, nYstring);
    }

}
