import java.awt.Event;

/**
 * A joystick implementation for use when there is no real joystick available.
 * Keyboard events are used to simulate a joystick with 4 bits indicating direction and an additional flag
 * indicating the fire button.  The 4 direction bits either set or clear left, right, up and down directions.
 * Opposite directions held together produce an ILLEGAL direction.
 */
public class	Softstick
{
	/**
	 * The keyboard can be used to simulate a joystick, producing a numerical indicator of an
	 * imaginary joystick's angle.  We divide it up into 8 directions (or none).
	 */
	public static final int		LEFTMASK	= 0x01;
	public static final int		RIGHTMASK	= 0x02;
	public static final int		UPMASK		= 0x04;
	public static final int		DOWNMASK	= 0x08;
	public static final int 	CENTERED 	= 0x00;
	public static final int 	LEFT 		= LEFTMASK;
	public static final int 	RIGHT		= RIGHTMASK;
	public static final int 	UP			= UPMASK;
	public static final int 	DOWN		= DOWNMASK;
	public static final int 	LEFTUP 		= LEFT+UP;
	public static final int 	LEFTDOWN 	= LEFT+DOWN;
	public static final int 	RIGHTUP 	= RIGHT+UP;
	public static final int 	RIGHTDOWN 	= RIGHT+DOWN;

	/**
	 * The direction bits (a set bit means that direction is being held) and the fire button state.
	 */
	 private int	direction;
	 private boolean	fire;

	private static final int	NOKEY		= -1;
	private int					previouskey;

	/**
	 * Indexed directly by the 4-bit direction value, so all 16 combinations have an entry. For
	 * example, LEFT+UP = 5 gives "LEFT UP", and LEFT+RIGHT = 3 gives "ILLEGAL".
	 */
	private static final String		DIRECTIONTEXT[] = new String[]
									{"CENTERED", "LEFT", "RIGHT", "ILLEGAL", "UP", "LEFT UP", "RIGHT UP", "ILLEGAL",
										"DOWN", "LEFT DOWN", "RIGHT DOWN", "ILLEGAL",
										"ILLEGAL", "ILLEGAL", "ILLEGAL", "ILLEGAL"
									};

	/**
	 * Starts the object out so no angle or firing is indicated.
	 */
	 public Softstick(){
	    reset();
	 }

	 /**
	 * Returns an integer encoding the four joystick direction switches as bits.
	 */
	 public int getDirection(
) {
	    return direction;
	 }

	 /**
	 * Returns a flag indicating if the fire button is down or up.
	 */
	 public boolean getFire()
{
	    return fire;
	 }

	 /**
	 * Resets to the unset condition: no fire button and no direction.
	 */
	 public void reset()
{
    	direction 	= Softstick.CENTERED;
	    fire		= false;
		previouskey	= NOKEY;
	 }

	 /**
	 * Handles a java.awt.Event according to the keys set for moving (arrow keys) and firing (space).
	 * 
	 * @param		e	an event object, specifically a KEY_PRESS, KEY_RELEASE, KEY_ACTION or KEY_ACTION_RELEASE.
	 * 
	 * @returns		true if the event was handled by this object, otherwise false.  Allows events to trigger this object and continue to be processed.
	 */
	 public	boolean handleEvent(Event e){
		if (e.id == Event.KEY_ACTION) {
			// Auto-repeat sends the held key again. Returning true without changing state turns a
			// held key into one press.
			if (e.key == previouskey)
				return true;
			previouskey = e.key;

			if (e.key == Event.LEFT)
			   direction |= LEFTMASK;
			else if (e.key == Event.RIGHT)
			   direction |= RIGHTMASK;
			else if (e.key == Event.UP)
			   direction |= UPMASK;
			else if (e.key == Event.DOWN)
			   direction |= DOWNMASK;
			else
				return false;

			return true;
		}

		if (e.id == Event.KEY_ACTION_RELEASE) {
			// Any release clears the remembered key, so the next press of that key is processed
			// again.
			previouskey = NOKEY;

			// Clearing a bit that is not set changes nothing, so a release without a matching
			// press is harmless.
			if (e.key == Event.LEFT)
			   direction &= ~LEFTMASK;
			else if (e.key == Event.RIGHT)
			   direction &= ~RIGHTMASK;
			else if (e.key == Event.UP)
			   direction &= ~UPMASK;
			else if (e.key == Event.DOWN)
			   direction &= ~DOWNMASK;
			else
				return false;

			return true;
		}

		if (e.id == Event.KEY_PRESS) {
			if (e.key == previouskey)
				return true;
			previouskey = e.key;

			if (e.key == ' ')
				fire=true;
			else
				return false;
			
			return true;
		}
			
		if (e.id == Event.KEY_RELEASE) {
			previouskey = NOKEY;

			if (e.key == ' ')
				fire=false;
			else
				return false;
			
			return true;
		}

		// Events other than the four key kinds pass through unhandled.
		return false;
	 }

	 /**
	 * Describes the current direction and fire state.
	 */
	 public String toString(
)
	{
	    String		result	=	"Softstick[";
	    
	    // Only the four mask bits are ever set, so direction stays within 0..15 and within the
	    // table.
	    result += DIRECTIONTEXT[direction];
	    if (fire)
			result+="+FIRE";
	    
		return result+"]";
	 }
	
}
