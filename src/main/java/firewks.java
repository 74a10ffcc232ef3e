/*
 * Animates fireworks in an applet, with optional scrolling, rolling or zooming text and an overlay
 * image, by drawing each frame into an off-screen image and then copying that image to the screen.
 * init reads the applet parameters, checks the document host against the key parameter, loads
 * images through fetchImage and text through readText, builds the firewk objects, and creates the
 * back buffer. start launches the engine thread. Its run loop fills the background, draws text
 * before or after the fireworks depending on textFirst, calls updateFireworks, overlays the splash
 * image, copies the frame to the screen and paces itself with waitFrame. The loop shares
 * backBuffer, the burst fields and the index counter with the other methods, and it ends once stop
 * sets engine to null.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Applet that drives its own animation thread through Runnable and follows the splash image's
 * loading through imageUpdate.
 */
public class firewks extends Applet implements Runnable, ImageObserver {
    
    /**
     * imageReady is set by imageUpdate when a splash frame completes and is reset in
     * drawImageWhenReady; imagesLoaded holds the result of waitForImage in run.
     */
    boolean imageReady = false, imagesLoaded;
    Image backgroundImage;
    /**
     * backImage is the off-screen frame. It is taller by waveBandHeight when wave text is used, so
     * the wave drawing has a scratch band below the visible panel.
     */
    private Image splashImage, backImage;
    
    int imageX, imageY;
    /**
     * Holds fireworkCount entries and is built once in init; updateFireworks relaunches and draws
     * every entry on every frame.
     */
    private firewk[] fireworks;
    /**
     * frameCounter counts frames up to gcInterval; threadPriority is clamped to 1..10 in init;
     * frameDelay is an extra sleep in milliseconds added to each frame.
     */
    int frameCounter, gcInterval, threadPriority, frameDelay;
    String gcIntervalText, frameDelayText;
    /**
     * Timestamp taken at the end of each waitFrame, used to measure how long the next frame took.
     */
    long timeCounter;
    int appHeight, appWidth, halfHeight, halfWidth;
    Color background;
    
    private Graphics backBuffer;
    public int burstChance;
    /**
     * spanX, spanY and spanD bound the random burst position and radius; particleCount is passed
     * to each firewk.
     */
    public int fireworkCount, spanY, spanD, spanX, particleCount;
    int spareInt, reserveInt;
    boolean hasBackgroundImage, textFirst;
    
    String statusText;
    /**
     * Last pixel column and row of the applet, passed to each firewk.
     */
    private int maxX, maxY;
    AudioClip audioClip;
    Thread engine;
    Lware noticeWindow;
    final String appKey;
    /**
     * Set in init for local documents or a matching key; while false, mouseDown opens noticeWindow
     * instead of the link.
     */
    boolean authorized;
    int sizeWidth, panelWidth, sizeHeight, panelHeight;
    Toolkit toolkit;
    
    URL linkUrl;
    boolean openInNewWindow;
    Frame frame;
    
    private int amplitude;
    /**
     * Scroll-text state: textWidth, textHeight and descent come from font metrics; the wave*
     * fields control the per-column sine distortion; displayMode selects one of the four text
     * styles.
     */
    int textWidth, textHeight, scrollX, textY, baseY, waveStep, waveAmplitude, waveFrequency, waveIndex, waveSpeed, waveBandHeight, copyHeight, descent, displayMode;
    
    String textContent;
    private Graphics spareGraphics;
    private Image spareImage;
    int scrollSpeed, lineSpacing, scrollOffset;
    String[] lines;
    Font font;
    /**
     * Per-line x positions that centre each rolling line within viewWidth.
     */
    int[] lineOffsetsX;
    int fontSizeStart, fontSizeEnd, fontCount, fontIndex, lineIndex, viewWidth, viewHeight;
    boolean hasText;
    
    Color textColor, shadowColor;
    boolean textShadow;
    URL documentUrl;
    float centerX, centerY, scale;
    Font fonts[];
    
    /**
     * index is a field, not a local, so updateFireworks and init share it as their loop counter.
     * The burst fields are the target shared by every firework relaunched until a new burst is
     * picked.
     */
    boolean pending=false, allExpired;
    int index, burstX, burstY;
    long burstSeed;
    
    /**
     * Per-column sine offsets of length viewWidth+360, indexed from waveIndex, so a shifting
     * window of viewWidth entries always fits.
     */
    int waveTopOffsets[], waveBottomOffsets[]; 
    /**
     * Accumulates waveStep each frame to drive the vertical bounce of scroll text.
     */
    int angle;
    int burstRadius;
    /**
     * Only sets the initial flags and computes appKey once through decodeString.
     */
    public firewks() {
        
        imagesLoaded=false;
        appKey = decodeString("");
        authorized=false;
        openInNewWindow=false;
    }
    
    /**
     * Never returns: it repeats a status message every 500 ms. When init calls it, initialization
     * stops there for good.
     */
    private final void showStatusForever() {
        while (true) {
            showStatus(decodeString(""));
            try {
                Thread.sleep(500);
            } catch (InterruptedException interruptedexception) {
            }
        }
    }
    
    /**
     * Starts preparing the splash image, then spends about 300 ms (three 100 ms sleeps) giving
     * imageUpdate time to report a finished frame. It returns whether imageReady was set during
     * that time. The method is synchronized so that notifyAll runs while holding the monitor.
     */
    public synchronized boolean waitForImage() {
        prepareImage(splashImage, this);
        for (int n=0; n<3; n++) {
            try {
                notifyAll();
                Thread.yield();
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                
            }
        }
        return imageReady;
    }
    
