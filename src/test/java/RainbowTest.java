/*
 * Drives the Rainbow applet opened through Harness. One test expects its frame loop to stop at
 * frame 0 and leave a blank, single-colour picture. Two tests call mouseDown and paintBuffer
 * directly on the instance, and the last checks ColorFilter's palette rotation on its own.
 * openPage gives each test a fresh applet and closePage closes it, so field changes such as xw or
 * textI do not carry from one test to the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RainbowTest {

  Rainbow applet;

  @Before
  public void openPage() throws Exception {
    applet = (Rainbow) Harness.open("Rainbow");
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  /**
   * Scans the half-open box [x0, x1) by [y0, y1) and returns at the first pixel whose packed RGB
   * equals the colour's exactly; an empty box gives false.
   */
  static boolean has(BufferedImage image, int x0, int y0, int x1, int y1, Color color) {
    for (int x = x0; x < x1; x++) {
      for (int y = y0; y < y1; y++) {
        if (image.getRGB(x, y) == color.getRGB()) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void thePagesCreditFailsTheAuthorCheckAndNothingIsDrawn() throws Exception {
    // xw at 0 is the state the failed credit check leaves.
    assertEquals(0, applet.xw);
    Thread frames = applet.thread;
    // The thread is read into a local first, so the wait polls the thread the applet started.
    Harness.waitFor("the frame loop to end at its first frame", () -> !frames.isAlive());
    assertEquals(0, applet.step);
    BufferedImage shown = Harness.paint(applet);
    int first = shown.getRGB(0, 0);
    assertFalse(has(shown, 0, 0, 400, 200, applet.colorSky));
    // Sampling every 7th pixel against the top-left one checks that the 400 by 200 area is one
    // flat colour.
    for (int x = 0; x < 400; x += 7) {
      for (int y = 0; y < 200; y += 7) {
        assertEquals(first, shown.getRGB(x, y));
      }
    }
  }

  @Test
  public void aClickShowsTheCaptionsUrlOrTheDefault() {
    int mark = Harness.mark();
    // The first click, at caption 0, must log the caption's own address and the second, with textI
    // at 1, the default one, in that order.
    applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 10, 10);
    applet.textI = 1;
    applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 10, 10);
    assertEquals(java.util.List.of("showDocument http://www.example.com/rainbow.html",
        "showDocument http://www.example.com/"), Harness.since(mark));
  }

  @Test
  public void behindTheCheckTheCurrentCaptionIsDrawnOnItsLines() throws Exception {
    // Waiting for the loop to end keeps it from drawing or changing state while the test paints
    // its own buffer.
    Harness.waitFor("the frame loop to end", () -> !applet.thread.isAlive());
    applet.xw = 400; // what a passing credit would leave
    BufferedImage frame = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
    applet.paintBuffer(frame.getGraphics());
    int y = applet.yText[0][0];
    assertTrue("Over the rainbow", has(frame, 0, y - 15, 400, y, Color.white));
    // No white may appear above y - 30, so only the first caption's single line is drawn.
    assertFalse(has(frame, 0, 0, 400, y - 30, Color.white));

    applet.textI = 1;
    applet.paintBuffer(frame.getGraphics());
    assertTrue("Somewhere", has(frame, 0, applet.yText[0][1] - 15, 400, applet.yText[0][1], Color.white));
    assertTrue("way up high", has(frame, 0, applet.yText[1][1] - 15, 400, applet.yText[1][1], Color.white));
    // The gap between the two lines of caption 1 must hold no white.
    assertFalse(has(frame, 0, applet.yText[0][1], 400, applet.yText[1][1] - 25, Color.white));
  }

  @Test
  public void colorFilterTurnsThePaletteButNotItsTransparentEnd() {
    byte[] values = {0, 10, 20, 30, 40, 50, 60};
    byte[] alpha = {-1, -1, -1, -1, -1, -1, 0};
    IndexColorModel palette = new IndexColorModel(8, 7, values, values, values, alpha);
    ColorFilter filter = new ColorFilter(0, 6);
    filter.cycle(2);
    byte[] reds = new byte[7];
    IndexColorModel turned = filter.filterIndexColorModel(palette);
    turned.getReds(reds);
    // cycle(2) on ColorFilter(0, 6) turns entries 0 to 5 by two places, so entry 0 takes 20 from
    // entry 2; entry 6, the transparent one, keeps 60 and alpha 0.
    assertArrayEquals(new byte[] {20, 30, 40, 50, 0, 10, 60}, reds);
    assertEquals(0, turned.getAlpha(6));
    filter.cycle(5);
    filter.filterIndexColorModel(palette).getReds(reds);
    // A further cycle(5) adds up to a shift of 2 + 5 = 7, which wraps to 1 in a six-entry cycle,
    // so entry 0 takes 10.
    assertArrayEquals("the step wraps at the cycle length", new byte[] {10, 20, 30, 40, 50, 0, 60}, reds);
    ColorFilter middle = new ColorFilter(2, 3);
    middle.cycle(1);
    middle.filterIndexColorModel(palette).getReds(reds);
    // With ColorFilter(2, 3) and one step, only entries 2 to 4 turn: 20, 30, 40 become 30, 40, 20.
    assertArrayEquals("only the cycle's own range turns", new byte[] {0, 10, 30, 40, 20, 50, 60}, reds);
  }
}
