/*
 * Wraps an audio clip that loops until stopped and tracks whether it is playing.
 */
import java.applet.AudioClip;

public class Note {
	private AudioClip tone;
	
	public Note(AudioClip tone) {
		this.tone = tone;
	}
	
	private boolean playing = false;
	
	public boolean isPlaying() {
		return (playing);
	}
	
	public void play() {
		// Loops the clip continuously rather than playing it once.
		tone.loop();
		playing = true;
	}

	public void stop() {
		tone.stop();
		playing = false;
	}
}
