import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Text scroller applet. All lines are drawn once into an off-screen image as tall as the whole
 * text. That image is moved by one step per tick and drawn twice, so the text wraps around without
 * a gap.
 */
public class scroller extends Applet implements Runnable {
	int direction,delay=100,step=1,startDelay,spacing,XPos=5,maxLine,current,textHeight,height;
	boolean falseSpaces=true,initialize=true;
	/**
	 * Line slots are used from index 1, and index 0 stays empty. maxLine is one past the last used
	 * slot, so lines run from 1 to maxLine-1, and every per-line array uses the same indexing.
	 */
	String [] Line=new String [500];
	int[]   LineHeight=new int [500];
   	boolean[] Italic=new boolean [500];
   	boolean[] Bold=new boolean [500];
   	Font[] outFont=new Font [500];
	Font defaultFont;
   	Image offImage,bg;
	Graphics offGrfx;
    	Color background,fontColor;
	Thread runner;

	public void init () {
		int int_page_loaded=0;
		
		String newBackgroundRed=getParameter("BGRED");
		String newBackgroundGreen=getParameter("BGGREEN");
		String newBackgroundBlue=getParameter("BGBLUE");
		String newFontRed=getParameter("FGRED");
		String newFontGreen=getParameter("FGGREEN");
		String newFontBlue=getParameter("FGBLUE");
		String newSpacingString=getParameter("SPACING");
   		String newDelayString=getParameter("DELAY");
   		String newStepString=getParameter("STEP");
   		String newStartDelayString=getParameter("STARTDELAY");
   		String newXPosString=getParameter("XPOS");
   		String backgroundName=getParameter("BACKGROUND");
   		String newFalseSpaces=getParameter("FALSESPACES");
   		String newDirection=getParameter("DIRECTION");
   		String newTextUrl=getParameter("CONTENT");

   		if (newSpacingString != null)    spacing    =Integer.parseInt(newSpacingString);
   		if (newStepString != null)       step       =Integer.parseInt(newStepString);
   		if (newDelayString != null)      delay      =Integer.parseInt(newDelayString);
   		if (newStartDelayString != null) startDelay =Integer.parseInt(newStartDelayString);
   		if (newXPosString != null)       XPos       =Integer.parseInt(newXPosString);
   		if (newDirection != null)        direction  =Integer.parseInt(newDirection);
		// Visible height. In direction 0 the text starts just below it.
		height=size().height;
		
		if(newTextUrl!=null) {
			try {
				// getURL resolves the name against the document base and returns null when it is
				// malformed. Turning that null into the exception sends both failures down one
				// path, which ends at the LINE parameters.
				URL inHolder=getURL(newTextUrl);
				if(inHolder==null) throw new MalformedURLException(newTextUrl);
				int thislinenumber=1;
				DataInputStream data_in=new DataInputStream(inHolder.openStream());
				try {
					// Reads at most up to slot 499, so a longer file is cut off. The read that
					// hits end of file stores null in the slot after the last line.
					while((thislinenumber<Line.length)&&(Line[thislinenumber]=data_in.readLine())!=null) {
						++thislinenumber;
					}
				} finally {
					data_in.close();
				}
				// An empty file leaves thislinenumber at 1, so int_page_loaded stays 0 and the
				// LINE parameters are used instead.
				if(thislinenumber!=1) {
					int_page_loaded=1;
					maxLine=thislinenumber;
				}
			}
			catch(MalformedURLException e) {
				int_page_loaded=0;
			}
			catch(IOException e1) {
				int_page_loaded=0;
			}
		}
		
		if(int_page_loaded==0) {
			int thislinenumber=1;
			// Reads LINE1, LINE2 and so on until the first missing number, so a gap ends the list.
			// With no LINE parameters at all, maxLine is 1 and there are no lines.
			while((Line[thislinenumber]=getParameter("LINE"+Integer.toString(thislinenumber)))!=null) {
				++thislinenumber;
			}
			maxLine=thislinenumber;
		}

		defaultFont=getFont();
		String newFontName=getParameter("FONTNAME");
   		String newFontSize=getParameter("FONTSIZE");
   		String newFontItalic=getParameter("FONTITALIC");
   		String newFontBold=getParameter("FONTBOLD");	
		
		if((newFontName!=null)&&(newFontSize!=null)) {
			int intNewFontSize=Integer.parseInt(newFontSize);
			int newFontStyle=Font.PLAIN;
				// Font.ITALIC is 2 and Font.BOLD is 1. The increment therefore turns PLAIN (0)
				// into BOLD (1) and ITALIC (2) into ITALIC|BOLD (3). Any value other than "0"
				// switches the style on.
				if((newFontItalic!=null)&&(!newFontItalic.equals("0"))) newFontStyle=Font.ITALIC;
				if((newFontBold!=null)&&(!newFontBold.equals("0"))) ++newFontStyle; 
				defaultFont=new Font(newFontName,newFontStyle,intNewFontSize);
		}
		
		int i=1;
		while(i<maxLine) {
			String newLineFontName=getParameter("FONTNAME"+Integer.toString(i));
			String newLineFontSize=getParameter("FONTSIZE"+Integer.toString(i));
			String newLineFontItalic=getParameter("FONTITALIC"+Integer.toString(i));
			String newLineFontBold=getParameter("FONTBOLD"+Integer.toString(i));
			
			// A per-line font needs both a name and a size. Otherwise the line takes the general
			// font, so every outFont slot from 1 to maxLine-1 is set.
			if((newLineFontName!=null)&&(newLineFontSize!=null)) {
				int intNewLineFontSize=Integer.parseInt(newLineFontSize);
				int newLineFontStyle=Font.PLAIN;
				if((newLineFontItalic!=null)&&(!newLineFontItalic.equals("0"))) newLineFontStyle=Font.ITALIC;
				if((newLineFontBold!=null)&&(!newLineFontBold.equals("0"))) ++newLineFontStyle; 
				outFont[i]=new Font(newLineFontName,newLineFontStyle,intNewLineFontSize);
			} else {
				outFont[i]=defaultFont;
			}
		 ++i;
		}

		if((newFalseSpaces != null)&&(Integer.parseInt(newFalseSpaces)==0)) falseSpaces=false;
		i=1;
		
		while(i<maxLine) {
   			FontMetrics fontInfo=getFontMetrics(outFont[i]);
			 if(falseSpaces) {
			 
			 	// Only the run of dots at the very start becomes spaces. Dots after the first
			 	// other character are kept, so "..ab.c" becomes "  ab.c".
			 	char temp[]=Line[i].toCharArray();
				int j=0;
				while((j<Line[i].length())&&(temp[j]=='.')) {
					temp[j]=(char)32; 
					++j; 
				}
				Line[i]=new String(temp);
			}
			// With SPACING 0 or absent, each line uses its own font height. Any other value forces
			// the same height on every line.
			if(spacing==0) LineHeight[i]=fontInfo.getHeight();else LineHeight[i]=spacing;
			textHeight+=LineHeight[i];													
			++i;
		}	
			
	
	// Must come after textHeight is summed, because tile sizes its image to the text height.
	if (backgroundName != null)	bg=tile(backgroundName);
	
	// Each colour channel that is not given defaults to white for the background and black for the
	// text.
	int bgred=255;
   	if (newBackgroundRed != null)   bgred  =Integer.parseInt(newBackgroundRed);
   	int bggreen=255;
   	if (newBackgroundGreen != null) bggreen=Integer.parseInt(newBackgroundGreen);
   	int bgblue=255;
   	if (newBackgroundBlue != null)  bgblue =Integer.parseInt(newBackgroundBlue);
   	
   	background=new Color(bgred,bggreen,bgblue);
   	setBackground(background);
   	int fgred=0;
   	if (newFontRed != null)   fgred  =Integer.parseInt(newFontRed);
   	int fggreen=0;
   	if (newFontGreen != null) fggreen=Integer.parseInt(newFontGreen);
   	int fgblue=0;
   	if (newFontBlue != null)  fgblue =Integer.parseInt(newFontBlue);
   	fontColor=new Color(fgred,fggreen,fgblue);
   	
   // Direction 0 starts with the top of the text at the bottom edge and moves it up. Otherwise the
   // text starts fully above the top edge, one extra first-line height higher, and moves down.
   if(direction==0) current=height; else current=-(textHeight+LineHeight[1]);
   
	// One pixel taller than the text so the last line still fits. tile uses the same size.
	offImage=createImage(size().width,textHeight+1);
   	offGrfx=offImage.getGraphics();
	init_graphic();
	
	}
	
URL getURL(String URLName){
	URL url=null;
	try {
	url=new URL(getDocumentBase(),URLName);
	}
	catch(MalformedURLException e){}
return url;
}
	
/**
 * Fills an image of applet width by textHeight+1 with copies of the background picture. It waits
 * for the picture to load first, since the picture's width and height decide how many tiles are
 * needed.
 */
public Image tile(String bgUrl)
{
	Image tlimg=createImage(size().width,textHeight+1);
	Graphics tlg=tlimg.getGraphics();
	Image img=getImage(getDocumentBase(), bgUrl);
	MediaTracker tracker=new MediaTracker(this);
	tracker.addImage(img,0);
	try {tracker.waitForAll();} catch (InterruptedException e) {};
	int w=img.getWidth(null);
	int h=img.getHeight(null);
	// Uses one more tile than fits fully, to cover the remainder. For example, width 573 with tile
	// width 100 gives 5+1 = 6 columns, or 600 pixels.
	int px=(int)(Math.floor(size().width/w)+1);
	int py=(int)(Math.floor((textHeight+1)/h)+1);
	for (int y=0;y<py; y++)
		{
		for (int x=0;x<px; x++)
			{
			tlg.drawImage(img, x*w, y*h,null);
			}
		}
return (tlimg);
}	
	
/**
 * Draws the background and every line into the off-screen image once. Scrolling only moves this
 * image afterwards.
 */
public void init_graphic()
{
	offGrfx.setColor(background);
	offGrfx.fillRect(0,0,size().width,textHeight+1);
	if (bg!=null) offGrfx.drawImage(bg,0,0,null);
	offGrfx.setColor(fontColor);
	if(direction==0) {
		// Each baseline advances by the height of the next line. LineHeight[maxLine] is never set,
		// so it is 0 and the last step adds nothing.
		int trace=LineHeight[1];
		int i=1;
		while(i<maxLine) {
			try {offGrfx.setFont(outFont[i]);} catch (NullPointerException e){}
			offGrfx.drawString(Line[i],XPos,trace);	
			trace+=LineHeight[i+1];
			++i;
		}
	} else {
		int trace=textHeight;
		int i=1;
		while(i<maxLine) {
			try {offGrfx.setFont(outFont[i]);} catch (NullPointerException e){}
			offGrfx.drawString(Line[i],XPos,trace);	
			trace-=LineHeight[i];
			++i;
		}
	}
}
		

/**
 * The second copy sits one text height behind the first, so as one copy leaves the edge the other
 * follows. While initialize holds, the background picture fills the side that text does not cover
 * yet.
 */
public void paint (Graphics g) {
	g.drawImage(offImage, 0, current, this);
	if(direction==0) {
		g.drawImage(offImage, 0, current + textHeight, this);
		if(initialize && bg!=null) 	g.drawImage(bg,0, current - textHeight,this);
	} else {                                                                               
		g.drawImage(offImage,0,current-textHeight,this);
		if(initialize && bg!=null) g.drawImage(bg,0,current+textHeight,this);
	}
}


/**
 * Paints straight over the last frame and skips the default clear, which would flicker.
 */
public void update (Graphics g) {
	paint(g);
}


public void start () {
 	if (runner == null)	{
  		runner=new Thread(this);
  		runner.start();
		}
}

 
/**
 * Waits startDelay once, then moves current by step pixels every delay milliseconds.
 */
public void run () {
	repaint();
	try {Thread.sleep(startDelay);}
	catch (InterruptedException e) {}
	while (true) {repaint();
		if(direction==0) {
			current-=step;
			// Once the first copy is fully above the top, current shifts by one text height so the
			// trailing copy takes its place. With textHeight 200 and step 2, current -202 becomes
			// -2.
			if (current+textHeight<0) current+=textHeight;
			// The text now covers the top edge, so paint no longer needs the background fill.
			if (current<0) initialize=false;
		} else {
			current+=step;
			// Same wrap for downward motion: once past the bottom, the copy above takes over.
			if(current>height) current-=textHeight;
			if(current>size().height) initialize=false;
		}
		try {Thread.sleep(delay);}
  		catch (InterruptedException e) {}
	}
}

/**
 * Clearing runner lets start create a fresh thread next time.
 */
public void stop () {
  	if (runner != null)	{
  		runner.stop();
	  	runner=null;
  	}
}

}


