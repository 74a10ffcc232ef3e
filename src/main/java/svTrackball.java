import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/*
** The orientation control of the star map: a ball that turns the view when
** dragged. It owns the orientation (a matrix of three orthonormal rows:
** X right, Y down, Z ahead) and hands it to the viewpoint. It shows the
** world axes as seen from the view, in the first colour where they point
** toward the viewer and in the second where they point away.
*/

class svTrackball {

    /**
     * A drag of 100 pixels turns the view by 1 radian, about 57 degrees.
     */
    final double RADIANS_PER_PIXEL = 0.01;

    int     m_nX, m_nY, m_nWidth;
    Color   m_colorFront, m_colorBack;
    Image   m_imageBall;
    Image   m_imageBuffer;
    Component m_component;
    int     m_nLastX, m_nLastY;

    // the orientation, one row an axis of the view
    double  m_d[][] = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };


    public svTrackball( int nX, int nY, int nWidth, int nHeight, Color colorFront, Color colorBack,
                        Image imageBall, Component c ) {

        m_nX = nX;
        m_nY = nY;
        m_nWidth = nWidth;
        m_colorFront = colorFront;
        m_colorBack = colorBack;
        m_imageBall = imageBall;
        m_component = c;
        m_imageBuffer = c.createImage( nWidth, nHeight );
    }


/*
** Draw the trackball (using the component's Graphics context)
*/

    public void draw() {

        Graphics g = m_component.getGraphics();
        draw( g );
        g.dispose();
    }


/*
** Draw the ball and the world axes as the view sees them
*/

    public void draw( Graphics g ) {

        Graphics gBuffer = m_imageBuffer.getGraphics();
        gBuffer.drawImage( m_imageBall, 0, 0, null );
        // The centre and radius come from the width only; the height sizes only the buffer.
        int r = m_nWidth / 2;
        String sAxis[] = { "X", "Y", "Z" };
        for ( int i = 0; i < 3; i++ ) {
            // world axis i in view coordinates is column i of the rows
            int x = r + (int) ( m_d[0][i] * r * 0.9 );
            int y = r + (int) ( m_d[1][i] * r * 0.9 );
            // Row 2 is the view's "ahead" axis, so a component of 0 or less means the world axis
            // points toward the viewer.
            gBuffer.setColor( m_d[2][i] <= 0 ? m_colorFront : m_colorBack );
            gBuffer.drawLine( r, r, x, y );
            gBuffer.drawString( sAxis[i], x, y );
        }
        gBuffer.dispose();
        // Everything is drawn off screen and copied in one step, so the component never shows a
        // half-drawn ball.
        g.drawImage( m_imageBuffer, m_nX, m_nY, null );
    }


/*
** Capture the mouse when pressed on the ball
*/

    public boolean captured( int x, int y ) {

        int r = m_nWidth / 2;
        int dx = x - ( m_nX + r );
        int dy = y - ( m_nY + r );
        // Points exactly on the rim still capture the mouse.
        if ( dx*dx + dy*dy > r*r )
            return false;
        // Remembering the press point makes the first drag step turn by the motion since the
        // press.
        m_nLastX = x;
        m_nLastY = y;
        return true;
    }


/*
** While dragging, turn the view by the motion since the last point: about
** its own Y axis for horizontal motion and its own X axis for vertical motion.
** Returns false, releasing the capture, once the mouse is no longer dragging.
*/

    public boolean update( int x, int y, boolean bDragging ) {

        if ( !bDragging )
            return false;
        turn( 0, 2, ( x - m_nLastX ) * RADIANS_PER_PIXEL );
        // The second turn acts on the rows the first one already changed, so the two motions
        // compose rather than being applied independently.
        turn( 1, 2, ( y - m_nLastY ) * RADIANS_PER_PIXEL );
        m_nLastX = x;
        m_nLastY = y;
        draw();
        return true;
    }


/*
** Turn the view by the angle in the plane of two of its axes, so that axis
** a leans toward axis b, and keep the rows orthonormal.
*/

    private void turn( int a, int b, double dAngle ) {

        // For a 1-pixel step, c is about 0.99995 and s about 0.0099998.
        double c = Math.cos( dAngle ), s = Math.sin( dAngle );
        for ( int i = 0; i < 3; i++ ) {
            double da = m_d[a][i], db = m_d[b][i];
            m_d[a][i] = c * da + s * db;
            m_d[b][i] = c * db - s * da;
        }
        // Rounding slowly bends the rows away from square and unit length, so they are rebuilt
        // after every turn.
        orthonormalize( 2, 1 );
    }


/*
** Rebuild the rows from row z (kept, normalized) and row y (made square to
** it): X = Y x Z, then Y = Z x X.
*/

    private void orthonormalize( int z, int y ) {

        double n[] = normalize( m_d[z] );
        // With the identity rows, Y x Z = (0,1,0) x (0,0,1) = (1,0,0), which is X again. A zero
        // row here gives NaN, because normalize divides by the length.
        double x[] = normalize( cross( m_d[y], n ) );
        m_d[0] = x;
        // Z x X = (0,0,1) x (1,0,0) = (0,1,0). The rows are replaced by new arrays, not changed in
        // place.
        m_d[1] = cross( n, x );
        m_d[2] = n;
    }

    static double[] cross( double a[], double b[] ) {

        return new double[] { a[1]*b[2] - a[2]*b[1], a[2]*b[0] - a[0]*b[2], a[0]*b[1] - a[1]*b[0] };
    }

    static double[] normalize( double a[] ) {

        double d = Math.sqrt( a[0]*a[0] + a[1]*a[1] + a[2]*a[2] );
        return new double[] { a[0]/d, a[1]/d, a[2]/d };
    }


/*
** Turn the view so that the star is straight ahead, keeping "down" as
** close as it can; nothing when the star is at the eye.
*/

    public void lookAt( svViewpoint vp, svStar star ) {

        double dAhead[] = { star.m_dX - vp.m_dX, star.m_dY - vp.m_dY, star.m_dZ - vp.m_dZ };
        if ( dAhead[0] == 0 && dAhead[1] == 0 && dAhead[2] == 0 )
            return;
        // Nearly parallel "down" and "ahead" make their cross product almost zero, so normalize
        // would divide by almost nothing. Above 0.999, "down" is rebuilt from "right" instead.
        double dDown[] = m_d[1];
        double n[] = normalize( dAhead );
        double dot = dDown[0]*n[0] + dDown[1]*n[1] + dDown[2]*n[2];
        if ( Math.abs( dot ) > 0.999 )
            dDown = cross( n, m_d[0] );     // looking along "down": keep "right" instead
        m_d[2] = n;
        m_d[1] = dDown;
        orthonormalize( 2, 1 );
    }


/*
** Copy the orientation into the viewpoint's rows (the nine values are not used).
*/

    public void accessMatrix( svViewpoint vp, double d1, double d2, double d3, double d4, double d5,
                              double d6, double d7, double d8, double d9 ) {

        vp.m_dXx = m_d[0][0]; vp.m_dXy = m_d[0][1]; vp.m_dXz = m_d[0][2];
        vp.m_dYx = m_d[1][0]; vp.m_dYy = m_d[1][1]; vp.m_dYz = m_d[1][2];
        vp.m_dZx = m_d[2][0]; vp.m_dZy = m_d[2][1]; vp.m_dZz = m_d[2][2];
    }
}
