/*
 * Applet that compiles formulas with parser and plots their sampled values through a cchart
 * component, which sits below an About button and a status label. init sizes five parallel slots
 * (formule, iCol, iEtat, compile) and builds the layout. initData fills one 1-based slot and marks
 * it drawable (iEtat 0) or not (-1). affiche then samples every drawable slot over an x range and
 * hands the chart one row per x value. initData must fill a slot before affiche can draw it, and
 * init calls affiche only when slot 1 compiled.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.net.URL;

public class tfunction extends Applet {

    static String homeUrl = "http://www.applets.example";
    cchart cc;
    Label status;
    Button aboutButton;
    double iPas;
    /**
     * Stays -1 until init sets it to 5, so every loop over the slots runs zero times before init.
     */
    int nombre = -1;
    String formule[];
    /**
     * Value handed to cchart.addCol for each slot; init seeds 128, 256, 384, 512 and 640, and
     * initData replaces it when given a non-zero col.
     */
    int iCol[];
    /**
     * Per-slot state: 0 means the formula compiled and is drawn, -1 means the slot is empty or its
     * formula was rejected.
     */
    int iEtat[];
    parser compile[];

    /**
     * The ±1.7E308 bounds sit just below Double.MAX_VALUE, so clamping changes only infinities.
     */
    public void affiche(double xMin, double xMax, double step) {
        affiche(xMin, xMax, step, -1.7E308D, 1.7E308D);
    }

    /**
     * Two passes over the slots: the first counts drawable ones to size the chart columns and the
     * values row, and the second registers them in slot order, so values[col] lines up with addCol
     * index k.
     */
    public void affiche(double xMin, double xMax, double step, double yMin,
            double yMax) {
        int i = 0;
        // A step of zero or less would keep the sampling loop from ever reaching xMax, so it falls
        // back to 1.
        if (step <= 0.0D) {
            step = 1.0D;
        }
        for (int j = 0; j < nombre; j++) {
            if (iEtat[j] == 0) {
                i++;
            }
        }

        cc.clearData();
        cc.setCol(i); // le premier element de chaque ligne est une chaine.
        cc.setPress(1, 1);

        double values[] = new double[i];
        int k = 0;
        for (int l = 0; l < nombre; l++) {
            if (iEtat[l] == 0) {
                cc.addCol(k++, iCol[l], formule[l]);
                // Each drawable slot overwrites the label, so it ends up showing the last one.
                status.setText("f(x)=" + compile[l].Expr);
            }
        }

        // xMax itself is excluded: 0 to 10 with step 1 gives ten rows, for x = 0 through 9.
        for (double x = xMin; x < xMax; x += step) {
            int col = 0;

            for (int l = 0; l < nombre; l++) {
                if (iEtat[l] == 0) {
                    values[col] = compile[l].calcule(x);
                    if (values[col] > yMax) {
                        values[col] = yMax;
                    }
                    if (values[col] < yMin) {
                        values[col] = yMin;
                    }
                    // NaN fails both comparisons above, so it passes the clamps and needs its own
                    // check.
                    if (Double.isNaN(values[col])) {
                        values[col] = 0.0D;
                    }
                    col++; // cette colonne est dessinÃ©e
                }
            }
            String sZone = new String("");
            sZone = sZone + Math.round(x * 1.0E6D) / 1.0E6D; // x sums its steps: no "-2.0E-15" label at 0
            // Labels are cut to four characters: 2.123456 becomes "2.12" and -12.5 becomes "-12.".
            if (sZone.length() > 4) {
                sZone = sZone.substring(0, 4);
            }
            cc.addRow(values, sZone);
        }

        int width = cc.size().width;
        // Compares the sample count with the chart width less 60: 0 to 10 with step 0.01 gives
        // 1000 samples, which exceeds 340 on a 400-pixel chart, so setVal(340) is called.
        if ((xMax - xMin) / step > width - 60) {
            cc.setVal(width - 60);
        } else {
            cc.setVal(-1);
        }
        cc.repaint();
    }

    /**
     * compteur is the 1-based slot number. -1 turns every slot off and returns -1, and any value
     * above nombre returns col unchanged. On success it returns compteur; when fabriquePostFixee
     * reports a negative result it returns -1.
     */
    public int initData(int compteur, String F, int col) {
        if (compteur > nombre) {
            return col;
        }

        if (compteur == -1) {
            for (int i = 0; i < nombre; i++) {
                iEtat[i] = -1;
            }
            col = -1;
            return col;
        }

        formule[compteur - 1] = new String(F);
        compile[compteur - 1] = new parser(formule[compteur - 1]);
        if (compile[compteur - 1].fabriquePostFixee(null) < 0) { // err formule
            // illisible.
            iEtat[compteur - 1] = -1;
            System.out.println("----> Err : " + compile[compteur - 1].Expr
                    + "<-----");
            col = -1;
        } else {
            if (col != 0) {
                iCol[compteur - 1] = col;
            }
            iEtat[compteur - 1] = 0; // formule OK.
            col = compteur;
        }

        return col;
    }

    public String getAppletInfo() {
        return "Name: tfunction V 1.00\r\n"
                + "Author: P. Martin\r\n"
                + "E-Mail : contact@mail.example\r\n"
                + "URL : " + homeUrl;
    }

    /**
     * Any Button event opens homeUrl in the frame named "r", and any exception from building the
     * URL or showing it is swallowed. Returning true marks every action as handled.
     */
    public boolean action(Event event, Object arg) {

        if (event.target instanceof Button) {
            try {
                getAppletContext().showDocument(new URL(homeUrl), "r");
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void init() {

        nombre = 5;

        formule = new String[nombre];
        iCol = new int[nombre];
        iEtat = new int[nombre];
        compile = new parser[nombre];

        int k = 128;
        for (int i = 0; i < nombre; i++) {
            iEtat[i] = -1;
            iCol[i] = k;
            k += 128;
        }

        int bkColor = 0xd0d0d0;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();

        setFont(new Font("Helvetica", Font.PLAIN, 14));
        setLayout(gridbaglayout);

        gridbagconstraints.anchor = GridBagConstraints.NORTHEAST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 1.0D;

        aboutButton = new Button("About");
        gridbaglayout.setConstraints(aboutButton, gridbagconstraints);
        add(aboutButton);

        status = new Label("Test ABC");
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbaglayout.setConstraints(status, gridbagconstraints);
        add(status);

        cc = new cchart();

        String s;
        // Parsed as a decimal integer, so the default grey 0xd0d0d0 would be written as 13684944;
        // text that is not a number throws NumberFormatException out of init.
        if ((s = getParameter("bgcolor")) != null) {
            bkColor = Integer.parseInt(s);
        }
        cc.setBkColor(bkColor);

        int size;
        if ((s = getParameter("fontsize")) != null) {
            size = Integer.parseInt(s);
        } else {
            size = 12;
        }
        String fontName;
        if ((fontName = getParameter("font")) == null) {
            fontName = new String("Helvetica");
        }

        cc.setFont(fontName, Font.PLAIN, size);

        Image image = null;

        if ((s = getParameter("bgImg")) != null) {
            // Blocks until the image has loaded, so the chart receives a complete image; an
            // interruption just continues with it as it is.
            MediaTracker mediatracker = new MediaTracker(this);
            image = getImage(getCodeBase(), s);
            mediatracker.addImage(image, 0);
            try {
                mediatracker.waitForAll();
            } catch (InterruptedException e) {
            }
        }

        cc.setBkImage(image);

        // The chart takes a row of its own below the button and label and gets all the spare
        // height.
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbaglayout.setConstraints(cc, gridbagconstraints);
        add(cc);

        double iMin, iMax, rPas;

        String sFonction;
        if ((sFonction = getParameter("function")) != null) {
            // The defaults 0 to 10 with step 1 apply when iMin, iMax or iPas are absent; nothing
            // is drawn unless the function parameter is present and compiles.
            iMin = 0;
            iMax = 10;
            rPas = 1;

            initData(1, sFonction, 0);
            if (iEtat[0] == 0) {  // si formule 1 correcte...
                if ((s = getParameter("iMin")) != null) {
                    iMin = new Double(s).doubleValue();
                }
                if ((s = getParameter("iMax")) != null) {
                    iMax = new Double(s).doubleValue();
                }
                if ((s = getParameter("iPas")) != null) {
                    rPas = new Double(s).doubleValue();
                }
                affiche(iMin, iMax, rPas);
            }
        }

    }

}
