/*
 * Opens the scroller applet from its page, or from a page variant built by Harness.variant with
 * text swapped in search-and-replacement pairs. It then checks the scroll position, the lines read
 * in, and the fonts and colours drawn into the offscreen image. Tests wait on the applet's own
 * running loop through current rather than stepping it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class ScrollerTest {

  scroller applet;

  @After
  public void closePage() {
    Harness.close(applet);
  }

  /**
   * The applet is also stored in the field, so closePage closes whichever page the test opened
   * last.
   */
  scroller open(String name, String... replacements) throws Exception {
    return applet = (scroller) AppletViewer.open(Harness.variant("scroller", name, replacements));
  }

  @Test
  public void theLinesScrollUpInAnEndlessLoop() throws Exception {
    applet = (scroller) Harness.open("scroller");
    int start = applet.current;
    // On the default page current starts at 120 and falls as the text rises.
    assertEquals("from the bottom", 120, start);
    Harness.waitFor("the text to rise", () -> applet.current < start - 5);
    int[] low = {applet.current};
    // low tracks the smallest current seen so far; the first time current goes back up, the scroll
    // has started over.
    Harness.waitFor("the loop to start over", () -> {
      if (applet.current > low[0]) {
        return true;
      }
      low[0] = applet.current;
      return false;
    });
    // Before starting over, the text had to be almost fully above the top, with its bottom edge
    // under 5.
    assertTrue(low[0] + applet.textHeight < 5);
  }

  @Test
  public void theLinesComeFromTheContentFileOrElseTheLineParams() throws Exception {
    applet = (scroller) Harness.open("scroller");
    assertEquals(5, applet.maxLine);
    assertEquals("Welcome to the scroller", applet.Line[1]);
    Harness.close(applet);
    // Pointing the page at a content file that does not exist makes the applet fall back to the
    // LINE params, which give 3 lines here.
    open("no-content.html", "scroll.txt", "missing.txt");
    assertEquals(3, applet.maxLine);
    assertEquals("These lines show", applet.Line[1]);
  }

  @Test
  public void aDirectionOtherThanZeroScrollsDown() throws Exception {
    // A non-zero DIRECTION starts the text above the view at a negative current, and STARTDELAY 0
    // lets it move at once instead of after the page's 500.
    open("down.html", "\"DIRECTION\" value=\"0\"", "\"DIRECTION\" value=\"1\"", "\"STARTDELAY\" value=\"500\"",
        "\"STARTDELAY\" value=\"0\"");
    int start = applet.current;
    assertTrue(start < 0);
    Harness.waitFor("the text to come down", () -> applet.current > start + 5);
  }

  @Test
  public void leadingDotsBecomeSpacesUnlessFalsespacesIsZero() throws Exception {
    applet = (scroller) Harness.open("scroller");
    assertEquals("   indented by three dots", applet.Line[2]);
    Harness.close(applet);
    open("dots.html", "\"FALSESPACES\" value=\"1\"", "\"FALSESPACES\" value=\"0\"");
    assertEquals("...indented by three dots", applet.Line[2]);
  }

  @Test
  public void coloursAndFontsComeFromTheParams() throws Exception {
    applet = (scroller) Harness.open("scroller");
    assertEquals(new Font("SansSerif", Font.BOLD, 14), applet.outFont[1]);
    assertEquals("per line", new Font("Serif", Font.ITALIC, 18), applet.outFont[3]);
    assertEquals(new Color(240, 240, 224), applet.getBackground());
    BufferedImage text = (BufferedImage) applet.offImage;
    int ink = 0;
    int tile = 0;
    // Over the first textHeight rows and 300 columns, counts pixels in the FG colour and in the
    // tile's colour; the text must cover over 100 pixels and the tile more than half.
    for (int x = 0; x < 300; x++) {
      for (int y = 0; y < applet.textHeight; y++) {
        ink += text.getRGB(x, y) == new Color(0, 64, 128).getRGB() ? 1 : 0;
        tile += text.getRGB(x, y) == new Color(0xf0, 0xf0, 0xe0).getRGB() ? 1 : 0;
      }
    }
    assertTrue("text in FG colour", ink > 100);
    assertTrue("over the tiled BACKGROUND", tile > 300 * applet.textHeight / 2);
  }
}
