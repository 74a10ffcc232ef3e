/*
 * Runs an interactive three-dimensional star map as an applet, building every star from the
 * numbered applet parameters. The animation thread started by start() calls initialization() on
 * its first pass, then loops forever: it moves the shared viewpoint from the slider values and the
 * elapsed time, and renders one view per eye through createView, which depth-sorts the visible
 * stars with binSort. Each frame also redraws the info panel for the star under the cursor. The
 * mouse handlers run on the event thread and only set flags, selections and capture state, which
 * run() reads and clears on its next frame. paint() draws the frame and the panel of the current
 * mode, or the error lines if initialization failed.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Implements Runnable so that start() can hand this same object to the animation thread as its
 * body.
 */
public class StarView extends Applet implements Runnable
{
	//------------------------------------------------------------------
	// General
	//------------------------------------------------------------------

	int				m_nWindowWidth;		// Total window width
	/**
	 * Window size is read once in initialization(), and every region below is laid out from it;
	 * later resizing is not followed.
	 */
	int				m_nWindowHeight;	// Total window height
	/**
	 * Null whenever no animation thread is running; start() creates a thread only in that case, so
	 * a repeated start() does not launch a second loop.
	 */
	Thread			m_threadAnim;
	/**
	 * Set true only as the last step of a successful initialization(); every mouse handler and
	 * paint() test it, because until then the control objects are still null.
	 */
	boolean			m_bInitialized;
	/**
	 * Filled only when initialization() fails; paint() prints the set lines top to bottom on a
	 * white screen while m_bInitialized is false.
	 */
	String			m_stringError1;		// Error messages
	String			m_stringError2;
	String			m_stringError3;

	//------------------------------------------------------------------
	// Window frame
	//------------------------------------------------------------------

	final double	X_FRACTION			= 0.25;
	final double	Y_FRACTION			= 0.80;
	/**
	 * Thickness in pixels of the bevelled border that paint() draws as nested one-pixel
	 * rectangles; it is also the X and Y offset of the control column.
	 */
	final int		FRAME_WIDTH			= 8;
	/**
	 * The four edge shades give the border its bevel, with top and left drawn lighter than right
	 * and bottom; FRAME_COLOR_TOP also fills behind the star region and FRAME_COLOR_LEFT draws the
	 * stereo divider.
	 */
	final Color		FRAME_COLOR_TOP			= new Color( 112, 112, 112 );
	final Color		FRAME_COLOR_LEFT		= new Color(  96,  96,  96 );
	final Color		FRAME_COLOR_RIGHT		= new Color(  48,  48,  48 );
	final Color		FRAME_COLOR_BOTTOM		= new Color(  32,  32,  32 );
	/**
	 * Fills the whole window before the frame is drawn, so any gap between regions shows this
	 * shade.
	 */
	final Color		BACKGROUND_COLOR		= new Color(  64,  64,  64 );

	//------------------------------------------------------------------
	// Star region - where stars are displayed
	//------------------------------------------------------------------

	int				m_nStarRegionX;		// Upper-left corner
	/**
	 * Star region bounds, computed in initialization(); mouseDown() uses them to tell a star click
	 * from a control click.
	 */
	int				m_nStarRegionY;
	int				m_nStarRegionWidth;	// Region size
	int				m_nStarRegionHeight;
	/**
	 * Used only in stereo mode: both eye images are composed here and then copied to the screen in
	 * a single drawImage.
	 */
	Image			m_imageStarBuffer;	// Offscreen image buffer
	/**
	 * Mode currently applied to m_viewpoint; run() changes it only when it differs from
	 * m_bStereoSwitch, and resizes the viewplane at the same time.
	 */
	boolean			m_bStereoMode;		// false = mono, true = stereo
	/**
	 * Requested mode, written by mouseDown() on the event thread; run() applies it on its next
	 * frame.
	 */
	boolean			m_bStereoSwitch;	// User wants to switch mode
	/**
	 * Set by a press inside the star region and cleared by run(), which then jumps to the star
	 * that was under the cursor in the previous frame.
	 */
	boolean			m_bStarClick;		// User clicked in star area
	/**
	 * Half the star region width rounded up, so the two eye views together cover the full region.
	 */
	int				m_nStereoWidth;		// Width of each stereo field

	/**
	 * Shared between both threads: run() and createView move it every frame, while mouseDown() may
	 * reorient it through the trackball under the applet lock.
	 */
	svViewpoint		m_viewpoint;

	//------------------------------------------------------------------
	// Mode selection region
	//------------------------------------------------------------------

	int				m_nModeRegionX;
	/**
	 * Mode-button area: the left half of the strip below the star region.
	 */
	int				m_nModeRegionY;
	int				m_nModeRegionWidth;
	int				m_nModeRegionHeight;
	/**
	 * Pixel spacing around and between the four mode buttons in their two-by-two grid.
	 */
	final int		MODE_BUTTON_MARGIN	= 3;
	final Color		MODE_BACKGROUND_COLOR	= new Color( 64, 64, 64 );
	svButton		m_buttonNavigation;
	svButton		m_buttonAppearance;
	svButton		m_buttonJaunte;
	svButton		m_buttonFace;
	/**
	 * m_nControlMode holds one of these; it decides which panel paint() draws and which controls
	 * mouseDown() tests.
	 */
	final int		MODE_NAVIGATION		= 0;
	final int		MODE_APPEARANCE		= 1;
	final int		MODE_JAUNTE			= 2;
	final int		MODE_FACE			= 3;
	/**
	 * Exactly one mode button is held on at a time; mouseDown() turns on the new button and
	 * releases the button of the previous mode.
	 */
	int				m_nControlMode;		// Current panel

	//------------------------------------------------------------------
	// Star information region
	//------------------------------------------------------------------

	final Color		STARINFO_BACKGROUND_COLOR	= new Color(64,64,64);
	final Color		STARINFO_TEXT_COLOR		= Color.yellow;
	/**
	 * Star information area: the right half of the strip below the star region; run() redraws it
	 * every frame through m_imageStarInfo.
	 */
	int				m_nStarInfoRegionX;	// Upper-left corner
	int				m_nStarInfoRegionY;
	int				m_nStarInfoRegionWidth;
	int				m_nStarInfoRegionHeight;
	/**
	 * Offscreen copy of the info area, cleared and redrawn each frame, then copied to the screen
	 * in one step.
	 */
	Image			m_imageStarInfo;	// Offscreen image buffer
	Font			m_fontStarInfo;

	//------------------------------------------------------------------
	// Control region
	//------------------------------------------------------------------

	int				m_nControlRegionX;	// Upper-left corner
	/**
	 * Left column shared by all four panels; every draw*Controls method first fills it with its
	 * background, so a switch of panel erases the controls of the previous one.
	 */
	int				m_nControlRegionY;
	int				m_nControlRegionWidth;
	int				m_nControlRegionHeight;

	//------------------------------------------------------------------
	// Navigation panel
	//------------------------------------------------------------------

	final Color		NAVIGATION_BACKGROUND_COLOR	= new Color(64,64,64);
	final Color		NAVIGATION_CAPTION_COLOR	= Color.yellow;
	/**
	 * Bounds of the six navigation sliders; run() multiplies a slider value by the seconds
	 * elapsed, so the full deflection moves the viewpoint 10 units per second.
	 */
	final double	VIEWPOINT_MAX_VELOCITY	= 10.0;

	/**
	 * Absolute-motion controls: these sliders move the viewpoint along the fixed world X, Y and Z
	 * axes.
	 */
	svCaption		m_captionWorld;
	svCaption		m_captionWorldX;
	svCaption		m_captionWorldY;
	svCaption		m_captionWorldZ;
	svSlider		m_sliderWorldX;
	svSlider		m_sliderWorldY;
	svSlider		m_sliderWorldZ;

	/**
	 * View-motion controls: these sliders move the viewpoint along its own axis vectors, so
	 * "forward" follows the current orientation.
	 */
	svCaption		m_captionView;
	svCaption		m_captionViewX;
	svCaption		m_captionViewY;
	svCaption		m_captionViewZ;
	svSlider		m_sliderViewX;
	svSlider		m_sliderViewY;
	svSlider		m_sliderViewZ;

	/**
	 * Sets the view orientation; run() reads it into the viewpoint every frame with accessMatrix,
	 * and lookAt re-aims it after jumps.
	 */
	svTrackball		m_trackball;
	svCaption		m_captionTrackball;
	/**
	 * Its text is replaced by run() with the viewpoint coordinates whenever the position changes.
	 */
	svCaption		m_captionCoords;

	//------------------------------------------------------------------
	// Appearance panel
	//------------------------------------------------------------------

	final Color		APPEARANCE_BACKGROUND_COLOR	= new Color(64,64,64);
	final Color		APPEARANCE_CAPTION_COLOR	= Color.yellow;

	svCaption		m_captionStarSize;
	/**
	 * Radio group choosing the star-size basis; mouseDown() stores 0, 1 or 2 in
	 * m_viewpoint.m_nDiameterBasis for Magnitude, Luminosity or Distance.
	 */
	svButton		m_buttonMagnitude;
	svButton		m_buttonLuminosity;
	svButton		m_buttonDistance;

	svCaption		m_captionZoom;
	/**
	 * Slider range -1 to 1; run() uses ten to that power as the zoom factor, so it spans 0.1 to
	 * 10, and the centre position gives 1.
	 */
	svSlider		m_sliderZoom;

