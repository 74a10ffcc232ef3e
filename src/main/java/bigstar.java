/*
 * Draws a star at p whose colour and shape are picked afresh by getRand on each call: a plus
 * reaching three pixels out, an X reaching two, or a filled three-by-three spot centred on p.
 */
import java.awt.Color;
import java.awt.Graphics;

public class bigstar extends star
{
	public bigstar(int width, int height)
	{
		super(width, height);
	}

	public void draw(Graphics g) {
		g.setColor( new Color(getRand(64)+192,
							 getRand(64)+192,
							 getRand(128)+128) );
		// Draw 'Big Star'
		switch(getRand(3))
		{
			case 0:
				// Big plus sign
				g.drawLine( p.x - 3, p.y, p.x + 3, p.y);
				g.drawLine( p.x, p.y - 3, p.x, p.y + 3);
				break;

			case 1:
				// Big X sign
				g.drawLine( p.x - 2, p.y - 2, p.x + 2, p.y + 2);
				g.drawLine( p.x - 2, p.y + 2, p.x + 2, p.y - 2);
				break;

			case 2:
				// Bright spot
				g.fillRect( p.x - 1, p.y - 1, 3, 3);
				break;
		}

	}
}
