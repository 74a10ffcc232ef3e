/*
 * Opens RMS_RainbowText and compares painted images. With the author param, 32 paints must keep
 * every pixel's white or non-white state while some letter pixel changes colour, and the credit
 * must reach the status. Without the param, red text shows and no rainbow colour does.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class RMS_RainbowTextTest {

  RMS_RainbowText applet;

  @After
  public void closePage() {
    Harness.close(applet);
  }

  @Test
  public void rainbowStripesMoveThroughTheLettersOnly() throws Exception {
    int mark = Harness.mark();
    applet = (RMS_RainbowText) Harness.open("RMS_RainbowText");
    BufferedImage one = Harness.paint(applet);
    for (int i = 0; i < 30; i++) {
      Harness.paint(applet);
    }
    BufferedImage two = Harness.paint(applet);
    int letters = 0;
    boolean moved = false;
    for (int x = 0; x < 320; x++) {
      for (int y = 0; y < 60; y++) {
        // White pixels count as background, and more than 500 others in the 320x60 area must be
        // letters.
        boolean background = one.getRGB(x, y) == Color.white.getRGB();
        assertTrue("the background stays", background == (two.getRGB(x, y) == Color.white.getRGB()));
        if (!background) {
          letters++;
          moved |= one.getRGB(x, y) != two.getRGB(x, y);
        }
      }
    }
    assertTrue(letters > 500);
    assertTrue(moved);
    assertTrue(Harness.since(mark).contains("showStatus RMS_RainbowText.Class By J.Doe"));
  }

  @Test
  public void withoutTheCreditItShowsAuthorNotQuoted() throws Exception {
    applet = (RMS_RainbowText) AppletViewer.open(Harness.variant("RMS_RainbowText", "no-credit.html",
        "<param name=\"author\" value=\"www.textmaker.example\">", ""));
    BufferedImage shown = Harness.paint(applet);
    boolean red = false;
    boolean rainbow = false;
    for (int x = 0; x < 320; x++) {
      for (int y = 0; y < 60; y++) {
        red |= shown.getRGB(x, y) == Color.red.getRGB();
        Color c = new Color(shown.getRGB(x, y));
        // A pixel counts as rainbow when its red and green differ and it is neither pure red nor
        // white, so grey and black never count.
        rainbow |= c.getRed() != c.getGreen() && c.getRGB() != Color.red.getRGB() && c.getRGB() != Color.white.getRGB();
      }
    }
    assertTrue("Author Not Quoted", red);
    assertFalse("no rainbow", rainbow);
  }
}