	/**
	 * Mono/stereo radio pair; mouseDown() only records the choice in m_bStereoSwitch.
	 */
	svButton		m_buttonStereo;
	svButton		m_buttonMono;

	svCaption		m_captionStereo;
	/**
	 * Eye separation from 0 to 1.33; each eye is shifted by half of it along the viewpoint X axis.
	 */
	svSlider		m_sliderStereo;

	//------------------------------------------------------------------
	// Jaunte panel
	//------------------------------------------------------------------

	final Color		JAUNTE_BACKGROUND_COLOR	= new Color(64,64,64);
	/**
	 * Vertical scroll slider for the jaunte list; mouseCaptureLogic passes its value to the
	 * listbox as a position.
	 */
	svSlider		m_sliderJaunte;
	/**
	 * Shows m_sSortedStar, so item k is the k-th star in m_starSortChain.
	 */
	svListbox		m_listboxJaunte;
	/**
	 * Set on the event thread when a list item is picked; run() clears it and moves the viewpoint
	 * to that star.
	 */
	boolean			m_bJaunteSwitch;	// true for new selection

	//------------------------------------------------------------------
	// Look-at panel
	//------------------------------------------------------------------

	final Color		LOOKAT_BACKGROUND_COLOR	= new Color(64,64,64);
	/**
	 * Look-at panel: the same list and slider layout as the jaunte panel; a pick only turns the
	 * view toward the star and does not move the viewpoint.
	 */
	svSlider		m_sliderLookAt;
	svListbox		m_listboxLookAt;

	//------------------------------------------------------------------
	// Mouse processing
	//------------------------------------------------------------------

	int				m_nMouseX			= -1;
	/**
	 * Last mouse position, -1 until the first mouse event; createView uses it for the hover name
	 * only while m_bMouseInWindow is true.
	 */
	int				m_nMouseY			= -1;
	/**
	 * Cleared by mouseExit(), which stops createView from naming a star under a cursor that has
	 * left.
	 */
	boolean			m_bMouseInWindow;
	final int		MOUSE_NOT_CAPTURED	= 0;
	final int		MOUSE_IN_SLIDER	= 1;
	final int		MOUSE_IN_TRACKBALL	= 2;
	/**
	 * Set by mouseDown() when a press lands on a slider or the trackball; later move, drag and up
	 * events go to that control until its update returns false. While a capture is active no hover
	 * name is drawn.
	 */
	int				m_nMouseCapture;
	/**
	 * The control that owns the current capture; read only while m_nMouseCapture says which kind
	 * is active.
	 */
	svSlider		m_sliderCapture;
	svTrackball		m_trackballCapture;

	//------------------------------------------------------------------
	// Star data
	//------------------------------------------------------------------

	int				m_nTotalStars;		// Star count
	/**
	 * Indexed in parameter order: entry i comes from parameter "star" + (i+1).
	 */
	svStar			m_starTotal [];		// All stars
	/**
	 * Always the first star parameter; run() aims the trackball at it after every jump.
	 */
	svStar			m_starSun;			// Reference for orientation

	/**
	 * Head of a singly linked list through m_starNext that holds every non-secondary star in
	 * ascending m_sSortKey order; list positions match listbox indices, so selections are resolved
	 * by walking links.
	 */
	svStar			m_starSortChain;	// Starlist sorted by name
	/**
	 * Display labels in the same order as m_starSortChain; both listboxes share this one array.
	 */
	String			m_sSortedStar [];	// Star names sorted by name

	/**
	 * Rebuilt by each createView call; stars with index at or beyond this count are left over from
	 * earlier frames.
	 */
	int				m_nVisibleStars;	// Stars currently visible
	/**
	 * Sized to the full star count, so filling it in createView cannot overflow.
	 */
	svStar			m_starVisible [];	// Visible subset
	/**
	 * Hover result of the last rendered frame; run() reads it when handling a star click.
	 */
	svStar			m_starClosest;		// Closest to mouse cursor

	//------------------------------------------------------------------
	// Method: start
	// Purpose: start the animation thread
	//------------------------------------------------------------------

	public void start()
	{
		// The null check makes start() idempotent; stop() clears the field so a later start()
		// creates a fresh thread.
		if ( m_threadAnim == null )
		{
			m_threadAnim = new Thread(this);
			m_threadAnim.start();
		}
	}

	//------------------------------------------------------------------
	// Method: stop
	// Purpose: stop the animation thread
	//------------------------------------------------------------------

	public void stop()
	{
		// Clearing the field after stopping lets the next start() create a new thread.
		if ( m_threadAnim != null )
		{
			m_threadAnim.stop();
			m_threadAnim = null;
		}
	}

	//------------------------------------------------------------------
	// Method: drawFaceControls
	// Purpose: draw the correct controls for Look-at mode
	//------------------------------------------------------------------

	private void drawFaceControls ( Graphics g )
	{
		// The region is cleared first so no control of another panel stays visible.
		g.setColor ( LOOKAT_BACKGROUND_COLOR );
		g.fillRect ( m_nControlRegionX,
						m_nControlRegionY,
						m_nControlRegionWidth,
						m_nControlRegionHeight );

		m_sliderLookAt.draw(g);
		m_listboxLookAt.draw(g);
	}

	//------------------------------------------------------------------
	// Method: mouseExit
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseExit ( Event evt, int x, int y )
	{
		// Forwards the exit to any active capture as a non-drag event and marks the cursor as
		// outside, so the next frame draws no hover name.
		if ( m_bInitialized )
		{
			mouseCaptureLogic ( x, y, false );
			m_nMouseX = x;
			m_nMouseY = y;
			m_bMouseInWindow = false;
		}
		return ( true );
	}

	//------------------------------------------------------------------
	// Method: drawNavigationControls
	// Purpose: draw the correct controls for Navigation mode
	//------------------------------------------------------------------

	private void drawNavigationControls ( Graphics g )
	{
		// Fill first, then the absolute-motion group, the trackball group and the view-motion
		// group; all positions were fixed in initialization().
		g.setColor ( NAVIGATION_BACKGROUND_COLOR );
		g.fillRect ( m_nControlRegionX,
						m_nControlRegionY,
						m_nControlRegionWidth,
						m_nControlRegionHeight );

		m_captionWorld.draw(g);
		m_captionWorldX.draw(g);
		m_captionWorldY.draw(g);
		m_captionWorldZ.draw(g);
		m_sliderWorldX.draw(g);
		m_sliderWorldY.draw(g);
		m_sliderWorldZ.draw(g);

		m_captionView.draw(g);
		m_captionViewX.draw(g);
		m_captionViewY.draw(g);
		m_captionViewZ.draw(g);
		m_sliderViewX.draw(g);
		m_sliderViewY.draw(g);
		m_sliderViewZ.draw(g);

		m_captionTrackball.draw(g);
		m_trackball.draw(g);
		m_captionCoords.draw(g);
	}

	//------------------------------------------------------------------
	// Method: mouseMove
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseMove ( Event evt, int x, int y )
	{
		// Forwards the move to any active capture as a non-drag event and records the cursor for
		// the hover lookup in createView.
		if ( m_bInitialized )
		{
			mouseCaptureLogic ( x, y, false );
			m_nMouseX = x;
			m_nMouseY = y;
			m_bMouseInWindow = true;
		}
		return ( true );
	}

	//------------------------------------------------------------------
	// Method: drawJaunteControls
	// Purpose: draw the correct controls for Jaunte mode
	//------------------------------------------------------------------

	private void drawJaunteControls ( Graphics g )
	{
		// Same clear-then-draw order as the other panels.
		g.setColor ( JAUNTE_BACKGROUND_COLOR );
		g.fillRect ( m_nControlRegionX,
						m_nControlRegionY,
						m_nControlRegionWidth,
						m_nControlRegionHeight );
		m_sliderJaunte.draw(g);
		m_listboxJaunte.draw(g);
	}

	//------------------------------------------------------------------
	// Method: initialization
	// Purpose: initialize graphics and read the star data
	//------------------------------------------------------------------

