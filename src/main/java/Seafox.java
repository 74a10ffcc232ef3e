/*
 * Runs a submarine arcade game as an applet: one animation thread loads every image and sound
 * behind a progress screen, then loops forever updating all game objects, drawing them into an
 * off-screen playfield buffer, refreshing a score bar buffer and copying both to the screen. AWT
 * event handlers only write input into static fields, and the game objects exchange state through
 * the many public static fields here (score, mission, sound request flags, object arrays).
 * Initialization must finish before anything is drawn, since the buffers, message positions and
 * object arrays are created there. Missions and lives are switched by MissionInit and SubInit,
 * driven from the restart check in UpdateGameObjects.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Random;

public class Seafox extends Applet implements Runnable
{

	int[]	m_nKeyBuffer = new int[4];
	Thread	m_threadAnim = null;
	boolean	m_bInitialized = false;
	/**
	 * Shared by MissionInit for ship images and convoy offsets; static, so every applet instance
	 * in the same class loader draws from one sequence.
	 */
	static Random m_random = new Random();
	
	/**
	 * Pointer state lives in static fields so other classes can read it without a reference to the
	 * applet; the handlers below only record it.
	 */
	public static int m_nMouseX = 0;
	public static int m_nMouseY = 0;
	public static boolean	m_bMouseInWindow = false;
	public static boolean	m_bButtonDown = false;
	public static boolean	m_bSpacebarPressed = false;
	/**
	 * Number of frame timestamps kept in m_lTime to average the frame duration over; changing it
	 * also changes the warm-up period in UpdateGameObjects.
	 */
	final int	m_nHistoryFrames = 10;
	public static int m_nFrameNumber = 0;
	/**
	 * Ring buffer of frame start times, indexed by frame number modulo m_nHistoryFrames.
	 */
	long[]		m_lTime = new long[m_nHistoryFrames];
	public static long		m_lLatestTime;
	/**
	 * Average seconds per frame over the last m_nHistoryFrames frames, computed each frame in
	 * UpdateGameObjects and held at 0.1 during warm-up.
	 */
	public static double	m_dSecondsPerFrame;
	
	MediaTracker	m_mediaTracker = new MediaTracker(this);
	Image			m_imageLoading = null;
	public static int			m_nWindowWidth, m_nWindowHeight;
	public static int			m_nPlayfieldWidth, m_nPlayfieldHeight;
	public static Font m_fontScorePopup = new Font("Helvetica", Font.BOLD, 24);
	/**
	 * Height in pixels of the tiled water strip at the top of the playfield; message positions and
	 * the underwater fill are measured below it.
	 */
	public static final int SURFACE_HEIGHT = 60;
	public static final Color SURFACE_COLOR = new Color(0, 0, 128);
	public static final Color UNDERWATER_COLOR = new Color(0, 0, 64);
	/**
	 * Off-screen buffer the whole playfield is composed in each frame before one copy to the
	 * screen.
	 */
	Image					m_bufferPlayfield;
	/**
	 * Water tiles pre-rendered once in Initialization and copied to the top of every frame instead
	 * of re-tiling.
	 */
	Image					m_bufferSurface;
	Image					m_imageWater;
	boolean					m_bSoundEffectsOn = true;
	AudioClip				m_acBigExplosion;
	AudioClip				m_acLittleExplosion;
	AudioClip				m_acFireTorpedo;
	AudioClip				m_acOutOfTorpedoes;
	AudioClip				m_acClank;
	AudioClip				m_acSupplies;
	AudioClip				m_acShark;
	AudioClip				m_acSplash;
	/**
	 * One-shot sound requests: any code sets a flag, and the animation thread plays the clip and
	 * clears the flag in PlaySoundEffects.
	 */
	public static boolean			m_bPlayBigExplosion;
	public static boolean			m_bPlayLittleExplosion;
	public static boolean			m_bPlayFireTorpedo;
	public static boolean			m_bPlayOutOfTorpedoes;
	public static boolean			m_bPlayClank;
	public static boolean			m_bPlaySupplies;
	public static boolean			m_bPlayShark;
	public static boolean			m_bPlaySplash;

	/**
	 * The score bar sits below the playfield, so the playfield height is the window height minus
	 * this value.
	 */
	public static final int SCOREBAR_HEIGHT = 20;
	static final int SCOREBAR_BASELINE = 16;
	static final int SCOREBAR_FONT_SIZE = 14;
	static final int SCOREBAR_X_MARGIN = 4;
	/**
	 * Zone indices below run 0 to 4 and index the four per-zone arrays; the layout loops in
	 * Initialization rely on them being consecutive from 0.
	 */
	static final int SCOREBAR_ZONES = 5;
	static final int SCOREBAR_MISSION_ZONE = 0;
	static final int SCOREBAR_SHIPS_SUNK_ZONE = 1;
	static final int SCOREBAR_SCORE_ZONE = 2;
	static final int SCOREBAR_TORPEDO_ZONE = 3;
	static final int SCOREBAR_FUEL_ZONE = 4;
	static final Color SCOREBAR_BACKGROUND_COLOR = new Color(0, 43, 128);
	static final Color SCOREBAR_CAPTION_COLOR = new Color(48, 128, 255);
	static final Color SCOREBAR_VALUE_COLOR = new Color(149, 184, 255);
	Image				m_bufferScorebar;
	Font 								m_fontScorebar;
	/**
	 * Pixel widths of each zone's caption, measured once in the caption font.
	 */
	int[]								m_nScorebarZoneCaptionWidth = new int[SCOREBAR_ZONES];
	/**
	 * X where each zone's value text starts; UpdateScorebar clears and redraws only from here.
	 */
	int[]								m_nScorebarZoneDataX = new int[SCOREBAR_ZONES];
	/**
	 * Width reserved for each zone's value, measured from a sample string, and used as the clear
	 * rectangle when a value changes.
	 */
	int[]								m_nScorebarZoneDataWidth = new int[SCOREBAR_ZONES];
	/**
	 * Last value drawn in each zone; UpdateScorebar compares against it to repaint only zones that
	 * changed.
	 */
	int[]								m_nScorebarZoneValue = new int[SCOREBAR_ZONES];

	public static Player           m_player = new Player();
	public static VerticalTorpedo        m_verticalTorpedo = new VerticalTorpedo();
	public static HorizontalTorpedo m_horizontalTorpedo = new HorizontalTorpedo();
	/**
	 * Array sizes come from the classes' constants, but elements are created only in
	 * Initialization, so these slots are null until it runs.
	 */
	public static CapitalShip[]    m_capitalShip = new CapitalShip[CapitalShip.SHIPS];
	public static HospitalShip[]    m_hospitalShip = new HospitalShip[HospitalShip.SHIPS];
	public static Destroyer[]      m_destroyer = new Destroyer[Destroyer.MAX_SHIPS];
	public static DepthCharge[]    m_depthCharge = new DepthCharge[DepthCharge.MAX_CHARGES];
	public static EnemySub[]       m_enemySub = new EnemySub[EnemySub.MAX_SUBS];
	public static EnemyTorpedo[]   m_enemyTorpedo = new EnemyTorpedo[EnemyTorpedo.MAX_TORPEDOES];
	public static MagneticMine[]   m_magneticMine = new MagneticMine[MagneticMine.MAX_MINES];
	public static SupplySub        m_supplySub = new SupplySub();
	public static Dolphin          m_dolphin = new Dolphin();
	public static Package          m_package = new Package();
	public static KillerFish       m_killerFish = new KillerFish();
	
	public static int m_nScore = 0;
	public static int m_nMission = 1;
	public static int m_nSubsLeft = 3;
	/**
	 * Counts started games; DrawPlayfield shows the Game Over text only once this is above zero,
	 * so the first start screen shows just the start prompt.
	 */
	public static int m_nTimesPlayed = 0;
	public static boolean m_bMissionComplete = false;
	public static boolean m_bDisplayMissionTitle = false;
	public static boolean m_bGameOver = false;

	Font m_fontMessage = new Font("Helvetica", Font.BOLD, 20);
	Color m_colorMessage = Color.white;
	String m_stringStart = new String("Click Here to Start Game");
	int m_nXstartString;
	int m_nYstartString;
	String m_stringOutOfFuel = new String("Out of Fuel");
	int m_nXoutOfFuel;
	int m_nYoutOfFuel;
	String m_stringGameOver = new String("Game Over");
	int m_nXgameOver;
	int m_nYgameOver;
	/**
	 * Text is rebuilt in MissionInit, but its centred x is measured from this initial string in
	 * Initialization.
	 */
	String m_stringMissionTitle = new String("Mission 0");
	int m_nXmissionTitle;
	int m_nYmissionTitle;
	String m_stringMissionComplete = new String("Mission Complete");
	int m_nXmissionComplete;
	int m_nYmissionComplete;
	/**
	 * Indexed by subs left minus one: slot 2 for three subs, slot 1 for two, slot 0 for the last.
	 */
	String[] m_stringSubsLeft = new String[3];
	int[] m_nXsubsLeft = new int[3];
	int m_nYsubsLeft;


	public boolean mouseEnter(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bMouseInWindow = true;
		return true;
	}
	 
	public boolean mouseExit(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bMouseInWindow = false;
		m_bButtonDown = false;
		return true;
	}
	 
	/**
	 * AWT sends move events only while no button is held (dragging goes to mouseDrag), so a move
	 * also means the button is up.
	 */
	public boolean mouseMove(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bMouseInWindow = true;
		m_bButtonDown = false;
		return true;
	}
	 
	public boolean mouseDrag(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bMouseInWindow = true;
		return true;
	}
	 
	public boolean mouseDown(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bButtonDown = true;
		return true;
	}
	 
	public boolean mouseUp(Event event, int x, int y)
	{
		m_nMouseX = x;
		m_nMouseY = y;
		m_bButtonDown = false;
		return true;
	}
	 
	/**
	 * Space is held as a flag until keyUp; q and s only toggle sound playback, so requests raised
	 * while muted keep their flags set and play once sound is turned back on.
	 */
	public boolean keyDown(Event event, int key)
	{
		if (key == ' ')
			m_bSpacebarPressed = true;
		if (key == 'q' || key == 'Q')
			m_bSoundEffectsOn = false;
		if (key == 's' || key == 'S')
			m_bSoundEffectsOn = true;
		return true;
	}
	 
	public boolean keyUp(Event event, int key)
	{
		if (key == ' ')
			m_bSpacebarPressed = false;
		return true;
	}

	

	/**
	 * Starts the animation thread only when none exists, so repeated start calls do not create a
	 * second game loop.
	 */
	public void start()
	{
		if (m_threadAnim == null)
		{
			m_threadAnim = new Thread(this);
			m_threadAnim.start();
		}
	}
	 
	/**
	 * Drops the reference so the next start creates a fresh thread; run then skips Initialization
	 * because m_bInitialized stays true.
	 */
	public void stop()
	{
		if (m_threadAnim != null)
		{
			m_threadAnim.stop();
			m_threadAnim = null;
		}
	}

    
    /**
     * Only the score bar is repainted here because run copies the playfield to the screen every
     * frame anyway; before Initialization the buffers do not exist, so nothing is drawn.
     */
    public void paint(Graphics g)
    {
		if (!m_bInitialized) return;

		g.drawImage(m_bufferScorebar, 0, m_nPlayfieldHeight, null);
    }

    

	/**
	 * Each pass is one frame: start a new game on a click while game over, advance objects,
	 * compose the playfield, refresh the score bar, play queued sounds, then copy to the screen.
	 * The score bar is copied only when a zone changed, since its buffer is otherwise already on
	 * screen.
	 */
	public void run()
	{
		if (!m_bInitialized) Initialization();

		while (true)
		{
			// A click while the game is over starts a new game; StartNewGame clears m_bButtonDown
			// so the same press is not read again.
			if (m_bGameOver && m_bButtonDown) StartNewGame();

			UpdateGameObjects();

			DrawPlayfield();

			boolean bScorebarChanged = UpdateScorebar();

			if (m_bSoundEffectsOn && !m_bGameOver)
				PlaySoundEffects();

			Graphics g = getGraphics();
			g.drawImage(m_bufferPlayfield, 0, 0, null);
			if (bScorebarChanged)
				g.drawImage(m_bufferScorebar, 0, m_nPlayfieldHeight, null);
			g.dispose();
		}

	}

	/**
	 * Loads assets with a progress display, then builds the buffers, score bar layout, message
	 * positions and object instances. It ends in the game-over state with the start prompt shown.
	 */
	private void Initialization()
	{
		// Sequential MediaTracker IDs, one per image, so the wait loop below can check IDs 0 to
		// nTotalImages minus 1 one by one.
		int ndx = 0;

		Player.m_imageSub = getImage(getCodeBase(),"plr_sub.gif");
		m_mediaTracker.addImage(Player.m_imageSub, ndx++);

		CapitalShip.m_imageShip[0] = getImage(getCodeBase(),"capship0.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageShip[0], ndx++);

		CapitalShip.m_imageShip[1] = getImage(getCodeBase(),"capship1.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageShip[1], ndx++);

		CapitalShip.m_imageShip[2] = getImage(getCodeBase(),"capship2.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageShip[2], ndx++);

		CapitalShip.m_imageShip[3] = getImage(getCodeBase(),"capship3.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageShip[3], ndx++);

		CapitalShip.m_imageWake[0] = getImage(getCodeBase(),"lt_wake0.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageWake[0], ndx++);

		CapitalShip.m_imageWake[1] = getImage(getCodeBase(),"lt_wake1.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageWake[1], ndx++);

		CapitalShip.m_imageWake[2] = getImage(getCodeBase(),"lt_wake2.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageWake[2], ndx++);

		CapitalShip.m_imageWake[3] = getImage(getCodeBase(),"lt_wake3.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageWake[3], ndx++);

		HospitalShip.m_imageShip = getImage(getCodeBase(),"hospship.gif");
		m_mediaTracker.addImage(HospitalShip.m_imageShip, ndx++);

		VerticalTorpedo.m_imageUp = getImage(getCodeBase(),"utorpedo.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageUp, ndx++);

		VerticalTorpedo.m_imageDown = getImage(getCodeBase(),"dtorpedo.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageDown, ndx++);

		VerticalTorpedo.m_imageUpWake[0] = getImage(getCodeBase(),"up_wake0.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageUpWake[0], ndx++);

		VerticalTorpedo.m_imageUpWake[1] = getImage(getCodeBase(),"up_wake1.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageUpWake[1], ndx++);

		VerticalTorpedo.m_imageUpWake[2] = getImage(getCodeBase(),"up_wake2.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageUpWake[2], ndx++);

		VerticalTorpedo.m_imageUpWake[3] = getImage(getCodeBase(),"up_wake3.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageUpWake[3], ndx++);

		VerticalTorpedo.m_imageDownWake[0] = getImage(getCodeBase(),"dn_wake0.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageDownWake[0], ndx++);

		VerticalTorpedo.m_imageDownWake[1] = getImage(getCodeBase(),"dn_wake1.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageDownWake[1], ndx++);

		VerticalTorpedo.m_imageDownWake[2] = getImage(getCodeBase(),"dn_wake2.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageDownWake[2], ndx++);

		VerticalTorpedo.m_imageDownWake[3] = getImage(getCodeBase(),"dn_wake3.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageDownWake[3], ndx++);

		CapitalShip.m_imageBlast[0] = getImage(getCodeBase(),"csblast0.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageBlast[0], ndx++);

		CapitalShip.m_imageBlast[1] = getImage(getCodeBase(),"csblast1.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageBlast[1], ndx++);

		CapitalShip.m_imageBlast[2] = getImage(getCodeBase(),"csblast2.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageBlast[2], ndx++);

		CapitalShip.m_imageBlast[3] = getImage(getCodeBase(),"csblast3.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageBlast[3], ndx++);

		CapitalShip.m_imageSink[0] = getImage(getCodeBase(),"cs_sink0.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageSink[0], ndx++);

		CapitalShip.m_imageSink[1] = getImage(getCodeBase(),"cs_sink1.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageSink[1], ndx++);

		CapitalShip.m_imageSink[2] = getImage(getCodeBase(),"cs_sink2.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageSink[2], ndx++);

		CapitalShip.m_imageSink[3] = getImage(getCodeBase(),"cs_sink3.gif");
		m_mediaTracker.addImage(CapitalShip.m_imageSink[3], ndx++);

		SupplySub.m_imageSub = getImage(getCodeBase(),"sply_sub.gif");
		m_mediaTracker.addImage(SupplySub.m_imageSub, ndx++);

		Dolphin.m_imageDolphin[0] = getImage(getCodeBase(),"dolphin0.gif");
		m_mediaTracker.addImage(Dolphin.m_imageDolphin[0], ndx++);

		Dolphin.m_imageDolphin[1] = getImage(getCodeBase(),"dolphin1.gif");
		m_mediaTracker.addImage(Dolphin.m_imageDolphin[1], ndx++);

		Dolphin.m_imageDolphin[2] = getImage(getCodeBase(),"dolphin2.gif");
		m_mediaTracker.addImage(Dolphin.m_imageDolphin[2], ndx++);

		Dolphin.m_imageDolphin[3] = getImage(getCodeBase(),"dolphin3.gif");
		m_mediaTracker.addImage(Dolphin.m_imageDolphin[3], ndx++);

		Package.m_imagePackage = getImage(getCodeBase(),"package.gif");
		m_mediaTracker.addImage(Package.m_imagePackage, ndx++);

		VerticalTorpedo.m_imageBlast[0] = getImage(getCodeBase(),"vtblast0.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageBlast[0], ndx++);

		VerticalTorpedo.m_imageBlast[1] = getImage(getCodeBase(),"vtblast1.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageBlast[1], ndx++);

		VerticalTorpedo.m_imageBlast[2] = getImage(getCodeBase(),"vtblast2.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageBlast[2], ndx++);

		VerticalTorpedo.m_imageBlast[3] = getImage(getCodeBase(),"vtblast3.gif");
		m_mediaTracker.addImage(VerticalTorpedo.m_imageBlast[3], ndx++);

		KillerFish.m_imageFish = getImage(getCodeBase(),"klr_fsh0.gif");
		m_mediaTracker.addImage(KillerFish.m_imageFish, ndx++);

		m_imageWater = getImage(getCodeBase(),"water.gif");
		m_mediaTracker.addImage(m_imageWater, ndx++);

		Destroyer.m_imageShip = getImage(getCodeBase(),"destroyr.gif");
		m_mediaTracker.addImage(Destroyer.m_imageShip, ndx++);

		Destroyer.m_imageWake[0] = getImage(getCodeBase(),"rt_wake0.gif");
		m_mediaTracker.addImage(Destroyer.m_imageWake[0], ndx++);

		Destroyer.m_imageWake[1] = getImage(getCodeBase(),"rt_wake1.gif");
		m_mediaTracker.addImage(Destroyer.m_imageWake[1], ndx++);

		Destroyer.m_imageWake[2] = getImage(getCodeBase(),"rt_wake2.gif");
		m_mediaTracker.addImage(Destroyer.m_imageWake[2], ndx++);

		Destroyer.m_imageWake[3] = getImage(getCodeBase(),"rt_wake3.gif");
		m_mediaTracker.addImage(Destroyer.m_imageWake[3], ndx++);

		DepthCharge.m_imageBlast[0] = getImage(getCodeBase(),"dcblast0.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageBlast[0], ndx++);

		DepthCharge.m_imageBlast[1] = getImage(getCodeBase(),"dcblast1.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageBlast[1], ndx++);

		DepthCharge.m_imageBlast[2] = getImage(getCodeBase(),"dcblast2.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageBlast[2], ndx++);

		DepthCharge.m_imageBlast[3] = getImage(getCodeBase(),"dcblast3.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageBlast[3], ndx++);

		DepthCharge.m_imageSplash[0] = getImage(getCodeBase(),"splash0.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageSplash[0], ndx++);

		DepthCharge.m_imageSplash[1] = getImage(getCodeBase(),"splash1.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageSplash[1], ndx++);

		DepthCharge.m_imageSplash[2] = getImage(getCodeBase(),"splash2.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageSplash[2], ndx++);

		DepthCharge.m_imageSplash[3] = getImage(getCodeBase(),"splash3.gif");
		m_mediaTracker.addImage(DepthCharge.m_imageSplash[3], ndx++);

		EnemySub.m_imageSub = getImage(getCodeBase(),"enemysub.gif");
		m_mediaTracker.addImage(EnemySub.m_imageSub, ndx++);

		EnemyTorpedo.m_imageTorpedo = getImage(getCodeBase(),"enemytor.gif");
		m_mediaTracker.addImage(EnemyTorpedo.m_imageTorpedo, ndx++);

		EnemyTorpedo.m_imageWake[0] = getImage(getCodeBase(),"et_wake0.gif");
		m_mediaTracker.addImage(EnemyTorpedo.m_imageWake[0], ndx++);

		EnemyTorpedo.m_imageWake[1] = getImage(getCodeBase(),"et_wake1.gif");
		m_mediaTracker.addImage(EnemyTorpedo.m_imageWake[1], ndx++);

		EnemyTorpedo.m_imageWake[2] = getImage(getCodeBase(),"et_wake2.gif");
		m_mediaTracker.addImage(EnemyTorpedo.m_imageWake[2], ndx++);

		EnemyTorpedo.m_imageWake[3] = getImage(getCodeBase(),"et_wake3.gif");
		m_mediaTracker.addImage(EnemyTorpedo.m_imageWake[3], ndx++);

		HorizontalTorpedo.m_imageTorpedo = getImage(getCodeBase(),"htorpedo.gif");
		m_mediaTracker.addImage(HorizontalTorpedo.m_imageTorpedo, ndx++);

		MagneticMine.m_imageMine = getImage(getCodeBase(),"mag_mine.gif");
		m_mediaTracker.addImage(MagneticMine.m_imageMine, ndx++);


		// Window size fixes every later layout: the loading screen here, then the playfield, score
		// bar and message positions.
		Dimension d = size();
		m_nWindowWidth = d.width;
		m_nWindowHeight = d.height;
		m_imageLoading = createImage(d.width,d.height);
		Graphics g = m_imageLoading.getGraphics();
		
		// Progress bar is 200 by 30 pixels with a 2 pixel frame, centred horizontally with its
		// middle at two thirds of the window height. For a 400 by 300 window the frame starts at
		// (100, 185) and the fill area at (102, 187), 196 by 26.
		final int cAllProgrBar = 200, yAllProgrBar = 30;
		final int border = 2;
		int xAllProgrBar = (d.width-cAllProgrBar)/2;
		int yAllProgrBarBegin = d.height*2/3-yAllProgrBar/2;
		final int iAllProgrBarBeginX = xAllProgrBar+border, iAllProgrBarBeginY = yAllProgrBarBegin+border;
		final int dx = cAllProgrBar-2*border, dyInterior = yAllProgrBar-2*border;

		// Must equal the number of addImage calls above (IDs 0 to 60); adding an image without
		// raising it leaves that image out of the wait.
		int nTotalImages = 61;
		// Starts below any possible count so the first pass of the wait loop draws the bar even
		// when nothing has loaded yet.
		int nLoadedImages = -1;

		// Loading screen: title, copyright line and the progress bar frame
		g.setColor(Color.white);
		g.fillRect(0,0,d.width,d.height);
		g.setColor(Color.black);
		g.setFont(new Font("Helvetica", Font.BOLD, 24));
		FontMetrics fm = g.getFontMetrics();
		String sTitle = "Torpedo Alley";
		int yText = d.height/3;
		g.drawString(sTitle,(d.width-fm.stringWidth(sTitle))/2,yText);
		yText += fm.getDescent();
		g.setFont(new Font("Helvetica", Font.PLAIN, 14));
		fm = g.getFontMetrics();
		yText += fm.getAscent()+fm.getLeading();
		String sCopyright = "Copyright \u00a9 1982, 1997 Sam Placeholder";
		g.drawString(sCopyright,(d.width-fm.stringWidth(sCopyright))/2,yText);
		int yBelowCopyright = yText+fm.getDescent();
		g.setColor(Color.black);
		// Two nested one-pixel rectangles, each inset by one more pixel, form the 2 pixel frame.
		for (int n = 0; n < border; ++n)
		{
			g.drawRect(xAllProgrBar+n,yAllProgrBarBegin+n,
				cAllProgrBar-2*n-1,yAllProgrBar-2*n-1);
		}
		String sLoadingGraphics = "Loading graphics...";
		g.drawString
		(
			sLoadingGraphics,
			(d.width-fm.stringWidth(sLoadingGraphics))/2,
			yAllProgrBarBegin-fm.getDescent()-2
		);
		g.dispose();

		// Wait for all images, redrawing the progress bar whenever more have finished
		while (true)
		{
			// checkID with true also starts loading any image not yet requested; the count is
			// rebuilt from scratch each pass.
			int nCount = 0;
			for (int v = 0; v < nTotalImages; ++v)
				if (m_mediaTracker.checkID(v, true))
					nCount++;

			// The bar is redrawn only when the count grows, avoiding a full-window copy every 100
			// ms.
			if (nCount > nLoadedImages)
			{
				nLoadedImages = nCount;
				DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
					dyInterior,(double)nLoadedImages/nTotalImages);
			}
			if (nLoadedImages >= nTotalImages) break;
			try { Thread.sleep(100); } catch (InterruptedException ex) {}
		}
		

		g = m_imageLoading.getGraphics();
		g.setFont(new Font("Helvetica", Font.PLAIN, 14));
		fm = g.getFontMetrics();
		// Puts the caption baseline 2 pixels plus the font descent above the top of the bar frame.
		int yMetrics14 = -fm.getDescent()-2;
		g.setColor(Color.white);
		g.fillRect(0,yBelowCopyright,d.width,d.height-yBelowCopyright);
		
		g.setColor(Color.black);
		for (int n = 0; n < border; ++n)
		{
			g.drawRect(xAllProgrBar+n,yAllProgrBarBegin+n,
				cAllProgrBar-2*n-1,yAllProgrBar-2*n-1);
		}
		String sLoadingSounds = new String("Loading sounds...");
		g.drawString
		(
			sLoadingSounds,
			(d.width-fm.stringWidth(sLoadingSounds))/2,
			yAllProgrBarBegin+yMetrics14
		);
		g.dispose();
				
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,0.);
		// Each clip is fetched and played once, and the bar advances about one eighth per clip;
		// the matching request flag is then cleared so PlaySoundEffects does not replay it.
		m_acBigExplosion = getAudioClip(getCodeBase(),"big_expl.au");
		m_acBigExplosion.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.12);
		m_bPlayBigExplosion = false;
		m_acLittleExplosion = getAudioClip(getCodeBase(),"ltl_expl.au");
		m_acLittleExplosion.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.25);
		m_bPlayLittleExplosion = false;
		m_acFireTorpedo = getAudioClip(getCodeBase(),"fire.au");
		m_acFireTorpedo.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.37);
		m_bPlayFireTorpedo = false;
		m_acOutOfTorpedoes = getAudioClip(getCodeBase(),"empty.au");
		m_acOutOfTorpedoes.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.5);
		m_bPlayOutOfTorpedoes = false;
		m_acClank = getAudioClip(getCodeBase(),"clank.au");
		m_acClank.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.62);
		m_bPlayClank = false;
		m_acSupplies = getAudioClip(getCodeBase(),"supplies.au");
		m_acSupplies.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.75);
		m_bPlaySupplies = false;
		m_acSplash = getAudioClip(getCodeBase(),"splash.au");
		m_acSplash.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,.87);
		m_bPlaySplash = false;
		m_acShark = getAudioClip(getCodeBase(),"shark.au");
		m_acShark.play();
		DrawProgressBar(iAllProgrBarBeginX,iAllProgrBarBeginY,dx,
			dyInterior,1.);
		m_bPlayShark = false;
		
		

		// The loading screen is no longer drawn after this point, so its image resources are
		// released.
		m_imageLoading.flush();

		
		m_nPlayfieldWidth = m_nWindowWidth;
		// For a 400 by 300 window the playfield is 400 by 280 and the score bar is drawn at y =
		// 280.
		m_nPlayfieldHeight = m_nWindowHeight-SCOREBAR_HEIGHT;
		
		m_bufferPlayfield = createImage(m_nPlayfieldWidth,m_nPlayfieldHeight);

		
		m_bufferSurface = createImage(m_nPlayfieldWidth,SURFACE_HEIGHT);
		Graphics gSurface = m_bufferSurface.getGraphics();

		int nWaterWidth, nWaterHeight;
		nWaterWidth = m_imageWater.getWidth(null);
		nWaterHeight = m_imageWater.getHeight(null);

		// Tiles the water image across the surface strip; partial tiles at the right and bottom
		// edges are clipped by the buffer size.
		for (int x = 0; x < m_nPlayfieldWidth; x+=nWaterWidth)
			for (int y = 0; y < SURFACE_HEIGHT; y+=nWaterHeight)
				 gSurface.drawImage(m_imageWater, x, y, null);
		gSurface.dispose();

		// Counters reset here are overwritten again near the end of this method for the idle start
		// screen.
		m_nMission = 1;
		m_nScore = 0;
		m_nSubsLeft = 3;

		m_bufferScorebar = createImage(m_nPlayfieldWidth,SCOREBAR_HEIGHT);
		Font fontScorebarCaption = new Font("Helvetica", Font.BOLD, 16);
		m_fontScorebar = new Font("Helvetica", Font.PLAIN, 16);
		String stringZoneCaption = null;
		String stringZoneValue = null;
		Graphics gScorebar = m_bufferScorebar.getGraphics();
		gScorebar.setColor(SCOREBAR_BACKGROUND_COLOR);
		gScorebar.fillRect(0,0,m_nPlayfieldWidth,SCOREBAR_HEIGHT);
		gScorebar.setColor(SCOREBAR_CAPTION_COLOR);

		int nZone;
		// First pass only measures: the running width starts at two margins and adds each caption
		// width, sample value width and one margin.
		int nXscorebar = SCOREBAR_X_MARGIN*2;
		for (nZone = 0; nZone < SCOREBAR_ZONES; ++nZone)
		{
			stringZoneValue = null;

			switch (nZone)
			{
			case SCOREBAR_MISSION_ZONE:
				stringZoneCaption = new String("Mission:");
				// Sample strings set the width reserved for each value; a drawn value wider than
				// its sample extends past the area UpdateScorebar clears.
				stringZoneValue = new String("0");
				break;
			case SCOREBAR_SHIPS_SUNK_ZONE:
				stringZoneCaption = new String("Ships sunk:");
				stringZoneValue = new String("10");
				break;
			case SCOREBAR_SCORE_ZONE:
				stringZoneCaption = new String("Score:");
				stringZoneValue = new String("000000");
				break;
			case SCOREBAR_TORPEDO_ZONE:
				stringZoneCaption = new String("Torpedoes:");
				stringZoneValue = new String("00");
				break;
			case SCOREBAR_FUEL_ZONE:
				stringZoneCaption = new String("Fuel:");
				stringZoneValue = new String("100%");
				break;
			}

			gScorebar.setFont(fontScorebarCaption);
			fm = gScorebar.getFontMetrics();
			m_nScorebarZoneCaptionWidth[nZone] = fm.stringWidth(stringZoneCaption);
			nXscorebar += m_nScorebarZoneCaptionWidth[nZone];
			gScorebar.setFont(m_fontScorebar);
			fm = gScorebar.getFontMetrics();
			m_nScorebarZoneDataWidth[nZone] = fm.stringWidth(stringZoneValue);
			nXscorebar += m_nScorebarZoneDataWidth[nZone];
			nXscorebar += SCOREBAR_X_MARGIN;
		}
		// Leftover width is shared between the four gaps between five zones. Example: playfield
		// 500 wide and measured total 400 gives 25 pixels per gap.
		int nScorebarColumnInc = (m_nPlayfieldWidth-nXscorebar)/
			(SCOREBAR_ZONES-1);
		int nXscorebarNext = SCOREBAR_X_MARGIN;
		gScorebar.setFont(fontScorebarCaption);
		fm = gScorebar.getFontMetrics();
		int nYscorebarCaption = SCOREBAR_BASELINE;

		// Second pass draws the captions and records where each value starts, spacing zones by the
		// gap computed above.
		for (nZone = 0; nZone < SCOREBAR_ZONES; ++nZone)
		{
			switch (nZone)
			{
			case SCOREBAR_MISSION_ZONE:
				stringZoneCaption = new String("Mission:");
				break;
			case SCOREBAR_SHIPS_SUNK_ZONE:
				stringZoneCaption = new String("Ships sunk:");
				break;
			case SCOREBAR_SCORE_ZONE:
				stringZoneCaption = new String("Score:");
				break;
			case SCOREBAR_TORPEDO_ZONE:
				stringZoneCaption = new String("Torpedoes:");
				break;
			case SCOREBAR_FUEL_ZONE:
				stringZoneCaption = new String("Fuel:");
				break;
			}
			gScorebar.drawString(stringZoneCaption, nXscorebarNext, nYscorebarCaption);

			final int nCaptionGap = SCOREBAR_X_MARGIN;
			m_nScorebarZoneDataX[nZone] = nXscorebarNext + m_nScorebarZoneCaptionWidth[nZone] + nCaptionGap;
			// Set to -1 so the first UpdateScorebar call repaints every zone whose current value
			// is not -1.
			m_nScorebarZoneValue[nZone] = -1;

			nXscorebarNext = m_nScorebarZoneDataX[nZone] + m_nScorebarZoneDataWidth[nZone]
				+ nScorebarColumnInc;
		}

		gScorebar.dispose();

		// Message positions are measured with the message font on the playfield buffer and stored
		// once, since the strings, except the mission title, never change.
		g = m_bufferPlayfield.getGraphics();
		g.setFont(m_fontMessage);
		fm = g.getFontMetrics();

		int nMessageWidth = fm.stringWidth(m_stringStart);
		m_nXstartString = (m_nPlayfieldWidth - nMessageWidth)/2;
		// Vertical positions are fractions of the underwater area below the surface strip. With a
		// 280 pixel playfield (220 underwater) the start prompt and Mission Complete sit at y =
		// 170, Game Over and the mission title at 115, Out of Fuel at 225 and the subs-left line
		// at 236.
		m_nYstartString = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)/2;

		nMessageWidth = fm.stringWidth(m_stringOutOfFuel);
		m_nXoutOfFuel = (m_nPlayfieldWidth - nMessageWidth)/2;
		m_nYoutOfFuel = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)*3/4;

		nMessageWidth = fm.stringWidth(m_stringGameOver);
		m_nXgameOver = (m_nPlayfieldWidth - nMessageWidth)/2;
		m_nYgameOver = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)/4;

		nMessageWidth = fm.stringWidth(m_stringMissionTitle);
		m_nXmissionTitle = (m_nPlayfieldWidth - nMessageWidth)/2;
		m_nYmissionTitle = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)/4;

		nMessageWidth = fm.stringWidth(m_stringMissionComplete);
		m_nXmissionComplete = (m_nPlayfieldWidth - nMessageWidth)/2;
		m_nYmissionComplete = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)/2;

		m_stringSubsLeft[2] = new String("3 subs left");
		nMessageWidth = fm.stringWidth(m_stringSubsLeft[2]);
		m_nXsubsLeft[2] = (m_nPlayfieldWidth - nMessageWidth)/2;

		m_stringSubsLeft[1] = new String("2 subs left");
		nMessageWidth = fm.stringWidth(m_stringSubsLeft[1]);
		m_nXsubsLeft[1] = (m_nPlayfieldWidth - nMessageWidth)/2;

		m_stringSubsLeft[0] = new String("Last sub!!");
		nMessageWidth = fm.stringWidth(m_stringSubsLeft[0]);
		m_nXsubsLeft[0] = (m_nPlayfieldWidth - nMessageWidth)/2;
		m_nYsubsLeft = SURFACE_HEIGHT + (m_nPlayfieldHeight-SURFACE_HEIGHT)*4/5;

		g.dispose();

		m_player.OneTimeInitialization();

		// Convoy ships are spaced half a window apart; MissionInit scatters each one around its
		// slot by this spacing.
		CapitalShip.m_nXspacing = m_nWindowWidth / 2;

		CapitalShip.m_nWakeWidth = CapitalShip.m_imageWake[0].getWidth(null);
		CapitalShip.m_nWakeHeight = CapitalShip.m_imageWake[0].getHeight(null);

		for (int i=0; i < CapitalShip.SHIPS; ++i)
			m_capitalShip[i] = new CapitalShip();

		
		HospitalShip.m_nXspacing = m_nWindowWidth / 2;

		for (int i=0; i < HospitalShip.SHIPS; ++i)
			m_hospitalShip[i] = new HospitalShip();

		// Object sizes are read from the loaded images here, which is why this follows the wait
		// for all images.
		Destroyer.m_dShipWidth = Destroyer.m_imageShip.getWidth(null);
		Destroyer.m_nShipHeight = Destroyer.m_imageShip.getHeight(null);
		Destroyer.m_nWakeWidth = Destroyer.m_imageWake[0].getWidth(null);
		Destroyer.m_nWakeHeight = Destroyer.m_imageWake[0].getHeight(null);
		for (int i=0; i < Destroyer.MAX_SHIPS; ++i)
			m_destroyer[i] = new Destroyer();

		for (int i=0; i < DepthCharge.MAX_CHARGES; ++i)
			m_depthCharge[i] = new DepthCharge();

		EnemySub.m_dSubWidth = EnemySub.m_imageSub.getWidth(null);
		EnemySub.m_dSubHeight = EnemySub.m_imageSub.getHeight(null);
		EnemySub.m_dYlaunchMin = Player.m_dYmin;
		// Enemy subs launch between the player's minimum depth and two sub heights above the
		// playfield bottom.
		EnemySub.m_dYlaunchMax = m_nPlayfieldHeight-2.*EnemySub.m_dSubHeight;
		for (int i=0; i < EnemySub.MAX_SUBS; ++i)
			m_enemySub[i] = new EnemySub();

		VerticalTorpedo.m_nTorpedoWidth = VerticalTorpedo.m_imageUp.getWidth(null);
		VerticalTorpedo.m_nTorpedoHeight = VerticalTorpedo.m_imageUp.getHeight(null);
		VerticalTorpedo.m_nBlastWidth = VerticalTorpedo.m_imageBlast[0].getWidth(null);
		VerticalTorpedo.m_nBlastHeight = VerticalTorpedo.m_imageBlast[0].getHeight(null);

		HorizontalTorpedo.m_dTorpedoWidth = HorizontalTorpedo.m_imageTorpedo.getWidth(null);
		HorizontalTorpedo.m_dTorpedoHeight = HorizontalTorpedo.m_imageTorpedo.getHeight(null);

		for (int i=0; i < EnemyTorpedo.MAX_TORPEDOES; ++i)
			m_enemyTorpedo[i] = new EnemyTorpedo();
		EnemyTorpedo.m_dTorpedoWidth = EnemyTorpedo.m_imageTorpedo.getWidth(null);
		EnemyTorpedo.m_dTorpedoHeight = EnemyTorpedo.m_imageTorpedo.getHeight(null);
		EnemyTorpedo.m_dWakeWidth = EnemyTorpedo.m_imageWake[0].getWidth(null);

		for (int i=0; i < MagneticMine.MAX_MINES; ++i)
		{
			m_magneticMine[i] = new MagneticMine();
			// Each mine is told its own array index.
			m_magneticMine[i].m_ndx = i;
		}
		MagneticMine.m_dMineRadius = MagneticMine.m_imageMine.getWidth(null)/2;

		SupplySub.m_dImageWidth = SupplySub.m_imageSub.getWidth(null);
		SupplySub.m_dImageHeight = SupplySub.m_imageSub.getHeight(null);
		// The supply sub runs along the very bottom of the playfield.
		SupplySub.m_dY = m_nPlayfieldHeight-SupplySub.m_dImageHeight;
		SupplySub.m_dXrelease = m_nPlayfieldWidth/4.;

		Dolphin.m_dImageWidth = Dolphin.m_imageDolphin[0].getWidth(null);

		Package.m_dPackageWidth = Package.m_imagePackage.getWidth(null);
		Package.m_dPackageHeight = Package.m_imagePackage.getHeight(null);

		// Prepares mission 1 and a first life so the objects are in a valid state, then switches
		// to the game-over start screen.
		MissionInit();
		SubInit();
		m_bGameOver = true;
		Player.m_nStatus = Player.DESTROYED;
		// A non-zero restart time already in the past makes the next UpdateGameObjects run its
		// restart check; with no subs left that takes the game-over branch.
		m_player.m_lRestartTime = 1L;

		m_nSubsLeft = 0;
		m_bDisplayMissionTitle = false;
		// Replaces the zero limits MissionInit set for mission 1 with the maximums, so the idle
		// playfield behind the start prompt can use every enemy slot.
		Destroyer.m_nShipLimit = Destroyer.MAX_SHIPS;
		DepthCharge.m_nChargeLimit = DepthCharge.MAX_CHARGES;
		EnemySub.m_nSubLimit = EnemySub.MAX_SUBS;
		EnemyTorpedo.m_nTorpedoLimit = EnemyTorpedo.MAX_TORPEDOES;
		MagneticMine.m_nMineLimit = MagneticMine.MAX_MINES;

		// Set last, so paint and run treat the applet as ready only once all buffers and objects
		// exist.
		m_bInitialized = true;

	}

	/**
	 * Fills the given fraction of the bar interior in blue on the loading image and copies the
	 * whole image to the screen. Example: interior width 196 at 0.5 fills 98 pixels. Earlier fills
	 * are never erased, so fractions are expected to grow.
	 */
	private void DrawProgressBar
	(
		int iAllProgrBarBeginX,
		int iAllProgrBarBeginY,
		int dx,
		int dyInterior,
		double fracLoaded
	)
	{
		Graphics g = m_imageLoading.getGraphics();
		g.setColor(Color.blue);
		g.fillRect(iAllProgrBarBeginX,iAllProgrBarBeginY,(int)(dx*fracLoaded),dyInterior);
		g.dispose();
		Graphics gApplet = getGraphics();
		gApplet.drawImage(m_imageLoading,0,0,null);
		gApplet.dispose();
	}

	/**
	 * Called from run on a click while game over: clears stale sound requests, resets mission,
	 * lives and score, counts the game, then sets up mission 1 and a first life.
	 */
	private void StartNewGame()
	{
		m_bGameOver = false;
		m_bButtonDown = false;

		m_bPlayBigExplosion = false;
		m_bPlayLittleExplosion = false;
		m_bPlayFireTorpedo = false;
		m_bPlayOutOfTorpedoes = false;
		m_bPlayClank = false;
		m_bPlaySupplies = false;
		m_bPlaySplash = false;
		m_bPlayShark = false;

		m_nMission = 1;
		m_nSubsLeft = 3;
		m_nScore = 0;

		m_nTimesPlayed++;
		MissionInit();
		SubInit();
	}

	/**
	 * Sets up a mission: resets the sunk count, picks a random image and scattered position for
	 * each convoy ship, and chooses which enemy types may appear.
	 */
	private void MissionInit()
	{

		CapitalShip.m_nShipsSunk = 0;
		int ndx;
		for (ndx=0; ndx < CapitalShip.SHIPS; ++ndx)
		{
			// Masking off the sign bit keeps the remainder non-negative, giving an image index
			// from 0 to SHIP_IMAGES minus 1.
			m_capitalShip[ndx].m_ndxImage = (m_random.nextInt() & 0x7FFFFFFF) % CapitalShip.SHIP_IMAGES;
			m_capitalShip[ndx].m_nStatus = CapitalShip.NORMAL;
			m_capitalShip[ndx].m_bSinkable = false;
			// Each ship sits within plus or minus 0.35 spacing of its slot. With spacing 200, ship
			// 2 lands between 330 and 470.
			m_capitalShip[ndx].m_dXoffset = (ndx + .7*(m_random.nextDouble() - .5))*CapitalShip.m_nXspacing;
		}
		for (ndx=0; ndx < HospitalShip.SHIPS; ++ndx)
		{
			m_hospitalShip[ndx].m_dXoffset = (ndx + .7*(m_random.nextDouble() - .5))*HospitalShip.m_nXspacing;
		}

		// Enemy types are added one per mission: none in 1, destroyers and depth charges from 2,
		// enemy subs from 3, enemy torpedoes from 4, magnetic mines in 5. Missions above 5 leave
		// the limits as they were.
		switch(m_nMission)
		{
		case 1:
			Destroyer.m_nShipLimit = 0;
			DepthCharge.m_nChargeLimit = 0;
			EnemySub.m_nSubLimit = 0;
			EnemyTorpedo.m_nTorpedoLimit = 0;
			MagneticMine.m_nMineLimit = 0;
			break;
		case 2:
			Destroyer.m_nShipLimit = Destroyer.MAX_SHIPS;
			DepthCharge.m_nChargeLimit = DepthCharge.MAX_CHARGES;
			EnemySub.m_nSubLimit = 0;
			EnemyTorpedo.m_nTorpedoLimit = 0;
			MagneticMine.m_nMineLimit = 0;
			break;
		case 3:
			Destroyer.m_nShipLimit = Destroyer.MAX_SHIPS;
			DepthCharge.m_nChargeLimit = DepthCharge.MAX_CHARGES;
			EnemySub.m_nSubLimit = EnemySub.MAX_SUBS;
			EnemyTorpedo.m_nTorpedoLimit = 0;
			MagneticMine.m_nMineLimit = 0;
			break;
		case 4:
			Destroyer.m_nShipLimit = Destroyer.MAX_SHIPS;
			DepthCharge.m_nChargeLimit = DepthCharge.MAX_CHARGES;
			EnemySub.m_nSubLimit = EnemySub.MAX_SUBS;
			EnemyTorpedo.m_nTorpedoLimit = EnemyTorpedo.MAX_TORPEDOES;
			MagneticMine.m_nMineLimit = 0;
			break;
		case 5:
			Destroyer.m_nShipLimit = Destroyer.MAX_SHIPS;
			DepthCharge.m_nChargeLimit = DepthCharge.MAX_CHARGES;
			EnemySub.m_nSubLimit = EnemySub.MAX_SUBS;
			EnemyTorpedo.m_nTorpedoLimit = EnemyTorpedo.MAX_TORPEDOES;
			MagneticMine.m_nMineLimit = MagneticMine.MAX_MINES;
			break;
		default:
			break;
		}

		m_stringMissionTitle = "Mission " + m_nMission;
		// The title stays on screen until some other code clears this flag.
		m_bDisplayMissionTitle = true;
	}

	
	/**
	 * Sets up one life within the current mission: restarts convoy timing, deactivates every
	 * enemy, torpedo and helper object, and schedules the first launches.
	 */
	private void SubInit()
	{
		m_player.MissionInitialization();
		
		CapitalShip.m_lStartTime = System.currentTimeMillis();
		// Convoy origin starts one full convoy length at negative x; UpdateGameObjects moves it
		// from this point by elapsed time.
		CapitalShip.m_dXoriginStart = -(CapitalShip.SHIPS*CapitalShip.m_nXspacing);

		HospitalShip.m_lStartTime = System.currentTimeMillis();
		HospitalShip.m_dXoriginStart = -(HospitalShip.SHIPS*HospitalShip.m_nXspacing);

		int ndx;
		for (ndx=0; ndx < Destroyer.MAX_SHIPS; ++ndx)
			m_destroyer[ndx].m_nStatus = Destroyer.INACTIVE;
		// First destroyer launch is delayed 5 seconds after the life starts, and enemy subs 7
		// seconds below.
		Destroyer.m_lTimeNextLaunch = System.currentTimeMillis() + 5000L;
		Destroyer.m_nActiveShips = 0;

		for (ndx=0; ndx < DepthCharge.MAX_CHARGES; ++ndx)
			m_depthCharge[ndx].m_nStatus = DepthCharge.INACTIVE;
		DepthCharge.m_nActiveCharges = 0;

		for (ndx=0; ndx < EnemySub.MAX_SUBS; ++ndx)
		{
			m_enemySub[ndx].m_nStatus = EnemySub.INACTIVE;
		}
		EnemySub.m_lTimeNextLaunch = System.currentTimeMillis() + 7000L;
		EnemySub.m_nActiveSubs = 0;

		for (ndx=0; ndx < EnemyTorpedo.MAX_TORPEDOES; ++ndx)
			m_enemyTorpedo[ndx].m_nStatus = EnemyTorpedo.INACTIVE;
		EnemyTorpedo.m_nActiveTorpedoes = 0;

		for (ndx=0; ndx < MagneticMine.MAX_MINES; ++ndx)
			m_magneticMine[ndx].m_nStatus = MagneticMine.INACTIVE;
		MagneticMine.m_nActiveMines = 0;

		m_verticalTorpedo.m_nStatus = VerticalTorpedo.INACTIVE;
		m_horizontalTorpedo.m_nStatus = HorizontalTorpedo.INACTIVE;

		m_supplySub.m_lLaunchTime = System.currentTimeMillis();
		m_supplySub.m_nStatus = SupplySub.INACTIVE;
		m_dolphin.m_bActive = false;
		m_package.m_nStatus = Package.INACTIVE;
		m_killerFish.m_bActive = false;
	}

	/**
	 * Measures frame timing, handles life and mission changes once the restart time passes, then
	 * updates every object once.
	 */
	private void UpdateGameObjects()
	{
		m_lLatestTime = System.currentTimeMillis();
		int nFrame = m_nFrameNumber % m_nHistoryFrames;
		// Seconds per frame is the time since the frame m_nHistoryFrames ago divided by that
		// count. Example: now 5000 ms and the ring slot holding 4500 ms gives 500 / 10 / 1000 =
		// 0.05. Until the buffer has filled, 0.1 is used.
		if (m_nFrameNumber > m_nHistoryFrames)
			m_dSecondsPerFrame = (int)(m_lLatestTime - m_lTime[nFrame])/(double)m_nHistoryFrames/1000.;
		else
			m_dSecondsPerFrame = .1;
		m_lTime[nFrame] = m_lLatestTime;
		m_nFrameNumber++;

		// A restart time of 0 means no restart is pending.
		if ( (m_player.m_lRestartTime != 0L && m_player.m_lRestartTime < m_lLatestTime) )
		{
			if (m_nSubsLeft > 0)
			{
				// Completing mission 5 ends the game with zero subs left; any earlier completed
				// mission advances to the next mission before the new life starts.
				if (m_nMission >= 5 && m_bMissionComplete)
				{
					m_bMissionComplete = false;
					m_bGameOver = true;
					m_nSubsLeft = 0;
				}
				else
				{
					if (m_bMissionComplete)
					{
						m_nMission++;
						MissionInit();
						m_bMissionComplete = false;
					}
					SubInit();
				}
			}
			else
			{
				m_bGameOver = true;
				m_bMissionComplete = false;
			}
		}


		m_player.Update();

		m_killerFish.Update();
		
		// Convoy position is computed from total elapsed time rather than stepped per frame, so
		// frame rate changes do not change convoy speed: after 2500 ms the origin has moved 2.5
		// times VELOCITY.
		CapitalShip.m_dXoriginNow = CapitalShip.m_dXoriginStart
			+ CapitalShip.VELOCITY*(m_lLatestTime - CapitalShip.m_lStartTime)/1000.;
		HospitalShip.m_dXoriginNow = HospitalShip.m_dXoriginStart
			+ HospitalShip.VELOCITY*(m_lLatestTime - HospitalShip.m_lStartTime)/1000.;
		int ndx;
		for (ndx=0; ndx < Destroyer.MAX_SHIPS; ++ndx)
			m_destroyer[ndx].Update();

		for (ndx=0; ndx < DepthCharge.MAX_CHARGES; ++ndx)
			m_depthCharge[ndx].Update();

		for (ndx=0; ndx < EnemySub.MAX_SUBS; ++ndx)
			m_enemySub[ndx].Update();

		for (ndx=0; ndx < EnemyTorpedo.MAX_TORPEDOES; ++ndx)
			m_enemyTorpedo[ndx].Update();

		for (ndx=0; ndx < MagneticMine.MAX_MINES; ++ndx)
			m_magneticMine[ndx].Update();

		m_supplySub.Update();

		m_dolphin.Update();

		m_package.Update();

		m_verticalTorpedo.Update();
		m_horizontalTorpedo.Update();
		
	}

	/**
	 * Redraws only the zones whose value differs from the cached one, clearing the reserved value
	 * area first, and returns true if any zone changed so run copies the bar to the screen.
	 */
	private boolean UpdateScorebar()
	{

		int nXzone, nYzone, nWidthZone, nHeightZone;

		Graphics g = m_bufferScorebar.getGraphics();
		g.setFont(m_fontScorebar);

		boolean bChanged = false;
		String stringZoneValue = null;

		if (m_nMission != m_nScorebarZoneValue[SCOREBAR_MISSION_ZONE])
		{
			bChanged = true;
			nXzone = m_nScorebarZoneDataX[SCOREBAR_MISSION_ZONE];
			nYzone = 0;
			nWidthZone = m_nScorebarZoneDataWidth[SCOREBAR_MISSION_ZONE];
			nHeightZone = SCOREBAR_HEIGHT;
			g.setColor(SCOREBAR_BACKGROUND_COLOR);
			g.fillRect(nXzone,nYzone,nWidthZone,nHeightZone);
			g.setColor(SCOREBAR_VALUE_COLOR);
			stringZoneValue = "" + m_nMission;
			g.drawString(stringZoneValue, nXzone, SCOREBAR_BASELINE);
			m_nScorebarZoneValue[SCOREBAR_MISSION_ZONE] = m_nMission;
		}

		if (CapitalShip.m_nShipsSunk != m_nScorebarZoneValue[SCOREBAR_SHIPS_SUNK_ZONE])
		{
			bChanged = true;
			nXzone = m_nScorebarZoneDataX[SCOREBAR_SHIPS_SUNK_ZONE];
			nYzone = 0;
			nWidthZone = m_nScorebarZoneDataWidth[SCOREBAR_SHIPS_SUNK_ZONE];
			nHeightZone = SCOREBAR_HEIGHT;
			g.setColor(SCOREBAR_BACKGROUND_COLOR);
			g.fillRect(nXzone,nYzone,nWidthZone,nHeightZone);
			g.setColor(SCOREBAR_VALUE_COLOR);
			stringZoneValue = "" + CapitalShip.m_nShipsSunk;
			g.drawString(stringZoneValue, nXzone, SCOREBAR_BASELINE);
			m_nScorebarZoneValue[SCOREBAR_SHIPS_SUNK_ZONE] = CapitalShip.m_nShipsSunk;
		}

		if (m_nScore != m_nScorebarZoneValue[SCOREBAR_SCORE_ZONE])
		{
			bChanged = true;
			nXzone = m_nScorebarZoneDataX[SCOREBAR_SCORE_ZONE];
			nYzone = 0;
			nWidthZone = m_nScorebarZoneDataWidth[SCOREBAR_SCORE_ZONE];
			nHeightZone = SCOREBAR_HEIGHT;
			g.setColor(SCOREBAR_BACKGROUND_COLOR);
			g.fillRect(nXzone,nYzone,nWidthZone,nHeightZone);
			g.setColor(SCOREBAR_VALUE_COLOR);
			stringZoneValue = "" + m_nScore;
			g.drawString(stringZoneValue, nXzone, SCOREBAR_BASELINE);
			m_nScorebarZoneValue[SCOREBAR_SCORE_ZONE] = m_nScore;
		}

		if (Player.m_nTorpedoes != m_nScorebarZoneValue[SCOREBAR_TORPEDO_ZONE])
		{
			bChanged = true;
			nXzone = m_nScorebarZoneDataX[SCOREBAR_TORPEDO_ZONE];
			nYzone = 0;
			nWidthZone = m_nScorebarZoneDataWidth[SCOREBAR_TORPEDO_ZONE];
			nHeightZone = SCOREBAR_HEIGHT;
			g.setColor(SCOREBAR_BACKGROUND_COLOR);
			g.fillRect(nXzone,nYzone,nWidthZone,nHeightZone);
			g.setColor(SCOREBAR_VALUE_COLOR);
			stringZoneValue = "" + Player.m_nTorpedoes;
			g.drawString(stringZoneValue, nXzone, SCOREBAR_BASELINE);
			m_nScorebarZoneValue[SCOREBAR_TORPEDO_ZONE] = Player.m_nTorpedoes;
		}

		// Fuel is shown rounded to the nearest whole percent: 49.6 becomes (int)50.1 = 50.
		if ((int)(Player.m_dFuel+.5) != m_nScorebarZoneValue[SCOREBAR_FUEL_ZONE])
		{
			bChanged = true;
			nXzone = m_nScorebarZoneDataX[SCOREBAR_FUEL_ZONE];
			nYzone = 0;
			nWidthZone = m_nScorebarZoneDataWidth[SCOREBAR_FUEL_ZONE];
			nHeightZone = SCOREBAR_HEIGHT;
			g.setColor(SCOREBAR_BACKGROUND_COLOR);
			g.fillRect(nXzone,nYzone,nWidthZone,nHeightZone);
			g.setColor(SCOREBAR_VALUE_COLOR);
			stringZoneValue = "" + (int)(Player.m_dFuel+.5) + "%";
			g.drawString(stringZoneValue, nXzone, SCOREBAR_BASELINE);
			m_nScorebarZoneValue[SCOREBAR_FUEL_ZONE] = (int)(Player.m_dFuel+.5);
		}

		g.dispose();
		return bChanged;

	}

	/**
	 * Draw order sets layering: water surface and underwater fill first, then torpedoes, player,
	 * fish, ships, enemies, dolphin, package and supply sub, with text messages last on top.
	 */
	private void DrawPlayfield()
	{
		Graphics g = m_bufferPlayfield.getGraphics();

		g.drawImage(m_bufferSurface,0,0,null);

		g.setColor(UNDERWATER_COLOR);
		g.fillRect(0,SURFACE_HEIGHT,m_nPlayfieldWidth,m_nPlayfieldHeight-SURFACE_HEIGHT);


		m_verticalTorpedo.Draw(g);

		m_horizontalTorpedo.Draw(g);

		m_player.Draw(g);

		m_killerFish.Draw(g);
		
		int ndx;
		for (ndx=0; ndx < CapitalShip.SHIPS; ++ndx)
			m_capitalShip[ndx].Draw(g);
		for (ndx=0; ndx < HospitalShip.SHIPS; ++ndx)
			m_hospitalShip[ndx].Draw(g);
		for (ndx=0; ndx < Destroyer.MAX_SHIPS; ++ndx)
			m_destroyer[ndx].Draw(g);
		for (ndx=0; ndx < DepthCharge.MAX_CHARGES; ++ndx)
			m_depthCharge[ndx].Draw(g);
		for (ndx=0; ndx < EnemySub.MAX_SUBS; ++ndx)
			m_enemySub[ndx].Draw(g);
		for (ndx=0; ndx < EnemyTorpedo.MAX_TORPEDOES; ++ndx)
			m_enemyTorpedo[ndx].Draw(g);
		for (ndx=0; ndx < MagneticMine.MAX_MINES; ++ndx)
			m_magneticMine[ndx].Draw(g);

		m_dolphin.Draw(g);

		m_package.Draw(g);

		m_supplySub.Draw(g);

		// The subs-left line is chosen by m_nSubsLeft minus 1, so it indexes the three prepared
		// strings.
		if (Player.m_nStatus == Player.ENTERING)
		{
			g.setFont(m_fontMessage);
			g.setColor(m_colorMessage);
			g.drawString(m_stringSubsLeft[m_nSubsLeft-1], m_nXsubsLeft[m_nSubsLeft-1], m_nYsubsLeft);

		}
		if (m_bDisplayMissionTitle)
		{
			g.setFont(m_fontMessage);
			g.setColor(m_colorMessage);
			g.drawString( m_stringMissionTitle, m_nXmissionTitle, m_nYmissionTitle);
		}
		if (Player.m_nStatus == Player.MISSION_COMPLETE && !m_bGameOver)
		{
			g.setFont(m_fontMessage);
			g.setColor(m_colorMessage);
			g.drawString(m_stringMissionComplete, m_nXmissionComplete, m_nYmissionComplete);
		}
		// Out of Fuel shows only while the player is still in its normal state with no fuel left.
		if (Player.m_nStatus == Player.NORMAL && Player.m_dFuel <= 0.0)
		{
			g.setFont(m_fontMessage);
			g.setColor(m_colorMessage);
			g.drawString(m_stringOutOfFuel, m_nXoutOfFuel, m_nYoutOfFuel);
		}
		if (m_bGameOver)
		{
			g.setFont(m_fontMessage);
			g.setColor(m_colorMessage);
			if (m_nTimesPlayed > 0)
				g.drawString(m_stringGameOver, m_nXgameOver, m_nYgameOver);
			g.drawString(m_stringStart, m_nXstartString, m_nYstartString);
		}
		g.dispose();
	}

	/**
	 * Plays each clip whose request flag is set, at most once per frame per clip, and clears the
	 * flag so one request gives one playback.
	 */
	private void PlaySoundEffects()
	{
		if (m_bPlayBigExplosion)
		{
			m_acBigExplosion.play();
			m_bPlayBigExplosion = false;
		}
		if (m_bPlayLittleExplosion)
		{
			m_acLittleExplosion.play();
			m_bPlayLittleExplosion = false;
		}
		if (m_bPlayFireTorpedo)
		{
			m_acFireTorpedo.play();
			m_bPlayFireTorpedo = false;
		}
		if (m_bPlayOutOfTorpedoes)
		{
			m_acOutOfTorpedoes.play();
			m_bPlayOutOfTorpedoes = false;
		}
		if (m_bPlayClank)
		{
			m_acClank.play();
			m_bPlayClank = false;
		}
		if (m_bPlaySupplies)
		{
			m_acSupplies.play();
			m_bPlaySupplies = false;
		}
		if (m_bPlaySplash)
		{
			m_acSplash.play();
			m_bPlaySplash = false;
		}
		if (m_bPlayShark)
		{
			m_acShark.play();
			m_bPlayShark = false;
		}
	}

	
}
