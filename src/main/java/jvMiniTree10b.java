/*
 * Builds a collapsible menu tree from applet parameters whose names are letter paths, draws the
 * visible rows as 16-pixel lines with icons cut from one image strip, and opens a node's link when
 * it is clicked. init reads the colours and then the nodes. buildTree turns the parameters into
 * nested node arrays, and flattenTree lists the rows that expanded branches expose into extra[3].
 * paint and handleEvent both read that list and the row offset in scroll[0], so flattenTree must
 * run again after any expanded marker changes.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.net.URL;

/*
 * Collapsible tree menu applet, built from the applet parameters.
 */
public class jvMiniTree10b extends Applet {

	/**
	 * Slots used: 0 icon strip, 1 link target frame, 2 root node array, 3 visible row list, 4
	 * scrollbar or null, 7 the "_one" value.
	 */
	Object extra[];
	/**
	 * Slot 0 holds the scroll position as zero or a negative row count.
	 */
	int scroll[];
	public void init( ) {
		char c[] = ("" ).toCharArray();
		for(int i=0;i<18;i++) c[i] = (char)(c[i] - i%3 + 68);
		if(!getParameter(new String(c,9,9)).equals(new String(c,0,9))) return;
		extra = new Object[10];
		scroll = new int[3];
		setLayout(new BorderLayout());
		extra[0] = getImage(getDocumentBase(),getParameter("_img"));
		extra[1] = getParameter("_target");
		extra[7] = getParameter("_one");
		setFont(new Font("Helvetica",Font.PLAIN,13));
		// The first three numbers of the parsed value become red, green and blue.
		int i[] = parseNode("",null);
		setBackground(new Color(i[0],i[1],i[2]));
		i = parseNode("",null);
		setForeground(new Color(i[0],i[1],i[2]));

		char j[] = new char[30];
		// Root nodes come from parameters "a", "b" and so on; the children of "a" come from "aa",
		// "ab" and so on.
		j[0] = 'a';
		extra[2] = buildTree(j,0,new int[20]);
		flattenTree(extra[2],0,null);
	}
	// Node layout: [0] label, [1] url, [2] status text, [3] expanded marker, [4] children, [5] icon indices
	Object buildTree(char b[],int x,int k[]) {
		// Reads siblings at depth x until a name has no parameter, where toCharArray on the null
		// result throws and ends the loop. In q, slot 0 holds the depth, slots 1 to x copy the
		// parent's strip columns, slot x+1 holds the connector and slot x+2 holds the node icon.
		Object t[] = new Object[32];
		int c = 0,i;
		try {
			for(;;) {
				String s = new String(b,0,x+1);
				Object p[] = new Object[6];
				parseNode(s,p);
				b[x+1] = 'a';
				int q[] = new int[20];
				for(i=1;i<20;i++) q[i] = k[i];
				q[x] = 1;
				q[0] = x;
				// At depth 1 the connector starts at 2. It becomes 3 or 4 if the node has children
				// (4 when expanded) and gains 3 more for the last sibling.
				q[x+1] = x!=0 ? 2 : 0;
				p[4] = buildTree(b,x+1,q);
				if(p[4]!=null) {
					q[x+1] = (p[3]!=null)?4:3;
					q[x+2] = (p[3]!=null)?9:8;
				} else {
					q[x+2] = 10;
				}
				p[5] = q;
				if(c==t.length) { // more children than room: the list grows
					Object t3[] = new Object[2*c];
					System.arraycopy(t,0,t3,0,c);
					t = t3;
				}
				t[c] = p;
				b[x]++;
				c++;
			}
		} catch(Exception e) {}
		if(c>0) {
			Object t2[] = new Object[c];
			for(i=0;i<c;i++) t2[i] = t[i];
			// The column beside the last sibling's direct children is cleared to 0.
			Object p[] = (Object[])t2[c-1];
			((int[])p[5])[x+1] += 3;
			Object r[] = (Object[])p[4];
			if(r!=null) {
				for(i=0;i<r.length;i++) {
					((int[])((Object[])r[i])[5])[x+1] = 0;
				}
			}
			return t2;
		} else 
			return null;
	}
	// Splits a '|'-separated parameter into up to four strings and returns their numeric values
	int[] parseNode(String s,Object u[]) {
		int i[] = new int[4];
		int x = 0,y = 0,j=0;
		if(u==null) u = new String[4];
		char a[] = getParameter(s).toCharArray();
		try {
			for(j=0;j<4;j++) {
				for(;;) {
					char z = a[x];
					if(z=='|') {
						x++;
						break;
					}
					// Digits accumulate as decimal numbers, so "255|0|128" gives {255,0,128,0}.
					i[j] = i[j]*10 + z - '0';
					x++;
				}
				u[j] = new String(a,y,x-y-1);
				y = x;
			}
		} catch(Exception e) {
			// Reading past the end lands here, so the last field takes the rest and later fields
			// stay null. A node's p[3] is set only by a fourth field.
			u[j] = new String(a,y,x-y);
		}
		return i;
	}
	public void paint(Graphics g) {
		int dy = scroll[0]*16; 
		int y = dy;
		Object t[] = (Object[])extra[3];
		for(int i=0;;i++) {
			Object u[] = (Object[])t[i];
			if(u==null) break;
			int q[] = (int[])u[5];
			Graphics g2 = g.create(0,y,1000,16);
			g2.clearRect(0,0,1000,1000);
			// The label starts after depth+1 icon cells, so at depth 1 it starts at x = 34.
			g2.drawString((String)u[0],16*(q[0]+1)+2,12);
			g2.dispose();
			for(int j=0;j<q[0]+2;j++) {
				Graphics g3 = g.create((j-1)*16,y,16,16);
				// Shifting the strip left by q[j+1]*16 shows icon number q[j+1] in the cell. The
				// first cell sits off screen at x = -16.
				g3.drawImage((Image)extra[0],-q[j+1]*16,0,this);
				g3.dispose();
			}
			y += 16;
		}
		g.clearRect(0,y,1000,1000);
		int cy = ((y-dy)/16);
		int cy2 = size().height/16;
		Scrollbar sb = (Scrollbar)extra[4];
		if(sb==null) {
			// The scrollbar appears only when there are more rows (cy) than fit (cy2).
			if(cy-cy2+1>1) {
				extra[4] = sb = new Scrollbar(Scrollbar.VERTICAL);
				add("East",sb);
				validate();
			}
		} else {
			if(cy-cy2+1<=1) {
				remove(sb);
				scroll[0] = 0;
				extra[4] = null;
				validate();
				repaint();
			} else {
				int max = cy-cy2+1;
				int v = -scroll[0]; 
				// Clamps the offset when the list has shrunk below the current scroll.
				if(v>max) {
					sb.setValues(max,1,0,max);
					scroll[0] = -max;
					repaint();
				} else
					sb.setValues(v,1,0,max);
				sb.setPageIncrement(cy2-1);
			}
		}
	}
	public void update(Graphics g) {
		paint(g);
	}
	// Rebuilds the list of visible rows; with "_one" set, only the branch of "only" stays open at its level
	int flattenTree(Object thing,int counter,Object only[]) {
		try {
			Object u[] = (Object[])thing;
			// A call at counter 0 starts a fresh list, so the entries after the last row stay null
			// and paint stops there.
			Object t[] = (counter>0) ? (Object[])extra[3] : new Object[120];
			extra[3] = t;
			for(int i=0;i<u.length;i++) {
				Object p[] = (Object[])u[i];
				if(counter+1>=t.length) { // keep a free row after the last: the list grows
					Object t2[] = new Object[2*t.length];
					System.arraycopy(t,0,t2,0,counter);
					extra[3] = t = t2;
				}
				t[counter] = p;
				int q[] = (int[])p[5];

				int x = q[0];
				// Descends only into expanded nodes. With "_one" set and a clicked node given,
				// other nodes at its depth fall to the else branch and collapse.
				if(p[3]!=null && p[4] !=null && (extra[7]==null || only==null || x!=((int[])only[5])[0] || p==only)) {
					counter = flattenTree(p[4],counter+1,only);
					// The recursive call may have replaced the list with a larger one.
					t = (Object[])extra[3];
				} else {
					if(p[3]!=null) {
						// Collapsing lowers the connector and the icon by one, for example 4 to 3
						// and 9 to 8.
						q[x+1]--;
						q[x+2]--;
						p[3] = null;
					}
					counter++;
				}
			}
		} catch(Exception e) {}
		return counter;
	}
	public boolean handleEvent(Event evt) {
		int vf = scroll[0]; 
		// With scroll[0] = -3, y = 40 maps to row 5. Rows outside the list throw, and the catch
		// ignores the event.
		int ai = (evt.y/16) - vf;
		Scrollbar _sb = (Scrollbar)extra[4];
		if(evt.target==_sb) {
			scroll[0] = -_sb.getValue();
			repaint();
			return true;
		}
		try {
			Object t[] = (Object[])extra[3];
			Object p[] = (Object[])t[ai];
			switch(evt.id) {
				case Event.MOUSE_DOWN: {
					if(p[4]!=null) {
						int q[] = (int[])p[5];
						// Toggles the same two slots that buildTree set, then relists the rows
						// with p as the open branch.
						int x = q[0]+1;
						if(p[3]!=null) {
							q[x]--;
							q[x+1]--;
							p[3] = null;
						} else {
							q[x]++;
							q[x+1]++;
							p[3] = p;
						}
						flattenTree(extra[2],0,p);
						repaint();
					}
					String url = (String)p[1];
					// Links of one character or less are not followed.
					if(url.length()>1) 
						getAppletContext().showDocument(new URL(getDocumentBase(),url),(String)extra[1]);
				}
				break; 
				case Event.MOUSE_MOVE:
				case Event.MOUSE_ENTER:
					if(p!=null) { showStatus((String)p[2]); }
				break; 
				case Event.MOUSE_EXIT:
					scroll[2] = -2;
					showStatus(null);
				break;
			}
		} catch(Exception e) {}
		return true;
	}
}
