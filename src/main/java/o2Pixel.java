//////////////////////////////////////////////////////////////////////////////
// class o2Pixel: a window pixel that the orbiting band covers
//////////////////////////////////////////////////////////////////////////////

public class o2Pixel
{
   boolean m_bFront;    // the front face of the band is seen here
   boolean m_bBack;     // the back face of the band is seen here
   int m_ndxOut;        // index in the window's pixel array
   int m_ndxFront;      // texture index of the front face
   int m_ndxBack;       // texture index of the back face
   int m_nPixelFront;   // shaded color of the front face
   int m_nPixelBack;    // shaded color of the back face

   // faces: bit 1 = front face visible, bit 2 = back face visible
   public o2Pixel(int faces, int ndxOut, int ndxBack, int pixelBack, int ndxFront, int pixelFront)
   {
      // Only the two low bits of faces count, so 3 means both faces are seen. The index and colour
      // of each face are stored even when its flag is off.
      m_bFront = (faces & 1) != 0;
      m_bBack = (faces & 2) != 0;
      m_ndxOut = ndxOut;
      m_ndxBack = ndxBack;
      m_nPixelBack = pixelBack;
      m_ndxFront = ndxFront;
      m_nPixelFront = pixelFront;
   }
}
