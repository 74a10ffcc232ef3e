/*
 * Checks the stars applet's layered drawing, its star set and the status text shown on mouse
 * enter, opening the page before each test and closing it after. Setup ends the animation thread,
 * so frames come only from the test's own paints through frame(). frame() returns a 400 by 200
 * row-major pixel array, and pixels are compared exactly against the four scene colours below.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StarsTest {

  /**
   * Expected RGB values of the sky, moon, floor and overlay. The comparisons are exact, so a
   * change to a scene colour must be copied here.
   */
  static final int SKY = new Color(0x0a, 0x0a, 0x30).getRGB();
  static final int MOON = new Color(0xf0, 0xf0, 0xc0).getRGB();
  static final int FLOOR = new Color(0x10, 0x30, 0x10).getRGB();
  static final int OVERLAY = new Color(0x30, 0x20, 0x10).getRGB();

  stars applet;

  @Before
  public void openPage() throws Exception {
    applet = (stars) Harness.open("stars");
    Graphics offscreen = applet.OsGraphics; // the first thing a frame needs
    // Passes one action that nulls OsGraphics and one that puts the saved buffer back, so the
    // test's own paints still have an offscreen buffer once the thread has ended.
    Harness.endBetweenFrames(applet.thStars, () -> applet.OsGraphics = null, () -> applet.OsGraphics = offscreen);
    applet.thStars = null;
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  /** A frame as paint draws it, painted on the event thread, where no toolkit repaint can step in. */
  int[] frame() throws Exception {
    // Pixel (x, y) sits at index y * 400 + x, the indexing every test below uses.
    return Harness.paint(applet).getRGB(0, 0, 400, 200, null, 0, 400);
  }

  @Test
  public void theSceneIsDrawnBackToFront() throws Exception {
    applet.Moon.setLocation(100, 40); // clear of the floor and the overlay, which may cover the page's moon
    int[] frame = frame();
    int sky = 0;
    // Rows 0 to 169 are the area above the horizon. At least 61200 of its 68000 pixels (9 / 10)
    // must be exact sky, which leaves room for the stars and the moon.
    for (int i = 0; i < 400 * 170; i++) {
      sky += frame[i] == SKY ? 1 : 0;
    }
    assertTrue("mostly sky above the horizon", sky > 400 * 170 * 9 / 10);
    // Sampled 15 pixels right of and below the moon's location, so the point falls inside the
    // disc.
    assertEquals("moon over the stars", MOON, frame[(applet.Moon.y + 15) * 400 + applet.Moon.x + 15]);
    for (int x = 0; x < 260; x++) {
      // Row 185 lies below the horizon, and its first 260 columns must be pure floor. Column 300
      // at rows 175 and 150 must show the overlay on top.
      assertEquals("floor over everything below the horizon", FLOOR, frame[185 * 400 + x]);
    }
    assertEquals("overlay over the floor", OVERLAY, frame[175 * 400 + 300]);
    assertEquals(OVERLAY, frame[150 * 400 + 300]);
  }

  @Test
  public void theStarsTwinkle() throws Exception {
    int[] one = frame();
    int[] two = frame();
    boolean changed = false;
    for (int i = 0; i < one.length; i++) {
      if (one[i] != two[i]) {
        changed = true;
        // Each changed pixel must be sky in at least one of the two frames, so only star pixels
        // may differ between paints.
        assertTrue("only stars change", one[i] != SKY || two[i] != SKY);
      }
    }
    assertTrue(changed);
    assertFalse(Arrays.equals(one, two));
  }

  @Test
  public void theParamsCountBigAndSmallStarsAllAboveTheHorizon() {
    assertEquals(46, applet.aryStars.length);
    int big = 0;
    for (star s : applet.aryStars) {
      big += s instanceof bigstar ? 1 : 0;
      // Each star's y must be less than 170 (200 - 30), the horizon row used above.
      assertTrue(s.p.y < 200 - 30);
    }
    assertEquals(6, big);
  }

  @Test
  public void mouseEnterAlternatesTheCredits() {
    int mark = Harness.mark();
    for (int i = 0; i < 3; i++) {
      // Three enters alternate between the two status lines, so the third repeats the first.
      applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
    }
    assertEquals(Arrays.asList("showStatus Stars - Written by Alex Sample - author@mail.example",
        "showStatus Stars Home: http://stars-home.example/",
        "showStatus Stars - Written by Alex Sample - author@mail.example"), Harness.since(mark));
  }
}
