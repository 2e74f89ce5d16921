/*
 * Static factory and helper front for audio output. One shared audioType field decides whether
 * create and the static volume, buffer-size and sample-rate helpers route to SystemAudioTrack or
 * PMAudioTrack. Because the field is global, setAudioType should run before create so that the
 * object and the helper values come from the same backend. Outputs created earlier stay on their
 * old backend after a change.
 */
package com.garlelin.audio;

public class AudioTrackManager {
    /**
     * Defaults to PMAudio, so without a setAudioType call create returns a PMAudioTrack.
     */
    public static AudioType audioType = AudioType.PMAudio;

    public static AudioOutput create(
            int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
            int bufferSizeInBytes, int mode) {
        if (audioType == AudioType.AudioTrack) {
            return new SystemAudioTrack(
                    streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        } else if (audioType == AudioType.PMAudio) {
            return new PMAudioTrack(
                    streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        }
        // Reached only when the public audioType field has been set to null, because the enum has
        // just these two values; the caller then receives null.
        return null;
    }


    public static float getMaxVolume() {
        if (audioType == AudioType.AudioTrack) {
            return SystemAudioTrack.getMaxVolume();
        } else if (audioType == AudioType.PMAudio) {
            return PMAudioTrack.getMaxVolume();
        }
        return 0;
    }

    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        if (audioType == AudioType.AudioTrack) {
            return SystemAudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        } else if (audioType == AudioType.PMAudio) {
            return PMAudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        }
        return 0;
    }

    public static float getMinVolume() {
        if (audioType == AudioType.AudioTrack) {
            return SystemAudioTrack.getMinVolume();
        } else if (audioType == AudioType.PMAudio) {
            return PMAudioTrack.getMinVolume();
        }
        return 0;
    }


    public static int getNativeSampleRate(int streamType) {
        if (audioType == AudioType.AudioTrack) {
            return SystemAudioTrack.getNativeOutputSampleRate(streamType);
        } else if (audioType == AudioType.PMAudio) {
            return PMAudioTrack.getNativeSampleRate(streamType);
        }
        return 0;
    }

    /**
     * 设置输出
     * 1：PMAudio
     * 2：系统 AudioTrack
     */
    public static void setAudioType(int type) {
        // Any value other than 1 or 2 is ignored and keeps the current backend.
        if (type == 1) {
            audioType = AudioType.PMAudio;
        } else if (type == 2) {
            audioType = AudioType.AudioTrack;
        }
    }


    public enum AudioType {
        AudioTrack,
        PMAudio
    }
}
