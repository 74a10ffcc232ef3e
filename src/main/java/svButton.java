/*
 * Draws a captioned rectangular button with a shaded edge, and tracks the button's state. The
 * constructor renders four images once through the given component: off and on, each in an up and
 * a pressed version. The draw methods copy one of those images to the button's position. The image
 * is picked by the ON and DOWN bits of a status word that also carries the button type in its low
 * two bits. setState updates that word, and contains gives the hit test for mouse coordinates.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

class svButton {

// Colors
    final Color COLOR_EDGE_OFF   = new Color( 50, 50, 50 );
    /**
     * The edge and center colors are the two ends of the gradient that the constructor blends
     * across the EDGE_WIDTH rings.
     */
    final Color COLOR_CENTER_OFF = new Color(110, 110, 110);
    final Color COLOR_TEXT_OFF   = new Color( 30, 30, 30 );

    final Color COLOR_EDGE_ON    = new Color(  74, 173,  74 );
    final Color COLOR_CENTER_ON  = new Color( 123, 255, 123 );
    final Color COLOR_TEXT_ON    = new Color( 35, 87, 35 );

// Constants
    final int   EDGE_WIDTH     = 2;  // number of pixels used for edging the button
    /**
     * The pressed images shift the whole up image by this many pixels. The black right and bottom
     * margin left by the inner-rectangle math absorbs that shift.
     */
    final int   PUSH_OFFSET    = 2;  // image shift in each direction (down and right) when 
                                     //   user presses the button

// Type of button, momentary, toggle or radio
    final int TYPE_MASK = 0x03;
    /**
     * Type values sit in the bits covered by TYPE_MASK and share the status word with the state
     * flags.
     */
    public static final int TYPE_MOMENTARY = 0;
    public static final int TYPE_TOGGLE    = 1;
    public static final int TYPE_RADIO     = 2;

// Button state
    final int STATE_MASK = 0x0C;

    /**
     * These flags lie inside STATE_MASK, so they can be ORed with a type value without colliding.
     */
    public static final int STATE_ON   = 4;  // default state is off
    public static final int STATE_DOWN = 8;  // default state is up

// Button position
    int m_nX;
    int m_nY;
    int m_nWidth;
    int m_nHeight;

    /**
     * Packs type and state together; for example TYPE_TOGGLE | STATE_ON is 5, and adding
     * STATE_DOWN gives 13.
     */
    int   m_nStatus;    // used to indicate current state of button (i.e., on or off)

// Button images
    Image m_imageOffUp;
    Image m_imageOnUp;
    Image m_imageOffDown;
    Image m_imageOnDown;

// Image generator
    Component m_component;


/*
** Draw the button (using the component's Graphics context)
*/

    public void draw() {

        // The Graphics is obtained here, so it is disposed here. The overload below leaves
        // disposal of a caller's Graphics to the caller.
        Graphics g = m_component.getGraphics();
        draw( g );
        g.dispose();
    }


/*
** Draw the button (using given Graphics context)
*/

    public void draw( Graphics graphics ) {

        // Tests ON first, then DOWN. For example, status 14 (radio, on, down) draws m_imageOnDown.
        if ((m_nStatus & STATE_ON) != 0) {

            // Button is on (and may be down)
            if ((m_nStatus & STATE_DOWN) != 0) {
                graphics.drawImage(m_imageOnDown, m_nX, m_nY, null);
            } else {
                graphics.drawImage(m_imageOnUp, m_nX, m_nY, null);
            }
        } else {

            // Button is off (and may be down)
            if ((m_nStatus & STATE_DOWN) != 0) {
                graphics.drawImage(m_imageOffDown, m_nX, m_nY, null);
            } else {
                graphics.drawImage(m_imageOffUp, m_nX, m_nY, null);
            }
        }
    }


/*
** Is the given point inside this button?
*/

    public boolean contains(int nX, int nY) {

        // The bounds are half-open: with m_nX 10 and width 50, x values 10 through 59 are inside
        // and 60 is outside.
        if ( nX >= m_nX              &&
             nY >= m_nY              &&
             nX <  m_nX + m_nWidth   &&
             nY <  m_nY + m_nHeight     ) {

            return true;
        } else {

            return false;
        }
    }


