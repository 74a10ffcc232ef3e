/*
 * Tests the crystal fade applet by stepping its frames by hand. open loads a page through
 * AppletViewer, ends the applet's thread between frames, and hides the applet, so only the test's
 * own paint calls advance the fade. center paints one frame into an image of the applet's size and
 * reads the centre pixel. fade repeats that until bCompleted, for at most 300 frames. The colour
 * constants are the background and the two images' centre colours, compared with alpha forced to
 * ff.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class CrystalTest {

  static final int BACK = 0xff202040, ONE = 0xff304060, TWO = 0xff403050;

  crystal applet;

  crystal open(String page) throws Exception {
    applet = (crystal) AppletViewer.open(page);
    // Error is saved so it can be put back once the thread, which fails on the null, has ended.
    String error = applet.Error; // the first thing a frame reads
    Harness.endBetweenFrames((Thread) thread().get(applet), () -> applet.Error = null, () -> applet.Error = error);
    // The field no longer names the ended thread.
    thread().set(applet, null);
    // the test's own paints are the frames: the toolkit paints no hidden applet, which would step the fade
    EventQueue.invokeAndWait(() -> applet.setVisible(false));
    return applet;
  }

  Field thread() throws Exception {
    Field f = crystal.class.getDeclaredField("thCrystal");
    f.setAccessible(true);
    return f;
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  /** One frame of run(): paint draws the next step of the fade. */
  int center() {
    BufferedImage screen = new BufferedImage(applet.Xsize, applet.Ysize, BufferedImage.TYPE_INT_RGB);
    applet.paint(screen.getGraphics());
    // ORing in 0xff000000 sets alpha to ff, so the result matches the opaque constants.
    return screen.getRGB(applet.Xcenter, applet.Ycenter) | 0xff000000;
  }

  /** Frames until the fade is complete, as run() loops; returns the centre's colours. */
  List<Integer> fade() {
    List<Integer> colours = new ArrayList<Integer>();
    // At most 300 frames; stops at the first frame after which bCompleted is set.
    for (int i = 0; i < 300 && !applet.bCompleted; i++) {
      colours.add(center());
    }
    return colours;
  }

  @Test
  public void eachImageFadesInHoldsFadesOutAndTheNextComes() throws Exception {
    open("target/classes/crystal/index.html");
    List<Integer> in = fade();
    assertTrue(applet.bCompleted);
    for (int i = 1; i < in.size(); i++) {
      for (int shift = 0; shift < 24; shift += 8) {
        // Shifts 0, 8 and 16 pick blue, green and red; each may change by at most 1 per frame.
        assertTrue("one step a frame", Math.abs((in.get(i) >> shift & 0xff) - (in.get(i - 1) >> shift & 0xff)) <= 1);
      }
    }
    assertTrue(in.size() > 10);
    assertEquals(ONE, (int) in.get(in.size() - 1));
    assertEquals("the transparent border shows the background", BACK,
        ((BufferedImage) applet.offScreenImage).getRGB(applet.Xcenter - 50, applet.Ycenter - 30) | 0xff000000);
    assertEquals("holds", ONE, center());

    // Toggle starts the fade out, which ends on the background with currentPixels null; the next
    // Toggle moves to image 1 and fades it in.
    applet.Toggle();
    List<Integer> out = fade();
    assertEquals(BACK, (int) out.get(out.size() - 1));
    assertNull(applet.currentPixels);

    applet.Toggle();
    assertEquals("the next image", 1, applet.Index);
    List<Integer> next = fade();
    assertEquals(TWO, (int) next.get(next.size() - 1));
  }

  @Test
  public void randomPicksTheImagesInAnyOrder() throws Exception {
    int[][] picks = new int[2][24];
    // The second page is a copy of the default one with a random=yes parameter added before
    // imagedelay.
    String[] pages = {"target/classes/crystal/index.html",
        Harness.variant("crystal", "random.html", "<param name=\"imagedelay\"", "<param name=\"random\" value=\"yes\"><param name=\"imagedelay\"")};
    for (int p = 0; p < 2; p++) {
      open(pages[p]);
      for (int i = 0; i < 24; i++) {
        // With no current image, as after a full fade out, each Toggle picks the next image.
        applet.currentPixels = null;
        applet.Toggle();
        picks[p][i] = applet.Index;
      }
      Harness.close(applet);
    }
    int[] inTurn = new int[24];
    for (int i = 0; i < 24; i++) {
      // In turn from image 0, three images give 1,2,0,1,2,0 and so on.
      inTurn[i] = (i + 1) % 3;
      assertTrue(picks[1][i] >= 0 && picks[1][i] < 3);
    }
    assertArrayEquals(inTurn, picks[0]);
    // Twenty-four random picks must not match the in-turn order exactly.
    assertFalse(java.util.Arrays.equals(inTurn, picks[1]));
    // Reopened so closePage has an open applet to close.
    open("target/classes/crystal/index.html");
  }

  @Test
  public void theAppletTakesTheBackgroundsSize() throws Exception {
    open("target/classes/crystal/index.html");
    // The applet is resized to the background image, 240 by 160.
    assertEquals(240, applet.getWidth());
    assertEquals(160, applet.getHeight());
  }

  @Test
  public void mouseEnterAlternatesTheCredits() throws Exception {
    open("target/classes/crystal/index.html");
    int mark = Harness.mark();
    // Two entries print two different status lines, one after the other.
    applet.mouseEnter(new Event(applet, Event.MOUSE_ENTER, null), 5, 5);
    applet.mouseEnter(new Event(applet, Event.MOUSE_ENTER, null), 5, 5);
    assertEquals(List.of("showStatus Crystal - Written by Jane Doe - jane.doe@mail.example",
        "showStatus Crystal Home: http://www.crystal-home.example"), Harness.since(mark));
  }

  @Test
  public void withoutImage1OrBackgroundItStopsWithItsErrorText() throws Exception {
    // Each variant drops one parameter line; the first applet is closed before the second is
    // opened.
    open(Harness.variant("crystal", "no-image.html", "<param name=\"image1\" value=\"one.gif\">", ""));
    assertEquals("No image found.", applet.Error);
    Harness.close(applet);
    open(Harness.variant("crystal", "no-background.html", "<param name=\"background\" value=\"back.gif\">", ""));
    assertEquals("No background image found.", applet.Error);
  }
}
