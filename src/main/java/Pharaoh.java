import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/**
 * Applet showing a maze of walls, ladders and teleports in which a man,
 * steered with the softstick, moves between graffiti links to other pages.
 */
public class Pharaoh extends Applet implements Runnable
	{
		/** Animation step delay in ms. */
		private static final int DELAY = 50;
		/** Images of the man. */
		private static final String manimage[] = {
			"images/man/front.gif",
			"images/man/handsup.gif",
			"images/man/jumpup.gif",
			"images/man/left1.gif",
			"images/man/left2.gif",
			"images/man/left3.gif",
			"images/man/right1.gif",
			"images/man/right2.gif",
			"images/man/right3.gif",
			"images/man/up1.gif",
			"images/man/up2.gif",
			"images/man/up3.gif"};
		/** Image of the bullet. */
		private static final String bulletimage = "images/bullet.gif";
		/** URLs of destination. */
		private static final String[] linkurl = {
			"../double.html",
			"../kubik.html",
			"../uhr.html",
			"../countdown.html",
			"../pharaoh.html",
			"../webcom.html",
			"../contents.html",
			"../introduction.html",
			"../photos.html",
			"../links.html",
			"../curriculum_vitae.html",
			"../list_of_subjects.html",
			"../contact.html"};
		/** Images of the graffiti. */
		private static final String linkimage[] = {
			"images/links/double_link.gif",
			"images/links/kubik_link.gif",
			"images/links/uhr_link.gif",
			"images/links/countdown_link.gif",
			"images/links/pharaoh_link.gif",
			"images/links/webcom_link.gif",
			"images/links/contents_link.gif",
			"images/links/introduction_link.gif",
			"images/links/photos_link.gif",
			"images/links/links_link.gif",
			"images/links/curriculum_vitae_link.gif",
			"images/links/list_of_subjects_link.gif",
			"images/links/contact_link.gif"};

		/** The window width. */
		private static final int WIDTH = 640;
		/** The window height. */
		private static final int HEIGHT = 400;
		/** The outlining wall width. */
		private static final int WALLSIZE = 10;
		/** The ladder width. */
		private static final int LADDERWIDTH = 5;
		/** The stairs width. */
		private static final int STAIRSWIDTH = 100;
		/** The plateau width. */
		private static final int PLATEAUWIDTH = 100;
		/** Stair tread. */
		private static final int STAIRSSTEP = 15;
		/** The contents graffiti. */
		private static final int CONTENTSWIDTH = 68;
		/** The introduction graffiti. */
		private static final int INTRODUCTIONWIDTH = 96;
		/** The photos graffiti. */
		private static final int PHOTOSWIDTH = 51;
		/** The links graffiti. */
		private static final int LINKSWIDTH = 38;
		/** The contact graffiti. */
		private static final int CONTACTWIDTH = 60;
		/** The list of subjects graffiti. */
		private static final int LISTWIDTH = 117;
		/** The curriculum vitae graffiti. */
		private static final int CVWIDTH = 124;
		/** Text graffiti breadth. */
		private static final int TEXTHEIGHT = 15;
		/** Width of the right block. */
		private static final int RIGHTBLOCKWIDTH = 200;
		/** Height of the personal block. */
		private static final int PERSONALBLOCKHEIGHT = 180;
		/** The main floor thickness. */
		private static final int FLOORHEIGHT = 40;
		/** The shaft width. */
		private static final int SHAFTWIDTH = 40;
		/** The "double" graffiti. */
		private static final int DOUBLEWIDTH = 128;
		/** The "double" graffiti breadth. */
		private static final int DOUBLEHEIGHT = 32;
		/** The "kubik" graffiti. */
		private static final int KUBIKWIDTH = 111;
		/** The "kubik" graffiti breadth. */
		private static final int KUBIKHEIGHT = 38;
		/** The "uhr" graffiti. */
		private static final int UHRWIDTH = 49;
		/** The "uhr" graffiti breadth. */
		private static final int UHRHEIGHT = 49;
		/** The "countdown" graffiti. */
		private static final int COUNTDOWNWIDTH = 105;
		/** The "countdown" graffiti breadth. */
		private static final int COUNTDOWNHEIGHT = 36;
		/** The "pharaoh" graffiti. */
		private static final int PHARAOHWIDTH = 112;
		/** The "pharaoh" graffiti breadth. */
		private static final int PHARAOHHEIGHT = 34;
		/** The "webcom" graffiti. */
		private static final int WEBCOMWIDTH = 70;
		/** The "webcom" graffiti breadth. */
		private static final int WEBCOMHEIGHT = 22;
		/** Width of the software plateaus. */
		private static final int SOFTWAREPLATEAUWIDTH = 80;

		/** Where to put the graffiti. */
		private static final int[][] linkposition = {
			{146, 81},		// .double
			{35, 129},		// .kubik
			{186, 173},		// .uhr
			{38, 240},		// .countdown
			{154, 296},		// .pharaoh
			{55, 363},		// .webcom
			{286, 35},		// ..contents
			{457, 233},		// ..introduction
			{480, 280},		// ..photos
			{486, 326},		// ..links
			{501, 35},		// ...curriculum vitae
			{435, 85},		// ...list of subjects
			{565, 135}};	// ...contact
		/** Dimensions of the walls. */
		private static final int[][] wallbounds = {
			{0, 0, WALLSIZE, 350},		// left wall
			{0, 390, 485, WALLSIZE},		// bottom left
			{525, 390, 115, WALLSIZE},	// bottom right
			{10, 0, 630, WALLSIZE},		// ceiling
			{630, 50, WALLSIZE, 340},		// far right
			{270, 380, 100, 10},	// stairs
			{285, 370, 70, 10},
			{300, 360, 40, 10},
			{270, 50, 100, 10},
			{250, 20, 10, 30},
			{420, 10, 10, 340},
			{580, 210, 10, 140},
			{525, 200, 105, 10},
			{430, 200, 55, 10},
			{470, 150, 160, 10},
			{430, 100, 160, 10},
			{470, 50, 160, 10},
			{50, 64, 80, 10},
			{170, 118, 80, 10},
			{50, 172, 80, 10},
			{170, 227, 80, 10},
			{50, 281, 80, 10},
			{170, 335, 80, 10}
			};
		/** Dimensions of the ladders. */
		private static final int[][] ladderbounds = {
			{318, 60, LADDERWIDTH, 300},
			{608, 210, LADDERWIDTH, 180},
			{568, 160, LADDERWIDTH, 40},
			{488, 110, LADDERWIDTH, 40},
			{568, 60, LADDERWIDTH, 40},
			{208, 345, LADDERWIDTH, 45}
			};
		/** Teleport data; entries 4 and 5 of the first one are the man's start position. */
		private static final int[][] teleportData = {
			{485, 400, 40, 40, 70, 10},
			{-40, 350, 40, 40, 600, 10},
			{640, 10, 40, 40, 0, 350}};

		/** Runtime image container. */
		private ImageProvider imageprovider;
		/** The maze. */
		private Chamber chamber;
		/** Input handler steering the man. */
		private Softstick softstick;
		/** The animation thread. */
		private Thread thread;

		/**
		 * Create and populate the maze.
		 */
		public void init()
		{
			// Chamber.applet must be set before the Chamber is built. All static images and Link
			// fields are assigned here, before start() can launch the animation thread.
			imageprovider = new ImageProvider(this);
			Chamber.applet = this;
			// Link URLs, link images and link positions are parallel arrays. The same index
			// describes the same graffiti.
			chamber = new Chamber(bounds(), linkurl, imageprovider.getArray(linkimage), linkposition, wallbounds, ladderbounds, teleportData);
			softstick = new Softstick();
			// The man starts at entries 4 and 5 of the first teleport, which are (70, 10).
			chamber.addMan(new Man(teleportData[0][4], teleportData[0][5], softstick));
			thread = null;
			Link.appletContext = getAppletContext();
			Link.softstick = softstick;
			Man.image = imageprovider.getArray(manimage);
			Bullet.image = imageprovider.get(bulletimage);
			setBackground(Color.black);
		}
		/**
		 * Start the animation thread.
		 */
		public void start()
		{
			// This check stops a repeated start() from launching a second animation thread.
			if( thread == null )
				{
				thread = new Thread( this);
				thread.start();
				}
		}
		/**
		 * Stop the show.
		 */
		public void stop()
		{
			if( thread != null )
				{
				thread.stop();
				// Clearing the field lets the next start() create a new thread, because a Thread
				// object cannot be started twice.
				thread = null;
				}
		}
		/**
		 * Pass events to the softstick.
		 */
		public boolean handleEvent(Event event)
		{
			// Every event goes to the softstick, and its result decides whether the event counts
			// as handled.
			return softstick.handleEvent(event);
		}
		/**
		 * Draw the whole chamber.
		 */
		public void paint(Graphics g)
		{
			chamber.draw(g, getBackground());
		}
		/**
		 * Redraw the chamber.
		 */
		public void update(Graphics g)
		{
			// Overriding update skips the default clear-then-paint. Each frame only does what
			// redraw does.
			chamber.redraw(g, getBackground());
		}
		/**
		 * Loop in the maze.
		 */
		public void run ()
		{
			// Focus is requested so that key events reach handleEvent and the softstick.
			requestFocus();
			for(;;)
				{
				try
					{
					// An interrupt is only logged and the loop goes on, so this thread ends only
					// through stop().
					Thread.sleep(DELAY);
					}
				catch (InterruptedException e)
					{
					System.err.println(e);
					}
				chamber.move();
				// repaint schedules update(), which redraws the chamber after each move.
				repaint();
				}
		}
	}
