/*
 * Draws a line chart of rows of doubles. setCol must come before addCol and addRow, since they
 * fill and copy into arrays sized by nbCol; the row vector and the label vector grow in step.
 * paint first picks the rows to draw, one in every pas, so there are at most nbVal points. It then
 * takes the y range over those rows and sets margins from the font metrics. Last, it draws the
 * axes with five y labels, thinned x labels, a gray zero line, one polyline per column and the
 * legend at the top.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * A line chart of a table: each row holds a label and one value per column; each column is
 * drawn as a line in its colour, y scaled to the data, with axes, labels and a legend.
 */
public class cchart extends Canvas {

    Color bkColor = Color.white;
    Image bkImage;
    int nbCol;                      // number of data columns
    Color couleur[] = new Color[0]; // colour of each column
    String nom[] = new String[0];   // legend of each column
    Vector lignes = new Vector();   // double[] of each row
    Vector etiquettes = new Vector(); // label of each row
    int pressX = 1, pressY = 1;     // decimals of the axes' labels
    int nbVal = -1;                 // most points drawn across, or no limit when <= 0

    public void setBkColor(int rgb) {
        bkColor = new Color(rgb);
    }

    public void setFont(String name, int style, int size) {
        setFont(new Font(name, style, size));
    }

    public void setBkImage(Image image) {
        bkImage = image;
    }

    public void clearData() {
        lignes.removeAllElements();
        etiquettes.removeAllElements();
    }

    public void setCol(int n) {
        nbCol = n;
        couleur = new Color[n];
        nom = new String[n];
    }

    public void setPress(int x, int y) {
        pressX = x;
        pressY = y;
    }

    public void addCol(int index, int rgb, String name) {
        couleur[index] = new Color(rgb);
        nom[index] = name;
    }

    /**
     * Copies only the first nbCol values, so later changes to the caller's array leave the chart
     * alone; values shorter than nbCol makes arraycopy throw.
     */
    public void addRow(double values[], String label) {
        double copie[] = new double[nbCol];
        System.arraycopy(values, 0, copie, 0, nbCol);
        lignes.addElement(copie);
        etiquettes.addElement(label);
    }

    public void setVal(int n) {
        nbVal = n;
    }

    public Dimension getPreferredSize() {
        return new Dimension(300, 200);
    }

    /**
     * Rounds v to that many decimals, and with 0 decimals drops the trailing ".0": format(1.26, 1)
     * gives round(12.6)/10 = 1.3, shown as "1.3", and format(2.6, 0) gives 3.0, shown as "3".
     */
    static String format(double v, int decimales) {
        double p = Math.pow(10, decimales);
        String s = String.valueOf(Math.round(v * p) / p);
        return s.endsWith(".0") && decimales == 0 ? s.substring(0, s.length() - 2) : s;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension d = size();
        g.setColor(bkColor);
        g.fillRect(0, 0, d.width, d.height);
        if (bkImage != null && bkImage.getWidth(this) > 0) {
            g.drawImage(bkImage, 0, 0, d.width, d.height, this);
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int n = lignes.size();
        // the rows drawn: every one, or one in 'pas' to stay within nbVal points
        int pas = nbVal > 0 && n > nbVal ? (n + nbVal - 1) / nbVal : 1;
        double yMin = 0, yMax = 0;
        boolean premier = true;
        // With n = 250 and nbVal = 100, pas = (250 + 99) / 100 = 3, so rows 0, 3, ... 249 are
        // drawn, which makes the 84 points computed below.
        for (int r = 0; r < n; r += pas) {
            double ligne[] = (double[]) lignes.elementAt(r);
            for (int c = 0; c < nbCol; c++) {
                if (premier || ligne[c] < yMin) yMin = ligne[c];
                if (premier || ligne[c] > yMax) yMax = ligne[c];
                premier = false;
            }
        }
        // A flat series, or no rows at all where both stay 0, would leave yMax - yMin at zero as
        // the divisor in the scaling; widening it to ±1 keeps the range positive.
        if (yMax == yMin) {
            yMax += 1;
            yMin -= 1;
        }
        // The left margin fits the widest y label: the larger magnitude, negated so the minus sign
        // is counted, at pressY decimals, plus 8 pixels.
        int gauche = fm.stringWidth(format(-Math.max(Math.abs(yMin), Math.abs(yMax)), pressY)) + 8;
        // The top margin leaves one text line per legend entry, plus one more.
        int haut = fm.getHeight() * (nbCol + 1);
        int droite = d.width - 10;
        int bas = d.height - fm.getHeight() - 6;
        // A canvas too small for the margins gets only its background.
        if (droite <= gauche || bas <= haut) return;

        // axes, with five labels on y and a few row labels on x
        g.setColor(Color.black);
        g.drawLine(gauche, haut, gauche, bas);
        g.drawLine(gauche, bas, droite, bas);
        for (int t = 0; t <= 4; t++) {
            // t from 0 to 4 puts the ticks at the bottom, the quarters and the top: with haut 40
            // and bas 180, y is 180, 145, 110, 75, 40.
            int y = bas - (bas - haut) * t / 4;
            g.drawLine(gauche - 3, y, gauche, y);
            String s = format(yMin + (yMax - yMin) * t / 4, pressY);
            g.drawString(s, gauche - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
        }
        int points = (n + pas - 1) / pas;
        if (points > 1 && yMin < 0 && yMax > 0) {
            int y0 = bas - (int) ((0 - yMin) / (yMax - yMin) * (bas - haut));
            g.setColor(Color.gray);
            g.drawLine(gauche, y0, droite, y0);
        }
        g.setColor(Color.black);
        int derniereEtiquette = -1000;
        for (int p = 0; p < points; p++) {
            // Points are spread evenly from gauche to droite; a single point sits on the y axis,
            // which also keeps points - 1 from being a zero divisor.
            int x = points > 1 ? gauche + (droite - gauche) * p / (points - 1) : gauche;
            String s = (String) etiquettes.elementAt(p * pas);
            try {
                // A numeric label is rewritten with pressX decimals; any other text stays as
                // given.
                s = format(Double.valueOf(s).doubleValue(), pressX);
            } catch (NumberFormatException e) {
            }
            // A label is drawn only if it starts more than 8 pixels right of the end of the last
            // one drawn, so crowded labels are skipped; the start value of -1000 lets the first
            // one through.
            if (x - fm.stringWidth(s) / 2 > derniereEtiquette + 8) {
                g.drawLine(x, bas, x, bas + 3);
                g.drawString(s, x - fm.stringWidth(s) / 2, bas + 4 + fm.getAscent());
                derniereEtiquette = x + fm.stringWidth(s) / 2;
            }
        }

        // one line per column, and the legend
        for (int c = 0; c < nbCol; c++) {
            g.setColor(couleur[c] != null ? couleur[c] : Color.black);
            int xPrec = 0, yPrec = 0;
            for (int p = 0; p < points; p++) {
                double v = ((double[]) lignes.elementAt(p * pas))[c];
                int x = points > 1 ? gauche + (droite - gauche) * p / (points - 1) : gauche;
                // Maps v linearly so that yMin lands on bas and yMax on haut, since screen y grows
                // downward.
                int y = bas - (int) ((v - yMin) / (yMax - yMin) * (bas - haut));
                if (p > 0) g.drawLine(xPrec, yPrec, x, y);
                xPrec = x;
                yPrec = y;
            }
            if (nom[c] != null) g.drawString(nom[c], gauche + 6, fm.getHeight() * (c + 1));
        }
    }
}
