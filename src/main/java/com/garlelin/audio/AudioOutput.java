/*
 * Abstract audio sink shaped after AudioTrack's method set, so callers can drive the platform
 * track or another backend through one type, and AudioTrackManager picks the concrete subclass.
 * The constructor takes the AudioTrack arguments but stores none of them, which leaves setup to
 * subclasses.
 */
package com.garlelin.audio;

import android.media.PlaybackParams;

public abstract class AudioOutput {

    public AudioOutput(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {

    }

    public abstract void flush();
    public abstract int  getAudioSessionId();
    public abstract PlaybackParams getPlaybackParams();
    public abstract int getPlaybackRate();
    public abstract int getSampleRate();
    public abstract int getStreamType();
    public abstract void pause();
    public abstract void prepare();
    public abstract void release();
    public abstract void setPlaybackParams(@NotNull PlaybackParams params);
    public abstract int setPlaybackRate(int playbackRate);
    public abstract int setStereoVolume(float leftGain, float rightGain);
    public abstract void stop();
    public abstract int write(@NotNull byte[] audioData, int offsetInBytes, int sizeInBytes);

}
