/*
 * Tests ClrDrawApplet through what the real screen shows, captured by Harness.screen with a Robot,
 * because the line is drawn on the applet's screen graphics. openPage waits until the wall colour
 * appears at (200,150). drawGreenLine picks Green in the Choice, presses the mouse, and drags
 * until a green line shows. Other tests then check the line's thickness, the Clear button, and the
 * hidden spot's sound and status.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClrDrawAppletTest {

  /**
   * Colour of the wall background, read as nothing drawn here.
   */
  static final int WALL = new Color(0x8b, 0x3a, 0x2a).getRGB();

  ClrDrawApplet applet;

  @Before
  public void openPage() throws Exception {
    applet = (ClrDrawApplet) Harness.open("ClrDrawApplet");
    Harness.waitFor("the wall", () -> Harness.screen(applet).getRGB(200, 150) == WALL);
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  void mouse(int id, int x, int y) {
    // dispatchEvent runs the handler synchronously, so the applet's colour can be asserted right
    // after a press.
    applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, x, y, 1, false));
  }

  void drawGreenLine() throws Exception {
    ((Choice) applet.getComponent(0)).select("Green");
    mouse(MouseEvent.MOUSE_PRESSED, 50, 100);
    assertEquals(Color.green, applet.color);
    // drawn straight on the screen: a late expose may paint the wall over it, so drag again
    Harness.waitFor("the line", () -> {
      // Each poll repeats the move and drag, then checks (100,102), the bottom row of the line.
      mouse(MouseEvent.MOUSE_MOVED, 50, 100);
      mouse(MouseEvent.MOUSE_DRAGGED, 150, 100);
      return Harness.screen(applet).getRGB(100, 102) == Color.green.getRGB();
    });
  }

  @Test
  public void aDragDrawsAThreePixelLineInTheChosenColour() throws Exception {
    drawGreenLine();
    // Rows 100 to 102 are green while 99 and 103 stay wall: the line is three pixels thick,
    // starting at the drag's y and going down.
    for (int y = 100; y <= 102; y++) {
      assertEquals(Color.green.getRGB(), Harness.screen(applet).getRGB(100, y));
    }
    assertEquals(WALL, Harness.screen(applet).getRGB(100, 103));
    assertEquals(WALL, Harness.screen(applet).getRGB(100, 99));
  }

  @Test
  public void clearRedrawsTheWall() throws Exception {
    drawGreenLine();
    Button clear = (Button) applet.getComponent(1);
    // action must report the Clear event as handled; the wall is then redrawn over the line.
    assertTrue(applet.action(new Event(clear, Event.ACTION_EVENT, "Clear"), "Clear"));
    Harness.waitFor("the wall over the line", () -> Harness.screen(applet).getRGB(100, 101) == WALL);
  }

  @Test
  public void theHiddenSpotPlaysASoundAndShowsAStatus() throws Exception {
    int mark = Harness.mark();
    // A press at (100,200) prints nothing; only the press at (300,250) prints the play line and
    // then the status line.
    mouse(MouseEvent.MOUSE_PRESSED, 100, 200);
    assertEquals(0, Harness.since(mark).size());
    mouse(MouseEvent.MOUSE_PRESSED, 300, 250);
    // The played clip's URL is the page's base with index.html replaced by dont.au.
    assertEquals(applet.getDocumentBase().toString().replace("index.html", "dont.au"),
        Harness.since(mark).get(0).substring("play ".length()));
    assertEquals("showStatus Wanda WUZ here!", Harness.since(mark).get(1));
  }
}
