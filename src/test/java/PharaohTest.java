/*
 * Stops the animation thread in openPage, then reads the applet's private chamber, its first man
 * and its bullet list through reflection. Key events go in through handleEvent, and step()
 * advances one frame. place() moves the man and paints a fresh 640x400 screen, so each scenario
 * starts from a full paint. The checks read the man's coordinates, the bullet list, recorded
 * showDocument calls and pixel colours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Steps the chamber as Pharaoh.run does (move, then update), on a picture of the screen. */
public class PharaohTest {

  /**
   * Colours of the man's body and of his raised hands, compared by pixel.
   */
  static final int MAN = new Color(0xe0, 0xc0, 0x80).getRGB();
  static final int HANDSUP = new Color(0x40, 0xe0, 0x40).getRGB();

  Pharaoh applet;
  Chamber chamber;
  Man man;
  Vector<?> bullets;
  BufferedImage screen;
  Graphics g;

  /**
   * getDeclaredField looks only at the object's own class, private fields included; a field
   * inherited from a superclass would not be found.
   */
  static Object get(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Before
  public void openPage() throws Exception {
    applet = (Pharaoh) Harness.open("Pharaoh");
    Thread animation = (Thread) get(applet, "thread");
    // stop is called between frames and the thread is given up to 5 seconds to end, so after that
    // only step() changes the game.
    Harness.betweenFrames(applet, applet::stop);
    animation.join(5000);
    chamber = (Chamber) get(applet, "chamber");
    man = (Man) ((Vector<?>) get(chamber, "manVector")).elementAt(0);
    bullets = (Vector<?>) get(chamber, "bulletVector");
  }

  @After
  public void closePage() {
    Harness.close(applet);
  }

  void key(int id, int key) {
    // The key code goes in the event's key slot, with position and modifiers zero.
    applet.handleEvent(new Event(applet, 0, id, 0, 0, key, 0));
  }

  void press(int arrow) {
    // Arrows go as KEY_ACTION and fire as a KEY_PRESS of space; releases use KEY_ACTION_RELEASE
    // and KEY_RELEASE.
    key(Event.KEY_ACTION, arrow);
  }

  void fire() {
    key(Event.KEY_PRESS, ' ');
  }

  /** Puts the man at (x, y) and paints the screen afresh, as on an expose. */
  void place(int x, int y) {
    man.x = x;
    man.y = y;
    screen = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
    g = screen.getGraphics();
    applet.paint(g);
  }

  void step() {
    chamber.move();
    applet.update(g);
  }

  @Test
  public void theManWalksClimbsStairsAndFalls() {
    place(200, 364);
    press(Event.RIGHT);
    for (int i = 1; i <= 5; i++) {
      step();
      // On the floor at y 364 the man walks 4 pixels a step, so x is 220 after five steps.
      assertEquals(200 + 4 * i, man.x);
      assertEquals(364, man.y);
    }
    List<Integer> heights = new java.util.ArrayList<Integer>(List.of(364));
    // Only changes of y are recorded up to x 290: three stairs of 10 pixels each, from 364 to 334.
    while (man.x < 290) {
      step();
      if (man.y != heights.get(heights.size() - 1)) {
        heights.add(man.y);
      }
    }
    assertEquals("three stairs up", List.of(364, 354, 344, 334), heights);

    place(60, 38);
    // Keys stay held across place(), so RIGHT is released before LEFT is pressed.
    key(Event.KEY_ACTION_RELEASE, Event.RIGHT);
    press(Event.LEFT);
    while (man.x + man.width > 50) {
      step();
      assertEquals(38, man.y);
    }
    // Once his right edge is past x 50, the next steps lower him 4 pixels each with x unchanged:
    // he falls straight down.
    step();
    int x = man.x;
    int y = man.y;
    step();
    assertEquals("falls", y + 4, man.y);
    assertEquals(x, man.x);
  }

  @Test
  public void leftAndUpJumps() {
    place(200, 364);
    press(Event.LEFT);
    press(Event.UP);
    int top = man.y;
    for (int i = 0; i < 30; i++) {
      step();
      top = Math.min(top, man.y);
    }
    // Left with up held from the floor peaks at y 360, 4 pixels up, and x falls below 120, more
    // than 20 steps' walk.
    assertEquals(360, top);
    assertTrue(man.x < 200 - 4 * 20);
    key(Event.KEY_ACTION_RELEASE, Event.LEFT);
    key(Event.KEY_ACTION_RELEASE, Event.UP);
    for (int i = 0; i < 30; i++) {
      step();
    }
    assertEquals("back on the floor", 364, man.y);
  }

  @Test
  public void upClimbsALadderAndElsewhereRaisesTheHands() {
    place(200, 364);
    press(Event.UP);
    // The loop stops once y reaches 309, or after at most 80 steps.
    for (int i = 0; i < 80 && man.y > 309; i++) {
      step();
    }
    assertEquals("on the wall above the ladder", 309, man.y);

    key(Event.KEY_ACTION_RELEASE, Event.UP);
    place(150, 364);
    // After one step with no key held, UP away from the ladder leaves the man where he is, and the
    // hands-up colour is painted at (160, 374).
    step();
    press(Event.UP);
    step();
    assertEquals(150, man.x);
    assertEquals(364, man.y);
    assertEquals(HANDSUP, screen.getRGB(man.x + 10, man.y + 10));
  }

  @Test
  public void fireShootsOneBulletAtATimeUntilAWallOrTheEdge() {
    for (int start = 60; start < 60 + 32; start++) { // a bullet moves 32 px a step: every offset
      place(start, 38);
      // One step with RIGHT held comes before each shot.
      press(Event.RIGHT);
      step();
      fire();
      step();
      // Exactly one bullet exists, and while it lives no second bullet appears. It ends killed
      // below x 314, that is 250 + 2 * 32.
      assertEquals(1, bullets.size());
      Bullet bullet = (Bullet) bullets.elementAt(0);
      while (bullets.contains(bullet)) {
        assertEquals("one at a time", 1, bullets.size());
        step();
      }
      assertTrue(bullet.isKilled());
      assertTrue("stopped by the 10-px wall at x 250, from x " + start, bullet.x < 250 + 2 * 32);
      // Releasing space lets the next loop's fire count as a fresh press.
      key(Event.KEY_RELEASE, ' ');
    }
    key(Event.KEY_ACTION_RELEASE, Event.RIGHT);
    // Fired leftward from x 15, the bullet is killed within two more steps.
    place(15, 364);
    press(Event.LEFT);
    step();
    fire();
    step();
    Bullet out = (Bullet) bullets.elementAt(0);
    step();
    step();
    assertTrue("left the chamber", out.isKilled());
  }

  @Test
  public void fireOnAGraffitiShowsItsPageOnce() {
    // (290, 24) is by the graffiti painted around (300, 40); over five steps after one fire
    // exactly one showDocument is recorded.
    place(290, 24);
    step();
    int mark = Harness.mark();
    fire();
    for (int i = 0; i < 5; i++) {
      step();
    }
    List<String> shown = Harness.since(mark);
    assertEquals(1, shown.size());
    // The expected URL is contents.html in place of the Pharaoh/ directory at the end of the code
    // base.
    assertEquals("showDocument " + applet.getCodeBase().toString().replace("Pharaoh/", "contents.html"), shown.get(0));
  }

  @Test
  public void theFloorPitAndTheEdgesTeleport() {
    // From (490, 370) the man reaches (70, 10) within ten steps.
    place(490, 370);
    for (int i = 0; i < 10 && man.x != 70; i++) {
      step();
    }
    assertEquals(70, man.x);
    assertEquals(10, man.y);

    // Walking left off the edge from x 15 brings him to (600, 10).
    place(15, 364);
    press(Event.LEFT);
    for (int i = 0; i < 10 && man.x != 600; i++) {
      step();
    }
    assertEquals(600, man.x);
    assertEquals(10, man.y);
  }

  @Test
  public void theChamberIsDrawn() {
    // With the man at (70, 38), (80, 50) falls on his body; the other points hit a wall, the
    // ladder and the graffiti.
    place(70, 38);
    assertEquals("wall", Color.blue.getRGB(), screen.getRGB(5, 100));
    assertEquals("ladder", Color.magenta.getRGB(), screen.getRGB(320, 200));
    assertEquals("graffiti", new Color(0xc0, 0xa0, 0x60).getRGB(), screen.getRGB(300, 40));
    assertEquals("man", MAN, screen.getRGB(80, 50));
  }
}
