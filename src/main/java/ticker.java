/*
 * Applet that scrolls text messages horizontally one at a time, where each message can carry a
 * link that opens when clicked. init reads the numbered MESSAGEn, LINKn and DELAYn parameters into
 * 1-based parallel arrays, along with colour, font and position settings. start launches a thread
 * whose run turns message lengths into pixel widths and then loops without end, moving xpos one
 * pixel per tick and calling repaint. paint draws the current message into an offscreen image and
 * copies it to the screen, and update calls paint directly without the default clear.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public class ticker extends Applet
    implements Runnable
{

    /**
     * Left edge of the current message in pixels; each tick moves it by one.
     */
    int xpos;
    int ypos;
    /**
     * 0 scrolls from right to left; any other value scrolls from left to right.
     */
    int direction;
    
    /**
     * One past the last message index, since messages occupy indices 1 to maxMessages-1.
     */
    int maxMessages;
    int current;
    
    Image offImage;
    Image backgroundImage;
    Graphics offGrfx;
    Color background;
    Color fontColor;
    Color linkColor;
    boolean customFont;
    boolean customLinkFont;
    Thread runner;
    /**
     * Holds character counts after init and pixel widths once run has started.
     */
    int len[];
    String Message[];
    int delay[];
    URL Link[];
    String target;
    Font outFont;
    Font linkFont;


    public ticker() {
    	maxMessages = 1;
    	current = 1;
    	customFont = false;
    	customLinkFont = false;
    	// Index 0 is never used, so these arrays hold at most 99 messages.
    	len = new int[100];
    	Message = new String[100];
    	delay = new int[100];
    	Link = new URL[100];
    }

    public void init() {
       
        String bgRedParam = getParameter("BGRED");
        String bgGreenParam = getParameter("BGGREEN");
        String bgBlueParam = getParameter("BGBLUE");
        String fgRedParam = getParameter("FGRED");
        String fgGreenParam = getParameter("FGGREEN");
        String fgBlueParam = getParameter("FGBLUE");
        String lnRedParam = getParameter("LNRED");
        String lnGreenParam = getParameter("LNGREEN");
        String lnBlueParam = getParameter("LNBLUE");
        String backgroundParam = getParameter("BACKGROUND");
        String fontName = getParameter("FONTNAME");
        String fontSize = getParameter("FONTSIZE");
        String fontItalic = getParameter("FONTITALIC");
        String fontBold = getParameter("FONTBOLD");
        String linkFontName = getParameter("LFONTNAME");
        String linkFontSize = getParameter("LFONTSIZE");
        String linkFontItalic = getParameter("LFONTITALIC");
        String linkFontBold = getParameter("LFONTBOLD");
        String yposParam = getParameter("YPOS");
        String directionParam = getParameter("DIRECTION");
        target = getParameter("TARGET");

        maxMessages = 1;
       
        // Stops at the first missing MESSAGEn, so the numbering must be consecutive: MESSAGE1 and
        // MESSAGE2 give maxMessages 3.
        while ((Message[maxMessages] = getParameter("MESSAGE"+Integer.toString(maxMessages))) != null) {
        	maxMessages++;
        }
     	
        for (int i = 1; i < maxMessages; i++) {
   			// Each LINKn is resolved against the document base; when getURL returns null the
   			// message is drawn as plain text and ignores clicks.
   			Link[i] = getURL(getParameter("LINK"+Integer.toString(i)));
   		}

        for (int i = 1; i < maxMessages; i++) {
        	String delayParam;
            if( (delayParam=getParameter("DELAY"+Integer.toString(i))) != null ) {
            	delay[i] = Integer.parseInt(delayParam);
        	} else {
        		// When DELAYn is absent, the message moves one pixel every 50 ms.
        		delay[i] = 50;
        	}
        }
        
        // Without YPOS, ypos stays 0 and run later sets the baseline to half the applet height.
        if(yposParam != null)
            ypos = Integer.parseInt(yposParam);
        if(directionParam != null)
            direction = Integer.parseInt(directionParam);
        
        if( fontSize != null && fontName != null) {
        	int size = Integer.parseInt(fontSize);
        	int style = Font.PLAIN;

        	// Italic sets Font.ITALIC (2) and bold adds 1, so both give 3 (BOLD|ITALIC) and bold
        	// alone gives 1 (BOLD); any value other than "0" turns a style on.
        	if(fontItalic != null && !"0".equals(fontItalic)) style = Font.ITALIC;
        	if(fontBold != null && !"0".equals(fontBold)) style++;
        	outFont = new Font(fontName, style, size);
        	customFont = true;
        }
        
        if( linkFontSize != null && linkFontName != null) {
        	int size = Integer.parseInt(linkFontSize);
        	int style = Font.PLAIN;

        	if(linkFontItalic != null && !"0".equals(linkFontItalic)) style = Font.ITALIC;
        	if(linkFontBold != null && !"0".equals(linkFontBold)) style++;
        	linkFont = new Font(linkFontName, style, size);
        	customLinkFont = true;
        } else {
    	   // Without link font parameters, linked messages use the same font as plain ones.
    	   linkFont = outFont;
        }
        
        for (int i=1;i<maxMessages;i++) len[i] = Message[i].length();

        // Defaults to a white background with black text and links.
        int bgRed = 255;
        if(bgRedParam != null) bgRed = Integer.parseInt(bgRedParam);
        int bgGreen = 255;
        if(bgGreenParam != null) bgGreen = Integer.parseInt(bgGreenParam);
        int bgBlue = 255;
        if(bgBlueParam != null) bgBlue = Integer.parseInt(bgBlueParam);
        int fgRed = 0;
        if(fgRedParam != null) fgRed = Integer.parseInt(fgRedParam);
        int fgGreen = 0;
        if(fgGreenParam != null) fgGreen = Integer.parseInt(fgGreenParam);
        int fgBlue = 0;
        if(fgBlueParam != null) fgBlue = Integer.parseInt(fgBlueParam);
        int lnRed = 0;
        if(lnRedParam != null) lnRed = Integer.parseInt(lnRedParam);
        int lnGreen = 0;
        if(lnGreenParam != null) lnGreen = Integer.parseInt(lnGreenParam);
        int lnBlue = 0;
        if(lnBlueParam != null) lnBlue = Integer.parseInt(lnBlueParam);
        if(backgroundParam != null)
            backgroundImage = getImage(getDocumentBase(), backgroundParam);
        fontColor = new Color(fgRed, fgGreen, fgBlue);
        linkColor = new Color(lnRed, lnGreen, lnBlue);
        background = new Color(bgRed, bgGreen, bgBlue);
        setBackground(background);
        // The offscreen buffer is sized once, from the applet size at init.
        offImage = createImage(size().width, size().height);
        offGrfx = offImage.getGraphics();
        // Leftward scrolling starts just off the right edge; -1 marks the other direction, and run
        // replaces it with -len[1] so the first message starts just off the left edge.
        if(direction == 0)
            xpos = size().width + 10;
        else
            xpos = -1;
    }

    URL getURL(String s) {
        URL url = null;
        try {
            url = new URL(getDocumentBase(), s);
        }
        catch(MalformedURLException e) { }
        return url;
    }

    /**
     * Fills the background, draws the optional image at the origin, then draws the message with
     * ypos as the text baseline, using link colour and font when the current message has a link.
     */
    public void paint(Graphics g) {
        offGrfx.setColor(background);
        offGrfx.fillRect(0, 0, size().width, size().height);
        if(backgroundImage != null)
            offGrfx.drawImage(backgroundImage, 0, 0, null);
        if(Link[current] == null)
            offGrfx.setColor(fontColor);
        else
            offGrfx.setColor(linkColor);
        try {
        	if(Link[current] != null) {	
               offGrfx.setFont(linkFont);
            } else {
               offGrfx.setFont(outFont);
            }
        }
        catch(NullPointerException e) {}
        if(Message[current] != null)
            offGrfx.drawString(Message[current], xpos, ypos);
        g.drawImage(offImage, 0, 0, this);
    }

    public void update(Graphics graphics)
    {
        paint(graphics);
    }

    /**
     * A thread is created only when none is running; stop clears runner so that a later start
     * creates a fresh one.
     */
    public void start() {
        if(runner == null)
        {
            runner = new Thread(this);
            runner.start();
        }
    }

    int getLength(Font font, String s) {
        FontMetrics fontmetrics = getFontMetrics(font);
        return fontmetrics.stringWidth(s);
    }

    public void run() {
    	// Measures each message with FontMetrics when its font was customised and otherwise
    	// estimates the width: "Hello" gives 5 × 7 = 35 pixels.
    	for (int i=1;i<maxMessages;i++) {
    		if( customFont && (Link[i] == null) )  {
        		len[i] = getLength(outFont,Message[i]);
       		} else if( customLinkFont && (Link[i] != null) ) {
        		len[i] = getLength(linkFont,Message[i]);
    	   	} else {
            	len[i] *= 7; // largeur approximative : 7 pixels par caractere
    	   	}
    	}

        if(ypos == 0)
            ypos = (int)(0.5D * size().height);

        if(xpos == -1) xpos = -len[1];

        do {
            repaint();
            if(direction == 0) {
                xpos--;
                
                // The message has fully left the screen once its right edge passes x = 0: with a
                // width of 200 and len 35 it goes from 210 down to -35, and then the next message
                // starts, wrapping back to 1.
                if(xpos <= -len[current]) {
                    xpos = size().width + 10;
                    current++;
                    if(current >= maxMessages) current = 1;
                }
            } else {
            	xpos++;
            	// current is advanced before xpos is reset, so the new message starts with its own
            	// width entirely off the left edge.
            	if(xpos >= size().width ) {	
            		current++;
                    if(current >= maxMessages) current = 1;
                    xpos = -len[current];
            	}
            }
            try {
                // Uses current after any advance, so the pause after a switch already belongs to
                // the new message.
                Thread.sleep(delay[current]);
            }
            catch(InterruptedException e)
            {
            }
        } while(true);
    }

    public void stop() {
        if(runner != null) {
            // Ends the scrolling loop, which otherwise never returns.
            runner.stop();
            runner = null;
        }
    }

    
    /**
     * A click anywhere opens the current message's link, in the TARGET frame when that parameter
     * was given, and the event is always reported as handled.
     */
    public boolean mouseDown(Event event, int x, int y) {
        if(Link[current] != null) {
            AppletContext appletcontext = getAppletContext();
            if(target != null)
                appletcontext.showDocument(Link[current], target);
            else
                appletcontext.showDocument(Link[current]);
        }
        return true;
    }
}
