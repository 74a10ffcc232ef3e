/*
 * A 35 by 35 calculator key with a 2-pixel bevel. A raised key is light on the top and left edges
 * and dark on the bottom and right. A pressed key swaps the colors and shifts its centered image
 * one pixel down and right. setPressed repaints straight onto the component whenever the state
 * changes.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

class CalcKey {
    public static final int m_nWidth = 35;
    public static final int m_nHeight = 35;

    final int m_nFrameWidth = 2;
    final Color m_colorBackground = new Color(192, 192, 192);
    final Color m_colorFrameLight = new Color(255, 255, 255);
    final Color m_colorFrameDark = new Color(80, 80, 80);

    int m_nX;
    int m_nY;
    Image m_image;
    boolean m_bPressed;
    public int m_nValue;

    public void Draw(Component component) {
        Graphics g = component.getGraphics();
        Paint(g, component);
        g.dispose();
    }

    public CalcKey(int nX, int nY, Image image, int nValue) {
        m_nX = nX;
        m_nY = nY;
        m_image = image;
        m_nValue = nValue;
    }

    /**
     * Bounds are half-open: a key at (10, 10) accepts x from 10 to 44, not 45.
     */
    public boolean testHit(int x, int y) {
        if (x >= m_nX && x < m_nX + m_nWidth
                && y >= m_nY && y < m_nY + m_nHeight) {
            return true;
        } else {
            return false;
        }
    }

    public void Paint(Graphics g, Component component) {
        int i, x, y;

        if (m_bPressed) {
            g.setColor(m_colorFrameDark);
        } else {
            g.setColor(m_colorFrameLight);
        }
        // For a frame width of 2 this draws ring i = 0 and ring i = 1. The check sits after the
        // drawing, so at least one ring is drawn whatever the width.
        for (i = 0; ; i++) {
            g.drawLine(m_nX + i, m_nY + i, m_nX + m_nWidth - 1 - i, m_nY + i);
            g.drawLine(m_nX + i, m_nY + i, m_nX + i, m_nY + m_nHeight - 1 - i);
            if (i + 1 >= m_nFrameWidth) {
                break;
            }
        }

        if (m_bPressed) {
            g.setColor(m_colorFrameLight);
        } else {
            g.setColor(m_colorFrameDark);
        }
        for (i = 0; ; i++) {
            g.drawLine(m_nX + m_nWidth - 1 - i, m_nY + m_nHeight - 1 - i, m_nX + i, m_nY + m_nHeight - 1 - i);
            g.drawLine(m_nX + m_nWidth - 1 - i, m_nY + m_nHeight - 1 - i, m_nX + m_nWidth - 1 - i, m_nY + i);
            if (i + 1 >= m_nFrameWidth) {
                break;
            }
        }

        g.setColor(m_colorBackground);
        g.fillRect(m_nX + m_nFrameWidth, m_nY + m_nFrameWidth,
                m_nWidth - 2 * m_nFrameWidth,
                m_nHeight - 2 * m_nFrameWidth);

        // Centers the image: a 21-pixel-wide image gives an offset of (35 - 21) / 2 = 7.
        x = m_nX + (m_nWidth - m_image.getWidth(component)) / 2;
        y = m_nY + (m_nHeight - m_image.getHeight(component)) / 2;
        if (m_bPressed) {
            x++;
            y++;
        }

        g.drawImage(m_image, x, y, null);
    }

    /**
     * Returns true only when the key changes to pressed; no change, or a change to released, gives
     * false.
     */
    public boolean setPressed(boolean fPressed, Component component) {
        boolean result = false;

        if (fPressed != m_bPressed) {
            m_bPressed = fPressed;
            Draw(component);
            result = m_bPressed;
        }

        return result;
    }
}
