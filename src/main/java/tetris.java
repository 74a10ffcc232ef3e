/*
 * Runs a falling-block puzzle as an applet: init builds the piece shapes, cell images and the grid
 * of Cell components, and initGame starts a thread whose run loop sleeps currentSpeed milliseconds
 * and then calls stepDown. Each piece is a list of Point offsets from dropX/dropY. hideDroplet and
 * showDroplet paint the piece onto the visible cells only, while placeDroplet copies it into
 * cellData, which canPlace reads for every collision test. When a step down fails the piece is
 * locked, doCleanup removes and scores full rows, and newDroplet promotes the preview piece. Key
 * events on the AWT thread and the game thread share the drop fields, guarded by synchronized
 * methods and the canUpdate, isPaused and gameOver flags.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 *Classic Tetris game, implemented in Java.
*It also supports high-score submitting.
 */

public class tetris extends Applet implements Runnable, MouseListener, KeyListener, ActionListener {

  static int GRID_H = 20; //vertical dimension of playfield
  static int GRID_W = 12; //horizontal dimension of playfield
  Thread gameThread; //timed game thread
  /**
   * Indexed [piece][orientation]; each Vector holds Point offsets (x is the column, y is the row)
   * added to dropX/dropY to find the cells the piece covers.
   */
  Vector blocks[][]; //droplet structure vectors
  static int amountBlocks = 7; //amount of prepared droplets
  static int amountStates = 4; //amount of possible droplet orientations
  Panel cellPanel; //container for gameboy cells
  boolean canUpdate; //is un-loked droplet present?
  boolean gameOver; //game refuses to be played more
  int dropX; //x position of actual droplet
  int dropY; //y position of actual droplet
  int dropNr; //stone number
  int dropState; //orientation of actual droplet
  int previewDrop; //drop nr next to come
  int previewState; //orientation of next drop
  Random rand;  //random generator
  /**
   * Locked cells, indexed [row][column]: 0 means empty and n > 0 means a landed piece numbered
   * n-1; only canPlace and doCleanup read it.
   */
  int [][]cellData;
  Cell [][]previewCells; //matrix of preview cells
  /**
   * Visible cells, indexed [row][column]; they also show the falling piece, which cellData does
   * not hold until it lands.
   */
  Cell[][] cells;
  static Color bgColor = Color.gray; //background color
  static Color fgColor = Color.yellow; //foreground color
  Image[] cellImages; //primary cell images
  Image bgImage; //background image
  int currentScore; //achieved scores
  int lastSubmitted; //persitant storing for submitted score
  int highscore; //actual highscore
  int currentSpeed; //current speed.
  /**
   * Holds the interval in force before a fast drop set currentSpeed to 0, so stepDown can restore
   * it on landing.
   */
  int saveSpeed;
  int currentLevel; //current game level
  static int SPEEDUP_INTERVAL = 100; //droplet interval for level speedup
  int amountDroplets; //amount of already passed droplets
  static int START_SPEED = 300; //initial time interval
  static int MAX_SPEED = 100; //maximal game speed
  static int SPEED_INCREMENT = 20; //speed increment per one droplet
  TextField playerName; // player name
  Label scoreLabel; // score
  Label highscoreLabel; // highscore
  Label levelLabel; // level display
  Label copyrightLabel; // display in status bar
  Panel sidePanel; // right side panel
  Checkbox pauseBox; // pause button
  /**
   * Set by the P key; run suspends the game thread after its next step while this is true.
   */
  boolean isPaused;
  /**
   * Button labels, also matched as action commands in actionPerformed, so renaming a label changes
   * the command it sends.
   */
  static String NEW_GAME = "New game";
  static String SAVE_SCORE = "Save score";
  static String VIEW_POSITION = "Show Position";
  static String PAUSE = "Pause";