/*
** Constructor
*/

    public svButton(int nX, int nY, int nWidth, int nHeight, int nStatus, String sCaption, Component component) {

        int ndx;

        // Initialize fields
        m_nStatus    = nStatus;
        m_nX         = nX;
        m_nY         = nY;
        m_nWidth     = nWidth;
        m_nHeight    = nHeight;
        m_component  = component;

        // Create and render base button image (off, up)
        m_imageOffUp = m_component.createImage(nWidth, nHeight);
        Graphics graphics = m_imageOffUp.getGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0,  nWidth, nHeight);

        // With EDGE_WIDTH 2 and nWidth 80, the inner rectangle starts at 1 and is 76 wide, ending
        // at column 76. That leaves one black column on the left and three on the right.
        int nXInner = 0 + EDGE_WIDTH/2      ;
        int nYInner = 0 + EDGE_WIDTH/2      ;
        int nWidthInner = nWidth  - 2*EDGE_WIDTH + EDGE_WIDTH % 2;
        int nHeightInner = nHeight - 2*EDGE_WIDTH + EDGE_WIDTH % 2;

        graphics.setColor(COLOR_CENTER_OFF);
        graphics.fillRect(nXInner, nYInner, nWidthInner, nHeightInner);

        int nR0 = COLOR_CENTER_OFF.getRed();
        int nR1 = COLOR_EDGE_OFF.getRed();
        int nG0 = COLOR_CENTER_OFF.getGreen();
        int nG1 = COLOR_EDGE_OFF.getGreen();
        int nB0 = COLOR_CENTER_OFF.getBlue();
        int nB1 = COLOR_EDGE_OFF.getBlue();

        int nProportion;
        // Each ring is inset one pixel from the last and blends from the edge color toward the
        // center color. For red, ring 0 is 50*2/2 = 50 and ring 1 is 50*1/2 + 110*1/2 = 80.
        for (ndx = 0; ndx < EDGE_WIDTH; ndx++) {
            nProportion = EDGE_WIDTH - ndx;

            Color color = new Color(nR1 * nProportion/EDGE_WIDTH + nR0 * ndx/EDGE_WIDTH,
                                    nG1 * nProportion/EDGE_WIDTH + nG0 * ndx/EDGE_WIDTH,
                                    nB1 * nProportion/EDGE_WIDTH + nB0 * ndx/EDGE_WIDTH);

            graphics.setColor(color);
            // The size is reduced by 1 because drawRect covers width+1 by height+1 pixels.
            graphics.drawRect(nXInner + ndx, nYInner + ndx, 
                              nWidthInner  - 2*ndx - 1, nHeightInner - 2*ndx - 1);
        }

        // For nHeight 30, the inner height is 26 and the font size is (26-2-2)*0.75 = 16.5, which
        // truncates to 16.
        Font font = new Font( "Helvetica", Font.BOLD, (int)((nHeightInner - EDGE_WIDTH - 2) * 0.75));
        graphics.setFont(font);
        graphics.setColor(COLOR_TEXT_OFF);

        FontMetrics fm = graphics.getFontMetrics();
        int nXText = nXInner + (nWidthInner - fm.stringWidth(sCaption)) / 2;
        // Centers the ascent-plus-descent box vertically, then adds the ascent, because drawString
        // takes a baseline rather than a top.
        int nYText = nYInner + (nHeightInner - (fm.getAscent() + fm.getDescent())) / 2 
                                                                          + fm.getAscent();
        graphics.drawString( sCaption, nXText, nYText );

        // Cleanup
        graphics.dispose();

        // Create off-down image
        m_imageOffDown = m_component.createImage(nWidth, nHeight);
        graphics = m_imageOffDown.getGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, nWidth, nHeight);

        // The up image must already be rendered here. The shifted copy is clipped at the right and
        // bottom, leaving a black strip at the top and left.
        graphics.drawImage(m_imageOffUp, PUSH_OFFSET, PUSH_OFFSET, null);   // pressed

        // Cleanup
        graphics.dispose();

        // Create and render base button image (on, up)
        m_imageOnUp = m_component.createImage(nWidth, nHeight);
        // Repeats the off-state rendering with the on colors. This must come before m_imageOnDown,
        // which copies it.
        graphics = m_imageOnUp.getGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0,  nWidth, nHeight);

        nXInner = 0 + EDGE_WIDTH/2      ;
        nYInner = 0 + EDGE_WIDTH/2      ;
        nWidthInner = nWidth  - 2*EDGE_WIDTH + EDGE_WIDTH % 2;
        nHeightInner = nHeight - 2*EDGE_WIDTH + EDGE_WIDTH % 2;

        graphics.setColor(COLOR_CENTER_ON);
        graphics.fillRect(nXInner, nYInner, nWidthInner, nHeightInner);

        nR0 = COLOR_CENTER_ON.getRed();
        nR1 = COLOR_EDGE_ON.getRed();
        nG0 = COLOR_CENTER_ON.getGreen();
        nG1 = COLOR_EDGE_ON.getGreen();
        nB0 = COLOR_CENTER_ON.getBlue();
        nB1 = COLOR_EDGE_ON.getBlue();

        for (ndx = 0; ndx < EDGE_WIDTH; ndx++) {
            nProportion = EDGE_WIDTH - ndx;

            Color color = new Color(nR1 * nProportion/EDGE_WIDTH + nR0 * ndx/EDGE_WIDTH,
                                    nG1 * nProportion/EDGE_WIDTH + nG0 * ndx/EDGE_WIDTH,
                                    nB1 * nProportion/EDGE_WIDTH + nB0 * ndx/EDGE_WIDTH);

            graphics.setColor(color);
            graphics.drawRect(nXInner + ndx, nYInner + ndx, 
                              nWidthInner  - 2*ndx - 1, nHeightInner - 2*ndx - 1);
        }

        // Reuse off-state font
        graphics.setFont(font);
        // Reusing the off-state font keeps the caption the same size in every state.
        graphics.setColor(COLOR_TEXT_ON);

        fm = graphics.getFontMetrics();
        nXText = nXInner + (nWidthInner - fm.stringWidth(sCaption)) / 2;
        nYText = nYInner + (nHeightInner - (fm.getAscent() + fm.getDescent())) / 2 
                                                                          + fm.getAscent();
        graphics.drawString( sCaption, nXText, nYText );

        // Cleanup
        graphics.dispose();

        // Create on-down image
        m_imageOnDown = m_component.createImage(nWidth, nHeight);
        graphics = m_imageOnDown.getGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, nWidth, nHeight);

        graphics.drawImage(m_imageOnUp, PUSH_OFFSET, PUSH_OFFSET, null);  // pressed    

        // Cleanup
        graphics.dispose();
    }


/*
** Public method to return the status of this button
*/

    public int getState() {

        // Returns the whole packed word, type bits included, so callers must mask to test a flag.
        return m_nStatus;
    }


/*
** Public method to set the status of this button
*/

    public void setState(int nStatus) {

        m_nStatus = nStatus;

        // A type value of 3 falls to the default branch and is stored unchanged.
        switch ( m_nStatus & TYPE_MASK ) {

            case TYPE_MOMENTARY :
            case TYPE_RADIO :

                // For momentary and radio types, the DOWN flag is forced to follow ON:
                // setState(TYPE_RADIO | STATE_ON), which is 6, stores 14. Clearing ON clears DOWN.
                if ( (m_nStatus & STATE_ON) != 0 ) {
                    m_nStatus |= STATE_DOWN;
                } else {
                    m_nStatus &= ~STATE_DOWN;
                }
                break;

            // Toggle buttons keep the DOWN bit exactly as the caller passed it.
            case TYPE_TOGGLE :
                break;

            default :
                break;
        }
    }

}
