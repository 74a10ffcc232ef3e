/*
 * Rotates an image a quarter turn counterclockwise as it streams from producer to consumer.
 * setDimensions swaps width and height and keeps the source width, which each setPixels call needs
 * to place its rotated block. Source pixel (c, r) lands at (r, width-1-c).
 */
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class RotateFilter extends ImageFilter {
  int width;
  public void setHints(int hints) {
  // Rotated blocks no longer arrive as top-down complete rows, so these ordering hints are
  // cleared.
  consumer.setHints(hints & ~(TOPDOWNLEFTRIGHT | COMPLETESCANLINES)); }
  public void setDimensions(int w, int h)
    {width = w; consumer.setDimensions(h, w); }
  public void setPixels(int x, int y, int w, int h, ColorModel model,
                        byte pixels[], int off, int scansize) {
    int[] newpixels = new int[pixels.length] ;
    for (int i=0; i < h; i++)
      for(int j=0; j < w; j++)
	newpixels[j*h+i] = pixels [i*scansize+w-j-1+off] & 0xff;
    consumer.setPixels(y, width-x-w, h, w, model, newpixels, 0, h); }
  public void setPixels(int x, int y, int w, int h,
                        ColorModel model, int pixels[], int off,
                        int scansize) {
    int[] newpixels = new int[pixels.length] ;
    for (int i=0; i < h; i++)
      for(int j=0; j < w; j++)
	newpixels [j*h+i] = pixels [i*scansize+w-j-1+off];
    consumer.setPixels(y, width-x-w, h, w, model, newpixels, 0, h); }}
