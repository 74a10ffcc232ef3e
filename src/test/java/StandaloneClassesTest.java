/*
 * Exercises Note, RotateFilter, Parse and svFrame outside any applet page. Note is run against an
 * AppletViewer audio clip whose calls Harness logs, and RotateFilter through an AWT image
 * pipeline. Parse is checked on numeric arguments, and svFrame on its handling of a chosen item.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Arrays;
import org.junit.Test;

/** Note, RotateFilter, Parse and svFrame: public pieces that no applet calls. */
public class StandaloneClassesTest {

  @Test
  public void noteLoopsItsClipUntilStopped() throws Exception {
    URL url = new URL("file:/nowhere/tone.au");
    // The clip comes from AppletViewer, so loop and stop appear in the Harness log with the clip's
    // URL.
    Note note = new Note(new AppletViewer().getAudioClip(url));
    int mark = Harness.mark();
    note.play();
    assertTrue(note.isPlaying());
    note.stop();
    assertFalse(note.isPlaying());
    assertEquals(Arrays.asList("loop " + url, "stop " + url), Harness.since(mark));
  }

  @Test
  public void rotateFilterTurnsAQuarterCounterClockwise() throws Exception {
    int[] pixels = {1, 2, 3, 4, 5, 6};
    for (int i = 0; i < pixels.length; i++) {
      // Opaque alpha carries the values unchanged through the grabber's default RGB model; the
      // mask afterwards drops alpha again.
      pixels[i] |= 0xff000000;
    }
    Image turned = Toolkit.getDefaultToolkit().createImage(
        new FilteredImageSource(new MemoryImageSource(3, 2, pixels, 0, 3), new RotateFilter()));
    PixelGrabber grabber = new PixelGrabber(turned, 0, 0, -1, -1, true);
    assertTrue(grabber.grabPixels(5000));
    assertEquals(2, grabber.getWidth());
    assertEquals(3, grabber.getHeight());
    int[] out = (int[]) grabber.getPixels();
    for (int i = 0; i < out.length; i++) {
      out[i] &= 0xffffff;
    }
    // The 3 by 2 input with rows 1 2 3 and 4 5 6 comes out 2 wide and 3 high as rows 3 6, 2 5 and
    // 1 4, so the right column becomes the top row.
    assertArrayEquals(new int[] {3, 6, 2, 5, 1, 4}, out);
  }

  @Test
  public void parseReadsNumericArgumentsAndWantsTheParenthesis() throws Exception {
    assertArrayEquals(new double[] {1.5, 2, -3.25}, Parse.NumericArgs("name(1.5,2,-3.25)"), 0);
    try {
      // Without the opening parenthesis the call must throw ParsingException.
      Parse.NumericArgs("name1.5,2)");
      fail("no ParsingException");
    } catch (ParsingException expected) {
    }
  }

  @Test
  public void svFrameShowsTheChosenItemAndHandsItToItsApplet() {
    Object[] handed = new Object[1];
    // The anonymous applet records what its action receives.
    Applet applet = new Applet() {
      public boolean action(Event e, Object what) {
        handed[0] = what;
        return true;
      }
    };
    svFrame frame = new svFrame(applet);
    frame.setSize(300, 200);
    BufferedImage before = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    frame.paint(before.getGraphics());

    assertTrue(frame.action(new Event(frame, Event.ACTION_EVENT, "Open"), "Open"));
    assertEquals("Open", frame.m_objectSelected);
    assertEquals("Open", handed[0]);
    BufferedImage after = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    frame.paint(after.getGraphics());
    int[] a = before.getRGB(0, 0, 300, 200, null, 0, 300);
    int[] b = after.getRGB(0, 0, 300, 200, null, 0, 300);
    // Differing pixel hashes before and after show that the selected item's text is drawn.
    assertNotEquals("the text changed", Arrays.hashCode(a), Arrays.hashCode(b));
    frame.dispose();
  }
}
