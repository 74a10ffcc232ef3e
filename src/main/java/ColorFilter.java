/*
 * Rotates a slice of an indexed image's palette to produce color cycling, while RGB pixels pass
 * through unchanged. The constructor fixes the slice offset and length, cycle advances the
 * rotation index, and the next palette filtering rebuilds every component array rotated by that
 * index.
 */
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;

public class ColorFilter extends RGBImageFilter
{
  int cycleI;
  int cycleOff;
  int cycleLength;
  int mapSize;
  int del;
  byte[] tmpArray;

  public int filterRGB(int x,int y,int rgb)
  {
    return rgb;
  }

  public void cycleColor(byte[] comp)
  {
    System.arraycopy( comp, cycleOff, tmpArray, 0, cycleLength);
    for ( int i=0; i<cycleLength; i++)
    {
      // Example: with cycleLength 4 and cycleI 1, slice entries 0..3 become the old entries 1, 2,
      // 3, 0.
      comp[cycleOff+i] = tmpArray[(cycleI+i)%cycleLength];
    }
  }

  public ColorFilter( int cycOff, int cycLength)
  {
      cycleOff = cycOff;
      cycleLength = cycLength;
      // Makes RGBImageFilter filter the palette through filterIndexColorModel instead of filtering
      // each pixel.
      canFilterIndexColorModel = true;
  }

  public IndexColorModel filterIndexColorModel( IndexColorModel icn)
  {
    mapSize = icn.getMapSize();
    byte[] red   = new byte[ mapSize ];
    byte[] green = new byte[ mapSize ];
    byte[] blue  = new byte[ mapSize ];
    byte[] alfa  = new byte[ mapSize ];
    tmpArray =  new byte[ mapSize ];
    icn.getReds( red );
    cycleColor(red);
    icn.getGreens( green );
    cycleColor(green);
    icn.getBlues( blue );
    cycleColor(blue);
    icn.getAlphas( alfa );
    cycleColor(alfa);
    return new IndexColorModel
       (icn.getPixelSize(), mapSize, red, green, blue, alfa);
  }

  public void cycle (int delta)
  {
    del = delta;
    // Example: cycleLength 4, cycleI 3, delta 2 gives (3 + 2) % 4 = 1.
    cycleI = (cycleI+del)%cycleLength;
  }
}
