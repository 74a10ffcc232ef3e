import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AdvSiteSearcher lets you implement a search function for a web
 * site composed of a number of static HTML files.
 *
 * Applet parameters are:
 * <pre>
 * files(* or dirs)  (a comma or space separated list of html files to search.
 *             dirs may be HTTP dirlists, hyperlinks to HTML files in each dir
 *             are added to AdvSiteSearcher's search as though they were
 *             specified in "files".  dirs may be used as a replacement for
 *             files.  files can be used by itself or in addition to dirs.)
 *
 * target     (the frame to load search results documents)
 *
 * cachesize  (cache size handed to each DocSearcher.  By default
 *             cachesize is 2000.)
 *
 * Parameters for setting colors.  Valid colors are gray, lightgray,
 * darkgray, black, white, blue, lightblue, darkblue, red, green,
 * orange, pink, cyan, magenta, and yellow.  fgcolor is Foreground color.
 * You may also set colors using the form '#rrggbb', as in '#be40e0'
 *
 * bgcolor          (Background color)
 * bordercolor      (Color of border drawn around AdvSiteSearcher)
 * fgcolor          (Foreground color of other stuff AdvSiteSarcher draws)
 * buttonbgcolor    (See above)
 * buttonfgcolor    (Foreground color of application buttons)
 * checkboxbgcolor  (See above)
 * checkboxfgcolor  (See above)
 * pbaroncolor      (Color of "on" indication in the ProgressBar)
 * pbaroffcolor     (Color of "off" indication in the ProgressBar)
 * searchboxbgcolor (See above)
 * searchboxfgcolor (See above)
 * listbgcolor      (See above)
 * listfgcolor      (See above)
 *
 * Parameter for specifying special text
 * startwords (text to load into the search box immediately)
 *
 * and a parameter for replacing text strings displayed in the applet
 * window...
 *
 * Location of each text string parameter, alphabetically, is as follows:
 * exact_chkbx_txt    (Location: "Exact matches only" checkbox text)
 * search_btn_txt     (Location: "Search" button text)
 * stop_btn_txt       (Location: "Stop" button text)
 * pbar_msg_txt	      (Location: ProgressBar "Searching..." message string)
 * searchbox_label_txt(Location: "Search for:" prompt string)
 * xhtml_chkbx_txt    (Location: "Exclude HTML" checkbox text)
 * </pre>
 *
 * <p>Notes:
 * Applet parameters "files" or "dirs" are required.<p>
 */

public class AdvSiteSearcher extends Applet implements Runnable {

	/**
	 * Separators at which searchterms are split during the
	 * StringTokenizer search specified by the user in the
	 * search string.  Separators can be tested for with
	 * this expression:
	 * <pre>
	 *    searchTokenSeparators.indexOf(&lt;your searchterm>);
	 *
	 *      Returns -1 when searchterm isn't a separator.
	 *      Returns >= 0 when searchterm is a separator.
	 *
	 *    If &lt;your searchterm> > 1 chars in length, use
	 *       searchTokenSeparators.indexOf(&lt;your searchterm>.toCharArray()[0]);
	 * </pre>
	 */
	static final String searchTokenSeparators = "\"&|+ \t\r\n,*?";

    DocSearcher[] workers;	// A DocSearcher for each url
    URL urls[];			    // A URL for each url
    String pageinfo[];  	// A String describing each url
    int matches[];			// The index of docs that match the search
    int nummatches = 0;		// Total number of successful matches
    int numreported = 0;	// For threading: # of match updates reported
    int numWorkers = 0;		// Number of active threads

    // Visual components
    List       list;        // list of files
    Button     search;      // first button
    Button     stop;        // second button
    Checkbox   HTMLbox;     // third button
    Checkbox   Exactbox;    // fourth button
    TextField  searchbox;   // search string
    ProgressBar progressbar;// progressbar
    String target;  		// target frame

    URL docbase;    // URL of web page on which this applet will be embedded.
    boolean displayMessage;
    String message;

    // URL opened when the user selects the first (credits) entry
    // of the results list.
    URL thegilbertpost = null;

    // contains URLs specified via "dirs" applet parameter, or null if
    // the applet param is not used.
    String dirs = null;

    // visual field values
    Color bordercolor = Color.darkGray;
    Insets insets = new Insets(5, 5, 5, 5);

