/*
 * A rectangular room holding links, walls, ladders and teleports built from coordinate rows, plus
 * the men and bullets moving in it. Each move step first advances bullets, killing any that hit a
 * wall or leave the room. It then applies teleports, links, ladders and walls to each man before
 * letting him move and shoot. Static parts are drawn normally, while men and bullets are drawn in
 * XOR mode so redraw can erase and repaint them. The static applet must be set before links are
 * built.
 */
import java.awt.Image;
import java.awt.Rectangle;

class Chamber extends Rectangle {

    /**
     * Column indexes into each coordinate row; teleport rows add two more columns for the
     * destination.
     */
    private static final int X = 0;
    private static final int Y = 1;
    private static final int WIDTH = 2;
    private static final int HEIGHT = 3;
    private static final int TARGETX = 4;
    private static final int TARGETY = 5;
  
    private Link link[];
    private Wall wall[];
    private Ladder ladder[];
    private Teleport teleport[];
  
    private Rectangle leftWall[], rightWall[], topWall[];
  
    private java.util.Vector manVector;
    private java.util.Vector bulletVector;
  
    public static java.applet.Applet applet;
  
    public Chamber(Rectangle rectangle,
                   String linkAddress[],
                   Image linkImage[],
                   int linkCoord[][],
                   int wallCoord[][],
                   int ladderCoord[][],
                   int teleportCoord[][]) {
		super(rectangle.x,
	      	       rectangle.y,
	      	       rectangle.width,
	      	       rectangle.height);
  
		createLinks(linkAddress, linkImage, linkCoord);
		createWalls(wallCoord);
		createLadders(ladderCoord);
		createTeleports(teleportCoord);

		manVector = new java.util.Vector();
		bulletVector = new java.util.Vector();
    }
  
    private void createLinks(String address[],
                 Image image[],
		             int linkCoord[][]) {
		link = new Link[address.length];
		int i = 0;
  
		try {
			for (i = 0; i < link.length; i++) {
	    			link[i] = new Link(new java.net.URL(applet.getCodeBase(),
						address[i]),
					   image[i],
					   linkCoord[i][X],
					   linkCoord[i][Y]);
			}
		} catch (java.net.MalformedURLException mue) {
			System.err.println(mue);
		}
    }
  
	private void createWalls(int coord[][]) {
		wall = new Wall[coord.length];
		// Each wall also gets one-pixel edge strips for collisions: a wall at (10, 50) of size 40
		// by 8 gets a left strip at x 10, a right strip at x 50 and a top strip along y 49.
		leftWall = new Rectangle[wall.length];
		rightWall = new Rectangle[wall.length];
		topWall = new Rectangle[wall.length];
  
		for (int i = 0; i < wall.length; i++) {
	    		wall[i] = new Wall(coord[i][X],
			       coord[i][Y],
			       coord[i][WIDTH],
			       coord[i][HEIGHT],
			       java.awt.Color.blue);
  
	    		leftWall[i] = new Rectangle(coord[i][X],
				coord[i][Y],
				1,
				coord[i][HEIGHT]);
  
	    		rightWall[i] = new Rectangle(coord[i][X] + coord[i][WIDTH],
 				 coord[i][Y],
				 1,
				 coord[i][HEIGHT]);
  
	    		topWall[i] = new Rectangle(coord[i][X],
				   coord[i][Y] - 1,
				   coord[i][WIDTH],
				   1);
		}
	}
  
	private void createLadders(int coord[][]) {
		ladder = new Ladder[coord.length];
  
		for (int i = 0; i < ladder.length; i++) {
	    	ladder[i] = new Ladder(coord[i][X],
				   coord[i][Y],
				   coord[i][WIDTH],
				   coord[i][HEIGHT],
				   java.awt.Color.magenta);
	  	       }
    	}
  
    	private void createTeleports(int coord[][]) {
    		teleport = new Teleport[coord.length];
  
    		for (int i = 0; i < teleport.length; i++) {
	  		teleport[i] = new Teleport(coord[i][X],
			      		   coord[i][Y],
			      		   coord[i][WIDTH],
			      		   coord[i][HEIGHT],
			      		   coord[i][TARGETX],
			      		   coord[i][TARGETY]);
		}
    	}

