/*
 * Runs a Roman-numeral calculator applet. A background thread loads the key, background and
 * picture images behind a progress screen, builds the key grid, and then loops to flash any error
 * code in the readout. Mouse presses are hit-tested against the keys and passed to
 * handleCalcKeyPress. It appends numerals to m_nNumeral, evaluates the entry with
 * evaluateRomanNumeral when an operator is pressed, folds it into m_nAccumulator using the
 * previously pressed operator, and on equals converts the total back with convertToRomanNumerals.
 * drawDisplay renders the stored numeral indices as images in an off-screen readout, and a
 * non-zero m_nError blocks every key except clear.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class CompvterRomanvs extends Applet implements Runnable
{
    // Key Indices
    // Note: Several definitions and routines assume the correct order!
    final   int m_ndxI = 0;
    final   int m_ndxV = 1;
    final   int m_ndxX = 2;
    final   int m_ndxL = 3;
    final   int m_ndxC = 4;
    final   int m_ndxD = 5;
    final   int m_ndxM = 6;

    /**
     * Barred numerals follow the plain ones, so a larger index always means a larger value (I=0 up
     * to M-bar=12). Powers of ten sit at the even indices 0, 2, 4 … 12 and fives at the odd ones,
     * which is what lets evaluateRomanNumeral compare values and power gaps by index alone.
     */
    final   int m_ndxVbar = 7;
    final   int m_ndxXbar = 8;
    final   int m_ndxLbar = 9;
    final   int m_ndxCbar = 10;
    final   int m_ndxDbar = 11 ;
    final   int m_ndxMbar = 12;

    /**
     * Every index up to this one is a numeral key, so the "<= m_ndxMaxNumeral" tests in
     * handleCalcKeyPress separate numerals from operators and clear keys.
     */
    final   int m_ndxMaxNumeral = 12;

    /**
     * These indices double as the pending-operator values that the switch in handleCalcKeyPress
     * applies to the next completed entry.
     */
    final   int m_ndxAdd = 13;
    final   int m_ndxSubtract = 14;
    final   int m_ndxMultiply = 15;
    final   int m_ndxDivide = 16;
    final   int m_ndxEquals = 17;

    /**
     * Index 18 loads clearall.gif and resets the whole calculation; index 19 loads clear.gif and
     * only blanks the current entry.
     */
    final   int m_ndxClear = 18;
    final   int m_ndxClearEntry = 19;

    /**
     * Sizes the key and image arrays; run waits on m_nCalcKeys + 2 tracker IDs, the two extras
     * being the background and m_imageCaesar.
     */
    final   int m_nCalcKeys = 20;

    // Images
    Image       m_imageNumeral[] = new Image[m_nCalcKeys];
    Image       m_imageBackground;
    Image       m_imageCaesar;

    /**
     * Each image is registered under its own ID (0 to 21), so run can count finished IDs to size
     * the progress bar.
     */
    MediaTracker m_mediaTracker = new MediaTracker (this);
    Image       m_imageLoading;

    // Calculator key array
    CalcKey[]   m_calckey = new CalcKey[m_nCalcKeys];
    /**
     * Key currently drawn pressed, or null; mouseDown sets it, and mouseDrag or mouseUp releases
     * it.
     */
    CalcKey     m_calckeyPressed;

    /**
     * Starting as Clear makes the first numeral begin a fresh entry at index 0 instead of
     * appending.
     */
    int         m_ndxLastKey = m_ndxClear;
    /**
     * Starting as Add means the first entry is added to the zero accumulator.
     */
    int         m_ndxPrevOperator = m_ndxAdd;

    // Display
    final   int m_nDisplayX0 = 15, m_nDisplayY0 = 15;
    final   int m_nDisplayWidth = 550, m_nDisplayHeight = 35;
    final   int m_nDisplayGap = 1;
    final   int m_nDisplayMargin = 5;
    /**
     * Exactly the longest conversion in range: 3,888,888 gives 3 M-bars plus four numerals for
     * each of the six lower places (D-bar C-bar C-bar C-bar … VIII), 3 + 6×4 = 27.
     */
    final   int m_nMaxNumerals = 27;
    /**
     * Count of valid entries in m_nNumeral; entry, conversion, evaluation and drawing all share
     * it, and setting it to 0 blanks the readout.
     */
    int         m_nNumerals;
    int[]       m_nNumeral= new int[m_nMaxNumerals];

    final   Color m_colorDisplay = new Color(192, 192, 192);
    Image       m_imageDisplay;

    final   int m_nBezelWidth = 2;
    final   Color m_colorBezelLight = new Color(255,255,255);
    final   Color m_colorBezelDark = new Color(80,80,80);

    /**
     * Results below 1 or above 3,999,999 become underflow or overflow errors, since the conversion
     * has no numeral for zero, negatives or four million.
     */
    final   int m_nMaxValue = 3999999;
    final   int m_nMinValue = 1;

    /**
     * 0 in normal use, otherwise one of the negative codes below; while it is non-zero, only the
     * clear key is accepted.
     */
    int         m_nError;

    /**
     * Flipped every 500 ms by run to alternate between showing and blanking the error code.
     */
    boolean     m_bErrorPhase = true;

    /**
     * Negative so they cannot collide with evaluated values or the 0 success return of
     * convertToRomanNumerals; run displays the negated code, so overflow flashes I, underflow II
     * and invalid III.
     */
    final       int m_nOVERFLOW = -1;
    final       int m_nUNDERFLOW = -2;
    final       int m_nINVALID = -3;

    int         m_nAccumulator;

    Thread      m_thread;

    /**
     * Set by run only after the images are loaded and m_calckey is filled; before that, mouseDown
     * and paint return at once because those arrays still hold nulls.
     */
    boolean     m_bInitialized;

    // Buffer for entering the secret info keystroke sequence
    int         m_nKeyBuffer[] = new int[4];

    final       int m_nFrameWidth = 5;

    Color m_colorFrameLight = new Color(255,255,255);
    Color m_colorFrameDark = new Color(80,80,80);

    // Redraw the readout directly on the applet's graphics
    private synchronized void updateDisplay() {
       // Draws through a fresh Graphics that is disposed straight away, so key handling can
       // refresh the readout outside paint.
       Graphics g = getGraphics();
       drawDisplay(g);
       g.dispose();
    }

    /**
     * init also calls start, so the null check stops the browser's own later start call from
     * launching a second worker thread.
     */
    public void start() {
        if (m_thread == null) {
            m_thread = new Thread(this);
            m_thread.start();
        }
    }

    // Convert integer value to Roman numeral array
    private synchronized int convertToRomanNumerals(int nValue) {

        // Reset first so an out-of-range value leaves an empty readout alongside the error return.
        m_nNumerals = 0;

        if(nValue < m_nMinValue)
            return m_nUNDERFLOW;

        if(nValue > m_nMaxValue)
            return m_nOVERFLOW;

        // Greedy conversion from the largest place down: each place emits its nine as a
        // subtractive pair, then five, then its four as a pair, then repeated ones. Example 1994:
        // the thousands loop emits M (994), then C M (94), then X C (4), then I V, giving MCMXCIV.
        int nRemainder = nValue;
        while(nRemainder >= 1000000) {
            m_nNumeral[m_nNumerals] = m_ndxMbar;
            m_nNumerals ++;
            nRemainder -= 1000000;
        }
        if(nRemainder >= 900000) {
            m_nNumeral[m_nNumerals] = m_ndxCbar;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxMbar;
            m_nNumerals ++;
            nRemainder -= 900000;
        }
        if(nRemainder >= 500000) {
            m_nNumeral[m_nNumerals] = m_ndxDbar;
            m_nNumerals ++;
            nRemainder -= 500000;
        }
        if(nRemainder >= 400000) {
            m_nNumeral[m_nNumerals] = m_ndxCbar;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxDbar;
            m_nNumerals ++;
            nRemainder -= 400000;
        }
        while(nRemainder >= 100000) {
            m_nNumeral[m_nNumerals] = m_ndxCbar;
            m_nNumerals ++;
            nRemainder -= 100000;
        }
        if(nRemainder >= 90000) {
            m_nNumeral[m_nNumerals] = m_ndxXbar;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxCbar;
            m_nNumerals ++;
            nRemainder -= 90000;
        }
        if(nRemainder >= 50000) {
            m_nNumeral[m_nNumerals] = m_ndxLbar;
            m_nNumerals ++;
            nRemainder -= 50000;
        }
        if(nRemainder >= 40000) {
            m_nNumeral[m_nNumerals] = m_ndxXbar;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxLbar;
            m_nNumerals ++;
            nRemainder -= 40000;
        }
        while(nRemainder >= 10000) {
            m_nNumeral[m_nNumerals] = m_ndxXbar;
            m_nNumerals ++;
            nRemainder -= 10000;
        }

        // For thousands, plain M serves as the one, with V-bar and X-bar as five and ten, so 4000
        // becomes M V-bar and 9000 M X-bar.
        if(nRemainder >= 9000) {
            m_nNumeral[m_nNumerals] = m_ndxM;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxXbar;
            m_nNumerals ++;
            nRemainder -= 9000;
        }
        if(nRemainder >= 5000) {
            m_nNumeral[m_nNumerals] = m_ndxVbar;
            m_nNumerals ++;
            nRemainder -= 5000;
        }
        if(nRemainder >= 4000) {
            m_nNumeral[m_nNumerals] = m_ndxM;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxVbar;
            m_nNumerals ++;
            nRemainder -= 4000;
        }
        while(nRemainder >= 1000) {
            m_nNumeral[m_nNumerals] = m_ndxM;
            m_nNumerals ++;
            nRemainder -= 1000;
        }
        if(nRemainder >= 900) {
            m_nNumeral[m_nNumerals] = m_ndxC;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxM;
            m_nNumerals ++;
            nRemainder -= 900;
        }
        if(nRemainder >= 500) {
            m_nNumeral[m_nNumerals] = m_ndxD;
            m_nNumerals ++;
            nRemainder -= 500;
        }
        if(nRemainder >= 400) {
            m_nNumeral[m_nNumerals] = m_ndxC;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxD;
            m_nNumerals ++;
            nRemainder -= 400;
        }
        while(nRemainder >= 100) {
            m_nNumeral[m_nNumerals] = m_ndxC;
            m_nNumerals ++;
            nRemainder -= 100;
        }
        if(nRemainder >= 90) {
            m_nNumeral[m_nNumerals] = m_ndxX;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxC;
            m_nNumerals ++;
            nRemainder -= 90;
        }
        if(nRemainder >= 50) {
            m_nNumeral[m_nNumerals] = m_ndxL;
            m_nNumerals ++;
            nRemainder -= 50;
        }
        if(nRemainder >= 40) {
            m_nNumeral[m_nNumerals] = m_ndxX;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxL;
            m_nNumerals ++;
            nRemainder -= 40;
        }
        while(nRemainder >= 10) {
            m_nNumeral[m_nNumerals] = m_ndxX;
            m_nNumerals ++;
            nRemainder -= 10;
        }
        if(nRemainder >= 9) {
            m_nNumeral[m_nNumerals] = m_ndxI;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxX;
            m_nNumerals ++;
            nRemainder -= 9;
        }
        if(nRemainder >= 5) {
            m_nNumeral[m_nNumerals] = m_ndxV;
            m_nNumerals ++;
            nRemainder -= 5;
        }
        if(nRemainder >= 4) {
            m_nNumeral[m_nNumerals] = m_ndxI;
            m_nNumerals ++;
            m_nNumeral[m_nNumerals] = m_ndxV;
            m_nNumerals ++;
            nRemainder -= 4;
        }
        while(nRemainder >= 1) {
            m_nNumeral[m_nNumerals] = m_ndxI;
            m_nNumerals ++;
            nRemainder -= 1;
        }
        // 0 signals success; m_nNumeral[0..m_nNumerals-1] now holds the numeral indices in display
        // order.
        return 0;
    }

    /**
     * Clearing the reference lets a later start create a new thread; because m_bInitialized stays
     * true, that thread skips loading and goes straight to the flash loop.
     */
    public void stop() {
        if (m_thread != null) {
            m_thread.stop();
            m_thread = null;
        }
    }

    // Secret sequence to get developer info
    public boolean keyDown(Event event, int key) {
        // Shifts the last four keystrokes so [0] is the newest and [3] the oldest, letting the
        // test below read them in typing order.
        m_nKeyBuffer[3]=m_nKeyBuffer[2];
        m_nKeyBuffer[2]=m_nKeyBuffer[1];
        m_nKeyBuffer[1]=m_nKeyBuffer[0];
        m_nKeyBuffer[0]=key;

        // Matches only the uppercase letters I, N, F, O typed in sequence; the worker is stopped
        // and a white credits screen is painted over the applet. The event is always consumed.
        if(m_nKeyBuffer[3]=='I' && m_nKeyBuffer[2]=='N' &&
            m_nKeyBuffer[1]=='F' && m_nKeyBuffer[0]=='O' )
            {

            // Sequence received. Display developer's info
            stop();
            Graphics gr = getGraphics();
            FontMetrics fmetCurrent = gr.getFontMetrics();

            Dimension dim = size();

            gr.setColor(Color.white);
            gr.fillRect(0,0,dim.width, dim.height);

            gr.setColor(Color.black);
            gr.drawString("COMPVTER ROMANVS",
                        20, fmetCurrent.getHeight());
            gr.drawString("(c) 1997 Gaius Exemplar",
                        20, 3 * fmetCurrent.getHeight());
            gr.drawString("    gexemplar@mail.example",
                        20 , 4 * fmetCurrent.getHeight());
            gr.drawString("    All rights reserved.",
                        20, 5 * fmetCurrent.getHeight());
            }
        return true;
    }

    /**
     * The press runs the key's action immediately rather than on release. Keys are hit-tested in
     * index order and only the first hit counts; a press on the key already marked pressed is
     * ignored, and any other pressed key is released first.
     */
    public boolean mouseDown(Event event, int x, int y) {
        int nCalcKey;
        if(! m_bInitialized)
            return true;
        for(nCalcKey = 0; nCalcKey < m_nCalcKeys; nCalcKey ++) {
            if( m_calckey[nCalcKey].testHit(x,y) &&
                m_calckey[nCalcKey] != m_calckeyPressed) {
                if(m_calckeyPressed != null) {
                    m_calckeyPressed.setPressed(false, this);
                    m_calckeyPressed = null;
                }
                m_calckey[nCalcKey].setPressed(true, this);
                m_calckeyPressed = m_calckey[nCalcKey];
                handleCalcKeyPress(nCalcKey);
                break;
            }
        }
        return true;
    }

    /**
     * Dragging off the key only releases its pressed look; its action already ran in mouseDown and
     * is not undone.
     */
    public boolean mouseDrag(Event event, int x, int y) {
        if( m_calckeyPressed != null) {
            if( ! m_calckeyPressed.testHit(x,y)) {
                m_calckeyPressed.setPressed(false, this);
                m_calckeyPressed = null;
            }
        }
        return true;
    }

    public boolean mouseUp(Event event, int x, int y) {
        if(m_calckeyPressed != null) {
                m_calckeyPressed.setPressed(false, this);
                m_calckeyPressed = null;
            }
        return true;
    }

    // Roman numerals are stored in m_nNumeral array
    // with length m_nNumerals; return decimal equivalent
    // (no input range checking needed)
    private int evaluateRomanNumeral() {
        int     nAccum = 0;
        int     idx;
        int     nRepeats = 0;
        // Indexed by numeral key index, so its order must match the m_ndx constants.
        final       int anDecimalEquivalent[] =
        {1, 5, 10, 50, 100, 500, 1000, 5000,    // I V X L C D M V-bar
         10000, 50000, 100000, 500000, 1000000};
                                            // X-bar L-bar C-bar D-bar M-bar

        for(idx = 0; idx < m_nNumerals; idx ++) {
            if(idx == 0) {
                nAccum = anDecimalEquivalent[m_nNumeral[0]];
                nRepeats = 1;
                continue;
            }
            if(m_nNumeral[idx] == m_nNumeral[idx-1]) {
                // Duplication of V L D (plain or barred) not allowed
                if(m_nNumeral[idx] == m_ndxV ||
                    m_nNumeral[idx] == m_ndxL ||
                    m_nNumeral[idx] == m_ndxD ||
                    m_nNumeral[idx] == m_ndxVbar ||
                    m_nNumeral[idx] == m_ndxLbar ||
                    m_nNumeral[idx] == m_ndxDbar )
                    return m_nINVALID;
                if(nRepeats >= 3)
                    return m_nINVALID;
                nRepeats ++;
                nAccum += anDecimalEquivalent[m_nNumeral[idx]];
            }
            else {
                // A smaller numeral in second place is a plain descending step, such as XI.
                if( (idx <= 1) && (m_nNumeral[idx] < m_nNumeral[idx-1]) ) {
                    nAccum += anDecimalEquivalent[m_nNumeral[idx]];
                    nRepeats = 1;
                }
                else if( (idx > 1) &&
                         (m_nNumeral[idx] < m_nNumeral[idx-1]) &&
                         (m_nNumeral[idx] < m_nNumeral[idx-2]) ) {
                    nAccum += anDecimalEquivalent[m_nNumeral[idx]];
                    nRepeats = 1;
                }
                else if(m_nNumeral[idx] <= m_nNumeral[idx-1]) {
                    // Next numeral cannot be smaller unless it is also
                    // smaller than the entry two places back
                    return m_nINVALID;
                }
                else if(idx > 1 && (m_nNumeral[idx] > m_nNumeral[idx-2])) {
                    // Subtractive pair cannot exceed the entry two places back
                        return m_nINVALID;
                }
                else {
                    // A larger numeral that is not larger than the one two back forms a
                    // subtractive pair: XIX passes because the second X equals the first, while
                    // IIV fails the previous check. The one before must be a power of ten at most
                    // two indices lower, so IX, XC and M V-bar pass but IC and XD do not. Setting
                    // nRepeats to 3 then makes any repeat of the larger numeral, as in IXX,
                    // invalid.
                    if( m_nNumeral[idx-1] == m_ndxV ||
                        m_nNumeral[idx-1] == m_ndxL ||
                        m_nNumeral[idx-1] == m_ndxD ||
                        m_nNumeral[idx-1] == m_ndxVbar ||
                        m_nNumeral[idx-1] == m_ndxLbar ||
                        m_nNumeral[idx-1] == m_ndxDbar ) {
                        // Subtraction of V L D (plain or barred) not allowed
                        return m_nINVALID;
                    }
                    else if ( m_nNumeral[idx] > (m_nNumeral[idx-1] + 2) ) {
                        // Powers of 10 vary <= two exponents
                        // Occurance of 'XD' is invalid, but 'cd' is valid
                        return m_nINVALID;
                    }
                    // This is valid Roman numeral notation, including only
                    // a single instance of the same value
                    nRepeats = 3;
                    nAccum +=(anDecimalEquivalent[m_nNumeral[idx]]
                                - 2 * anDecimalEquivalent[m_nNumeral[idx-1]]);
                }
            }
        }
        // Callers only invoke this with m_nNumerals > 0; a negative result is the m_nINVALID code.
        return nAccum;
    }

    public void run() {
        int nImage;

        // Loading runs once per applet instance; each image is registered under the tracker ID
        // equal to its key index, and the background and m_imageCaesar take IDs 20 and 21.
        if(! m_bInitialized) {
            // Load images
            m_imageNumeral[0] = getImage(getDocumentBase(), "i.gif");
            m_mediaTracker.addImage(m_imageNumeral[0], 0);

            m_imageNumeral[1] = getImage(getDocumentBase(), "v.gif");
            m_mediaTracker.addImage(m_imageNumeral[1], 1);

            m_imageNumeral[2] = getImage(getDocumentBase(), "x.gif");
            m_mediaTracker.addImage(m_imageNumeral[2], 2);

            m_imageNumeral[3] = getImage(getDocumentBase(), "l.gif");
            m_mediaTracker.addImage(m_imageNumeral[3], 3);

            m_imageNumeral[4] = getImage(getDocumentBase(), "c.gif");
            m_mediaTracker.addImage(m_imageNumeral[4], 4);

            m_imageNumeral[5] = getImage(getDocumentBase(), "d.gif");
            m_mediaTracker.addImage(m_imageNumeral[5], 5);

            m_imageNumeral[6] = getImage(getDocumentBase(), "m.gif");
            m_mediaTracker.addImage(m_imageNumeral[6], 6);

            m_imageNumeral[7] = getImage(getDocumentBase(), "vbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[7], 7);

            m_imageNumeral[8] = getImage(getDocumentBase(), "xbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[8], 8);

            m_imageNumeral[9] = getImage(getDocumentBase(), "lbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[9], 9);

            m_imageNumeral[10] = getImage(getDocumentBase(), "cbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[10], 10);

            m_imageNumeral[11] = getImage(getDocumentBase(), "dbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[11], 11);

            m_imageNumeral[12] = getImage(getDocumentBase(), "mbar.gif");
            m_mediaTracker.addImage(m_imageNumeral[12], 12);

            m_imageNumeral[13] = getImage(getDocumentBase(), "add.gif");
            m_mediaTracker.addImage(m_imageNumeral[13], 13);

            m_imageNumeral[14] = getImage(getDocumentBase(), "subtract.gif");
            m_mediaTracker.addImage(m_imageNumeral[14], 14);

            m_imageNumeral[15] = getImage(getDocumentBase(), "multiply.gif");
            m_mediaTracker.addImage(m_imageNumeral[15], 15);

            m_imageNumeral[16] = getImage(getDocumentBase(), "divide.gif");
            m_mediaTracker.addImage(m_imageNumeral[16], 16);

            m_imageNumeral[17] = getImage(getDocumentBase(), "equals.gif");
            m_mediaTracker.addImage(m_imageNumeral[17], 17);

            m_imageNumeral[18] = getImage(getDocumentBase(), "clearall.gif");
            m_mediaTracker.addImage(m_imageNumeral[18], 18);

            m_imageNumeral[19] = getImage(getDocumentBase(), "clear.gif");
            m_mediaTracker.addImage(m_imageNumeral[19], 19);

            m_imageBackground = getImage(getDocumentBase(), "calcbkgd.gif");
            m_mediaTracker.addImage(m_imageBackground, 20);

            m_imageCaesar = getImage(getDocumentBase(), "caesar.gif");
            m_mediaTracker.addImage(m_imageCaesar, 21);

            // Create loading screen image buffer
            Dimension  dim = size();
            m_imageLoading = createImage(dim.width, dim.height);

            Graphics gr = m_imageLoading.getGraphics();

            Color colorFrame = new Color(0,0,0);
            Color colorFill = new Color(255,255,255);
            Color colorProgress = new Color(0,0,255);

            boolean bGotAll = false;

            int nProgressWidth= 200;
            int nProgressHeight= 30;
            int nProgressEdgeThickness= 2;

            // The 200×30 bar is centred horizontally with its middle at two-thirds of the height;
            // its 2-pixel edge leaves a 196×26 fill area.
            int nProgressX = (dim.width-nProgressWidth)/2;
            int nProgressY = 2*dim.height/3-nProgressHeight/2;

            final int nProgressX0 = nProgressX+nProgressEdgeThickness;
            final int nProgressY0 = nProgressY+nProgressEdgeThickness;

            final int nProgressRemainingWidth =
                nProgressWidth-2*nProgressEdgeThickness;
            final int nProgressRemainingHeight =
                nProgressHeight-2*nProgressEdgeThickness;

            final int nImagesToLoad = m_nCalcKeys + 2;
            // Starting below any possible count forces the first pass to draw the bar even when
            // nothing has loaded yet.
            int nImagesLoaded = -1;

            gr.setColor(colorFill);
            gr.fillRect(0,0, dim.width, dim.height);

            gr.setColor(colorFrame);
            for(int i=0; i < nProgressEdgeThickness; i++) {
                gr.drawRect(nProgressX+i,
                            nProgressY+i,
                            nProgressWidth-2*i-1,
                            nProgressHeight-2*i-1);
            }

            gr.setFont(new Font("Helvetica", Font.PLAIN, 14));
            FontMetrics fm = gr.getFontMetrics();
            String strLoadingGraphics = "Loading graphics...";
            gr.drawString(strLoadingGraphics,
                (dim.width-fm.stringWidth(strLoadingGraphics)) / 2,
                nProgressY-fm.getDescent()-2);

            gr.setFont(new Font("Helvetica", Font.BOLD, 24));
            FontMetrics fmTitle = gr.getFontMetrics();
            String strAltTitle = "COMPVTER ROMANVS";

            int nXPos, nYPos;
            nXPos = (dim.width - fmTitle.stringWidth(strAltTitle)) / 2;

            nYPos = dim.height / 3;
            gr.drawString(strAltTitle, nXPos, nYPos);

            nYPos += fmTitle.getDescent();

            gr.setColor(Color.black);
            gr.setFont(new Font("Helvetica", Font.PLAIN, 14));
            FontMetrics fmComment = gr.getFontMetrics();

            nYPos +=   fmComment.getAscent()+fmComment.getLeading();

            String strCopyright = "Copyright \u00a9 MCMXCVII Gaius Exemplar";

            // Center Copyright string
            nXPos = (dim.width-fmComment.stringWidth(strCopyright))/2;

            gr.drawString(strCopyright,nXPos,nYPos);

            gr.dispose();

            while(! bGotAll) {
                int nImagesLoadedNow = 0;

                for(nImage = 0; nImage < nImagesToLoad; nImage ++) {
                    // Passing true asks the tracker to start loading any image in that ID not yet
                    // started, so polling alone drives the loading.
                    if(m_mediaTracker.checkID(nImage, true) == true)
                        nImagesLoadedNow ++;
                }

                if(nImagesLoadedNow > nImagesLoaded) {
                    nImagesLoaded = nImagesLoadedNow;

                    Graphics grLoading = m_imageLoading.getGraphics();

                    grLoading.setColor(colorProgress);

                    // Multiplying before dividing keeps the fill proportional with integer math:
                    // 11 of 22 IDs gives 196×11/22 = 98 pixels.
                    grLoading.fillRect(nProgressX0, nProgressY0,
                        nProgressRemainingWidth*nImagesLoaded/nImagesToLoad,
                        nProgressRemainingHeight);

                    grLoading.dispose();

                    grLoading = getGraphics();
                    // Copies the whole off-screen loading screen onto the applet, so the title,
                    // frame and bar appear together without flicker.
                    grLoading.drawImage(m_imageLoading, 0, 0, dim.width, dim.height, null);
                    grLoading.dispose();
                }

                // Polls every 100 ms until all 22 IDs report done; only then are keys built and
                // m_bInitialized set.
                if(nImagesLoaded >= nImagesToLoad)
                    bGotAll = true;
                else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }

            m_imageLoading.flush();

            // Create calculator keys
            int x0 = 235, y0 = 65;
            m_calckey[0] = new CalcKey(x0+21+31, y0+105, m_imageNumeral[0],0);
            m_calckey[1] = new CalcKey(x0, y0+70, m_imageNumeral[1], 0);
            m_calckey[2] = new CalcKey(x0+35, y0+70, m_imageNumeral[2], 0);
            m_calckey[3] = new CalcKey(x0+70, y0+70, m_imageNumeral[3], 0);
            m_calckey[4] = new CalcKey(x0+105, y0+70, m_imageNumeral[4], 0);
            m_calckey[5] = new CalcKey(x0, y0+35, m_imageNumeral[5], 0);
            m_calckey[6] = new CalcKey(x0+35, y0+35, m_imageNumeral[6], 0);
            m_calckey[7] = new CalcKey(x0+70, y0+35, m_imageNumeral[7], 0);
            m_calckey[8] = new CalcKey(x0+105, y0+35, m_imageNumeral[8], 0);
            m_calckey[9] = new CalcKey(x0, y0, m_imageNumeral[9], 0);
            m_calckey[10] = new CalcKey(x0+35, y0, m_imageNumeral[10], 0);
            m_calckey[11] = new CalcKey(x0+70, y0, m_imageNumeral[11], 0);
            m_calckey[12] = new CalcKey(x0+105, y0, m_imageNumeral[12], 0);
            x0 = 395;
            m_calckey[13] = new CalcKey(x0, y0, m_imageNumeral[13], 0);
            m_calckey[14] = new CalcKey(x0, y0+35, m_imageNumeral[14], 0);
            m_calckey[15] = new CalcKey(x0, y0+70, m_imageNumeral[15], 0);
            m_calckey[16] = new CalcKey(x0, y0+105, m_imageNumeral[16], 0);
            x0 = 450;
            m_calckey[18] = new CalcKey(x0, y0, m_imageNumeral[18], 0);
            m_calckey[19] = new CalcKey(x0, y0+35, m_imageNumeral[19], 0);
            m_calckey[17] = new CalcKey(x0, y0+105, m_imageNumeral[17], 0);

            // Create display image buffer
            m_imageDisplay = createImage(m_nDisplayWidth,
                                            m_nDisplayHeight);
            // m_imageDisplay must exist before this flag is set, because paint and updateDisplay
            // both call drawDisplay, which draws into it.
            m_bInitialized = true;
            repaint();
        }

        // Flash error readout
        while(true) {
            // Runs for the thread's lifetime and only acts while m_nError is negative, alternating
            // the error numerals with a blank readout every 500 ms.
            m_bErrorPhase = !m_bErrorPhase;
            // Locks the applet so handleCalcKeyPress, also synchronized, cannot change m_nError or
            // the numeral buffer halfway through a flash update.
            synchronized(this) {
                if(m_nError < 0) {
                    if(m_bErrorPhase)
                        convertToRomanNumerals(-m_nError);
                    else m_nNumerals = 0;
                    updateDisplay();
                }
            }
         try {
            Thread.sleep(500);
         } catch (InterruptedException e) {
            stop();
         }
      }
    }

    // Main applet logic
    // Determine result (if any), invoke logic to update accumulator
    // If readout clears, display error in a flashing readout
    private synchronized void handleCalcKeyPress(int ndxCalcKey) {
        int nResult;
        // After an error only the full clear (index 18) is accepted; clear entry and every other
        // key are ignored.
        if(m_nError != 0) {
            // Only allow clear keys after an error occurs
            if( ndxCalcKey == m_ndxClear) {
                m_nError = 0;
                m_nNumerals = 0;
                m_nAccumulator = 0;
                m_ndxLastKey =  m_ndxClear;
                m_ndxPrevOperator = m_ndxAdd;
                updateDisplay();
            }
            return;
        }

        // A numeral after another numeral extends the entry; after any other key it starts a new
        // entry at index 0.
        if(ndxCalcKey <= m_ndxMaxNumeral) {
            // Numeral key has been pressed
            if(m_ndxLastKey <=  m_ndxMaxNumeral) {
                // A 28th numeral does not fit the buffer, so the entry is discarded and the
                // invalid code starts flashing III.
                if(m_nNumerals >= m_nMaxNumerals) {
                    // Readout has overflowed; blank display,
                    // reset total and flag an invalid entry
                    m_nAccumulator = 0;
                    m_nNumerals = 0;
                    m_nError = m_nINVALID;
                    m_ndxPrevOperator = m_ndxAdd;
                }
                else {
                    // Accumulate new numeral after previous numeral(s)
                    m_nNumeral[m_nNumerals] = ndxCalcKey;
                    m_nNumerals ++;
                }
            }
            else {
                // Entry just completed, overwrite with new numeral
                m_nNumeral[0] = ndxCalcKey;
                m_nNumerals = 1;
                // If new number starts after equals is pressed,
                // just display it and start a new
                // accumulator for future totals
                if( m_ndxLastKey == m_ndxEquals) {
                    m_nAccumulator = 0;
                    m_ndxPrevOperator = m_ndxAdd;
                }
            }
            m_ndxLastKey = ndxCalcKey;
            updateDisplay();
            return;
        }

        if( (ndxCalcKey == m_ndxAdd) ||
            (ndxCalcKey == m_ndxSubtract) ||
            (ndxCalcKey == m_ndxMultiply) ||
            (ndxCalcKey == m_ndxDivide) ||
            (ndxCalcKey == m_ndxEquals) ) {

                // An operator right after equals only records the operator. Skipping evaluation
                // stops the displayed result, still in m_nNumeral, from being folded into the
                // accumulator a second time. The next branch ignores a second operator in a row,
                // so the first one pressed stays pending.
                if( (m_ndxLastKey == m_ndxEquals)
                    && ( (ndxCalcKey == m_ndxAdd)
                        || (ndxCalcKey == m_ndxSubtract)
                        || (ndxCalcKey == m_ndxMultiply)
                        || (ndxCalcKey == m_ndxDivide) ) ) {

                    // Operator after equals continues from the result
                    m_ndxLastKey = ndxCalcKey;
                    m_ndxPrevOperator = ndxCalcKey;
                    return;
                }
                else if( (ndxCalcKey != m_ndxEquals) &&
                    ( (m_ndxLastKey == m_ndxAdd) ||
                    (m_ndxLastKey == m_ndxSubtract) ||
                    (m_ndxLastKey == m_ndxMultiply) ||
                    (m_ndxLastKey == m_ndxDivide) ) ) {
                    // Repeated pressing of operator is ignored
                    return;
                }

                m_ndxLastKey = ndxCalcKey;

                // With an empty entry (after clear entry) only m_ndxLastKey changes; the
                // accumulator and pending operator stay as they were.
                if(m_nNumerals > 0) {
                    // Last entry processed only if one was made
                    nResult = evaluateRomanNumeral();
                    // The readout is blanked first, and then the error is set so the flash loop
                    // shows its code on the next tick.
                    if(nResult < 0) {
                        m_nAccumulator = 0;
                        m_nNumerals = 0;
                        updateDisplay();
                        m_nError = nResult;
                        m_ndxPrevOperator = m_ndxAdd;
                        return;
                    }
                    // Pressing equals twice re-evaluates the shown result with m_ndxPrevOperator
                    // equal to m_ndxEquals, which matches no case, so the total stays the same.
                    switch(m_ndxPrevOperator){
                    case m_ndxAdd:
                        m_nAccumulator += nResult;
                        break;
                    case m_ndxSubtract:
                        m_nAccumulator -= nResult;
                        break;
                    case m_ndxMultiply:
                        // The product is computed in long and capped at one above the maximum, so
                        // a product beyond int range still fails the overflow check: 2,000,000 ×
                        // 2,000 = 4,000,000,000 is capped to 4,000,000.
                        m_nAccumulator = (int)Math.min((long)m_nAccumulator * nResult, m_nMaxValue + 1L);
                        break;
                    case m_ndxDivide:
                        // Integer division truncates: X ÷ III gives 3, and VII ÷ X gives 0, which
                        // the next check reports as underflow.
                        m_nAccumulator /= nResult;
                        break;
                    }
                    // Zero and negative totals, such as V − X = −5, cannot be written in numerals
                    // and become underflow.
                    if(m_nAccumulator < m_nMinValue) {
                        m_nAccumulator = 0;
                        m_nNumerals = 0;
                        updateDisplay();
                        m_nError = m_nUNDERFLOW;
                        m_ndxPrevOperator = m_ndxAdd;
                        return;
                    }
                    else if(m_nAccumulator > m_nMaxValue) {
                        m_nAccumulator = 0;
                        m_nNumerals = 0;
                        updateDisplay();
                        m_nError = m_nOVERFLOW;
                        m_ndxPrevOperator = m_ndxAdd;
                        return;
                    }
                    else {
                        // Only equals replaces the readout with the running total; after other
                        // operators the last entry stays shown until a numeral is typed.
                        if(ndxCalcKey == m_ndxEquals) {
                            // Result now replaces numeral entry
                            convertToRomanNumerals(m_nAccumulator);
                            updateDisplay();
                        }
                        // The key just pressed becomes the operation applied to the next completed
                        // entry.
                        m_ndxPrevOperator = ndxCalcKey;
                    }
                }
            }
        else if(ndxCalcKey == m_ndxClearEntry) {
            // Keeps the accumulator and pending operator; because m_ndxLastKey is now a
            // non-numeral, the next numeral starts at index 0.
            m_nNumerals = 0;
            m_ndxLastKey = ndxCalcKey;
            updateDisplay();
            return;
        }
        else if(ndxCalcKey == m_ndxClear) {
            // Erase number entry and its result
            m_nNumerals = 0;
            // Unlike clear entry, this also drops the running total and makes the next entry be
            // added to zero.
            m_nAccumulator = 0;
            m_ndxLastKey =  ndxCalcKey;
            m_ndxPrevOperator = m_ndxAdd;
            updateDisplay();
            return;
        }
    }

    // Draw a Roman numeral readout image for storage in m_imageDisplay
    // and copy it onto the given graphics
    private synchronized void drawDisplay(Graphics grMain){
        int idx, x;

        // Composing the readout off-screen lets it reach the screen in one drawImage call at
        // m_nDisplayX0, m_nDisplayY0.
        Graphics gr = m_imageDisplay.getGraphics();

        gr.setColor(m_colorDisplay);
        gr.fillRect(0, 0, m_nDisplayWidth, m_nDisplayHeight);

        // Total width is the sum of the image widths plus 1-pixel gaps; three 20-pixel numerals
        // give 62, so drawing starts at (550 − 62) / 2 = 244.
        int nTotalWidth = 0;

        if(m_nNumerals > 1)
            nTotalWidth += (m_nNumerals-1) * m_nDisplayGap;

        for(idx = 0; idx < m_nNumerals; idx ++)
            nTotalWidth += m_imageNumeral[m_nNumeral[idx]].getWidth(null);

        x = (m_nDisplayWidth-nTotalWidth)/2;

        for(idx = 0; idx < m_nNumerals; idx ++) {
            Image image = m_imageNumeral[m_nNumeral[idx]];
            // Each image is bottom-aligned 5 pixels above the readout's lower edge, so numerals of
            // different heights share a baseline.
            gr.drawImage(image, x, m_nDisplayHeight - image.getHeight(null)
                            - m_nDisplayMargin, null);
            x += image.getWidth(null) + m_nDisplayGap;
        }
        gr.dispose();
        grMain.drawImage(m_imageDisplay, m_nDisplayX0, m_nDisplayY0, null);
    }

    /**
     * Starts the worker thread so image loading begins as soon as the applet is set up.
     */
    public void init() {
        start();
    }

    public void paint(Graphics gr){
        int nTile, nWidth, nHeight, x0,y0,x,y;

        Dimension dim = size();

        // Before loading finishes the images and keys are still null, so nothing is painted; run
        // calls repaint once they are ready.
        if(! m_bInitialized) return;

        // Draw tiled background texture
        nWidth = m_imageBackground.getWidth(null);
        // The background is tiled from the top-left in steps of its own size until the applet area
        // is covered.
        nHeight = m_imageBackground.getHeight(null);
        for(x0 = 0; x0 < dim.width; x0 += nWidth) {
            for(y0 = 0; y0 < dim.height;  y0 += nHeight) {
                gr.drawImage(m_imageBackground, x0, y0, null);
            }
        }
        gr.drawImage(m_imageCaesar, 90, 70, null);

        // Draw frame around applet
        gr.setColor(m_colorFrameLight);
        // Five nested lines, light on the top and left and dark on the bottom and right, give the
        // applet a raised frame.
        for(nTile = 0; nTile < m_nFrameWidth; nTile++){
            gr.drawLine(0+nTile,0+nTile,
                            dim.width-1-nTile, 0+nTile);
            gr.drawLine(0+nTile,0+nTile,0+nTile,dim.height-1-nTile);
        }

        gr.setColor(m_colorFrameDark);
        for(nTile = 0; nTile < m_nFrameWidth; nTile++){
            gr.drawLine(dim.width-1-nTile,dim.height-1-nTile,
                            0+nTile, dim.height-1-nTile);
            gr.drawLine(dim.width-1-nTile,dim.height-1-nTile,
                            dim.width-1-nTile, 0+nTile);
        }

        // Draw bezel for readout area
        gr.setColor(m_colorBezelDark);
        // The bezel reverses those colours, dark above and to the left and light below and to the
        // right, so the 550×35 readout looks sunken. It is drawn just outside the display
        // rectangle so drawDisplay never covers it. Keys are then painted in index order, and the
        // readout is drawn last.
        for(x = m_nDisplayX0, y = m_nDisplayY0, nTile = 0;
                nTile < m_nBezelWidth; nTile ++) {

            gr.drawLine (x-nTile-1, y-nTile-1,
            x+m_nDisplayWidth+nTile, y-nTile-1);
            gr.drawLine (x-nTile-1, y-nTile-1,
            x-nTile-1, y+m_nDisplayHeight+nTile);
        }
        gr.setColor(m_colorBezelLight);
        for(x = m_nDisplayX0, y = m_nDisplayY0, nTile = 0;
                nTile < m_nBezelWidth; nTile ++) {

            gr.drawLine (x+m_nDisplayWidth+nTile, y+m_nDisplayHeight+nTile,
            x+m_nDisplayWidth+nTile, y-nTile-1);
            gr.drawLine (x+m_nDisplayWidth+nTile, y+m_nDisplayHeight+nTile,
            x-nTile-1, y+m_nDisplayHeight+nTile);
        }

        // Draw keys
        for(nTile = 0; nTile < m_nCalcKeys; nTile ++)
                m_calckey[nTile].Paint(gr, this);

        // Draw display
        drawDisplay(gr);

    }

}
