/*
 * Writes a 200x150 photo of four solid quarters and opens RMS_Treacle on it with a chosen
 * direction and shorter limit and pause values. The test then polls the applet's winScratch image.
 * seenAt records the quarter colours a probe point shows until it shows the photo's own, so their
 * order tells which side the reveal comes from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

public class RMS_TreacleTest {

  static final int TOP_LEFT = Color.red.getRGB(), TOP_RIGHT = Color.green.getRGB();
  static final int BOTTOM_LEFT = Color.blue.getRGB(), BOTTOM_RIGHT = Color.yellow.getRGB();

  RMS_Treacle applet;

  @After
  public void closePage() {
    if (applet != null) {
      Harness.close(applet);
    }
  }

  /** Opens a page with a photo of four coloured quarters, so that a reveal can be seen. */
  void open(int direction) throws Exception {
    BufferedImage photo = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
    int[] quarters = {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT};
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 150; y++) {
        // x below 100 picks index 0 or 1 and y of 75 or more adds 2; (150, 120) gives 1 + 2 = 3,
        // the bottom right.
        photo.setRGB(x, y, quarters[(x < 100 ? 0 : 1) + (y < 75 ? 0 : 2)]);
      }
    }
    ImageIO.write(photo, "png", new File("target/classes/RMS_Treacle/quarters.png"));
    applet = (RMS_Treacle) AppletViewer.open(Harness.variant("RMS_Treacle", "reveal.html",
        "photo.gif", "quarters.png", "\"direction\" value=\"1\"", "\"direction\" value=\"" + direction + "\"",
        "\"limit\" value=\"10\"", "\"limit\" value=\"2\"", "\"pausedelay\" value=\"100\"", "\"pausedelay\" value=\"30\""));
    // Probing begins only after loaded is set.
    Harness.waitFor("the photo to be sliced", () -> applet.loaded);
  }

  int at(int x, int y) {
    return ((BufferedImage) applet.winScratch).getRGB(x, y);
  }

  /** The colours the probe shows, in turn, until it shows the photo's own. */
  List<Integer> seenAt(int x, int y, int own) throws Exception {
    List<Integer> seen = new ArrayList<Integer>();
    Harness.waitFor("the photo at " + x + "," + y, () -> {
      int c = at(x, y);
      // Only quarter colours are kept, and a repeat of the last one is skipped, so the list is the
      // sequence of changes.
      if ((c == TOP_LEFT || c == TOP_RIGHT || c == BOTTOM_LEFT || c == BOTTOM_RIGHT)
          && (seen.isEmpty() || seen.get(seen.size() - 1) != c)) {
        seen.add(c);
      }
      return c == own;
    });
    return seen;
  }

  @Test
  public void thePhotoIsRevealedFromTheSideTheDirectionNamesThenAgain() throws Exception {
    // direction, a probe on the far side, the photo's colour there, the near side's colour there
    int[][] cases = {{1, 150, 30, TOP_RIGHT, TOP_LEFT}, {2, 50, 30, TOP_LEFT, BOTTOM_LEFT},
        {3, 50, 30, TOP_LEFT, TOP_RIGHT}, {4, 50, 120, BOTTOM_LEFT, TOP_LEFT}};
    for (int[] c : cases) {
      open(c[0]);
      // Direction 1 probed at (150, 30) must show TOP_LEFT first, then its own TOP_RIGHT. After
      // the whole photo is up, the probe's return to the near colour shows the reveal starting
      // again.
      assertEquals("direction " + c[0] + " starts from its side", List.of(c[4], c[3]), seenAt(c[1], c[2], c[3]));
      Harness.waitFor("the whole photo", () -> at(50, 30) == TOP_LEFT && at(150, 30) == TOP_RIGHT
          && at(50, 120) == BOTTOM_LEFT && at(150, 120) == BOTTOM_RIGHT);
      Harness.waitFor("the reveal to start again", () -> at(c[1], c[2]) == c[4]);
      Harness.close(applet);
    }

    open(1);
    // With loaded cleared, a paint gives the loading screen, whose black text lies between x 10
    // and 99 at y 16; the flag is then set back.
    applet.loaded = false;
    BufferedImage loading = Harness.paint(applet);
    applet.loaded = true;
    boolean text = false;
    for (int x = 10; x < 100; x++) {
      text |= loading.getRGB(x, 16) == Color.black.getRGB();
    }
    assertTrue("Loading Image...", text);
  }
}