	public void addMan(Man man) {
		manVector.addElement(man);
	}

	public void removeMan(Man man) {
		manVector.removeElement(man);
	}

	public void move() {
		// Bullets move before men, so a bullet fired in moveMan is not advanced until the next
		// step.
		for (int i = 0; i < bulletVector.size(); i++) {
		    moveBullet((Bullet) bulletVector.elementAt(i));
		}
  
		for (int i = 0; i < manVector.size(); i++) {
		    moveMan((Man) manVector.elementAt(i));
		}
    	}
  
    	private void moveMan(Man man) {
		boolean ground = false, ladders = false;
  
		// A teleport moves the man and ends his step, skipping links, walls and his own move for
		// this tick.
		for (int i = 0; i < teleport.length; i++) {
	    		if (teleport[i].intersects(man)) {
				            man.x = teleport[i].getTarget().x;
            	   			man.y = teleport[i].getTarget().y;
            	   			return;
			}
		}
  
		if (man.followsLink()) {
			for (int i = 0; i < link.length; i++) {
	    			if (link[i].intersects(man)) {
					link[i].follow();
		    		}
			}
		}
  
		for (int i = 0; i < ladder.length; i++) {
	    		if (ladder[i].intersects(man)) {
				ladders = true;
				ground = true;
		    	}
		}
  
		for (int i = 0; i < wall.length; i++) {
	    		if (topWall[i].intersects(man)) {
				ground = true;
				if (!ladders) {
		    			// Rests the man with his bottom row on the top strip, so he still touches
		    			// it and keeps ground next step. With the strip at y 49 and a height of
		    			// 20, he goes to y 30. Standing in a ladder skips this so he can climb
		    			// through.
		    			man.y = topWall[i].y - man.height + 1;
				}
		    	}
			else if (leftWall[i].intersects(man)) {
				man.x = leftWall[i].x - man.width;
		    	}
			else if (rightWall[i].intersects(man)) {
				man.x = rightWall[i].x + rightWall[i].width;
		    	}
		}
  
		man.move(ground, ladders);
  
		Bullet bullet;
		if ((bullet = man.shoot()) != null) {
	    		// Only one bullet may be in flight per chamber; a shot fired while one exists is
	    		// dropped.
	    		if (bulletVector.isEmpty()) {
				bulletVector.addElement(bullet);
		    	}
		}
	}
  
	private void moveBullet(Bullet bullet) {
		for (int i = 0; i < wall.length; i++) {
			if (wall[i].intersects(bullet) || !intersects(bullet)) {
		    		bullet.kill();
			}
		}
  
		// Killed bullets still move; redraw removes them from the list after their last erase.
		bullet.move();
	}
  
	public void draw(java.awt.Graphics g, java.awt.Color color) {
		for (int i = 0; i < link.length; i++) {
			link[i].draw(g);
	  	}
  
		for (int i = 0; i < wall.length; i++) {
			wall[i].draw(g);
	   	}
  
		for (int i = 0; i < ladder.length; i++) {
			ladder[i].draw(g);
 	   	}
  
		// From here on drawing uses XOR with the given color, so redraw can erase men and bullets
		// by drawing them again.
		g.setXORMode(color);
  
		for (int i = 0; i < manVector.size(); i++) {
			((Man) manVector.elementAt(i)).draw(g);
	  	}
  
		for (int i = 0; i < bulletVector.size(); i++) {
			((Bullet) bulletVector.elementAt(i)).draw(g);
	   	}
	}
  
	public void redraw(java.awt.Graphics g, java.awt.Color color) {
		g.setXORMode(color);
  
		for (int i = 0; i < manVector.size(); i++) {
			((Man) manVector.elementAt(i)).redraw(g);
	  	}
  
		for (int i = 0; i < bulletVector.size(); i++) {
			Bullet bullet = (Bullet) bulletVector.elementAt(i);
	    		bullet.redraw(g);
			if (bullet.isKilled()) {
		    		bulletVector.removeElement(bullet);
			}
    		}
	}
}
