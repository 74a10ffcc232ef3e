/*
 * Draws a colored, banded arc pattern over a sky color, overlays a scrolling copy of sky.jpg with
 * its low-red pixels cut out, and shows a rotating list of captions that can open links when
 * clicked. init reads all applet parameters, builds an indexed palette image whose pixel values
 * come from distance to a center point, wraps it in colorFilter, and precomputes caption
 * positions. paintBuffer draws one frame: it shifts colorFilter by cycle, scrolls the sky by
 * velocity and advances textI every stepText frames; mouseDown reads the same textI.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;

public class Rainbow extends DoubleBuffer {

//Parametrs

	final String author =
	 new String(
	 "Author: Alexander P. Example; "+
	 "www.example-author.example/pages/home/001");
	int
	 step=0,
	 stepText,
	 textI=-1,
	 textN,
	 colorI=-1,
	 colorN,
	 yC,
	 rad,
	 layerN,
	 alf=255,
	 transparensy,
	 velocity,
	 delX,
	 cycle;
	ColorFilter colorFilter;
	Image image,image0,sky,sky1;
	IndexColorModel colorModel;
	//lenght=Width*Hight;
	byte[] pixels;
    /**
     * Texts, fonts, colors, positions and links share one text index, so at most 20 captions and
     * 20 color nodes fit.
     */
    Font[] font=new Font[20];
    Color colorSky=new Color(88,136,224);  //or 0x58,0x88,0xE0
	Color[] colorText=new Color[20];
	int
	 rgb[]  ,
	 mode[]=new int[20],
 	 indexLineEnd[]=new int[20],
	 xText[][] =new int[2][20],
	 yText[][] =new int[2][20];
   	String text[] =new String[20];
   	URL url[]=new URL[20];

	public void paintBuffer(Graphics g) {
		g.setColor(colorSky);
		g.fillRect(0,0,xw,yw);
		// Flushing makes the next drawImage rebuild image from image0 through colorFilter, so the
		// shift just applied appears.
		colorFilter.cycle(cycle);
		image.flush();
		// Java's % keeps the dividend's sign, so with positive velocity delX runs down from 0
		// toward -xw and wraps; e.g. xw=100, velocity=3 gives 0, -3, ..., -99, then -102%100 = -2.
		delX=(delX-velocity)%xw;
		g.drawImage(image,0,0,this);
		// Two copies, the second starting at delX+xw, cover the whole width while the offset
		// scrolls.
		g.drawImage(sky1,delX+xw,0,this);
		g.drawImage(sky1,delX,0,this);
		g.setFont(font[textI]);
		g.setColor(colorText[textI]);
		// A '|' splits a caption into two lines; substring(lineEnd+1) skips the '|' itself.
		int lineEnd=indexLineEnd[textI]==-1?text[textI].length():indexLineEnd[textI];
		g.drawString(text[textI].substring(0,lineEnd),xText[0][textI],yText[0][textI]);
		if(lineEnd<text[textI].length())
		 g.drawString(text[textI].substring(lineEnd+1),xText[1][textI],yText[1][textI]);
		// With stepText=50 the caption changes after steps 49, 99 and so on, wrapping from textN
		// back to 0.
		if(step%stepText==stepText-1)
		 if(textI==textN) textI=0;
		 else 			  textI++;
		step++;
		if(sleep>0) {
			try {Thread.sleep(sleep);}
			catch (InterruptedException e) {};
		}
	}

	public boolean mouseDown(Event evt,int x,int y){
    	// Opens the link of the caption showing now; a null entry, from a missing or malformed
    	// URL, is ignored.
    	if(url[textI]!=null) super.getAppletContext().showDocument(url[textI]);
		return true;
	}


	public void init() {
		super.init();
		String paramText= new String("1");
		String param;
		int[][] color=new int[3][20];
		int cycleOff=0;
		// mapSize is the palette size; its last index is kept transparent below.
		int mapSize=Integer.parseInt(getParameter("size"));
		int cycleLength=mapSize-1;
		double level[]=new double[xw*yw];

		sky=getImage(getCodeBase(),"sky.jpg");

		// Checksum of the "Author" parameter; a mismatch disables drawing.
		String author =
		 new String(
		 "Author: Alexander P. Example; "+
		 "www.example-author.example/pages/home/001");
		int intAuthor=0;
		for(int i=0;i<author.length();i++)
		 intAuthor+=Character.digit(
		  getParameter("Author").toCharArray()[i],32);
		if(intAuthor!=1045) xw=0;

		sleep		=Integer.parseInt(getParameter("sleep"));
		stepText	=Integer.parseInt(getParameter("stepText"));

		velocity	=Integer.parseInt(getParameter("velocity"));
		cycle		=Integer.parseInt(getParameter("cycle"));
		yC			=Integer.parseInt(getParameter("yCenter"));
		rad			=Integer.parseInt(getParameter("radius"));
		layerN		=Integer.parseInt(getParameter("layerN"));
		int spread 	=Integer.parseInt(getParameter("spread"));
		alf 		=Integer.parseInt(getParameter("alfa"));
		transparensy=Integer.parseInt(getParameter("transparensy"));
		Color colorTextD=new Color(Integer.parseInt(getParameter("colorTextD"),16));

		int modeD				=Integer.parseInt(getParameter("modeD"));
		String fontNameD		=getParameter("fontNameD");
		int fontStyleD			=Integer.parseInt(getParameter("fontStyleD"));
		int fontSizeD			=Integer.parseInt(getParameter("fontSizeD"));
		colorTextD				=new Color(Integer.parseInt(getParameter("colorTextD"),16));
		int groundD				=Integer.parseInt(getParameter("groundD"));
		String urlDstring			=getParameter("urlD");
		try {new URL(urlDstring);}
		catch(MalformedURLException e) {}

        // Reads color0, color1, ... until one is missing; each hex value is split into channels,
        // e.g. FF8000 gives 255, 128, 0.
        for(param=getParameter("color0");param!=null;
		    param=getParameter("color"+(colorI+1))) {
			colorI++;
			color[0][colorI]=(Integer.parseInt(param,16)&0xFF0000)>>16;
			color[1][colorI]=(Integer.parseInt(param,16)&0x00FF00)>>>8;
			color[2][colorI]=(Integer.parseInt(param,16)&0x0000FF);
        }
		colorN=colorI+1;//number of segments is equal to numberOfNodes

		colorI=0;
		paramText=getParameter("text0");
		// Each caption may override the mode, font, color, ground and url defaults whose names end
		// in D; missing ones fall back to those defaults.
		while(paramText!=null){
			textI++;
			text[textI]=paramText;

			param=getParameter("mode"+textI);
			mode[textI]=param!=null?Integer.parseInt(param):modeD;
			param=getParameter("fontName"+textI);
			String fontName=param!=null?new String(param):new String(fontNameD);
			param=getParameter("fontStyle"+textI);
			int fontStyle	=param!=null?Integer.parseInt(param):fontStyleD;
			param=getParameter("fontSize"+textI);
			int fontSize	=param!=null?Integer.parseInt(param):fontSizeD;
			param=getParameter("colorShadow"+textI);
			param=getParameter("colorText"+textI);
			colorText[textI] =param!=null?
			 new Color(Integer.parseInt(param,16)):
			 new Color(colorTextD.getRGB());
			param=getParameter("ground"+textI);
			int ground=param!=null?Integer.parseInt(param):groundD;
			param=getParameter("url"+textI);
			try {url[textI]=param!=null?new URL(param):new URL(urlDstring);}
			catch(MalformedURLException e) {}

			paramText=getParameter("text"+(textI+1));

			font[textI]=new Font(fontName,fontStyle,fontSize);
			FontMetrics fm=getFontMetrics(font[textI]);
			indexLineEnd[textI]=(text[textI]).indexOf('|');
			int height=fm.getAscent();
			buf_g.setFont(font[textI]);
			buf_g.setColor(colorText[textI]);
			// For one line with yw=200, ascent 20 and ground 10 the baseline is (200+20)/2-10 =
			// 100; a two-line caption gets baselines (100+20)/2-10 = 50 and 150+10-10 = 150, each
			// line centered horizontally.
			if(indexLineEnd[textI]==-1) {
				xText[0][textI]=(xw-fm.stringWidth(text[textI]))/2;
				yText[0][textI]=(yw+height)/2-ground;
			}
			else  {
				xText[0][textI]=(xw-fm.stringWidth(text[textI].substring(0,indexLineEnd[textI])))/2 ;
				yText[0][textI]=(     yw/2+height)/2-ground;
				xText[1][textI]=(xw-fm.stringWidth(text[textI].substring(indexLineEnd[textI]+1)))/2;
				yText[1][textI]=(3*yw/4+height/2)-ground;
			}
		}
		// If text0 is absent, textN stays -1.
		textN=textI;
		textI=0;
		buf_g.setColor(getBackground());
		buf_g.fillRect(0,0, xw,yw);

		/*  How to create "pixels" */
		byte red[]   =new byte[mapSize];
		byte green[] =new byte[mapSize];
		byte blue[]  =new byte[mapSize];
		byte alfa[]  =new byte[mapSize];

		// The extra node copies the first color, so the last segment blends back to it and the
		// palette has no seam when cycled.
		int
		//number of nodes is equal to number of segments plus 1
		 r[]  =new int[colorN+1],
		 g[]  =new int[colorN+1],
		 b[]  =new int[colorN+1];
		for(int i=0;i<colorN;i++) {
			r[i]=color[0][i];
			g[i]=color[1][i];
			b[i]=color[2][i];
		}
		r[colorN]=color[0][0];
		g[colorN]=color[1][0];
		b[colorN]=color[2][0];

		int pikN=colorN;
		// Each color pair gets (mapSize-1)/colorN entries; with mapSize 256 and 3 colors that is
		// 85 each, filling indices 0 to 254. Entries left over when it doesn't divide evenly stay
		// zero, which with zero alpha is transparent.
		int segment=(mapSize-1)/pikN;

		for(int pik=0;pik<pikN;pik++) {
			for(int i=0;i<segment;i++) {
				// z runs from 0 toward 1, blending linearly from node pik to node pik+1; the byte
				// cast keeps the low 8 bits, which the model reads as 0 to 255.
				double z=(double)i/segment;

				red[ i+(segment*(pik))] = (byte)(r[pik]+(r[pik+1]-r[pik])*z);
				green[i+(segment*(pik))]= (byte)(g[pik]+(g[pik+1]-g[pik])*z);
				blue[ i+(segment*(pik))]= (byte)(b[pik]+(b[pik+1]-b[pik])*z);
				alfa[  i+(segment*(pik))] =(byte)(alf);
			}
		}
		// Index mapSize-1 is transparent black.
		blue[mapSize-1]=(byte)(0);
		green[mapSize-1]=(byte)(0);
		red[mapSize-1]=(byte)(0);
		alfa[mapSize-1] =(byte)(0);

		colorModel=new IndexColorModel(8,mapSize,red,green,blue,alfa);
		pixels=new byte[xw*yw];

	    // Each pixel's distance from (xw/2, yC), less rad plus yw, is cut into layerN bands and
	    // normalized, then lowered slightly from left to right; e.g. yw=100, layerN=5, a point 30
	    // inside the radius gives 70, band 3, level 0.6 plus between 0 and 0.2. Levels above 1 or
	    // below 1/layerN become 1, and the pixel index is spread times level.
	    for(int iy=0;iy<yw;iy++) for(int ix=0;ix<xw;ix++) {
			level[ix+iy*xw]=Math.sqrt((ix-xw/2)*(ix-xw/2) +(iy-yC)*(iy-yC))-rad+yw;
			level[ix+iy*xw]=(int)(level[ix+iy*xw]/yw*layerN);
			level[ix+iy*xw]=level[ix+iy*xw]/layerN -(ix+1)/(double)xw/layerN +1.0/layerN;
			level[ix+iy*xw]=(level[ix+iy*xw]>1.0 ? 1.0 : level[ix+iy*xw]<1.0/layerN ? 1.0 : level[ix+iy*xw]);

			pixels[ix+iy*xw]=(byte)(spread*level[ix+iy*xw]);
		}

		image0=createImage(new MemoryImageSource(xw,yw,colorModel,pixels,0,xw));
		colorFilter=new ColorFilter(cycleOff,cycleLength);
		// image shows image0 passed through colorFilter, set up with offset 0 and length
		// mapSize-1.
		image=createImage(new FilteredImageSource(image0.getSource(),colorFilter));
		rgb=new int[xw*yw];
		// grabPixels blocks until sky.jpg is read, copying an xw by yw area into rgb.
		PixelGrabber pxgr=new PixelGrabber(sky,0,0,xw,yw,rgb,0,xw);
try {
		pxgr.grabPixels();
} catch(InterruptedException e) {}
			// Pixels whose red channel is below transparensy become 0, fully transparent in the
			// default RGB model; e.g. red 90 with transparensy 100 is removed.
			for(int i=0;i<xw*yw;i++) if(((rgb[i]&0xff0000)>>>16)<( transparensy)) rgb[i]=0;
		sky1=createImage(new MemoryImageSource(xw,yw,rgb,0,xw));
	}
}
