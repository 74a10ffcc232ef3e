/*
 * Draws a text string filled with a rainbow that scrolls to the right. init renders the text in
 * the key colour trans onto bgcolor, turns every key-coloured pixel transparent to make the mask
 * image blank, and pre-fills the gradient buffer winScratch. The run thread advances the hue every
 * 20 ms and requests a repaint. paint shifts the gradient one pixel right, adds a new hue column
 * at the left, lays the mask over it in winScratch3 and copies that to the screen, so the gradient
 * shows only through the letters.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class RMS_RainbowText extends Applet implements Runnable {
 public RMS_RainbowText () {
 }

Color strobe = new Color(0x000000);
Color bgcolor = new Color(0xFFFFFF);
/**
 * Key colour for the text pixels. init switches it to blue when bgcolor has the same RGB, because
 * otherwise the background would also turn transparent.
 */
Color trans = new Color(0x000000);

// FONT el al
String fName="Arial";
int fStyle=0;
int fSize=12;
Font header;
FontMetrics metrics;

 int columnsLeft;
 String temp;
 String text;
 int appwidth;
 int appheight;
 private int[] pixels;
 private int[] buffer;
 float colour = 0;
 Image blank;
 Image winScratch3;
 Graphics gScratch3;
 Image winScratch2;
 Graphics gScratch2;
 Image winScratch;
 Graphics gScratch;
 Thread timer = null;
 String author = " ";
 String author1 = "w";
 String author2 = "textmaker";
 String author3 = "example";
 String author4 = ".";
 String author5 = ( author1+author1+author1+author4+author2+author4+author3 );

public void init() {
      temp = getParameter("author");
         if ( temp != null)author = temp;
      temp = getParameter("font_name");
         if ( temp != null)fName = temp;
      temp = getParameter("font_style");
         // parseInt throws NumberFormatException on non-numeric input. Styles outside 0..3 are
         // forced to 2, so "7" and "-1" both give 2.
         if ( temp != null)fStyle = Integer.parseInt(temp);
             if (fStyle > 3) {
                 fStyle=2; };  // FOR :  BOLD-ITALIC
             if (fStyle < 0) {
             fStyle=2; }; // FOR :  BOLD-ITALIC
      temp = getParameter("font_size");
         if ( temp != null)fSize = Integer.parseInt(temp);
             header = new Font (fName, fStyle, fSize);
             metrics = getFontMetrics(header);
      temp = getParameter("bgcolor");
         // Read as hexadecimal RGB, so "FFFFFF" gives white.
         if ( temp != null)
             bgcolor = new Color(Integer.parseInt(temp, 16));
                 if( bgcolor.getRGB() == trans.getRGB() ) trans = new Color ( 0x0000FF );
         setBackground( bgcolor );
      temp = getParameter("text");
         if ( temp != null) text = temp;
      else { text = "No Text Entered." ; }
/* Set up some Memory Buffers AND SOME STUFF */
         Dimension size = getSize();
         appwidth = size.width;
         appheight = size.height;
         pixels = new int[appwidth*appheight];
                 buffer = new int[appwidth*appheight];
         winScratch=createImage(appwidth,appheight);
         gScratch=winScratch.getGraphics();
         winScratch2=createImage(appwidth,appheight);
         gScratch2=winScratch2.getGraphics();
         winScratch3=createImage(appwidth,appheight);
         gScratch3=winScratch3.getGraphics();
         gScratch2.setColor(bgcolor);
         gScratch2.fillRect(0,0,appwidth,appheight);
         gScratch2.setColor(trans);
         gScratch2.setFont(header);
         // x centres the string. The font height is used as the baseline, so the text sits near
         // the top edge.
         gScratch2.drawString(text, ( appwidth - metrics.stringWidth( text ))/2, metrics.getHeight() );
         PixelGrabber grabber = new PixelGrabber(winScratch2, 0, 0, appwidth, appheight, pixels, 0, appwidth);
        try {
        grabber.grabPixels();
        } catch (InterruptedException e) {
        }
         for (int y = 0; y < appheight; y++) {
         for (int x = 0; x < appwidth; x++) {
                     int index = y*appwidth+x;
                         int pixel = pixels[index];
                         // The arithmetic shift makes an opaque alpha -1 instead of 255. Shifting
                         // it back left by 24 restores the same top byte, so unchanged pixels keep
                         // their value.
                         int alpha = (pixel &0xFF000000)>>24;
                         int red   = (pixel &0x00FF0000)>>16;
                         int green = (pixel &0x0000FF00)>>8;
                         int blue  = (pixel &0x000000FF);
                         if (red   == trans.getRed() &&
                                 green == trans.getGreen() &&
                                 blue  == trans.getBlue()) {
                                     // Key-coloured pixels become fully transparent, which lets
                                     // the gradient show through the letters.
                                     alpha = 0x00;
                                 }
                         buffer[index] = (alpha<<24|red<<16|green<<8|blue);
                 }
         }
        blank = createImage(new MemoryImageSource(appwidth,appheight, buffer, 0, appwidth));
       columnsLeft = appwidth;
// Pre-fill the rainbow across the whole width.
        while ( columnsLeft > 0 ) {
                colour += 0.005F;
                // The hue steps by 0.005 and wraps to 0 after passing 1, which gives about 200
                // steps per full colour cycle.
                if (colour > 1) { colour = 0; }
                // Shifts the buffer one pixel right, dropping the rightmost column and freeing
                // column 0 for the new hue.
                gScratch.copyArea(0,0,appwidth,appheight,1,0);
                gScratch.setColor( Color.getHSBColor(colour, 0.7F, 0.7F) );
                gScratch.fillRect(0,0,1,appheight);
                columnsLeft--;
                }
     }   // END
                public void start() {
                        if ( timer == null ) {
                                timer = new Thread (this);
                                timer.start();
                }
                }
                /**
                 * run checks timer after each sleep and exits once it is null; start then creates
                 * a fresh thread.
                 */
                public void stop() {
            timer = null;
                }
                public void run() {
                        while ( timer != null ) {
            try {
                // 20 ms gives about 50 repaints a second, so one hue cycle takes roughly 4
                // seconds.
                Thread.sleep(20);
            } catch (InterruptedException e){ }
                           colour += 0.005F;
                                if (colour > 1) { colour = 0; }
               repaint();
                        }
                }
        public void paint( Graphics g )
            {
               getAppletContext().showStatus("RMS_RainbowText.Class By J.Doe");
                        // The animation draws only when the author parameter equals author5; any
                        // other value shows a red notice instead. Because paint itself shifts the
                        // gradient, the scroll speed follows the number of paint calls.
                        if (author.equals( author5) ) {
                gScratch.copyArea( 0,0,appwidth,appheight,1,0 );
                   gScratch.setColor ( Color.getHSBColor(colour, 0.7F, 0.7F) );
                gScratch.fillRect( 0,0,1,appheight );
                        gScratch3.drawImage( winScratch, 0,0,this );
            gScratch3.drawImage( blank, 0,0,this );
         } else {
              gScratch3.setColor(new Color(0xFF0000));
              gScratch3.setFont( header );
              gScratch3.drawString("Author Not Quoted", 10,20);
          }
              g.drawImage( winScratch3,0,0,this );
            }
                /**
                 * Calls paint directly, skipping the default update that clears the area first, so
                 * frames are not blanked between draws.
                 */
                public final void update (Graphics g) {
                        paint (g);
                }
}
