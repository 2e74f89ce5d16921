/*
 * Wraps one platform AudioTrack behind the AudioOutput type and forwards each playback call to the
 * track built in the constructor. The static helpers pass straight through to AudioTrack's static
 * queries. Most instance methods check for a null track and then return 0 or null, and
 * getPlaybackParams also returns null below API level 23. A caller builds the object, calls
 * prepare to start playback, feeds PCM bytes through write, and ends with stop and release.
 */
package com.garlelin.audio;

import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

public class SystemAudioTrack extends AudioOutput {

    private static final String TAG = "SysAudioTrack";

    /**
     * Every instance call delegates to this one track, created once from the same six arguments
     * given to the superclass.
     */
    private final AudioTrack track;//原生的AudioTrack

    public SystemAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
                            int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        // The six arguments reach AudioTrack unchanged and in the same order as the superclass
        // call.
        track = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes, mode);
    }

    public static float getMaxVolume() {
        return AudioTrack.getMaxVolume();
    }

    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        return AudioTrack.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);
    }

    public static float getMinVolume() {
        return AudioTrack.getMinVolume();
    }

    public static int getNativeOutputSampleRate(int streamType) {
        return AudioTrack.getNativeOutputSampleRate(streamType);
    }

    @Override
    public void flush() {
        if (track != null) {
            track.flush();
        }
    }

    @Override
    public int getAudioSessionId() {
        if (track == null) {
            return 0;
        }
        return track.getAudioSessionId();
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        if (track == null) {
            return null;
        }
        // AudioTrack only has getPlaybackParams from API level 23, so older devices get null, the
        // same result as when there is no track.
        if (Build.VERSION.SDK_INT >= 23) {
            return track.getPlaybackParams();
        }
        return null;
    }

    @Override
    public int getPlaybackRate() {
        if (track == null) {
            return 0;
        }
        return track.getPlaybackRate();
    }

    @Override
    public int getSampleRate() {
        if (track == null) {
            return 0;
        }
        return track.getSampleRate();
    }

    @Override
    public int getStreamType() {
        if (track == null) {
            return 0;
        }
        return track.getStreamType();
    }

    @Override
    public void pause() {
        if (track != null) {
            track.pause();
        }
    }

    @Override
    public void prepare() {
        if (track != null) {
            // Preparing here means calling play, so playback has already begun before the first
            // write.
            track.play();
        }
    }

    @Override
    public void release() {
        if (track != null) {
            track.release();
        }
    }

    @Override
    public void setPlaybackParams(@NotNull PlaybackParams params) {
        // Below API level 23 this does nothing, which matches getPlaybackParams returning null
        // there.
        if (Build.VERSION.SDK_INT >= 23) {
            track.setPlaybackParams(params);
        }
    }

    @Override
    public int setPlaybackRate(int sampleRateInHz) {
        if (track == null) {
            return 0;
        }
        return track.setPlaybackRate(sampleRateInHz);
    }

    @Override
    @Deprecated
    public int setStereoVolume(float leftVolume, float rightVolume) {
        if (track == null) {
            return 0;
        }
        return track.setStereoVolume(leftVolume, rightVolume);
    }

    @Override
    public void stop() {
        if (track != null) {
            track.stop();
        }
    }

    @Override
    public int write(@NotNull byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Every write is logged at debug level with its offset and size.
        Log.d(TAG, "write, offsetInBytes:" + offsetInBytes + ", sizeInBytes:" + sizeInBytes);
        if (track == null) {
            return 0;
        }
        // The result is the number of bytes written, or a negative AudioTrack error code.
        return track.write(audioData, offsetInBytes, sizeInBytes);
    }
}
