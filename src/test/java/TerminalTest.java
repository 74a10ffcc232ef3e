/*
 * Checks the Terminal applet's letter-by-letter typing, its screen reset after ten lines and its
 * mouse-over status text. Most tests build a quick page whose short pauses keep a full cycle
 * brief. Each test opens its own page, and closePage closes it.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Event;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TerminalTest {

  Terminal applet;

  @After
  public void closePage() {
    Harness.close(applet);
  }

  /** A quick page: "hello" with two blinks, then nine one-letter lines without. */
  void openQuick() throws Exception {
    StringBuilder params = new StringBuilder("<param name=\"line1\" value=\"hello\"><param name=\"pause1\" value=\"2\">");
    for (int i = 2; i <= 10; i++) {
      params.append("<param name=\"line" + i + "\" value=\"" + (char) ('a' + i) + "\">");
      params.append("<param name=\"pause" + i + "\" value=\"0\">");
    }
    applet = (Terminal) AppletViewer.open(Harness.page("Terminal", "quick.html",
        "<applet code=\"Terminal.class\" width=\"400\" height=\"230\">" + params
        + "<param name=\"mouseon\" value=\"typing\"></applet>"));
  }

  @Test
  public void aLineIsTypedLetterByLetterThenTheCursorBlinks() throws Exception {
    openQuick();
    List<String> shown = new ArrayList<String>();
    Harness.waitFor("the second line", () -> {
      String text = applet.termText;
      // Records each new termText while line is still 0 and skips repeats, giving the sequence of
      // screens the first line passed through.
      if (applet.line == 0 && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
        shown.add(text);
      }
      return applet.line > 0;
    });
    // A blank screen from before typing starts is dropped, because polling may or may not catch
    // it.
    if (shown.get(0).isEmpty()) {
      shown.remove(0);
    }
    // The underscore cursor shows on alternate letters while typing. After that, pause 2 gives two
    // cursor-and-blank pairs.
    assertEquals(List.of("h_", "he_", "hel", "hell_", "hello", "_", "", "_", ""), shown);
  }

  @Test
  public void afterTenLinesTheScreenClearsAndStartsAgain() throws Exception {
    openQuick();
    Harness.waitFor("the tenth line", () -> applet.line == 9);
    Harness.waitFor("the screen to clear", () -> applet.reset);
    // When the screen clears after the tenth line, down must be 20.
    assertEquals(20, applet.down);
    Harness.waitFor("the first line again", () -> !applet.reset && applet.line == 0);
  }

  @Test
  public void theMouseOverShowsItsStatusText() throws Exception {
    applet = (Terminal) Harness.open("Terminal");
    int mark = Harness.mark();
    applet.handleEvent(new Event(applet, Event.MOUSE_ENTER, null));
    applet.handleEvent(new Event(applet, Event.MOUSE_EXIT, null));
    assertEquals(List.of("showStatus A terminal that types by itself", "showStatus "), Harness.since(mark));
  }
}
