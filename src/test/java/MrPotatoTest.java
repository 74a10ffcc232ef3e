/*
 * Exercises the MrPotato applet once its images have loaded and one paint has given every piece
 * its size. The tests compare painted pixels and piece state after mouse and action events. Those
 * events cover hover highlighting, dragging, right-click turning, reset, the About frame,
 * switching the picture and overlapping pieces. mouse() calls the applet's listener methods
 * directly rather than dispatching, and drag() is one press, one drag and one release with button
 * 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MrPotatoTest {

  /**
   * Pixel colours of the first picture and of the eyes piece as painted, compared at fixed points.
   */
  static final int POTATO = new Color(0xd9, 0xb3, 0x6c).getRGB();
  static final int EYES = new Color(0x30, 0x50, 0xc0).getRGB();

  MrPotato applet;

  @Before
  public void openPage() throws Exception {
    applet = (MrPotato) Harness.open("MrPotato");
    // The wait treats a registered mouse listener as the sign that image loading has ended; no
    // event is sent before then.
    Harness.waitFor("the images to load", () -> applet.getMouseListeners().length > 0);
    Harness.paint(applet); // what the user sees before touching a piece (a piece learns its size when painted)
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  void mouse(int id, int modifiers, int x, int y) {
    // The popup-trigger flag is set only for button 3, so right clicks count as triggers; any id
    // not listed goes to mouseClicked.
    MouseEvent e = new MouseEvent(applet, id, 0, modifiers, x, y, 1, modifiers == InputEvent.BUTTON3_MASK);
    switch (id) {
      case MouseEvent.MOUSE_MOVED: applet.mouseMoved(e); break;
      case MouseEvent.MOUSE_PRESSED: applet.mousePressed(e); break;
      case MouseEvent.MOUSE_DRAGGED: applet.mouseDragged(e); break;
      case MouseEvent.MOUSE_RELEASED: applet.mouseReleased(e); break;
      default: applet.mouseClicked(e);
    }
  }

  void drag(int fromX, int fromY, int toX, int toY) {
    mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, fromX, fromY);
    mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, toX, toY);
    mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, toX, toY);
  }

  @Test
  public void loadingEndsWithThePictureAndThePieces() throws Exception {
    assertEquals(6, applet.TotalPieces);
    BufferedImage shown = Harness.paint(applet);
    // (150, 150) falls inside the picture and (340, 110) inside the eyes piece in the tray.
    assertEquals("picture where the balloon was", POTATO, shown.getRGB(150, 150));
    assertEquals("eyes in the tray", EYES, shown.getRGB(340, 110));
    assertTrue(applet.pictureList.isVisible());
  }

  @Test
  public void thePieceUnderTheMouseIsHighlightedWithItsPosition() throws Exception {
    mouse(MouseEvent.MOUSE_MOVED, 0, 335, 105);
    assertTrue(applet.pieces[0].bLine);
    // The text begins with piece 0's top-left corner, (330, 100), the same corner reset restores.
    assertEquals("330,100,0", applet.xIdent.getText());
    assertEquals("frame", Color.red.getRGB(), Harness.paint(applet).getRGB(350, 120));
    // (200, 330) is over no piece, which clears both the highlight and the text.
    mouse(MouseEvent.MOUSE_MOVED, 0, 200, 330);
    assertFalse(applet.pieces[0].bLine);
    assertEquals("", applet.xIdent.getText());
  }

  @Test
  public void aDraggedPieceStaysWhereItIsDropped() throws Exception {
    // The press is 5 pixels into the piece, yet its corner ends at exactly the release point (100,
    // 150), so the grab offset is not kept; selMPP is cleared on release.
    drag(335, 105, 100, 150);
    assertNull(applet.selMPP);
    assertEquals(100, applet.pieces[0].getX1());
    assertEquals(150, applet.pieces[0].getY1());
    BufferedImage shown = Harness.paint(applet);
    assertEquals(EYES, shown.getRGB(135, 165));
    // Once the piece has left, its tray position paints in the background grey.
    assertEquals("the tray's place is empty", new Color(0xdc, 0xdc, 0xdc).getRGB(), shown.getRGB(340, 110));
    drag(105, 155, 270, 20);
    assertEquals("the picture's top-right corner: the panel is beside it", 270, applet.pieces[0].getX1());
  }

  @Test
  public void aRightClickTurnsAPiece() {
    // Piece 5 starts at orientation 1, and each right click at (335, 225) adds one, wrapping after
    // 3: 2, 3, 0, 1.
    MrPotatoPiece hat = applet.pieces[5];
    assertEquals(1, hat.getOrient());
    for (int expected : new int[] {2, 3, 0, 1}) {
      mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON3_MASK, 335, 225);
      assertEquals(expected, hat.getOrient());
    }
  }

  @Test
  public void afterARestartAClickIsHandledOnce() throws Exception {
    applet.stop();
    applet.start();
    // After a stop and start, the test waits up to 10 seconds for the runner thread and then
    // dispatches a single right click through the event queue. Orientation 2 shows the click
    // turned the piece once, not once for each time listeners were added.
    applet.runner.join(10000);
    applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 335, 225, 1, true));
    assertEquals(2, applet.pieces[5].getOrient());
  }

  @Test
  public void withNinePicturesThePiecesStillLoad() throws Exception {
    Harness.close(applet);
    StringBuilder pictures = new StringBuilder();
    // Seven extra ImageN params are inserted before PartsPath; with the page's own two they make
    // the nine entries the list must show, while the piece count stays 6.
    for (int i = 3; i <= 9; i++) {
      pictures.append("<param name=\"Image" + i + "\" value=\"Potato " + i + ",pictures/potato.gif\">");
    }
    applet = (MrPotato) AppletViewer.open(Harness.variant("MrPotato", "nine.html", "<param name=\"PartsPath\"",
        pictures + "<param name=\"PartsPath\""));
    applet.runner.join(10000);
    assertEquals(9, applet.pictureList.getItemCount());
    assertEquals(6, applet.TotalPieces);
  }

  @Test
  public void resetPutsEveryPieceBack() {
    drag(335, 105, 100, 150);
    mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON3_MASK, 335, 225);
    // After piece 0 has been moved and piece 5 turned, Reset puts back corner (330, 100) and
    // orientation 1.
    applet.actionPerformed(new ActionEvent(applet.resetButton, ActionEvent.ACTION_PERFORMED, "Reset"));
    assertEquals(330, applet.pieces[0].getX1());
    assertEquals(100, applet.pieces[0].getY1());
    assertEquals(1, applet.pieces[5].getOrient());
  }

  @Test
  public void theAboutWindowOpensAndClosingDisposesIt() throws Exception {
    applet.aboutButton.dispatchEvent(new ActionEvent(applet.aboutButton, ActionEvent.ACTION_PERFORMED,
        applet.aboutButton.getActionCommand()));
    Frame about = null;
    // Frames from earlier tests can still be listed by getFrames, so only a displayable one titled
    // About is taken.
    for (Frame f : Frame.getFrames()) {
      if (f.getTitle().equals("About") && f.isDisplayable()) {
        about = f;
      }
    }
    assertTrue(about != null && about.isVisible());
    about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING));
    // Closing must dispose the frame, not just hide it, since isDisplayable turns false.
    assertFalse(about.isDisplayable());
  }

  @Test
  public void theSecondListEntryLoadsTheSecondPicture() throws Exception {
    applet.pictureList.select(1);
    // Selecting by code fires no ItemEvent in AWT, so one is sent by hand. iUseImage changes at
    // once, but the new picture loads later, so the test repaints until (150, 150) takes the
    // second picture's colour.
    applet.itemStateChanged(new ItemEvent(applet.pictureList, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
    assertEquals(1, applet.iUseImage);
    Harness.waitFor("the carrot", () -> {
      try {
        return Harness.paint(applet).getRGB(150, 150) == new Color(0xe0, 0x78, 0x2a).getRGB();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void aPieceCountedTwiceGivesTwoPiecesToDrag() {
    MrPotatoPiece top = applet.pieces[2];
    MrPotatoPiece under = applet.pieces[1];
    // Pieces 1 and 2 both cover (385, 105), and findPiece returns piece 2. Once piece 2 has been
    // dragged away, the same point finds piece 1, which the second drag moves to y 200.
    assertSame(top, applet.findPiece(385, 105));
    drag(385, 105, 60, 60);
    assertEquals(60, top.getX1());
    assertSame(under, applet.findPiece(385, 105));
    drag(385, 105, 60, 200);
    assertEquals(200, under.getY1());
  }
}
