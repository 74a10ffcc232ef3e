/*
 * Tests the StarView applet while its animation thread keeps running. open waits for the stars to
 * appear. Helpers then press buttons, drag sliders and pick list items through the applet's mouse
 * handlers, and each check polls fields or images with Harness.waitFor until a later frame shows
 * the change. close stops the thread between frames before closing the page. The last test builds
 * svViewpoint, svStar and svTrackball directly to check the projection and the turn matrix.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** StarView's loop runs freely; each test waits, with a bound, for what it drives to show. */
public class StarViewTest {

  StarView view;

  StarView open() throws Exception {
    view = (StarView) Harness.open("StarView");
    // Waits for initialisation and at least one visible star, so tests can read star positions.
    Harness.waitFor("the stars", () -> view.m_bInitialized && view.m_nVisibleStars > 0);
    return view;
  }

  @After
  public void closePage() throws Exception {
    // The projection test never opens a view, so view stays null there.
    if (view != null) {
      close();
    }
  }

  void close() throws Exception {
    if (view.m_threadAnim != null) {
      svSlider slider = view.m_sliderWorldX; // the first thing a frame needs
      // The field a frame reads first is nulled while the thread ends, then restored.
      Harness.endBetweenFrames(view.m_threadAnim, () -> view.m_sliderWorldX = null, () -> view.m_sliderWorldX = slider);
      view.m_threadAnim = null;
    }
    Harness.close(view);
  }

  Event event() {
    return new Event(view, 0, null);
  }

  svStar star(String name) {
    // Finds a star by its remarks text; an unknown name fails the test with that name.
    for (svStar s : view.m_starTotal) {
      if (name.equals(s.m_sRemarks)) {
        return s;
      }
    }
    throw new AssertionError(name);
  }

  void press(svButton button) {
    // Clicks the middle of the button.
    view.mouseDown(event(), button.m_nX + button.m_nWidth / 2, button.m_nY + button.m_nHeight / 2);
  }

  /** Drags a slider's knob by dx, dy and lets go. */
  void slide(svSlider slider, int dx, int dy, boolean letGo) {
    // Grabs the knob at its centre; without letGo the drag stays held, so a test can watch the
    // effect and release it later.
    int x = slider.m_nKnobX + slider.m_nKnobWidth / 2;
    int y = slider.m_nKnobY + slider.m_nKnobHeight / 2;
    view.mouseDown(event(), x, y);
    view.mouseDrag(event(), x + dx, y + dy);
    if (letGo) {
      view.mouseUp(event(), x + dx, y + dy);
    }
  }

  void pick(svListbox list, String item) {
    // Clicks the row at the item's index in the sorted star names, 2 pixels into that row; a name
    // not in the list gives index -1.
    int k = Arrays.asList(view.m_sSortedStar).indexOf(item);
    view.mouseDown(event(), list.m_nX + 5, list.m_nY + k * list.m_nItemHeight + 2);
  }

  boolean centred(svStar s) {
    // Centred means within 1.5 pixels of the view's centre offset on both axes and in front of the
    // eye.
    return Math.abs(s.m_dXimage - view.m_viewpoint.m_dXoffset) < 1.5
        && Math.abs(s.m_dYimage - view.m_viewpoint.m_dYoffset) < 1.5 && s.m_dZtrans > 0;
  }

  void goesToAndFacesTheSun(svStar s) throws InterruptedException {
    // Waits until the eye's x matches exactly, then checks all three coordinates and waits for the
    // view to turn to the Sun.
    Harness.waitFor("the eye at " + s.m_sRemarks, () -> view.m_viewpoint.m_dX == s.m_dX);
    assertAt(s);
    Harness.waitFor("the Sun straight ahead", () -> centred(view.m_starSun));
  }

  void assertAt(svStar s) {
    assertEquals(s.m_dX, view.m_viewpoint.m_dX, 1e-9);
    assertEquals(s.m_dY, view.m_viewpoint.m_dY, 1e-9);
    assertEquals(s.m_dZ, view.m_viewpoint.m_dZ, 1e-9);
  }

