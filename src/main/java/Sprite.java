import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * A Sprite object draws a frame of an animation sequence.
 * When the animation's time increment expires, the next frame will be displayed.
 */
public class Sprite
{
	private Image	frameImages[];
	private int		currentFrame;
	private Point	location;
	private long	lastFrameTime;
	private boolean	stopRequested;
	
	private Baby		baby;

	// Directions
	public static final int		RIGHT			= 0;
	public static final int		LEFT			= 72;
	
	private Animation	animation;

	/**
	 * Initializes a Baby sprite.
	 * 
	 * @param	baby	the program
	 * @param	imageArray	the Image[] containing the Baby's frames.
	 */
	 public Sprite(Baby baby, Image []imageArray){
	 	this.baby = baby;
		this.frameImages = imageArray;
		this.animation = Animation.ANIM_DEFAULT;
		location = new Point();
	 }
	/**
	 * Sets the current frame within the current animation.
	 * 
	 * @param	frame	the frame to set.
	 */
	 public void setFrame(int frame){
		this.currentFrame = frame;
	 }
	 
	 
	/**
	 * Gets the current frame within the current animation.
	 * 
	 * @return	the frame.
	 */
	 public int getFrame(){
		return currentFrame;
	 }

	/**
	 * Gets the current absolute animation frame for the Sprite.
	 * Translates the frame using the current animation to the image index.
	 * 
	 * @return	the frame.
	 */
	 public int getAnimationFrame(){
		return this.animation.getFrame(this.currentFrame);
	 }

	/**
	 * Sets the current animation for the Sprite, if it differs from the current one and
	 * the current one may be stopped.  Resets the current frame to 0.
	 * 
	 * @note	Use this interface when setting an animation if there isn't a reason the current one must be completed.
	 * 			See setAnimationImpl().
	 * 
	 * @param	newAnimation	the Animation to play.
	 */
	 public void setAnimation(Animation newAnimation){
		// Asking for the animation already playing does not restart it. Asking while the current
		// animation is not stoppable is ignored, not queued.
		if (newAnimation != animation && animation.isStopAble())
			setAnimationImpl(newAnimation);
	 }


	/**
	 * Sets the current animation for the Sprite unconditionally.  Resets the current frame to 0
	 * and clears any pending stop request.
	 * 
	 * @note	See setAnimation().
	 * 
	 * @param	newAnimation	the Animation to play.
	 */
	 public void setAnimationImpl(Animation newAnimation){
		animation = newAnimation;
		currentFrame = 0;
		// Clearing the request here keeps a stop aimed at the old animation from cutting the new
		// one short.
		stopRequested = false;
	 }

	 public Animation getAnimation()
{
		return animation;
	 }
	
	/**
	 * Sets the current location of the Sprite.
	 * 
	 * @param	location	the Point with the location to set.
	 */
	 public void setLocation(Point location)
{
        // Copies the coordinates rather than keeping the caller's Point, so later changes to that
        // Point do not move the sprite.
        this.location.x = location.x;
        this.location.y = location.y;
	 }

	/**
	 * Sets the current location of the Sprite.
	 * 
	 * @param	x
	 * @param	y
	 */
	 public void setLocation(int x, int y)
{
		location.x = x;
		location.y = y;
	 }

	/**
	 * Puts the current location of the Sprite into the Point location.
	 * 
	 * @param	location	the Point to store the location in, or null to create one.
	 * 
	 * @return	the Point
	 */
	 public Point getLocation(Point location)
{
		// Either way the caller gets a separate Point, never the sprite's own location.
		if (location == null)
			location = new Point(this.location.x, this.location.y);
		else {
			location.x = this.location.x;
			location.y = this.location.y;
		}

		return location;
	 }
	
	 /**
	 * @return	Current x of the Sprite.
	 */
	 public int getX(
)
	{
		return(location.x);
	 }
	
	 /**
	 * @return	Current y of the Sprite.
	 */
	 public int getY(
)
	{
		return(location.y);
	 }

	/**
	 * Requests that the animation end at the next frame advance, if it is stoppable.
	 */
	public void stopAnimation(
)
	{
	 	stopRequested = true;
	 }
	
	/**
	 * Advances to the next frame, if the triggering time elapsed.
	 * When the animation ends or a stop was requested, starts the animation the Baby has
	 * queued, or the default animation if none is queued.
	 */
	public void nextFrame(
)
	{
	 	animation.getFrame(currentFrame);

	 	long			whenNow	= System.currentTimeMillis();
		// The frame advances only once the current frame's delay has strictly passed.
		// lastFrameTime starts at 0, so the first call advances at once.
		if (whenNow - lastFrameTime > animation.getDelay(currentFrame)) {
			lastFrameTime = whenNow;
			currentFrame++;
		 	// Stay in this animation unless it has run out of frames, or a stop was requested and
		 	// the animation allows stopping. A non-stoppable animation plays to its end despite a
		 	// stop.
		 	if ((!stopRequested || !animation.isStopAble()) && currentFrame < animation.getFrameCount()) return;
			
			// Check if there is an animation waiting to be started or we are forcing to clear to the default
			int				nextAnimation	= baby.getAnimation();
			// The queue is cleared before switching, so a queued animation starts only once.
			baby.setAnimation(-1);
			switch (nextAnimation) {
				case -1: // nothing queued
					setAnimationImpl(Animation.ANIM_DEFAULT); break;
				case 0:
					setAnimationImpl(Animation.ANIM_CLAPLEFT); break;
				case 1:
					setAnimationImpl(Animation.ANIM_CLAPRIGHT); break;
				case 2:
					setAnimationImpl(Animation.ANIM_TRAVOLTA1); break;
				case 3:
					setAnimationImpl(Animation.ANIM_TRAVOLTA2); break;
				case 4:
					setAnimationImpl(Animation.ANIM_TWIST); break;
				case 5:
					setAnimationImpl(Animation.ANIM_TURN); break;
				case 6:
					setAnimationImpl(Animation.ANIM_TRAVOLTA3); break;
			}
		}
	}	

	/**
	 * Paints the current frame centered in a 320x320 area, shifted by the animation's frame offsets.
	 * 
	 * @param	g		the Graphics to draw to
	 */
	public void paint(Graphics g
)
	{
		int		frame = animation.getFrame(currentFrame);
		int		imageWidth = frameImages[frame].getWidth(null);
		int		imageHeight = frameImages[frame].getHeight(null);
		// Centers in the 320-pixel area. For example, a 100-pixel-wide image gets (320-100)/2 =
		// 110.
		int		wOffset = (320-imageWidth)/2;
		int		hOffset = (320-imageHeight)/2;
	 	g.drawImage(frameImages[frame], wOffset + animation.getDeltaX(currentFrame),
											hOffset + animation.getDeltaY(currentFrame), null);
	}
}
