/**
 * Holds one looping animation as four parallel arrays: frame numbers, per-step delays and x and y
 * offsets. Each lookup wraps the step count by the number of frames. The static constants are
 * shared, ready-made sequences, and ANIM_DEFAULT is the same object as ANIM_STANCE. Because of
 * that sharing, calling setStopAble on any constant changes it for every holder.
 */
public class Animation {
    private int[] frames;
    private int[] delays;
    private int[] deltaXs;
    private int[] deltaYs;

    /**
     * Stays false unless the five-argument constructor or setStopAble sets it; among the constants
     * only ANIM_STANCE is built stoppable.
     */
    private boolean stopAble;  // When set to true, this animation can be stopped.

    public static final Animation ANIM_STANCE =
		new Animation(new int[] {0, 1, 2, 1},  			//frames
    				new int[] {100, 100, 100, 100}, 	// delays
    				new int[] {0, 0, -6, 0},  			// deltaX
					new int[] {0, 2, 5, 2},  			// deltaY
					true  								// stoppable
				);
    public static final Animation ANIM_CLAPLEFT =
		new Animation(new int[] {3, 4, 5, 4},  			//frames
    				new int[] {100, 100, 100, 100}, 	// delays
    				new int[] {0, -2, -6, -2},  		// deltaX
					new int[] {0, 0, 1, 0}  			// deltaY
				);
	public static final Animation ANIM_CLAPRIGHT =
		new Animation(new int[] {6, 7, 8, 7},  			//frames
    				new int[] {100, 100, 100, 100}, 	// delays
    				new int[] {0, 17, 28, 17},  		// deltaX
					new int[] {0, 0, 1, 0}  			// deltaY
				);
	public static final Animation ANIM_TWIST =
		new Animation(new int[] {9, 10, 11, 12},  		//frames
    				new int[] {100, 100, 100, 100}, 	// delays
    				new int[] {0, 0, 5, 4},  			// deltaX
					new int[] {0, 0, 0, 0}  			// deltaY
				);
	public static final Animation ANIM_TURN =
		new Animation(new int[] {13, 14, 15, 16, 17, 18, 19, 20},  	//frames
    				new int[] {100, 100, 100, 100, 100, 100, 100, 100},// delays
    				new int[] {0,18, 39, 39, 28, 5, -6, -12}, 			// deltaX
					new int[] {0, 0, 1, 2, 0, -2, 0, 0, 0}  				// deltaY
				);
	public static final Animation ANIM_TRAVOLTA2 =
		new Animation(new int[] {1,21,},  				//frames
    				new int[] {100, 250}, 				// delays
    				new int[] {0, 5,},  					// deltaX
					new int[] {2, 0}  					// deltaY
				);
	public static final Animation ANIM_TRAVOLTA1 =
		new Animation(new int[] {1,22},  				//frames
    				new int[] {100, 250}, 				// delays
    				new int[] {0, -5},  				// deltaX
					new int[] {2, 0}  					// deltaY
				);
	public static final Animation ANIM_TRAVOLTA3 =
		new Animation(new int[] {23, 24, 25, 26},  		//frames
    				new int[] {150, 150, 150, 150}, 	// delays
    				new int[] {-1, -2, 0, 9, },  				// deltaX
					new int[] {0, 0, 0, 0}  			// deltaY
				);

    /**
     * This is an alias, not a copy, so both names see any setStopAble change.
     */
    public static final Animation ANIM_DEFAULT = ANIM_STANCE ;

    /**
     * The arrays are stored by reference, so later writes by the caller change this animation.
     * Each array must hold at least as many entries as frames, since every getter indexes with the
     * frame-count modulus.
     */
    public Animation(int[] frames, int[] delays, int[] deltaXs, int[] deltaYs) {
        this.frames = frames;
        this.delays = delays;
        this.deltaXs = deltaXs;
        this.deltaYs = deltaYs;

        this.stopAble = false;
    }

    public Animation(int[] frames, int[] delays, int[] deltaXs, int[] deltaYs, boolean stopAble) {
        this(frames, delays, deltaXs, deltaYs);
        this.stopAble = stopAble;
    }

    public int getFrame(int i) {
        // A non-negative step wraps, so getFrame(5) on ANIM_STANCE reads index 5 % 4 = 1, which is
        // frame 1. A negative step gives a negative index and throws.
        return frames[i % frames.length];
    }

    public int getDelay(int i) {
        // Delays wrap by the frame count too, so getDelay(5) on ANIM_TRAVOLTA2 reads index 5 % 2 =
        // 1, which is 250.
        return delays[i % frames.length];
    }

    public int getDeltaX(int i) {
        return deltaXs[i % frames.length];
    }

    public int getDeltaY(int i) {
        return deltaYs[i % frames.length];
    }

    public int getFrameCount() {
        return frames.length;
    }

    public void setStopAble(boolean stopAble) {
        this.stopAble = stopAble;
    }
    public boolean isStopAble() {
        return stopAble;
    }
}