  @Test
  public void theParamsMakeTheStarsAndABadOneShowsTheError() throws Exception {
    open();
    assertEquals(23, view.m_nTotalStars);
    assertEquals("Sun", view.m_starSun.m_sRemarks);
    assertEquals(star("Alpha Centauri B"), star("Alpha Centauri A").m_starSecondary);
    // There are 23 stars in all but 19 names in the sorted list, because companions are left out;
    // 61 Cygni A sorts first.
    assertEquals("companions are not listed", 19, view.m_sSortedStar.length);
    assertEquals("61 Cygni A", view.m_sSortedStar[0]);
    close();

    // Cutting star5 down to two fields makes the page report the param name, its text and the
    // reason.
    view = (StarView) AppletViewer.open(Harness.variant("StarView", "bad.html",
        "Gl 699,M4Ve,0.0004,-0.06,-5.94,0.49,Barnard's Star", "Gl 699,M4Ve"));
    Harness.waitFor("the error", () -> view.m_stringError3 != null);
    assertEquals(List.of("star5", "Gl 699,M4Ve", "Too few arguments"),
        List.of(view.m_stringError1, view.m_stringError2, view.m_stringError3));
    BufferedImage shown = Harness.paint(view);
    // The error screen is white, with black text on row 12 within the first 100 columns.
    assertEquals(Color.white.getRGB(), shown.getRGB(600, 400));
    boolean text = false;
    for (int x = 0; x < 100; x++) {
      text |= shown.getRGB(x, 12) == Color.black.getRGB();
    }
    assertTrue(text);
    Harness.close(view);

    // Renaming the stars param leaves the applet without one.
    view = (StarView) AppletViewer.open(Harness.variant("StarView", "no-stars.html", "name=\"stars\"", "name=\"count\""));
    Harness.waitFor("the error", () -> view.m_stringError1 != null);
    assertEquals("'stars' parameter missing", view.m_stringError1);
  }

  @Test
  public void theStarsInFrontAreDrawnFarToNearInTheirColours() throws Exception {
    open();
    // Waits until the visible list is ordered by non-decreasing transformed z and holds more than
    // 3 stars.
    Harness.waitFor("the visible stars in depth order", () -> {
      double last = 0;
      for (int i = 0; i < view.m_nVisibleStars; i++) {
        if (view.m_starVisible[i].m_dZtrans < last) {
          return false;
        }
        last = view.m_starVisible[i].m_dZtrans;
      }
      return view.m_nVisibleStars > 3;
    });
    svStar cygni = star("61 Cygni A");
    assertEquals("K5: half way from K to M", new Color(255, 96, 32), cygni.m_color);
    // A star behind the eye fails transform.
    assertFalse("behind the eye", star("Epsilon Indi").transform(view.m_viewpoint));
    svStar lalande = star("Lalande 21185");
    assertEquals("M2", new Color(255, 51, 0), lalande.m_color);
    Harness.waitFor("Lalande 21185 in its colour", () -> {
      // The cast applies before the division, so the rounded diameter is halved: 5.6 rounds to 6
      // and gives 3, the offset to the disc's centre.
      int r = (int) (lalande.m_dDiameter + 0.5) / 2;
      return ((BufferedImage) view.m_viewpoint.m_imageViewplane)
          .getRGB((int) lalande.m_dXmin + r, (int) lalande.m_dYmin + r) == lalande.m_color.getRGB();
    });
  }

  @Test
  public void hoveringNearAStarShowsItsNameAndInfo() throws Exception {
    open();
    svStar cygni = star("61 Cygni A");
    // The pointer goes 2 pixels right of the star, offset by the star region's origin, so a near
    // miss still picks that star.
    view.mouseMove(event(), view.m_nStarRegionX + (int) cygni.m_dXimage + 2, view.m_nStarRegionY + (int) cygni.m_dYimage);
    Harness.waitFor("the closest star", () -> view.m_starClosest == cygni);
    Harness.waitFor("its name and info", () -> {
      BufferedImage plane = (BufferedImage) view.m_viewpoint.m_imageViewplane;
      BufferedImage info = (BufferedImage) view.m_imageStarInfo;
      boolean name = false;
      boolean facts = false;
      // The name is sought in green from 6 to 65 pixels right of the star and 6 rows above and
      // below it; the info image needs yellow in columns 15 to 74.
      for (int x = 0; x < 60; x++) {
        for (int y = -6; y < 6; y++) {
          name |= plane.getRGB((int) cygni.m_dXimage + 6 + x, (int) cygni.m_dYimage + y) == Color.green.getRGB();
        }
        for (int y = 0; y < info.getHeight(); y++) {
          facts |= info.getRGB(15 + x, y) == Color.yellow.getRGB();
        }
      }
      return name && facts;
    });
  }

