import java.awt.Component;
import java.awt.Image;

/*
** The eye of the star map: its position, its orientation as three rows
** (X to the right of the view plane, Y down, Z straight ahead, in world
** coordinates) and the projection of the view plane. A star at (X,Y,Z)
** from the eye, Z > 0, lands at the offsets + (X/Z, Y/Z) * mult.
*/

class svViewpoint {

    // position of the eye
    double m_dX, m_dY, m_dZ;

    // orientation rows
    double m_dXx = 1, m_dXy = 0, m_dXz = 0;
    double m_dYx = 0, m_dYy = 1, m_dYz = 0;
    double m_dZx = 0, m_dZy = 0, m_dZz = 1;

    // projection
    double m_dFratio = 1.0;
    double m_dXoffset, m_dYoffset;
    double m_dViewplaneMult;

    // view plane
    int   m_nViewplaneWidth, m_nViewplaneHeight;
    Image m_imageViewplane;

    // what sizes the stars: 0 magnitude, 1 luminosity, 2 distance
    int   m_nDiameterBasis = 0;


    public svViewpoint( int nWidth, int nHeight, Component c ) {

        resize( nWidth, nHeight, c );
    }


/*
** A new view plane of the given size, and its projection.
*/

    public void resize( int nWidth, int nHeight, Component c ) {

        m_nViewplaneWidth  = nWidth;
        m_nViewplaneHeight = nHeight;
        m_imageViewplane   = c.createImage( nWidth, nHeight );
        setFratio( m_dFratio );
    }


/*
** The projection for an f-ratio: stars are seen out to |X/Z| = 2/f,
** which spans the width of the view plane, centred on it.
*/

    public void setFratio( double dFratio ) {

        m_dFratio        = dFratio;
        m_dXoffset       = m_nViewplaneWidth / 2.0;
        m_dYoffset       = m_nViewplaneHeight / 2.0;
        m_dViewplaneMult = m_nViewplaneWidth * dFratio / 4.0;
    }
}
