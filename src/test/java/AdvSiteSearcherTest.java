/*
 * Each test opens a page of the AdvSiteSearcher applet in AppletViewer, drives its form with AWT
 * action events instead of real input, waits until the progress bar's count reaches its max, and
 * reads the results from the list, where item 0 is the credits line. The last test feeds
 * SearchSieve one character at a time, without the applet. After each test, closePage closes the
 * applet if its workers were made.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class AdvSiteSearcherTest {

  static final String CREDITS = "[AdvSiteSearcher c1999 Example Press]";

  AdvSiteSearcher applet;

  AdvSiteSearcher open(String page) throws Exception {
    applet = (AdvSiteSearcher) AppletViewer.open(page);
    return applet;
  }

  /** The page, once the links of its dirs have been read and the form built. */
  AdvSiteSearcher openPage() throws Exception {
    open("target/classes/AdvSiteSearcher/index.html");
    // A progress bar with a width is taken as the sign that the form has been built and laid out.
    Harness.waitFor("the form laid out", () -> applet.progressbar != null && applet.progressbar.getWidth() > 0);
    return applet;
  }

  static String page(String name, String params) throws Exception {
    return Harness.page("AdvSiteSearcher", name,
        "<applet code=\"AdvSiteSearcher.class\" width=\"350\" height=\"300\">" + params + "</applet>");
  }

  @After
  public void closePage() {
    // A test that sets applet to null after closing it itself, or whose applet never made its
    // workers, skips this close.
    if (applet != null && applet.workers != null) {
      Harness.close(applet);
    }
  }

  /**
   * Sends the same ACTION_PERFORMED event that a button press, or Enter in a text field, would.
   */
  static void push(Component c, String command) {
    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, command));
  }

  /** Searches as Enter in the search box does, with the boxes set, and waits for every document. */
  List<String> search(String words, boolean exact, boolean html) throws Exception {
    applet.Exactbox.setState(exact);
    applet.HTMLbox.setState(html);
    applet.searchbox.setText(words);
    push(applet.searchbox, words);
    // ProgressBar never lets count pass max, so count equal to max means every document has
    // reported or been given up.
    Harness.waitFor("the search", () -> applet.progressbar.count == applet.progressbar.max);
    // Drops item 0, the credits line, leaving only the results.
    return Arrays.asList(applet.list.getItems()).subList(1, applet.list.getItemCount());
  }

  /**
   * Each result line starts with the document name, up to the first space. Sorting makes the check
   * independent of the order in which the search threads finish.
   */
  static List<String> names(List<String> results) {
    String[] names = new String[results.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = results.get(i).substring(0, results.get(i).indexOf(' '));
    }
    Arrays.sort(names);
    return Arrays.asList(names);
  }

  @Test
  public void theFormAndCreditsComeFromTheParams() throws Exception {
    openPage();
    assertEquals("Find", applet.search.getLabel());
    assertEquals("Stop", applet.stop.getLabel());
    assertEquals("ships", applet.searchbox.getText());
    assertEquals(new Color(0xc0, 0xc8, 0xd8), applet.getBackground());
    assertEquals(CREDITS, applet.list.getItem(0));
    assertTrue("the Stop button fits its row",
        applet.stop.getX() + applet.stop.getWidth() <= applet.stop.getParent().getWidth()
        && applet.stop.getY() + applet.stop.getHeight() <= applet.stop.getParent().getHeight());
  }

  @Test
  public void theLinksPagesRelativeDocumentLinksJoinTheSearch() throws Exception {
    openPage();
    assertEquals(List.of("whales.htm", "harbour.html", "welcome.html", "ships.html", "notes.txt"),
        Arrays.asList(applet.pageinfo).stream().map(s -> s.split(" ")[0]).toList());
  }

  @Test
  public void aSearchListsEveryDocumentWithATermWithItsSizeAndDate() throws Exception {
    openPage();
    List<String> results = search("ships", false, false);
    assertEquals(List.of("harbour.html", "ships.html"), names(results));
    // A result line: name, three spaces, size in k, two spaces, then a capitalised three-letter
    // word, a number and a four-digit year.
    assertTrue(results.get(0), results.get(0).matches("\\S+   \\d+k  [A-Z][a-z][a-z] \\d+ \\d{4}"));
    assertFalse("the bar has run to full", applet.progressbar.running);
    // A pixel near the right end of the bar has the "on" colour only once the bar is full.
    assertEquals(new Color(0x20, 0xa0, 0x40).getRGB(), Harness.paint(applet.progressbar).getRGB(295, 10));
    assertEquals(List.of("notes.txt", "welcome.html", "whales.htm"), names(search("fish cache easy", false, false)));
    // The next search must read every document again and still find the same two.
    applet.destroy(); // every document's cache is thrown away
    assertEquals("read afresh", List.of("harbour.html", "ships.html"), names(search("ships", false, false)));
  }

  @Test
  public void exactMatchesAndExcludeHtml() throws Exception {
    openPage();
    assertEquals(List.of("notes.txt", "welcome.html"), names(search("search", false, false)));
    assertEquals(List.of("notes.txt"), names(search("search", true, false)));
    assertEquals(List.of("ships.html"), names(search("zebra", false, false)));
    assertEquals(List.of(), names(search("zebra", false, true)));
  }

  @Test
  public void aQuotedPhraseIsOneTerm() throws Exception {
    openPage();
    assertEquals(List.of("ships.html", "whales.htm"), names(search("blue whale", false, false)));
    assertEquals(List.of("ships.html"), names(search("\"blue whale\"", false, false)));
  }

  @Test
  public void stopEndsTheRunningSearchAndTheBarFills() throws Exception {
    // Counts the bytes served, so the test knows that reading of the slow document has begun.
    AtomicInteger sent = new AtomicInteger();
    // Port 0 lets the system pick a free port.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/slow.txt", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        // 3000 bytes at about 10 ms each keep the document open for around half a minute, well
        // past the moment Stop is pressed.
        for (int i = 0; i < 3000; i++) {
          out.write('x');
          sent.incrementAndGet();
          out.flush();
          Thread.sleep(10);
        }
      } catch (Exception cutShort) {
      }
    });
    server.start();
    try {
      open(page("stop-test.html", "<param name=\"files\" value=\"welcome.html http://localhost:"
          + server.getAddress().getPort() + "/slow.txt\">"));
      applet.searchbox.setText("easy");
      push(applet.search, "Search");
      // The quick document has matched, so only the slow one can still be running.
      Harness.waitFor("the quick document", () -> applet.nummatches == 1);
      Harness.waitFor("the slow one to be read", () -> sent.get() > 5);
      assertTrue("the slow one still runs", applet.progressbar.running);
      push(applet.stop, "Stop");
      Harness.waitFor("the bar to fill", () -> !applet.progressbar.running);
      // After Stop the bar is full even though the slow document never finished, and the list
      // holds the credits plus one result.
      assertEquals(applet.progressbar.max, applet.progressbar.count);
      assertEquals(2, applet.list.getItemCount());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void doubleClickingAResultShowsItInTheTarget() throws Exception {
    openPage();
    search("harbour", false, false);
    // Calls logged from here on are what since(mark) returns.
    int mark = Harness.mark();
    applet.list.select(1);
    // Double-clicking a list item sends an action event carrying that item's text.
    push(applet.list, applet.list.getItem(1));
    applet.list.select(0);
    push(applet.list, CREDITS);
    // A result opens in the "results" target from the params; the credits line opens the
    // searcher's home page in _top.
    assertEquals(List.of("showDocument " + applet.getDocumentBase().toString().replace("index.html", "harbour.html")
        + " results", "showDocument http://www.searcher-home.example/ _top"), Harness.since(mark));
  }

  @Test
  public void withoutFilesOrDirsItPaintsItsErrorText() throws Exception {
    open(page("no-files.html", "<param name=\"target\" value=\"results\">"));
    assertTrue(applet.displayMessage);
    assertEquals("Can't continue: missing both \"files\" & \"dirs\" parameters.", applet.message);
    BufferedImage shown = Harness.paint(applet);
    boolean text = false;
    for (int x = 7; x < 200; x++) {
      // Any pixel on row 148 that differs from the one at (100, 50), taken as background, shows
      // that text was drawn.
      text |= shown.getRGB(x, 148) != shown.getRGB(100, 50);
    }
    assertTrue(text);
    // Closing runs stop() and destroy() with no documents loaded; clearing applet makes closePage
    // skip a second close.
    Harness.close(applet); // its stop() and destroy() with no documents
    applet = null;
  }

  @Test
  public void searchSieveFindsKeysAcrossAStream() {
    // Each pair is {not exact, exact}: "ship" and "shipped" both count when not exact, only the
    // whole word "ship" when exact.
    assertArrayEquals(new int[] {2, 1}, sieve("the ship shipped ", "ship"));
    assertArrayEquals("a key at the very start counts", new int[] {1, 1}, sieve("ship ahoy", "ship"));
    // The match "aab" begins inside the partial match "aa", so a failed comparison must not throw
    // away the a's already seen.
    assertArrayEquals("overlapping starts", new int[] {1, 0}, sieve("aaab", "aab"));
    assertArrayEquals(new int[] {1, 1}, sieve("(cache).", "cache"));
    assertArrayEquals(new int[] {0, 0}, sieve("cach e", "cache"));
    assertArrayEquals("a doubled first letter", new int[] {1, 0}, sieve("sship", "ship"));
  }

  /** Matches of the key in the text, not exact and exact. */
  static int[] sieve(String text, String key) {
    int[] found = new int[2];
    for (int mode = 0; mode < 2; mode++) {
      SearchSieve sieve = new SearchSieve(key.toCharArray(), mode == 1);
      // Char 65535 follows the text as the end of the stream.
      for (char c : (text + (char) 65535).toCharArray()) {
        sieve.addChar(c);
      }
      found[mode] = sieve.numOfMatches();
    }
    return found;
  }
}
