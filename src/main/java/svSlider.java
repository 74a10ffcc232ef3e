/*
 * Draws a slider, a slot with a draggable two-tone knob, on an AWT component and maps the knob's
 * position onto a double range. Construction renders the slot over a background image, draws the
 * knob with its black pixels turned transparent, and places the knob at the start or, for centered
 * sliders, the middle. captured hit-tests a press and records the grab offset, which update
 * subtracts from later drag coordinates before clamping the knob, recomputing the value and
 * repainting. A release passed to update clears the active bit and snaps centered sliders back to
 * the middle. set positions the knob from a value but leaves repainting to the caller.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class svSlider
{
  // slider properties
  final Color SLOT_COLOR = Color.black;
  /**
   * Outline color for both halves; the upper or left half is filled light and the lower or right
   * half dark, giving a shaded look.
   */
  final Color KNOB_OUTLINE_COLOR = new Color(0x77,0x77,0x77);
  final Color KNOB_DARK_COLOR = new Color(0xa6,0xa6,0xa6);
  final Color KNOB_LIGHT_COLOR = new Color(0xd3,0xd3,0xd3);
  /**
   * The knob image is first filled with this color, and every opaque pure black pixel is later
   * made fully transparent, so the knob must not use pure black for anything meant to stay
   * visible.
   */
  final Color KNOB_TRANSPARENCY = Color.black;
  final int SLOT_WIDTH = 3;
  
  // create flags
  public static final int TYPE_VERTICAL = 1;
  /**
   * Type flags are bits ORed into nType and kept in m_nStatus, so STATE_ACTIVE uses bit 4 to avoid
   * colliding with them.
   */
  public static final int TYPE_CENTERED = 2;
  
  // status flags
  final int STATE_ACTIVE = 4;

  // slider members
  int m_nStatus;
  /**
   * Slider and knob positions are both in component coordinates, and draw subtracts m_nX and m_nY
   * to place the knob inside the buffer.
   */
  int m_nX;
  int m_nY;
  int m_nWidth;
  int m_nHeight;
  int m_nKnobX;
  int m_nKnobY;
  int m_nKnobWidth;
  int m_nKnobHeight;
  /**
   * Distance along the slider's axis from the knob's top or left edge to the point where it was
   * grabbed, so the knob does not jump under the pointer.
   */
  int m_nKnobOffset;
  double m_dRangeMin;
  double m_dRangeMax;
  double m_dValue;
  
  Image m_imageBuffer;
  Image m_imageBackground;
  Image m_imageKnob;

  Component m_component;
  
  // initializes all members
  private void constructSlider(int x, int y, int width, int height,
                               double dMin, double dMax, int nType, Image imageBackground,
                               Component cParent)
  {
    // set defaults and initialize
    m_nX = x;
    m_nY = y;
    m_nWidth = width;
    m_nHeight = height;
    m_dRangeMin = dMin;
    m_dRangeMax = dMax;
    m_nStatus = nType;
    m_component = cParent;
    m_imageBuffer = cParent.createImage(width, height);
    m_imageBackground = cParent.createImage(width, height);
    Graphics g = m_imageBackground.getGraphics();
    
    // set rect for slot
    int x1=0, y1 = 0, w=0, h=0;
    if((m_nStatus&TYPE_VERTICAL) != 0)
    {
      // vertical sliders have centered vertical slot
      x1 = (m_nWidth - SLOT_WIDTH) / 2;
      w = SLOT_WIDTH;
      h = m_nHeight;
    }
    else
    {
      // horizontal sliders have centered horizontal slot
      y1 = (m_nHeight - SLOT_WIDTH) / 2;
      h = SLOT_WIDTH;
      w = m_nWidth;
    }
    
    // copy background image and draw the empty slot
    g.drawImage(imageBackground, 0, 0, null);
    g.setColor(SLOT_COLOR);
    g.fillRoundRect(x1, y1, w, h, 1, 1);
    
    // create and fill knob pattern
    Image imageKnob=null;
    int nBuffer, pnX[] = new int[4], pnY[] = new int[4];
    PixelGrabber grabber;

    if((m_nStatus&TYPE_VERTICAL) != 0)
    {
      // create vertical knob pattern
      m_nKnobWidth = m_nWidth;
      // The knob spans the full width and two thirds of it in height, so a width of 15 gives a 15
      // by 10 knob.
      m_nKnobHeight = m_nKnobWidth * 2 / 3;
      imageKnob = cParent.createImage(m_nKnobWidth, m_nKnobHeight);
      g.dispose();
      g = imageKnob.getGraphics();
      g.setColor(KNOB_TRANSPARENCY);
      g.fillRect(0,0,m_nKnobWidth,m_nKnobHeight);

      // upper half
      pnX[0] = 0; pnY[0] = m_nKnobHeight / 2;
      pnX[1] = m_nKnobWidth / 6; pnY[1] = 0;
      pnX[2] = m_nKnobWidth * 5 / 6; pnY[2] = 0;
      pnX[3] = m_nKnobWidth - 1; pnY[3] = m_nKnobHeight / 2;
      g.setColor(KNOB_LIGHT_COLOR);
      g.fillPolygon(pnX, pnY, 4);
      g.setColor(KNOB_OUTLINE_COLOR);
      g.drawPolygon(pnX, pnY, 4);

      // lower half
      pnX[0] = 0; pnY[0] = m_nKnobHeight / 2;
      pnX[1] = m_nKnobWidth - 1; pnY[1] = m_nKnobHeight / 2;
      pnX[2] = m_nKnobWidth * 5 / 6; pnY[2] = m_nKnobHeight - 1;
      pnX[3] = m_nKnobWidth / 6; pnY[3] = m_nKnobHeight - 1;
      g.setColor(KNOB_DARK_COLOR);
      g.fillPolygon(pnX, pnY, 4);
      g.setColor(KNOB_OUTLINE_COLOR);
      g.drawPolygon(pnX, pnY, 4);

      // initialize number variables
      m_nKnobX = m_nX;
      if((m_nStatus&TYPE_CENTERED) != 0)
      {
        // center the knob
        m_nKnobY = m_nY + (m_nHeight - m_nKnobHeight) / 2;
        m_dValue = (m_dRangeMin + m_dRangeMax) / 2.0;
      }
      else
      {
        // put the knob top
        m_nKnobY = m_nY;
        m_dValue = m_dRangeMin;
      }
    }
    else
    {
      // create horizontal knob pattern
      m_nKnobHeight = m_nHeight;
      m_nKnobWidth = m_nKnobHeight * 2 / 3;
      imageKnob = cParent.createImage(m_nKnobWidth, m_nKnobHeight);
      g.dispose();
      g = imageKnob.getGraphics();
      g.setColor(KNOB_TRANSPARENCY);
      g.fillRect(0,0,m_nKnobWidth,m_nKnobHeight);

      // left half
      pnX[0] = m_nKnobWidth / 2; pnY[0] = 0;
      pnX[1] = 0; pnY[1] = m_nKnobHeight / 6;
      pnX[2] = 0; pnY[2] = m_nKnobHeight * 5 / 6;
      pnX[3] = m_nKnobWidth / 2; pnY[3] = m_nKnobHeight - 1;
      g.setColor(KNOB_LIGHT_COLOR);
      g.fillPolygon(pnX, pnY, 4);
      g.setColor(KNOB_OUTLINE_COLOR);
      g.drawPolygon(pnX, pnY, 4);

      // right half
      pnX[0] = m_nKnobWidth / 2; pnY[0] = 0;
      pnX[1] = m_nKnobWidth / 2; pnY[1] = m_nKnobHeight - 1;
      pnX[2] = m_nKnobWidth - 1; pnY[2] = m_nKnobHeight * 5 / 6;
      pnX[3] = m_nKnobWidth - 1; pnY[3] = m_nKnobHeight / 6;
      g.setColor(KNOB_DARK_COLOR);
      g.fillPolygon(pnX, pnY, 4);
      g.setColor(KNOB_OUTLINE_COLOR);
      g.drawPolygon(pnX, pnY, 4);

      // initialize number variables
      m_nKnobY = m_nY;
      if((m_nStatus&TYPE_CENTERED) != 0)
      {
        // center the knob
        m_nKnobX = m_nX + (m_nWidth - m_nKnobWidth) / 2;
        m_dValue = (m_dRangeMin + m_dRangeMax) / 2.0;
      }
      else
      {
        // put the knob left
        m_nKnobX = m_nX;
        m_dValue = m_dRangeMin;
      }
    }

    // replace opaque black for transparency
    g.dispose();
    int pixelBuffer[] = new int[m_nKnobWidth*m_nKnobHeight];
    // Copies the knob into a row-major int array with a scan size of one knob width, so each
    // pixel's index is row * width + column.
    grabber = new PixelGrabber(imageKnob, 0, 0, m_nKnobWidth, m_nKnobHeight, pixelBuffer, 0, m_nKnobWidth);
    try
      { grabber.grabPixels(); }
    catch (InterruptedException e)
      { }
    for(nBuffer=0; nBuffer<m_nKnobWidth*m_nKnobHeight; ++nBuffer)
      if( pixelBuffer[nBuffer] == 0xff000000 )
        pixelBuffer[nBuffer] = 0;

    // create image with transparency
    m_imageKnob = cParent.createImage(new MemoryImageSource(m_nKnobWidth, m_nKnobHeight, pixelBuffer, 0, m_nKnobWidth));
}


  public void draw()
  {
    // simplified draw method
    Graphics g = m_component.getGraphics();
    draw( g );
    g.dispose();
  }


  public void draw(Graphics g)
  {
    // draw the buffered image
    Graphics gBuffer = m_imageBuffer.getGraphics();
    gBuffer.drawImage(m_imageBackground, 0, 0, null);
    gBuffer.drawImage(m_imageKnob, m_nKnobX-m_nX, m_nKnobY-m_nY, null);
    gBuffer.dispose();
    g.drawImage(m_imageBuffer, m_nX, m_nY, null);
  }


  public boolean captured(int x, int y)
  {
     // check if within knob
    if( x >= m_nKnobX && x < m_nKnobX + m_nKnobWidth &&
        y >= m_nKnobY && y < m_nKnobY + m_nKnobHeight )
    {
      // capture mouse movement
      m_nStatus |= STATE_ACTIVE;
      if((m_nStatus&TYPE_VERTICAL) != 0)
        m_nKnobOffset = y - m_nKnobY;
      else
        m_nKnobOffset = x - m_nKnobX;
      return true;
     }
     else
       return false;
  }


  public double value()
  {
    // return value
    return m_dValue;
  }

  
  // constructor constructs image automatically
  public svSlider(int x, int y, int width, int height,
                  double dMin, double dMax, int nType, Color backgroundColor,
                  Component cParent)
  {
    // fill a background image and pass to primary constructor
    Image imageBackground;
    Graphics g;
    // Builds a solid background of the slider's size, which constructSlider then draws the slot
    // onto.
    imageBackground = cParent.createImage(width, height);
    g = imageBackground.getGraphics();
    g.setColor(backgroundColor);
    g.fillRect(0, 0, width, height);
    g.dispose();
    constructSlider(x, y, width, height, dMin, dMax, nType, imageBackground, cParent);
  }
  
  
  // constructor constructs given image
  public svSlider(int x, int y, int width, int height,
                  double dMin, double dMax, int nType, Image imageBackground,
                  Component cParent)
  {
    // pass to primary constructor
    constructSlider(x, y, width, height, dMin, dMax, nType, imageBackground, cParent);
  }


  public boolean update(int x, int y, boolean bPressed)
  {
    // handle active capture
    if(bPressed)
    {
      if((m_nStatus&TYPE_VERTICAL) != 0)
      {
        // set value based on y coordinate
        m_nKnobY = y - m_nKnobOffset;
        // Clamps to the last position where the knob still fits, then to the origin; if the knob
        // is taller than the slider, the second clamp wins and the knob stays at m_nY.
        m_nKnobY = Math.min(m_nKnobY, m_nY + m_nHeight - m_nKnobHeight);
        m_nKnobY = Math.max(m_nKnobY, m_nY);
        // Maps the knob offset onto the range: with a height of 100, a knob of 10 and an offset of
        // 45, the value is min + (max-min) * 45/90, the midpoint; with zero travel the double
        // division yields NaN or infinity.
        m_dValue = m_dRangeMin + (m_dRangeMax-m_dRangeMin) * ((double)(m_nKnobY - m_nY) / (m_nHeight - m_nKnobHeight));
      }
      else
      {
        // set value based on x coordinate
        m_nKnobX = x - m_nKnobOffset;
        m_nKnobX = Math.min(m_nKnobX, m_nX + m_nWidth - m_nKnobWidth);
        m_nKnobX = Math.max(m_nKnobX, m_nX);
        m_dValue = m_dRangeMin + (m_dRangeMax-m_dRangeMin) * ((double)(m_nKnobX - m_nX) / (m_nWidth - m_nKnobWidth));
      }
      
      // draw and return true
      draw();
      return true;
    }
    else
    {
      // mouse up behavior
      m_nStatus &= ~STATE_ACTIVE;
      if((m_nStatus&TYPE_CENTERED) != 0)
      {
        // reset knob to center
        m_dValue = (m_dRangeMax + m_dRangeMin) / 2.0;
        if((m_nStatus&TYPE_VERTICAL) != 0)
          m_nKnobY = m_nY + (m_nHeight - m_nKnobHeight) / 2;
        else
          m_nKnobX = m_nX + (m_nWidth - m_nKnobWidth) / 2;
        draw();
      }
      return false;
    }
  }


  public void set(double dNewValue)
  {
    // clamp new value to range and move the knob, without redrawing
    m_dValue = Math.min( Math.max( dNewValue, Math.min(m_dRangeMax, m_dRangeMin ) ), Math.max(m_dRangeMax, m_dRangeMin ) );
    if((m_nStatus& TYPE_VERTICAL) != 0)
      m_nKnobY = m_nY + (int)((m_nHeight - m_nKnobHeight) * (m_dValue - m_dRangeMin) / (m_dRangeMax - m_dRangeMin));
    else
      m_nKnobX = m_nX + (int)((m_nWidth - m_nKnobWidth) * (m_dValue - m_dRangeMin) / (m_dRangeMax - m_dRangeMin));
  }
  
}
