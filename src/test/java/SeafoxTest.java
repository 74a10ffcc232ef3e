/*
 * Tests the Seafox game by stepping its loop by hand. openPage loads the page, waits for the media
 * and stops the animation thread between frames. After that, each test drives the mouse and key
 * handlers and calls step, which invokes the game's private methods through reflection in the
 * order run() uses. Most game state is static and shared between Seafox, Player and the sprite
 * classes, so helpers set those fields directly and shift stored start times backward to skip game
 * time. Sounds are checked through the play lines Harness logs after mark.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Seafox's loop never sleeps, so each test ends its thread once the game has loaded and steps
 * the same methods that run() calls, in the same order. Where a test would otherwise wait for
 * seconds of game time, it moves the object's own start time back, the clock the game reads.
 */
public class SeafoxTest {

  Seafox game;
  /**
   * Taken before the page opens, so played() also sees the sounds played while loading.
   */
  int mark;
  /**
   * Handles on private Seafox methods, looked up in openPage and invoked by step.
   */
  Method update, draw, scorebar, sounds, newGame;

  @Before
  public void openPage() throws Exception {
    mark = Harness.mark();
    game = (Seafox) Harness.open("Seafox");
    Harness.waitFor("the game to load", () -> game.m_bInitialized);
    Player player = Seafox.m_player; // the first thing a pass of the loop needs
    // endBetweenFrames is handed a way to null m_player, which a pass reads first, and a way to
    // put it back; after this only step() advances the game.
    Harness.endBetweenFrames(game.m_threadAnim, () -> Seafox.m_player = null, () -> Seafox.m_player = player);
    game.m_threadAnim = null;
    // The mouse starts out of the applet and the space bar up, so the sub has no steering target
    // and no forward fire held; the steering test shows that mouseExit stops the sub.
    game.mouseExit(event(), 0, 0);
    game.keyUp(event(), ' ');
    update = method("UpdateGameObjects");
    draw = method("DrawPlayfield");
    scorebar = method("UpdateScorebar");
    sounds = method("PlaySoundEffects");
    newGame = method("StartNewGame");
  }

  @After
  public void closePage() {
    Harness.close(game);
  }

  static Method method(String name) throws Exception {
    // getDeclaredMethod with no parameter types finds only no-argument methods declared in Seafox
    // itself, and setAccessible lets private ones be invoked.
    Method m = Seafox.class.getDeclaredMethod(name);
    m.setAccessible(true);
    return m;
  }

  Event event() {
    return new Event(game, 0, null);
  }

