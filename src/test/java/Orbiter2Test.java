/*
 * Tests the Orbiter2 applet, which traces a band of pixels around a planet and moves a texture
 * along it. Each test opens a page, either the default or a Harness.variant with some text
 * replaced, and waits for m_bInitialized. Most tests then end the animation thread between frames
 * so the scene holds still. frame() renders one band image directly through the private overlay
 * method at a chosen texture offset, so offsets can be compared. backFacePixels gives the screen
 * indices of band pixels marked as back face. A last test checks o2Matrix rotations on o2Vector.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

public class Orbiter2Test {

  static final int PLANET = new Color(0x30, 0x60, 0xc0).getRGB();
  static final int SPACE = new Color(0x00, 0x00, 0x18).getRGB();

  Orbiter2 applet;

  /**
   * Ends the thread first if it still runs, then closes; theBackFaceIsHidden calls this mid-test
   * to retire the first page before opening a second.
   */
  @After
  public void closePage() throws Exception {
    if (applet != null) {
      if (applet.m_threadAnim != null) {
        endAnimation();
      }
      Harness.close(applet);
    }
  }

  Orbiter2 open(String page) throws Exception {
    applet = (Orbiter2) AppletViewer.open(page);
    Harness.waitFor("the band to be traced", () -> applet.m_bInitialized);
    return applet;
  }

  /**
   * Harness.endBetweenFrames gets the thread plus two actions, one clearing m_imageBuffer and one
   * putting the saved reference back, and the thread field is then cleared.
   */
  void endAnimation() throws Exception {
    Image buffer = applet.m_imageBuffer; // the first thing a frame needs
    Harness.endBetweenFrames(applet.m_threadAnim, () -> applet.m_imageBuffer = null, () -> applet.m_imageBuffer = buffer);
    applet.m_threadAnim = null;
  }

  /** A frame of the band's area as run() draws it, turned by the given texture offset. */
  int[] frame(int offset) throws Exception {
    // The method is looked up by its full parameter list and opened with setAccessible because it
    // cannot be called directly.
    Method overlay = Orbiter2.class.getDeclaredMethod("drawImageOverlay", Graphics.class, int.class, int.class,
        o2Pixel[].class, int[].class, int.class, int.class, int.class, int.class);
    overlay.setAccessible(true);
    // The image is the band area's size and starts as the cropped background, which the overlay
    // then draws over with the given offset.
    BufferedImage image = new BufferedImage(applet.m_nOverWidth, applet.m_nOverHeight, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.drawImage(applet.m_imageBackCrop, 0, 0, null);
    overlay.invoke(applet, g, offset, applet.m_nOverPixels, applet.m_pixelDataOver, applet.m_nPixelMapOver,
        applet.m_nOverX, applet.m_nOverY, applet.m_nOverWidth, applet.m_nOverHeight);
    // The pixels come back as one row-major int array, so two frames compare with Arrays.equals.
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  /**
   * Each m_ndxOut is a row-major index in the 400-pixel-wide scene, as the tests decode it with
   * ndx % 400 and ndx / 400.
   */
  Set<Integer> backFacePixels() {
    Set<Integer> back = new HashSet<Integer>();
    for (int i = 0; i < applet.m_nOverPixels; i++) {
      if (applet.m_pixelDataOver[i].m_bBack) {
        back.add(applet.m_pixelDataOver[i].m_ndxOut);
      }
    }
    return back;
  }

  @Test
  public void loadingScreenThenTheSceneWithTheBand() throws Exception {
    Orbiter2 loading = new Orbiter2();
    loading.setSize(400, 200);
    BufferedImage screen = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
    // An applet that is neither initialised nor started paints its loading screen, with yellow
    // title pixels somewhere along y 60 between x 150 and 249.
    loading.paint(screen.getGraphics());
    boolean title = false;
    for (int x = 150; x < 250; x++) {
      title |= screen.getRGB(x, 60) == Color.yellow.getRGB();
    }
    assertTrue("Orbiter2 is now loading", title);

    open("target/classes/Orbiter2/index.html");
    // The thread is ended first so no frame changes the scene while it is checked.
    endAnimation();
    BufferedImage scene = Harness.paint(applet);
    assertEquals("background tile", SPACE, scene.getRGB(3, 3));
    assertEquals("planet", PLANET, scene.getRGB(200, 100));
    assertTrue(applet.m_nOverPixels > 1000);
    // Texture pixels equal to opaque white are counted; more than 100 of them show the string was
    // drawn into the texture.
    long text = Arrays.stream(applet.m_nTexturePixel).filter(p -> p == 0xffffffff).count();
    assertTrue("the string rendered as the texture", text > 100);
  }

  @Test
  public void theBandTurns() throws Exception {
    open("target/classes/Orbiter2/index.html");
    endAnimation();
    // A quarter-width offset moves the band, while a full texture width wraps back to the frame at
    // offset 0.
    assertFalse(Arrays.equals(frame(0), frame(applet.m_nTextureWidth / 4)));
    assertArrayEquals(frame(0), frame(applet.m_nTextureWidth));
  }

  @Test
  public void aNegativeRpmTurnsTheBandBackward() throws Exception {
    open(Harness.variant("Orbiter2", "backward.html", "value=\"6\"", "value=\"-6\""));
    Harness.waitFor("the band to turn", () -> applet.m_dAnglePixels != 0);
    // The angle, in texture pixels, is still found between 0 and the texture width, not below
    // zero.
    assertTrue(applet.m_dAnglePixels > 0 && applet.m_dAnglePixels < applet.m_nTextureWidth);
  }

  @Test
  public void aTransparentOrbitImageLooksTheSameAllRound() throws Exception {
    // A 200x10 ARGB image starts fully transparent, so only its right half becomes opaque white;
    // it is used as the orbit image.
    BufferedImage orbit = new BufferedImage(200, 10, BufferedImage.TYPE_INT_ARGB);
    for (int x = 100; x < 200; x++) {
      for (int y = 0; y < 10; y++) {
        orbit.setRGB(x, y, 0xffffffff);
      }
    }
    ImageIO.write(orbit, "png", new File("target/classes/Orbiter2/half-clear.png"));
    open(Harness.variant("Orbiter2", "image.html", "<param name=\"string\"", "<param name=\"orbitImage\" value=\"half-clear.png\"><param name=\"string\""));
    endAnimation();
    assertArrayEquals(frame(0), frame(applet.m_nTextureWidth));
  }

  @Test
  public void aBackgroundThatFailsToLoadLeavesTheBackgroundColour() throws Exception {
    // The variant points the background at a missing file and changes a 000000 value to 000040;
    // the corner pixel must then show that colour.
    open(Harness.variant("Orbiter2", "no-background.html", "space.gif", "missing.gif", "value=\"000000\"", "value=\"000040\""));
    endAnimation();
    assertEquals(new Color(0, 0, 0x40).getRGB(), Harness.paint(applet).getRGB(3, 3));
  }

  @Test
  public void theBackFaceIsHiddenOnlyWhereThePlanetIsOpaque() throws Exception {
    // The first page drops the planet param. Indices marked back face there but not with the
    // planet are the ones the planet hides, and every one of them must paint planet colour. At
    // least one back pixel left with the planet must still show space.
    open(Harness.variant("Orbiter2", "no-planet.html", "<param name=\"planet\" value=\"planet.gif\">", ""));
    Set<Integer> withoutPlanet = backFacePixels();
    closePage();
    open("target/classes/Orbiter2/index.html");
    Set<Integer> withPlanet = backFacePixels();
    Set<Integer> hidden = new HashSet<Integer>(withoutPlanet);
    hidden.removeAll(withPlanet);
    assertFalse(hidden.isEmpty());
    BufferedImage scene = Harness.paint(applet);
    for (int ndx : hidden) {
      assertEquals("hidden only on the planet", PLANET, scene.getRGB(ndx % 400, ndx / 400));
    }
    assertTrue("shown around it", withPlanet.stream().anyMatch(ndx -> scene.getRGB(ndx % 400, ndx / 400) == SPACE));
  }

  @Test
  public void polychromeFrontAndTransparentBack() throws Exception {
    // The variant sets polychrome for one colour and transparent for the other. Color mode is then
    // on and no pixel is marked back face. Offsets in steps of 40 are tried until a frame shows
    // the texture's white.
    open(Harness.variant("Orbiter2", "colors.html", "value=\"ffff00\"", "value=\"polychrome\"", "value=\"ff0000\"", "value=\"transparent\""));
    endAnimation();
    assertTrue(applet.m_bColorMode);
    assertTrue("no back face", backFacePixels().isEmpty());
    boolean textColors = false;
    for (int offset = 0; offset < applet.m_nTextureWidth && !textColors; offset += 40) {
      textColors = Arrays.stream(frame(offset)).anyMatch(p -> p == 0xffffffff);
    }
    assertTrue("the front face shows the texture's own white", textColors);
  }

  @Test
  public void theRolloverGoesToTheStatus() throws Exception {
    // The mark is taken before opening because the status text is set during start-up.
    int mark = Harness.mark();
    open("target/classes/Orbiter2/index.html");
    assertTrue(Harness.since(mark).contains("showStatus Text orbiting a planet"));
  }

  @Test
  public void aClickStopsTheBandAndShowsTheUrl() throws Exception {
    open("target/classes/Orbiter2/index.html");
    Thread animation = applet.m_threadAnim;
    int mark = Harness.mark();
    // The click is sent between frames; it clears m_threadAnim, the old thread ends within 5
    // seconds, and exactly one showDocument with target _self is recorded.
    Harness.betweenFrames(applet, () -> applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 200, 100));
    assertNull(applet.m_threadAnim);
    animation.join(5000);
    assertFalse(animation.isAlive());
    assertEquals(List.of("showDocument http://www.example.com/orbiter.html _self"), Harness.since(mark));
  }

  @Test
  public void matricesTurnVectorsInPlace() {
    o2Vector v = new o2Vector(1, 2, 3);
    v.transform(new o2Matrix());
    assertVector(1, 2, 3, v);

    o2Matrix quarterZ = new o2Matrix();
    quarterZ.rotateWorld(0, 0, Math.PI / 2);
    v.transform(quarterZ);
    assertVector(-2, 1, 3, v);

    o2Matrix quarterX = new o2Matrix();
    quarterX.rotateWorld(Math.PI / 2, 0, 0);
    o2Vector up = new o2Vector(0, 1, 0);
    up.transform(quarterX);
    assertVector(0, 0, 1, up);

    o2Matrix quarterY = new o2Matrix();
    quarterY.rotateWorld(0, Math.PI / 2, 0);
    o2Vector z = new o2Vector(0, 0, 1);
    z.transform(quarterY);
    assertVector(1, 0, 0, z);

    o2Matrix xThenZ = new o2Matrix();
    xThenZ.rotateWorld(Math.PI / 2, 0, 0);
    // The copy keeps only the x turn, while the original gets a z turn on top. The x turn takes
    // (0, 0, 1) to (0, -1, 0), and the z turn then takes that to (1, 0, 0).
    o2Matrix copy = new o2Matrix(xThenZ);
    xThenZ.rotateWorld(0, 0, Math.PI / 2);
    o2Vector w = new o2Vector(0, 0, 1);
    w.transform(xThenZ);
    assertVector(1, 0, 0, w);

    o2Vector c = new o2Vector(0, 0, 1);
    c.transform(copy);
    assertVector(0, -1, 0, c);
  }

  static void assertVector(double x, double y, double z, o2Vector v) {
    // The 1e-12 tolerance absorbs the rounding in sine and cosine of PI / 2.
    assertEquals(x, v.m_dX, 1e-12);
    assertEquals(y, v.m_dY, 1e-12);
    assertEquals(z, v.m_dZ, 1e-12);
  }
}
