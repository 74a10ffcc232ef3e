import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

/**
 * One firework of firewks: once launched, a rocket rises to the burst point, bursts into
 * particles that spread out to the burst radius, fall and fade, and then it is finished.
 * It moves on one step each time it is drawn, once a frame.
 */
public class firewk {

    static final int RISE_STEPS = 15, BURST_STEPS = 40;
    static final double GRAVITY = 0.05;   // pixels per step, per step

    public boolean finished = true;
    int maxX, maxY, particleCount, launchRange;
    int burstX, burstY, burstRadius;
    long burstSeed;
    AudioClip clip;
    int step;
    double[] dx, dy;    // each particle's direction, scaled by its speed
    Color[] colors;

    public firewk(int maxX, int maxY, int particleCount, int launchRange) {
        this.maxX = maxX;
        this.maxY = maxY;
        this.particleCount = particleCount;
        this.launchRange = launchRange;
    }

    public void setup(int burstX, int burstY, int burstRadius, long burstSeed, AudioClip clip) {
        this.burstX = burstX;
        this.burstY = burstY;
        this.burstRadius = burstRadius;
        this.burstSeed = burstSeed;
        this.clip = clip;
    }

    public void launch() {
        Random random = new Random(burstSeed);
        dx = new double[particleCount];
        dy = new double[particleCount];
        colors = new Color[particleCount];
        for (int i = 0; i < particleCount; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double speed = 0.5 + random.nextDouble() / 2;
            dx[i] = Math.cos(angle) * speed;
            dy[i] = Math.sin(angle) * speed;
            colors[i] = Color.getHSBColor(random.nextFloat(), 0.6f + random.nextFloat() * 0.4f, 1f);
        }
        step = 0;
        finished = false;
    }

    public void draw(Graphics g) {
        if (finished)
            return;
        if (step < RISE_STEPS) {
            // the rocket, from launchRange below the burst point (or the bottom) up to it
            int startY = Math.min(maxY, burstY + launchRange);
            g.setColor(Color.white);
            g.fillRect(burstX, startY - (startY - burstY) * step / RISE_STEPS, 2, 3);
        } else {
            int t = step - RISE_STEPS;
            if (t == 0 && clip != null)
                clip.play();
            double spread = 1 - (1 - (double) t / BURST_STEPS) * (1 - (double) t / BURST_STEPS);
            float fade = 1f - (float) t / BURST_STEPS;
            for (int i = 0; i < particleCount; i++) {
                int x = burstX + (int) (dx[i] * burstRadius * spread);
                int y = burstY + (int) (dy[i] * burstRadius * spread + GRAVITY * t * t);
                if (x < 0 || x > maxX || y < 0 || y > maxY)
                    continue;
                g.setColor(new Color((int) (colors[i].getRed() * fade), (int) (colors[i].getGreen() * fade),
                                     (int) (colors[i].getBlue() * fade)));
                g.fillRect(x, y, 2, 2);
            }
            if (t == BURST_STEPS)
                finished = true;
        }
        step++;
    }
}
