import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;

/**
 * The notice window of firewks: its label, and a button that hides it, as its close box does.
 */
public class Lware extends Frame {

    Button ok = new Button("OK");

    public Lware(AppletContext context, Label label) {
        setLayout(new BorderLayout());
        add("Center", label);
        add("South", ok);
        pack();
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY || (evt.id == Event.ACTION_EVENT && evt.target == ok)) {
            hide();
            return true;
        }
        return super.handleEvent(evt);
    }
}
