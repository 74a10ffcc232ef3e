import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

//
// The separate thread which searches documents and reports results to the AdvSiteSearcher
// that the DocSearcher is part of.
//
class DocSearcher implements Runnable
{
    /**
     * Indexed by Date.getMonth(), which runs 0 to 11.
     */
    private static final String months[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct",
                                       "Nov","Dec"};
// The stream the document is read from
    private BufferedInputStream bis = null;
// Counting upward from 0, the index of the searcher
    private int index;
// Whether the size and date info has already been reported to the parent
    private boolean addedinfo = false;
// The parent AdvSiteSearcher
    private AdvSiteSearcher parent;
// The document to search
    private URL url;
// Whether there has been a horrible error
    private volatile boolean noHorribleError;
// The cache of the text we've read. Note that we can get by with only caching what's being searched,
// since if we know it isn't what is being searched it isn't matching anything.
    private char cache[];
// How much of the cache is full
    private int cachelength = 0;
// Whether we have read all the text of the document into the cache
    private boolean allCached = false;
// If true the text inside html tags is skipped
    private boolean cutHTML = false;
// Whether exact search or partial search
    private boolean bexact = false;
// The thread the searchstuff runs in
    private Thread runner;
// Whether the object is being used
    private volatile boolean running = false;
// The objects that look for the pieces of the desired information
    private SearchSieve searchers[];
// Whether we should be searching at the moment
    private volatile boolean searching;
// The size of the cache
    private int cachesize;
// Not made use of currently
    private long filelength = 0;
    /**
     * Guards the cache, searchers and flags. run() holds it for a whole search and releases it
     * only inside wait().
     */
    private final Object searchLock = new Object();


//
// Tells the character reader thing that a new search is being made
    public void searchFor(String strings[], boolean bexact, boolean cutHTML) {
        // After a horrible error, new searches are ignored.
        if (!noHorribleError) {
            return;
        }
        // Clearing searching first makes a running dosearch return and give up the lock; without
        // this, the block below would wait for the whole document.
        stopSearch();
        synchronized (searchLock) {
            this.bexact = bexact;
            this.cutHTML = cutHTML;
            searchers = new SearchSieve[strings.length];
            for (int i = 0;i<strings.length;i++) {
                // Patterns are lower-cased because dosearch lower-cases each document char.
                searchers[i] = new SearchSieve(strings[i].toLowerCase().toCharArray(),bexact);
            }
            // The cache is allocated lazily. A cachesize of 0 means nothing is ever cached.
            if ((cache == null) && (cachesize > 0)) {
                cache = new char[cachesize];
            }
            // Set before the thread starts, so its first loop runs the search.
            searching = true;
            // Start the thread on first use
            if (!running) {
                running = true;
                runner = new Thread(this,"DocSearcher" + index + " runner");
                runner.start();
            }
            try {
                searchLock.notify();
            }
            catch (IllegalMonitorStateException e) {
                e.printStackTrace(System.err);
            }

        }
    }
    public void setErrored() {
        noHorribleError = false;
    }
// returns if there has been a horrible error (which may not yet be handled)
    public boolean isErrored() {
        return !noHorribleError;
    }
// tell the thread to stop searching
    public void stopSearch() {
        searching = false;
    }
// Stop the thread next chance it gets
    public void stopRunning() {
        stopSearch();
        synchronized (searchLock) {
            try {
                searchLock.notify();
            }
            catch (IllegalMonitorStateException  e) {
                e.printStackTrace(System.err);
            }
            // Cleared while holding the lock, so the woken thread sees running false and leaves
            // its loop.
            running = false;
        }
    }
// Gets rid of the cached document
    public void trashCache() {
        // Must stop first; otherwise the lock is held until the current search finishes.
        stopSearch();
        synchronized (searchLock) {
            cache = null;
            cachelength = 0;
            allCached = false;
        }
    }
//
// The main function of the searching thread
    public void run() {
        synchronized (searchLock) {
            // Kept going until the object doesn't need it. When it is waiting
            // it is the responsibility of the AdvSiteSearcher to call stopRunning()
            // the DocSearcher. It will cause a dead lock otherwise.
            while ((running)&&(noHorribleError)) {
                if (searching) {
                    dosearch();
                    // Reset so that a wake without a new request waits again instead of repeating
                    // the search.
                    searching = false;
                }
                try {
                    searchLock.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace(System.err);
                    // An interrupt ends the thread.
                    running = false;
                }
            }
        }
    }
//
// Creates the connection between the internet/whatever and the program
// Also handles errors during opening connection
    private boolean openConnection() {
        try {
            // Now let's try to access the site
            URLConnection uc = url.openConnection();
            // And report the size and last modified date to the parent
            if (!addedinfo) {
                // Size and date are reported only once per searcher, even if it reconnects.
                addedinfo = true;
                Date d = new Date(uc.getLastModified());
                // Integer division: 5000 bytes shows as 4k, and an unknown length of -1 shows as
                // 0k.
                int filesize = uc.getContentLength() / 1024;
                // getYear counts from 1900. An unknown modification time of 0 reports the epoch
                // date.
                parent.addInfo(index,filesize + "k  " + months[d.getMonth()] + " " + d.getDate() +
                                     " " + (d.getYear() + 1900));
            }
            // then open a buffered stream to read from it
            bis = new BufferedInputStream(uc.getInputStream());
            return true;
        }
        // Handle any errors that could occur here
        catch (FileNotFoundException e) {
            System.out.println(e);
            closeConnection();
            noHorribleError = false;
            parent.foundNoMatch(index);
            return false;
        }
        catch (IOException e) {
            System.out.println(e);
            closeConnection();
            parent.foundNoMatch(index);
            return false;
        }
        catch (SecurityException e) {
            System.out.println(e);
            noHorribleError = false;
            closeConnection();
            parent.foundNoMatch(index);
            return false;
        }
    }
//
//Ensures the connection between the internet/whatever is closed
    private void closeConnection() {
        try {
            if (bis != null) {
                bis.close();
            }
            bis = null;
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }

    private void dosearch() {
        // whether we have finished with the cache yet
        boolean cachedone = false;
        // whether we are currently inside a tag, altered only if tags are cut out
        boolean inside = false;
        // whether we have a connection to the thingy yet
        boolean connected = false;
        // tracks our position along the cached document
        int cachepos = 0;
        // The character read from the document
        char ch;
        // The code for reading from the webpagey thing
        while (searching) {
            // If there isn't anything to search don't waste time looking
            // but if there is, get it.
            if ((cache != null)&&(cachepos < cachelength)&&(!cachedone)) {
                // Replays the cached text before touching the network.
                ch = cache[cachepos];
                cachepos++;
                // cachedone stops the replay at the length seen so far; otherwise chars appended
                // by the network branch would be searched twice.
                if (cachepos == cachelength) {
                    cachedone = true;
                }
            }
            // The whole document was cached and has been used up, so report end of file
            else if (allCached) {
                // 65535 is read()'s -1 cast to char and serves as the end-of-document marker.
                ch = 65535;
            }
            else if (!connected) {
                if (!openConnection()) {
                    return;
                }
                connected = true;
                // Skip the part of the document that is already in the cache
                try {
                    // Skips one byte per cached char, because each char was read as one byte.
                    for(int i=0;i<cachelength;i++) {
                        bis.read();
                    }
                }
                catch (IOException e) {
                    parent.foundNoMatch(index);
                    closeConnection();
                    return;
                }
                // Loops back so the next char comes from the stream.
                continue;
            }
            else {
                // ooh, read from the file
                try {
                    ch = Character.toLowerCase((char)bis.read());
                    // With an empty cache there is nothing to replay, for the same reason as
                    // above.
                    if (cachelength == 0) {
                        cachedone = true;
                    }
                    // add it to the cache
                    if ((cachelength < cachesize)&&(!allCached)) {
                        cache[cachelength] = ch;
                        cachelength++;
                        // The end marker is cached too, so a replay ends the search by itself.
                        if (ch == 65535) {
                            allCached = true;
                        }
                    }
                } catch (IOException e) {
                    // Bad but not horrible
                    System.out.println(e);
                    parent.foundNoMatch(index);
                    closeConnection();
                    return;
                }
            }
            // Set inside to true if it has encountered a '<', set it back to false if it finds a '>'
            // and cutting HTML, it will only miss it if a '>' is being searched for
            // which I don't predict.
            if (ch == '<') {
                inside = true;
            }
            else if (ch == '>') {
                // When cutting HTML, the closing '>' never reaches the searchers.
                if (cutHTML && inside) {
                    inside = false;
                    continue;
                }
                inside = false;
            }
            // If not inside an html tag send it to the searchers
            if ((!cutHTML)||(!inside)) {
                for(int i=0;i<searchers.length;i++) {
                    // addChar returns true if it a search is completed
                    if (searchers[i].addChar(ch)) {
                        // A search cancelled meanwhile reports nothing.
                        if (searching) {
                            parent.foundMatch(index);
                        }
                        closeConnection();
                        return;
                    }
                }
            }
            // If it is at the end of the file stop searching
            if (ch == 65535) {
                break;
            }
        }
        // Reached at end of document or when the search is cancelled.
        parent.foundNoMatch(index);
        closeConnection();
    }
//
// Constructer
//
    public DocSearcher(AdvSiteSearcher parent,URL url,int index,int cachesize) {
        searching = false;
        this.parent = parent;
        this.url = url;
        noHorribleError = true;
        this.index = index;
        this.cachesize = cachesize;
    }
}
