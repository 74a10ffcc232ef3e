/*
 * Tests the jvMiniTree10b applet. One test shows that init stops at its licence check and leaves
 * the tree unbuilt. The other tests run the rest of init by hand in initBehindTheCheck, then read
 * the rows back from slot 3 of the extra array. Synthetic mouse events then toggle nodes, open
 * links, set the status text and scroll. Each test opens the page in openPage and closes it in
 * closePage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Scrollbar;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JvMiniTreeTest {

  /**
   * Applet under test; the tests read extra slot 3 as the row array, slot 4 as the scrollbar and
   * slot 7 as the _one parameter, and scroll[0] as the scroll position.
   */
  jvMiniTree10b tree;

  @Before
  public void openPage() throws Exception {
    tree = (jvMiniTree10b) Harness.open("jvMiniTree10b");
  }

  @After
  public void closePage() {
    Harness.close(tree);
  }

  /** The rest of init, after its licence check, as init would run it. */
  void initBehindTheCheck() {
    tree.extra = new Object[10];
    tree.scroll = new int[3];
    tree.setLayout(new BorderLayout());
    // Slots 0, 1 and 7 take the image, the target and the _one parameter; clearing slot 7 later
    // turns off the close-the-siblings behaviour.
    tree.extra[0] = tree.getImage(tree.getDocumentBase(), tree.getParameter("_img"));
    tree.extra[1] = tree.getParameter("_target");
    tree.extra[7] = tree.getParameter("_one");
    // Only the first three ints of the parseNode result are used, as red, green and blue.
    int[] i = tree.parseNode("", null);
    tree.setBackground(new Color(i[0], i[1], i[2]));
    i = tree.parseNode("", null);
    tree.setForeground(new Color(i[0], i[1], i[2]));
    char[] j = new char[30];
    j[0] = 'a';
    // buildTree's result goes into slot 2 and flattenTree is then called on it; rows() finds the
    // visible rows in slot 3 after this.
    tree.extra[2] = tree.buildTree(j, 0, new int[20]);
    tree.flattenTree(tree.extra[2], 0, null);
  }

  /**
   * The row array may be longer than the rows shown, so the walk stops at the first null; each
   * row's label is its element 0.
   */
  List<String> rows() {
    List<String> labels = new ArrayList<String>();
    for (Object row : (Object[]) tree.extra[3]) {
      if (row == null) {
        break;
      }
      labels.add((String) ((Object[]) row)[0]);
    }
    return labels;
  }

  void mouse(int id, int row) {
    // Rows are taken as 16 pixels high, so y lands 5 pixels into the row: row 5 gives y 85, at x
    // 20.
    tree.handleEvent(new Event(tree, 0, id, 20, row * 16 + 5, 0, 0));
  }

  @Test
  public void theLicenceCheckStopsInitBeforeTheTree() throws Exception {
    // Because init returned at the check, extra stays null, no scrollbar was added and the applet
    // is hidden while its parent frame is shown.
    assertNull("no tree", tree.extra);
    assertEquals("no scrollbar", 0, tree.getComponentCount());
    assertFalse("not shown", tree.isVisible());
    assertTrue("the frame opens", tree.getParent().isVisible());
  }

  @Test
  public void theRowsAreTheTopLevelAndTheOpenNodes() {
    initBehindTheCheck();
    assertEquals(List.of("Home", "Products", "Widgets", "Gadgets", "Gizmo", "About", "Links", "Archive"), rows());
    assertEquals(new Color(255, 255, 240), tree.getBackground());
  }

  @Test
  public void aClickOpensAndClosesANodeAndWithOneItsSiblingsClose() {
    initBehindTheCheck();
    // Row 5 is About; opening it while _one is set closes its open sibling Products.
    mouse(Event.MOUSE_DOWN, 5);
    assertEquals("_one: Products closes", List.of("Home", "Products", "About", "Team", "Contact", "Links", "Archive"),
        rows());
    // About is now row 2, and a second click closes it.
    mouse(Event.MOUSE_DOWN, 2);
    assertEquals(List.of("Home", "Products", "About", "Links", "Archive"), rows());

    tree.extra[7] = null;
    // Row 1 reopens Products, which pushes About back to row 5, and this time Products stays open.
    mouse(Event.MOUSE_DOWN, 1);
    mouse(Event.MOUSE_DOWN, 5);
    assertEquals("without _one both stay open",
        List.of("Home", "Products", "Widgets", "Gadgets", "Gizmo", "About", "Team", "Contact", "Links", "Archive"),
        rows());
  }

  @Test
  public void aClickOnARowWithAUrlShowsItInTheTarget() {
    initBehindTheCheck();
    int mark = Harness.mark();
    // The rows clicked are Home, Links and Products; Home's relative URL resolves against the
    // document base, and the Products click adds no call.
    mouse(Event.MOUSE_DOWN, 0);
    mouse(Event.MOUSE_DOWN, 6);
    mouse(Event.MOUSE_DOWN, 1);
    assertEquals(List.of("showDocument " + tree.getDocumentBase().toString().replace("index.html", "home.html") + " main",
        "showDocument http://www.example.com/ main"), Harness.since(mark));
  }

  @Test
  public void hoveringShowsTheStatusTextAndLeavingClearsIt() {
    initBehindTheCheck();
    int mark = Harness.mark();
    // Row 3 is Gadgets; the exit event clears the status, which the harness records as "showStatus
    // null".
    mouse(Event.MOUSE_MOVE, 3);
    mouse(Event.MOUSE_EXIT, 3);
    assertEquals(List.of("showStatus All gadgets", "showStatus null"), Harness.since(mark));
  }

  @Test
  public void aScrollbarAppearsWhenTheRowsDontFitAndScrollsByRows() throws Exception {
    initBehindTheCheck();
    Harness.paint(tree);
    assertEquals("8 rows fit", 0, tree.getComponentCount());
    tree.extra[7] = null;
    // Row 7 is Archive; with _one cleared, opening it makes 17 rows, too many for one screen.
    mouse(Event.MOUSE_DOWN, 7);
    Harness.paint(tree);
    assertEquals("17 rows do not", 1, tree.getComponentCount());
    Scrollbar bar = (Scrollbar) tree.extra[4];
    Harness.paint(tree); // the repaint that adding the bar brings sets its range
    // With a 250-pixel height, 250 / 16 = 15 whole rows fit, so the maximum is 17 - 15 + 1 = 3.
    assertEquals(17 - 250 / 16 + 1, bar.getMaximum());
    bar.setValue(2);
    tree.handleEvent(new Event(bar, Event.SCROLL_ABSOLUTE, null));
    // The tree stores the bar's value negated, so value 2 gives -2.
    assertEquals(-2, tree.scroll[0]);
    int mark = Harness.mark();
    mouse(Event.MOUSE_MOVE, 0);
    assertEquals("the third row at the top", List.of("showStatus All widgets"), Harness.since(mark));
    // With two rows scrolled off, screen row 5 is list row 7, Archive; closing it leaves 8 rows,
    // so the next paint drops the bar and resets scroll[0] to 0.
    mouse(Event.MOUSE_DOWN, 5);
    Harness.paint(tree);
    assertEquals("fits again", 0, tree.getComponentCount());
    assertEquals(0, tree.scroll[0]);
  }
}
