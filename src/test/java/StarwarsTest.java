/*
 * Checks the starwars applet's text crawl and its link box, dispatching synthetic mouse events
 * while the applet's own loop keeps running. Setup waits until a mouse listener has been added, so
 * that no event is dispatched before one exists. Crawl text is found by scanning for the exact
 * gold colour. The box is found by the dark grey pixel two pixels inside overlink in mainImg.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StarwarsTest {

  static final int GOLD = new Color(255, 215, 0).getRGB();

  starwars applet;

  @Before
  public void openPage() throws Exception {
    applet = (starwars) Harness.open("starwars");
    Harness.waitFor("the main loop", () -> applet.getMouseListeners().length > 0);
  }

  @After
  public void closePage() throws Exception {
    Harness.close(applet);
  }

  void mouse(int id, int x, int y) {
    // Click count is 1 and popup trigger is false. Only the event id and the position vary between
    // calls.
    applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, x, y, 1, false));
  }

  /** The lowest row with crawl text in it, or -1. */
  static int lowestText(BufferedImage frame) {
    // Scans from the bottom row upward, so the first gold pixel found gives the lowest text row.
    for (int y = frame.getHeight() - 1; y >= 0; y--) {
      for (int x = 0; x < frame.getWidth(); x++) {
        if (frame.getRGB(x, y) == GOLD) {
          return y;
        }
      }
    }
    return -1;
  }

  boolean boxShown() {
    BufferedImage shown = (BufferedImage) applet.mainImg;
    return shown.getRGB(applet.overlink.x + 2, applet.overlink.y + 2) == Color.darkGray.getRGB();
  }

  @Test
  public void theCrawlRisesAndStartsAgainAfterTheLastLine() {
    // A separate crawl with its own 400 by 300 image, so its position moves only through the draw
    // calls made here.
    textScroll crawl = new textScroll(applet, applet.mainImg, 400, 300);
    BufferedImage frame = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    crawl.draw(frame.getGraphics());
    int first = lowestText(frame);
    // The first line starts near the bottom, below row 250.
    assertTrue(first > 250);
    for (int i = 0; i < 20; i++) {
      crawl.draw(frame.getGraphics());
    }
    assertTrue("rises", lowestText(frame) < first - 10);
    int draws = 0;
    // Draws until pos returns to 0. The loop stops after 5000 draws, so a crawl that never returns
    // to 0 fails the assertion below instead of hanging.
    while (crawl.pos != 0 && draws++ < 5000) {
      crawl.draw(frame.getGraphics());
    }
    assertEquals("the last line has gone", -1, lowestText(frame));
    crawl.draw(frame.getGraphics());
    // The draw after the wrap must put the lowest text on the same row as the very first draw.
    assertEquals("starts again at the bottom", first, lowestText(frame));
  }

  @Test
  public void theLinkBoxShowsWhileTheMouseIsInsideWithAHandOverIt() throws Exception {
    mouse(MouseEvent.MOUSE_ENTERED, 200, 100);
    Harness.waitFor("the link box", this::boxShown);
    assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
    // Moving into the box must turn the cursor into a hand, and moving back out must restore the
    // arrow.
    mouse(MouseEvent.MOUSE_MOVED, applet.overlink.x + 5, applet.overlink.y + 5);
    Harness.waitFor("the hand", () -> applet.getCursor().getType() == Cursor.HAND_CURSOR);
    mouse(MouseEvent.MOUSE_MOVED, 200, 100);
    Harness.waitFor("the arrow", () -> applet.getCursor().getType() == Cursor.DEFAULT_CURSOR);
    mouse(MouseEvent.MOUSE_EXITED, 200, 400);
    Harness.waitFor("the box to go", () -> !boxShown());
  }

  @Test
  public void aPressOverTheLinkOpensItInTheTarget() throws Exception {
    mouse(MouseEvent.MOUSE_ENTERED, 200, 100);
    int mark = Harness.mark();
    // A press at (20, 20), away from the box, must record nothing while the loop runs more than
    // three further frames of pos.
    mouse(MouseEvent.MOUSE_PRESSED, 20, 20);
    int pos = applet.bufImg.pos;
    Harness.waitFor("a few frames", () -> applet.bufImg.pos > pos + 3);
    assertEquals(0, Harness.since(mark).size());

    mouse(MouseEvent.MOUSE_MOVED, applet.overlink.x + 5, applet.overlink.y + 5);
    mouse(MouseEvent.MOUSE_PRESSED, applet.overlink.x + 5, applet.overlink.y + 5);
    Harness.waitFor("the link", () -> Harness.since(mark).size() > 0);
    assertEquals("showDocument http://www.example.com/episodes.html crawl", Harness.since(mark).get(0));

    int again = Harness.mark();
    Harness.betweenFrames(applet, () -> { // a press and a move on the link, both before the loop looks
      mouse(MouseEvent.MOUSE_PRESSED, applet.overlink.x + 5, applet.overlink.y + 5);
      mouse(MouseEvent.MOUSE_MOVED, applet.overlink.x + 6, applet.overlink.y + 6);
    });
    // The link must open again even though a move on the link followed the press before the loop
    // ran.
    Harness.waitFor("the link again", () -> Harness.since(again).size() > 0);
  }
}
