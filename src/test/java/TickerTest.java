/*
 * Checks the ticker applet's scrolling in both directions and its click-through links. The tests
 * read and set current and xpos while the applet runs; current counts messages from 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TickerTest {

  ticker applet;

  @After
  public void closePage() {
    Harness.close(applet);
  }

  @Test
  public void theMessagesScrollRightToLeftOneAfterAnother() throws Exception {
    applet = (ticker) Harness.open("ticker");
    Harness.waitFor("the first message to move left", () -> applet.current == 1 && applet.xpos < 380);
    // Moves the first message to 3 pixels short of -len[1], so the switch to the second message
    // follows within a few steps.
    applet.xpos = -applet.len[1] + 3;
    Harness.waitFor("the second message", () -> applet.current == 2);
    assertTrue("comes in from the right", applet.xpos > 380);
    int x = applet.xpos;
    Harness.waitFor("it to move left", () -> applet.xpos < x);
  }

  @Test
  public void directionOneScrollsLeftToRight() throws Exception {
    applet = (ticker) AppletViewer.open(Harness.variant("ticker", "right.html",
        "\"DIRECTION\" value=\"0\"", "\"DIRECTION\" value=\"1\""));
    Harness.waitFor("the message to come in from the left", () -> applet.xpos > -applet.len[1] + 5);
    int x = applet.xpos;
    Harness.waitFor("it to move right", () -> applet.xpos > x);
  }

  @Test
  public void aClickOnALinkedMessageShowsItsUrlInTheTarget() throws Exception {
    applet = (ticker) Harness.open("ticker");
    int mark = Harness.mark();
    for (int message = 1; message <= 3; message++) {
      // Each message is placed at x = 100 and clicked at x = 150. Three clicks must give only two
      // showDocument lines, so one of the three messages has no link. The second link resolves
      // news.html against the page's own address.
      applet.current = message;
      applet.xpos = 100;
      applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 150, 15);
    }
    assertEquals(List.of("showDocument http://www.example.com/ _blank",
        "showDocument " + applet.getDocumentBase().toString().replace("index.html", "news.html") + " _blank"),
        Harness.since(mark));
  }
}