  @Test
  public void theMotionSlidersMoveTheEyeAndTheCoordinatesFollow() throws Exception {
    open();
    int[] coords = ((BufferedImage) view.m_captionCoords.m_image).getRGB(0, 0, view.m_captionCoords.m_nWidth, 12, null, 0,
        view.m_captionCoords.m_nWidth);
    // The X slider is held 20 pixels right so the eye keeps moving; the caption pixels are later
    // compared with the copy taken before.
    slide(view.m_sliderWorldX, 20, 0, false);
    Harness.waitFor("the eye to move along X", () -> view.m_viewpoint.m_dX > 0.2);
    view.mouseUp(event(), 0, 0);
    // On release the slider returns to 0.
    assertEquals("the slider springs back", 0, view.m_sliderWorldX.value(), 0);
    assertFalse(Arrays.equals(coords, ((BufferedImage) view.m_captionCoords.m_image).getRGB(0, 0,
        view.m_captionCoords.m_nWidth, 12, null, 0, view.m_captionCoords.m_nWidth)));
    slide(view.m_sliderViewZ, -20, 0, false);
    Harness.waitFor("the eye to move back along its own Z", () -> view.m_viewpoint.m_dZ < -0.2);
    view.mouseUp(event(), 0, 0);
  }

  @Test
  public void draggingTheTrackballTurnsTheViewTheWayOfTheDrag() throws Exception {
    open();
    svStar cygni = star("61 Cygni A");
    double x = cygni.m_dXimage;
    double y = cygni.m_dYimage;
    svTrackball ball = view.m_trackball;
    int cx = ball.m_nX + ball.m_nWidth / 2;
    // The width is used for the y centre as well, so the press lands in the middle of the
    // width-sized square at the ball's top.
    int cy = ball.m_nY + ball.m_nWidth / 2;
    view.mouseDown(event(), cx, cy);
    view.mouseDrag(event(), cx + 10, cy);
    // A drag right moves the star right, and a further drag down moves it down.
    Harness.waitFor("the star to move right", () -> cygni.m_dXimage > x + 5);
    view.mouseDrag(event(), cx + 10, cy + 10);
    view.mouseUp(event(), cx + 10, cy + 10);
    Harness.waitFor("and down", () -> cygni.m_dYimage > y + 5);
  }

  @Test
  public void clickingAStarGoesThereAndFacesTheSun() throws Exception {
    open();
    svStar cygni = star("61 Cygni A");
    int x = view.m_nStarRegionX + (int) cygni.m_dXimage;
    int y = view.m_nStarRegionY + (int) cygni.m_dYimage;
    view.mouseMove(event(), x, y);
    Harness.waitFor("the closest star", () -> view.m_starClosest == cygni);
    view.mouseDown(event(), x, y);
    goesToAndFacesTheSun(cygni);
  }

  @Test
  public void theModeButtonsSwitchThePanels() throws Exception {
    open();
    svButton[] buttons = {view.m_buttonAppearance, view.m_buttonJaunte, view.m_buttonFace, view.m_buttonNavigation};
    for (int mode = 0; mode < 4; mode++) {
      press(buttons[mode]);
      // Each press moves to the next mode, wrapping from 3 to 0, sets bit 4 on the pressed button
      // and clears it on the previous one.
      assertEquals((mode + 1) % 4, view.m_nControlMode);
      assertTrue((buttons[mode].getState() & 4) != 0);
      assertEquals(0, buttons[(mode + 3) % 4].getState() & 4);
    }
  }

  @Test
  public void styleSetsStarSizeZoomAndStereo() throws Exception {
    open();
    press(view.m_buttonAppearance);
    svStar cygni = star("61 Cygni A");
    double byMagnitude = cygni.m_dDiameter;
    press(view.m_buttonLuminosity);
    // Size basis 1 is luminosity, 2 distance and 0 magnitude; each change is waited on until the
    // diameters are recomputed.
    assertEquals(1, view.m_viewpoint.m_nDiameterBasis);
    Harness.waitFor("sizes by luminosity", () -> cygni.m_dDiameter != byMagnitude);
    double byLuminosity = cygni.m_dDiameter;
    press(view.m_buttonDistance);
    assertEquals(2, view.m_viewpoint.m_nDiameterBasis);
    Harness.waitFor("sizes by distance", () -> cygni.m_dDiameter != byLuminosity);
    press(view.m_buttonMagnitude);
    assertEquals(0, view.m_viewpoint.m_nDiameterBasis);

    slide(view.m_sliderZoom, 30, 0, true);
    assertTrue(view.m_sliderZoom.value() > 0.2);
    // The zoom ratio is 10 to the power of the slider value, so a value over 0.2 gives a ratio
    // above about 1.58.
    Harness.waitFor("the zoom", () -> view.m_viewpoint.m_dFratio == Math.pow(10, view.m_sliderZoom.value()));

    press(view.m_buttonStereo);
    // In stereo the view plane narrows to the stereo field width, and mono restores the star
    // region's width.
    Harness.waitFor("two fields", () -> view.m_bStereoMode && view.m_viewpoint.m_nViewplaneWidth == view.m_nStereoWidth);
    double separation = view.m_sliderStereo.value();
    slide(view.m_sliderStereo, 20, 0, true);
    // Dragging the stereo slider must change the separation by more than 0.01.
    assertNotEquals(separation, view.m_sliderStereo.value(), 0.01);
    press(view.m_buttonMono);
    Harness.waitFor("one field", () -> !view.m_bStereoMode && view.m_viewpoint.m_nViewplaneWidth == view.m_nStarRegionWidth);
  }

