/*
 * Records the audio other apps are playing, through a media projection, into a raw PCM file on
 * external storage, from inside a foreground service. onCreate posts the notification, and
 * onStartCommand then rebuilds the projection from the consent result in the intent, builds a
 * capture configuration that filters by usage, and calls startRecording. startRecording starts an
 * AudioRecord and hands one task to a single-thread executor, which copies each buffer it reads
 * into a file named after the "timeGetTime" extra. The shared recording flag keeps that loop
 * running until onDestroy clears it and stops the projection. The static copyPcmToWav helper wraps
 * such a PCM file in a WAV header.
 */
package com.norverex.kcnew.utils.tape;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioCaptureService extends Service {
    private String logTag = "AudioCaptureService";
    private MediaProjection mediaProjection;
    private AudioPlaybackCaptureConfiguration captureConfig;
    private int bufferSize;
    /**
     * Set true on every start command and false in onDestroy; the worker loop in startRecording
     * tests it before each read, and it is the only signal that ends capture.
     */
    private boolean recording = true;
    /**
     * Assigned by the worker thread when it opens the capture file and closed in that thread's
     * finally block.
     */
    private FileOutputStream outputStream = null;

    private String channelId = "AudioCaptureService_nofity"; // 这里写自己的id ，随便写即可
    private String channelName = "AudioCaptureService";// 这里写自己的name ，随便写即可
    private String channelDescription = "AudioCaptureService";// 这里写自己的Description ，随便写即可
    private String title = "";
    private int notificationId = 1000;
    private int resultCode;
    private Intent data;
    private MediaProjectionManager mediaProjectionManager;
    private static final long SAMPLE_RATE = 16000;
    private static final int PCM_FORMAT = 1;
    private static final int CHANNELS = 2;
    /**
     * Multiplied by four, this gives the 4096-byte internal buffer requested from the AudioRecord
     * builder in startRecording.
     */
    private static final int BUFFER_SIZE = 1024;
    //wav文件头，一般都是44
    private static final int WAV_HEADER_SIZE = 44;
    private static final String RECORDER_APP_NAME = "RecorderApp";

    /**
     * Taken from the "timeGetTime" extra (1 if absent) and used as the capture file's name prefix,
     * so two starts with the same value write to the same file.
     */
    long startTime;
    long lastWriteTime;
    long lastReadTime;
    long lastStopTime;
    boolean flagT = false;
    boolean flagU = false;


    // 音频statr进程
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public int onStartCommand(final Intent paramIntent, int paramInt1, int paramInt2) {
        recording = true;
        // The result code (-1 if missing) and the data intent are the screen-capture consent
        // result; getMediaProjection needs both to build the projection.
        this.resultCode = paramIntent.getIntExtra("resultCode", -1);
        this.data = (Intent) paramIntent.getParcelableExtra("data");

        startTime = paramIntent.getLongExtra("timeGetTime", 1L);
        this.mediaProjectionManager = (MediaProjectionManager) getSystemService("media_projection");
        this.mediaProjection = this.mediaProjectionManager.getMediaProjection(this.resultCode, this.data);

        AudioPlaybackCaptureConfiguration.Builder localBuilder = new AudioPlaybackCaptureConfiguration.Builder(this.mediaProjection);
        // Only playback whose audio attributes carry one of these four usage values reaches the
        // recorder; streams with any other usage are left out.
        localBuilder.addMatchingUsage(1);
        localBuilder.addMatchingUsage(4);
        localBuilder.addMatchingUsage(14);
        localBuilder.addMatchingUsage(0);
        this.captureConfig = localBuilder.build();

        // Must come after captureConfig is built, because startRecording passes that field to the
        // AudioRecord builder.
        startRecording();
        // Not restarted after the process dies: a restart would bring a null intent and no consent.
        return START_NOT_STICKY;
    }

    /**
     * Reads the PCM twice. The first pass counts bytes for the header sizes, and the second copies
     * the data after the 44-byte header. Any exception returns false. The header is always stereo,
     * 16-bit, 48000 Hz, as startRecording captures.
     */
    public static Boolean copyPcmToWav(String pcmFile, String wavFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(pcmFile);
            File file = new File(wavFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(wavFile);
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            int byteSum = 0;
            //计算pcm数据的大小
            while ((len = fis.read(buffer)) != -1) {
                byteSum+=len;
            }
            fis.close();  //关闭流
            //设置音频数据格式与写入头格式
            //此处全部参数取自AudioRecord对象
            int channels = 2;
            int samples=48000;
            WavHeader wavhead = new WavHeader();
            // The RIFF size counts everything after its own field: data length plus the 36
            // remaining header bytes, so one second of this format (192000 bytes) gives 192036.
            wavhead.chunkSize = byteSum + 36;
            wavhead.subChunk1Size = 16;
            wavhead.bitsPerSample = 16;  //采样精度
            wavhead.numChannels = 2;  //声道数
            wavhead.audioFormat = 1;
            wavhead.sampleRate = samples;  //采样率
            // blockAlign = 2 channels * 2 bytes = 4, and byteRate = 4 * 48000 = 192000 bytes per
            // second.
            wavhead.byteRate = (wavhead.blockAlign = (short) (channels * 16 / 8)) * samples;
            wavhead.subChunk2Size = byteSum;  //数据大小
            //写入头文件
            byte[] headbytes = wavhead.getHeader();
            fos.write(headbytes, 0, headbytes.length);
            //将pcm数据以字节流形式写入文件
            fis = new FileInputStream(pcmFile);
            len = fis.read(buffer);
            while (len != -1) {
                fos.write(buffer, 0, len);
                len = fis.read(buffer);
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On API 23 and up it scans every output device, and any wired headphone, wired headset,
     * Bluetooth SCO or A2DP output counts; an empty device list returns false. Older versions fall
     * back to the AudioManager state flags.
     */
    private boolean isHeadsetConnected() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            boolean hearsetConnected = false;

            for (AudioDeviceInfo device : devices) {
                switch (device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                        hearsetConnected = true;
                        break;
                }
            }
            if (hearsetConnected) {
                return true; //耳机已连接
            } else {
                return false; //耳机未连接
            }
        } else {
            if ((audioManager.isWiredHeadsetOn()) || (audioManager.isBluetoothScoOn()) || (audioManager.isBluetoothA2dpOn())) {
                return true; //耳机已连接
            } else {
                return false; //耳机未连接
            }
        }
    }

    /**
     * Builds "<external storage>/record/audio_<timestamp>.pcm". If the directory cannot be
     * created, the failure is only logged and the path is still returned.
     */
    private String buildOutputPath() {
        String rootDirPath = String.format(Locale.getDefault(),
                "%s/record/",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        boolean exists = FileDirUtils.createDirIfMissing(rootDirPath);
        if (!exists) {
            Log.e(logTag, "文件夹创建失败：%s");
        }
        String format = String.format(Locale.getDefault(), "audio_%s", currentTimestamp());
        return String.format(Locale.getDefault(),
                "%s%s.pcm",
                rootDirPath,
                format);
    }

    /**
     * Only when the text has a dot after its first character are trailing zeros removed, and then
     * a dot left at the end; otherwise the digits come back unchanged.
     */
    public String formatTime(long paramLong) {
        String str = String.valueOf(paramLong);
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * Unlike the Context method it overrides, the argument is used as a full path, not a name in
     * the app's private files. It returns false for a missing path or a directory.
     */
    @Override
    public boolean deleteFile(String paramString) {
        boolean bool = false;
        File localFile = new File(paramString);
        if (localFile.isFile() && localFile.exists()) {
            bool = localFile.delete();
        }
        return bool;
    }

    /**
     * Below API 26 nothing happens, so the service is not put in the foreground. Above it, the
     * channel is registered before startForeground posts notification 1000 on that channel id.
     */
    public void showForegroundNotification() {
        int i;
        Intent localIntent;
        Notification notification;
        PendingIntent localPendingIntent;
        Log.i(logTag, "notification: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 26) {
            i = notificationId;

            localIntent = new Intent(this, AudioCaptureService.class);
            localPendingIntent = PendingIntent.getActivity(this, 0, localIntent, 0);
            notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("Starting Service")
                    .setContentText("Starting monitoring service")
                    .setTicker("RecorderApp")
                    .setContentIntent(localPendingIntent).build();

            NotificationChannel localNotificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            localNotificationChannel.setDescription(channelDescription);
            ((NotificationManager) getSystemService("notification")).createNotificationChannel(localNotificationChannel);

            startForeground(i, notification);
        }
    }

    @RequiresApi(api = 29)
    public void startRecording() {
        Log.d("播放","123");
        // Without RECORD_AUDIO granted it returns quietly, and the service stays running with no
        // recorder and no file.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //计算最小缓冲区大小
        this.bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioFormat localAudioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_IN_STEREO).build();

        // The recorder takes its input from captureConfig, so it records matching app playback and
        // not the microphone.
        final AudioRecord recorder = new AudioRecord.Builder().setAudioFormat(localAudioFormat).setBufferSizeInBytes(BUFFER_SIZE * 4).setAudioPlaybackCaptureConfig(this.captureConfig).build();

        recorder.startRecording();
        // 创建一个输出流，将输入流的内容不断地写入到文件中
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    FileDirUtils.createDirIfMissing("/sdcard/混合音频/");
                    // FileOutputStream truncates an existing file, so a restart with the same
                    // startTime replaces the earlier capture.
                    outputStream = new FileOutputStream("/sdcard/混合音频/" + startTime + "_媒体音.pcm");
                    int audioBufferSize = bufferSize;
                    byte[] buffer = new byte[audioBufferSize];

                    while ((recording)) {
                        // 读取音频数据到缓冲区中
                        int read = recorder.read(buffer, 0, buffer.length);

                        outputStream.write(buffer, 0, read);
                        //不断地将数据写入到文件中
                        outputStream.flush();
                    }

                    // 停止录制

                    recorder.stop();
                } catch (Exception e) {
                    // Any failure, such as the directory or file not opening, ends capture for
                    // this start; only the exception message is logged.
                    Log.e(logTag, e.getMessage());
                } finally {
                    recorder.release();
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The worker thread ends with its one task.
        executor.shutdown();
    }

    /**
     * Underscores in place of colons keep the result usable in file names. A new SimpleDateFormat
     * is built per call, so no formatter instance is shared between threads.
     */
    public String currentTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE);
        String formattedDate = format.format(date);
        return formattedDate;
    }


    @Override
    public IBinder onBind(Intent paramIntent) {
        // Binding always throws, so the service can only be driven through startService and
        // onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the first onStartCommand, so the service is already in the foreground when
        // the media projection is requested.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker finishes its current read, then stops and releases the recorder and closes
        // the file.
        recording = false;
        if (mediaProjection != null) {
            // The null check covers a service destroyed before any start command built the
            // projection.
            mediaProjection.stop();
        }
    }

    //构建wav文件的文件头
    private static byte[] buildWavHeader(long paramLong1, long paramLong2, long paramLong3, int paramInt, long paramLong4) {
        // Each long is packed little-endian, low byte first, by shifts of 0, 8, 16 and 24 with a
        // mask; for example 192000 (0x0002EE00) becomes 0x00, 0xEE, 0x02, 0x00. paramInt fills a
        // single byte, so values above 255 lose their high bits.
        return new byte[]{82, 73, 70, 70, (byte) (int) (paramLong2 & 0xFF), (byte) (int) (0xFF & paramLong2 >> 8), (byte) (int) (0xFF & paramLong2 >> 16), (byte) (int) (0xFF & paramLong2 >> 24), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) paramInt, 0, (byte) (int) (0xFF & paramLong3), (byte) (int) (0xFF & paramLong3 >> 8), (byte) (int) (0xFF & paramLong3 >> 16), (byte) (int) (0xFF & paramLong3 >> 24), (byte) (int) (0xFF & paramLong4), (byte) (int) (0xFF & paramLong4 >> 8), (byte) (int) (0xFF & paramLong4 >> 16), (byte) (int) (0xFF & paramLong4 >> 24), 4, 0, 16, 0, 100, 97, 116, 97, (byte) (int) (0xFF & paramLong1), (byte) (int) (0xFF & paramLong1 >> 8), (byte) (int) (0xFF & paramLong1 >> 16), (byte) (int) (paramLong1 >> 24 & 0xFF)};
    }
}
