import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Shows how far a search has got through the documents: the part done in the "on" colour, the
 * rest in the "off" colour, with the message on it while the search runs. The DocSearcher
 * threads report to it at the same time, and a report from a search cut short may come after
 * the next reset: it never counts past its max.
 */
class ProgressBar extends Canvas {
    private Color on, off;
    private int barWidth, barHeight;
    int max;                // documents to search
    int count;              // documents searched
    boolean running;
    private String message;

    public ProgressBar(Color on, Color off, int width, int height, int max, String message) {
        this.on = on;
        this.off = off;
        barWidth = width;
        barHeight = height;
        this.max = max;
        this.message = message;
    }

    // A new search: none of the documents done yet.
    public synchronized void reset() {
        count = 0;
        running = max > 0;
        repaint();
    }

    // n more documents searched.
    public synchronized void plus(int n) {
        setCount(count + n);
    }

    // A document failed and will never report: one fewer to wait for.
    public synchronized void setMax(int max) {
        this.max = max;
        setCount(count);
    }

    private void setCount(int n) {
        count = Math.min(n, max);
        if (count >= max) {
            running = false;
        }
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(barWidth, barHeight);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void update(Graphics g) {
        paint(g);
    }

    public synchronized void paint(Graphics g) {
        int done = max > 0 ? barWidth * count / max : barWidth;
        g.setColor(on);
        g.fillRect(0, 0, done, barHeight);
        g.setColor(off);
        g.fillRect(done, 0, barWidth - done, barHeight);
        if (running) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(getForeground());
            g.drawString(message, (barWidth - fm.stringWidth(message)) / 2,
                         (barHeight + fm.getAscent() - fm.getDescent()) / 2);
        }
    }
}
