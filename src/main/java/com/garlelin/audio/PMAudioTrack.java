/*
 * Audio output that sends PCM either to a platform AudioTrack or, when the static useWhaleyMic or
 * useBelsalor flag is set, to the mic SDK or to the Belsalor player reached through
 * AudioController. The flags are read at construction and again in most calls, so they must be set
 * before create and kept unchanged for the object's lifetime. The external backends never create
 * audioTrack, so calls that only go to the track return 0 or do nothing for them. On the external
 * backends write blocks until the sink accepts data. The static forceStop and drained flags, set
 * from other threads, end that wait for every instance at once.
 */
package com.garlelin.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import com.whaley.whaleymicsdk.api.WhaleyMicSDKManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class PMAudioTrack extends AudioOutput {

    private AudioTrack audioTrack;
    private int playbackRate;
    /**
     * Volatile because forceStop() runs on another thread while write polls the flag. Each new
     * instance's constructor resets it to false, so creating a track clears a stop meant for an
     * older one.
     */
    public static volatile boolean forceStop;
    /**
     * Rate reported for the external backends by both getNativeSampleRate and getSampleRate,
     * whatever rate was passed to the constructor.
     */
    private static final int SAMPLE_RATE = 48000;
    public static boolean useWhaleyMic = false;
    public static boolean useBelsalor = false;
    private final String TAG = "PMAudioTrack";
    /**
     * prepare sets Play, pause sets Pause and stop sets Stop. Write on the external backends
     * returns 0 while the state is Stop, so prepare must be called before any data is accepted.
     */
    private PlayState playState = PlayState.Stop;

    private enum PlayState {
        Play,
        Pause,
        Stop
    }

    public static boolean recordToFile = false;
    FileOutputStream outputStream = null;

    public PMAudioTrack(int streamType,
            int sampleRateInHz, int channelConfig, int audioFormat,
            int bufferSizeInBytes, int mode) {
        super(streamType,
                sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes, mode);
        // drained is static, so constructing any instance clears a drain signalled for an earlier
        // one.
        drained = false;
        // Any channel mask other than CHANNEL_OUT_MONO is treated as stereo.
        int channelCount = channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;

        // whaleyMicSdk is a static field and must be assigned before an instance is built with
        // useWhaleyMic set, or these calls throw NullPointerException.
        if (useWhaleyMic) {
            whaleyMicSdk.getMicBitDepth();
            whaleyMicSdk.setMicConfig(sampleRateInHz, channelCount, 19200);
            whaleyMicSdk.setMicRoute(sampleRateInHz, channelCount, 19200);
            whaleyMicSdk.getMicSampleRate();

        } else if (useBelsalor) {
            com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                    .getInstance().getPlayer().prepareTrack();
            com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                    .getInstance().getPlayer().setMicConfig(sampleRateInHz, channelCount, 19200);
            com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                    .getInstance().getPlayer().setMicRoute(sampleRateInHz, channelCount, 19200);
        } else {
            audioTrack = new AudioTrack(streamType,
                    sampleRateInHz,
                    channelConfig, audioFormat,
                    bufferSizeInBytes, mode);
        }

        forceStop = false;
    }


    public static void setDrained() {
        drained = true;
    }

    public static void forceStop() {
        forceStop = true;
        Log.d("PMAudioTrack", "PMAudioTrackmForceStop" + forceStop);
    }

    public static WhaleyMicSDKManager whaleyMicSdk;
    /**
     * Volatile for the same cross-thread reason as forceStop. Once setDrained sets it, every
     * external-backend write returns 0 until a new instance is constructed.
     */
    public static volatile boolean drained = false;

    public static float getMaxVolume() {
        if (useWhaleyMic || useBelsalor) {
            return 1f;
        }
        return AudioTrack.getMaxVolume();
    }

    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        if (useWhaleyMic || useBelsalor) {

            // For example, 48000 Hz stereo 16-bit gives 48000 × 2 × 2 / 10 = 19200 bytes. Any
            // encoding other than 16-bit PCM counts as one byte per sample.
            int audioFormatBytes = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
            int channelCount = channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
            // 约 100ms 的 PCM 数据量：采样率 × 声道数 × 每样本字节数 / 10
            return sampleRateInHz * channelCount * audioFormatBytes / 10;
        }
        return AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
    }


    public static float getMinVolume() {
        if (useWhaleyMic || useBelsalor) {
            return 0.f;
        }
        return AudioTrack.getMinVolume();
    }

    public static int getNativeSampleRate(int streamType) {
        if (useWhaleyMic || useBelsalor) {
            return SAMPLE_RATE;
        }
        return AudioTrack.getNativeOutputSampleRate(streamType);
    }

    @Override
    public void prepare() {
        playState = PlayState.Play;
        // The external backends have no AudioTrack to start, so for them prepare only switches
        // playState, which lets write accept data.
        if (!useWhaleyMic && !useBelsalor && audioTrack != null) {
            audioTrack.play();
        }
    }


    @Override
    public void flush() {
        if (!useWhaleyMic && !useBelsalor) {
            if (audioTrack != null) {
                audioTrack.flush();
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        logCall("getAudioSessionId");
        return audioTrack == null ? 0 : audioTrack.getAudioSessionId();
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        // Returns null even when audioTrack exists, so callers must handle a null result.
        return null;
    }

    @Override
    public int getPlaybackRate() {
        if (useWhaleyMic || useBelsalor) {
            // The external backends echo the last value given to setPlaybackRate, which is 0
            // before any call.
            return playbackRate;
        }
        return audioTrack == null ? 0 : audioTrack.getPlaybackRate();
    }

    @Override
    public int getSampleRate() {
        if (useWhaleyMic || useBelsalor) {
            return SAMPLE_RATE;
        }
        return audioTrack == null ? 0 : audioTrack.getSampleRate();
    }

    @Override
    public int getStreamType() {
        if (useWhaleyMic || useBelsalor) {
            return AudioManager.STREAM_MUSIC;
        }
        return audioTrack == null ? 0 : audioTrack.getStreamType();
    }

    @Override
    public void pause() {
        playState = PlayState.Pause;
        if (useWhaleyMic) {
            whaleyMicSdk.getDevVolume();
        } else if (useBelsalor) {
            com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                    .getInstance().getPlayer().stopTrack();
        } else {
            if (audioTrack != null) {
                audioTrack.pause();
            }
            if (recordToFile) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.e("AudioRecorder", e.getMessage());
                }
            }
        }
    }

    @Override
    public void release() {
        // The field is nulled after release, so a second release does nothing and later track
        // calls see null and return 0.
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    @Override
    public void setPlaybackParams(@NotNull PlaybackParams params) {
        logCall("setPlaybackParams");
        // AudioTrack.setPlaybackParams exists only from API 23; on older versions and on the
        // external backends the call is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioTrack != null) {
            audioTrack.setPlaybackParams(params);
        }
    }

    @Override
    public int setPlaybackRate(int playbackRate) {
        if (useWhaleyMic || useBelsalor) {
            this.playbackRate = playbackRate;
            return 0;
        }
        return audioTrack == null ? 0 : audioTrack.setPlaybackRate(playbackRate);
    }

    @Override
    @Deprecated
    public int setStereoVolume(float leftGain, float rightGain) {
        logCall("setStereoVolume");
        // There is no external-backend branch here: with either flag set, audioTrack is null and
        // this returns 0.
        return audioTrack == null ? 0 : audioTrack.setStereoVolume(leftGain, rightGain);
    }

    @Override
    public void stop() {
        playState = PlayState.Stop;
        if (useWhaleyMic) {
            whaleyMicSdk.getDevVolume();

        } else if (useBelsalor) {
            com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                    .getInstance().getPlayer().stopTrack();
        } else if (audioTrack != null) {
            audioTrack.stop();
        }
    }

    @Override
    public int write(@NotNull byte[] audioData, int offsetInBytes, int sizeInBytes) {
        Log.d(TAG, "write, offsetInBytes:" + offsetInBytes + ", sizeInBytes:" + sizeInBytes);
        if (useWhaleyMic) {
            // Polls every 20 ms until getMicStatus() is at least sizeInBytes and getMicVolume() is
            // at most 44800, or until forceStop or drained is raised. The calling thread blocks
            // here, so write must not run on the UI thread.
            while (true) {
                if (whaleyMicSdk.getMicStatus() >= sizeInBytes
                        && whaleyMicSdk.getMicVolume() <= 44800) break;
                if (forceStop) {
                    break;
                }
                try {
                    Thread.sleep(20);
                    if (drained) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag so the caller's thread can still see it, then
                    // reports nothing written.
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
            if (drained) {
                return 0;
            }
            // After the wait, a drain, a Stop state or forceStop discards the buffer and reports 0
            // bytes written instead of pushing the data.
            if (playState == PlayState.Stop || forceStop) {
                return 0;
            }

            // Only sizeInBytes is passed and offsetInBytes is not, so callers must place the data
            // at the start of audioData. A -1 result maps to 0 bytes written.
            if (whaleyMicSdk.readMicData(audioData, sizeInBytes) == -1) {
                return 0;
            }
            return sizeInBytes;
        } else if (useBelsalor) {
            while (true) {
                // Same wait as on the mic path, using the player's getWritableSize and
                // getBufferedSize.
                if (com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                        .getInstance().getPlayer().getWritableSize() >= sizeInBytes
                        && com.garlelin.belsalor.aidl.client.control.Audio.AudioController
                        .getInstance().getPlayer().getBufferedSize() <= 44800) break;
                Log.d(TAG, "mForceStop" + forceStop);
                if (forceStop) {
                    Log.d(TAG, "mForceStop");
                    break;
                }

                try {
                    Thread.sleep(20);
                    if (drained) break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
            if (drained) {
                return 0;
            }
            if (playState == PlayState.Stop || forceStop) {
                return 0;
            }
            // As on the mic path, offsetInBytes is not passed, and -1 from writeData maps to 0
            // bytes written.
            if (com.garlelin.belsalor.aidl.client.control.Audio.AudioController.getInstance().getPlayer().writeData(audioData, sizeInBytes) == -1) {
                return 0;
            }

            return sizeInBytes;
        }

        if (audioTrack == null) {
            return 0;
        }

        // When recordToFile is set and a stream is open, the exact bytes handed to the track are
        // also copied to outputStream. An IOException is only logged, so playback continues.
        if (recordToFile) {
            if (outputStream != null) {
                try {
                    outputStream.write(audioData, offsetInBytes, sizeInBytes);
                } catch (IOException e) {
                    Log.e("AudioRecorder", e.getMessage());
                }
            }
        }
        // Returns AudioTrack.write's own result, which can be fewer bytes than requested or a
        // negative error code.
        return audioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }


    private static void logCall(String funcName) {
        Log.d("PMAudioTrack", funcName);
    }
}
