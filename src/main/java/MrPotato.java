/*
 * Builds a dress-up game: pieces are read from applet parameters, dragged with the left mouse
 * button onto a chosen picture, and turned with the right button. init() lays out the controls and
 * reads the parameters; the picture and piece entries fill imageName, pictureList and the pieces
 * array, and each piece's image is registered with pieceTracker under its own index. start() runs
 * run() on a new thread, which waits for every piece and then the first picture before it adds the
 * mouse listeners. After that, the mouse and button handlers change the pieces and the selection
 * and call repaint(). paint() redraws the whole scene into an off-screen buffer and copies it to
 * the screen.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;

// ----------------------------------------------------
/**
 * MrPotato - An ideal applet for small children.
 * 
 */
// =====================================================
public class MrPotato
    extends Applet implements Runnable, ItemListener, ActionListener, MouseListener,
    MouseMotionListener, WindowListener {

  /**
   * The target picture. dloadImage() replaces it, and paint() draws it only when both trackers
   * report it loaded.
   */
  Image pictureImg = null;
  Image offScrImg;

  Panel ItemPanel;
  Panel MainPanel;
  Panel WaitPanel;

  // Activity details....

  Color bg = new Color(220, 220, 220);
  /**
   * Outline and highlight colours passed to each piece when it is painted. The PickFrameColor and
   * PickSpotColor parameters can replace them.
   */
  Color clrSelFrame = Color.red;
  Color clrSelSpot = Color.yellow;

  Label xIdent;
  Label lWait;
  Label infoLabel;

  Button resetButton;
  Button aboutButton;
  Button extraButton;

  TextField mCount;

  /**
   * Highest number of pieces mpPiece() will create, across all Piece parameters together.
   */
  final int PIECE_LIMIT = 300;
  /**
   * All pieces in creation order. The index of each is also its pieceTracker ID, and higher
   * indexes are painted on top.
   */
  MrPotatoPiece[] pieces;
  /**
   * The piece held by the left mouse button, or null. paint() draws it again last, so it sits
   * above every other piece.
   */
  MrPotatoPiece selMPP;

  Graphics offScrGr;
  Canvas gameArea;

  /**
   * Applet size taken in run(). mouseDragged() uses it to keep pieces inside the applet.
   */
  int gWidth;
  int gHeight;
  /**
   * Left edge and bottom edge of the control panel, taken in run(). Drags into the area to the
   * right of the left edge and above the bottom edge are refused.
   */
  int panelX;
  int panelY;
  /**
   * Size the picture is drawn at. getParameters() resets both to -1, and paint() then takes the
   * picture's own size unless ImgWidth and ImgHeight gave one.
   */
  int imgWidth;
  int imgHeight;
  int gridWidth;
  int gridHeight;
  /**
   * Number of pieces created so far. Each new piece uses this value as both its array index and
   * its tracker ID.
   */
  int TotalPieces = 0;
  /**
   * Size of the off-screen buffer, fixed at the bounds the applet has during init().
   */
  int wSize;
  int hSize;
  int lastPieceIndex = 0;
  int moveCount = 0;

  /**
   * Prefix from the PartsPath parameter. It is added in front of every piece image name, but not
   * in front of picture names.
   */
  String ImgPath;
  /**
   * Picture file names. Slot i holds Image(i+1), so it lines up with entry i in pictureList.
   */
  String[] imageName;

  List pictureList;

  boolean isDev = false;
  /**
   * Set by Packed=true. Pieces lying to the right of the picture then get a fixed 30 by 30 hover
   * area in mouseMoved().
   */
  boolean isPacked = false;
  boolean smallImagesOkay = false;
  boolean ignoreMe = false;
  /**
   * Cleared only by ShowFrame=false. It turns off the bevelled borders drawn in paint().
   */
  boolean useFrame = true;

  /**
   * Two trackers are used: pictureTracker holds the pictures under their list index, and
   * pieceTracker holds piece images under their array index.
   */
  MediaTracker pictureTracker;
  MediaTracker pieceTracker;

  Thread runner = null;

  /**
   * Index of the picture last chosen in the list.
   */
  int iUseImage = 0;

  // ---------------------------------------------------
  /**
   * Creates MrPotato
   */
  // ===================================================
  public MrPotato() {
    super();
  }

  // ---------------------------------------------------
  /**
   * Init()
   */
  // ===================================================
  public void init() {

    // Variables....

    Cursor cursor = new Cursor(Cursor.HAND_CURSOR);

    // Both trackers must exist before getParameters() runs, because mpPiece() registers images
    // with pieceTracker as it creates pieces.
    pictureTracker = new MediaTracker(this);
    pieceTracker = new MediaTracker(this);
    ImgPath = new String("");

    // One slot more than the limit is allocated, but mpPiece() stops filling at PIECE_LIMIT.
    pieces = new MrPotatoPiece[PIECE_LIMIT + 1];
    // Ten slots are allocated. getParameters() reads at most nine images, into slots 0 to 8.
    imageName = new String[10];

    // Layout the GUI.....

    setLayout(new FlowLayout(FlowLayout.RIGHT));
    // The right-aligned flow layout keeps the control panel in the top-right corner, and paint()
    // draws the panel's frame around it there.
    add(MainPanel = new Panel());

    MainPanel.setLayout(new BorderLayout(1, 1));
    MainPanel.add("East", pictureList = new List(3));
    MainPanel.add("Center", ItemPanel = new Panel());

    ItemPanel.setLayout(new GridLayout(2, 1, 5, 3));
    ItemPanel.add(resetButton = new Button("Reset"));
    resetButton.setCursor(cursor);
    resetButton.addActionListener(this);

    Panel panel;
    ItemPanel.add(panel = new Panel());

    panel.setLayout(new BorderLayout(1, 1));
    panel.add("East", aboutButton = new Button("?"));
    aboutButton.setCursor(cursor);
    aboutButton.setFont(new Font("helvetica", Font.BOLD, 13));
    aboutButton.setForeground(Color.white);
    aboutButton.setBackground(Color.darkGray);
    aboutButton.addActionListener(this);

    ItemPanel.setBackground(bg);
    panel.setBackground(bg);

    // The buffer size is fixed here. paint() later clears and frames whatever the current bounds
    // are, but only inside this buffer.
    wSize = getBounds().width;
    hSize = getBounds().height;

    // Reading ShowPositions alone first makes isDev known before the position label is built.
    // mouseMoved() writes to that label only when isDev is true.
    getParameters(11);

    if (isDev) {
      panel.add("Center", xIdent = new Label("999,999,99 "));
      xIdent.setBackground(bg);
    }

    pictureList.addItemListener(this);
    // The picture list stays hidden until getParameters() finds a second image.
    pictureList.setVisible(false);

    // The full read needs resetButton and pictureList to exist already, because ButtonTitle
    // relabels the button and each Image entry is added to the list.
    getParameters( -1);

    // The off-screen buffer must exist before the first paint(), which draws only into offScrGr.
    offScrImg = createImage(wSize, hSize);
    offScrGr = offScrImg.getGraphics();
  }

  // ----------------------------------------------------
  /**
   * Starts the thread that waits for the images to load.
   */
  // ====================================================
  public void start() {
    // A new loader thread is started on every start(), so a restarted applet waits for the images
    // again.
    runner = new Thread(this);
    runner.start();
  }

  // ----------------------------------------------------
  /**
   * Drops the reference to the loader thread.
   */
  // ====================================================
  public synchronized void stop() {
    runner = null;
  }

  // ----------------------------------------------------
  /**
   * Waits for all the piece images and the first picture to load, then starts listening
   * to the mouse. The rest of the work is event driven.
   */
  // ====================================================
  public void run() {

    int i = 0;

    // The sizes and panel position are captured once here for mouseDragged(). panelY is the bottom
    // edge of MainPanel, so drags below the panel are allowed.
    gWidth = getBounds().width;
    gHeight = getBounds().height;

    panelX = MainPanel.getBounds().x;
    panelY = MainPanel.getBounds().y + MainPanel.getBounds().height;

    repaint();

    // Wait for all images....

    for (i = 0; i < TotalPieces; i++) {
      try {
        pieceTracker.waitForID(i);
      }
      catch (InterruptedException e) {
        // On interruption the loader returns early, and the mouse listeners are never added.
        return;
      }
      repaint();
    }

    repaint();

    // The first picture is requested only after all pieces have loaded, using list index 0 as its
    // tracker ID.
    dloadImage(imageName[0], 0);

    try {
      pictureTracker.waitForID(0);
    }
    catch (InterruptedException e) {
      return;
    }

    // Last but not least setup the listeners (once, however often the applet is started)....

    removeMouseListener(this);
    removeMouseMotionListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  // ----------------------------------------------------
  /**
   * Loads a single image and starts a thread to monitor its load status.
   */
  // ====================================================
  public void dloadImage(String sImageName, int iID) {

    try {

      // The name is resolved against the page's document base. If the URL is malformed, the
      // message is printed and pictureImg is left as it was.
      pictureImg = getImage(new URL(getDocumentBase(), sImageName));
      // The tracker ID equals the picture's list index, so a picture chosen again is already
      // complete and draws straight away.
      pictureTracker.addImage(pictureImg, iID);

      repaint(10);

      (new MrPotatoImageMonitor(this, pictureTracker, iID)).start();

    }
    catch (MalformedURLException e) {
      System.out.println("MalformedURLException: " + e);
    }
  }

  // ----------------------------------------------------
  /**
   * Reads the applet parameters: only the one numbered k, or all of them when k is negative.
   */
  // ====================================================
  public void getParameters(int k) {

    // With k of 0 to 12, only that parameter is read. With a negative k, all of 0 to 12 are read
    // and a repaint follows.
    int m, mFirst, mLast;
    String paramName, paramValue;
    Color c = null;
    // n numbers the Image and Piece parameters. It runs from 1 for the images and starts again at
    // 1 for the pieces.
    int n = 1; // For the keeping of track of image numbers

    // Resetting the size on every call lets paint() fall back to the picture's own size when
    // ImgWidth or ImgHeight is absent or bad.
    imgHeight = -1;
    imgWidth = -1;
    if (k > -1) {
      mFirst = k;
      mLast = k;
    }
    else {
      mFirst = 0;
      mLast = 12;
    }

    for (m = mFirst; m <= mLast; m++) {
      switch (m) {
        case 0:
          paramName = new String("PickFrameColor");
          break;
        case 1:
          paramName = new String("PickSpotColor");
          break;
        case 2:
          paramName = new String("BgColor");
          break;
        case 3:
          paramName = new String("ImgWidth");
          break;
        case 4:
          paramName = new String("ImgHeight");
          break;
        case 5:
          paramName = new String("ButtonTitle");
          break;
        case 6:
          paramName = new String("DUMMY");
          break;
        case 7:
          paramName = new String("PartsPath");
          break;
        case 8:
          // n is increased here, so mpPicture() receives n-1 as the number of the image just
          // named. For example, reading "Image3" leaves n at 4.
          paramName = new String("Image" + (n++));
          break;
        case 9:
          paramName = new String("Piece" + (n++));
          break;
        case 10:
          paramName = new String("Packed");
          break;
        case 11:
          paramName = new String("ShowPositions");
          break;
        case 12:
          paramName = new String("ShowFrame");
          break;
        default:
          paramName = null;
      }

      // For cases 8 and 9, a missing parameter ends the sequence: the else branch sets n back to
      // 1, and the loop moves on to the next m.
      paramValue = getParameter(paramName);
      if (paramValue != null) { // Get it.

        try {
          // Cases 3 and 4 are also passed through Color.decode. A value it rejects throws
          // NumberFormatException, so the width or height stays -1.
          if (m < 5) {
            c = Color.decode(paramValue);
          }

          switch (m) {
            case 0:
              clrSelFrame = c;
              break;
            case 1:
              clrSelSpot = c;
              break;
            case 2:
              bg = c;
              break;
            case 3:
              imgWidth = (new Integer(paramValue)).intValue();
              break;
            case 4:
              imgHeight = (new Integer(paramValue)).intValue();
              break;
            case 5:
              resetButton.setLabel(paramValue);
              break;
            case 7:
              ImgPath = new String(paramValue);
              break;
            case 8:
              mpPicture(n - 1, paramValue);
              // Decreasing m repeats case 8 for the next number. After Image9, n is 10, so n is
              // set to 1 and Piece1 is read next.
              if (n < 10) { // Look for the next image, up to nine of them.
                m--;
              }
              else { // The ninth was the last: the pieces count from one.
                n = 1;
              }
              // n passes 2 only after Image2 has been read, so the list is shown once there are
              // two pictures to choose from.
              if (n > 2) { // With two or more images you need to choose between them.
                pictureList.setVisible(true);
              }
              break;
            case 9:
              // m is decreased before the parse. A piece whose number field throws is caught
              // below, and the loop still goes on to the next piece.
              m--; // Look for the next piece, even when this one is bad.
              mpPiece(paramValue);
              break;
            case 10:
              if (paramValue.equals("true")) {
                isPacked = true;
              }
              break;
            case 11:
              if (paramValue.equals("true")) {
                isDev = true;
              }
              break;
            case 12:
              if (paramValue.equals("false")) {
                useFrame = false;
              }
              break;

          }
        } catch (NumberFormatException ex) {
          // The same message is printed for any number that fails to parse, including those in
          // piece fields.
          System.out.println("Invalid Color String [" + paramValue + "] (" + Integer.toString(m) +
                             ")");
        }
      } // if param not null
      else {
        // This also resets n when a colour or flag parameter is absent, which is harmless because
        // n is used only for cases 8 and 9.
        n = 1;
      }
    } // for each param

    if (k < 0) {
      repaint();
    }

  }

  // ----------------------------------------------------
  /**
   * Gets details of a single image.
   */
  // ====================================================
  public void mpPicture(int iNo, String sParamValue) {

    int skip;
    int fCount = 0;
    int shift = 1;
    String sRest = sParamValue;
    String sField;
    String sImage = null;
    String sTitle = null;

    // Parsing stops when the rest is empty or begins with a comma: then shift is 0, so an empty
    // field ends the parse.
    while (sRest.length() > 0 && shift > 0) {

      shift = sRest.indexOf(",", 0);
      if (shift < 0) {
        shift = sRest.length();
        skip = 0;
      }
      else {
        skip = 1;
      }

      if (shift > 0) {
        sField = sRest.substring(0, shift);
        sRest = sRest.substring(shift + skip);
        if (sField.length() > 0) {

          // With one field the name serves as both title and file. With "Sunny,sun.gif", the title
          // is "Sunny" and the file is "sun.gif". Extra fields are ignored.
          switch (fCount++) {
            case 0:
              sImage = sField;
              sTitle = sField;
              break;
            case 1:
              sImage = sField;
              break;
          }
        }
      }
    }
    pictureList.add(sTitle);
    // iNo counts from 1, so Image1 goes into slot 0, matching the index its title gets in
    // pictureList.
    imageName[iNo - 1] = sImage;
  }

  // ----------------------------------------------------
  /**
   * Gets details of a single piece and creates its copies.
   */
  // ====================================================
  public void mpPiece(String sParamValue) {

    int skip;
    int iCount = 0;
    int iX = 0;
    int iY = 0;
    int iA = 0;
    int iB = 0;
    int fCount = 0;
    int shift = 1;
    int iO = 0;
    String sRest = sParamValue;
    String sField;
    String sImage = null;

    // Fields are split on commas in this order: count, image, x, y, orientation, then two more
    // integers passed to the piece. Parsing ends as in mpPicture().
    while (sRest.length() > 0 && shift > 0) {

      shift = sRest.indexOf(",", 0);
      if (shift < 0) {
        shift = sRest.length();
        skip = 0;
      }
      else {
        skip = 1;
      }

      if (shift > 0) {
        sField = sRest.substring(0, shift);
        sRest = sRest.substring(shift + skip);
        if (sField.length() > 0) {

          switch (fCount++) {
            case 0:
              // A field that is not an integer throws to getParameters(). Because this happens
              // before the creation loop, none of that entry's copies are made.
              iCount = Integer.parseInt(sField);
              break;
            case 1:
              sImage = ImgPath + sField;
              break;
            case 2:
              iX = Integer.parseInt(sField);
              break;
            case 3:
              iY = Integer.parseInt(sField);
              break;
            case 4:
              iO = Integer.parseInt(sField);
              // An orientation outside 0 to 3 becomes 0. For example, "2,ear.gif,400,60,7" makes
              // two copies at 400,60 with orientation 0.
              iO = (iO > 3 || iO < 0) ? 0 : iO;
              break;
            case 5:
              iA = Integer.parseInt(sField);
              break;
            case 6:
              iB = Integer.parseInt(sField);
              break;
          }
        }
      }
    }

    // Create and register the pieces....

    for (int j = 0; j < iCount && TotalPieces < PIECE_LIMIT; j++) {

      pieces[TotalPieces] = new MrPotatoPiece(this, iX, iY, sImage, iO, // {0-3} rotation
                                              iA, iB);

      // Registering under TotalPieces keeps each tracker ID equal to the piece's array index,
      // which run() and paint() depend on.
      pieceTracker.addImage(pieces[TotalPieces].getImage(), TotalPieces);
      TotalPieces++;
    }

  }

  // ----------------------------------------------------
  /**
   * Moves all of the pieces outside the boundary.
   */
  // ====================================================
  public void resetParts() {

    for (int i = 0; i < TotalPieces; i++) {
      // A position of -1,-1 is used for every piece, whatever the position its parameter gave.
      pieces[i].setPos( -1, -1); // Outside boundary
    }

    repaint();
  }

  // ----------------------------------------------------
  /**
   * Applet update() method.
   */
  // ====================================================
  public void update(Graphics g) {
    // update() is overridden so that the background is not cleared before painting; paint() covers
    // the whole area from its buffer.
    paint(g);
  }

  // ----------------------------------------------------
  /**
   * Applet paint() method.
   */
  // ====================================================
  public void paint(Graphics g) {

    int n;

    int width = getBounds().width;
    int height = getBounds().height;
    int panelStartX = MainPanel.getBounds().x;
    int panelStartY = MainPanel.getBounds().y;
    int panelWidth = MainPanel.getBounds().width;
    int panelHeight = MainPanel.getBounds().height;

    if (pictureImg != null) {

      // Make sure there's an image size.

      if (imgWidth < 0 || imgHeight < 0) {

        // If the picture's size is still unknown, these may be -1. The check above then tries
        // again on the next paint().
        imgWidth = pictureImg.getWidth(this);
        imgHeight = pictureImg.getHeight(this);
      }
    }

    // Trace the boundaries....

    offScrGr.setColor(bg);
    offScrGr.fillRect(0, 0, width, height);

    if (useFrame) {
      offScrGr.setColor(Color.black);
      offScrGr.drawRect(3, 3, width - 6, height - 6);
      // This second rectangle frames the control panel. The white lines below give both frames a
      // bevelled edge.
      offScrGr.drawRect(panelStartX - 3, 3, panelWidth + 4, panelHeight + 4);

      offScrGr.setColor(Color.white);
      offScrGr.drawLine(4, height - 4, width - 4, height - 4);
      offScrGr.drawLine(width - 4, 4, width - 4, height - 4);

      offScrGr.drawLine(panelStartX - 4, 4, panelStartX - 4, panelHeight + 7);
      offScrGr.drawLine(panelStartX - 2, panelHeight + 6, panelStartX + panelWidth,
                        panelHeight + 6);
    }

    // Put the target picture in position...

    if (pictureImg != null && pieceTracker.statusAll(false) == MediaTracker.COMPLETE) {
      if (pictureTracker.statusAll(true) == MediaTracker.COMPLETE) {

        // The picture is placed at 8,8, inside the border, and scaled to imgWidth by imgHeight.
        offScrGr.drawImage(pictureImg, 8, 8, imgWidth, imgHeight, this);
      }
    }


    // Paint the pieces.....

    for (n = 0; n < TotalPieces; n++) {
      // Pieces whose images are still loading are skipped, so they appear one by one.
      if (pieceTracker.statusID(n, false) == MediaTracker.COMPLETE) {
        pieces[n].paintPiece(this, offScrGr, clrSelFrame, clrSelSpot,
                             pieces[n] == selMPP,
                             isPacked, imgWidth, imgHeight);
      }
    }

    if (selMPP != null) {
      if (pieceTracker.statusAll(false) == MediaTracker.COMPLETE) {
        selMPP.paintPiece(this, offScrGr, clrSelFrame, clrSelSpot, true, isPacked,
                              imgWidth, imgHeight);
      }
    }

    // Show a wait message while images are still loading......

    if (pieceTracker.statusAll(false) != MediaTracker.COMPLETE) {

      int p, j;
      // The message block is about 200 by 60 pixels, so it is centred by taking half of that off.
      // For a 400 by 300 applet, the message starts at 100,120.
      p = (height < 80) ? 6 : (height / 2 - 30);
      j = (width < 200) ? 6 : (width / 2 - 100);

      drawMessage(offScrGr, j, p, "images");

    }
    else if (pictureTracker.statusAll(false) != MediaTracker.COMPLETE) {

      int p, j;
      // This message is centred over the picture area instead. A picture narrower than 200 or
      // shorter than 80 puts it at 6,6.
      p = (height < 80 || imgHeight < 80) ? 6 : (imgHeight / 2 - 30);
      j = (width < 200 || imgWidth < 200) ? 6 : (imgWidth / 2 - 100);

      drawMessage(offScrGr, j, p, "image");
    }

    // Copy the buffer to the screen....

    g.drawImage(offScrImg, 0, 0, this);
  }

  // -------------------------------------------------
  /**
   * Shows a "Please wait" message with a face beside it.
   */
  // ==================================================
  public void drawMessage(Graphics g, int topX, int topY, String sMsg) {

    // Five points are allocated for the tail, but only four are drawn, and the fourth repeats the
    // first, so the tail is a triangle.
    int ax[] = new int[5];
    int ay[] = new int[5];
    Font f;

    f = new Font("Courier", Font.BOLD | Font.ITALIC, 16);

    ax[0] = topX + 43;
    ax[1] = topX + 63;
    ax[2] = topX + 63;
    ax[3] = topX + 43;

    ay[0] = topY + 30;
    ay[1] = topY + 30;
    ay[2] = topY + 20;
    ay[3] = topY + 30;

    // All drawing goes into the off-screen buffer, whatever Graphics is passed in.
    offScrGr.setFont(new Font("Courier", Font.BOLD | Font.ITALIC, 15));

    offScrGr.setColor(Color.white);
    offScrGr.fillRoundRect(topX + 62, topY, 130, 65, 40, 40);

    offScrGr.setColor(Color.black);
    offScrGr.drawRoundRect(topX + 62, topY, 130, 65, 40, 40);

    offScrGr.setColor(Color.white);
    offScrGr.fillPolygon(ax, ay, 4);
    offScrGr.setColor(Color.black);
    offScrGr.drawPolygon(ax, ay, 4);
    offScrGr.setColor(Color.white);
    // The white line covers the bubble's border where the tail joins, so the tail and bubble read
    // as one shape.
    offScrGr.drawLine(ax[1], ay[2], ax[1], ay[2] + 12);

    // Draw the face

    offScrGr.setColor(new Color(255, 210, 0));

    offScrGr.fillOval(topX + 10, topY + 6, 30, 35);

    offScrGr.setColor(Color.black);
    offScrGr.drawOval(topX + 10, topY + 6, 30, 35);
    offScrGr.drawOval(topX + 18, topY + 12, 11, 11);
    offScrGr.drawOval(topX + 29, topY + 12, 11, 11);

    offScrGr.setColor(Color.white);
    offScrGr.fillOval(topX + 19, topY + 13, 8, 8);
    offScrGr.fillOval(topX + 30, topY + 13, 8, 8);
    offScrGr.setColor(Color.black);
    offScrGr.fillOval(topX + 23, topY + 16, 5, 5);
    offScrGr.fillOval(topX + 34, topY + 16, 5, 5);

    offScrGr.drawOval(topX + 26, topY + 22, 12, 12);
    offScrGr.drawArc(topX + 17, topY + 22, 20, 16, 180, 180);

    offScrGr.setColor(Color.red);
    offScrGr.fillOval(topX + 27, topY + 23, 11, 11);

    // Message.....

    offScrGr.drawString("Please wait", topX + 72, topY + 18);
    offScrGr.drawString("while I load", topX + 72, topY + 36);
    offScrGr.drawString("the " + sMsg, topX + 72, topY + 54);
  }

  // --------------------------------------------------
  /**
   * Listens for the two buttons.
   */
  // ==================================================
  public void actionPerformed(ActionEvent e) {

    // Only the about button has the caption "?". Any other action, including the reset button
    // after ButtonTitle relabels it, resets the pieces.
    if (e.getActionCommand() == "?") {
      showAbout();
    }
    else {
      resetParts();
    }
  }

  // --------------------------------------------------
  /**
   * Shows the about box with the version and conditions of use.
   */
  // ==================================================
  public void showAbout() {

    final Label l[] = new Label[6];
    // Each call builds a new window. windowClosing() disposes whichever window is being closed.
    final Frame aboutBox = new Frame("About");
    Panel alphaPanel;
    Label label;

    aboutBox.setBackground(Color.lightGray);
    aboutBox.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

    aboutBox.add(alphaPanel = new Panel());

    alphaPanel.setLayout(new BorderLayout(1, 1));
    alphaPanel.add("North", label = new Label(" Mr. Potato "));
    label.setFont(new Font("helvetica", Font.BOLD, 32));
    label.setForeground(Color.yellow);
    label.setBackground(Color.black);

    Panel betaPanel = new Panel();
    alphaPanel.setBackground(Color.lightGray);
    alphaPanel.add("Center", betaPanel);

    betaPanel.setLayout(new GridLayout(3, 2, 0, 0));
    betaPanel.setBackground(Color.lightGray);

    betaPanel.add(l[0] = new Label("Version"));
    betaPanel.add(l[3] = new Label("1.3"));

    betaPanel.add(l[1] = new Label("Author"));
    betaPanel.add(l[4] = new Label("Pat Quill"));

    betaPanel.add(l[2] = new Label("Date"));
    betaPanel.add(l[5] = new Label("26/02/2000"));

    TextArea ta;
    alphaPanel.add("South", ta = new TextArea("", 6, 37, TextArea.SCROLLBARS_VERTICAL_ONLY));

    ta.setBackground(Color.white);
    ta.setFont(new Font("helvetica", Font.PLAIN, 11));
    ta.setEditable(false);

    ta.append(
        "This applet has been written by Pat Quill and it is FREE for both commercial and non-commercial use.");
    ta.append(
        "\n          --------------------\nCommercial users MUST ");
    ta.append(
        "ask for and receive permission BEFORE using this applet.");
    ta.append(
        "\n          --------------------\nALL users implementing this applet on their own web pages should read and agree to the conditions of use in the readme file supplied with the applet.");
    ta.append(
        "\n\nThe homepage for this applet is http://puzzles.example/games\n\n");
    ta.append(
        "You can contact me via games@puzzles.example.\n\n");

    // The first three labels are the captions and are coloured dark green. The other three keep
    // the default foreground.
    for (int i = 0; i < 6; i++) {
      l[i].setFont(new Font("helvetica", Font.BOLD, 16));
      l[i].setBackground(Color.lightGray);
      if (i < 3) {
        l[i].setForeground(new Color(0, 64, 0));
      }
    }

    aboutBox.setSize(256, 280);
    aboutBox.setResizable(false);
    aboutBox.setVisible(true);
    aboutBox.setLocation(150, 100);
    aboutBox.addWindowListener(this);
  }

  public void windowDeactivated(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowOpened(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    e.getWindow().dispose();
  }

  // ----------------------------------------------------
  /**
   * Listens for changes in the picture list
   */
  // ====================================================
  public void itemStateChanged(ItemEvent e) {

    int j;

    // The selected index serves as the slot in imageName and also as the picture's tracker ID.
    j = pictureList.getSelectedIndex();
    if (j >= 0 && imageName[j] != null) {
      // Clearing the picture first means that, if the URL is malformed, no picture is drawn.
      pictureImg = null;
      dloadImage(imageName[j], j);
      iUseImage = j;
      repaint();
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mouseClicked(MouseEvent e) {

    // A right-button click turns the piece under the pointer and repaints.
    if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {

      MrPotatoPiece mp;

      mp = findPiece(e.getX(), e.getY());

      if (mp != null) {
        mp.rotate();
        repaint();
      }
    }
  }

  // ----------------------------------------------------
  /**
   * Listen for the mouse click.
   */
  // ====================================================
  public void mousePressed(MouseEvent e) {

    if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {

      // The left button picks the topmost piece at the pointer, or clears the selection when there
      // is none.
      selMPP = findPiece(e.getX(), e.getY());

      repaint();
    }
  }

  // ----------------------------------------------------
  /**
   * Listen for the mouse release.
   */
  // ====================================================
  public void mouseReleased(MouseEvent e) {
    // No repaint is requested here, so the selection highlight stays until the next repaint.
    selMPP = null;
  }

  // ----------------------------------------------------
  /**
   * Listen for the drags, keeping the pieces inside the boundaries.
   */
  // ====================================================
  public void mouseDragged(MouseEvent e) {

    if (selMPP != null) {

      int thisX = e.getX();
      int thisY = e.getY();

      // A move is applied only inside the applet's edges and outside the control panel. With
      // gWidth 500, panelX 350 and panelY 60, the point 400,30 is refused, and 400,80 is accepted.
      if (thisX > 0 && thisX < gWidth - 20) {
        if (thisY > 0 && thisY < gHeight - 10) {
          if (thisX < panelX - 10 || thisY > panelY) {

            selMPP.setPos(e.getX(), e.getY());
            repaint();
          }
        }
      }
    }
  }

  // ----------------------------------------------------
  /**
   * Find the piece at point x,y on the screen.
   */
  // ====================================================

  public MrPotatoPiece findPiece(int x, int y) {

    MrPotatoPiece mp = null;
    boolean done;

    done = false;

    // The search runs from the highest index down, so the piece painted on top wins. The loop
    // stops at the first hit.
    for (int i = TotalPieces - 1; i >= 0 && done == false; i--) {

      // The hit area reaches 5 pixels left of and above the piece. A piece from X1=100 to X2=140
      // is hit for x from 95 to 140.
      if (x >= (pieces[i].getX1() - 5) && x <= pieces[i].getX2()) {
        if (y >= (pieces[i].getY1() - 5) && y <= pieces[i].getY2()) {

          mp = pieces[i];
          done = true;
        }
      }
    }
    return mp;
  }

  // ----------------------------------------------------
  /**
   * Listen to the mouse moving over the applet, to find out when it hits the standard parts.
   * The position display is only shown when the ShowPositions option is switched on.
   */
  // ====================================================
  public void mouseMoved(MouseEvent e) {

    boolean rpaint = false;
    MrPotatoPiece mpOK = null;
    boolean done, result;
    int x1, y1;

    int x = e.getX();
    int y = e.getY();

    int i;

    i = 0;
    done = false;
    rpaint = false;

    for (i = TotalPieces - 1; i >= 0; i--) {

      // Packed pieces lying to the right of the picture use a fixed 30 by 30 area from their
      // top-left corner instead of their own extent.
      if (isPacked && (pieces[i].getX1() > imgWidth) ) {
        x1 = pieces[i].getX1() + 30;
        y1 = pieces[i].getY1() + 30;
      }
      else {
        x1 = pieces[i].getX2();
        y1 = pieces[i].getY2();
      }

      // done limits the hover to the topmost piece under the pointer. Every other piece is set
      // back to not hovered.
      if (x >= (pieces[i].getX1() - 5) && x <= x1 && done == false) {

        if (y >= (pieces[i].getY1() - 5) && y <= y1) {

          result = pieces[i].setMouseOver(true);
          mpOK = pieces[i];
          rpaint = true;
          done = true;
        }
        else {
          result = pieces[i].setMouseOver(false);
        }

      }
      else {
        result = pieces[i].setMouseOver(false);
      }
      // A true result from setMouseOver() also calls for a repaint, so a piece losing its hover is
      // redrawn.
      if (result) {
        rpaint = true;
      }
    }

    if (rpaint) {
      // xIdent exists only when isDev is true. It shows the hovered piece's x, y and orientation,
      // or is cleared when no piece is hovered.
      if (isDev) {
        if (mpOK != null) {
          xIdent.setText( (Integer.toString(mpOK.getX1()) + "," + Integer.toString(mpOK.getY1()) +
                           "," + Integer.toString(mpOK.getOrient())));
        }
        else {
          xIdent.setText("");
        }
      }

      repaint();
    }
  }

  // ----------------------------------------------------
  /**
   * Applet info: the name.
   */
  // ====================================================
  public String getAppletInfo() {
    return ("Mr.PotatoHead");
  }

}
