/*
        Counts occurrences of a key in a stream of characters
        that are fed in one at a time with addChar().

        In exact mode a match must be preceded and followed by
        a separator character; otherwise the key may occur anywhere.
*/

public class SearchSieve {

  /**
   * In exact mode, a match needs one of these characters before it and one after it.
   */
  private static final char[] dspaces = {' ', '\n', '\r', ',', '.',
                                         '!', '(', ')', '?', '\t',
                                         '\'', '"', '=', '+', ':',
                                         ';', '{', '}', '[', ']',
                                         '\\', '|', '<', '>', '/'};
  private int num_matches;
  private int kposition;
  private char[] key;
  private boolean exact;
  private char prevc;

  private int ambiguity_mark;

  private char[] buffer;
  private int bufferlength;
  private boolean buffering;
  private char[] temp;


  /**
   * Reads key[0] later, so the key must not be empty. Matches counted so far are kept.
   */
  public void setKey (char[] keyChars, boolean exact) {
    this.exact = exact;
    key = new char[keyChars.length];
    System.arraycopy (keyChars, 0, key, 0, keyChars.length);
    buffer = new char [key.length];
    temp = new char [buffer.length];
    bufferlength = 0;
    buffering = false;
  }

  public void reset() {
    kposition = 0;
    num_matches = 0;
    // 65535 means there is no previous character, so the start of the stream counts as a
    // separator.
    prevc = (char)65535 ;
    bufferlength = 0;
    buffering = false;
  }

  // The basic method, choose exact or non-exact matching

  public boolean addChar (char c) {

    boolean matched = false;
    boolean restart = false;

    if (exact) {

      // In exact matching a sequence must be preceded by
      // a separator character and followed by one

      if (kposition == key.length) {
        // The character after a full key is used up as the terminator, and the match counts only
        // if that character is a separator.
        if (isSpace (c)) {
          num_matches++;
          matched = true;
        }
        kposition = 0;
        restart = true;
      } else if (kposition == 0) {
        if ((c == key[0]) && isSpace (this.prevc)) {
          kposition++;
        }
      } else if (c == key[kposition]) {
        kposition++;
      } else {
        kposition = 0;
        restart = true;
      }

    } else { // Not exact matching

      // With non-exact matching the key may occur anywhere

      if (kposition == 0) {
        if (c == key[0]) {
          kposition++;
        }
      } else if (c == key[kposition]) {
        kposition++;
      } else {
        // A character that breaks a partial match can still begin a new one.
        kposition = (c == key[0]) ? 1 : 0;
        restart = true;
      }
      if (kposition == key.length) {
        num_matches++;
        kposition = 0;
        restart = true;
        matched = true;
      }

    }

    // If more than one char has been matched and what has just
    // arrived could start a new match, begin buffering. The
    // buffer is replayed on a restart.

    // In exact mode buffering only starts after a separator.

    if (kposition > 1 && !buffering && c == key[0]) {
      if (!exact) {
        bufferlength = 0;
        buffering = true;
      } else if (isSpace (this.prevc)) {
        bufferlength = 0;
        buffering = true;
      }
    }

    // The buffer holds characters that also match the key from its start, and it is replayed on a
    // restart so that overlapping starts are not lost.
    if (buffering) {
      if (c == key[bufferlength]) {
        // Just keep adding to the buffer
        buffer[bufferlength] = c;
        bufferlength++;
      } else {
        bufferlength = 0;
        buffering = false;
      }
    }

    if (restart && bufferlength > 0) {
      eatTheBuffer();
    }

    this.prevc = c;
    return matched;

  }

  private void eatTheBuffer() {

    // Replay the buffered chars from a fresh start

    kposition = 0;
    System.arraycopy (buffer, 0, temp, 0, bufferlength);
    // Copied into locals because addChar, called during the replay, changes this.bufferlength and
    // may refill buffer.
    int bufferlength = this.bufferlength;
    this.bufferlength = 0;
    buffering = false;
    for (int i = 0; i < bufferlength; i++) {
      addChar (temp[i]);
    }

  }

  public int numOfMatches() {
    return (num_matches);
  }

  private boolean isSpace (char c) {

    // 65535 marks "no previous char" and counts as a separator.

    if (c == 65535) {
      return (true);
    }
    for (int i = 0; i < dspaces.length; i++) {
      if (c == dspaces[i]) {
        return (true);
      }
    }
    return (false);

  }

  public SearchSieve (char[] keyChars, boolean exact) {
    setKey (keyChars, exact);
    reset ();
  }

}