	private boolean initialization()
	{
		int	i;
		int	j;
		svStar	star;
		String	s;

		//----------------------------------------------------------
		// Determine window size and initialize drawing variables
		//----------------------------------------------------------

		Dimension d = size();
		// The whole layout below derives from this size; for example, a 640 x 480 window gives a
		// control width W = (640 - 16) * 0.25 = 156 and H = 464.
		m_nWindowWidth = d.width;
		m_nWindowHeight = d.height;
		int X = FRAME_WIDTH;
		int Y = FRAME_WIDTH;
		// The control column takes a quarter of the width inside the frame, truncated to whole
		// pixels.
		int W = (int) ( (m_nWindowWidth - X*2) * X_FRACTION );
		// Full inner height: the control column runs from the top frame edge to the bottom one.
		int H = m_nWindowHeight - Y*2;
		m_nControlRegionX = X;
		m_nControlRegionY = Y;
		m_nControlRegionWidth = W;
		m_nControlRegionHeight = H;

		int captW, captH, captX, captY;

		//----------------------------------------------------------
		// Create navigation panel
		//----------------------------------------------------------

		captW = (int) ( W * 0.9 );
		captH = 18;
		captX = X + (W-captW)/2;
		captY = 35;
		m_captionWorld = new svCaption (
			captX,
			captY,
			captW,
			captH,
			"Absolute motion",
			Font.PLAIN,
			captH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		// Slider geometry is proportional: with W = 156, barW = 101, barH = 15 and gap = 5, and
		// the sliders start a quarter of W in, at barX = 47.
		int barW = (int) ( W * 0.65 );
		int barH = (int) ( barW * 0.15 );
		int gap = barH/3;
		int barX = m_nControlRegionX + (int) ( W * 0.25 );
		captX = m_nControlRegionX + (int) ( W * 0.1 );
		// Each caption/slider row shares one captY and the next row starts barH + gap lower.
		captY += captH+gap;
		m_captionWorldX = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"X",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		// Centred sliders from -10 to 10, read by run() as velocities.
		m_sliderWorldX = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		captY += barH+gap;
		m_captionWorldY = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"Y",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		m_sliderWorldY = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		captY += barH+gap;
		m_captionWorldZ = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"Z",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		m_sliderWorldZ = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		captW = (int) ( W * 0.9 );
		captH = 18;
		captX = X + (W-captW)/2;
		captY += barH+10;
		m_captionTrackball = new svCaption (
			captX,
			captY,
			captW,
			captH,
			"Orientation",
			Font.PLAIN,
			captH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		// The trackball face is a black disc on a square image with a 30-pixel strip of background
		// below it, handed to svTrackball as its picture.
		int ballW = (int) ( W * 0.8 );
		int ballH = ballW;
		// Offscreen image sized for the disc plus the 30-pixel strip; its Graphics is disposed
		// once drawing is finished.
		Image imageBall = createImage ( ballW, ballH+30 );
		Graphics g = imageBall.getGraphics();
		g.setColor ( NAVIGATION_BACKGROUND_COLOR );
		g.fillRect ( 0, 0, ballW, ballH+30 );
		g.setColor ( Color.black );
		g.fillOval ( 0, 0, ballW, ballH );
		g.dispose();
		// Centres the trackball horizontally in the control column.
		captX = m_nControlRegionX + (W-ballW)/2;
		captY += captH+2;
		m_trackball = new svTrackball (
			captX,
			captY,
			ballW,
			ballH+30,
			Color.green,
			new Color ( 0, 128, 0 ),
			imageBall,
			this );

		captW = (int) ( W * 0.9 );
		captH = 12;
		captX = X + (W-captW)/2;
		// Moves below the trackball image plus 10 pixels for the coordinate line.
		captY += ballH+30+10;
		m_captionCoords = new svCaption (
			captX,
			captY,
			captW,
			captH,
			"( )",
			Font.PLAIN,
			captH-2,
			Color.green,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		captW = (int) ( W * 0.9 );
		captH = 18;
		captX = X + (W-captW)/2;
		// 12 is the height of the coordinate caption, followed by a 20-pixel gap.
		captY += 12+20;
		m_captionView = new svCaption (
			captX,
			captY,
			captW,
			captH,
			"View motion",
			Font.PLAIN,
			captH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		captX = m_nControlRegionX + (int) ( W * 0.1 );
		captY += captH+gap;
		m_captionViewX = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"X",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		m_sliderViewX = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		captY += barH+gap;
		m_captionViewY = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"Y",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		m_sliderViewY = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		captY += barH+gap;
		m_captionViewZ = new svCaption (
			captX,
			captY,
			barH,
			barH,
			"Z",
			Font.BOLD,
			barH-2,
			NAVIGATION_CAPTION_COLOR,
			NAVIGATION_BACKGROUND_COLOR,
			this );
		m_sliderViewZ = new svSlider (
			barX,
			captY,
			barW,
			barH,
			-VIEWPOINT_MAX_VELOCITY,
			VIEWPOINT_MAX_VELOCITY,
			svSlider.TYPE_CENTERED,
			NAVIGATION_BACKGROUND_COLOR,
			this );

		//----------------------------------------------------------
		// Star region and viewpoint
		//----------------------------------------------------------

		m_nStarRegionX		= X + W;
		// Star region starts right of the control column, 5 pixels below the top frame.
		m_nStarRegionY		= Y + 5;
		// Width runs to the right frame less 5 pixels: for 640 x 480, X = 164 and width = 640 - 8
		// - 164 - 5 = 463.
		m_nStarRegionWidth	= m_nWindowWidth - X - m_nStarRegionX - 5;
		// Height is 80% of the inner height less 5, leaving the rest for the mode and info strip:
		// (480 - 16) * 0.8 - 5 = 366.2, truncated to 366.
		m_nStarRegionHeight	= (int) ( (m_nWindowHeight-2*Y) * 0.8 - 5 );

		m_bStereoMode		= false;
		// Rounds half the width up: 463 / 2 = 231, and 231 * 2 = 462 < 463, so each eye gets 232
		// pixels.
		m_nStereoWidth		= m_nStarRegionWidth / 2;
		if ( m_nStereoWidth*2 < m_nStarRegionWidth )
			m_nStereoWidth++;

		// The viewpoint begins at the full mono size; run() calls resize whenever the stereo mode
		// changes.
		m_viewpoint = new svViewpoint (m_nStarRegionWidth,
					       m_nStarRegionHeight,
					       this );

		// Stereo composition buffer, sized to the whole star region.
		m_imageStarBuffer = createImage(m_nStarRegionWidth,m_nStarRegionHeight);

		//----------------------------------------------------------
		// Configure the star size control
		//----------------------------------------------------------

		int butW = (int) ( W * 0.6 );
		// Buttons are 60% of the column wide and 30% of that tall, centred; appearance controls
		// are placed at fixed fractions of H (0.2, 0.5 and 0.6).
		int butH = (int) ( butW * 0.3 );
		int butX = X + (W-butW)/2;
		// The "Star size based on:" heading is drawn just above this y, at butY - captH - 3.
		int butY = Y + (int) ( H * 0.2 );
		captW = (int) ( W * 0.9 );
		captH = 16;
		captX = X + (W-captW)/2;
		m_captionStarSize = new svCaption (
			captX,
			butY-captH-3,
			captW,
			captH,
			"Star size based on:",
			Font.PLAIN,
			captH-2,
			APPEARANCE_CAPTION_COLOR,
			APPEARANCE_BACKGROUND_COLOR,
			this );
		// Magnitude starts switched on; the other two radio buttons start off.
		m_buttonMagnitude = new svButton (
			butX,
			butY,
			butW,
			butH,
			svButton.TYPE_RADIO | svButton.STATE_ON | svButton.STATE_DOWN,
			"Magnitude",
			this );
		butY += butH+2;
		m_buttonLuminosity = new svButton (
			butX,
			butY,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Luminosity",
			this );
		butY += butH+2;
		m_buttonDistance = new svButton (
			butX,
			butY,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Distance",
			this );

		//----------------------------------------------------------
		// Configure the zoom factor control
		//----------------------------------------------------------

		barW = (int) ( W * 0.8 );
		barH = (int) ( barW * 0.15 );
		captH = 16;
		captX = X + (W-barW)/2;
		captY = Y + (int) ( H * 0.5 );
		// Type 0 slider from -1 to 1 for the exponent of the zoom factor.
		m_sliderZoom = new svSlider (
			captX,
			captY,
			barW,
			barH,
			-1.0,
			1.0,
			0,
			APPEARANCE_BACKGROUND_COLOR,
			this );
		// Starts at 0, so the first frame uses a zoom factor of 10^0 = 1.
		m_sliderZoom.set(0.0);
		m_captionZoom = new svCaption (
			captX,
			captY-captH-1,
			barW,
			captH,
			"Zoom",
			Font.PLAIN,
			captH-2,
			APPEARANCE_CAPTION_COLOR,
			APPEARANCE_BACKGROUND_COLOR,
			this );

		//----------------------------------------------------------
		// Configure the mono/stereo controls
		//----------------------------------------------------------

		butW = (int) ( W * 0.6 );
		butH = (int) ( butW * 0.3 );
		// j is reused here as the 2-pixel gap between the Mono and Stereo buttons.
		j = 2; // Gap between buttons
		butX = X + (W-butW)/2;
		butY = Y + (int) ( H * 0.6 );
		m_buttonMono = new svButton (
			butX,
			butY,
			butW,
			butH,
			svButton.TYPE_RADIO | svButton.STATE_ON | svButton.STATE_DOWN,
			"Mono",
			this );
		m_buttonStereo = new svButton (
			butX,
			butY+butH+j,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Stereo",
			this );

		//----------------------------------------------------------
		// Configure the stereo spacing control
		//----------------------------------------------------------

		barW = (int) ( W * 0.8 );
		barH = (int) ( barW * 0.15 );
		captH = 16;
		captX = X + (W-barW)/2;
		// The separation caption starts 10 pixels below the second stereo button.
		captY = butY + 2*(butH+j) + 10;
		m_captionStereo = new svCaption (
			captX,
			captY,
			barW,
			captH,
			"Stereo Separation",
			Font.PLAIN,
			captH-2,
			APPEARANCE_CAPTION_COLOR,
			APPEARANCE_BACKGROUND_COLOR,
			this );
		m_sliderStereo = new svSlider (
			captX,
			captY+captH+1,
			barW,
			barH,
			0.0,
			1.33,
			0,
			APPEARANCE_BACKGROUND_COLOR,
			this );
		// Starting separation; each eye is offset by 0.335 along the view X axis.
		m_sliderStereo.set(0.67);

		//----------------------------------------------------------
		// Create mode-selection buttons
		//----------------------------------------------------------

		m_nModeRegionX = m_nStarRegionX;
		// Mode strip starts one pixel below the star region and spans half its width.
		m_nModeRegionY = m_nStarRegionY + m_nStarRegionHeight + 1;
		m_nModeRegionWidth = m_nStarRegionWidth/2;
		// Height runs down to the inner edge of the bottom frame, less one pixel.
		m_nModeRegionHeight = m_nWindowHeight-Y - m_nModeRegionY - 1;

		// Two button columns share the width left after three margins, and two rows share the
		// height left after five margins.
		j = m_nModeRegionWidth - 3*MODE_BUTTON_MARGIN;
		butW = j/2;
		j = m_nModeRegionHeight - 5*MODE_BUTTON_MARGIN;
		butH = j/2;

		int butX0 = m_nModeRegionX + MODE_BUTTON_MARGIN;
		// The top row starts two margins down; the left column starts one margin in.
		int butY0 = m_nModeRegionY + 2*MODE_BUTTON_MARGIN;

		// Grid layout: Navigate top-left, Style bottom-left, Jaunte top-right, Look at
		// bottom-right; only Navigate starts on.
		m_buttonNavigation = new svButton (
			butX0,
			butY0,
			butW,
			butH,
			svButton.TYPE_RADIO | svButton.STATE_ON | svButton.STATE_DOWN,
			"Navigate",
			this );
		m_buttonAppearance = new svButton (
			butX0,
			butY0+butH+MODE_BUTTON_MARGIN,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Style",
			this );
		m_buttonJaunte = new svButton (
			butX0+butW+MODE_BUTTON_MARGIN,
			butY0,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Jaunte",
			this );
		m_buttonFace = new svButton (
			butX0+butW+MODE_BUTTON_MARGIN,
			butY0+butH+MODE_BUTTON_MARGIN,
			butW,
			butH,
			svButton.TYPE_RADIO,
			"Look at",
			this );
		// Matches the Navigate button, which is the one created in the on state.
		m_nControlMode = MODE_NAVIGATION;

		//----------------------------------------------------------
		// Initialization for star-description region
		//----------------------------------------------------------

		m_nStarInfoRegionX = m_nModeRegionX + m_nModeRegionWidth;
		// Info area sits right of the mode strip and runs to the inner right frame edge, at the
		// same height as the mode strip.
		m_nStarInfoRegionY = m_nModeRegionY;
		m_nStarInfoRegionWidth = m_nWindowWidth - X - m_nStarInfoRegionX;
		m_nStarInfoRegionHeight = m_nModeRegionHeight;
		// Offscreen image that run() clears and redraws each frame before copying it to the
		// screen.
		m_imageStarInfo = createImage(m_nStarInfoRegionWidth,
					      m_nStarInfoRegionHeight);
		m_fontStarInfo	= new Font ( "Courier", Font.PLAIN, 12 );

		//----------------------------------------------------------
		// Extract star data from applet parameters
		//----------------------------------------------------------

		String sDescription = null;
		Font fontInit       = null;

		// Find out how many stars there are

		s = getParameter("stars");
		// A missing "stars" parameter aborts initialization and leaves one error line for paint().
		if ( s == null )
		{
			m_stringError1 = new String ("'stars' parameter missing");
			return ( false );
		}
		// A non-numeric value is treated as 0, so it falls into the same "invalid" error as zero
		// or a negative count.
		try { m_nTotalStars = Integer.parseInt ( s ); } catch ( NumberFormatException e ) { m_nTotalStars = 0; }
		if ( m_nTotalStars < 1 )
		{
			m_stringError1 = new String ("Invalid value for 'stars' param.");
			return ( false );
		}
		// Both arrays are sized to the total; m_starVisible holds a subset of them at most.
		m_starTotal     = new svStar [m_nTotalStars];
		m_starVisible   = new svStar [m_nTotalStars];

		// For each star, create an svStar object

		j = 0; // Number of stars added to sort chain
		// Each star reads its own parameter, "star1" to "starN"; any missing one aborts.
		for ( i = 0; i < m_nTotalStars; i++ )
		{
			// Create the id string

			s = new String ("star" + (i+1) );
			String id = s;

			// Get the corresponding applet parameter

			s = getParameter(id);
			if ( s == null )
			{
				m_stringError1 = new String ( id + " parameter missing" );
				return ( false );
			}
			// Kept so the raw parameter text can be shown as the second error line.
			String sBuff = s;	// For error-handler

			// Create the new star object

			star = null;
			// The svStar constructor parses the text; any exception aborts with the parameter
			// name, its text and the exception message as three error lines.
			try
			{
				star = new svStar ( sBuff, i );
			}
			catch ( Exception e )
			{
				m_stringError1 = id;
				m_stringError2 = sBuff;
				m_stringError3 = e.getMessage();
				return ( false );
			}
			m_starTotal[i] = star;

			// Add this star to the sort list.

			if ( star.m_nStatus != star.SECONDARY )
			{
				// j counts non-secondary stars inserted so far; the first of them becomes the list
				// head.
				if ( j == 0 )
					m_starSortChain = star;
				else
				{
					// A key greater than the head's is placed further down the list; otherwise the
					// star becomes the new head, so equal keys go before existing ones.
					if ( star.m_sSortKey.compareTo (
							m_starSortChain.m_sSortKey ) > 0 )
					{
						svStar starList = m_starSortChain;
// Walks until the next node's key is not smaller than the new one and inserts there, or appends at
// the tail: inserting C into B → D stops at B and links B → C → D.
loop:						while (true)
						{
							if ( starList.m_starNext == null )
							{
								starList.m_starNext = star;
								break loop;
							}
							// Strictly greater keeps walking, so a new star goes before any
							// existing star with an equal key.
							if ( star.m_sSortKey.compareTo (
									starList.m_starNext.m_sSortKey ) > 0 )
							{
								starList = starList.m_starNext;
								continue loop;
							}
							// Splice: the new node takes the old successor before the predecessor
							// points to it, so no node is lost.
							star.m_starNext = starList.m_starNext;
							starList.m_starNext = star;
							break loop;
						}
					}
					else
					{
						// New smallest key: the old head is linked after it.
						star.m_starNext = m_starSortChain;
						m_starSortChain = star;
					}
				}
				// Only non-secondary stars are counted, so j ends as the list length and the label
				// count.
				j++; }
			else
			{
				// Secondary star: attach it to the preceding star

				if ( i > 0 )
				{
					// A secondary star is linked to the star just before it in parameter order,
					// and a single star with a companion becomes PRIMARY. A secondary at index 0
					// has no predecessor and is neither linked nor listed.
					svStar starPrev = m_starTotal[i-1];
					starPrev.m_starSecondary = star;
					if ( starPrev.m_nStatus == starPrev.UNARY )
						starPrev.m_nStatus  = starPrev.PRIMARY;
				}
			}
		}
		// The first parameter is the orientation reference, whatever its status.
		m_starSun = m_starTotal[0];

		// Create the sorted list of remarks

		m_sSortedStar = new String [j];
		star = m_starSortChain;
		for ( i = 0; i < j; i++ )
		{
			// Label priority: remarks first, then the Gliese code, then a one-based index.
			if ( star.m_sRemarks != null )
				m_sSortedStar[i] = star.m_sRemarks;
			else if ( star.m_sGlieseCode != null )
				m_sSortedStar[i] = star.m_sGlieseCode;
			else
			{
				// Fallback label, using the one-based parameter index: the star at index 4 becomes
				// "Star #5".
				s = new String("Star #" + (star.m_ndxStar+1) );
				m_sSortedStar[i] = s;
			}
			star = star.m_starNext;
		}

		//----------------------------------------------------------
		// Create the jaunte panel
		//----------------------------------------------------------

		int margin = 5;
		// The list takes 80% of the column less three 5-pixel margins, and the slider takes the
		// rest: with W = 156, the list is 112 wide at x = 13 and the slider is 29 wide at x = 130.
		barX	 = m_nControlRegionX + margin;
		int barY = m_nControlRegionY + margin;
		// (156 - 15) * 0.8 = 112.8, truncated to 112.
		barW     = (int) ( (W - 3*margin) * 0.8 );
		barH     = H - 2*margin;

		m_listboxJaunte = new svListbox (
			barX,
			barY,
			barW,
			barH,
			m_sSortedStar,
			this );

		barX	+= barW + margin;
		barY	 = m_nControlRegionY + margin;
		// Remaining width after the list and three margins: 156 - (112 + 15) = 29.
		barW	 = W - (barW + 3*margin);
		barH     = H - 2*margin;
		// Vertical 0 to 1 slider; mouseCaptureLogic forwards its value to the list position while
		// it is dragged.
		m_sliderJaunte = new svSlider (
			barX,
			barY,
			barW,
			barH,
			0.0,
			1.0,
			svSlider.TYPE_VERTICAL,
			JAUNTE_BACKGROUND_COLOR,
			this );

		//----------------------------------------------------------
		// Create the look-at panel
		//----------------------------------------------------------

		margin = 5;
		// The look-at panel repeats the jaunte geometry exactly, over the same label array.
		barX   = m_nControlRegionX + margin;
		barY   = m_nControlRegionY + margin;
		barW   = (int) ( (W - 3*margin) * 0.8 );
		barH   = H - 2*margin;

		m_listboxLookAt = new svListbox (
			barX,
			barY,
			barW,
			barH,
			m_sSortedStar,
			this );

		barX  += barW + margin;
		barY   = m_nControlRegionY + margin;
		barW   = W - (barW + 3*margin);
		barH   = H - 2*margin;
		m_sliderLookAt = new svSlider (
			barX,
			barY,
			barW,
			barH,
			0.0,
			1.0,
			svSlider.TYPE_VERTICAL,
			LOOKAT_BACKGROUND_COLOR,
			this );

		//----------------------------------------------------------
		// Draw the screen controls
		//----------------------------------------------------------

		m_bInitialized = true;
		// Requested only after the flag is set, so paint() draws the controls instead of the error
		// screen.
		repaint();

		return true;
	}

	//------------------------------------------------------------------
	// Method: mouseDown
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseDown ( Event evt, int x, int y )
	{
		int j;

		if ( !m_bInitialized )
			return ( true );

		// Recorded before any branch, so the next frame's hover lookup uses the click point.
		m_nMouseX = x;
		m_nMouseY = y;
		m_bMouseInWindow = true;

		// If the click was in the star region, set the star-click
		// flag; the animation thread then moves the viewpoint to
		// the star closest to the cursor.

		if (    (x >= m_nStarRegionX )
		     && (x < m_nStarRegionX + m_nStarRegionWidth )
		     && (y >= m_nStarRegionY )
		     && (y < m_nStarRegionY + m_nStarRegionHeight ) )
		{
			// Only sets a flag; run() performs the jump using m_starClosest from the frame already
			// drawn, so a click with no star under the cursor does nothing.
			m_bStarClick = true;
			return ( true );
		}

		// Handle mode-button clicks

		svButton buttonChanged = null;
		// Mode-strip clicks are handled here and never reach the panel controls below.
		if (    ( x >= m_nModeRegionX )
		     && ( x < m_nModeRegionX + m_nModeRegionWidth )
		     && ( y >= m_nModeRegionY )
		     && ( y < m_nModeRegionY + m_nModeRegionHeight ) )
		{
			// j keeps the mode being left, or -1 if no mode changed, so only one button is
			// released below.
			j = -1;
			Graphics g = getGraphics();
			// Clicking the button of the active mode changes nothing, because each test also
			// requires a different mode.
			if (    ( m_buttonNavigation.contains ( x, y ) )
			     && ( m_nControlMode != MODE_NAVIGATION ) )
			{
				m_buttonNavigation.setState (
					m_buttonNavigation.getState() | svButton.STATE_ON );
				m_buttonNavigation.draw();
				j = m_nControlMode;
				m_nControlMode = MODE_NAVIGATION;
				drawNavigationControls ( g );
			}
			if (    ( m_buttonAppearance.contains ( x, y ) )
			     && ( m_nControlMode != MODE_APPEARANCE ) )
			{
				m_buttonAppearance.setState (
					m_buttonAppearance.getState() | svButton.STATE_ON );
				m_buttonAppearance.draw();
				j = m_nControlMode;
				m_nControlMode = MODE_APPEARANCE;
				drawAppearanceControls ( g );
			}
			if (    ( m_buttonJaunte.contains ( x, y ) )
			     && ( m_nControlMode != MODE_JAUNTE ) )
			{
				m_buttonJaunte.setState (
					m_buttonJaunte.getState() | svButton.STATE_ON );
				m_buttonJaunte.draw();
				j = m_nControlMode;
				m_nControlMode = MODE_JAUNTE;
				drawJaunteControls ( g );
			}
			if (    ( m_buttonFace.contains ( x, y ) )
			     && ( m_nControlMode != MODE_FACE ) )
			{
				m_buttonFace.setState (
					m_buttonFace.getState() | svButton.STATE_ON );
				m_buttonFace.draw();
				j = m_nControlMode;
				m_nControlMode = MODE_FACE;
				drawFaceControls ( g );
			}
			g.dispose();

			// Release the button of the previous mode

			switch ( j )
			{
			// Turns off the previous mode's button; with j = -1 the default branch leaves every
			// button as it is.
			case MODE_NAVIGATION:
				m_buttonNavigation.setState (
					m_buttonNavigation.getState() & ~svButton.STATE_ON );
				m_buttonNavigation.draw();
				break;
			case MODE_APPEARANCE:
				m_buttonAppearance.setState (
					m_buttonAppearance.getState() & ~svButton.STATE_ON );
				m_buttonAppearance.draw();
				break;
			case MODE_JAUNTE:
				m_buttonJaunte.setState (
					m_buttonJaunte.getState() & ~svButton.STATE_ON );
				m_buttonJaunte.draw();
				break;
			case MODE_FACE:
				m_buttonFace.setState (
					m_buttonFace.getState() & ~svButton.STATE_ON );
				m_buttonFace.draw();
				break;
			default:;
			}
			return ( true );
		}
		// Panel controls are tested in a fixed order, and the first control that claims the point
		// ends the search.
		switch ( m_nControlMode )
		{
		case MODE_NAVIGATION:
			// captured() decides whether the press lands on the slider; if it does, the slider
			// receives later moves through mouseCaptureLogic.
			if ( m_sliderWorldX.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderWorldX;
				break;
			}
			if ( m_sliderWorldY.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderWorldY;
				break;
			}
			if ( m_sliderWorldZ.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderWorldZ;
				break;
			}
			if ( m_sliderViewX.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderViewX;
				break;
			}
			if ( m_sliderViewY.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderViewY;
				break;
			}
			if ( m_sliderViewZ.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderViewZ;
				break;
			}
			// The trackball is tested last, after all six sliders.
			if ( m_trackball.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_TRACKBALL;
				m_trackballCapture = m_trackball;
				break;
			}
			break;

		case MODE_APPEARANCE:
			// Updates both radio buttons on screen at once, but the viewplane resize waits for
			// run() to see m_bStereoSwitch.
			if ( m_buttonStereo.contains (x,y) )
			{
				m_buttonStereo.setState ( m_buttonStereo.getState() | svButton.STATE_ON );
				m_buttonStereo.draw();
				m_buttonMono.setState ( m_buttonMono.getState() & ~svButton.STATE_ON );
				m_buttonMono.draw();
				// Read by run() on its next frame, which compares it with m_bStereoMode.
				m_bStereoSwitch = true;
				break;
			}
			if ( m_buttonMono.contains (x,y) )
			{
				m_buttonMono.setState ( m_buttonMono.getState() | svButton.STATE_ON );
				m_buttonMono.draw();
				m_buttonStereo.setState ( m_buttonStereo.getState() & ~svButton.STATE_ON );
				m_buttonStereo.draw();
				m_bStereoSwitch = false;
				break;
			}
			if ( m_sliderZoom.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderZoom;
				break;
			}
			if ( m_sliderStereo.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderStereo;
				break;
			}
			// Each size button turns itself on and the other two off, then stores its basis code
			// in the viewpoint.
			if ( m_buttonMagnitude.contains (x,y) )
			{
				m_buttonMagnitude.setState ( m_buttonMagnitude.getState() | svButton.STATE_ON );
				m_buttonMagnitude.draw();
				m_buttonLuminosity.setState ( m_buttonLuminosity.getState() & ~svButton.STATE_ON );
				m_buttonLuminosity.draw();
				m_buttonDistance.setState ( m_buttonDistance.getState() & ~svButton.STATE_ON );
				m_buttonDistance.draw();
				// 0 = Magnitude, 1 = Luminosity, 2 = Distance, matching the button order.
				m_viewpoint.m_nDiameterBasis = 0;
				break;
			}
			if ( m_buttonLuminosity.contains (x,y) )
			{
				m_buttonMagnitude.setState ( m_buttonMagnitude.getState() & ~svButton.STATE_ON );
				m_buttonMagnitude.draw();
				m_buttonLuminosity.setState ( m_buttonLuminosity.getState() | svButton.STATE_ON );
				m_buttonLuminosity.draw();
				m_buttonDistance.setState ( m_buttonDistance.getState() & ~svButton.STATE_ON );
				m_buttonDistance.draw();
				m_viewpoint.m_nDiameterBasis = 1;
				break;
			}
			if ( m_buttonDistance.contains (x,y) )
			{
				m_buttonMagnitude.setState ( m_buttonMagnitude.getState() & ~svButton.STATE_ON );
				m_buttonMagnitude.draw();
				m_buttonLuminosity.setState ( m_buttonLuminosity.getState() & ~svButton.STATE_ON );
				m_buttonLuminosity.draw();
				m_buttonDistance.setState ( m_buttonDistance.getState() | svButton.STATE_ON );
				m_buttonDistance.draw();
				m_viewpoint.m_nDiameterBasis = 2;
			}
			break;

		case MODE_JAUNTE:
			if ( m_sliderJaunte.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderJaunte;
				break;
			}
			// A non-negative result is the index of the picked item; run() reads the selection
			// again through itemSelected() when it handles the flag.
			j = m_listboxJaunte.itemSelected(x,y);
			if ( j >= 0 )
				m_bJaunteSwitch = true;
			break;

		case MODE_FACE:
			if ( m_sliderLookAt.captured(x,y) )
			{
				m_nMouseCapture = MOUSE_IN_SLIDER;
				m_sliderCapture = m_sliderLookAt;
				break;
			}
			// Index k in the list is the k-th node of m_starSortChain, so k links are followed
			// from the head.
			j = m_listboxLookAt.itemSelected(x,y);
			if ( j >= 0 )
			{
				// Walks j links: j = 2 steps from the head to its second successor.
				svStar star = m_starSortChain;
				while ( j > 0 )
				{
					j--;
					star = star.m_starNext;
				}
				synchronized ( this ) // not while createView has moved the viewpoint to an eye
				{
					m_trackball.lookAt ( m_viewpoint, star );
				}
			}
			break;
		}
		return ( true );
	}

	//------------------------------------------------------------------
	// Method: mouseEnter
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseEnter ( Event evt, int x, int y )
	{
		// Only records the position; nothing is forwarded to a capture here.
		if ( m_bInitialized )
		{
			m_nMouseX = x;
			m_nMouseY = y;
			m_bMouseInWindow = true;
		}
		return true;
	}

	//------------------------------------------------------------------
	// Method: mouseDrag
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseDrag ( Event evt, int x, int y )
	{
		// The only handler that passes true, so captured controls see a drag only from this event.
		if ( m_bInitialized )
		{
			mouseCaptureLogic ( x, y, true );
			m_nMouseX = x;
			m_nMouseY = y;
			m_bMouseInWindow = true;
		}
		return ( true );
	}

	//------------------------------------------------------------------
	// Method: binSort
	// Purpose: sort stars by distance, front to back
	//------------------------------------------------------------------

	private void binSort ( int nPos1, int nPos2, double zMin, double zMax,
			       boolean bComputeRange )
	{
		// Sorts m_starVisible[nPos1..nPos2] inclusive into ascending m_dZtrans by splitting at the
		// midpoint of a depth range, not at an element. Example: depths 5,1,9,3 with range 1..9
		// split at 5 into 5,1,3 | 9; the left part splits at 3 into 3,1 | 5, and the final pair
		// swap gives 1,3,5,9.
		double	zCutoff;
		svStar	star;

		// If only two stars, use a simpler method

		if ( nPos2 - nPos1 == 1 )
		{
			// Two elements: a single compare and swap, with no range work.
			if ( m_starVisible[nPos1].m_dZtrans
			     > m_starVisible[nPos2].m_dZtrans )
			{
				// Swap them
				star = m_starVisible[nPos1];
				m_starVisible[nPos1] = m_starVisible[nPos2];
				m_starVisible[nPos2] = star;
			}
			return;
		}

		// Get range of depths for this subset of stars

		int i;
		int j;

		// When set, the range is recomputed from the actual elements instead of the bounds passed
		// in.
		if ( bComputeRange )
		{
			j = nPos1 + 1;
			zMax = m_starVisible[nPos1].m_dZtrans;
			zMin = zMax;
			while ( j <= nPos2 )
			{
				zMax = Math.max ( zMax, m_starVisible[j].m_dZtrans );
				zMin = Math.min ( zMin, m_starVisible[j].m_dZtrans );
				j++; }
		}

		// Set midpoint; if range is too close together, return

		zCutoff = (zMax+zMin)/2;
		// When half the depth range is under 0.001, the stars are treated as equally deep and left
		// in their current order; this also ends the recursion.
		if ( zCutoff-zMin < 0.001 )
			return;

		// Sort all stars into bins

		i = nPos1;
		// Two-index partition: i skips stars at or before the cutoff, j skips stars beyond it, and
		// each mismatched pair is swapped; the loop ends with i == j.
		j = nPos2;
loop:	while ( i < j )
	{
		// Both inner loops also check i < j, so the indices never cross.
		while ( ( i < j ) && ( m_starVisible[i].m_dZtrans <= zCutoff ) )
			i++;

		// Strictly greater than the cutoff belongs to the far bin, so a star exactly at the cutoff
		// stays in the near bin.
		while ( ( i < j ) && ( m_starVisible[j].m_dZtrans > zCutoff ) )
			j--;

		// Swaps a far star found by i with a near star found by j.
		if ( i < j )
		{
			// Swap transposed star list items

			star = m_starVisible[i];
			m_starVisible[i] = m_starVisible[j];
			m_starVisible[j] = star;
		}
	}
		// Check for all stars in the same bin.

		if (    ( ( i == nPos2 ) && ( m_starVisible[i].m_dZtrans <= zCutoff ) )
		     || ( ( j == nPos1 ) && ( m_starVisible[j].m_dZtrans >  zCutoff ) ) )
		{
			// If every star fell into one bin, the bounds passed in were loose, so the same span
			// is retried with its measured range.
			binSort ( nPos1, nPos2, zMin, zMax, true );
			return;
		}
		// Since i == j, exactly one of these applies: a near star at the meeting point moves the
		// far bin's start past it, and a far star moves the near bin's end before it.
		if ( m_starVisible[j].m_dZtrans <= zCutoff )
			j++;
		if ( m_starVisible[i].m_dZtrans > zCutoff )
			i--;

		// Recursively sort the left bin and the right bin

		if ( i > nPos1 )
			binSort ( nPos1, i, zMin, zCutoff, false );
		// Bins of one element are already sorted, so they are not recursed into.
		if ( j < nPos2 )
			binSort ( j, nPos2, zMin, zCutoff, false );
	}

	//------------------------------------------------------------------
	// Method: mouseUp
	// Purpose: handle this event from the base class
	//------------------------------------------------------------------

	public boolean mouseUp ( Event evt, int x, int y )
	{
		if ( m_bInitialized )
		{
			mouseCaptureLogic ( x, y, false );
			m_nMouseX = x;
			m_nMouseY = y;
			m_bMouseInWindow = true;
		}
		return ( true );
	}

	//------------------------------------------------------------------
	// Method: createView
	// Purpose: create an offscreen image that shows the star field
	//------------------------------------------------------------------

	private synchronized svStar createView ( double dOffset, int xIn, int yIn )
	{
		// Make sure the star field is transformed from the
		// correct 'eye' (left, right, or center).

		double x = m_viewpoint.m_dX;
		// The viewpoint is saved here and restored at the end, because the eye offset must only
		// apply while this view is drawn.
		double y = m_viewpoint.m_dY;
		double z = m_viewpoint.m_dZ;

		// Shifts the eye along the viewpoint's own X axis by dOffset: -s/2 for the left eye, +s/2
		// for the right, and 0 in mono.
		m_viewpoint.m_dX += m_viewpoint.m_dXx * dOffset;
		m_viewpoint.m_dY += m_viewpoint.m_dXy * dOffset;
		m_viewpoint.m_dZ += m_viewpoint.m_dXz * dOffset;

		// Transform the stars, extracting those that lie within
		// the truncated "viewing frustum"

		m_nVisibleStars = 0;
		// Running depth bounds of the visible stars, handed to binSort as its starting range.
		double zMin = Double.MAX_VALUE;
		double zMax = Double.MIN_VALUE;
		// Rebuilds the visible list from scratch on each call.
		for ( int i = 0; i < m_nTotalStars; i++ )
		{
			svStar star = m_starTotal[i];
			// transform() projects the star for this viewpoint and reports whether it is inside
			// the view.
			if ( star.transform ( m_viewpoint ) )
			{
				m_starVisible[m_nVisibleStars] = star;
				m_nVisibleStars++;
				zMin = Math.min ( zMin, star.m_dZtrans );
				zMax = Math.max ( zMax, star.m_dZtrans );
			}
		}

		// Sort stars by depth

		if ( m_nVisibleStars > 1 )
			binSort ( 0, m_nVisibleStars-1, zMin, zMax, false );

		// Draw visible stars to viewplane, farthest first

		Graphics g = m_viewpoint.m_imageViewplane.getGraphics();
		// Clears the viewplane image so no star from the previous frame remains.
		g.setColor ( Color.black );
		g.fillRect (
			0,
			0,
			m_viewpoint.m_nViewplaneWidth,
			m_viewpoint.m_nViewplaneHeight );

		// After the ascending sort the farthest star is last, so drawing from the end lets nearer
		// stars paint over farther ones.
		for ( int i = m_nVisibleStars-1; i >= 0; i-- )
			m_starVisible[i].draw ( g );

		// Draw name of the closest star if the mouse cursor is
		// in the star-region and there is no capture in effect.

		svStar starClosest = null;

		// The hover name is only drawn while the cursor is over this view's screen rectangle and
		// no control holds the mouse.
		if ( (    ( m_bMouseInWindow                    )
				  && ( m_nMouseCapture == MOUSE_NOT_CAPTURED )
				  && ( m_nMouseX >= xIn                      )
				  && ( m_nMouseX <  xIn + m_viewpoint.m_nViewplaneWidth  )
				  && ( m_nMouseY >= yIn                      )
				  && ( m_nMouseY <  yIn + m_viewpoint.m_nViewplaneHeight ) ) )
		{
			// Converts to viewplane-local pixels: in stereo the right eye passes xIn = region X +
			// m_nStereoWidth.
			int xCur = m_nMouseX - xIn;
			int yCur = m_nMouseY - yIn;
			double mindist = Double.MAX_VALUE;

			// Only non-secondary stars can be picked; a companion is reported through its
			// primary's m_starSecondary chain.
			for ( int i = m_nVisibleStars-1; i >= 0; i-- )
			{
				svStar star = m_starVisible[i];
				if ( star.m_nStatus != star.SECONDARY )
				{
					double dist = star.pixelDistance ( xCur, yCur );
					// The smallest pixel distance wins; on an exact tie the brighter star is
					// taken.
					if ( dist < mindist)
					{
						mindist  = dist;
						starClosest = star;
					}
					else if ( dist == mindist )
					{
						// starClosest cannot be null here, because an equal distance means a
						// previous star already set mindist.
						if ( star.m_dLuminosity > starClosest.m_dLuminosity )
						{
							starClosest = star;
						}
					}
				}
			}
			// Nothing is drawn when no eligible star is visible; the null result then reaches
			// run() unchanged.
			if ( starClosest != null )
				starClosest.drawName ( g );
		}

		g.dispose();
		// Restores the un-offset position so the eye shift does not build up across frames or
		// eyes.
		m_viewpoint.m_dX = x;
		m_viewpoint.m_dY = y;
		m_viewpoint.m_dZ = z;
		// Null when the cursor is elsewhere, a capture is active or no eligible star is visible.
		return ( starClosest );
	}

	//------------------------------------------------------------------
	// Method: run
	// Purpose: animate the display
	//------------------------------------------------------------------

	public void run()
	{
		int		i;
		int		j;
		String	s;
		double	dOffset;
		double	dChange;
		Graphics	g;

		// Establish data for first instance

		if ( !m_bInitialized )
		{
			// On failure, repaint() lets paint() show the error lines and stop() halts this
			// thread.
			if ( !initialization() )
			{
				repaint();
				stop();
			}
		}
		// Frame time is measured between successive loop passes, so motion speed does not depend
		// on the frame rate.
		long timePrev = System.currentTimeMillis();
		// Forces the first frame to fill the coordinate caption even if nothing has moved yet.
		boolean bForceRefresh = true;

		// Process each instance

		while (true)
		{
			// Adjust time conversion

			long timeValue = System.currentTimeMillis();
			// Elapsed seconds: 50 ms gives 0.05, so a world slider at 10 moves the viewpoint 0.5
			// units in that frame.
			double dTimeChange = (timeValue-timePrev) / 1000.0;
			timePrev = timeValue;
			boolean bChanged = false;
			// bChanged gathers every position change this frame; it only decides whether the
			// coordinate caption is rebuilt.
			if ( bForceRefresh )
			{
				bForceRefresh = false;
				bChanged      = true;
			}

			// Update viewpoint's X+Y+Z position

			dChange = m_sliderWorldX.value();
			// A slider at exactly zero leaves that axis untouched and does not count as a change.
			if ( dChange != 0 )
			{
				m_viewpoint.m_dX += dTimeChange * dChange;
				bChanged = true;
			}
			dChange = m_sliderWorldY.value();
			if ( dChange != 0 )
			{
				m_viewpoint.m_dY += dTimeChange * dChange;
				bChanged = true;
			}
			dChange = m_sliderWorldZ.value();
			if ( dChange != 0 )
			{
				m_viewpoint.m_dZ += dTimeChange * dChange;
				bChanged = true;
			}

			// Update viewpoint's U+V+W position

			dChange   = m_sliderViewX.value();
			if ( dChange != 0 )
			{
				// View-relative motion adds the slider speed times the viewpoint's axis vector, so
				// with (m_dXx, m_dXy, m_dXz) = (1, 0, 0) it moves along world X only.
				m_viewpoint.m_dX += dTimeChange * dChange * m_viewpoint.m_dXx;
				m_viewpoint.m_dY += dTimeChange * dChange * m_viewpoint.m_dXy;
				m_viewpoint.m_dZ += dTimeChange * dChange * m_viewpoint.m_dXz;
				bChanged = true;
			}
			dChange   = m_sliderViewY.value();
			if ( dChange != 0 )
			{
				m_viewpoint.m_dX += dTimeChange * dChange * m_viewpoint.m_dYx;
				m_viewpoint.m_dY += dTimeChange * dChange * m_viewpoint.m_dYy;
				m_viewpoint.m_dZ += dTimeChange * dChange * m_viewpoint.m_dYz;
				bChanged = true;
			}
			dChange   = m_sliderViewZ.value();
			if ( dChange != 0 )
			{
				m_viewpoint.m_dX += dTimeChange * dChange * m_viewpoint.m_dZx;
				m_viewpoint.m_dY += dTimeChange * dChange * m_viewpoint.m_dZy;
				m_viewpoint.m_dZ += dTimeChange * dChange * m_viewpoint.m_dZz;
				bChanged = true;
			}

			// Check for 'jaunte'

			if ( m_bJaunteSwitch )
			{
				// The flag is cleared first, so a later pick made during this frame is handled on
				// the next one.
				bChanged = true;
				m_bJaunteSwitch = false;
				// Reads the current selection again; a negative value means nothing is selected,
				// and the viewpoint stays where it is.
				j = m_listboxJaunte.itemSelected();
				if ( j >= 0 )
				{
					svStar star = m_starSortChain;
					while ( j > 0 )
					{
						j--;
						star = star.m_starNext;
					}
					// Jumps to the star's own position, then turns the view toward m_starSun.
					m_viewpoint.m_dX = star.m_dX;
					m_viewpoint.m_dY = star.m_dY;
					m_viewpoint.m_dZ = star.m_dZ;
					// This call is not inside the applet lock that mouseDown() takes around
					// lookAt, but it runs on this thread outside createView.
					m_trackball.lookAt ( m_viewpoint, m_starSun );
				}
			}

			// Check for a click on a star; move there and, if in
			// the Navigate panel, redraw the trackball.

			if ( m_bStarClick )
			{
				m_bStarClick = false;
				// m_starClosest comes from the previous frame, so a click where no star was named
				// is ignored.
				if ( m_starClosest != null )
				{
					bChanged = true;
					m_viewpoint.m_dX = m_starClosest.m_dX;
					m_viewpoint.m_dY = m_starClosest.m_dY;
					m_viewpoint.m_dZ = m_starClosest.m_dZ;
					m_trackball.lookAt ( m_viewpoint, m_starSun );
					if ( m_nControlMode == MODE_NAVIGATION )
						m_trackball.draw();
				}
			}

			// Update coordinate label; if in Navigate panel, redraw it

			if ( bChanged)
			{
				// Coordinates are truncated to two decimals by formatDouble, not rounded.
				s = new String ( "( " + formatDouble ( m_viewpoint.m_dX, 2 )
						 + ", " + formatDouble ( m_viewpoint.m_dY, 2 )
						 + ", " + formatDouble ( m_viewpoint.m_dZ, 2 ) + " )" );
				m_captionCoords.setString ( s );
				if ( m_nControlMode == MODE_NAVIGATION )
				{
					g = getGraphics();
					m_captionCoords.draw ( g );
					g.dispose();
				}
			}

			// Set orientation and zoom factor

			m_trackball.accessMatrix ( m_viewpoint, 0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0 );
			// Maps the zoom slider from -1..1 to a factor of 0.1..10.
			m_viewpoint.setFratio ( Math.pow ( 10, m_sliderZoom.value() ) );

			// Set mono/stereo mode

			if ( m_bStereoSwitch ^ m_bStereoMode )
			{
				// XOR is true only when the requested mode differs from the applied one; the
				// viewplane then switches between the half width and the full width.
				m_bStereoMode = m_bStereoSwitch;
				if ( m_bStereoMode )
					m_viewpoint.resize (
						m_nStereoWidth,
						m_nStarRegionHeight,
						this );
				else
					m_viewpoint.resize (
						m_nStarRegionWidth,
						m_nStarRegionHeight,
						this );
			}

			// Draw the left 'eye' and the right 'eye' if stereo

			svStar starClosest = null;

			if ( m_bStereoMode )
			{
				// In stereo both eyes are composed in m_imageStarBuffer and copied to the screen
				// in one call.
				g = m_imageStarBuffer.getGraphics();
				dOffset = m_sliderStereo.value();

				// Left eye: shifted by minus half the separation and drawn at the left edge of the
				// region.
				starClosest = createView (
					-dOffset/2,
					m_nStarRegionX,
					m_nStarRegionY );
				g.drawImage ( m_viewpoint.m_imageViewplane, 0, 0, null );

				// Right eye: plus half the separation and drawn m_nStereoWidth to the right; the
				// hover test uses that screen offset.
				svStar star = createView (
					dOffset/2,
					m_nStarRegionX + m_nStereoWidth,
					m_nStarRegionY );
				// The left-eye result is preferred; the right eye supplies it only when the left
				// eye found nothing.
				if ( starClosest == null )
					starClosest = star;

				g.drawImage ( m_viewpoint.m_imageViewplane,
					      m_nStereoWidth, 0, null );
				// Draws a one-pixel divider between the two eye views.
				g.setColor ( FRAME_COLOR_LEFT );
				g.drawLine ( m_nStereoWidth, 0, m_nStereoWidth, m_nStarRegionHeight );
				g.dispose();

				// This screen Graphics is kept in g and reused below to copy the info image before
				// it is disposed.
				g = getGraphics();
				g.drawImage ( m_imageStarBuffer, m_nStarRegionX, m_nStarRegionY, null );
			}
			else
			{
				starClosest = createView (
					0.0,
					m_nStarRegionX,
					m_nStarRegionY );
				g = getGraphics();
				g.drawImage ( m_viewpoint.m_imageViewplane, m_nStarRegionX, m_nStarRegionY, null );
			}
			// Published for run()'s own star-click handling on the next pass.
			m_starClosest = starClosest;

			// Display any star information

			Graphics gScreen = g;
			// The info image is cleared every frame, so it stays blank while no star is under the
			// cursor.
			g = m_imageStarInfo.getGraphics();
			g.setColor(STARINFO_BACKGROUND_COLOR);
			g.fillRect(0,0,m_nStarInfoRegionWidth,m_nStarInfoRegionHeight);
			svStar star = null;
			Font f;
			FontMetrics fm;
			svStar starBuff;
			f = null;

			if (starClosest != null) {
				g.setFont     ( m_fontStarInfo );
				g.setColor ( STARINFO_TEXT_COLOR );
				fm = g.getFontMetrics();
				// First text line: ascent plus leading plus 10 pixels down, and 15 pixels in from
				// the left.
				i = fm.getAscent() + fm.getLeading() + 10;
				j = 15;
				StringBuffer sb = new StringBuffer(32);
				starBuff = starClosest;
				// Names of the star and its chain of companions, joined by ", ", with "?" for a
				// star that has neither remarks nor a Gliese code.
				while (true) {
					if ( starBuff.m_sRemarks   != null )
						sb.append ( starBuff.m_sRemarks );
					else if ( starBuff.m_sGlieseCode != null )
						sb.append ( starBuff.m_sGlieseCode );
					else
						sb.append("?");
					starBuff = starBuff.m_starSecondary;
					if ( starBuff == null ) break;
					sb.append(", ");
				}
				g.drawString ( sb.toString(), j, i );

				// One luminosity per star in the companion chain, each truncated to five decimals.
				sb = new StringBuffer ( "Luminosity:    " );
				starBuff = starClosest;
				while (true) {
					sb.append ( formatDouble ( starBuff.m_dLuminosity, 5 ) );
					starBuff = starBuff.m_starSecondary;
					if ( starBuff == null ) break;
					sb.append(", ");
				}
				i += fm.getHeight();
				g.drawString ( sb.toString(), j, i );

				// Distance is shown for the picked star only, not for its companions.
				s = new String ( "Distance:      "
						 + formatDouble ( starClosest.m_dDistance, 2 )
						 + " ly" );
				i += fm.getHeight();
				g.drawString ( s, j, i );

				sb = new StringBuffer ( "Spectral Type: " );
				starBuff = starClosest;
				while (true) {
					// A companion without a spectral type adds an empty entry, so the separators
					// still line up with the name line.
					if ( starBuff.m_sSpectralType != null )
						sb.append ( starBuff.m_sSpectralType );
					starBuff = starBuff.m_starSecondary;
					if ( starBuff == null ) break;
					sb.append(", ");
				}
				i += fm.getHeight();
				g.drawString ( sb.toString(), j, i );
			}
			g.dispose();
			// Restores the screen Graphics saved as gScreen, copies the info image and releases
			// it.
			g = gScreen;
			g.drawImage ( m_imageStarInfo, m_nStarInfoRegionX, m_nStarInfoRegionY, null );
			g.dispose();

			// Collect garbage before the next frame

			System.gc();
		}
	}

	//------------------------------------------------------------------
	// Method: formatDouble
	// Purpose: format a number with the given count of decimal digits,
	//          truncating the rest
	//------------------------------------------------------------------

	private String formatDouble ( double d, int digits )
	{
		StringBuffer sb = new StringBuffer();
		// The sign is handled separately so the truncation below works on a positive number.
		if ( d < 0 )
		{
			d = -d;
			sb.append("-");
		}
		// The integer part is cut toward zero: 3.999 gives 3.
		sb.append((int)(d));
		sb.append(".");
		int j = 10;
		for ( int i = 0; i < digits; i++ )
		{
			// Each decimal is the last digit of d scaled by the next power of ten: for d = 3.14159
			// and digits = 2, 31 % 10 = 1 and 314 % 10 = 4, giving "3.14"; a negative input gives
			// "-3.14".
			sb.append (((int)(d*j))%10);
			j *= 10;
		}
		return sb.toString();
	}

	//------------------------------------------------------------------
	// Method: mouseCaptureLogic
	// Purpose: calls appropriate set of mouse-capture routines
	//------------------------------------------------------------------

	private void mouseCaptureLogic ( int x, int y, boolean bDragging )
	{
		// With no capture, bTracked stays false and the state simply stays at MOUSE_NOT_CAPTURED.
		boolean bTracked = false;

		switch ( m_nMouseCapture )
		{
		case MOUSE_IN_SLIDER:
			// While the slider reports it still tracks, the jaunte and look-at lists scroll to
			// follow its value.
			bTracked = m_sliderCapture.update ( x, y, bDragging  );
			if ( bTracked )
			{
				// Only the slider of the current panel drives its list; other panels' sliders have
				// no list to update.
				switch ( m_nControlMode )
				{
				case MODE_JAUNTE:
					m_listboxJaunte.setPosition ( m_sliderJaunte.value() );
					break;
				case MODE_FACE:
					m_listboxLookAt.setPosition ( m_sliderLookAt.value() );
				}
			}
			break;
		case MOUSE_IN_TRACKBALL:
			bTracked = m_trackballCapture.update ( x, y, bDragging  );
			break;
		}
		// The capture ends as soon as the captured control's update returns false; later events
		// reach no control until a new press.
		if ( !bTracked )
			m_nMouseCapture = MOUSE_NOT_CAPTURED;
	}

	//------------------------------------------------------------------
	// Method: drawAppearanceControls
	// Purpose: draw the correct controls for Appearance mode
	//------------------------------------------------------------------

	private void drawAppearanceControls ( Graphics g )
	{
		// Clears the column, then draws the size group, the zoom slider, the mono/stereo pair and
		// the separation slider.
		g.setColor ( APPEARANCE_BACKGROUND_COLOR );
		g.fillRect ( m_nControlRegionX,
						m_nControlRegionY,
						m_nControlRegionWidth,
						m_nControlRegionHeight );

		m_captionStarSize.draw(g);
		m_buttonMagnitude.draw(g);
		m_buttonLuminosity.draw(g);
		m_buttonDistance.draw(g);

		m_captionZoom.draw(g);
		m_sliderZoom.draw(g);

		m_buttonMono.draw(g);
		m_buttonStereo.draw(g);

		m_captionStereo.draw(g);
		m_sliderStereo.draw(g);
	}

	//------------------------------------------------------------------
	// Method: paint
	// Purpose: draw the controls
	//------------------------------------------------------------------

	public void paint ( Graphics g )
	{
		int i;
		int x;
		int y;

		// If not initialized, show any error messages

		if ( !m_bInitialized )
		{
			// Before initialization, something is drawn only if an error was recorded; otherwise
			// paint() leaves the applet as it is.
			if ( m_stringError1 != null )
			{
				// White background and black text, one line per error string, each line one font
				// height below the previous one.
				Dimension d = size();
				g.setColor ( Color.white );
				g.fillRect ( 0, 0, d.width, d.height );
				g.setColor ( Color.black );
				g.setFont (
					new Font ( "Helvetica", Font.PLAIN, 14 ) );
				FontMetrics fm = g.getFontMetrics();
				// Baselines start one font height down at the left edge of the applet.
				x = 0;
				y = fm.getHeight();
				g.drawString ( m_stringError1, x, y );
				if ( m_stringError2 != null )
				{
					y += fm.getHeight();
					g.drawString ( m_stringError2, x, y );
				}
				if ( m_stringError3 != null )
				{
					y += fm.getHeight();
					g.drawString ( m_stringError3, x, y );
				}
			}
			return;
		}

		// Draw the background (window frame)

		g.setColor  ( BACKGROUND_COLOR );
		// Whole-window fill, with the bevel, the regions and the controls drawn over it.
		g.fillRect  ( 0, 0, m_nWindowWidth, m_nWindowHeight );

		// Draws FRAME_WIDTH nested one-pixel rectangles: for 8, i goes from 0 to 7, each edge in
		// its own shade.
		i = 0;
		while (true)
		{
			g.setColor ( FRAME_COLOR_TOP );
			g.drawLine ( i, i, m_nWindowWidth-i-1, i );
			g.setColor ( FRAME_COLOR_BOTTOM );
			g.drawLine ( i, m_nWindowHeight-i-1, m_nWindowWidth-i-1, m_nWindowHeight-i-1 );
			g.setColor ( FRAME_COLOR_LEFT );
			g.drawLine ( i, i, i, m_nWindowHeight-i-1 );
			g.setColor ( FRAME_COLOR_RIGHT );
			g.drawLine ( m_nWindowWidth-i-1, i, m_nWindowWidth-i-1, m_nWindowHeight-i-1 );
			i = i + 1;
			if ( i >= FRAME_WIDTH )
				break;
		}

		// Draw the star region and the mode-button region

		g.setColor ( FRAME_COLOR_TOP );
		// Filled one pixel larger than the region, so an edge of this shade stays visible right of
		// and below the star image that run() copies in.
		g.fillRect ( m_nStarRegionX,
				m_nStarRegionY,
				m_nStarRegionWidth+1,
				m_nStarRegionHeight+1 );
		g.setColor ( MODE_BACKGROUND_COLOR );
		g.fillRect ( m_nModeRegionX,
				m_nModeRegionY,
				m_nModeRegionWidth,
				m_nModeRegionHeight );
		// Redraws all four mode buttons in their current on/off states.
		m_buttonNavigation.draw ( g );
		m_buttonAppearance.draw ( g );
		m_buttonJaunte.draw     ( g );
		m_buttonFace.draw       ( g );

		// Activate the correct control region

		switch ( m_nControlMode )
		{
		// Only the active panel is drawn, and its controls cover the column.
		case MODE_NAVIGATION:
			drawNavigationControls ( g );
			break;
		case MODE_APPEARANCE:
			drawAppearanceControls ( g );
			break;
		case MODE_JAUNTE:
			drawJaunteControls ( g );
			break;
		case MODE_FACE:
			drawFaceControls ( g );
			break;
		default:;
		}
	}
}
