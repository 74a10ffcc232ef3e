import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/*
** This class is to let you create a caption which may be updated 
** with new strings from time to time.
*/

class svCaption {

    int  m_nX;
    int  m_nY;
    int  m_nWidth;

    Font m_font;
    Color m_colorText;

    /**
     * m_image holds the rendered caption. m_imageBkgd is its backdrop, repainted under each new
     * string.
     */
    Image m_image;
    Image m_imageBkgd;


/*
** Method to draw the specified caption
*/

    public void draw( Graphics gr ) {

        // This only copies the cached image; changing the text needs setString first.
        gr.drawImage( m_image, m_nX, m_nY, null );
    }


/*
** Shared construction helper.
*/

    private void constructCaption( int nX, int nY, int nWidth, int nHeight, String sCaption, 
                                   int nFontType, int nFontSize, Color colorText, 
                                   Image imageBkgd, Component component ) {

        // Store away local variables
        m_nX      = nX;
        m_nY      = nY;
        m_nWidth  = nWidth;
        m_font    = new Font( "Helvetica", nFontType, nFontSize );
        m_colorText = colorText;

        // Create necessary image 
        m_image = component.createImage( nWidth, nHeight );

        // Reference background image
        m_imageBkgd = imageBkgd;

        // Render the text
        setString( sCaption );
    }


/*
** This paints the first image, but with a solid colored background.
*/

    public svCaption( int nX, int nY, int nWidth, int nHeight, String sCaption, 
                      int nFontType, int nFontSize, Color colorFont, Color colorBkgd,
                      Component component ) {

            // Create a solid colored background image
        Image imageBkgd = component.createImage( nWidth, nHeight );
        // The solid background is built once and repainted by every setString call.
        Graphics graphics = imageBkgd.getGraphics();
        graphics.setColor( colorBkgd );
        graphics.fillRect( 0, 0, nWidth, nHeight );
        graphics.dispose();

            // Now invoke general purpose constructor
        constructCaption( nX, nY, nWidth, nHeight, sCaption, nFontType, nFontSize, 
                          colorFont, imageBkgd, component );
    }


/*
** This paints the first image, but with a more complex background, like an image.
*/

    public svCaption( int nX, int nY, int nWidth, int nHeight, String sCaption, 
                      int nFontType, int nFontSize, Color colorFont, Image imageBkgd, 
                      Component component ) {

        // Create the new caption
        constructCaption( nX, nY, nWidth, nHeight, sCaption, nFontType, nFontSize, colorFont, 
                          imageBkgd, component );
    }


/*
** This paints the given string in your given font using the defined colors.
*/

    public void setString( String sCaption ) {

        Graphics graphics = m_image.getGraphics();
        // Painting the background first erases the previous string, which is needed because
        // m_image is reused.
        graphics.drawImage( m_imageBkgd, 0, 0, null );

        graphics.setColor( m_colorText );
        graphics.setFont( m_font );
        FontMetrics fm = graphics.getFontMetrics();
        int nWidthString = fm.stringWidth( sCaption );
        // This centres the text horizontally. A string wider than the caption gets a negative
        // start and is clipped on both sides. The baseline at the ascent puts the top of the text
        // at the top of the image.
        int nXStart = (m_nWidth - nWidthString) / 2;
        int nYStart = fm.getAscent();
        graphics.drawString( sCaption, nXStart, nYStart );
        graphics.dispose();
    }

}
