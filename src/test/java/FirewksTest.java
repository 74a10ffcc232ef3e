/*
 * Tests parts of the firewks fireworks applet without opening a page: the applet's constructor, a
 * single firewk drawn step by step, and the Lware notice window. frame draws one step into a black
 * 400x300 image and returns its pixels row by row, and each call moves the firework on. launched
 * sets up a firework bursting at (200,100) with a given seed and no sound. The tests check where
 * the lit pixels fall, the one sound played, that a seed repeats its burst, and that the window
 * hides.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import org.junit.Test;

public class FirewksTest {

  @Test
  public void theLicenceStringsStopFirewksInItsConstructor() {
    try {
      // The constructor throws ArrayIndexOutOfBoundsException from decodeString; only that
      // exception passes the test.
      new firewks();
      fail("firewks was created");
    } catch (ArrayIndexOutOfBoundsException emptyKey) {
      assertTrue(Arrays.stream(emptyKey.getStackTrace()).anyMatch(f -> f.getMethodName().equals("decodeString")));
    }
  }

  /** What the firework draws over a black frame of 400x300, and then moves on a step. */
  static int[] frame(firewk f) {
    BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    f.draw(image.getGraphics());
    // Row-major pixels: index y × 400 + x, so x = i % 400 and y = i / 400.
    return image.getRGB(0, 0, 400, 300, null, 0, 400);
  }

  static firewk launched(long seed) {
    firewk f = new firewk(399, 299, 60, 150);
    // setup's 200, 100 and 50 bound the lit pixels below: x within 50 of 200, and y from 100 − 50
    // down to the bottom.
    f.setup(200, 100, 50, seed, null);
    f.launch();
    return f;
  }

  @Test
  public void aFireworkRisesBurstsAroundItsPointAndEnds() throws Exception {
    firewk f = new firewk(399, 299, 60, 150);
    assertTrue("finished until launched", f.finished);
    URL bang = new URL("file:/nowhere/bang.au");
    // A clip from AppletViewer prints "play " and its URL when played, which the mark then reads.
    f.setup(200, 100, 50, 7, new AppletViewer().getAudioClip(bang));
    f.launch();
    assertFalse(f.finished);
    int mark = Harness.mark();
    int frames = 0;
    boolean burst = false;
    // At most 1000 frames, so a firework that never finishes fails the asserts after the loop.
    while (!f.finished && frames++ < 1000) {
      int[] frame = frame(f);
      for (int i = 0; i < frame.length; i++) {
        if ((frame[i] & 0xffffff) != 0) {
          int x = i % 400;
          int y = i / 400;
          assertEquals("on the burst's line", 200, x, 50);
          assertTrue("above the bottom, around the burst", y >= 100 - 50 && y < 300);
          // A lit pixel more than 20 from (200,100) counts as the burst having spread.
          burst |= Math.hypot(x - 200, y - 100) > 20;
        }
      }
    }
    assertTrue("burst into particles", burst);
    assertTrue("finished after its course", f.finished);
    assertEquals(Arrays.asList("play " + bang), Harness.since(mark));
    assertTrue("nothing drawn when finished", Arrays.stream(frame(f)).allMatch(p -> (p & 0xffffff) == 0));
  }

  @Test
  public void theSeedFixesTheBurst() {
    firewk a = launched(42);
    firewk b = launched(42);
    firewk c = launched(43);
    // c is stepped in step with a and b; equal seeds must give identical frames for RISE_STEPS +
    // 10 steps.
    for (int i = 0; i < firewk.RISE_STEPS + 10; i++) {
      frame(c);
      assertArrayEquals(frame(a), frame(b));
    }
    // After those steps, seed 43's frame must differ from seed 42's.
    assertFalse(Arrays.equals(frame(a), frame(c)));
  }

  @Test
  public void theNoticeWindowShowsItsLabelAndHides() throws Exception {
    Label label = new Label("Please register");
    Lware notice = new Lware(new AppletViewer(), label);
    notice.setVisible(true);
    assertTrue(label.isShowing());
    // Component 1 is the OK button; its action hides the window, and so does a window-closing
    // event.
    Button ok = (Button) notice.getComponent(1);
    ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
    assertFalse(notice.isVisible());
    notice.setVisible(true);
    notice.dispatchEvent(new WindowEvent(notice, WindowEvent.WINDOW_CLOSING));
    assertFalse(notice.isVisible());
    notice.dispose();
  }
}