  public void init() {
    System.out.println(getAppletInfo());

    // Nonzero while a background image is available; the cell loop later uses it to choose the
    // Cell constructor.
    int hasBackground =1;
    //get highscore
    try {
      String hs = getParameter("highscore");
      // A missing parameter gives null, and Integer.valueOf then throws, so the catch starts the
      // highscore at 0.
      highscore = Integer.valueOf(hs).intValue();
    } catch (Exception any) {
          highscore = 0;
    }
    String pn;
    try {
      pn = getParameter("player");
    } catch (Exception any) {
        // A null player name is handled later when the TextField is built, where null or empty
        // becomes a default name.
        pn = new String("Anonimous");
    }

    //get background image
    try {
      String bgImageName = getParameter("bgImage");
      bgImage = getImage(getCodeBase(), bgImageName);
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(bgImage, 0);
      showStatus("Loading background image");
      // Blocks init until the image is fully loaded, because each background cell is cut from it
      // below.
      mt.waitForAll();
      showStatus("Background image loaded");
    } catch (Exception e) {
      if (pn == null) pn = new String("");
      // Any failure while loading leaves no background, so every cell is built with only the cell
      // images.
      hasBackground = 0;
      bgImage =null;
    }


    blocks = new Vector[amountBlocks][amountStates];
    //prepare block vectors
    for (int i =0; i<amountBlocks; i++) {
      for (int j =0; j<amountStates; j++)
        blocks[i][j] = new Vector();
    }


    blocks[0][0].addElement(new Point(0,0));
    blocks[0][0].addElement(new Point(-1,0));
    blocks[0][0].addElement(new Point(1,0));
    blocks[0][0].addElement(new Point(0,1));

    blocks[0][1].addElement(new Point(0,0));
    blocks[0][1].addElement(new Point(0,1));
    blocks[0][1].addElement(new Point(0,2));
    blocks[0][1].addElement(new Point(1,1));

    blocks[0][2].addElement(new Point(0,0));
    blocks[0][2].addElement(new Point(0,1));
    blocks[0][2].addElement(new Point(-1,1));
    blocks[0][2].addElement(new Point(1,1));

    blocks[0][3].addElement(new Point(0,0));
    blocks[0][3].addElement(new Point(0,1));
    blocks[0][3].addElement(new Point(-1,1));
    blocks[0][3].addElement(new Point(0,2));

    blocks[1][0].addElement(new Point(0,0));
    blocks[1][0].addElement(new Point(-1,0));
    blocks[1][0].addElement(new Point(1,0));
    blocks[1][0].addElement(new Point(2,0));

    blocks[1][1].addElement(new Point(0,0));
    blocks[1][1].addElement(new Point(0,1));
    blocks[1][1].addElement(new Point(0,2));
    blocks[1][1].addElement(new Point(0,3));

    // Straight, S and Z shapes have only two distinct orientations, so states 2 and 3 reuse the
    // same Vector objects; rotation still cycles through all four state numbers.
    blocks[1][2]=blocks[1][0];
    blocks[1][3]=blocks[1][1];

    blocks[2][0].addElement(new Point(0,0));
    blocks[2][0].addElement(new Point(-1,0));
    blocks[2][0].addElement(new Point(0,1));
    blocks[2][0].addElement(new Point(1,1));

    blocks[2][1].addElement(new Point(0,1));
    blocks[2][1].addElement(new Point(0,2));
    blocks[2][1].addElement(new Point(1,1));
    blocks[2][1].addElement(new Point(1,0));

    blocks[2][2]=blocks[2][0];
    blocks[2][3]=blocks[2][1];

    blocks[3][0].addElement(new Point(0,0));
    blocks[3][0].addElement(new Point(1,0));
    blocks[3][0].addElement(new Point(-1,1));
    blocks[3][0].addElement(new Point(0,1));

    blocks[3][1].addElement(new Point(0,0));
    blocks[3][1].addElement(new Point(0,1));
    blocks[3][1].addElement(new Point(1,1));
    blocks[3][1].addElement(new Point(1,2));

    blocks[3][2]=blocks[3][0];
    blocks[3][3]=blocks[3][1];

    blocks[4][0].addElement(new Point(-1,0));
    blocks[4][0].addElement(new Point(-1,1));
    blocks[4][0].addElement(new Point(0,0));
    blocks[4][0].addElement(new Point(1,0));

    blocks[4][1].addElement(new Point(0,0));
    blocks[4][1].addElement(new Point(0,1));
    blocks[4][1].addElement(new Point(0,2));
    blocks[4][1].addElement(new Point(1,2));

    blocks[4][2].addElement(new Point(-1,1));
    blocks[4][2].addElement(new Point(0,1));
    blocks[4][2].addElement(new Point(1,1));
    blocks[4][2].addElement(new Point(1,0));

    blocks[4][3].addElement(new Point(-1,0));
    blocks[4][3].addElement(new Point(0,0));
    blocks[4][3].addElement(new Point(0,1));
    blocks[4][3].addElement(new Point(0,2));

    blocks[5][0].addElement(new Point(-1,0));
    blocks[5][0].addElement(new Point(1,1));
    blocks[5][0].addElement(new Point(0,0));
    blocks[5][0].addElement(new Point(1,0));

    blocks[5][1].addElement(new Point(0,0));
    blocks[5][1].addElement(new Point(0,1));
    blocks[5][1].addElement(new Point(0,2));
    blocks[5][1].addElement(new Point(1,0));

    blocks[5][2].addElement(new Point(-1,1));
    blocks[5][2].addElement(new Point(0,1));
    blocks[5][2].addElement(new Point(-1,0));
    blocks[5][2].addElement(new Point(1,1));

    blocks[5][3].addElement(new Point(-1,2));
    blocks[5][3].addElement(new Point(0,0));
    blocks[5][3].addElement(new Point(0,1));
    blocks[5][3].addElement(new Point(0,2));

    blocks[6][0].addElement(new Point(0,0));
    blocks[6][0].addElement(new Point(0,1));
    blocks[6][0].addElement(new Point(1,0));
    blocks[6][0].addElement(new Point(1,1));

    // The square looks the same in every orientation, so one Vector serves all four states.
    blocks[6][1]=blocks[6][0];
    blocks[6][2]=blocks[6][0];
    blocks[6][3]=blocks[6][0];

    // canUpdate must be true for key moves to apply; stepDown clears it only while a landed piece
    // is locked and the next one spawned.
    canUpdate=true;
    gameOver=true; //no game yet: no droplet to move until the first one starts

    // Eight images cover cell state 0 (empty) and states 1 to 7 (piece number plus one), as set by
    // showDroplet and newDroplet.
    cellImages = new Image[8];

    cellImages[0] = createImage(15,15);
    cellImages[1] = createImage(15,15);
    cellImages[2] = createImage(15,15);
    cellImages[3] = createImage(15,15);
    cellImages[4] = createImage(15,15);
    cellImages[5] = createImage(15,15);
    cellImages[6] = createImage(15,15);
    cellImages[7] = createImage(15,15);

    Graphics cimg;

    cimg=cellImages[0].getGraphics();
    cimg.setColor(Color.gray);
    cimg.fillRect(0,0,15,15);
    // The brighter and darker edge colours come from the static Color.gray constant reached
    // through bgColor, so they do not follow the value of bgColor.
    cimg.setColor(bgColor.gray.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(bgColor.gray.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);

    cimg=cellImages[1].getGraphics();
    cimg.setColor(Color.yellow);
    cimg.fillRect(0,0,15,15);
    cimg.setColor(fgColor.yellow.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(fgColor.yellow.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);

    cimg=cellImages[2].getGraphics();
    cimg.setColor(fgColor.red);
    cimg.fillRect(0,0,15,15);
    cimg.setColor(fgColor.red.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(fgColor.red.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);

    cimg=cellImages[3].getGraphics();
    cimg.setColor(fgColor.green);
    cimg.fillRect(0,0,15,15);
    cimg.setColor(fgColor.green.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(fgColor.green.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);

    cimg=cellImages[4].getGraphics();
    cimg.setColor(fgColor.blue);
    cimg.fillRect(0,0,15,15);
    cimg.setColor(fgColor.blue.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(fgColor.blue.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);

    // State 5 reuses the state 1 image, so those two pieces look the same.
    cellImages[5]=cellImages[1];

    cimg=cellImages[6].getGraphics();
    cimg.setColor(fgColor.magenta);
    cimg.fillRect(0,0,15,15);
    cimg.setColor(fgColor.magenta.brighter());
    cimg.drawLine(0,0,0,14);
    cimg.drawLine(0,0,14,0);
    cimg.setColor(fgColor.magenta.darker());
    cimg.drawLine(14,0,14,14);
    cimg.drawLine(0,14,14,14);


    // State 7 (the square) reuses the state 2 image.
    cellImages[7]=cellImages[2];



    cellData = new int[GRID_H][GRID_W];
    cells = new Cell[GRID_H][GRID_W];
    rand = new Random();

    GridBagLayout outerLayout = new GridBagLayout();
    GridBagConstraints outerConstraints = new GridBagConstraints();

    // for outer  frame layout
    setLayout(outerLayout);
    // copyright label.............................................
    copyrightLabel = new Label("Copyright (c) by Alex Sample 1999-2000", Label.CENTER);
    copyrightLabel.setFont(new Font("Serif",Font.PLAIN,12));
    copyrightLabel.setForeground(Color.red);
    copyrightLabel.addMouseListener(this);
    // outer constraints
    outerConstraints.gridwidth=GridBagConstraints.REMAINDER;
    outerConstraints.fill = GridBagConstraints.HORIZONTAL;
    outerLayout.setConstraints(copyrightLabel, outerConstraints);
    add(copyrightLabel);

    // player name label and textbox ...................................................
    Container playerPanel = new Panel();
    playerPanel.setLayout(new FlowLayout());
    playerPanel.add( new Label("Player:", Label.RIGHT));
    // Falls back to a fixed name when the parameter was absent or emptied after a failed image
    // load.
    playerName = new TextField(pn == null || pn.length() == 0 ? "Anonymous Player" : pn);
    playerPanel.add(playerName);
    outerLayout.setConstraints(playerPanel, outerConstraints);
    add(playerPanel);

    //initialize game area panel...........................................
    int i, j; //iteration variables
    cellPanel = new Panel();
    // GridLayout fills row by row, so adding cells in i-then-j order puts cells[i][j] at row i,
    // column j.
    cellPanel.setLayout(new GridLayout(GRID_H, GRID_W, 0, 0));
    for (i = 0; i < GRID_H; i++) {
      for (j = 0; j < GRID_W; j++) {
        if (hasBackground != 0)
        {
          Image bgcell = createImage(15,15);
          // Shifting the background by the cell's pixel position copies that cell's slice; cell
          // row 2, column 3 shows the image region starting at x=45, y=30.
          bgcell.getGraphics().drawImage(bgImage, -j*15,-i*15,this);
          cells[i][j] = new Cell(cellImages, bgcell);
        }
        else
        {
          cells[i][j] = new Cell(cellImages);
        }
        // Every cell, button and the applet itself get the key listener, so arrow keys reach the
        // game whichever component holds focus.
        cells[i][j].addKeyListener(this);
        cellPanel.add(cells[i][j]);
      }
    }
    outerConstraints.weightx=0;
    outerConstraints.weighty=0;
    outerConstraints.gridwidth=1;
    outerConstraints.fill=GridBagConstraints.NONE;
    outerLayout.setConstraints(cellPanel, outerConstraints);
    add(cellPanel);

    // side panel initial constaints.............
    GridBagLayout sidepanelLayout = new GridBagLayout();
    GridBagConstraints sidepanelConstraints = new GridBagConstraints();
    sidePanel = new Panel();
    sidePanel.setLayout(sidepanelLayout);
    // panel will grow from top to down,
    // so we'll use gridwidth REMAINDER
    sidepanelConstraints.gridwidth= GridBagConstraints.REMAINDER;
    //next droplet.....................................................
    Container pNext = new Panel();
    pNext.setLayout(new GridLayout(4,4,0,0));
    // Four by four is enough for every shape: preview x offsets of -1..2 are shifted by one into
    // columns 0..3, and y offsets fit rows 0..3.
    previewCells = new Cell[4][4];
    for ( i = 0; i < 4; i++) {
      for (j = 0; j < 4; j++) {
        previewCells[i][j] = new Cell(cellImages);
        pNext.add(previewCells[i][j]);
      }
    }
    Label nextLabel = new Label("Next tile:",Label.CENTER);
    sidepanelLayout.setConstraints(nextLabel, sidepanelConstraints);
    sidePanel.add(nextLabel);
    sidepanelLayout.setConstraints(pNext, sidepanelConstraints);
    sidePanel.add(pNext);
    // score label and score value............................................
    Label yourLabel = new Label("Your score:",Label.CENTER);
    sidepanelLayout.setConstraints(yourLabel, sidepanelConstraints);
    sidePanel.add(yourLabel);
    scoreLabel = new Label("0",Label.CENTER);
    scoreLabel.setForeground(Color.blue);
    sidepanelLayout.setConstraints(scoreLabel, sidepanelConstraints);
    sidePanel.add(scoreLabel);
    //highscore label and value.................................................
    Label hsLabel = new Label("Highscore:",Label.CENTER);
    sidepanelLayout.setConstraints(hsLabel, sidepanelConstraints);
    sidePanel.add(hsLabel);
    highscoreLabel = new Label(new Integer(highscore).toString(),Label.CENTER);
    highscoreLabel.setForeground(Color.red);
    sidepanelLayout.setConstraints(highscoreLabel, sidepanelConstraints);
    sidePanel.add(highscoreLabel);
    //level and levellabel..................................................
    Label levelLabelDesc = new Label("Level:",Label.CENTER);
    sidepanelLayout.setConstraints(levelLabelDesc, sidepanelConstraints);
    sidePanel.add(levelLabelDesc);
    levelLabel = new Label("1",Label.CENTER);
    // Only the last side-panel item gets horizontal weight and fill, so it stretches to the
    // panel's width.
    sidepanelConstraints.weightx=1;
    sidepanelConstraints.fill=GridBagConstraints.HORIZONTAL;
    sidepanelLayout.setConstraints(levelLabel, sidepanelConstraints);
    sidePanel.add(levelLabel);
    //... and add side panel to our applet....................................
    outerConstraints.gridwidth=GridBagConstraints.REMAINDER;
    outerLayout.setConstraints(sidePanel, outerConstraints);
    add(sidePanel);

    // construct  button panel ........................................
    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout());
    addKeyListener(this);

    Button newGameButton = new Button(NEW_GAME);
    newGameButton.addActionListener(this);
    newGameButton.addKeyListener(this);
    buttonPanel.add(newGameButton);

    Button save = new Button(SAVE_SCORE);
    save.addActionListener(this);
    save.addKeyListener(this);
    buttonPanel.add(save);

    outerConstraints.fill = GridBagConstraints.HORIZONTAL;
    outerLayout.setConstraints(buttonPanel, outerConstraints);
    add(buttonPanel);


    // No game runs until initGame is called from the New game button.
    gameThread = null; //timed thread not running
    isPaused=false;



  }

  public void initGame() {
    // A running game is stopped before the reset: clearing gameThread ends the run loop, a paused
    // thread is resumed first so it can see that, and join waits so two game threads never step at
    // the same time.
    if (gameThread != null) {
        Thread gt = gameThread;
        if (isPaused) {
          isPaused=false;
          gameThread.resume();
        }
        gameThread = null;
        try {
          gt.join();
        } catch (Exception anything) {}
    }
    for (int i = 0; i < GRID_H; i++) {
      for (int j = 0; j < GRID_W; j++) {
        // Both grids are cleared, because canPlace reads cellData while the player sees cells.
        cellData[i][j]=0;
        cells[i][j].setState(0);
      }
    }
    setScore(0);
    lastSubmitted = 0;
    scoreLabel.setForeground(Color.blue);
    highscoreLabel.setForeground(Color.red);
    currentLevel = 1;
    levelLabel.setText(new Integer(currentLevel).toString());
    currentSpeed = START_SPEED;
    gameOver = false;
    //first droplet is PREVIEW
    previewDrop = (int) Math.floor(rand.nextDouble()*amountBlocks);
    previewState = (int) Math.floor(rand.nextDouble()*amountStates);
    // newDroplet moves the preview piece into play and rolls a new preview, so the first piece
    // comes from the two lines above.
    newDroplet();
    gameThread = new Thread(this);
    gameThread.start();
  }


  public void submitScore() {
    // Only a score higher than the last one sent is submitted, so pressing Save score twice sends
    // it once.
    if (lastSubmitted < currentScore) {

    // Payload is name, score and level joined by "[]", for example a name, 120 and 2 give
    // name[]120[]2.
    String dt = new String(playerName.getText()+"[]" + currentScore + "[]" +  currentLevel);
    String salt = new String("SCORE_KEY_PLACEHOLDER");
    byte []sb = dt.getBytes();
    byte []ssb = salt.getBytes();
    StringBuffer sbb= new StringBuffer();
    int pos = 0;
    // xor with the key and hex-encode
    for (int i=0; i<sb.length; i++)
    {
      // Each payload byte is XORed with the key byte at pos, and pos wraps to 0 after the key's
      // last byte, so the key repeats over longer payloads.
      sb[i]=(byte)(sb[i]^ssb[pos]);
      pos = (++pos)%ssb.length;
      // Every byte becomes two lowercase hex digits, high nibble first, so a byte 0x4A is written
      // as "4a" and the output is twice the payload length.
      sbb.append(Character.forDigit((sb[i]>>4)&0x0f,16));
      sbb.append(Character.forDigit(sb[i]&0x0f,16));
    }
    try {
        //build url
          URL destination = new URL("http://www.tetris-scores.example/tetris/savescore?"
              + "scoredata=" + sbb.toString());
          (new HighScoreSubmitter(destination, getCodeBase(), getAppletContext(), playerName.getText(), currentScore)).start();

    } catch (Exception any) {
    }
    // Updated even when building the request threw, so a failed attempt still blocks resending the
    // same score.
    lastSubmitted=currentScore;
    }
  }

  public void setScore(int score) {
    currentScore=score;
    scoreLabel.setText(new Integer(currentScore).toString());
    // Passing the highscore raises it at once and swaps the two labels' colours, which initGame
    // swaps back.
    if (currentScore>highscore) {
      highscore=currentScore;
      highscoreLabel.setForeground(Color.blue);
      scoreLabel.setForeground(Color.red);
      highscoreLabel.setText(new Integer(highscore).toString());
    }
    // Revalidates the side panel so the label can be resized to fit text that has grown longer.
    sidePanel.validate();
  }


  public synchronized boolean updateDroplet(int x, int y) {
    //checks wether droplet will be inside playfield and doesn't collide with others
    //if so, it hides old droplet, updates drop coordinates and draws new
    if (canPlace(dropNr, dropState, x, y)) {
      // The old cells must be cleared while dropX/dropY still hold the old position, because
      // hideDroplet works from them.
      hideDroplet();
      dropX = x;
      dropY = y;
      showDroplet();
      return(true);
    }
    else
      return(false);
  }


  /**
   * Only resets the visible cells; cellData is untouched, so cells locked underneath are never
   * covered, which canPlace already rules out.
   */
  public synchronized void hideDroplet() {
    Enumeration en = blocks[dropNr][dropState].elements();
    Point el;
    while(en.hasMoreElements()) {
      el = (Point)en.nextElement();
      cells[el.y + dropY][el.x + dropX].setState(0);
    }
  }

  public synchronized void showDroplet() {
    Enumeration en = blocks[dropNr][dropState].elements();
    Point el;
    while(en.hasMoreElements()) {
      el = (Point)en.nextElement();
      cells[el.y + dropY][el.x + dropX].setState(dropNr+1);
    }
  }

  /**
   * Commits the piece to cellData at its current position; the cells already show it from
   * showDroplet, so no redraw is needed.
   */
  public synchronized void placeDroplet() {
    Enumeration en = blocks[dropNr][dropState].elements();
    Point el;
    while(en.hasMoreElements()) {
      el = (Point)en.nextElement();
      cellData[el.y + dropY][el.x + dropX] = dropNr+1;
    }
    }

  public synchronized void rotateDroplet() {
    //checks wether droplet, already rotated, will be inside playfield and doesn't collide with others
    //if so, it hides old droplet, changes droplet orientation and draws new
    if (canPlace(dropNr, (dropState+1)%amountStates, dropX, dropY)) {
      hideDroplet();
      dropState = (dropState+1)%amountStates;
      showDroplet();
    }

  }



  public synchronized boolean newDroplet() { //dropNr is random num
    dropNr = previewDrop;
    dropState = previewState;
    // The new preview is rolled before the grid is redrawn, so the preview cells always show the
    // piece that comes next.
    previewDrop = (int) Math.floor(rand.nextDouble()*amountBlocks);
    previewState = (int) Math.floor(rand.nextDouble()*amountStates);
    //clear preview table
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        previewCells[i][j].setState(0);
      }
    }
    //building next droplet
    Enumeration en = blocks[previewDrop][previewState].elements();
    Point el;
    while(en.hasMoreElements()) {
      el = (Point)en.nextElement();
      // Preview x offsets run from -1 to 2, so adding one maps them to columns 0..3.
      previewCells[el.y][el.x+1].setState(previewDrop+1);
    }
    // With the offsets from -1 to 2, column 5 keeps every shape inside the 12 columns.
    dropX = 5;  //center droplet horizontally
    dropY = 0;  //top play field vertically
    //check wether we can place new droplet here
    if ( !canPlace(dropNr, dropState, dropX, dropY)) {
        // A blocked spawn point ends the game; the caller, stepDown, handles the false result.
        return(false); // cant place droplet - game over!
    }
    else {
        showDroplet();
        amountDroplets++;
        // The level goes up once more than 100 pieces have spawned since the last level change,
        // and is capped at 10.
        if (amountDroplets > SPEEDUP_INTERVAL) {
          currentLevel++;
          amountDroplets = 0;
          if (currentLevel > 10) {
              currentLevel = 10;
          }
          levelLabel.setText(new Integer(currentLevel).toString());
          // Interval is 300 minus 20 per level, so level 2 gives 280 ms and level 10 gives the
          // fastest, 100 ms.
          currentSpeed = START_SPEED - currentLevel * SPEED_INCREMENT;
        }
      return(true);
    }

  }

  public boolean canPlace(int dn, int ds, int dx, int dy) {
    // check if droplet can be placed at specified position and orientation
    Enumeration en = blocks[dn][ds].elements();
    Point el;
    while(en.hasMoreElements()) {
      el = (Point) en.nextElement();
      //check if inside play field:
      if ((el.y + dy > GRID_H - 1) || (el.y + dy < 0) || (el.x + dx > GRID_W - 1) || (el.x + dx < 0)) {
        return(false);
      }
      // Only locked cells block, so the falling piece's own displayed cells never collide with it.
      if (cellData[el.y + dy][el.x + dx] > 0) {
          return(false);
      }
    }
    return(true);
  }

  public void doCleanup() {
    //let's iterate through play field and remove all full rows, modifying stuff below and score
    int removedLines = 0;
    // Each further row cleared in the same call scores more, since the multiplier grows by one per
    // row.
    int lineFactor = 1;
    // 4 lines can be removed at once ...
    for (int i = 0; i < GRID_H; i++) {
      boolean complete = true;
      for (int j = 0; j < GRID_W; j++) {
        if (cellData[i][j] < 1) {
          complete = false;
        }
      }
      if (complete) {
        //removing row
        removedLines += (int) (lineFactor*(5+0.5*(GRID_H-i))*currentLevel);
        lineFactor++;
        for (int j = 1; j < GRID_W; j++) {
          cellData[i][j] = 0;
        }
        // move all above rows one line down
        for (int j = i-1; j >= 0; j--) {
          for (int k = 0; k < GRID_W; k++) {
            cellData[j+1][k] = cellData[j][k];
            cells[j+1][k].setState(cellData[j][k]);
          }
        }
        // Row 0 has nothing above it to copy down, so it is emptied.
        for (int j = 0; j < GRID_W; j++) {
          cellData[0][j] = 0;
          cells[0][j].setState(0);
        }
      }
    }
    // currentScore is already raised by the += before setScore stores the same value and updates
    // the labels.
    setScore(currentScore += removedLines);

  }

  public synchronized void stepDown() {
    //executes single droplet downstepping, checks wether game should finish
    if  ( !updateDroplet(dropX, dropY+1)) {
      //new droplet
      canUpdate = false;
      placeDroplet();
      doCleanup();
      //for  negative speed up
      if ( currentSpeed == 0) {
        currentSpeed = saveSpeed;
      }
      if ( !newDroplet()) {
        //game is over!
        gameThread = null;
        levelLabel.setText("GameOver!");
        gameOver = true;
      }
      canUpdate = true;
    }

  }

  public void newGame() {
    // The finished game's score is submitted before initGame resets it to 0.
    submitScore();
    initGame();
  }

  public void start() {
    // Nothing starts here; play begins only through the New game button.
    ;
  }


  public void stop() {
    Thread gt = gameThread;
    // Clearing gameThread stops the run loop; a suspended thread would never see that, so it is
    // resumed below.
    gameThread = null;
    if (isPaused && gt != null) { //a paused game thread is let go, to end
      isPaused=false;
      gt.resume();
    }
  }

  public void run() {
        // The loop exits once gameThread is cleared by stop, initGame or a game over in stepDown.
        while (gameThread != null) {
            try {
                // With currentSpeed 0 during a fast drop the sleep is zero, so the piece steps
                // down as fast as the loop runs until it lands.
                Thread.sleep(currentSpeed);
                stepDown();
                if (isPaused) {
                    // Pausing takes effect here, after a full step, so the thread never halts in
                    // the middle of stepDown; keyPressed resumes it.
                    gameThread.suspend();
                }
            } catch (Exception any) {
            }
        }
  }

  // MouseListener methods..........................
  public void mouseClicked(MouseEvent e) {
    ;
  }

  public void mouseEntered(MouseEvent e) {
    // Hovering over the label swaps its text and colour; mouseExited restores them.
    if (e.getComponent().equals(copyrightLabel)) {
      copyrightLabel.setForeground(Color.blue);
      copyrightLabel.setText("Click to visit my homepage");
    }
  }

  public void mouseExited(MouseEvent e) {
    if (e.getComponent().equals(copyrightLabel)) {
      copyrightLabel.setForeground(Color.red);
      copyrightLabel.setText("Copyright (c) by Alex Sample 1999-2000");
    }
  }

  public void mousePressed(MouseEvent e) {
    // we need to check which component recoded a click
    // eg. event's  getComponent method is needed.
    if (e.getComponent().equals(copyrightLabel)) {
      // visit my home page....
        try {
          URL homepage = new URL("http://www.tetris-scores.example");
          AppletContext a = getAppletContext();
          // open in a new browser window
          a.showDocument(homepage,"_blank");
        } catch  (Exception any) {
        }
    }
  }

  public void mouseReleased(MouseEvent e) {
    ;
  }

  // KeyListener methods.................................
  public void keyPressed(KeyEvent e) {

    if (e.getKeyCode() == KeyEvent.VK_LEFT) {
         // canPlace already rejects any move off the field; the extra dropX test only skips the
         // call.
         if ( !isPaused && canUpdate && !gameOver && (dropX > 0) ) {
           updateDroplet(dropX - 1,  dropY);
        }
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
        if ( !isPaused && canUpdate && !gameOver && (dropX < (GRID_W - 1))) {
          updateDroplet(dropX + 1,  dropY);
        }
    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
        if ( !isPaused && canUpdate && !gameOver) {
          rotateDroplet();
        }
    } else if ( (e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_SPACE) ) {
        // Fast drop: the interval is saved and set to 0 until stepDown restores it when the piece
        // lands; the currentSpeed > 0 test keeps a second press from saving 0.
        if ( !isPaused && canUpdate && !gameOver && (currentSpeed > 0) ) {
          saveSpeed = currentSpeed;
          currentSpeed = 0;
        }
    } else if ( e.getKeyCode() == KeyEvent.VK_P) {
        // Pause toggles only while a game thread runs, so P does nothing before the first game or
        // after a game over.
        if ( gameThread != null) {
            if (isPaused) {
                //depausizing game
                isPaused=false;
                levelLabel.setText(new Integer(currentLevel).toString());
                sidePanel.validate();
                // Resuming lets the suspended run loop continue with its next sleep.
                gameThread.resume();
            } else {
                //pausing game; the game thread suspends itself
                isPaused=true;
                levelLabel.setText("Paused!");
                sidePanel.validate();
            }
        }
    } else if ( e.getKeyCode() == KeyEvent.VK_ADD) {
        // The numeric-keypad plus key raises the level by hand, using the same cap and speed
        // formula as newDroplet, and restarts the piece count.
        if ( !isPaused && !gameOver ) {
            currentLevel++;
            amountDroplets = 0;
            if (currentLevel > 10) {
                currentLevel = 10;
            }
            levelLabel.setText(new Integer(currentLevel).toString());
            currentSpeed = START_SPEED - currentLevel * SPEED_INCREMENT;
        }
    }

   }

  public void keyReleased(KeyEvent e) {
      ;
  }

  public void keyTyped(KeyEvent e) { ;  }

  // ActionListener methods ..................................
  public void actionPerformed(ActionEvent e) {
      // Button action commands equal their labels, so the label constants pick the action.
      if (e.getActionCommand().equals(NEW_GAME)) {
          newGame();
      } else if (e.getActionCommand().equals(SAVE_SCORE)) {
          submitScore();
      }
  }

        public String getAppletInfo()
    {
         // The text returned here is what init prints to the console on start.
         return( new String(
         "Copyright by Alex Sample 1999-2000." + "\n"
         + "All rights reserved" + "\n"
     + "Unauthorised copying and usage is prohibited. This is free non-commercial version." + "\n"
     + "Please report violations to author@mail.example." + "\n"
         + "Contact the author at author@mail.example" + "\n"
         + "for details on commercial usage"
         ));
    }

}