	/**
	 * Initializes the applet.
	 */
    public void init() {
		// get some neccessities
        target = getParameter("target");  // find out the target frame
        docbase = getDocumentBase();
        try {
			thegilbertpost
				= new URL("http://www.searcher-home.example/");
		} catch (MalformedURLException e) {}

        // the dirs applet parameter is processed by a separate thread,
        // which calls finishInit() once the directory listings are read.
	    if ((dirs = getParameter("dirs")) != null)
			new Thread(this).start();
		else
			finishInit();

	}	// init()

	/**
	 * This method takes the parameters set with applet parameters
	 * and does graphical stuff with them.
	 */
	private void finishInit() {
        // cache size handed to every DocSearcher, 2000 by default.
        int cacheSize = 2000;

		String cachesizestr;
        // A value that doesn't parse as an int falls back to 2000; any parsed int, including zero
        // or a negative, is passed on as is.
        if ((cachesizestr = getParameter("cachesize")) != null) {
			try {
	            cacheSize = Integer.parseInt(cachesizestr);
			} catch (NumberFormatException nfe) {
				cacheSize = 2000;
			}
		}

        // check for required applet parameters.
        // at least one of these is reqd: dirs, files
        String filenamestr;
        // When run() finds no usable links it sets dirs to null, so a page giving only dirs with
        // no matching links ends up in the error branch below.
        if ((filenamestr = getParameter("files")) != null
			|| dirs != null) {

			// dirs can be used as a replacement for files.
			// they can be used together also.
			if (dirs != null) {
				// dirs is only non-null here after run() rebuilt it, and run() ends every link
				// with a comma, so plain concatenation still keeps names apart: "docs/a.html," +
				// "b.html" tokenizes to two files.
				if (filenamestr == null)
					filenamestr = dirs;
				else
					filenamestr = dirs + filenamestr;
			}

            StringTokenizer parser = new StringTokenizer(filenamestr,
                "\n\r \t,", false);
            // Every token gets a slot in all four arrays, so index i names the same document in
            // urls, workers, pageinfo and the callbacks that hand i back.
            int n = parser.countTokens();
            urls = new URL[n];
            workers = new DocSearcher[n];
            pageinfo = new String[n];
            matches = new int[n];  // changed on succesful searches
            numWorkers = n;  // numWorkers dec'd for errored docs
            for (int i = 0; i < n; i++) {
                filenamestr = parser.nextToken();
                pageinfo[i] = filenamestr;
                // matches holds document indexes in the order they were found; -1 marks a slot not
                // yet filled.
                matches[i] = -1;
                try {
                    urls[i] = new URL(docbase, filenamestr);
                    workers[i] = new DocSearcher(this, urls[i], i, cacheSize);
                }  catch (MalformedURLException e) {
                    // A bad name still gets a DocSearcher, marked errored, so the arrays stay
                    // aligned and foundNoMatch can take it off the progress bar's total.
                    urls[i] = null;
					// still have to add a DocSearcher object
                    workers[i] =
						new DocSearcher(this, urls[i], i, cacheSize);
					workers[i].setErrored();
					System.out.println(e);
                }
            }

            resize(350, 300);
            setLayout(new BorderLayout());

            //---Define colors - Default is gray---
			Color tmp;
			if ((tmp = getColor(getParameter("bgcolor"))) != null)
				setBackground(tmp);
			else
				setBackground(Color.gray);
			// paint() always draws with bordercolor, so it must never stay null.
			if ((bordercolor = getColor(getParameter("bordercolor"))) == null)
				bordercolor = Color.darkGray;
			if ((tmp = getColor(getParameter("fgcolor"))) != null)
				setForeground(tmp);
			else
				setForeground(Color.black);

			Panel top = new Panel();
            top.setLayout(new BorderLayout());

			Panel topinside = new Panel();
            topinside.setLayout(new GridLayout(3,1));
			String search_btn_txt
				= getParameter("search_btn_txt", "Search");
			String stop_btn_txt = getParameter("stop_btn_txt", "Stop");
			String xhtml_chkbx_txt
				= getParameter("xhtml_chkbx_txt", "Exclude HTML");
			String exact_chkbx_txt
				= getParameter("exact_chkbx_txt", "Exact matches only");
			String pbar_msg_txt
				= getParameter("pbar_msg_txt", "Searching...");
			String searchbox_label_txt
				= getParameter("searchbox_label_txt", "Search for:");

            Panel sb = new Panel();
            sb.setLayout(new BorderLayout());
            Panel searchpanel = new Panel();
			searchpanel.add(new Label(searchbox_label_txt, Label.RIGHT));
            searchpanel.add(searchbox = new TextField(20));
            if ((tmp = getColor(getParameter("searchboxbgcolor"))) != null)
				searchbox.setBackground(tmp);
			else
				searchbox.setBackground(Color.white);
            if ((tmp = getColor(getParameter("searchboxfgcolor"))) != null)
				searchbox.setForeground(tmp);
			else
				searchbox.setForeground(Color.black);
			String startwords;
			if ((startwords= getParameter("startwords")) != null)
				searchbox.setText(startwords);

            searchpanel.add(search = new Button(search_btn_txt));
            searchpanel.add(stop = new Button(stop_btn_txt));
            if ((tmp = getColor(getParameter("buttonbgcolor"))) != null) {
				search.setBackground(tmp);
				stop.setBackground(tmp);
			}
            if ((tmp = getColor(getParameter("buttonfgcolor"))) != null) {
				search.setForeground(tmp);
				stop.setForeground(tmp);
			}
            sb.add("Center", searchpanel);
			topinside.add(sb);

			Panel checks = new Panel();
            checks.setLayout(new FlowLayout(FlowLayout.CENTER));
            checks.add(HTMLbox = new Checkbox(xhtml_chkbx_txt));
            checks.add(Exactbox = new Checkbox(exact_chkbx_txt));
            if ((tmp = getColor(getParameter("checkboxbgcolor"))) != null) {
				HTMLbox.setBackground(tmp);
				Exactbox.setBackground(tmp);
			}
            if ((tmp = getColor(getParameter("checkboxfgcolor"))) != null) {
				HTMLbox.setForeground(tmp);
				Exactbox.setForeground(tmp);
			}
			topinside.add(checks);

			Panel info = new Panel();
			Color on, off;
			if ((on = getColor(getParameter("pbaroncolor"))) == null)
				on = Color.cyan;
			if ((off = getColor(getParameter("pbaroffcolor"))) == null)
				off = Color.blue.brighter().brighter().brighter();
			// The bar's maximum starts at the number of documents; errored ones are subtracted
			// later in foundNoMatch.
			info.add(progressbar =
					 new ProgressBar(on, off, 300, 20, numWorkers,
									 pbar_msg_txt));
            topinside.add(info);
            top.add("North", topinside);

			// # rows, allowMultiplesSelections
            top.add("Center", list = new List(5, false));
            if ((tmp = getColor(getParameter("listbgcolor"))) != null)
				list.setBackground(tmp);
			else
				list.setBackground(Color.lightGray);
            if ((tmp = getColor(getParameter("listfgcolor"))) != null)
				list.setForeground(tmp);
			else
				list.setForeground(Color.black);
            // This entry always sits at list index 0; showPage() treats index 0 as the credits
            // line and shifts every other row down by one.
            list.addItem("[AdvSiteSearcher c1999 Example Press]");

            add("Center", top);
            validate();

        }
        else {
            // paint() draws message while displayMessage is set, since no components are added in
            // this branch.
            displayMessage = true;
            System.out.println("AdvSiteSearcher Applet can't start");
            System.out.println("Missing required parameter(s): files/dirs");
            message = "Can't continue: missing both \"files\" & \"dirs\" parameters.";
            repaint();
        }
	}

