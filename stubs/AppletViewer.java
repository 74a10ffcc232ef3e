/*
 * Stand-in host: this file stands in for the browser or the JDK's appletviewer that hosted these
 * applets, which no longer runs on JDK 17. It is not part of the applets themselves.
 *
 * It reads an applet page, creates the applet in a Frame, hands it an AppletStub and an
 * AppletContext, and calls init, start, stop and destroy in the order the appletviewer did.
 * What the applet asks of its host (play, loop, stop, showDocument, showStatus) is printed and
 * kept in the list `printed`, so that tests can read it.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {

  /** Every line the host printed, in order. */
  public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

  private static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private final Map<String, String> params = new HashMap<String, String>();
  private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
  private URL documentBase, codeBase;
  private Applet applet;
  private Frame frame;
  private boolean active;
  private String lastStatus;

  public static void main(String[] args) throws Exception {
    final Applet applet = open(args[0]);
    final Frame frame = (Frame) applet.getParent();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
  }

  /** Opens the applet page at the path given, and returns its applet, started. */
  public static Applet open(String page) throws Exception {
    AppletViewer viewer = new AppletViewer();
    File file = new File(page);
    viewer.documentBase = file.getAbsoluteFile().toURI().toURL();
    String html = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");

    Map<String, String> applet = null;
    Matcher tag = TAG.matcher(html);
    while (tag.find()) {
      Map<String, String> attrs = attributes(tag.group(2));
      if (tag.group(1).equalsIgnoreCase("applet")) {
        if (applet != null) {
          break;
        }
        applet = attrs;
      } else if (applet != null && attrs.containsKey("name")) {
        viewer.params.put(attrs.get("name").toLowerCase(), attrs.get("value"));
      }
    }
    if (applet == null) {
      throw new IllegalArgumentException("no <applet> tag in " + page);
    }
    String codebase = applet.containsKey("codebase") ? applet.get("codebase") : ".";
    if (!codebase.endsWith("/")) {
      codebase += "/";
    }
    viewer.codeBase = new URL(viewer.documentBase, codebase);
    String code = applet.get("code");
    if (code.endsWith(".class")) {
      code = code.substring(0, code.length() - 6);
    }
    viewer.start((Applet) Class.forName(code).getDeclaredConstructor().newInstance(),
        Integer.parseInt(applet.get("width")), Integer.parseInt(applet.get("height")));
    return viewer.applet;
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> attrs = new HashMap<String, String>();
    Matcher m = ATTR.matcher(text);
    while (m.find()) {
      String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
      value = value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
      attrs.put(m.group(1).toLowerCase(), value);
    }
    return attrs;
  }

  private void start(Applet a, int width, int height) {
    applet = a;
    applet.setStub(this);
    frame = new Frame(applet.getClass().getName());
    frame.setLayout(null);
    applet.setVisible(false);
    frame.add(applet);
    frame.addNotify();
    appletResize(width, height);
    boolean initialized = true;
    try {
      applet.init();
    } catch (RuntimeException | Error e) {
      // as the appletviewer did: the failure is printed and the applet is neither shown nor started
      e.printStackTrace();
      initialized = false;
    }
    applet.validate();
    applet.setVisible(initialized);
    frame.setVisible(true);
    if (initialized) {
      active = true;
      applet.start();
    }
    applet.requestFocus();
  }

  private static void print(String line) {
    printed.add(line);
    System.out.println(line);
  }

  // AppletStub .........................................................

  public boolean isActive() {
    return active;
  }

  public URL getDocumentBase() {
    return documentBase;
  }

  public URL getCodeBase() {
    return codeBase;
  }

  public String getParameter(String name) {
    return name == null ? null : params.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
    Insets in = frame.getInsets();
    applet.setBounds(in.left, in.top, width, height);
    frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
  }

  // AppletContext ......................................................

  public AudioClip getAudioClip(final URL url) {
    return new AudioClip() {
      private AudioClip clip;

      // A clip that can't be created is swallowed and left null, so play, loop and stop then only
      // print.
      private AudioClip clip() {
        try {
          if (clip == null) {
            clip = Applet.newAudioClip(url);
          }
        } catch (Throwable noSound) {
        }
        return clip;
      }

      public void play() {
        print("play " + url);
        if (clip() != null) {
          clip.play();
        }
      }

      public void loop() {
        print("loop " + url);
        if (clip() != null) {
          clip.loop();
        }
      }

      public void stop() {
        print("stop " + url);
        if (clip() != null) {
          clip.stop();
        }
      }
    };
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /**
   * Any name gives this one applet, unlike the AppletContext contract, where getApplet returns the
   * applet of that name or null when there is none.
   */
  public Applet getApplet(String name) {
    return applet;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  /**
   * The URL is only printed and recorded in printed; nothing is opened.
   */
  public void showDocument(URL url) {
    print("showDocument " + url);
  }

  public void showDocument(URL url, String target) {
    print("showDocument " + url + " " + target);
  }

  /**
   * Only a status that differs from the last one is printed, so a repeated call adds no line to
   * printed.
   */
  public synchronized void showStatus(String status) {
    if (status == null ? lastStatus != null : !status.equals(lastStatus)) {
      lastStatus = status;
      print("showStatus " + status);
    }
  }

  public void setStream(String key, InputStream stream) {
    streams.put(key, stream);
  }

  public InputStream getStream(String key) {
    return streams.get(key);
  }

  public Iterator<String> getStreamKeys() {
    return streams.keySet().iterator();
  }
}
