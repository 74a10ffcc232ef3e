/*
 * Drives the Roman numeral calculator by calling its event handlers mouseDown, mouseUp, mouseDrag
 * and keyDown directly, then reads its fields: the readout numerals m_nNumeral with their count
 * m_nNumerals, the error code and the accumulator. The key constants index m_calckey, and press
 * clicks each key 3 pixels inside its top-left corner and releases it. Arithmetic, error, clearing
 * and key-drawing tests go through these presses. The credits test types through betweenFrames,
 * and conversionRules reaches two private methods by reflection, with the applet's thread stopped
 * first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CompvterRomanvsTest {

  static final int I = 0, V = 1, X = 2, L = 3, C = 4, D = 5, M = 6, XBAR = 8, MBAR = 12;
  static final int ADD = 13, SUBTRACT = 14, MULTIPLY = 15, DIVIDE = 16, EQUALS = 17, CLEAR = 18, CLEAR_ENTRY = 19;

  CompvterRomanvs calc;

  @Before
  public void openPage() throws Exception {
    calc = (CompvterRomanvs) Harness.open("CompvterRomanvs");
    // Tests start only once the key images have loaded and m_bInitialized is set.
    Harness.waitFor("the images to load", () -> calc.m_bInitialized);
  }

  @After
  public void closePage() throws Exception {
    Harness.close(calc);
  }

  void mouseDown(int key) {
    // The offset of 3 puts the press just inside the key's corner.
    calc.mouseDown(new Event(calc, Event.MOUSE_DOWN, null), calc.m_calckey[key].m_nX + 3, calc.m_calckey[key].m_nY + 3);
  }

  void press(int... keys) {
    for (int key : keys) {
      mouseDown(key);
      // The release is at (0,0), away from every key, and the pressed key still takes effect.
      calc.mouseUp(new Event(calc, Event.MOUSE_UP, null), 0, 0);
    }
  }

  int[] readout() {
    // Only the first m_nNumerals entries are shown; the array may hold stale numerals past that
    // count.
    return Arrays.copyOf(calc.m_nNumeral, calc.m_nNumerals);
  }

  @Test
  public void loadingScreenThenTheCalculatorFace() throws Exception {
    // The loading image's progress bar is blue at its far end once every image has loaded.
    assertEquals("full progress bar", Color.blue.getRGB(), ((BufferedImage) calc.m_imageLoading).getRGB(290, 146));
    for (CalcKey key : calc.m_calckey) {
      assertTrue(key != null);
    }
    BufferedImage face = Harness.paint(calc);
    assertEquals("readout", new Color(192, 192, 192).getRGB(), face.getRGB(20, 20));
    CalcKey add = calc.m_calckey[ADD];
    assertEquals("key bevel", Color.white.getRGB(), face.getRGB(add.m_nX, add.m_nY + 10));
    assertEquals("key image", new Color(0x20, 0x60, 0x20).getRGB(), face.getRGB(add.m_nX + 17, add.m_nY + 17));
  }

  @Test
  public void numeralsAreEnteredUpToTheReadoutsWidth() {
    press(X, I, V);
    assertArrayEquals(new int[] {X, I, V}, readout());
    press(CLEAR);
    // Twenty-seven numerals fill the readout; a twenty-eighth leaves the count at 27 and sets
    // m_nINVALID.
    for (int i = 0; i < 27; i++) {
      press(I);
    }
    assertEquals(27, calc.m_nNumerals);
    assertEquals(0, calc.m_nError);
    press(I);
    assertEquals(calc.m_nINVALID, calc.m_nError);
  }

  @Test
  public void arithmeticRunsLeftToRight() {
    // Worked: XIV + VI = 14 + 6 = 20 = XX; V × III = 15 = XV; XX ÷ IV = 20 ÷ 4 = 5 = V.
    press(X, I, V, ADD, V, I, EQUALS);
    assertArrayEquals("XX", new int[] {X, X}, readout());
    press(V, MULTIPLY, I, I, I, EQUALS);
    assertArrayEquals("XV", new int[] {X, V}, readout());
    press(X, X, DIVIDE, I, V, EQUALS);
    assertArrayEquals("V", new int[] {V}, readout());
    press(XBAR, SUBTRACT, M, EQUALS);
    assertArrayEquals("MX-bar", new int[] {M, XBAR}, readout());
    press(ADD, I, EQUALS);
    assertEquals(9001, calc.m_nAccumulator);
  }

  @Test
  public void errorsFlashUntilCleared() throws Exception {
    // V − X = 5 − 10 is below the smallest numeral, so m_nUNDERFLOW is set and the readout flashes
    // between two numerals and none.
    press(V, SUBTRACT, X, EQUALS);
    assertEquals(calc.m_nUNDERFLOW, calc.m_nError);
    Harness.waitFor("the error to flash on", () -> calc.m_nNumerals == 2);
    Harness.waitFor("the error to flash off", () -> calc.m_nNumerals == 0);
    // Neither a numeral, CE nor an operator clears an error; only C does.
    press(I, CLEAR_ENTRY, ADD);
    assertEquals("only C clears an error", calc.m_nUNDERFLOW, calc.m_nError);
    press(CLEAR);
    assertEquals(0, calc.m_nError);

    // IIII is rejected as soon as an operator asks for its value.
    press(I, I, I, I, ADD);
    assertEquals(calc.m_nINVALID, calc.m_nError);
    press(CLEAR);

    // The product is above 3999999, the largest value conversionRules accepts, so m_nOVERFLOW is
    // set.
    press(MBAR, MBAR, MBAR, MULTIPLY, I, I, EQUALS);
    assertEquals(calc.m_nOVERFLOW, calc.m_nError);
  }

  @Test
  public void clearAllAndClearEntry() {
    press(X, ADD, V, CLEAR_ENTRY, I, EQUALS);
    assertArrayEquals("X + I", new int[] {X, I}, readout());
    // C drops X and the pending +, so V = leaves V alone.
    press(X, ADD, CLEAR, V, EQUALS);
    assertArrayEquals("V alone", new int[] {V}, readout());
  }

  @Test
  public void aKeyIsDrawnPressedWhileHeld() {
    mouseDown(ADD);
    assertTrue(calc.m_calckey[ADD].m_bPressed);
    calc.mouseUp(new Event(calc, Event.MOUSE_UP, null), 0, 0);
    assertFalse(calc.m_calckey[ADD].m_bPressed);
    mouseDown(V);
    // A drag still inside the key keeps it pressed; a drag off to (5,5) releases it and clears
    // m_calckeyPressed.
    calc.mouseDrag(new Event(calc, Event.MOUSE_DRAG, null), calc.m_calckey[V].m_nX + 3, calc.m_calckey[V].m_nY + 10);
    assertTrue(calc.m_calckey[V].m_bPressed);
    calc.mouseDrag(new Event(calc, Event.MOUSE_DRAG, null), 5, 5);
    assertFalse(calc.m_calckey[V].m_bPressed);
    assertNull(calc.m_calckeyPressed);
  }

  @Test
  public void typingInfoShowsTheCredits() throws Exception {
    Harness.waitFor("the calculator face",
        () -> Harness.screen(calc).getRGB(20, 20) == new Color(192, 192, 192).getRGB());
    // the credits are drawn straight on the screen: a late expose may paint the face over
    // them, so the four keys are typed again until the screen shows them
    Harness.waitFor("the white credits screen", () -> {
      // Typing INFO ends the animation thread, as m_thread being null shows, so it runs inside
      // betweenFrames, which holds that thread asleep between frames.
      Harness.betweenFrames(calc, () -> {
        for (char c : "INFO".toCharArray()) {
          calc.keyDown(new Event(calc, Event.KEY_PRESS, null), c);
        }
      });
      BufferedImage screen = Harness.screen(calc);
      // Both points must be white for the credits screen to count as shown.
      return screen.getRGB(570, 210) == Color.white.getRGB() && screen.getRGB(300, 100) == Color.white.getRGB();
    });
    assertNull(calc.m_thread);
  }

  @Test
  public void conversionRules() throws Exception {
    Method convert = CompvterRomanvs.class.getDeclaredMethod("convertToRomanNumerals", int.class);
    Method evaluate = CompvterRomanvs.class.getDeclaredMethod("evaluateRomanNumeral");
    convert.setAccessible(true);
    evaluate.setAccessible(true);
    // With the thread stopped, the flashing readout cannot change m_nNumeral between the direct
    // calls below.
    Harness.betweenFrames(calc, calc::stop);

    // convertToRomanNumerals returns 0 and fills the readout: 1994 = M CM XC IV.
    assertEquals(0, convert.invoke(calc, 1994));
    assertArrayEquals("MCMXCIV", new int[] {M, C, M, X, C, I, V}, readout());
    assertEquals(1994, evaluate.invoke(calc));
    // 3999999 is the largest value it converts; 4000000 gives m_nOVERFLOW and 0 gives
    // m_nUNDERFLOW.
    assertEquals(0, convert.invoke(calc, 3999999));
    assertEquals(3999999, evaluate.invoke(calc));
    assertEquals(calc.m_nOVERFLOW, convert.invoke(calc, 4000000));
    assertEquals(calc.m_nUNDERFLOW, convert.invoke(calc, 0));

    // CM is valid at 900; IIII, VV, IC and VX each evaluate to m_nINVALID.
    int[][] numerals = {{C, M}, {I, I, I, I}, {V, V}, {I, C}, {V, X}};
    int[] values = {900, calc.m_nINVALID, calc.m_nINVALID, calc.m_nINVALID, calc.m_nINVALID};
    for (int i = 0; i < numerals.length; i++) {
      // The numerals are written straight into the readout, with their count, before each
      // evaluation.
      System.arraycopy(numerals[i], 0, calc.m_nNumeral, 0, numerals[i].length);
      calc.m_nNumerals = numerals[i].length;
      assertEquals(Arrays.toString(numerals[i]), values[i], evaluate.invoke(calc));
    }
  }
}