    /**
     * Flushes both images, disposes the back-buffer graphics, drops the fireworks, then requests a
     * collection.
     */
    public void destroy() {
        if (splashImage != null)
            splashImage.flush();
        splashImage=null;
        if (backImage != null)
            backImage.flush();
        backImage=null;
        if (backBuffer!=null)
            backBuffer.dispose();
        backBuffer=null;
        if (fireworks!=null)
            fireworks=null;
        System.gc();
    }

    /**
     * Picks a new burst only when every firework has finished, and then only with burstChance
     * percent odds per frame. Each finished firework relaunches independently. Every firework is
     * drawn each frame whether or not it is running.
     */
    public void updateFireworks() {
        allExpired=true;
        for (index=0; index<fireworkCount; index++)
            allExpired = allExpired && fireworks[index].finished;
        if (allExpired && Math.random()*100. < burstChance) {
            // Example: spanX = 400 gives (int)(random*300) + 100 + 1, so burstX falls between 101
            // and 400; burstY and burstRadius follow the same three-quarter-span-plus-quarter
            // rule.
            burstX = (int)(Math.random()*spanX*3.0/4.0) + spanX/4 + 1;
            burstY = (int)(Math.random()*spanY*3.0/4.0) + spanY/4 + 1;
            burstRadius = (int)(Math.random()*spanD*3.0/4.0) + spanD/4 + 1;
            burstSeed = (long)(Math.random()*10000);
        }
        // A finished firework relaunches with probability 1/(fireworkCount*burstRadius) per frame.
        // For example, 5 fireworks with radius 40 give a 1-in-200 chance each frame.
        float launchOdds = (float)fireworkCount*burstRadius;
        for (index=0; index<fireworkCount; index++) {
            if (fireworks[index].finished && Math.random()*launchOdds < 1.) {
                fireworks[index].setup(burstX, burstY, burstRadius, burstSeed, audioClip);
                fireworks[index].launch();
            }
            fireworks[index].draw(backBuffer);
        }
    }
    
    /**
     * Calls fetchImage; if a NoSuchMethodError escapes, it calls fetchImage once more and lets a
     * second error propagate.
     */
    Image loadImage(String name) {
        try {
            return fetchImage(name);
        } catch (NoSuchMethodError no) {
            return fetchImage(name);
        }
    }
    