  /** One pass of Seafox.run()'s loop. */
  void step() {
    try {
      // A new game starts only when the game is over and the button is held, which is how click()
      // restarts it.
      if (Seafox.m_bGameOver && Seafox.m_bButtonDown) {
        newGame.invoke(game);
      }
      update.invoke(game);
      draw.invoke(game);
      scorebar.invoke(game);
      if (game.m_bSoundEffectsOn && !Seafox.m_bGameOver) {
        sounds.invoke(game);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  void stepUntil(String what, BooleanSupplier done) throws InterruptedException {
    // Each poll runs one pass before checking, so the wait's bound also limits how many passes
    // run.
    Harness.waitFor(what, () -> {
      step();
      return done.getAsBoolean();
    });
  }

  List<String> played() {
    List<String> names = new ArrayList<String>();
    for (String line : Harness.since(mark)) {
      if (line.startsWith("play ")) {
        // Keeps what follows the last slash, so a line ending in /audio/fire.au becomes fire.au.
        names.add(line.substring(line.lastIndexOf('/') + 1));
      }
    }
    return names;
  }

  void played(String sound) throws InterruptedException {
    // Steps until the named sound appears anywhere in the log since mark, so a sound already
    // played earlier in the test satisfies it at once.
    stepUntil(sound, () -> played().contains(sound));
  }

  /** Whether the white message text shows at (x, y), its baseline. */
  boolean shows(int x, int y) {
    // Stepping first draws a fresh playfield before it is read.
    step();
    BufferedImage playfield = (BufferedImage) game.m_bufferPlayfield;
    // Looks for white in a box 120 pixels wide and 16 high that ends just above the baseline.
    for (int i = x; i < x + 120; i++) {
      for (int j = y - 16; j < y; j++) {
        if (playfield.getRGB(i, j) == Color.white.getRGB()) {
          return true;
        }
      }
    }
    return false;
  }

  void click() {
    game.mouseDown(event(), 300, 200);
    // The pass between press and release lets the loop see the button held, which starts a new
    // game when one is over.
    step();
    game.mouseUp(event(), 300, 200);
  }

  /** Lets the entering sub arrive at once. */
  void arrive() throws InterruptedException {
    // Moving the entering time back 10 seconds makes the entry count as long finished, and the
    // following passes set the status to NORMAL.
    game.m_player.m_lEnteringTime -= 10000;
    stepUntil("the sub to arrive", () -> Player.m_nStatus == Player.NORMAL);
  }

  void startGame() throws InterruptedException {
    click();
    arrive();
  }

  /** The next sub after this one is lost. */
  void nextSub() throws InterruptedException {
    stepUntil("the sub to be lost", () -> game.m_player.m_lRestartTime != 0);
    // The value is 1 rather than 0 because the wait above treats 0 as no restart pending; a time
    // this far back makes the next pass bring in the next sub.
    game.m_player.m_lRestartTime = 1;
    step();
  }

  /** Fires the vertical torpedo from under x and lets it rise until it is at y. */
  void torpedoUpTo(double x, double y) {
    // The sub goes to the top of its range, shifted by the fire offset, so the torpedo leaves from
    // under x.
    Player.m_dX = x - VerticalTorpedo.X_FIRE_OFFSET;
    Player.m_dY = Player.m_dYmin;
    game.mouseDown(event(), 0, 0);
    step();
    game.mouseUp(event(), 0, 0);
    VerticalTorpedo t = Seafox.m_verticalTorpedo;
    // Moving the start back by (m_dYstart - y) / VELOCITY seconds, in milliseconds, makes the
    // torpedo count as having already risen to y at VELOCITY units a second.
    t.m_lStartTime -= (long) ((t.m_dYstart - y) * 1000 / VerticalTorpedo.VELOCITY);
  }

  /** Puts the vertical torpedo, rising, at (x, y). */
  void torpedoAt(double x, double y) {
    VerticalTorpedo t = Seafox.m_verticalTorpedo;
    t.m_dX = x;
    // The current and start heights are both y and the start time is the game's latest time, so no
    // rise has elapsed yet.
    t.m_dY = t.m_dYstart = y;
    t.m_lStartTime = Seafox.m_lLatestTime;
    t.m_nStatus = 1;
  }

  CapitalShip shipOnScreen() {
    CapitalShip ship = Seafox.m_capitalShip[9];
    // The origin and start time are static and shared by the whole line of capital ships; an
    // origin of 300 less ship 9's own offset puts that ship at x 300 from now on.
    CapitalShip.m_dXoriginStart = 300 - ship.m_dXoffset;
    CapitalShip.m_lStartTime = System.currentTimeMillis();
    step();
    return ship;
  }

  void sink(CapitalShip ship) throws InterruptedException {
    // The torpedo rises under the ship's centre to height 20.
    torpedoUpTo(ship.m_nXcenter, 20);
    stepUntil("the ship to be hit", () -> ship.m_nStatus == CapitalShip.SINKING);
  }

  void runOutOfFuel() throws InterruptedException {
    // 130 seconds of extra fuel use empties the tank, while the package test shows that 50 seconds
    // leaves about 60.
    game.m_player.m_lTimeMaxFuel -= 130000;
    stepUntil("the sub to sink", () -> game.m_player.m_lTimeNoFuel != 0);
    // Another 10 seconds back on the no-fuel time lets the sinking sub reach the bottom.
    game.m_player.m_lTimeNoFuel -= 10000;
    stepUntil("the sub to hit bottom", () -> Player.m_nStatus == Player.DESTROYED);
  }

  void dieAndWait() throws InterruptedException {
    stepUntil("the sub to explode", () -> Player.m_nStatus == Player.EXPLODING);
  }

  @Test
  public void loadsImagesAndSoundsThenShowsTheAttractScreen() {
    // Each of the eight sounds plays once while loading, in this order.
    assertEquals(List.of("big_expl.au", "ltl_expl.au", "fire.au", "empty.au", "clank.au", "supplies.au",
        "splash.au", "shark.au"), played());
    // Image ids 0 to 60 must all have loaded without error.
    for (int id = 0; id < 61; id++) {
      assertTrue("image " + id, game.m_mediaTracker.checkID(id) && !game.m_mediaTracker.isErrorID(id));
    }
    assertEquals("full progress bar", Color.blue.getRGB(), ((BufferedImage) game.m_imageLoading).getRGB(320, 265));
    assertTrue(Seafox.m_bGameOver);
    assertTrue(shows(game.m_nXstartString, game.m_nYstartString));
  }

  @Test
  public void aClickStartsAGameAndTheSubEntersFromTheLeft() throws Exception {
    click();
    assertFalse(Seafox.m_bGameOver);
    // The later tests read index 1 as ships sunk and index 2 as the score; 10 and 100 match a full
    // torpedo count and a full tank.
    assertArrayEquals(new int[] {1, 0, 0, 10, 100}, game.m_nScorebarZoneValue);
    assertEquals(Player.ENTERING, Player.m_nStatus);
    assertTrue("mission title", shows(game.m_nXmissionTitle, game.m_nYmissionTitle));
    double x = Player.m_dX;
    assertTrue(x < 0);
    // The sub starts at a negative x and enters moving right.
    stepUntil("the sub to come in", () -> Player.m_dX > x);
    arrive();
    assertFalse(Seafox.m_bDisplayMissionTitle);
  }

  @Test
  public void theSubSteersTowardTheMouseWithinTheSea() throws Exception {
    startGame();
    double x = Player.m_dX;
    double y = Player.m_dY;
    game.mouseMove(event(), (int) x + 200, (int) y + 15);
    stepUntil("the sub to move right", () -> Player.m_dX > x + 3);
    // With the mouse 15 below the sub, its depth stays within 1 while it moves right.
    assertEquals(y, Player.m_dY, 1);

    Player.m_dY = Player.m_dYmin + 5;
    game.mouseMove(event(), (int) Player.m_dX + 29, 5);
    // Aiming above the surface can take the sub up to m_dYmin but not past it.
    stepUntil("the sub to reach the surface limit", () -> Player.m_dY == Player.m_dYmin);

    game.mouseExit(event(), 700, 5);
    double stopX = Player.m_dX;
    // After mouseExit, 20 passes must leave both coordinates exactly where they were.
    for (int i = 0; i < 20; i++) {
      step();
    }
    assertEquals(stopX, Player.m_dX, 0);
    assertEquals(Player.m_dYmin, Player.m_dY, 0);
  }

  @Test
  public void theButtonFiresUpAndTheSpaceBarForward() throws Exception {
    startGame();
    int before = played().size();
    game.mouseDown(event(), 0, 0);
    step();
    game.mouseUp(event(), 0, 0);
    // The mouse button fires the vertical torpedo and takes one of the 10; the space bar then
    // fires the horizontal one and takes another.
    assertEquals(9, Player.m_nTorpedoes);
    assertEquals(1, Seafox.m_verticalTorpedo.m_nStatus);
    game.keyDown(event(), ' ');
    step();
    game.keyUp(event(), ' ');
    assertEquals(8, Player.m_nTorpedoes);
    assertEquals(1, Seafox.m_horizontalTorpedo.m_nStatus);
    assertEquals(List.of("fire.au", "fire.au"), played().subList(before, played().size()));

    // With no torpedoes left and none active, holding the button plays empty.au and fires nothing.
    Player.m_nTorpedoes = 0;
    Seafox.m_verticalTorpedo.m_nStatus = VerticalTorpedo.INACTIVE;
    game.mouseDown(event(), 0, 0);
    played("empty.au");
    assertEquals(0, Player.m_nTorpedoes);
    assertEquals(VerticalTorpedo.INACTIVE, Seafox.m_verticalTorpedo.m_nStatus);
  }

  @Test
  public void aTorpedoUnderAMerchantShipSinksIt() throws Exception {
    startGame();
    CapitalShip ship = shipOnScreen();
    assertTrue(ship.m_bSinkable);
    sink(ship);
    // A merchant ship scores 100 and counts as one sunk; the scorebar shows both after the pass
    // that plays the explosion.
    assertEquals(100, Seafox.m_nScore);
    assertEquals(1, CapitalShip.m_nShipsSunk);
    played("big_expl.au");
    assertEquals(100, game.m_nScorebarZoneValue[2]);
    assertEquals(1, game.m_nScorebarZoneValue[1]);
  }

  @Test
  public void tenShipsCompleteTheMissionAndMissionFiveEndsTheGame() throws Exception {
    startGame();
    // With nine already sunk, this ship is the tenth.
    CapitalShip.m_nShipsSunk = 9;
    sink(shipOnScreen());
    assertEquals(Player.MISSION_COMPLETE, Player.m_nStatus);
    assertTrue(shows(game.m_nXmissionComplete, game.m_nYmissionComplete));
    // 20 seconds back on the completion time ends the mission-complete pause, so nextSub moves to
    // mission 2, whose set-up raises the destroyer and charge limits to 3.
    game.m_player.m_lMissionCompleteTime -= 20000;
    nextSub();
    assertEquals(2, Seafox.m_nMission);
    assertEquals(3, Destroyer.m_nShipLimit);
    assertEquals(3, DepthCharge.m_nChargeLimit);
    assertTrue(shows(game.m_nXmissionTitle, game.m_nYmissionTitle));

    // Completing mission 5 ends the game instead of starting another mission.
    Seafox.m_nMission = 5;
    arrive();
    game.m_player.MissionComplete();
    game.m_player.m_lMissionCompleteTime -= 20000;
    nextSub();
    assertTrue(Seafox.m_bGameOver);
    assertTrue(shows(game.m_nXgameOver, game.m_nYgameOver));
  }

  @Test
  public void aHospitalShipSendsTheTorpedoBackDown() throws Exception {
    startGame();
    HospitalShip ship = Seafox.m_hospitalShip[2];
    // Hospital ships share a static origin and start time in the same way; ship 2 is put at x 300.
    HospitalShip.m_dXoriginStart = 300 - ship.m_dXoffset;
    HospitalShip.m_lStartTime = System.currentTimeMillis();
    step();
    assertTrue(ship.m_bHittable);
    torpedoUpTo(ship.m_nXcenter, 40);
    VerticalTorpedo t = Seafox.m_verticalTorpedo;
    // Status 2 is the torpedo coming back down after striking the hospital ship.
    stepUntil("the torpedo to bounce", () -> t.m_nStatus == 2);
    played("clank.au");
    // The start time goes back by the distance from the torpedo down to 20 below the sub's y,
    // divided by VELOCITY, so the returning torpedo reaches the sub.
    t.m_lStartTime -= (long) ((Player.m_dY + 20 - t.m_dY) * 1000 / VerticalTorpedo.VELOCITY);
    dieAndWait();
    assertEquals(VerticalTorpedo.INACTIVE, t.m_nStatus);
  }

  @Test
  public void destroyersSinkFor250AndTheirDepthChargesExplodeAtTheSubsDepth() throws Exception {
    startGame();
    Destroyer.m_nShipLimit = 3; // as MissionInit sets them from mission 2 on
    DepthCharge.m_nChargeLimit = 3;
    // A next-launch time of 0 has already passed, so the next pass launches destroyer 0.
    Destroyer.m_lTimeNextLaunch = 0;
    step();
    Destroyer ship = Seafox.m_destroyer[0];
    assertEquals(Destroyer.NORMAL, ship.m_nStatus);
    // Setting the launch x and stepping puts the destroyer at 300; the torpedo then rises under
    // its x + 32 to height 52, which scores 250.
    ship.m_dXlaunch = 300;
    step();
    torpedoUpTo(ship.m_dX + 32, 52);
    stepUntil("the destroyer to be hit", () -> ship.m_nStatus == Destroyer.EXPLODING);
    assertEquals(250, Seafox.m_nScore);

    Destroyer.m_lTimeNextLaunch = 0;
    step();
    Destroyer next = Seafox.m_destroyer[1];
    next.m_dXlaunch = 300;
    step();
    DepthCharge charge = next.m_depthCharge;
    assertEquals(DepthCharge.LAUNCHING, charge.m_nStatus);
    // The detonation depth is the sub's middle at the moment of launch.
    assertEquals(Player.m_dY + Player.m_dSubHeight / 2, charge.m_dYdetonate, 0);
    charge.m_lTimeStatusUpdated -= 1300;
    stepUntil("the charge to fall", () -> charge.m_nStatus == DepthCharge.FALLING);
    charge.m_lTimeStatusUpdated -= 500;
    step();
    double t = (Seafox.m_lLatestTime - charge.m_lTimeStatusUpdated) / 1000.0;
    // After the extra 500 ms of falling, the height is m_dY0 plus FALL_Y_ACCELERATION times t
    // squared over two, with t the seconds since the status changed.
    assertEquals("it falls faster and faster", charge.m_dY0 + DepthCharge.FALL_Y_ACCELERATION * t * t / 2, charge.m_dY, 1e-9);
    charge.m_lTimeStatusUpdated -= 600;
    stepUntil("the charge to splash", () -> charge.m_nStatus == DepthCharge.TUMBLING);
    played("splash.au");
    // The sub goes 29 left of the charge, and the status time is set so that the tumbling charge,
    // sinking at Y_VELOCITY, sits 1 unit above its detonation depth; it then goes off within 3 of
    // that depth.
    Player.m_dX = charge.m_dX - 29;
    charge.m_lTimeStatusUpdated = Seafox.m_lLatestTime
        - (long) ((charge.m_dYdetonate - charge.m_dY0 - 1) * 1000 / DepthCharge.Y_VELOCITY);
    stepUntil("the charge to explode", () -> charge.m_nStatus == DepthCharge.EXPLODING);
    assertEquals(charge.m_dYdetonate, charge.m_dY, 3);
    dieAndWait();
  }

  @Test
  public void enemySubsTorpedoesAndMinesCanBeShotAndKillTheSub() throws Exception {
    startGame();
    EnemySub.m_nSubLimit = 3; // as MissionInit sets them for mission 5
    EnemyTorpedo.m_nTorpedoLimit = 3;
    MagneticMine.m_nMineLimit = 3;

    // Enemy sub 0 starts 60 ahead of and 3 below the sub, in line with the forward torpedoes the
    // held space bar fires; the hit scores 500.
    EnemySub sub = enemySub(0, Player.m_dX + 60, Player.m_dY + 3);
    game.keyDown(event(), ' ');
    stepUntil("the enemy sub to be hit", () -> sub.m_nStatus == 1);
    game.keyUp(event(), ' ');
    assertEquals(500, Seafox.m_nScore);

    // Sub 1, placed right on the player's sub, destroys it.
    enemySub(1, Player.m_dX, Player.m_dY);
    dieAndWait();
    nextSub();
    arrive();

    EnemySub shooter = enemySub(0, 120, Player.m_dY + 100);
    // A torpedo timer of 0 lets the shooter fire on the next pass.
    shooter.m_lTimeTorpedo = 0;
    step();
    EnemyTorpedo torpedo = Seafox.m_enemyTorpedo[0];
    assertEquals(1, torpedo.m_nStatus);
    // The vertical torpedo, placed 8 left of and 5 below the enemy torpedo, hits it, and both
    // explode.
    torpedoAt(torpedo.m_dX - 8, torpedo.m_dY - 5);
    stepUntil("the enemy torpedo to be hit", () -> torpedo.m_nStatus == EnemyTorpedo.EXPLODING);
    assertEquals(VerticalTorpedo.EXPLODING, Seafox.m_verticalTorpedo.m_nStatus);

    shooter.m_lTimeTorpedo = 0;
    stepUntil("another enemy torpedo", () -> Seafox.m_enemyTorpedo[1].m_nStatus == 1);
    EnemyTorpedo aimed = Seafox.m_enemyTorpedo[1];
    // The second enemy torpedo is put 30 right of and 24 below the sub's position, with no
    // vertical speed and a fresh status time, so it runs level into the sub.
    aimed.m_dXstart = Player.m_dX + 30;
    aimed.m_dYstart = Player.m_dY + 24;
    aimed.m_dYvelocity = 0;
    aimed.m_lTimeStatusUpdated = Seafox.m_lLatestTime;
    dieAndWait();
    nextSub();
    arrive();

    EnemySub layer = enemySub(0, 150, Player.m_dY + 100);
    layer.m_lTimeMine = 0;
    stepUntil("a mine", () -> Seafox.m_magneticMine[0].m_nStatus == MagneticMine.NORMAL);
    MagneticMine mine = Seafox.m_magneticMine[0];
    mine.m_dY -= 60; // clear of the sub that laid it, on its way to ours
    // The rising torpedo goes 8 right of and 8 below the mine's position; status 2 is the mine
    // hit.
    torpedoAt(mine.m_dX + 8, mine.m_dY + 8);
    stepUntil("the mine to be hit", () -> mine.m_nStatus == 2);

    layer.m_lTimeMine = 0;
    stepUntil("another mine", () -> Seafox.m_magneticMine[1].m_nStatus == MagneticMine.NORMAL);
    MagneticMine homing = Seafox.m_magneticMine[1];
    // A second mine placed 20 right of and 15 below the sub's position blows it up.
    homing.m_dX = Player.m_dX + 20;
    homing.m_dY = Player.m_dY + 15;
    dieAndWait();
  }

  @Test
  public void aMineOverlappingTheHullsSideBlowsUpTheSub() throws Exception {
    startGame();
    MagneticMine beside = Seafox.m_magneticMine[0];
    beside.Launch(enemySub(0, 150, Player.m_dY + 100));
    beside.m_dX = Player.m_dX + Player.HULL_RIGHT + 7 - MagneticMine.m_dMineRadius; // overlaps the hull's side
    beside.m_dY = Player.m_dY + 24 - MagneticMine.m_dMineRadius; // level with the hull's middle
    // One pass is enough for the overlap to count.
    step();
    assertEquals(Player.EXPLODING, Player.m_nStatus);
  }

  /** Launches enemy sub i at (x, y), holding back its torpedoes and mines. */
  EnemySub enemySub(int i, double x, double y) {
    // A next-launch time of 0 launches an enemy sub on the next pass.
    EnemySub.m_lTimeNextLaunch = 0;
    step();
    EnemySub sub = Seafox.m_enemySub[i];
    sub.m_dXlaunch = x;
    sub.m_dY = y;
    // Both timestamps are reset to the latest game time, so the sub's motion counts from the
    // position just set.
    sub.m_lTimeStatusUpdated = sub.m_lTimeLastUpdated = Seafox.m_lLatestTime;
    // Timers at Long.MAX_VALUE never come due; tests set them to 0 to fire at once.
    sub.m_lTimeTorpedo = sub.m_lTimeMine = Long.MAX_VALUE;
    return sub;
  }

  /** Launches the supply sub and lets it cross until it releases the dolphin with the package. */
  Dolphin releaseTheDolphin() throws InterruptedException {
    // 60 seconds back on the launch time brings in the supply sub, and 10 more lets it cross to
    // where it releases the dolphin; one more pass puts the package on the dolphin.
    game.m_supplySub.m_lLaunchTime -= 60000;
    stepUntil("the supply sub", () -> game.m_supplySub.m_nStatus == SupplySub.NORMAL);
    game.m_supplySub.m_lLaunchTime -= 10000;
    stepUntil("the dolphin", () -> Seafox.m_dolphin.m_bActive);
    step();
    assertEquals(Package.ON_DOLPHIN, Seafox.m_package.m_nStatus);
    return Seafox.m_dolphin;
  }

  @Test
  public void theDolphinsPackageRestoresTorpedoesAndFuel() throws Exception {
    startGame();
    Player.m_nTorpedoes = 2;
    // 50 seconds of fuel use leaves about 60 of 100.
    game.m_player.m_lTimeMaxFuel -= 50000;
    step();
    assertEquals(60, Player.m_dFuel, 1);
    releaseTheDolphin();
    // The sub goes 20 above and to the left of the package, then steps until supplies.au plays on
    // pickup.
    Player.m_dX = Seafox.m_package.m_dX - 20;
    Player.m_dY = Seafox.m_package.m_dY - 20;
    played("supplies.au");
    assertEquals(10, Player.m_nTorpedoes);
    assertEquals(100, Player.m_dFuel, 0.1);
    assertEquals(Package.INACTIVE, Seafox.m_package.m_nStatus);
  }

  @Test
  public void shootingTheDolphinSendsTheKillerFish() throws Exception {
    startGame();
    Dolphin dolphin = releaseTheDolphin();
    torpedoAt(dolphin.m_dX + 20, dolphin.m_dY + 10);
    played("shark.au");
    assertFalse(dolphin.m_bActive);
    assertTrue(game.m_killerFish.m_bActive);
    // The start time is set as if the fish, moving 50 units a second from -96, were now 60 short
    // of the sub's x.
    game.m_killerFish.m_lStartTime = Seafox.m_lLatestTime - (long) ((Player.m_dX - 60 + 96) * 1000 / 50);
    stepUntil("the sub to be swallowed", () -> Player.m_nStatus == Player.SWALLOWED);
    // 20 more seconds let the fish leave, and the sub then counts as destroyed.
    game.m_killerFish.m_lStartTime -= 20000;
    stepUntil("the fish to leave", () -> Player.m_nStatus == Player.DESTROYED);
  }

  @Test
  public void withoutFuelTheSubSinksAndIsLost() throws Exception {
    startGame();
    game.m_player.m_lTimeMaxFuel -= 130000;
    stepUntil("the sub to sink", () -> game.m_player.m_lTimeNoFuel != 0);
    assertEquals(0, Player.m_dFuel, 0);
    assertTrue(shows(game.m_nXoutOfFuel, game.m_nYoutOfFuel));
    double y = Player.m_dY;
    stepUntil("the sub to go down", () -> Player.m_dY > y);
    game.m_player.m_lTimeNoFuel -= 10000;
    stepUntil("the sub to hit bottom", () -> Player.m_nStatus == Player.DESTROYED);
    // One more pass takes the loss off the three subs.
    step();
    assertEquals(2, Seafox.m_nSubsLeft);
  }

  @Test
  public void losingEverySubEndsTheGameAndAClickStartsAgain() throws Exception {
    startGame();
    runOutOfFuel();
    // After each loss the subs-left message shows; index 1 of m_nXsubsLeft is for two subs left
    // and index 0 for the last one.
    nextSub();
    assertTrue("2 subs left", shows(game.m_nXsubsLeft[1], game.m_nYsubsLeft));
    arrive();
    runOutOfFuel();
    nextSub();
    assertTrue("Last sub!!", shows(game.m_nXsubsLeft[0], game.m_nYsubsLeft));
    arrive();
    runOutOfFuel();
    nextSub();
    assertTrue(Seafox.m_bGameOver);
    assertTrue(shows(game.m_nXgameOver, game.m_nYgameOver));
    // A click after game over starts again with 3 subs.
    click();
    assertFalse(Seafox.m_bGameOver);
    assertEquals(3, Seafox.m_nSubsLeft);
  }

  @Test
  public void qTurnsTheSoundOffAndSOnAgain() throws Exception {
    startGame();
    // With the sound off, a shot still uses a torpedo but plays nothing; after s, the fire sound
    // plays on the next pass.
    game.keyDown(event(), 'q');
    int before = played().size();
    game.mouseDown(event(), 0, 0);
    step();
    game.mouseUp(event(), 0, 0);
    step();
    assertEquals(9, Player.m_nTorpedoes);
    assertEquals(before, played().size());
    game.keyDown(event(), 's');
    step();
    assertEquals("fire.au", played().get(before));
  }
}