	/**
	 * Gets the passed-in Applet param specified in <code>at</code>,
	 * or if it's null, <code>defaultvalue</code> instead.
	 * @param at String containing the Applet param value.
	 * @param defaultvalue Value to use if <code>param</code> is <code>null</code>.
	 * @return The passed-in value, or <code>defaultvalue</code> if
	 *         <code>at</code> is <code>null</code>.
	 */
	public String getParameter(String at, String defaultvalue)
	{
		String param = getParameter(at);
		if (param != null)
			return param;
		else
			return defaultvalue;
	}

	/**
	 * Converts a String to a Color value.  AdvSiteSearcher uses
	 * this internally.  It can also be used by anything else that
	 * thinks the resultant Color value will help.  The wellknown
	 * colors <code>gray, lightgray, darkgray, black, white, blue,
	 * lightblue, darkblue, red, green, orange, pink, cyan, yellow,
	 * magenta</code> are supported, along with specification of a color
	 * using hexidecimal RGB code.  This "RGB color code" has the
	 * format <code>#rrggbb</code>.  <code>#ff0000</code> represents
	 * red, <code>#004020</code> represents a darkish green.  The
	 * first character must be a pound sign '#' and each of the
	 * six digits must be a valid hex digit.
	 *
	 * @see java.awt.Color
	 *
	 * @param colorname A String representing the Color you want to
	 *                  get the value of.
	 * @return The corresponding Color value of color, or <code>
	 *         null</code> if no color is found corresponding to
	 *         colorname.
	 */
	public Color getColor(String colorname) {
		String s;

		// A missing parameter gives null, so callers fall back to their defaults.
		if (colorname == null)
			return null;

		// Lowercasing makes both color names and hex digits case-insensitive.
		s = colorname.toLowerCase();
		if (s.startsWith("#")) {
			// Only the exact #rrggbb form is taken: "#fff" or "#ff00001" returns null.
			if (s.length() != 7)
				return null;
			try {
				// color hex number is in substring(1,7)
				int i = Integer.parseInt(s.substring(1,7), 16);
				return new Color(i);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if ("black".equals(s))
			return Color.black;
		if ("blue".equals(s))
			return Color.blue;
		if ("darkblue".equals(s))
			return Color.blue.darker().darker().darker();
		if ("lightblue".equals(s))
			return Color.blue.brighter().brighter().brighter();
		if ("cyan".equals(s))
			return Color.cyan;
		if ("darkgray".equals(s))
			return Color.darkGray;
		if ("lightgray".equals(s))
			return Color.lightGray;
		if ("green".equals(s))
			return Color.green;
		if ("gray".equals(s))
			return Color.gray;
		if ("magenta".equals(s))
			return Color.magenta;
		if ("orange".equals(s))
			return Color.orange;
		if ("pink".equals(s))
			return Color.pink;
		if ("red".equals(s))
			return Color.red;
		if ("white".equals(s))
			return Color.white;
		if ("yellow".equals(s))
			return Color.yellow;
		// otherwise look the name up as a system property
		return Color.getColor(s);

	}	// getColor()

	/**
	 * This is the Runnable's run() method.  A Runnable is used
	 * for processing dirs, which can block for a while.
	 */
	public void run() {
		// read in all the links of the dirlists and put them in
		// "strpart" as a comma delimited list...
		System.out.println("AdvSiteSearcher: Loading links from directory listings...");
		// The message is shown while links load, because finishInit() hasn't built the components
		// yet.
		displayMessage = true;
		message = "Loading links from directory listing(s)...";
		repaint();

		// lastc starts at 0xffff, which isn't a space, so the first character is never dropped as
		// a repeated space.
		char lastc = (char) 0xffff, c;
		boolean foundurl = false;

		StringBuffer strpart = new StringBuffer();
		StringBuffer foundhttpref = new StringBuffer();

		StringTokenizer dirlistparser = new StringTokenizer(dirs,
            "\n\r \t,", false);
		SearchSieve ss = new SearchSieve("<a href=".toCharArray(), false);

		int n;
		nextdirlisturl: while (dirlistparser.hasMoreTokens()) {
			String dirlisturl = dirlistparser.nextToken();
			BufferedInputStream in = null;
			try {
				URL url = new URL(docbase, dirlisturl);
				System.out.println(url);
				in = new BufferedInputStream(url.openStream());
			} catch (Exception e) {
				System.out.println(e);
				// A listing that can't be opened is skipped; the remaining listings are still
				// read.
				continue nextdirlisturl;
			}

			while (true) {
				try {
					if ((n = in.read()) == -1) {
						in.close();
						break;	// must exit: -1 char isn't valid
					}
				} catch (IOException e) {
					System.out.println(e);
					try {in.close();in = null;}
					catch (IOException e2) {
						System.out.println(e2);
					}
					break;
				}
				// Lowercasing only before a link is found lets "<A HREF=" match the lowercase
				// pattern, while the link itself keeps its case.
				if (!foundurl) {
					c = Character.toLowerCase((char) n);
				} else {
					c = (char) n;
				}
				// Runs of spaces collapse to a single space before reaching the sieve or the link
				// buffer.
				if ((lastc == ' ') && (c == ' '))
					continue;	// toss out the extra spaces...
				if (!foundurl)
					foundurl = ss.addChar(c);
				else if ((c == '\"') || (c == '\'') ||
						 (c == ' ') ||
						 (c == '>')) {
					// The opening quote after href= arrives with an empty buffer and is ignored,
					// leaving foundurl set; for <a href="page.html"> the closing quote then ends
					// the link "page.html".
					if (foundhttpref.length() > 0) {

						foundurl = false;
						String foundhttpref_str
							= foundhttpref.toString();
						String foundhttpref_str_down
							= foundhttpref_str.toLowerCase();
						if (!foundhttpref_str_down.startsWith("/")
							&& !foundhttpref_str_down.startsWith("http://")
							&& !foundhttpref_str_down.startsWith("../")
							&& (foundhttpref_str_down.endsWith(".html")
								|| foundhttpref_str_down.endsWith(".htm")
								|| foundhttpref_str_down.endsWith(".shtml")
								|| foundhttpref_str_down.endsWith(".txt")
								|| foundhttpref_str_down.endsWith(".diz")
							)
						) {
							// if (dirlisturl doesn't end with
							//     .htm && doesn't end with .html)
							if (!dirlisturl.endsWith(".html")
								&& !dirlisturl.endsWith(".htm")) {
								strpart.append(dirlisturl);
								// if dirlisturl doesn't end with "/"
								if (!dirlisturl.endsWith("/")) {
									strpart.append('/');
								}
							}
							strpart.append(foundhttpref.toString());
							// The trailing comma is a separator for the tokenizer in finishInit().
							strpart.append(",");
System.out.println("  Added file " + foundhttpref.toString() + " to the search.");
						}
						// The buffer is cleared whether or not the link was kept.
						foundhttpref.setLength(0);
					}
				} else {
					foundhttpref.append(c);
				}
				lastc = c;
			}
		}		// while (dirlistparser.hasMoreTokens())

		// now store the collected links in dirs and call finishInit()
		if (strpart.length() > 0)
			dirs = strpart.toString();
		else
			dirs = null;
		displayMessage = false;
		repaint();
		// finishInit() then runs on this thread, not on the thread that called init().
		finishInit();
	}	// method applet run

    /**
     * Layout keeps components 5 pixels inside each edge, leaving room for the border paint()
     * draws.
     */
    public Insets insets() {
        return insets;
    }

    public void paint (Graphics g) {
        // Draw any error messages to the screen.
        if (displayMessage) {
            g.drawString(message, 7, size().height/2);
        }
		g.setColor(bordercolor);
        // The rectangle starts 5 pixels in; its size subtracts both sides, e.g. a width of 350
        // gives a 340-pixel rectangle from x=5.
        g.drawRect(insets.left, insets.top,
                   size().width - 2 * insets.left,
                   size().height - 2 * insets.top);
    }


	/**
	 * Clears everything -- search, words. stop all searches & return
	 * progressbar to original state.
	 */
    public void reset() {
        // Running searches are stopped first; the credits line is then put back so it stays at
        // index 0.
        stopAllSearches();
        progressbar.reset();
        list.clear();
        list.addItem("[AdvSiteSearcher c1999 Example Press]");
        // Resetting nummatches makes the next search fill matches from slot 0 again.
        nummatches = 0;
    }

	/**
	 * Tells all the Searchers to stop searching / waiting.
	 */
    public void stopAllSearches() {
        for (int i = 0; i < workers.length; i++) {
            workers[i].stopSearch();
        }
    }

	/**
	 * Notification from a worker that search term was found in a doc.
	 * Adds the result to <code>List list</code>.
	 * @param i Index of the file that was searched -- the searched
	 *          file produced <code>true</code>.
	 */
    public synchronized void foundMatch(int i) {
        // Workers call in from their own threads; keeping these steps together means list row k+1
        // always shows matches[k].
        matches[nummatches] = i;
        nummatches++;
        list.addItem(pageinfo[i]);
        progressbar.plus(1);
    }

	/**
	 * Notification from a worker that search term was NOT found in a doc.
	 * Updates the progressbar's number of threads in progress.
	 * @param i Index of the file that was searched -- the searched
	 *          file produced <code>false</code>.
	 */
    public void foundNoMatch(int i) {
        if (workers[i].isErrored()) {
			// this guards against a file which isn't necessarily a
			// real file ever doing progressbar.plus(1).  if that happened,
			// the progressbar could advance beyond it's endpoint
            numWorkers--;
            progressbar.setMax(numWorkers);
        }
        else
            progressbar.plus(1);
	}

    /**
     * The appended text becomes part of the label foundMatch later adds to the list.
     */
    public void addInfo(int i, String s) {
        pageinfo[i] += "   " + s;
	}

	/**
	 * Called when the 1st, 2nd, 3rd, or 4th components are
	 * pushed by the user.
	 */
    public boolean action(Event evt, Object arg) {
        // Picking a result stops every search before its page is opened.
        if (evt.target == list) {
            stopAllSearches();
            int i = list.getSelectedIndex();
            if (i != -1)
                showPage(i);
        }
		// capturing the return key
        else if (evt.target == searchbox) {
            search(searchbox.getText(), Exactbox.getState(), HTMLbox.getState());
        }
        else if (evt.target == stop) {
            stopAllSearches();
        }
        else if (evt.target == search) {
            search(searchbox.getText(), Exactbox.getState(), HTMLbox.getState());
        }
        // Every action event is reported as handled.
        return true;
	}	// end action()

	/**
	 * Parses the Searchbox text, and searches all documents
	 * for one or more search terms.
     * @param exact If <code>true</code>, only exact matches are
	 *          searched for
	 * @param html If <code>true</code>, tags enclosed by the characters
	 *          '&lt;','&gt;' are ignored
	 */
	protected void search(String s, boolean exact, boolean html) {
		// Clears results and stops the previous search before the new terms are handed out.
		reset();

        // Separators are returned as tokens so quote characters can be seen.
        StringTokenizer parser = new StringTokenizer(s, searchTokenSeparators, true);
        Vector words = new Vector();
		String quotedstring = "";
        boolean quoting = false;
        int n;
        String str = "";
        // Example: cat "big dog"|fish gives the terms "cat", "big dog" and "fish".
        while (parser.hasMoreTokens()) {
            str = parser.nextToken();
			n = searchTokenSeparators.indexOf(str);
            if (n != -1) {   // It's a separator, dude
                if ("\"".equals(str)) {
					quoting = !quoting;
					if (quoting) {
						quotedstring = "";
					} else {
						if (quotedstring != "")
	                        words.addElement(
								quotedstring.toLowerCase()
							);
						quotedstring = "";
					}
					continue;
                } else {
                    // Outside quotes a separator only ends a word and is dropped.
                    if (quoting) {
                        quotedstring += str;
                    }
                }
            } else {
                if (!quoting) {
                    words.addElement(str.toLowerCase());
                    quotedstring = "";
                }
                else {
                    if (quoting)
                        quotedstring += str;
                }
            }
        }
		// A phrase left open at the end of the input is still added.
		if (quotedstring != "") {
            words.addElement(quotedstring.toLowerCase());
		}
        String t[] = new String[words.size()];
        words.copyInto(t);
        // Every worker receives the same term array.
        for (int i = 0; i < workers.length; i++) {
            workers[i].searchFor(t, exact, html);
        }
	}	// search()

	/**
	 * Shows the correspondent URL -- pops a browser window
	 * with the specified location loaded.
	 * @param i Index of the desired page
	 */
    protected void showPage(int i) {
		// Row 0 opens the credits URL in the top frame; i then becomes -1 and the method returns.
		if (i == 0) {
            stopAllSearches();
            getAppletContext().showDocument(thegilbertpost, "_top");
		}
        // List row i shows the document in matches[i-1].
        i--;
        if (i < 0)
            return;

        stopAllSearches();
        // Without a target parameter the page replaces the current one.
        if (target != null) {
            getAppletContext().showDocument(urls[matches[i]], target);
        } else {
            getAppletContext().showDocument(urls[matches[i]]);
        }
	}

	/**
	 *  Gets called when you leave the page.
	 *  Stops all <code>DocSearcher</code> objects.
	 */
	public void stop() {
        // workers stays null until finishInit() builds it, e.g. while directory listings are
        // loading or when files/dirs are missing.
        if (workers == null)
            return;
        stopAllSearches();
		// Searches are stopped before each worker is told to stop running.
		for (int i = 0; i < workers.length; i++)
			workers[i].stopRunning();
	}

	/**
	 * Indicates to the applet that it is being reclaimed.
	 * Discards the cache of every DocSearcher.
	 */
	public void destroy() {
		if (workers == null)
			return;
		for (int i = 0; i < workers.length; i++)
			workers[i].trashCache();
	}

}	// class AdvSiteSearcher applet

// eof AdvSiteSearcher.java
