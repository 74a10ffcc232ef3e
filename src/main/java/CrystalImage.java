/*
 * Grabs an image's pixels into an int array in the default RGB model, row-major with the width as
 * scan stride, and takes the top-left pixel's color as the transparent color. Width and height are
 * read with a null observer, so the image needs to be fully loaded first.
 */
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class CrystalImage {
  Image Img;
  int w,h;
  int aryPixels[];
  int Rtrans, Gtrans, Btrans; //transparent color

  CrystalImage(Image image) {
    super();
    Img = image;
    w=Img.getWidth(null);
    h=Img.getHeight(null);
    aryPixels = new int[w*h];
    PixelGrabber grabber = new PixelGrabber(
      Img, 0, 0, w, h, aryPixels, 0, w );
    try { grabber.grabPixels(); }
    catch (InterruptedException e) {}
    ColorModel cM = ColorModel.getRGBdefault();
    // Pixel (0, 0) defines the transparent red, green and blue.
    Rtrans = cM.getRed(aryPixels[0]);
    Gtrans = cM.getGreen(aryPixels[0]);
    Btrans = cM.getBlue(aryPixels[0]);
  } // End CrystalImage

}
