/*
 * Drives the Baby applet through Harness: each test opens its page, waits until loading sets
 * running, then checks painted pixels, the sprite's animation and frame, and the paused flag.
 * paint renders the applet into a 320x320 image on the calling thread, click delivers a mouse
 * press, and framesOf samples the sprite's frames while the applet's own thread moves it on.
 * Harness.waitFor polls each condition every 10 ms for up to 10 seconds. closePage also waits for
 * running before closing, so a test that ends while loading still closes a fully loaded applet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BabyTest {

  /**
   * Replaced before each test by openPage, so no state carries over between tests.
   */
  Baby applet;

  @Before
  public void openPage() throws Exception {
    applet = (Baby) Harness.open("Baby");
  }

  @After
  public void closePage() throws Exception {
    // loadingShowsProgressThenTheBaby checks the applet mid-load, so closing waits here for
    // loading to end first.
    Harness.waitFor("the images to load", () -> applet.running);
    Harness.close(applet);
  }

  BufferedImage paint() {
    // 320x320 holds every pixel the tests read, from (5,300) to (305,185).
    BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
    // Paints directly on the test thread rather than through the event queue as Harness.paint
    // does.
    applet.paint(image.getGraphics());
    return image;
  }

  void running() throws InterruptedException {
    Harness.waitFor("the images to load", () -> applet.running);
  }

  void click(int x, int y) {
    // dispatchEvent runs the applet's handler before returning, so callers can read getAnimation
    // on the next line.
    applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
  }

  /** The frames the sprite shows from now until the animation changes from the one given. */
  List<Integer> framesOf(Animation animation) throws InterruptedException {
    // Keeps a frame only when it differs from the last one kept, so samples 3,3,4,4,5 give
    // [3,4,5].
    List<Integer> frames = new ArrayList<Integer>();
    Harness.waitFor("the animation to end", () -> {
      // Stops as soon as the animation is no longer the given one, so frames of the following
      // animation are not recorded.
      if (applet.baby.getAnimation() != animation) {
        return true;
      }
      int frame = applet.baby.getAnimationFrame();
      if (frames.isEmpty() || frames.get(frames.size() - 1) != frame) {
        frames.add(frame);
      }
      return false;
    });
    return frames;
  }

  @Test
  public void loadingShowsProgressThenTheBaby() throws Exception {
    // More than four images loaded but running still false, so paint shows the loading screen with
    // a partly filled bar.
    Harness.waitFor("some images to load", () -> applet.imagesLoaded > 4);
    BufferedImage loading = paint();
    assertFalse(applet.running);
    assertEquals("load.gif", new Color(0x20, 0x30, 0x50).getRGB(), loading.getRGB(160, 100));
    // The bar's left end is already white while its right end at (305,185) still shows the loading
    // colour.
    assertEquals("progress", Color.white.getRGB(), loading.getRGB(14, 185));
    assertEquals("still to load", new Color(0x20, 0x30, 0x50).getRGB(), loading.getRGB(305, 185));
    running();
    BufferedImage shown = paint();
    assertEquals("buttons", new Color(0x80, 0x80, 0x80).getRGB(), shown.getRGB(30, 20));
    assertEquals("background", Color.black.getRGB(), shown.getRGB(5, 300));
    assertTrue("baby", shown.getRGB(160, 160) != Color.black.getRGB());
  }

  @Test
  public void idleLoopPlaysTheStance() throws Exception {
    running();
    // Starting at frame 0 makes the five collected frames one whole stance, 0,1,2,1,0.
    Harness.waitFor("the stance to start over", () -> applet.baby.getFrame() == 0);
    List<Integer> frames = new ArrayList<Integer>();
    Harness.waitFor("a whole stance", () -> {
      int frame = applet.baby.getAnimationFrame();
      if (frames.isEmpty() || frames.get(frames.size() - 1) != frame) {
        frames.add(frame);
      }
      // Adjacent duplicates are dropped as in framesOf, so five entries mean five changes of
      // frame.
      return frames.size() == 5;
    });
    assertEquals(List.of(0, 1, 2, 1, 0), frames);
  }

  @Test
  public void eachButtonPlaysItsAnimationOnceThenIdleReturns() throws Exception {
    running();
    // Indexed by button number; frames holds, for the same index, the set of sprite frames that
    // animation shows.
    Animation[] animations = {Animation.ANIM_CLAPLEFT, Animation.ANIM_CLAPRIGHT, Animation.ANIM_TRAVOLTA1,
        Animation.ANIM_TRAVOLTA2, Animation.ANIM_TWIST, Animation.ANIM_TURN, Animation.ANIM_TRAVOLTA3};
    int[][] frames = {{3, 4, 5}, {6, 7, 8}, {1, 22}, {1, 21}, {9, 10, 11, 12}, {13, 14, 15, 16, 17, 18, 19, 20},
        {23, 24, 25, 26}};
    for (int button = 0; button < 7; button++) {
      // Buttons sit 40 pixels apart on the row y=20, from x=40 for button 0 to x=280 for button 6.
      click(40 + 40 * button, 20);
      // The click only queues the button's index; it becomes -1 again once the sprite has switched
      // to the queued animation.
      assertEquals(button, applet.getAnimation());
      Animation queued = animations[button];
      Harness.waitFor("the queued animation", () -> applet.baby.getAnimation() == queued);
      assertEquals(-1, applet.getAnimation());
      // Compared as sets, so the order and repeats of frames within an animation are not checked.
      TreeSet<Integer> shown = new TreeSet<Integer>(framesOf(queued));
      TreeSet<Integer> expected = new TreeSet<Integer>();
      for (int frame : frames[button]) {
        expected.add(frame);
      }
      assertEquals("button " + button, expected, shown);
      // framesOf returned because the animation changed, and the change must be back to the idle
      // stance.
      assertSame(Animation.ANIM_DEFAULT, applet.baby.getAnimation());
    }
  }

  @Test
  public void stopPausesAndAClickOrKeyResumes() throws Exception {
    running();
    // stop sets paused, and a paused paint leaves the centre black with no sprite.
    applet.stop();
    assertTrue(applet.paused);
    BufferedImage paused = paint();
    assertEquals("no baby while paused", Color.black.getRGB(), paused.getRGB(160, 160));

    // Any key press resumes; the frame changing afterwards shows the loop runs again.
    applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    assertFalse(applet.paused);
    int frame = applet.baby.getFrame();
    Harness.waitFor("the dance to go on", () -> applet.baby.getFrame() != frame);

    applet.stop();
    // A click while paused also resumes; this one lies below the button row, so nothing is queued.
    click(200, 200);
    assertFalse(applet.paused);
    assertEquals(-1, applet.getAnimation());

    applet.stop();
    applet.start();
    // Counts live threads with Baby.run on their stack: stop followed by start must leave exactly
    // one loop.
    assertEquals("one loop after a restart", 1, Thread.getAllStackTraces().values().stream()
        .filter(stack -> Arrays.stream(stack).anyMatch(at -> at.getClassName().equals("Baby") && at.getMethodName().equals("run")))
        .count());
  }
}
