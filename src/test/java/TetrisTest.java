import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TetrisTest {

  tetris game;

  @Before
  public void openPage() throws Exception {
    game = (tetris) Harness.open("tetris");
  }

  @After
  public void closePage() throws Exception {
    stopThread();
    Harness.close(game);
  }

  void press(String button) {
    game.actionPerformed(new ActionEvent(game, ActionEvent.ACTION_PERFORMED, button));
  }

  void key(int code) {
    // Only the key code matters to the tests; the key char is left undefined.
    game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  void mouse(int id) {
    game.copyrightLabel.dispatchEvent(new MouseEvent(game.copyrightLabel, id, 0, 0, 1, 1, 1, false));
  }

  /** Ends the game thread and waits for it, so that the board holds still. */
  void stopThread() throws InterruptedException {
    // The thread reference is taken before stop, so the same thread can still be joined
    // afterwards.
    Thread t = game.gameThread;
    game.stop();
    if (t != null) {
      // A paused game thread is suspended, so it is resumed first; otherwise it could not end. The
      // join then waits at most five seconds.
      if (game.isPaused) {
        t.resume();
      }
      t.join(5000);
    }
  }

  void fillRows(int from, int to, int holeColumn) {
    for (int i = from; i <= to; i++) {
      for (int j = 0; j < tetris.GRID_W; j++) {
        // Sets every cell in rows from to to to 1, except holeColumn, which is set to 0. A
        // holeColumn of -1 leaves no hole.
        game.cellData[i][j] = j == holeColumn ? 0 : 1;
      }
    }
  }

  @Test
  public void newGameClearsTheBoardAndDropsAPiece() throws Exception {
    game.cellData[19][0] = 3;
    press(tetris.NEW_GAME);
    assertEquals(0, game.cellData[19][0]);
    assertEquals(0, game.currentScore);
    assertEquals("0", game.scoreLabel.getText());
    assertEquals("1", game.levelLabel.getText());
    assertEquals(0, game.dropY);
    int shown = 0;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < tetris.GRID_W; j++) {
        // Counts the cells in the top four rows that show the piece's state dropNr + 1. A freshly
        // dropped piece must show exactly four.
        shown += game.cells[i][j].currentState == game.dropNr + 1 ? 1 : 0;
      }
    }
    assertEquals(4, shown);
    Harness.waitFor("the piece to fall", () -> game.dropY > 0);
  }

  @Test
  public void arrowsMoveRotateAndDropThePieceAndWallsStopIt() throws Exception {
    press(tetris.NEW_GAME);
    int x = game.dropX;
    key(KeyEvent.VK_LEFT);
    assertEquals(x - 1, game.dropX);
    key(KeyEvent.VK_RIGHT);
    key(KeyEvent.VK_RIGHT);
    assertEquals(x + 1, game.dropX);
    int state = game.dropState;
    key(KeyEvent.VK_UP);
    // UP advances the rotation state by one and wraps from 3 to 0.
    assertEquals((state + 1) % 4, game.dropState);
    // GRID_W presses to the left reach the wall from any start. After that, one more press must
    // leave dropX unchanged, because canPlace rejects the column to its left.
    for (int i = 0; i < tetris.GRID_W; i++) {
      key(KeyEvent.VK_LEFT);
    }
    int atWall = game.dropX;
    key(KeyEvent.VK_LEFT);
    assertEquals(atWall, game.dropX);
    assertFalse(game.canPlace(game.dropNr, game.dropState, atWall - 1, game.dropY));
    key(KeyEvent.VK_DOWN);
    Harness.waitFor("the piece to land on the floor", () -> {
      for (int j = 0; j < tetris.GRID_W; j++) {
        if (game.cellData[tetris.GRID_H - 1][j] > 0) {
          return true;
        }
      }
      return false;
    });
  }

  @Test
  public void fullRowsAreClearedAndScored() throws Exception {
    press(tetris.NEW_GAME);
    stopThread();
    // Two full rows sit under a block at row 17, column 3. Clearing both must move the block down
    // to row 19, set the score to 17, and leave the high score label at 120.
    fillRows(18, 19, -1);
    game.cellData[17][3] = 5;
    game.doCleanup();
    assertEquals(17, game.currentScore);
    assertEquals("17", game.scoreLabel.getText());
    assertEquals(5, game.cellData[19][3]);
    assertEquals(0, game.cellData[18][3]);
    assertEquals("120", game.highscoreLabel.getText());

    // With the high score lowered to 20, two more full rows bring the score to 34. The score label
    // must become red, and the high score label must also show 34.
    game.highscore = 20;
    fillRows(18, 19, -1);
    game.doCleanup();
    assertEquals("34", game.scoreLabel.getText());
    assertEquals("34", game.highscoreLabel.getText());
    assertEquals(Color.red, game.scoreLabel.getForeground());
  }

  @Test
  public void keypadPlusRaisesTheLevelAndSpeed() throws Exception {
    press(tetris.NEW_GAME);
    key(KeyEvent.VK_ADD);
    assertEquals("2", game.levelLabel.getText());
    // At level 2 the speed must be START_SPEED minus two SPEED_INCREMENTs.
    assertEquals(tetris.START_SPEED - 2 * tetris.SPEED_INCREMENT, game.currentSpeed);
  }

  @Test
  public void pPausesAndResumes() throws Exception {
    press(tetris.NEW_GAME);
    key(KeyEvent.VK_P);
    assertEquals("Paused!", game.levelLabel.getText());
    Thread t = game.gameThread;
    // Waits until the game thread's top frame is suspend0, the native method behind
    // Thread.suspend. This way the left key below meets a thread that is already paused.
    Harness.waitFor("the game thread to suspend itself",
        () -> t.getStackTrace().length > 0 && t.getStackTrace()[0].getMethodName().equals("suspend0"));
    int x = game.dropX;
    int y = game.dropY;
    key(KeyEvent.VK_LEFT);
    assertEquals(x, game.dropX);
    assertEquals(y, game.dropY);
    key(KeyEvent.VK_P);
    assertEquals("1", game.levelLabel.getText());
    Harness.waitFor("the piece to fall again", () -> game.dropY > y);
  }

  @Test
  public void gameIsOverWhenANewPieceCannotBePlaced() throws Exception {
    press(tetris.NEW_GAME);
    stopThread();
    // Rows 1 to 19 are filled except column 11, so stepDown must end the game. After that, the
    // left key must no longer move the piece.
    fillRows(3, 19, 11);
    fillRows(1, 2, 11);
    game.stepDown();
    assertTrue(game.gameOver);
    assertEquals("GameOver!", game.levelLabel.getText());
    int x = game.dropX;
    key(KeyEvent.VK_LEFT);
    assertEquals(x, game.dropX);

    // NEW_GAME must also work from game over: it clears the flag, resets the level and empties the
    // board.
    press(tetris.NEW_GAME);
    assertFalse(game.gameOver);
    assertEquals("1", game.levelLabel.getText());
    assertEquals(0, game.cellData[19][0]);
  }

  @Test
  public void playerFieldStartsWithThePagesPlayerOrAnonymous() throws Exception {
    assertEquals("Guest Player", game.playerName.getText());
    // Opens the page with the player param text replaced by an empty string, so the field must
    // fall back to Anonymous Player.
    tetris anonymous = (tetris) AppletViewer.open(
        Harness.variant("tetris", "noplayer.html", "<param name=\"player\" value=\"Guest Player\">", ""));
    Harness.close(anonymous);
    assertEquals("Anonymous Player", anonymous.playerName.getText());
  }

  @Test
  public void saveScoreSendsTheEncodedScoreOnce() throws Exception {
    press(tetris.NEW_GAME);
    stopThread();
    game.playerName.setText("Tester");
    fillRows(18, 19, -1);
    game.doCleanup();
    int mark = Harness.mark();
    press(tetris.SAVE_SCORE);
    Harness.waitFor("the score to be sent", () -> Harness.since(mark).size() == 1);
    String line = Harness.since(mark).get(0);
    assertTrue(line, line.startsWith("showDocument http://www.tetris-scores.example/tetris/savescore?scoredata="));
    assertTrue(line, line.endsWith(" _score"));
    // The hex payload runs from just after the first '=' to the last space. Each pair of hex
    // digits is one byte, XORed with the key byte at index i % key.length.
    String hex = line.substring(line.indexOf('=') + 1, line.lastIndexOf(' '));
    byte[] key = "SCORE_KEY_PLACEHOLDER".getBytes();
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key[i % key.length]);
    }
    // The decoded payload is the player name, the score 17 and the level 1, joined by [].
    assertEquals("Tester[]17[]1", new String(data));

    // Saving again with an unchanged score must send nothing. After one more cleared row, a save
    // must send a second, different line, making exactly two in all.
    press(tetris.SAVE_SCORE);
    fillRows(18, 18, -1);
    game.doCleanup();
    press(tetris.SAVE_SCORE);
    Harness.waitFor("the new score to be sent", () -> Harness.since(mark).size() == 2);
    List<String> sent = Harness.since(mark);
    assertEquals(2, sent.size());
    assertFalse(sent.get(1).equals(sent.get(0)));
  }

  @Test
  public void copyrightLabelTurnsIntoALinkToTheHomepage() throws Exception {
    // Entering and leaving the label swaps its text. A press must open the homepage in the _blank
    // target, which is a new window.
    mouse(MouseEvent.MOUSE_ENTERED);
    assertEquals("Click to visit my homepage", game.copyrightLabel.getText());
    mouse(MouseEvent.MOUSE_EXITED);
    assertEquals("Copyright (c) by Alex Sample 1999-2000", game.copyrightLabel.getText());
    int mark = Harness.mark();
    mouse(MouseEvent.MOUSE_PRESSED);
    assertEquals("showDocument http://www.tetris-scores.example _blank", Harness.since(mark).get(0));
  }
}
