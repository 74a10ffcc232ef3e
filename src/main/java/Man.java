/*
 * Drives a walking, jumping and climbing figure whose position and size live in the inherited
 * Rectangle. The caller runs move, which reads the Softstick to choose or advance an animation
 * frame, then shifts the figure by that frame's movement or lets it fall. shoot, followsLink, draw
 * and redraw read the resulting frame and direction. Five parallel tables indexed by frame number
 * give the next frame, image, draw offset, hold time in ticks and per-tick movement, so a new
 * frame needs a row at the same index in all five.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class Man extends Rectangle
{
	private static final int WIDTH = 28;
	private static final int HEIGHT = 26;

	private	static final int FRAME_FRONT =     0;
	private	static final int FRAME_JUMPUP =   1;
	private	static final int FRAME_HANDSUP =  2;
	private	static final int FRAME_LEFT1 =    3;
	private	static final int FRAME_LEFT2 =    4;
	private	static final int FRAME_LEFT3 =    5;
	private	static final int FRAME_LEFT4 =    6;
	private	static final int FRAME_RIGHT1 =   7;
	private	static final int FRAME_RIGHT2 =   8;
	private	static final int FRAME_RIGHT3 =   9;
	private	static final int FRAME_RIGHT4 =  10;
	private	static final int FRAME_JUMPLEFT1 =  11;
	private	static final int FRAME_JUMPLEFT2 =  12;
	private	static final int FRAME_JUMPLEFT3 =  13;
	private	static final int FRAME_JUMPLEFT4 =  14;
	private	static final int FRAME_JUMPRIGHT1 =  15;
	private	static final int FRAME_JUMPRIGHT2 =  16;
	private	static final int FRAME_JUMPRIGHT3 =  17;
	private	static final int FRAME_JUMPRIGHT4 =  18;
	private	static final int FRAME_UP1 =  19;
	private	static final int FRAME_UP2 =  20;
	private	static final int FRAME_UP3 =  21;

	/**
	 * Frames chain into loops. Standing front alternates with jump-up, each walk and jump sequence
	 * cycles through four frames, climbing cycles through three, and hands-up points to itself.
	 */
	private static final int NEXTFRAME[] =
	{
		FRAME_JUMPUP,			//FRAME_FRONT			= 0,
		FRAME_FRONT,			//FRAME_JUMPUP			= 1,
		FRAME_HANDSUP,			//FRAME_HANDSUP			= 2,
		FRAME_LEFT2,			//FRAME_LEFT1			= 3,
		FRAME_LEFT3,			//FRAME_LEFT2			= 4,
		FRAME_LEFT4,			//FRAME_LEFT3			= 5,
		FRAME_LEFT1,			//FRAME_LEFT4			= 6,
		FRAME_RIGHT2,			//FRAME_RIGHT1			= 7,
		FRAME_RIGHT3,			//FRAME_RIGHT2			= 8,
		FRAME_RIGHT4,			//FRAME_RIGHT3			= 9,
		FRAME_RIGHT1,			//FRAME_RIGHT4			= 10,
		FRAME_JUMPLEFT2,		//FRAME_JUMPLEFT1		= 11,
		FRAME_JUMPLEFT3,		//FRAME_JUMPLEFT2		= 12,
		FRAME_JUMPLEFT4,		//FRAME_JUMPLEFT3		= 13,
		FRAME_JUMPLEFT1,		//FRAME_JUMPLEFT4		= 14,
		FRAME_JUMPRIGHT2,		//FRAME_JUMPRIGHT1		= 15,
		FRAME_JUMPRIGHT3,		//FRAME_JUMPRIGHT2		= 16,
		FRAME_JUMPRIGHT4,		//FRAME_JUMPRIGHT3		= 17,
		FRAME_JUMPRIGHT1,		//FRAME_JUMPRIGHT4		= 18,
		FRAME_UP2,				//FRAME_UP1				= 19,
		FRAME_UP3,				//FRAME_UP2				= 20,
		FRAME_UP1,				//FRAME_UP3				= 21
	};

	private	static final int IMAGE_FRONT =     0;
	private	static final int IMAGE_HANDSUP =  1;
	private	static final int IMAGE_JUMPUP =  2;
	private	static final int IMAGE_LEFT1 =    3;
	private	static final int IMAGE_LEFT2 =    4;
	private	static final int IMAGE_LEFT3 =    5;
	private	static final int IMAGE_RIGHT1 =   6;
	private	static final int IMAGE_RIGHT2 =   7;
	private	static final int IMAGE_RIGHT3 =   8;
	private	static final int IMAGE_UP1 =   9;
	private	static final int IMAGE_UP2 =   10;
	private	static final int IMAGE_UP3 =   11;

	/**
	 * Maps frame to image slot. Each walk reuses its second image on the fourth frame for a
	 * 1-2-3-2 gait, and jump frames reuse the walk images.
	 */
	private static final int IMAGE[] =
	{
		IMAGE_FRONT,			//FRAME_FRONT			= 0,
		IMAGE_JUMPUP,			//FRAME_JUMPUP			= 2,
		IMAGE_HANDSUP,			//FRAME_HANDSUP			= 1,
		IMAGE_LEFT1,			//FRAME_LEFT1			= 3,
		IMAGE_LEFT2,			//FRAME_LEFT2			= 4,
		IMAGE_LEFT3,			//FRAME_LEFT3			= 5,
		IMAGE_LEFT2,			//FRAME_LEFT4			= 4,
		IMAGE_RIGHT1,			//FRAME_RIGHT1			= 6,
		IMAGE_RIGHT2,			//FRAME_RIGHT2			= 7,
		IMAGE_RIGHT3,			//FRAME_RIGHT3			= 8,
		IMAGE_RIGHT2,			//FRAME_RIGHT4			= 7,
		IMAGE_LEFT1,			//FRAME_JUMPLEFT1		= 3,
		IMAGE_LEFT2,			//FRAME_JUMPLEFT2		= 4,
		IMAGE_LEFT3,			//FRAME_JUMPLEFT3		= 5,
		IMAGE_LEFT2,			//FRAME_JUMPLEFT4		= 4,
		IMAGE_RIGHT1,			//FRAME_JUMPRIGHT1		= 6,
		IMAGE_RIGHT2,			//FRAME_JUMPRIGHT2		= 7,
		IMAGE_RIGHT3,			//FRAME_JUMPRIGHT3		= 8,
		IMAGE_RIGHT2,			//FRAME_JUMPRIGHT4		= 7,
		IMAGE_UP1,				//FRAME_UP1				= 9,
		IMAGE_UP2,				//FRAME_UP2				= 10,
		IMAGE_UP3				//FRAME_UP3				= 11,
	};

	private static final int X = 0;
	private static final int Y = 1;

	/**
	 * Horizontal pixel shift applied when drawing each frame; no frame shifts vertically.
	 */
	private static final int OFFSET[][] =
	{
		{ 0, 0 },				//FRAME_FRONT				= 0,
		{ 0, 0 },				//FRAME_JUMPUP				= 1,
		{ 0, 0 },				//FRAME_HANDSUP				= 2,
		{ 8, 0 },				//FRAME_LEFT1				= 3,
		{ 4, 0 },				//FRAME_LEFT2				= 4,
		{ 0, 0 },				//FRAME_LEFT3				= 5,
		{ 4, 0 },				//FRAME_LEFT4				= 6,
		{ 4, 0 },				//FRAME_RIGHT1				= 7,
		{ 4, 0 },				//FRAME_RIGHT2				= 8,
		{ -4, 0 },				//FRAME_RIGHT3				= 9,
		{ 4, 0 },				//FRAME_RIGHT4				= 10,
		{ 8, 0 },				//FRAME_JUMPLEFT1			= 11,
		{ 4, 0 },				//FRAME_JUMPLEFT2			= 12,
		{ 0, 0 },				//FRAME_JUMPLEFT3			= 13,
		{ 4, 0 },				//FRAME_JUMPLEFT4			= 14,
		{ 4, 0 },				//FRAME_JUMPRIGHT1			= 15,
		{ 4, 0 },				//FRAME_JUMPRIGHT2			= 16,
		{ -4, 0 },				//FRAME_JUMPRIGHT3			= 17,
		{ 4, 0 },				//FRAME_JUMPRIGHT4			= 18,
		{ 4, 0 },				//FRAME_UP1					= 19,
		{ 0, 0 },				//FRAME_UP2					= 20,
		{ -4, 0 },				//FRAME_UP3					= 21
	};

	private static final int FRONTDELAY = 64;
	private static final int JUMPUPDELAY = 4;
	private static final int HANDSUPDELAY = 1;
	private static final int WALKDELAY = 2;
	private static final int JUMPDELAY1 = 16;
	private static final int JUMPDELAY2 = 2;
	private static final int CLIMBDELAY = 4;

	/**
	 * Ticks a frame is held before NEXTFRAME replaces it while the stick stays put; standing front
	 * lasts 64 ticks, and the two jump apex frames last 16.
	 */
	private static final int DELAY[] =
	{
		FRONTDELAY,				//FRAME_FRONT			= 64,
		JUMPUPDELAY,			//FRAME_JUMPUP			= 4,
		HANDSUPDELAY,			//FRAME_HANDSUP			= 1,
		WALKDELAY,				//FRAME_LEFT1			= 2,
		WALKDELAY,				//FRAME_LEFT2			= 2,
		WALKDELAY,				//FRAME_LEFT3			= 2,
		WALKDELAY,				//FRAME_LEFT4			= 2,
		WALKDELAY,				//FRAME_RIGHT1			= 2,
		WALKDELAY,				//FRAME_RIGHT2			= 2,
		WALKDELAY,				//FRAME_RIGHT3			= 2,
		WALKDELAY,				//FRAME_RIGHT4			= 2,
		WALKDELAY,				//FRAME_JUMPLEFT1		= 2,
		JUMPDELAY2,				//FRAME_JUMPLEFT2		= 2,
		JUMPDELAY1,				//FRAME_JUMPLEFT3		= 16,
		WALKDELAY,				//FRAME_JUMPLEFT4		= 2,
		WALKDELAY,				//FRAME_JUMPRIGHT1		= 2,
		JUMPDELAY2,				//FRAME_JUMPRIGHT2		= 2,
		JUMPDELAY1,				//FRAME_JUMPRIGHT3		= 16,
		WALKDELAY,				//FRAME_JUMPRIGHT4		= 2,
		CLIMBDELAY,				//FRAME_UP1				= 4,
		CLIMBDELAY,				//FRAME_UP2				= 4,
		CLIMBDELAY				//FRAME_UP3				= 4,
	};

	private static final int VELOCITY = 4;
	/**
	 * The X part applies on every move; the Y part applies only on the tick a frame is entered,
	 * when delay is still zero.
	 */
	private static final int MOVEMENT[][] =
	{
		{ 0, 0 },			//FRAME_FRONT				= 0,
		{ 0, -VELOCITY },			//FRAME_JUMPUP				= 1,
		{ 0, 0 },			//FRAME_HANDSUP				= 2,
		{ -VELOCITY, 0 },			//FRAME_LEFT1				= 3,
		{ -VELOCITY, 0 },			//FRAME_LEFT2				= 4,
		{ -VELOCITY, 0 },			//FRAME_LEFT3				= 5,
		{ -VELOCITY, 0 },			//FRAME_LEFT4				= 6,
		{ VELOCITY, 0 },			//FRAME_RIGHT1				= 7,
		{ VELOCITY, 0 },			//FRAME_RIGHT2				= 8,
		{ VELOCITY, 0 },			//FRAME_RIGHT3				= 9,
		{ VELOCITY, 0 },			//FRAME_RIGHT4				= 10,
		{ -VELOCITY, 0 },			//FRAME_JUMPLEFT1			= 11,
		{ -VELOCITY, 0 },			//FRAME_JUMPLEFT2			= 12,
		{ -VELOCITY, -VELOCITY },			//FRAME_JUMPLEFT3			= 13,
		{ -VELOCITY, 0 },			//FRAME_JUMPLEFT4			= 14,
		{ VELOCITY, 0 },			//FRAME_JUMPRIGHT1			= 15,
		{ VELOCITY, 0 },			//FRAME_JUMPRIGHT2			= 16,
		{ VELOCITY, -VELOCITY },			//FRAME_JUMPRIGHT3			= 17,
		{ VELOCITY, 0 },			//FRAME_JUMPRIGHT4			= 18,
		{ 0, -VELOCITY },			//FRAME_UP1					= 19,
		{ 0, -VELOCITY },			//FRAME_UP2					= 20,
		{ 0, -VELOCITY }			//FRAME_UP3					= 21
	};

	/**
	 * Drop per move when the figure has no footing.
	 */
	private static final int FALLING_Y = VELOCITY;

	/**
	 * Indexed by the IMAGE values 0 to 11, so it needs at least twelve entries.
	 */
	public static Image image[];

	private int	frame;
	private int delay;
	/**
	 * These record what draw last painted, so redraw can repaint it at that spot when the frame or
	 * position changes.
	 */
	private int undrawFrame;
	private Point undrawLocation;
	/**
	 * Stick direction from the last tick: a change restarts the animation, and shoot aims with it.
	 */
	private int previousDirection;
	/**
	 * Footing from the last move; it lets a jump apex frame stay aloft only when the figure had
	 * footing just before.
	 */
	private boolean previousContact;
	private Softstick softstick;

	/**
	 * Starting at CENTERED means a centered stick on the first tick counts as unchanged, so the
	 * front frame just keeps counting its delay.
	 */
	public Man(int x, int y, Softstick softstick)
	{
		super(x, y, WIDTH, HEIGHT);

		setFrame(FRAME_FRONT);
		undrawLocation = new Point(0, 0);
		previousDirection = Softstick.CENTERED;
		previousContact = false;

		this.softstick = softstick;
	}

	/**
	 * Resetting delay makes the new frame hold for its full DELAY and lets move apply its Y step
	 * on this tick.
	 */
	private void setFrame(int preferred)
	{
		frame = preferred;

		delay = 0;
	}

	/**
	 * True only in the standing front frame with fire held; the jump-up frame it alternates with
	 * does not count.
	 */
	public boolean followsLink()
	{
		if( (frame == FRAME_FRONT) && (softstick.getFire()) )
			return true;
		else
			return false;
	}

	private void moveFrame(boolean contact)
	{
		int direction;

		// Same direction as last tick: count the tick and step to the next frame once the count
		// reaches DELAY[frame]. Example: holding left after FRAME_LEFT1 was set, two more ticks
		// move on to FRAME_LEFT2.
		if( (direction = softstick.getDirection()) == previousDirection )
		{
			if(++delay == DELAY[frame])
			{
				setFrame(NEXTFRAME[frame]);
			}
		}
		else
		{
			// A new direction starts its sequence from the first frame. Downward diagonals walk;
			// straight up climbs with contact and raises the hands without it; any other direction
			// faces front.
			switch( direction )
			{
				case Softstick.LEFT:
				case Softstick.LEFTDOWN:
					setFrame(FRAME_LEFT1);
					break;
				case Softstick.RIGHT:
				case Softstick.RIGHTDOWN:
					setFrame(FRAME_RIGHT1);
					break;
				case Softstick.UP:
					if(contact)
						setFrame(FRAME_UP1);
					else
						setFrame(FRAME_HANDSUP);
					break;
				case Softstick.LEFTUP:
					setFrame(FRAME_JUMPLEFT1);
					break;
				case Softstick.RIGHTUP:
					setFrame(FRAME_JUMPRIGHT1);
					break;
				default:
					setFrame(FRAME_FRONT);
					break;
			}
		}
		previousDirection = direction;
	}

	public void move(boolean passable, boolean contact)
	{
		moveFrame(contact);

		// The assignment reuses contact to hold the footing result. There is footing when passable
		// is true, or when the frame is a 16-tick jump apex and the last move had footing. With
		// footing the figure takes the frame's X step, plus its Y step on the tick the frame
		// began; without it, the figure drops FALLING_Y.
		if( contact = (passable || (((DELAY[frame] == JUMPDELAY1) && previousContact))))
			translate(MOVEMENT[frame][X], delay == 0 ? MOVEMENT[frame][Y] : 0);
		else
			translate(0, FALLING_Y);

		// Kept for the next move's apex test.
		previousContact = contact;
	}

	public Bullet shoot()
	{
		Bullet bullet = null;

		// Returns a bullet whenever fire is held and the last direction had a left or right part.
		// The bullet leaves the matching side edge at half height; null means no shot.
		if(softstick.getFire())
		{
			// bit 1 of the direction means left, bit 2 means right
			if( (previousDirection & Softstick.LEFTMASK) != 0 )
				bullet = new Bullet(x, y+height/2, Softstick.LEFT);
			else
			if( (previousDirection & Softstick.RIGHTMASK) != 0 )
				bullet = new Bullet(x+width, y+height/2, Softstick.RIGHT);
		}
		return bullet;
	}

	public void draw(Graphics canvas)
	{
		// Draws with the frame's offset, then records that spot and frame for redraw.
		canvas.drawImage(image[IMAGE[frame]], x+OFFSET[frame][X], y+OFFSET[frame][Y], null);

		undrawLocation.move(x+OFFSET[frame][X], y+OFFSET[frame][Y]);
		undrawFrame = frame;
	}

	public void redraw(Graphics canvas)
	{
		// Does nothing when the frame and drawn spot are unchanged. Otherwise it repaints the
		// recorded image at the recorded spot, then draws the current frame, which updates the
		// record.
		if
		(
			( x+OFFSET[frame][X] != undrawLocation.x )||
			( y+OFFSET[frame][Y] != undrawLocation.y )||
			( frame != undrawFrame )
		)
		{
			canvas.drawImage(image[IMAGE[undrawFrame]], undrawLocation.x, undrawLocation.y, null);
			draw(canvas);
		}
	}
}
