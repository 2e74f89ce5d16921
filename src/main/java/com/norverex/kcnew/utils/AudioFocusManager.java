/*
 * Manages audio focus for playback. requestFocus gets the audio service from the application on
 * first use and builds one focus listener. That listener maps gain events to AudioListener.start
 * and loss events to pause. It then requests transient focus on the music stream and returns the
 * AudioManager result code. abandonFocus releases that same listener and does nothing before the
 * first request.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.media.AudioManager;

import com.norverex.kcnew.app.PcApplication;

public class AudioFocusManager {
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioFocusManager() {
    }

    public void abandonFocus() {
        // Both fields are set only by requestFocus, so calling this earlier is a no-op.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public int requestFocus(final com.norverex.kcnew.utils.AudioFocusManager.AudioListener audioListener) {
        if (audioManager == null) {
            audioManager = (AudioManager) PcApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        }
        // The listener is built once. Later calls keep delivering to the AudioListener passed on
        // the first call, and a new audioListener argument is not used.
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Focus-change codes not listed here, such as AUDIOFOCUS_NONE, fall through
                    // the switch with no callback.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            audioListener.start();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            audioListener.pause();
                            break;
                    }
                }
            };
        }
        // Asks for transient focus on STREAM_MUSIC. The returned int is the AudioManager request
        // result, for example AUDIOFOCUS_REQUEST_GRANTED.
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public interface AudioListener {
        void start();

        void pause();
    }
}
