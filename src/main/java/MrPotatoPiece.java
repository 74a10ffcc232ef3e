/*
 * Represents one image piece that can be moved, rotated, hover-highlighted and reset to where it
 * started. The constructor loads the image through the parent's getImage, using a URL resolved
 * against the parent's document base, and records the start position and orientation. The caller
 * moves the piece with setPos, turns it with rotate and toggles hover with setMouseOver.
 * paintPiece then draws the piece onto a Graphics the caller supplies, so the hidden Canvas itself
 * never shows it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class MrPotatoPiece extends Canvas {
    Image     img;
    boolean   bLine;
    int       xPos, yPos;
    int       width, height;
    int       orgX, orgY;
    int       orient;
    int       orgOrient;
    MrPotato  parent = null;

    // (-1, -1) resets the piece to its original position and orientation
    public void setPos(int x, int y) {
    	// Orientation is restored only on reset; an ordinary move keeps the current orientation.
    	if (x == -1 && y == -1) {
    	xPos = orgX;
    	yPos = orgY;
    	orient = orgOrient;
      }
      else {
      xPos = x;
      yPos = y;
      } 
      }
    
    public int getX1() {
      return xPos;
    }

    public int getY1() {
      return yPos;
    }

    public int getX2() {
      return xPos + width;
    }

    /**
     * Bottom edge: for example, yPos 20 and height 40 give 60.
     */
    public int getY2() {
      return yPos + height;
    }

    public int getOrient() {
      return orient;
    }

	public Image getImage()
	{
		return img;
	}

    public void rotate() {
      // Cycles the orientation 0→1→2→3→0.
      if (++orient > 3) 
      	orient = 0;
    }    

    public boolean setMouseOver(boolean b) {
      // Returns true only when the hover state actually changes, so the caller can skip redundant
      // repaints.
      if (b != bLine) {
	     bLine = b;
      	 return true;
      }
      else
      	return false;
    }
  	
  	public MrPotatoPiece(MrPotato parent, int x, int y, String imageFileName, int orientation, int dx, int dy) {
    	orgX = x;
    	xPos = orgX;
    	orgY = y;
    	yPos = orgY;
    	orgOrient = orientation;
    	orient = orgOrient;
    	this.parent = parent;  
		    	  
        try {
			img = parent.getImage(new URL(parent.getDocumentBase(), imageFileName));
		   	if (img != null) {
		  	 	// A dx or dy of zero or less falls back to the image's own size, which may be -1
		  	 	// while the image is still loading.
		  	 	width = (dx > 0) ? dx : img.getWidth(this);
		    	height = (dy > 0) ? dy : img.getHeight(this);  	   		    	

    			setBounds(x, y, width, height); 
    			// Kept hidden because paintPiece draws onto the caller's Graphics instead.
    			setVisible(false);
		    }	        	 
        } catch ( MalformedURLException e ) {
      		System.out.println( "MalformedURLException: " + e );
  		} catch ( IOException e1 ) {
      		System.out.println( "IOException: " + e1 );
   	}   
  	}

   	public boolean paintPiece(ImageObserver parent, Graphics g, Color highlight,
			  	Color highlight2, boolean bDrawHighlight, boolean bDrawOnlyByXPos,
			  	int xPosForDraw, int yPosForDraw)
   	{
    	// Retries the image size here in case it was still unknown (-1) at construction.
    	if (width < 0 || height < 0) {
      		width = img.getWidth(this);
      		height = img.getHeight(this);
    	}
   	    
	    if (bLine) {
 	    	g.setColor(highlight);
 	    	g.drawRoundRect(xPos, yPos, width, height, 10, 10);
  	    	if (bDrawHighlight) {
				g.fillOval(xPos-5, yPos-5, 10, 10);
				g.setColor(highlight2);
				g.fillOval(xPos-4, yPos-4, 8, 8);
   	    	}
  	    }
  	    // Draws the full-size image when hovered, when left of xPosForDraw, or when x filtering is
  	    // off.
  	    if (bLine || xPos < xPosForDraw || !bDrawOnlyByXPos) {
      		switch (orient) {
      		case 0: 
   	    		g.drawImage(img, xPos, yPos, width, height, this);
      			break;
		 	case 1:
   	    		// Swapping the source x corners mirrors the image left to right; case 2 flips both
   	    		// axes (a 180° turn), and case 3 flips only top to bottom.
   	    		g.drawImage(img, xPos, yPos, xPos + width, yPos + height,
          			img.getWidth(this), 0, 0, img.getHeight(this), this);
  				break;
 			case 2:
		   		g.drawImage(img, xPos, yPos, xPos + width, yPos + height,
        	  		img.getWidth(this), img.getHeight(this), 0, 0, this);
 				break;
 			case 3:
		   		g.drawImage(img, xPos, yPos, xPos + width, yPos + height,
        	  		0, img.getHeight(this), img.getWidth(this), 0, this);
		   		break;
      		}
    	}
    	else
      		// small 30x30 thumbnail for pieces past the given x position
      		g.drawImage(img, xPos, yPos, 30, 30, parent);    
    
    	return (true);
  	}
}
