/*
 * Lets the user draw colored strokes over a background image by dragging the mouse, with a choice
 * box for the color and a Clear button. Mouse down reads the chosen color, mouse move records the
 * pointer, and each drag draws from the last recorded point to the new one. Clear and paint both
 * draw the background over the whole applet. A click inside a fixed small rectangle also plays a
 * sound clip and sets the status text before normal event dispatch runs.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ClrDrawApplet extends Applet
{
   private Choice colorChoice;
   private Image background;
   Graphics g;
   AudioClip dont;
   /**
    * Hot spot spanning x 290 to 330 and y 245 to 275; its outline is drawn once in init.
    */
   Rectangle rwin = new Rectangle(290,245,40,30);
   Button clearButton;
   protected Color color;
   private int x, y; // last mouse position

  public void init() 
  {
     resize(400, 285);
     // This Graphics is kept for the applet's lifetime and reused by action to clear the drawing.
     g = getGraphics();
     g.drawRect(rwin.x,rwin.y,rwin.width,rwin.height);
     dont = getAudioClip(getDocumentBase(), "dont.au");
     // load the background image
     background = getImage( getDocumentBase(), "brick_wall2.gif");
     Image offScrImage = createImage( size().width, size().height);
     Graphics offScrGC = offScrImage.getGraphics();
     offScrGC.drawImage(background,0,0,this); 
     // add the items to the color choice box
     colorChoice = new Choice();
     colorChoice.addItem("Red");
     colorChoice.addItem("Green");
     colorChoice.addItem("Black");
     colorChoice.addItem("Yellow");
     colorChoice.addItem("Blue");
     colorChoice.addItem("Cyan");
     colorChoice.addItem("Magenta");
     colorChoice.addItem("Orange");
     add(colorChoice);
     // create the clear button
     clearButton = new Button("Clear");
     add(clearButton);
  }

  public boolean action(Event event, Object arg) 
  {
     if (event.target == clearButton)
     {
        // Covers the strokes by drawing the background through the Graphics saved in init.
        g.drawImage(background,0,0,null); 
        return true;
     }
    else
      return false;
  }

  public boolean mouseDown(Event e, int x, int y)
  {
     // retrieve the selected color
    String colorString = colorChoice.getSelectedItem();
    // Any item not matched below, including "Blue", falls through to blue.
    if (colorString.equals("Red")) 
        color = Color.red; 
    else if (colorString.equals("Green")) 
        color = Color.green; 
    else if (colorString.equals("Black")) 
        color = Color.black; 
    else if (colorString.equals("Yellow")) 
        color = Color.yellow; 
    else if (colorString.equals("Cyan")) 
      color = Color.cyan; 
    else if (colorString.equals("Magenta"))  
      color = Color.magenta; 
    else if (colorString.equals("Orange"))  
      color = Color.orange; 
    else
      color = Color.blue; 
    return true;
  }

  public boolean mouseMove(Event anEvent, int aX, int aY) 
  {
    // mouseDown does not move the start point, so the first drag segment starts from the last
    // position seen here.
    x = aX;
    y = aY;
    return true;
  }

  public boolean mouseDrag(Event anEvent, int aX, int aY) 
  {
    Graphics g = getGraphics();
    g.setColor( color ); 
    g.drawLine( x, y, aX, aY );
    // The three lines are offset diagonally by 0, 1 and 2 pixels, which gives a stroke about three
    // pixels wide.
    g.drawLine( x+1, y+1, aX+1, aY+1);
    g.drawLine( x+2, y+2, aX+2, aY+2);
    g.dispose();
    // Advancing the start point to the current point makes consecutive drag events form one
    // continuous line.
    x = aX;
    y = aY;
    return true;
  }  

  public boolean handleEvent(Event event)
  {
    // The hot-spot check runs before super.handleEvent, so the click still reaches mouseDown and
    // updates the color.
    if (event.id == Event.MOUSE_DOWN
          && rwin.inside( event.x,event.y ) ) 
    {
      dont.play();
      showStatus("Wanda WUZ here!");
    }
    return super.handleEvent(event);
  }

  public boolean imageUpdate( Image img, int infoflags, int x, int y, int w, int h)
    {
      // Returning false once ALLBITS is set tells AWT that no more updates are wanted for this
      // image; true keeps them coming while it loads.
      if ( (infoflags & ALLBITS) != 0)
      {
        // at this time the image is completely loaded - just repaint
        repaint();
        return false;
      }
      return true;
    }


  public void paint(Graphics g)
  {
    showStatus("Graffitti: running");
    // Only the background is repainted, so strokes drawn with getGraphics are lost whenever paint
    // runs.
    g.drawImage( background, 0, 0, null );
    g.setColor( Color.red );
  }
}