/*

text scroller

        
        
************************************
HTML PARAMETERS:
(Mandatory)
- <param name="CONTENT" value="url"> the url of the file containing the text for the applet, relative to the document base.
- <param name="LINE1" value="content">, <param name="LINE2" value="content">, <param name="LINE3" value="content">, (and so on...) the lines of text for the text scroller. (only if the parameter "CONTENT" is not used).
(Optional)
- <param name="BACKGROUND" value="url"> background image (optional, "url" is a relative or absolute url)
- <param name="BGRED" value="number"> background red code (optional)
- <param name="BGGREEN" value="number"> background green code (optional)
- <param name="BGBLUE" value="number"> background blue code  (optional) 
- <param name="FGRED" value="number"> foreground red code (optional)
- <param name="FGGREEN" value="number"> foreground green code (optional)
- <param name="FGBLUE" value="number"> foreground blue code  (optional) 
- <param name="XPOS" value="number"> x spacing of the text from the left border in pixels (optional).
- <param name="STARTDELAY" value="number"> milliseconds delay before the animation (optional)
- <param name="SPACING" value="number"> spacing between lines in pixels (optional)
- <param name="DELAY" value="number"> delay in milliseconds to give to the the animation a slower aspect (optional)
- <param name="STEP" value="number"> pixels of animation speed (optional)
- <param name="DIRECTION" value="number"> 0=bottom to top<br>
  1=top to bottom (optional)
- <param name="FALSESPACES" value="number"> 0=show only leading dots<br>
  1=show leading dots as spaces (optional)
- <param name="FONTNAME" value="name"> the general font for the text (optional).
- <param name="FONTSIZE" value="number"> the size of the general font (optional).
- <param name="FONTITALIC" value="integer"> (0=no_italic, 1 or more=italic) (optional).
- <param name="FONTBOLD" value="numeric"> (0=no_bold, 1 or more=bold) (optional).
- FONTNAME1, FONTSIZE1, FONTITALIC1, FONTBOLD1, FONTNAME2, ... set the font of a single line (optional).
A font is only used when both its name and size are given.
************************************
NOTE:
If the "CONTENT" file is read and holds at least one line, "LINE" parameters will be disregarded.

************************************
EXAMPLE:

<OBJECT 
  CLASSID = "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"
  CODEBASE = "http://java.sun.com/products/plugin/1.1.2/jinstall-112-win32.cab#Version=1,1,2,0"
  WIDTH = 573 HEIGHT = 50 >
 <PARAM NAME = CODE VALUE = "scroller.class" >
 <PARAM NAME = CODEBASE VALUE="./" >
 <param name="BGRED" value="255">
 <param name="BGGREEN" value="255">
 <param name="STEP" value="2">
 <param name="DELAY" value="40">
 <param name="FGGREEN" value="128">
 <param name="BGBLUE" value="255">
 <param name="XPOS" value="100">
 <param name="DIRECTION" value="0">
 <param name="BACKGROUND" value="bground.jpg">
 <PARAM NAME = "type" VALUE = "application/x-java-applet;version=1.2">
 <param name = "LINE1" value =  "   Bill$">
 <param name = "LINE2" value =  "Dog-as-Heaven-Gift">
 <param name = "LINE3" value =  " kill ">
 <param name = "LINE4" value =  "Dog-as-Heaven-Gift">
 <param name = "LINE5" value =  "flowers">
 <param name = "LINE6" value =  "Dog-as-Heaven-Gift">
 <param name = "LINE7" value =  " RIP ">
 <param name = "LINE8" value =  "Dog-as-Heaven-Gift">
 <param name = "LINE9" value =  ">mentor">
 <param name = "LINE10" value = "Dog&nbsp;as&nbsp;Heaven&nbsp;Gift">
 <EMBED
    type = "application/x-java-applet;version=1.2"
    CODE = "scroller.class"
    JAVA_CODEBASE = "./"
    BGRED="255"
    BGGREEN="255"
    BACKGROUND="bground.jpg"
    STEP="2"
    DELAY="40"
    FGGREEN="128"
    BGBLUE="255"
    XPOS="100"
    DIRECTION="0"
    LINE1="   Bill$"
    LINE2="Dog-as-Heaven-Gift"
    LINE3=" kill "
    LINE4="Dog-as-Heaven-Gift"
    LINE5="flowers"
    LINE6="Dog-as-Heaven-Gift"
    LINE7=" RIP "
    LINE8="Dog-as-Heaven-Gift"
    LINE9=">mentor"
    LINE10="Dog&nbsp;as&nbsp;Heaven&nbsp;Gift"
    WIDTH = 573
    HEIGHT = 50 
    SCRIPTABLE = TRUE
  >
  <PARAM NAME = CODE VALUE = "scroller.class" >
  <PARAM NAME = CODEBASE VALUE="./" >
  <PARAM NAME = STEP VALUE=3 >
  <PARAM NAME = BACKGROUND VALUE="bground.jpg" >
  <PARAM NAME = LINE1 VALUE="   Bill$" >
  <PARAM NAME = LINE2 VALUE="Dog-as-Heaven-Gift" >
  <PARAM NAME = LINE3 VALUE=" kill " >
  <PARAM NAME = LINE4 VALUE="Dog-as-Heaven-Gift" >
  <PARAM NAME = LINE5 VALUE="flowers" >
  <PARAM NAME = LINE6 VALUE="Dog-as-Heaven-Gift" >
  <PARAM NAME = LINE7 VALUE=" RIP " >
  <PARAM NAME = LINE8 VALUE="Dog-as-Heaven-Gift" >
  <PARAM NAME = LINE9 VALUE=">mentor" >
  <PARAM NAME = LINE10 VALUE="Dog&nbsp;as&nbsp;Heaven&nbsp;Gift" >
</OBJECT>
<br><small>Best viewed with <a href="http://java.sun.com/products/plugin/index.html#download">Java</a></small><p>

*/
