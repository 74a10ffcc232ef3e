import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Text scroller applet. It redraws its buffer every 35 ms and opens a link when the pointer is
 * over it and the mouse is pressed.
 */
public class starwars extends Applet implements Runnable
{
    Thread motor;
    int XSIZE,YSIZE,SIZE;
    textScroll bufImg;		//the buffer
    Image mainImg;		//for double- buffer technique
    eventClass evt;		//OS event controller
    ionlink overlink;		//ion link controller
    String showtype="_blank";   //Link target window (default is "_blank") 

    final Font MFONT = new Font("Arial",Font.BOLD,11);			
    int vCursorCurrent = Cursor.DEFAULT_CURSOR;
    long memb4;

    void getTarget()
    { //Get parameter(target link show window),
	showtype="_blank";
	String v=getParameter("target");
	if(v!=null) showtype = v;
    }
    public void init()
    {
	// Free memory is sampled before and after setup, and the difference is printed to show what
	// setup took.
	memb4 = Runtime.getRuntime().freeMemory();
				//store current free memory
	getTarget();
	XSIZE=this.size().width;
	YSIZE=this.size().height;
    SIZE=XSIZE*YSIZE;
				//init some global variables
    mainImg = createImage(XSIZE,YSIZE);
    Graphics g=mainImg.getGraphics();
    
	bufImg = new textScroll(this,mainImg,XSIZE,YSIZE);
	overlink = new ionlink(this,g,XSIZE,YSIZE);
				//create text scroller & ionlink(for overlink)
	g.setColor(bufImg.bgcolor);
	g.fillRect(0,0,XSIZE,YSIZE);
				//clear background
	g.dispose();		//release graphic object
	System.gc();	    	//free memory
    long memaft = Runtime.getRuntime().freeMemory();
	System.err.println("\nMemory Before:"+memb4);
	System.err.println("Memory After:"+memaft);
	System.err.println("Memory Used:"+(memb4-memaft)+"\n");
    }

    public void paint(Graphics g)
    {
    g.drawImage(mainImg,0,0,null);
    }

    public void run()
    {
      // Listeners are added each time the thread runs and removed in stop, so each start and stop
      // pair registers them once.
      evt = new eventClass();
      this.addFocusListener(evt);
      this.addMouseListener(evt);
      this.addMouseMotionListener(evt);//create and register eventlistener...
      
      System.err.println("Starwars Text Applet (C) 2001 Sam Placeholder [demo.example]");

      while(true) //main loop
      {
	Graphics g = mainImg.getGraphics();
	bufImg.draw(g);
	boolean over=overlink.isOver(evt.xpos,evt.ypos);
	if(evt.mou_enter) overlink.draw(g);
	if(over) {
	  setCursorNow(Cursor.HAND_CURSOR);
	  // Clearing the flag makes one press open the link only once.
	  if(evt.mou_down){
	    showLink(overlink.getLink());
	    evt.mou_down=false;
	  }
	}
	else {
	  setCursorNow(Cursor.DEFAULT_CURSOR);
	  evt.mou_down=false;	//a press away from the link is over
	}
	g.dispose();
	try{Thread.sleep(35);} catch(InterruptedException e){}
	repaint();
      }
    }
    
    public void setCursorNow(int vCURTYPE)
    {
    // Calls setCursor only when the cursor type changes, not on every frame.
    if(vCursorCurrent!=vCURTYPE) {
      vCursorCurrent=vCURTYPE;
      setCursor(Cursor.getPredefinedCursor(vCursorCurrent));
    }
    }

    public void showLink(String url)
    {
    URL nlink;
      try {
	// No base URL is given, so the link must be absolute. A malformed link is ignored.
	nlink = new URL(url);
      }catch(MalformedURLException e){
	//url is malformed!!
	return;
      }
    getAppletContext().showDocument(nlink,this.showtype);//this.showtype is the target window/frame
    }

    public void start(){      //start motor thread
      motor = new Thread(this);
      motor.setPriority(Thread.MIN_PRIORITY);
      motor.start();
    }

    public void stop(){      //stop motor thread
      motor.stop();
      this.removeFocusListener(evt);
      this.removeMouseListener(evt);
      this.removeMouseMotionListener(evt);
    }

    public void update(Graphics g)
    {
    paint(g);
    }
}
