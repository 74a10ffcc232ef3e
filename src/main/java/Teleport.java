import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangular space that initiates some transition from one place to another.
 * It remembers where it should go to in the Point target.
 */
class Teleport extends Rectangle
{
	private Point			target;

	public Teleport(int upperLeftX, int upperLeftY, int width, int height, int targetX, int targetY)
{
		super(upperLeftX, upperLeftY, width, height);
		this.target = new Point(targetX, targetY);
	}
	
	
	/**
	 * Get the target location of this Teleport.
	 * 
	 * @return	A Point containing the target x and y
	 */
	public Point getTarget(
)
{
		// Returns the stored Point itself, so changing it changes this teleport's target.
		return this.target;
	}
}
