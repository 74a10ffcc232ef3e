/*
 * Holds one star at a random point inside a width by height area. Each draw picks a new colour,
 * with every channel from 128 to 255, and one of three small shapes, so drawing it every frame
 * makes it twinkle.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class star
{
	Point p;
	int w,h;
	
	public star(int width, int height)
	{
		super();
		w = width; h = height;
		
		p = new Point(getRand(w),getRand(h));
	}
	
	public void draw(Graphics g) {
		g.setColor( new Color(getRand(128)+128,
							 getRand(128)+128,
							 getRand(128)+128) );
		// Draw 'Star'
		switch(getRand(3))
		{
			case 0:
				// Plus Sign
				g.drawLine( p.x - 1, p.y, p.x + 1, p.y);
				g.drawLine( p.x, p.y - 1, p.x, p.y + 1);
				break;

			case 1:
				// Just one point
				g.drawLine( p.x, p.y, p.x, p.y);
				break;
					
			case 2:
				// X Sign
				g.drawLine( p.x - 1, p.y - 1, p.x + 1, p.y + 1);
				g.drawLine( p.x - 1, p.y + 1, p.x + 1, p.y - 1);
				break;
					
					
		}
		
	}
	
	/**
	 * For positive x this returns 0 to x-1, so getRand(3) yields exactly the three switch cases.
	 */
	public static int getRand(int x) {
		return (int)(Math.random() * x);
	}

	public void moveRel( int x, int y) {
		p.x += x; p.y += y;
	}
}
