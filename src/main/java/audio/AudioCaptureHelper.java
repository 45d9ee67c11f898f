package audio;

import android.media.AudioAttributes;
import android.media.AudioManager;

public abstract class AudioCaptureHelper {
    /**
     * Lets other apps capture the game's audio playback (API 29 and up).
     */
    public static void enableAudioPlaybackCapture(AudioManager audioManager) {
        audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