    /**
     * Tries three stages in order. First it reads the file as a class resource into bytes; next it
     * makes up to five toolkit or applet getImage attempts, each awaited with a MediaTracker; if
     * both fail it shows a status message 25 times at 250 ms each (about 6 s) and returns null. On
     * success it blocks until the image width is known.
     */
    synchronized Image fetchImage(String name) {
        Image image = null;
        URL url = null;
        InputStream is;
        int bufferFill;
        byte[] localBuffer, readBuffer;
        boolean abort;
        ByteArrayOutputStream baos;
        
        try {
            // A malformed name leaves url null.
            url = new URL(getDocumentBase(), name);
        } catch (MalformedURLException e) { }
        try {
            try {
                is = getClass().getResourceAsStream(url.toString());
                if (is != null) {
                    bufferFill=0;
                    abort=false;
                    localBuffer=null;
                    
                    baos = new ByteArrayOutputStream(1024);       // create 1K buffer
                    readBuffer = new byte[512];                   // create 512 byte read buffer
                    try {
                        // Copies the stream in 512-byte reads until read returns -1 at end of
                        // stream.
                        while (!abort) {
                            bufferFill=is.read(readBuffer, 0, 512);
                            if (bufferFill != -1) {
                                baos.write(readBuffer, 0, bufferFill);
                                baos.flush();
                            } else {
                                abort=true;
                            }
                        }
                        localBuffer = baos.toByteArray();
                        baos.close();
                        is.close();
                    } catch (IOException ex) {
                        // A read error discards the partial bytes, so the getImage stage is tried
                        // instead.
                        localBuffer=null;
                        try { is.close(); } catch (IOException e2) { }
                    }
                    System.gc();
                    if (localBuffer != null) {
                        image = getToolkit().createImage(localBuffer);
                        // Starts decoding right away so the width wait further down ends sooner.
                        prepareImage(image, this);
                    }
                }
            } catch (NoSuchMethodError no) {
            }
        } catch (SecurityException se) {
        }
        
        if (image == null) {
            // Even attempts use the default toolkit and odd attempts use the applet's getImage. A
            // successful load sets n to 6 to leave the loop; an error result nulls the image and
            // moves on to the next attempt.
            for (int n=0; n<5; ) {
                try {
                    if (n%2 == 0) {
                        image = Toolkit.getDefaultToolkit().getImage(url);
                    } else {
                        image = getImage(url);
                    }
                    n++;
                    // The tracker blocks until the image has loaded or failed; an interruption is
                    // treated as a failure.
                    MediaTracker tracker = new MediaTracker(this);
                    notifyAll();
                    Thread.currentThread().yield();
                    try {
                        tracker.addImage(image, 0);
                        tracker.waitForID(0);
                    } catch (InterruptedException ie) {
                        image = null;
                    }
                    if (tracker.isErrorID(0))
                        image = null;
                    else
                        n=6;
                } catch (NullPointerException npe) {
                    System.gc();
                }
            }
        }
        
        if (image == null) {
            for (int n=0; n<25; n++) {
                showStatus(decodeString("")+name+decodeString(""));
                try {
                    Thread.currentThread().sleep(250);
                } catch (InterruptedException ie) {
                }
            }
        } else {
            // getWidth returns -1 until the dimensions are known, so this polls every 100 ms.
            while (image.getWidth(this) < 0) {
                notifyAll();
                Thread.currentThread().yield();
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }
        return image;
    }
    
    /**
     * Calls readText; if a NoSuchMethodError escapes, it calls readText once more.
     */
    public void loadText(String s, int textMode) {
        try {
            readText(s, textMode);
        } catch (NoSuchMethodError no) {
            readText(s, textMode);
        }
    }
    
    /**
     * Reads the whole URL resolved against the document base into a byte array. Mode 0 stores it
     * as one string in textContent; any other mode splits it into lines. On a read error or
     * malformed URL it returns without changing textContent or lines.
     */
    public void readText(String s, int textMode) {
        URL url;
        byte current, previous;
        byte readBuffer[], localBuffer[];
        ByteArrayOutputStream baos;
        DataInputStream dis;
        int localIndex, bufferCount, lineCount, bufferFill, lineStart[], lineLength[];
        boolean abort;
        
        try {
            url = new URL(getDocumentBase(), s);
            dis = null;
            try {
                dis = new DataInputStream(url.openStream());
                if (dis != null) {
                    bufferFill=0;
                    bufferCount=0;
                    abort=false;
                    
                    baos = new ByteArrayOutputStream(1024);       // create 1K buffer
                    readBuffer = new byte[512];                   // create 512 byte read buffer
                    try {
                        while (!abort) {
                            bufferCount=dis.read(readBuffer, 0, 512);
                            if (bufferCount == -1)	// EOF
                                abort=true;
                            else {
                                baos.write(readBuffer, 0, bufferCount);
                                baos.flush();
                                bufferFill+=bufferCount;
                            }
                        }
                        localBuffer = baos.toByteArray();
                        baos.close();
                        baos=null; readBuffer=null;
                        dis.close();
                        dis = null;
                    } catch (IOException ex) {
                        dis.close();
                        return;
                    }
                    System.gc();
                    if (textMode == 0) {
                        for (int n=0; n<bufferFill; n++) {
                            // Turning CR and LF into spaces makes the file one scrolling line.
                            if (localBuffer[n]==13 || localBuffer[n]==10) { // cr or lf
                                localBuffer[n] = 32;
                            }
                        }
                        try {
                            textContent = new String(localBuffer);
                        } catch (NoSuchMethodError no) {
                            // Falls back to the String(byte[], int) constructor, whose second
                            // argument is the high byte added to each char; 0 keeps the bytes as
                            // 8-bit chars.
                            textContent = new String(localBuffer, 0);
                        }
                    } else {
                        // lineCount is the LF count plus one, but lines gets lineCount-1 entries,
                        // one per LF, so text after the last LF is dropped. Example: "ab\ncd\n"
                        // has 2 LFs, so lines holds "ab" and "cd" with starts 0 and 3 and lengths
                        // 2 and 2.
                        lineCount=1;
                        for (localIndex=0; localIndex<bufferFill; localIndex++) {
                            if (localBuffer[localIndex]==10) {
                                lineCount++;
                            }
                        }
                        lines = new String[lineCount-1];
                        lineStart=new int[lineCount+1]; lineLength = new int[lineCount+1]; lineStart[0]=0;
                        localIndex=0;
                        previous=0;
                        for (int n=0; n<bufferFill; n++) {
                            current = localBuffer[n];
                            if (current==10) {
                                // The next line starts just past the LF.
                                lineStart[localIndex+1]=n+1;
                                // a line ending in cr lf leaves out the cr
                                if (previous==13) lineLength[localIndex] = n-lineStart[localIndex]-1;
                                else lineLength[localIndex] = n-lineStart[localIndex];
                                localIndex++;
                            }
                            previous = current;
                        }
                        lineLength[localIndex]=bufferFill-lineStart[localIndex+1]-1;
                        try {
                            for (localIndex=0; localIndex<lineCount-1; localIndex++) {
                                try {
                                    lines[localIndex] = new String(localBuffer, lineStart[localIndex], lineLength[localIndex]);
                                } catch (NoSuchMethodError no) {
                                    lines[localIndex] = new String(localBuffer, 0, lineStart[localIndex], lineLength[localIndex]);
                                }
                            }
                        } catch (StringIndexOutOfBoundsException soob) {
                            // Bad bounds null out lines, which leaves hasText false in setupText.
                            lines=null;
                        }
                    }
                }
            } catch (IOException ex) {
            }
        } catch (MalformedURLException e) { }
    }
    
    /**
     * Always returns true, consuming the click. Unauthorized clicks bring the notice window
     * forward. Authorized clicks open linkUrl, in the target named by a parameter when
     * openInNewWindow is set.
     */
    public final boolean mouseDown(Event evt, int mx, int my) {
        if (!authorized)
        {
            noticeWindow.show();
            noticeWindow.toFront();
            noticeWindow.requestFocus();
        } else if (linkUrl != null) {
            if (openInNewWindow)
                getAppletContext().showDocument(linkUrl, getParameter(decodeString("")));
            else
                getAppletContext().showDocument(linkUrl);
        }
        return true;
    }
    
    public final boolean mouseEnter(Event evt, int mx, int my) {
        // Shows the statusText parameter while the pointer is over the applet; mouseExit clears
        // it.
        showStatus(statusText);
        return true;
    }
    
    public final boolean mouseExit(Event evt, int mx, int my) {
        showStatus("");
        return true;
    }
    
    /**
     * Draws textContent at scrollX and then moves it left by scrollSpeed. With waveAmplitude set,
     * each pixel column gets its own vertical offset; otherwise the whole line can bounce using
     * amplitude.
     */
    public void drawScrollText(Graphics g) {
        g.setFont(font);
        if (amplitude == 0) {
            textY = baseY;
        } else {
            angle += waveStep;
            // The bounce has a period of 90 angle units. Example: amplitude 20 and angle 45 give
            // |sin(0.5π)| = 1, so textY = baseY - 20.
            textY = baseY - (int)Math.abs(amplitude*Math.sin((angle/90.)*Math.PI));
        }
        
        if (waveAmplitude != 0) {
            // Copies the background under each column's wave position into the scratch band below
            // panelHeight, so the text drawn there sits on the matching background.
            for (int i=0; i<viewWidth; i++) {
                int topY = waveTopOffsets[waveIndex + i];
                g.copyArea(i, topY, 1, waveBandHeight, 0, panelHeight - topY);
            }
            if (textShadow) {
                g.setColor(shadowColor);
                // The text is drawn in the scratch band at panelHeight + textHeight, not on the
                // visible panel.
                g.drawString(textContent, scrollX+1, panelHeight + textHeight + 1);
            }
            g.setColor(textColor);
            g.drawString(textContent, scrollX, panelHeight + textHeight);
            // Copies each column back up. The offset waveBottomOffsets = waveTopOffsets -
            // panelHeight places column i at its wave position.
            for (int i=0; i<viewWidth; i++)
                g.copyArea(i, panelHeight, 1, copyHeight, 0, waveBottomOffsets[waveIndex + i]);
            
            // Moving waveIndex down shifts the sine window. Adding 360 on underflow keeps
            // waveIndex + i inside the viewWidth+360 arrays when waveSpeed is at most 360.
            waveIndex-=waveSpeed;
            
            if (waveIndex < 0)
                waveIndex += 360;
        } else {
            if (textShadow) {
                g.setColor(shadowColor);
                g.drawString(textContent, scrollX+1, textY+1);
            }
            g.setColor(textColor);
            g.drawString(textContent, scrollX, textY);
        }
        
        scrollX -= scrollSpeed;
        // Wraps to the right edge only once the whole string has left on the left.
        if (scrollX < -textWidth)
            scrollX = viewWidth;
    }
    
    /**
     * Sets imageReady only when the flags equal FRAMEBITS exactly for the splash image. Returning
     * true keeps updates coming for every image.
     */
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        if (image == splashImage) {
            if (infoflags == FRAMEBITS)
                imageReady = true;
            return true;
        } else
            return true;
    }
    
