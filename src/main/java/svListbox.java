import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A scrolling list drawn into an off-screen buffer and then copied to the screen in one step,
 * which avoids flicker.
 */
class svListbox {

// Colors
    final Color BKGD_COLOR = new Color(  96,  96,  96 );
    final Color TEXT_COLOR = Color.yellow;

    final Color BKGD_COLOR_SEL = new Color( 123, 255, 123 );
    final Color TEXT_COLOR_SEL = Color.black;

    /**
     * This font is static, so every list box shares it and the row height measured from it.
     */
    static Font m_font = new Font( "Helvetica", Font.PLAIN, 12 );

    int m_nBaselineOffset;

// List box position
    int m_nX;
    int m_nY;
    int m_nWidth;
    int m_nHeight;

// List box display
    String[] m_sItems;
    int      m_ndxFirstItem;
    int      m_ndxSelectedItem;
    int      m_nItemHeight;

// Image for list box off-screen rendering
    Image m_imageBuffer;

// Image generator
    Component m_component;


/*
** Draw the list box using component's graphics context
*/

    public void draw() {

        Graphics g = m_component.getGraphics();
        draw( g );
        g.dispose();
    }


/*
** Draw the list box (using given Graphics context)
*/

    public void draw( Graphics graphics ) {

        Graphics bufferGraphics = m_imageBuffer.getGraphics();

        bufferGraphics.setColor( BKGD_COLOR );
        bufferGraphics.fillRect( 0, 0, m_nWidth, m_nHeight );

        bufferGraphics.setFont( m_font );

        int ndx;
        int nY = 0;
        // Drawing starts at the first visible item and stops once the next row would start at or
        // past the bottom. The last row may be partly clipped.
        for ( ndx = m_ndxFirstItem; ndx < m_sItems.length; ndx++ ) {

            if ( ndx == m_ndxSelectedItem ) {

                bufferGraphics.setColor( BKGD_COLOR_SEL );
                bufferGraphics.fillRect( 0, nY, m_nWidth, m_nItemHeight );

                bufferGraphics.setColor( TEXT_COLOR_SEL );
            } else {

                bufferGraphics.setColor( TEXT_COLOR );
            }

                bufferGraphics.drawString( m_sItems[ndx], 5, nY + m_nBaselineOffset );

            if ( (nY += m_nItemHeight) >= m_nHeight ) {
                break;
            }
        }

        bufferGraphics.dispose();

        graphics.drawImage( m_imageBuffer, m_nX, m_nY, null );
    }


/*
** This method will determine which item was selected (clicked on) by the 
** specified coordinates.  If the selected coordinates are for an area 
** which does not define an item, the selected item should be set to <none>.
** 
** If the selected coordinates result in a new item being selected, redraw
** the listbox with the new item highlighted.
*/

    public int itemSelected( int nX, int nY ) {

        if (   nX >= m_nX                &&
               nX <  m_nX + m_nWidth     &&
               nY >= m_nY                &&
               nY <  m_nY + m_nHeight       ) {

            // Example: with 15-pixel rows, a click 40 pixels below the top with the first item at
            // 3 selects item 40/15 + 3 = 5.
            int ndxSelectedItem = (nY - m_nY) / m_nItemHeight + m_ndxFirstItem;

            if ( ndxSelectedItem >= m_sItems.length ) {

                // A click below the last item clears the selection. It redraws only if something
                // was selected.
                if ( m_ndxSelectedItem >= 0 ) {
                    m_ndxSelectedItem = -1;
                    draw();
                }
                return -1;
            }

            if ( ndxSelectedItem != m_ndxSelectedItem ) {
                
                m_ndxSelectedItem = ndxSelectedItem;
                draw();
            }
            return ndxSelectedItem;
        } else {

            // A click outside the box returns -1 but leaves the current selection unchanged.
            return -1;
        }
    }


/*
** Public method to return the item currently selected in this listbox
*/

    public int itemSelected() {

        return m_ndxSelectedItem;
    }


/*
** Constructor
*/

    public svListbox(int nX, int nY, int nWidth, int nHeight, String[] sItems, Component component) {

        // Initialize members
        m_nX = nX;
        m_nY = nY;
        m_nWidth = nWidth;
        m_nHeight = nHeight;
        m_sItems = sItems;
        m_component = component;

        m_ndxFirstItem    = 0;
        // -1 means nothing is selected, and itemSelected() returns it unchanged.
        m_ndxSelectedItem = -1;  // none

        // Create the image buffer for off-screen rendering
        m_imageBuffer = m_component.createImage(nWidth, nHeight);

        // Get the item height so the items can be rendered in contiguous order
        Graphics graphics = m_imageBuffer.getGraphics();
        graphics.setFont( m_font );
        FontMetrics fm = graphics.getFontMetrics();
        m_nItemHeight = fm.getHeight();
        // The baseline offset includes the leading so rows drawn at multiples of the item height
        // do not touch.
        m_nBaselineOffset = fm.getAscent() + fm.getLeading();
        graphics.dispose();
    }


/*
** Public method to set the position in the list.  The list is positioned by the
**   fraction of the length of the list which lies before the first item displayed.
*/

    public void setPosition( double dPosition ) {

        // dPosition is a fraction of the scrollable range. For example, 20 items, a height of 100
        // and rows of 15 give 6 whole visible rows, and 0.5 scrolls to item (20-6)*0.5 = 7. Lists
        // shorter than the box give a negative value, which the next line clamps to 0.
        m_ndxFirstItem = (int)((m_sItems.length - m_nHeight/m_nItemHeight) * dPosition);
        m_ndxFirstItem = Math.max( m_ndxFirstItem, 0 );

        draw();
    }

}
