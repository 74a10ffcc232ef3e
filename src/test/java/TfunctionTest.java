/*
 * Checks the tfunction applet: the plot its chart cc draws for a formula, the status text, the
 * About link, the chart's font and background, and the parser's grouping rules. Pages come either
 * from the stock page or from open, which wraps the given params in a 500 by 350 applet tag. The
 * plot test recomputes each point's pixel from the chart's font metrics and checks that the line
 * colour is there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TfunctionTest {

  tfunction applet;

  @After
  public void closePage() {
    if (applet != null) {
      Harness.close(applet);
    }
  }

  /** A page of its own beside the applet's files. */
  tfunction open(String params) throws Exception {
    return applet = (tfunction) AppletViewer.open(Harness.page("tfunction", "test.html",
        "<applet code=\"tfunction.class\" width=\"500\" height=\"350\">" + params + "</applet>"));
  }

  @Test
  public void thePagesFunctionIsPlottedStepByStep() throws Exception {
    applet = (tfunction) Harness.open("tfunction");
    cchart chart = applet.cc;
    assertEquals(1, chart.nbCol);
    assertEquals("[-10, 10) by 0.25", 80, chart.lignes.size());
    // the line through every point, placed as paint places them; a point well above it is bare
    BufferedImage shown = Harness.paint(chart);
    FontMetrics fm = shown.getGraphics().getFontMetrics(chart.getFont());
    double[] v = new double[80];
    double yMin = 0, yMax = 0;
    for (int p = 0; p < 80; p++) {
      // Point p is x = -10 + 0.25p, so p = 40 is x = 0 and p = 79 is x = 9.75.
      double x = -10 + 0.25 * p;
      v[p] = Math.sin(x) * x;
      yMin = Math.min(yMin, v[p]);
      yMax = Math.max(yMax, v[p]);
    }
    // The left margin is the width of the widest value label (the formatted negative of the
    // largest absolute value) plus 8. The plot ends 10 pixels from the right edge. Vertically it
    // runs from two text heights down to one text height plus 6 above the bottom edge.
    int left = fm.stringWidth(cchart.format(-Math.max(-yMin, yMax), 1)) + 8, right = chart.getWidth() - 10;
    int top = fm.getHeight() * 2, bottom = chart.getHeight() - fm.getHeight() - 6;
    int line = chart.couleur[0].getRGB();
    for (int p = 0; p < 80; p++) {
      // x spreads the 80 points evenly, with p = 0 at left and p = 79 at right. y maps yMin to
      // bottom and yMax to top.
      int x = left + (right - left) * p / 79, y = bottom - (int) ((v[p] - yMin) / (yMax - yMin) * (bottom - top));
      // A tolerance of one pixel up or down absorbs rounding differences between this calculation
      // and the drawing.
      assertTrue("point " + p, shown.getRGB(x, y - 1) == line || shown.getRGB(x, y) == line || shown.getRGB(x, y + 1) == line);
    }
    // Point 40 has value 0, so two pixels below the top edge at that x must not carry the line
    // colour.
    assertTrue("off the curve", shown.getRGB(left + (right - left) * 40 / 79, top + 2) != line);
    // The label at x = 0 must print as 0.0.
    assertEquals("0.0", chart.etiquettes.elementAt(40));
    assertEquals("f(x)=sin(x)*x", applet.status.getText());
    Harness.close(applet);

    open("<param name=\"function\" value=\"x\"><param name=\"iMin\" value=\"-1\"><param name=\"iPas\" value=\"0.2\">");
    assertEquals("x summed to -2.05E-15 is labelled as 0", "0.0", applet.cc.etiquettes.elementAt(5));
  }

  @Test
  public void anUnreadableFormulaIsReportedAndNotPlotted() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Output is captured while the page opens, because the parse error is printed there. The
    // finally block restores stdout even if open throws.
    System.setOut(new PrintStream(out, true));
    try {
      open("<param name=\"function\" value=\"sin(x*\">");
    } finally {
      System.setOut(stdout);
    }
    assertTrue(out.toString(), out.toString().contains("----> Err : sin(x*<-----"));
    assertEquals(0, applet.cc.lignes.size());
    // The status must not show an f(x)= line for a formula that failed to parse.
    assertEquals("Test ABC", applet.status.getText());
  }

  @Test
  public void aboutShowsTheHomePage() throws Exception {
    applet = (tfunction) Harness.open("tfunction");
    int mark = Harness.mark();
    applet.aboutButton.dispatchEvent(new ActionEvent(applet.aboutButton, ActionEvent.ACTION_PERFORMED, "About"));
    assertEquals(List.of("showDocument http://www.applets.example r"), Harness.since(mark));
  }

  @Test
  public void theChartTakesItsLookFromTheParams() throws Exception {
    applet = (tfunction) Harness.open("tfunction");
    assertEquals("Serif", applet.cc.getFont().getName());
    assertEquals(11, applet.cc.getFont().getSize());
    int right = applet.cc.getWidth() - 3;
    // The top-right corner, 3 pixels in, must show the default background. Below, a bgcolor param
    // of 15790320 (0xF0F0F0) must replace it; that pixel is compared without its alpha byte.
    assertEquals("bgImg", new Color(0xf4, 0xf0, 0xe0).getRGB(), Harness.paint(applet.cc).getRGB(right, 3));
    Harness.close(applet);

    open("<param name=\"function\" value=\"x\"><param name=\"bgcolor\" value=\"15790320\">");
    assertEquals("bgcolor", 15790320, Harness.paint(applet.cc).getRGB(right, 3) & 0xffffff);
  }

  @Test
  public void theParserFollowsPrecedenceUnaryMinusAndFunctions() {
    String[] formulas = {"2+3*4", "(2+3)*4", "2^3^2", "-x^2", "2^-1", "10-4-3", "12/2/3", "x*-2",
        "sqrt(abs(-16))", "ln(exp(2))", "cos(0)+tan(0)*2", "2*sin(x)^2"};
    // 2^3^2 = 512 means ^ groups right to left. -x^2 = -9 at x = 3 means the power binds tighter
    // than unary minus. 10-4-3 = 3 and 12/2/3 = 2 mean - and / group left to right.
    double[] values = {14, 20, 512, -9, 0.5, 3, 2, -6, 4, 2, 1, 2 * Math.pow(Math.sin(3), 2)};
    for (int i = 0; i < formulas.length; i++) {
      parser p = new parser(formulas[i]);
      // fabriquePostFixee must return a positive value for each good formula; calcule(3) then
      // evaluates it with x = 3. Every bad formula below must give a negative value.
      assertTrue(formulas[i], p.fabriquePostFixee(null) > 0);
      assertEquals(formulas[i], values[i], p.calcule(3), 1e-12);
    }
    for (String bad : new String[] {"", "2+", "(x", "x)", "foo(x)", "2x", "x**2", "sin"}) {
      assertTrue(bad, new parser(bad).fabriquePostFixee(null) < 0);
    }
  }
}