    public void init() {
        // Null layout and an early addNotify give the applet a peer, so size and graphics are
        // available during init.
        setLayout(null);
        addNotify();
        statusText = getParameter(decodeString(""));
        appWidth = size().width;
        appHeight = size().height;
        halfWidth = appWidth/2;
        halfHeight = appHeight/2;
        Dimension dimension = size();
        sizeWidth = dimension.width;
        panelHeight = dimension.height;
        panelWidth = dimension.width;
        sizeHeight = dimension.height;
        String href = null;
        // This parameter must exist and start with a decoded prefix; otherwise init blocks forever
        // in showStatusForever.
        if ((href=getParameter(decodeString("")))!=null) {
            if (!href.startsWith(decodeString(""))) {
                showStatusForever();
            }
        } else {
            showStatusForever();
        }
        String decodedKey, theHost=null, theProtocol=null, theCode = null;
        String evenText, oddText;
        int higher, lower, keyCount, keyLength, offset, step, evenSum, oddSum;
        int keyEnds[];
        href = null;

        // Protocol and host of the page; a SecurityException substitutes a decoded protocol or an
        // empty host.
        try {
            theProtocol = getDocumentBase().getProtocol();
        } catch (SecurityException e) {
            theProtocol = decodeString("");
        }
        try {
            theHost = getDocumentBase().getHost();
        } catch (SecurityException e) {
            theHost = "";
        }
        // A matching protocol, an empty host or a matching decoded host name authorizes the applet
        // without a key.
        if (theProtocol.equalsIgnoreCase(decodeString("")) ||
                (theHost.length() == 0) || // assume it's a local document
                (theHost.equalsIgnoreCase(decodeString("")) ||
                theHost.equals(decodeString("")))
        ) {
            authorized=true;
        } else {
            // Drops a four-character prefix when present, so the host and the decoded licence
            // compare on the same form.
            if (theHost.startsWith(decodeString("")))
                theHost = theHost.substring(4);
            decodedKey = null;
            decodedKey = getParameter(decodeString(""));
            // The key parameter must be longer than 10 characters. It may hold several keys
            // separated by '+', and any one of them can authorize.
            if (decodedKey != null && !decodedKey.equals("") && decodedKey.length()>10) {
                theCode=null;
                keyCount=1;
                try {
                    for (higher=0; higher<decodedKey.length(); higher++) {
                        if (decodedKey.charAt(higher) == '+') {
                            keyCount++;
                        }
                    }
                } catch (StringIndexOutOfBoundsException e) {
                }
                // keyEnds holds the index of each '+' followed by the string length, so keyEnds[k]
                // is the end of key k.
                keyEnds = new int[keyCount];
                if (keyCount==1)
                    keyEnds[0] = decodedKey.length();
                else {
                    lower=0;
                    try {
                        for (higher=0; higher<decodedKey.length(); higher++) {
                            if (decodedKey.charAt(higher) == '+')
                                keyEnds[lower++]=higher;
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                    }
                    keyEnds[lower] = decodedKey.length();
                }
                String lictmp[] = new String[keyCount];
                // Each key runs from just past the previous separator up to keyEnds[lower].
                for (higher = lower = 0; lower<keyCount; lower++) {
                    try {
                        lictmp[lower] = decodedKey.substring(higher, keyEnds[lower]);
                    } catch (StringIndexOutOfBoundsException e) {
                    }
                    higher=keyEnds[lower]+1;
                }
                for (higher=0; higher<keyCount; higher++) {
                    // In each key, the last 8 characters are a check code and everything before
                    // them is the encoded licence text.
                    keyLength = lictmp[higher].length()-8;
                    byte decodedLicense[] = new byte[keyLength];
                    byte decodedCode[] = new byte[8];
                    lictmp[higher].getBytes(0, keyLength, decodedLicense, 0);
                    lictmp[higher].getBytes(keyLength, keyLength+8, decodedCode, 0);
                    // The rotation amount starts at keyLength%7, grows by keyLength%3 after each
                    // byte and resets to 1 when it exceeds 7. Digits and letters are rotated
                    // within their own ranges; '-' and '.' swap.
                    offset=keyLength%7;
                    step=keyLength%3;
                    for (lower=0; lower<keyLength; lower++) {
                        if (decodedLicense[lower] >= 48 && decodedLicense[lower] <= 57)
                            decodedLicense[lower] = rotateChar(decodedLicense[lower], offset, 48, 57);  // decrement by offset; rotate if goes past 48
                        else if (decodedLicense[lower] >= 65 && decodedLicense[lower] <= 90)
                            decodedLicense[lower] = rotateChar(decodedLicense[lower], offset, 65, 90);  // decrement by offset; rotate if goes past 65
                        else if (decodedLicense[lower] >= 97 && decodedLicense[lower] <= 122)
                            decodedLicense[lower] = rotateChar(decodedLicense[lower], offset, 97, 122);  // decrement by offset; rotate if goes past 97
                        else if (decodedLicense[lower] == 45)
                            decodedLicense[lower] = 46;
                        else if (decodedLicense[lower] == 46)
                            decodedLicense[lower] = 45;
                        offset+=step;
                        if (offset>7)
                            offset=1;
                    }
                    // Shifts the check code bytes by fixed amounts, then sums the decoded bytes at
                    // even and at odd positions.
                    evenSum=oddSum=0;
                    for (lower=0; lower<4; lower++)
                        decodedCode[lower]-=52;
                    for (lower=4; lower<8; lower++)
                        decodedCode[lower]-=55;
                    for (lower=0; lower<keyLength; lower+=2)
                        evenSum+=decodedLicense[lower];
                    for (lower=1; lower<keyLength; lower+=2)
                        oddSum+=decodedLicense[lower];
                    evenText = String.valueOf(evenSum);
                    oddText = String.valueOf(oddSum);
                    for (; evenText.length()<4; evenText = new StringBuffer("").append(evenText).toString()) ;
                    for (; oddText.length()<4; oddText = new StringBuffer("").append(oddText).toString()) ;
                    // Builds an 8-byte string from the first four digits of each sum to compare
                    // against the shifted check code.
                    byte b5[] = new byte[8];
                    evenText.getBytes(0, 4, b5, 0);
                    oddText.getBytes(0, 4, b5, 4);
                    evenText=null; oddText=null;
                    theCode = new String(b5, 0);
                    b5 = null;
                    // Only a key whose check code matches is decoded into a host name. After
                    // dropping a four-character prefix, that name must equal the page host,
                    // ignoring case.
                    if (theCode.equals(new String(decodedCode, 0))) {
                        theCode = new String(decodedLicense, 0);
                        decodedLicense=null; decodedCode=null; b5=null;
                        if (theCode.startsWith(decodeString("")))
                            theCode = theCode.substring(4);
                        if (theHost.equalsIgnoreCase(theCode))
                            authorized=true;
                    }
                }
            }
        }
        href = null;
        // An empty or missing link parameter leaves linkUrl null, and clicks then do nothing once
        // authorized.
        href = getParameter(decodeString(""));
        if (href != null && !href.equalsIgnoreCase("")) {
            try {
                linkUrl = new URL(getDocumentBase(), href);
            } catch (MalformedURLException e) {
                linkUrl = null;
            }
        }
        
        if (decodeString("").equalsIgnoreCase(getParameter(decodeString(""))))
            openInNewWindow = true;
        
        Container container = getParent();
        // Walks up the containers to the enclosing Frame so init can show a wait cursor; run
        // replaces that cursor once loading is done.
        for (; !(container instanceof Frame); container = container.getParent()) ;
        frame = (Frame)container;
        frame.setCursor(Frame.WAIT_CURSOR);
        href = null;
        href = getParameter(decodeString(""));
        if (href != null && !href.equalsIgnoreCase("")) {
            // Once the splash image loads, both position parameters are required: a missing one
            // becomes "", which Integer.valueOf rejects with a NumberFormatException.
            splashImage = loadImage(href);
            if (splashImage != null) {
                href = getParameter(decodeString(""));
                if (href==null) href="";
                imageX = Integer.valueOf(href).intValue();
                href = getParameter(decodeString(""));
                if (href==null) href="";
                imageY = Integer.valueOf(href).intValue();
            }
        }
        href = getParameter(decodeString(""));
        if (href != null && ! href.equalsIgnoreCase(""))
            audioClip = getAudioClip(getDocumentBase(), href);
        // A new burst is picked on 10 percent of frames where all fireworks have finished.
        burstChance = 10;
        fireworkCount = Integer.valueOf(getParameter(decodeString(""))).intValue();
        spanX = Integer.valueOf(getParameter(decodeString(""))).intValue();
        spanY = Integer.valueOf(getParameter(decodeString(""))).intValue();
        spanD = Integer.valueOf(getParameter(decodeString(""))).intValue();
        particleCount = Integer.valueOf(getParameter(decodeString(""))).intValue();
        maxX = size().width - 1;
        maxY = size().height - 1;
        // Example: spanY = 200 gives 150 + 50 + 2 = 202.
        int launchRange = (int)(spanY*3.0/4.0) + spanY/4+2;
        fireworks = new firewk[fireworkCount];
        for (index=0; index<fireworkCount; index++)
            fireworks[index] = new firewk(maxX, maxY, particleCount, launchRange);
        href = null;
        href = getParameter(decodeString(""));
        if (href != null && !href.equalsIgnoreCase("")) {
            hasBackgroundImage=true;
            backgroundImage = loadImage(href);
            if (backgroundImage==null)
                hasBackgroundImage=false;
        } else
            hasBackgroundImage=false;
        href = null;
        if (decodeString("").equalsIgnoreCase(getParameter(decodeString(""))))
            textFirst=true;
        else
            textFirst=false;
        // The background colour parameter is parsed as hexadecimal RGB, so FF8000 gives red 255,
        // green 128, blue 0.
        background = new Color(Integer.parseInt(getParameter(decodeString("")), 16));
        gcIntervalText = getParameter(decodeString(""));
        frameDelayText = getParameter(decodeString(""));
        gcInterval = Integer.valueOf(gcIntervalText).intValue();
        // The priority is read from the parameter whose text is held in frameDelayText; the frame
        // delay itself comes from the next parameter.
        threadPriority = Integer.valueOf(frameDelayText).intValue();
        frameDelayText = null;
        frameDelayText = getParameter(decodeString(""));
        frameDelay = Integer.valueOf(frameDelayText).intValue();
        // frameCounter is incremented before it is compared, so it never equals 0 and a gcInterval
        // of 0 turns periodic collection off.
        if (gcInterval<0)
            gcInterval=0;
        if (threadPriority>10)
            threadPriority=10;
        else if (threadPriority<1)
            threadPriority=1;
        // setupText must run first because waveBandHeight decides the back image's height.
        setupText();
        if (waveAmplitude != 0)
            backImage = createImage(appWidth, appHeight+waveBandHeight);
        else
            backImage = createImage(appWidth, appHeight);
        backBuffer = backImage.getGraphics();
        // The notice window is created hidden and only for unauthorized pages; mouseDown shows it.
        if (!authorized) {
            Label label = new Label(decodeString(""));
            noticeWindow = new Lware(getAppletContext(), label);
            noticeWindow.setTitle(decodeString(""));
            noticeWindow.hide();
        }
    }
    
    public void paint(Graphics g) {
        // The frame is always prepared in backImage, so painting just copies it.
        g.drawImage(backImage, 0, 0, this);
    }
    
    /**
     * When the splash image was ready at startup, this waits in 8 ms steps until imageUpdate
     * reports a new frame or checkImage reports ALLBITS. It then clears imageReady for the next
     * frame and draws the image into the back buffer.
     */
    public synchronized void drawImageWhenReady() {
        if (imagesLoaded) {
            notifyAll();
            while (!imageReady && (checkImage(splashImage, this) & ALLBITS) == 0) {
                Thread.yield();
                try {
                    Thread.sleep(8);
                } catch (InterruptedException is) {
                }
            }
            imageReady=false;
        }
        backBuffer.drawImage(splashImage, imageX, imageY, this);
    }
    
    public void run() {
        toolkit = getToolkit();
        // Applies the priority clamped in init to the animation thread.
        engine.setPriority(threadPriority);
        showStatus("");
        System.gc();
        timeCounter = System.currentTimeMillis();
        Graphics g = getGraphics();
        // Waits for the splash image once, on the first run only; later runs keep the earlier
        // result.
        if (splashImage != null && !imagesLoaded)
            imagesLoaded = waitForImage();
        if (linkUrl != null)
            frame.setCursor(Frame.HAND_CURSOR);
        else
            frame.setCursor(Frame.DEFAULT_CURSOR);
        // Picks the first burst directly, since updateFireworks only picks a new one after all
        // fireworks have finished.
        burstX = (int)(Math.random()*spanX*3.0/4.0) + spanX/4 + 1;
        burstY = (int)(Math.random()*spanY*3.0/4.0) + spanY/4 + 1;
        burstRadius = (int)(Math.random()*spanD*3.0/4.0) + spanD/4 + 1;
        burstSeed = (long)(Math.random()*10000);
        // stop sets engine to null, which ends the loop after the current frame.
        while (engine != null) {
            frameCounter++;
            // Requests a collection every gcInterval frames and restarts the count.
            if (frameCounter==gcInterval) {
                System.gc();
                frameCounter=0;
            }
            if (! hasBackgroundImage) {
                backBuffer.setColor(background);
                backBuffer.fillRect(0,0, appWidth, appHeight);
            } else {
                backBuffer.drawImage(backgroundImage, 0, 0, this);
            }
            if (hasText && textFirst) {
                drawText(backBuffer);
            }
            updateFireworks();
            if (splashImage != null) {
                drawImageWhenReady();
            }
            if (hasText && !textFirst) {
                drawText(backBuffer);
            }
            // Copies the finished frame to the screen in a single draw, so partial frames are
            // never shown.
            g.drawImage(backImage, 0, 0, this);
            waitFrame();
        }
    }
    
    /**
     * Subtracts offset and wraps back through the top of the limbo..limbo2 range. Example: 50 with
     * offset 5 in 48..57 gives 45, which is below 48, so the result is 57 - (48 - 45 - 1) = 55.
     */
    byte rotateChar(int charToRotate, int offset, int limbo, int limbo2) {
        int newValue=charToRotate-offset;
        if (newValue >= limbo)
            return (byte)newValue;
        else
            return (byte)(limbo2-(limbo-newValue-1));
    }
    
    /**
     * Loads the text file named by a parameter, then reads the font, colours and mode-specific
     * settings. A mode parameter that matches none of the four decoded names leaves displayMode
     * unchanged. hasText stays false when the text file cannot be loaded.
     */
    public void setupText() {
        String moText=null, modeText=null, fontName=null;
        int fontStyle, fontSize;
        hasText=false;
        moText = getParameter(decodeString(""));
        if (moText != null && !moText.equalsIgnoreCase("")) {
            modeText = getParameter(decodeString(""));
            if (modeText == null) modeText = decodeString("");
            if (modeText.equals(decodeString("")))
                displayMode=0;
            else if (modeText.equals(decodeString("")))
                displayMode=1;
            else if (modeText.equals(decodeString("")))
                displayMode=2;
            else if (modeText.equals(decodeString("")))
                displayMode=3;
            if (displayMode==0) {
                loadText(moText, 0);
                if (textContent != null)
                    hasText=true;
            } else {
                loadText(moText, 1);
                if (lines != null)
                    hasText=true;
            }
        }
        if (hasText) {
            moText = null;
            moText = getParameter(decodeString(""));
            if (moText == null) moText = "";
            scrollSpeed = Integer.valueOf(moText).intValue();
            fontName = getParameter(decodeString(""));
            if (fontName == null) fontName = decodeString("");
            // Adds 1 for one parameter and 2 for another, matching Font.BOLD and Font.ITALIC, so
            // both together give bold italic (3).
            fontStyle=0;
            if (getParameter(decodeString("")).equalsIgnoreCase(decodeString("")))
                fontStyle++;
            moText = null;
            moText = getParameter(decodeString(""));
            if (moText == null) moText = "";
            if (moText.equalsIgnoreCase(decodeString("")))
                fontStyle=fontStyle+2;
            moText = null;
            moText = getParameter(decodeString(""));
            if (moText == null) moText = "";
            fontSize=Integer.valueOf(moText).intValue();
            font = new Font(fontName, fontStyle, fontSize);
            moText=null;
            if (getParameter(decodeString("")).equalsIgnoreCase(decodeString("")))
                textShadow=true;
            else
                textShadow=false;
            // Text and shadow colours each come from three decimal red, green and blue parameters.
            textColor = new Color(Integer.valueOf(getParameter(decodeString(""))).intValue(), Integer.valueOf(getParameter(decodeString(""))).intValue(), Integer.valueOf(getParameter(decodeString(""))).intValue());
            shadowColor = new Color(Integer.valueOf(getParameter(decodeString(""))).intValue(), Integer.valueOf(getParameter(decodeString(""))).intValue(), Integer.valueOf(getParameter(decodeString(""))).intValue());
            viewWidth = size().width;
            viewHeight = size().height;
            if (displayMode==0) {
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                baseY = Integer.valueOf(moText).intValue();
                if (baseY < 0)
                    baseY=0;
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                amplitude = Integer.valueOf(moText).intValue();
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                waveStep = Integer.valueOf(moText).intValue();
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                waveAmplitude = Integer.valueOf(moText).intValue();
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                waveSpeed = Integer.valueOf(moText).intValue();
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                waveFrequency = Integer.valueOf(moText).intValue();
                FontMetrics fontMetrics=getGraphics().getFontMetrics(font);
                textWidth=fontMetrics.stringWidth(textContent);
                textHeight=fontMetrics.getHeight();
                descent = fontMetrics.getMaxDescent();
                scrollX=viewWidth;
                // Keeps the baseline between textHeight - descent and viewHeight - descent, so the
                // whole line stays inside the applet.
                if (baseY < textHeight-descent)
                    baseY=textHeight-descent;
                else if (baseY > viewHeight-descent)
                    baseY=viewHeight-descent;
                if (waveAmplitude != 0) {
                    waveTopOffsets=new int[viewWidth+360];
                    waveBottomOffsets=new int[viewWidth+360];
                    for (int n=0; n<viewWidth+360; n++) {
                        // Example: waveAmplitude 10 and waveFrequency 2 at n = 45 give sin(90°) =
                        // 1, so that column's top is 10 - textHeight - descent + baseY.
                        waveTopOffsets[n] = (int)(waveAmplitude*Math.sin((double)waveFrequency*n*Math.PI/180.)) - textHeight - descent + baseY;
                        waveBottomOffsets[n] = waveTopOffsets[n] - panelHeight;
                    }
                    waveIndex=360;
                    // The band covers the full glyph height plus one row; copyHeight leaves out
                    // that extra row.
                    waveBandHeight = (textHeight+descent+1);
                    copyHeight = waveBandHeight-1;
                }
            } else if (displayMode == 1) {
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                int lineGap = Integer.valueOf(moText).intValue();
                FontMetrics fontMetrics=getGraphics().getFontMetrics(font);
                // Each rolling line advances by the font height plus the gap parameter.
                lineSpacing = fontMetrics.getHeight() + lineGap;
                lineOffsetsX = new int[lines.length];
                for (int n=0; n<lines.length; n++)
                    lineOffsetsX[n] = (viewWidth - fontMetrics.stringWidth(lines[n])) / 2;
                // Starting at -lineSpacing puts the first line just below the bottom edge.
                scrollOffset=-lineSpacing;
            } else if (displayMode>=2) {
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                fontSizeStart = Integer.valueOf(moText).intValue();
                moText = null;
                moText = getParameter(decodeString(""));
                if (moText == null) moText = "";
                fontSizeEnd = Integer.valueOf(moText).intValue();
                // Builds one font per size from start up to end-1. Example: 10 and 30 give 20
                // fonts, sizes 10 through 29.
                fontCount = fontSizeEnd-fontSizeStart;
                font=null;
                fonts = new Font[fontCount];
                int size=fontSizeStart;
                for (int n=0; n<fontCount; n++)
                    fonts[n] = new Font(fontName, fontStyle, size++);
                centerX = (float)viewWidth/2;
                centerY = (float)viewHeight/2;
                // Mode 3 starts at the largest size and shrinks; mode 2 starts at the smallest and
                // grows.
                if (displayMode==3)
                    fontIndex=fontCount-1;
                else
                    fontIndex=0;
            }
        }
    }

    public void drawText(Graphics g) {
        // Any mode other than 0 or 1 uses the sequence drawing, which handles both 2 and 3.
        switch (displayMode) {
            case 0:
                drawScrollText(g);
                break;
            case 1:
                drawRollingText(g);
                break;
            default:
                drawSequenceText(g);
        }
    }
    
    public void start() {
        // A thread is created only when none is running, so repeated start calls do not stack
        // threads.
        if (engine==null) {
            engine = new Thread(this);
            engine.start();
        }
    }
    
    public void stop() {
        if (engine != null && engine.isAlive())
            engine.stop();
        engine = null;
    }
    
    public void update(Graphics g) {
        // Skips the default clear before painting, so the screen is never blanked between frames.
        paint(g);
    }
    
    /**
     * Line n is drawn at viewHeight - scrollOffset + n*lineSpacing, so the block moves up by
     * scrollSpeed each frame. Example: viewHeight 200, 5 lines and spacing 20 restart the scroll
     * once scrollOffset passes 300.
     */
    public void drawRollingText(Graphics g) {
        g.setFont(font);
        scrollOffset+=scrollSpeed;
        if (scrollOffset > viewHeight+(lines.length*lineSpacing)) {
            scrollOffset=-lineSpacing;
        }
        if (textShadow) {
            for (int n=0; n<lines.length; n++) {
                String contentLine = lines[n];
                int lineOffsetX = lineOffsetsX[n];
                int lineY = viewHeight - scrollOffset + (n*lineSpacing);
                g.setColor(shadowColor);
                g.drawString(contentLine, lineOffsetX+1, lineY+1);
                g.setColor(textColor);
                g.drawString(contentLine, lineOffsetX, lineY);
            }
        } else {
            g.setColor(textColor);
            for (int n=0; n<lines.length; n++)
                g.drawString(lines[n], lineOffsetsX[n], viewHeight - scrollOffset + (n*lineSpacing));
        }
    }
    
    /**
     * Tops up the frame to at least 10 ms since the previous one, or sleeps 1 ms if the frame took
     * longer, then adds frameDelay. Example: a 4 ms frame sleeps 6 ms plus frameDelay.
     */
    public synchronized void waitFrame() {
        Thread.yield();
        // Flushes pending drawing to the display before timing the pause.
        toolkit.sync();
        long wait = 10L - (System.currentTimeMillis() - timeCounter);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException is) { }
        } else
            try {
                Thread.sleep(1);
            } catch (InterruptedException is) { }
        timeCounter = System.currentTimeMillis();
        try {
            Thread.sleep(frameDelay);
        } catch (InterruptedException is) {
        }
    }
    
    /**
     * Draws the current line centred in the current font size, then moves the size by scrollSpeed.
     * When the size runs past either end it wraps and moves to the next line, and after the last
     * line it returns to the first.
     */
    public void drawSequenceText(Graphics g) {
        String outLine = lines[lineIndex];
        g.setFont(fonts[fontIndex]);
        FontMetrics fontMetrics=g.getFontMetrics(fonts[fontIndex]);
        int outX = (int)(centerX - (fontMetrics.stringWidth(outLine) / 2.0F));
        // Moving the baseline down a quarter of the font height roughly centres the glyphs
        // vertically.
        int outY = (int)((centerY + (fontMetrics.getHeight() / 4.0F)));
        if (textShadow) {
            g.setColor(shadowColor);
            g.drawString(outLine, outX+1, outY+1);
        }
        g.setColor(textColor);
        g.drawString(outLine, outX, outY);
        if (displayMode==3) {
            fontIndex-=scrollSpeed;
            if (fontIndex<0) {
                fontIndex=fontCount-1;
                lineIndex++;
                if (lineIndex>=lines.length)
                    lineIndex=0;
            }
        } else {
            // Example: fontCount 20 and scrollSpeed 3 move index 18 to 21, which is at least 20,
            // so it resets to 0 and the next line starts.
            fontIndex+=scrollSpeed;
            if (fontIndex>=fontCount) {
                fontIndex=0;
                lineIndex++;
                if (lineIndex>=lines.length)
                    lineIndex=0;
            }
        }
    }

    // string decoding procedure
    private static String decodeString(String ds)
    {
        // Each character is XORed with a mask that cycles through five values in order, repeating
        // every five characters.
        int i=0, mask = 102, seed=0;
        char[] chars= ds.toCharArray();
        int strlen = chars.length;
        for (;;)
        {
            chars[i] = (char)(mask ^ chars[i]);

            i++;
            seed++;
            if (strlen==i)
                return new String(chars);
            switch(seed)
            {
            case 1:
                mask = 108;
                break;
            case 2:
                mask = 14;
                break;
            case 3:
                mask = 69;
                break;
            case 4:
                mask = 68;
                break;
            case 5:
                mask = 102;
                seed=0;
                break;
            }
        }
    }
}