  @Test
  public void jaunteGoesToTheChosenStarAndFacesTheSun() throws Exception {
    open();
    press(view.m_buttonJaunte);
    pick(view.m_listboxJaunte, "Sirius A");
    goesToAndFacesTheSun(star("Sirius A"));
  }

  @Test
  public void lookAtTurnsTowardTheChosenStarWithoutMoving() throws Exception {
    open();
    press(view.m_buttonFace);
    pick(view.m_listboxLookAt, "Procyon A");
    Harness.waitFor("Procyon straight ahead", () -> centred(star("Procyon A")));
    // Look-at turns the view while the eye stays at the Sun.
    assertAt(view.m_starSun);
  }

  @Test
  public void theProjectionAndTheTrackballsTurns() {
    Frame host = new Frame();
    host.addNotify();
    try {
      svViewpoint eye = new svViewpoint(400, 300, host);
      eye.setFratio(2);
      svStar star = new svStar("T,G2V,1,1,0.5,4", 0);
      assertTrue(star.transform(eye));
      // With ratio 2, the star at x 1, y 0.5, z 4 projects by x/z = 0.25 and y/z = 0.125, each
      // times 200, from the centre (200, 150).
      assertEquals(200 + 0.25 * 200, star.m_dXimage, 1e-9);
      assertEquals(150 + 0.125 * 200, star.m_dYimage, 1e-9);
      // The same star at z -4 is behind the eye.
      assertFalse("behind", new svStar("T,G2V,1,1,0.5,-4", 0).transform(eye));

      svTrackball ball = new svTrackball(0, 0, 100, 130, Color.green, Color.gray, host.createImage(100, 130), host);
      eye.m_dX = 1;
      eye.m_dY = 1;
      eye.m_dZ = 1;
      svStar target = new svStar("T,G2V,1,3,4,12", 0);
      // From (1, 1, 1) the target at (3, 4, 12) lies along (2, 3, 11); after lookAt and an access
      // with zero changes, the matrix is orthonormal and the target sits on the axis at x and y 0.
      ball.lookAt(eye, target);
      ball.accessMatrix(eye, 0, 0, 0, 0, 0, 0, 0, 0, 0);
      assertOrthonormal(eye);
      assertTrue(target.transform(eye));
      assertEquals("straight ahead", 0, target.m_dXtrans, 1e-9);
      assertEquals(0, target.m_dYtrans, 1e-9);

      assertTrue(ball.captured(50, 50));
      // A held 10-pixel drag right from the ball's centre turns the view.
      assertTrue(ball.update(60, 50, true));
      ball.accessMatrix(eye, 0, 0, 0, 0, 0, 0, 0, 0, 0);
      assertOrthonormal(eye);
      target.transform(eye);
      assertTrue("a drag right moves it right", target.m_dXtrans > 0);
      assertFalse("letting go releases the capture", ball.update(60, 50, false));

      double[] before = {eye.m_dZx, eye.m_dZy, eye.m_dZz};
      // A target at the eye's own position gives no direction, so the Z row stays exactly as it
      // was.
      ball.lookAt(eye, new svStar("T,G2V,1,1,1,1", 0));
      ball.accessMatrix(eye, 0, 0, 0, 0, 0, 0, 0, 0, 0);
      assertEquals("a star at the eye changes nothing", before[0], eye.m_dZx, 0);
    } catch (ParsingException e) {
      throw new AssertionError(e);
    } finally {
      host.dispose();
    }
  }

  /**
   * Checks that the three axis rows are unit length and mutually perpendicular within 1e-9, and
   * that Z's z component equals that of X cross Y.
   */
  static void assertOrthonormal(svViewpoint v) {
    double[][] m = {{v.m_dXx, v.m_dXy, v.m_dXz}, {v.m_dYx, v.m_dYy, v.m_dYz}, {v.m_dZx, v.m_dZy, v.m_dZz}};
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        assertEquals(i == j ? 1 : 0, m[i][0] * m[j][0] + m[i][1] * m[j][1] + m[i][2] * m[j][2], 1e-9);
      }
    }
    assertEquals("right-handed: X x Y = Z", v.m_dZz, m[0][0] * m[1][1] - m[0][1] * m[1][0], 1e-9);
  }
}
