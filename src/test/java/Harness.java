import static org.junit.Assert.fail;

import java.applet.Applet;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Opens an applet's page the way AppletViewer.main does, waits with a bound, reads the host's lines. */
class Harness {

  static Applet open(String applet) throws Exception {
    return AppletViewer.open("target/classes/" + applet + "/index.html");
  }

  /** Writes a page of its own into the applet's folder, beside its files, and returns its path. */
  static String page(String applet, String name, String html) throws IOException {
    Path page = Path.of("target/classes", applet, name);
    Files.writeString(page, html);
    return page.toString();
  }

  /** A variant of the applet's page: its text with each pair (old, new) replaced. */
  static String variant(String applet, String name, String... replacements) throws IOException {
    String html = Files.readString(Path.of("target/classes", applet, "index.html"));
    for (int i = 0; i < replacements.length; i += 2) {
      html = html.replace(replacements[i], replacements[i + 1]);
    }
    return page(applet, name, html);
  }

  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    // Every wait is bounded at 10 seconds and then fails the test.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(10);
    }
  }

  /**
   * Ends an applet's animation thread between two frames, where it holds no lock of the toolkit
   * (Thread.stop, which the applets' own stop calls, could kill it inside a screen draw and leave
   * that lock held): unset takes away what its next frame needs first, so that the frame fails
   * there, and reset puts it back once the thread has ended.
   */
  static void endBetweenFrames(Thread loop, Runnable unset, Runnable reset) throws InterruptedException {
    // The failure that ends the thread is expected, so it is kept from being printed.
    loop.setUncaughtExceptionHandler((thread, expected) -> { });
    unset.run();
    // The join is bounded, and reset runs whether or not the thread has ended by then.
    loop.join(10000);
    reset.run();
  }

  /**
   * Runs what ends the applet's own threads while each that is alive is held asleep between two
   * frames, where it holds no lock of the toolkit (Thread.stop, which the applets' stop calls, could
   * kill it inside a draw and leave a lock held or the event thread unwoken), then lets them go.
   */
  static void betweenFrames(Applet applet, Runnable stopping) {
    List<Thread> held = new ArrayList<Thread>();
    try {
      // Walks up the class chain and stops at Applet, so Thread fields of the applet's own
      // superclasses are found, but not Applet's own.
      for (Class<?> c = applet.getClass(); c != Applet.class; c = c.getSuperclass()) {
        for (Field f : c.getDeclaredFields()) {
          if (f.getType() == Thread.class) {
            f.setAccessible(true);
            Thread thread = (Thread) f.get(applet);
            // hold is false for a thread that has ended, and only threads it holds are resumed
            // below.
            if (thread != null && hold(thread)) {
              held.add(thread);
            }
          }
        }
      }
      stopping.run();
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } finally {
      // Runs even when stopping throws, so no applet thread is left suspended.
      for (Thread thread : held) {
        thread.resume();
      }
    }
  }

  /**
   * Suspends the thread in Thread.sleep or System.gc, else resumes it and looks again. A sleep is
   * taken only when it began since the look before and still lasts a millisecond later, so that it
   * outlasts the stop (Thread.stop resumes the thread before it throws, and a sleep(0) ends at once).
   * False when the thread has ended.
   */
  static boolean hold(Thread thread) {
    ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    long end = System.currentTimeMillis() + 10000;
    long pauses = -1;
    long begun = -1;
    for (;;) {
      // Suspended before both reads, so the stack and the waited count describe the same moment.
      thread.suspend();
      ThreadInfo info = threads.getThreadInfo(thread.getId());
      StackTraceElement[] stack = thread.getStackTrace();
      if (info == null || !thread.isAlive()) {
        return false;
      }
      String top = stack.length == 0 ? "" : stack[0].getClassName() + "." + stack[0].getMethodName();
      boolean asleep = top.equals("java.lang.Thread.sleep");
      long waited = info.getWaitedCount();
      // A gc call is taken at once. A sleep is taken only when its waited count is still the one
      // recorded a millisecond before, meaning it is the same sleep.
      if (top.equals("java.lang.Runtime.gc") || asleep && waited == begun) {
        return true;
      }
      // Records the waited count of a sleep that began since the last look, shown by a changed
      // count. It is -1 on the first look, which has no count to compare with.
      begun = asleep && pauses >= 0 && waited != pauses ? waited : -1;
      pauses = waited;
      thread.resume();
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for a pause between frames, at " + Arrays.toString(stack));
      }
      if (begun >= 0) {
        // Looks again a millisecond later, so a sleep that is still seen then has lasted at least
        // that long.
        LockSupport.parkNanos(1000000);
      } else {
        Thread.yield();
      }
    }
  }

  static void close(Applet applet) {
    betweenFrames(applet, () -> {
      applet.stop();
      applet.destroy();
    });
    ((Window) applet.getParent()).dispose();
  }

  /** What the component's paint draws, painted on the event thread as a repaint would be. */
  static BufferedImage paint(Component c) throws Exception {
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    // invokeAndWait returns only after paint has run, so the image is complete when it is
    // returned.
    EventQueue.invokeAndWait(() -> c.paint(image.getGraphics()));
    return image;
  }

  /** What the screen shows of the component. */
  static BufferedImage screen(Component c) {
    Point at = c.getLocationOnScreen();
    try {
      return new Robot().createScreenCapture(new Rectangle(at.x, at.y, c.getWidth(), c.getHeight()));
    } catch (AWTException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The number of lines the host printed so far. */
  static int mark() {
    return AppletViewer.printed.size();
  }

  /** The lines the host printed since the mark. */
  static List<String> since(int mark) {
    // Copied while holding the list's lock: a subList is only a view, and the copy stays fixed
    // when more lines are printed.
    synchronized (AppletViewer.printed) {
      return new ArrayList<String>(AppletViewer.printed.subList(mark, AppletViewer.printed.size()));
    }
  }
}
