/*
 * Connects to a remote audio service over a bound interface and exchanges audio data with it
 * through two shared-memory regions. Control calls go through getControlService, which rebinds and
 * waits once if the connection is missing, and fall back to a default value when the service is
 * unavailable or throws. On connection the service reports a ring size and a counter width;
 * computeOffsets turns them into offsets, and the two mappings are sized from those offsets.
 * Playback data goes into a ring in outputMemory, while mic and mix data are read from two rings
 * in inputMemory. Each ring is tracked by ever-growing read and write counters stored as
 * fixed-width hex text, and positions are found by taking the counter modulo bufferSize.
 */
package com.garlelin.belsalor.aidl.client.control.Audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import util.Logger;
import util.Crypto;
import memory.SharedMemory;
import device.AudioDevice;
import callback.Callback;

import com.garlelin.belsalor.PmAudioService;
import com.garlelin.belsalor.aidl.client.exception.BelsalorPlayerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AudioControlClient {
    private final int typeRead = 1;
    private final int typeWrite = 2;
    private int recCount = 0;
    private int trackCount = 0;
    private Context context;
    private String appKey;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * Set on the connection callback and read by caller threads; volatile so callers see the
     * assignment without locking. It stays null until every setup step in onServiceConnected has
     * succeeded.
     */
    private volatile PmAudioService controlService;
    /**
     * Mapped with size 2*bufferSize + 4*fieldWidth. It holds the mix ring at 0, the mic ring at
     * bufferSize, then the play read, mix write, mic write and play write counters. This code only
     * reads from it.
     */
    private MemoryFile inputMemory;
    /**
     * Mapped with size bufferSize + 3*fieldWidth. It holds the track ring at 0, then the track
     * write, mix read and mic read counters. writeCounter always writes into this mapping.
     */
    private MemoryFile outputMemory;
    private int playReadField;
    private int playWriteField;
    private int playBufferOffset;
    private int micBufferOffset;
    private int micReadField;
    private int micWriteField;
    private int trackWriteField;
    private int mixReadField;
    private int mixWriteField;
    private int mixOffset, micOffset, writeBase;
    private volatile boolean binding = false;
    /**
     * Scratch array shared by readCounter and writeCounter. It is sized to fieldWidth on first use
     * and is not resized afterwards.
     */
    private byte[] dataBuffer;
    /**
     * Guards dataBuffer, so counter reads and writes from different threads don't overlap.
     */
    private Object bufferLock = new Object();
    /**
     * Held by both readMicData and readMixData, so a mic read and a mix read never run at the same
     * time.
     */
    private Object micLock = new Object();
    private int bufferSize;
    private int fieldWidth;

    /**
     * Only starts the bind. controlService and both mappings stay null until onServiceConnected
     * runs, so early calls either wait in getControlService or return their fallback values.
     */
    protected AudioControlClient(Context context, String appKey) {
        super();
        this.context = context;
        this.appKey = appKey;
        bindService();
    }

    /**
     * Forwards the device type string to service.loadFile and returns its result. It returns -1
     * when no service is available or the remote call throws.
     */
    private int setInputDevice(String type) {
        Logger.log("audio control service, setInputDevice");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.loadFile(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // Counters are stored in shared memory as fixed-width hex strings
    private long readCounter(MemoryFile memoryFile, int offset) {
        // Fills dataBuffer with fieldWidth bytes starting at offset and parses them as base-16
        // text. It returns 0 when the mapping is null, when the read fails or when the text isn't
        // valid hex.
        if (memoryFile != null) {
            try {
                synchronized (bufferLock) {
                    if (dataBuffer == null) {
                        dataBuffer = new byte[fieldWidth];
                    }
                    memoryFile.readBytes(dataBuffer, offset, 0, dataBuffer.length);
                    int sum = 0;
                    for (byte item : dataBuffer) {
                        sum += item;
                    }
                    // A field whose bytes sum to zero, such as one that has never been written and
                    // is still all zero bytes, counts as 0 and is not parsed.
                    if (sum == 0) {
                        return 0;
                    } else {
                        return Long.parseLong(new String(dataBuffer), 16);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Example with bufferSize=4096 and fieldWidth=16: mixOffset=0, micOffset=4096, play read
     * counter at 8192, mix write at 8208, mic write at 8224, play write at 8240, and the input
     * mapping size is 8256.
     */
    private void computeOffsets(int bufferSize, int fieldWidth) {
        this.bufferSize = bufferSize;
        this.fieldWidth = fieldWidth;
        mixOffset = 0;
        micOffset = bufferSize;
        mixWriteField = 2 * bufferSize + fieldWidth;
        mixReadField = bufferSize + fieldWidth;
        micReadField = bufferSize + 2 * fieldWidth;
        micWriteField = 2 * bufferSize + 2 * fieldWidth;
        playWriteField = 2 * bufferSize + 3 * fieldWidth;
        micBufferOffset = bufferSize + 3 * fieldWidth;

        // Output side of the same example: the track ring starts at 0, the track write counter is
        // at 4096, mix read at 4112 and mic read at 4128, and micBufferOffset (4144) is the output
        // mapping size.
        writeBase = 0;
        playReadField = 2 * bufferSize;
        playBufferOffset = 2 * bufferSize + 4 * fieldWidth;
        trackWriteField = bufferSize;
    }

    /**
     * The first argument is a byte offset inside outputMemory, not a type. Nothing is written when
     * outputMemory is null, and an IOException is only printed.
     */
    private void writeCounter(int sendType, long val) {
        if (outputMemory != null) {
            try {
                synchronized (bufferLock) {
                    // Zero-padded lowercase hex, for example 300 with width 16 becomes
                    // "000000000000012c". A value needing more than fieldWidth digits makes a
                    // longer string, and all of its bytes are written.
                    byte[] bytes = String.format("%0" + fieldWidth + "x", val).getBytes();
                    if (dataBuffer == null) {
                        dataBuffer = new byte[fieldWidth];
                    }
                    outputMemory.writeBytes(bytes, 0, sendType, bytes.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the JSON array text returned by service.getName. Any exception ends parsing, and the
     * devices added so far are still returned. An empty list means no service or no devices.
     */
    private List<AudioDevice> getInputDevices() {
        Logger.log("audio control service, getInputDevices");
        List<AudioDevice> deviceInfoList = new ArrayList<>();
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                String devices = service.getName();
                JSONArray jsonArray = new JSONArray(new JSONTokener(devices));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    AudioDevice deviceInfo = new AudioDevice();
                    deviceInfo.setId(obj.optString("id"));//设备类型 USB RC
                    deviceInfo.setName(obj.optString("name"));//设备名称
                    // Only the exact string "1" marks a device as checked; a missing key or any
                    // other value gives false.
                    deviceInfo.setChecked("1".equals(obj.optString("checked")));
                    deviceInfoList.add(deviceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log("audio control service, getInputDevices:size=" + deviceInfoList.size());
        return deviceInfoList;
    }

    /**
     * Returns the current connection if there is one. Otherwise it requests a bind, blocks the
     * calling thread for one second and reads the field once more, so the result can still be
     * null.
     */
    private PmAudioService getControlService() {
        PmAudioService service = controlService;
        if (service == null) {
            Logger.log("audio control service, mControlService == null, bind again");
            bindService();
            try {
                // Gives the asynchronous onServiceConnected a chance to assign controlService
                // before the field is re-read.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            service = controlService;
        }
        return service;
    }

    /**
     * binding keeps repeated calls from issuing more bind requests. It is cleared in the
     * connection callbacks, or when bindService fails.
     */
    private void bindService() {
        if (binding) {
            return;
        }
        binding = true;
        Intent intent = new Intent("com.garlelin.belsalor.PmAudioService");
        intent.setPackage("com.garlelin.belsalor");
        // When bindService returns false no callback will arrive, so binding is cleared here to
        // let a later call try again.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            binding = false;
        }
    }


    /**
     * Returns 2 when no service is available or the remote call throws.
     */
    public int getOutput() {
        Logger.log("audio control service, getOutput");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getChannelCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 2;
    }

    /**
     * Returns isAvailable of the first RC device in the list. It returns false when the list is
     * empty or has no RC device.
     */
    public boolean getRcMicAvailable() {
        Logger.log("audio control service, getRcMicAvailable");
        List<AudioDevice> deviceInfoList = getInputDevices();
        int size = deviceInfoList.size();
        if (size > 0) {
            for (AudioDevice item : deviceInfoList) {
                if (item.isRc()) {
                    Logger.log("audio control service, getRcMicAvailable, isRc:" + item.isRc());
                    return item.isAvailable();
                }
            }
            Logger.log("audio control service, getRcMicAvailable: no rc mic");
        } else {
            Logger.log("audio control service, getRcMicAvailable: false, devices count <= 0");
        }
        return false;
    }

    public String getVersion() {
        Logger.log("audio control service, getVersion");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Despite the name, this returns the result of service.setMode(type), or 0 on failure.
     */
    public int getVolume(int type) {
        Logger.log("audio control service, getVolume=" + type);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.setMode(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int isMultipleOutput() {
        Logger.log("audio control service, isMultipleOutput");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int pause() {
        Logger.log("audio control service, pause");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int pausePlay() {
        Logger.log("audio control service, pausePlay");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getDeviceCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public boolean isRcMicExist() {
        Logger.log("audio control service, rcMicExist");
        List<AudioDevice> deviceInfoList = getInputDevices();
        for (AudioDevice item : deviceInfoList) {
            if (item.isRc()) {
                Logger.log("audio control service, rcMicExist:true");
                return true;
            }
        }
        Logger.log("audio control service, rcMicExist:false");
        return false;
    }

    /**
     * Copies up to data.length unread mic bytes out of the mic ring and returns how many were
     * copied. It returns 0 when nothing is pending, when inputMemory is null or when a read fails.
     * A null array throws.
     */
    public int readMicData(byte[] data) {
        synchronized (micLock) {
            if (data == null) {
                throw new BelsalorPlayerException("readMicData中data不能为null");
            }
            if (inputMemory != null) {
                long readCount = readCounter(outputMemory, micReadField);
                long writeCount = readCounter(inputMemory, micWriteField);
                // The counters only grow, so their difference is the number of pending bytes no
                // matter how many times the ring has wrapped.
                int left = (int) (writeCount - readCount);
                int maxLen2 = Math.min(data.length, left);
                if (maxLen2 <= 0) {
                    return 0;
                }
                try {
                    // Wrap example with bufferSize=4096, readCount=4000 and 200 pending: pos=4000,
                    // and 4200 > 4096, so 96 bytes come from the ring's tail and 104 from its
                    // start into data[96].
                    int pos = (int) (readCount % bufferSize);
                    if (pos + maxLen2 > bufferSize) {
                        int count = bufferSize - pos;
                        inputMemory.readBytes(data, pos + micOffset, 0, count);
                        inputMemory.readBytes(data, micOffset, count, maxLen2 - count);
                    } else {
                        inputMemory.readBytes(data, pos + micOffset, 0, maxLen2);
                    }
                    // Publishes the new read position (4200 in the example) so the service can
                    // reuse that space. It is written only after both copies succeed.
                    writeCounter(micReadField, readCount + maxLen2);
                    return maxLen2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.log("readMicData, FileServerWrite is null");
            }
            return 0;
        }
    }

    /**
     * Same algorithm as readMicData, applied to the mix ring at mixOffset with the mix read and
     * write counters.
     */
    public int readMixData(byte[] data) {
        synchronized (micLock) {
            if (data == null) {
                throw new BelsalorPlayerException("readMixData中data不能为null");
            }
            if (inputMemory != null) {
                long readCount = readCounter(outputMemory, mixReadField);
                long writeCount = readCounter(inputMemory, mixWriteField);
                int left = (int) (writeCount - readCount);

                int maxLen2 = Math.min(data.length, left);
                if (maxLen2 <= 0) {
                    return 0;
                }
                try {
                    int pos = (int) (readCount % bufferSize);
                    if (pos + maxLen2 > bufferSize) {
                        int count = bufferSize - pos;
                        inputMemory.readBytes(data, pos + mixOffset, 0, count);
                        inputMemory.readBytes(data, mixOffset, count, maxLen2 - count);
                    } else {
                        inputMemory.readBytes(data, pos + mixOffset, 0, maxLen2);
                    }
                    writeCounter(mixReadField, readCount + maxLen2);
                    return maxLen2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

    /**
     * Resets both capture read counters and the local counts before asking the service to set the
     * format, so reading restarts from zero. Returns -1 if the service is unavailable.
     */
    public int recCreate(int sampleRate, int channel, int bitFormat) {
        Logger.log("audio control service, recCreate, sampleRate=" + sampleRate + ", channel=" + channel + ", bufSize=" + bitFormat);
        writeCounter(micReadField, 0);
        writeCounter(mixReadField, 0);
        recCount = 0;
        trackCount = 0;
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.setFormat(sampleRate, channel, bitFormat);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Clears the same counters as recCreate, then returns service.getFormat, or -1 on failure.
     */
    public int recDestroy() {
        Logger.log("audio control service, recDestroy");
        writeCounter(micReadField, 0);
        writeCounter(mixReadField, 0);
        recCount = 0;
        trackCount = 0;
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getFormat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int recGetMinBuf(int sampleRate, int channel) {
        Logger.log("audio control service, recGetMinBuf, sampleRate=" + sampleRate + ", channel=" + channel);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getParam(sampleRate, channel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int resume() {
        Logger.log("audio control service, resume");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getVolume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int resumePlay() {
        Logger.log("audio control service, resumPlay");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.flush();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setOutput(int val) {
        Logger.log("audio control service, setOutput, output=" + val);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getLevel(val);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Selects "RC" when true and "USB" when false. It reports success only when the service
     * returns 0, and the -1 fallback also reads as false.
     */
    public boolean setRcMicAvailable(boolean isAvailable) {
        Logger.log("audio control service, setRcMicAvailable, available=" + isAvailable);
        return setInputDevice(isAvailable ? "RC" : "USB") == 0;
    }

    public int setVolume(int channelType, int volume) {
        Logger.log("audio control service, setVolume: type=" + channelType + ", vol=" + volume);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.setVolume(channelType, volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Resets the track write counter to 0 before the service call, so playback writes start at
     * ring position 0.
     */
    public int trackCreate(int sampleRate, int channel, int bufSize) {
        Logger.log("audio control service, trackCreate， sampleRate=" + sampleRate + ", channel=" + channel + ", bufSize=" + bufSize);
        writeCounter(trackWriteField, 0);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.setEffect(sampleRate, channel, bufSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int trackDestroy() {
        Logger.log("audio control service, trackDestroy");
        writeCounter(trackWriteField, 0);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Free space is bufferSize minus the bytes written but not yet read. For example, 4096 - (5000
     * - 1000) = 96.
     */
    public int getFreeSpace() {
        long readCount = readCounter(inputMemory, playReadField);
        long writeCount = readCounter(outputMemory, trackWriteField);
        return (int) ((long) bufferSize - writeCount + readCount);
    }

    /**
     * Adds the play write counter to the track write counter and subtracts the play read counter,
     * all read fresh from both mappings.
     */
    public int getTrackBufferedSize() {
        long writeCount = readCounter(inputMemory, playWriteField);
        long readCount = readCounter(inputMemory, playReadField);
        long trackWriteCount = readCounter(outputMemory, trackWriteField);
        return (int) (writeCount + trackWriteCount - readCount);
    }

    public int trackGetMinBuf(int sampleRate, int channel) {
        Logger.log("audio control service, trackGetMinBuf， sampleRate=" + sampleRate + ", channel=" + channel);
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.setParam(sampleRate, channel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Writes size bytes from data into the track ring. Returns 0 on success, -1 when a mapping or
     * data is null, -2 when the free space is below size, and -3 when a write throws.
     */
    public int writeTrackData(byte[] data, int size) {
        if (inputMemory != null && outputMemory != null && data != null) {
            long readCount = readCounter(inputMemory, playReadField);
            long writeCount = readCounter(outputMemory, trackWriteField);
            // Rejects the whole write rather than writing part of it, so the ring never holds more
            // than bufferSize unread bytes.
            if ((long) bufferSize - (writeCount - readCount) < (long) size) {
                Logger.log("left buffer is small, wirte fail -2");
                return -2;
            }
            try {
                // Example with bufferSize=4096, writeCount=4090 and size=20: pos=4090, so 6 bytes
                // go to 4090 and the remaining 14 go to offset 0, and the counter becomes 4110.
                int pos = (int) (writeCount % (long) bufferSize);
                if (pos + size > bufferSize) {
                    outputMemory.writeBytes(data, 0, writeBase + pos, bufferSize - pos);
                    outputMemory.writeBytes(data, bufferSize - pos, writeBase, size - (bufferSize - pos));
                } else {
                    outputMemory.writeBytes(data, 0, writeBase + pos, size);
                }
                // The counter is advanced only after the data bytes are in place, so the service
                // never reads bytes that haven't been written.
                writeCounter(trackWriteField, writeCount + (long) size);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("write fail -3");
                return -3;
            }
            return 0;
        }
        Logger.log("write fail -1");
        return -1;
    }

    /**
     * Notifies the service through getState, unbinds, closes both mappings and drops the context.
     * Because bindService uses context, this must be the last call on the instance.
     */
    protected void release() {
        Logger.log("audio control service release");
        PmAudioService service = controlService;
        if (service != null) {
            try {
                service.getState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(connection);
        if (inputMemory != null) {
            inputMemory.close();
            inputMemory = null;
        }
        if (outputMemory != null) {
            outputMemory.close();
            outputMemory = null;
        }
        appKey = null;
        context = null;
    }

    protected void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the raw play write counter from inputMemory, or 0 if it is unavailable.
     */
    public int getDelay() {
        Logger.log("audio control service, getDelay");
        return (int) readCounter(inputMemory, playWriteField);
    }

    public int getHandShakeStatus() {
        Logger.log("audio control service, getHandShakeStatus");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.initialize();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Uses int counters. When the write count is below the read count, it wraps the difference by
     * bufferSize, for example 4096 - 4000 + 100 = 196.
     */
    public int getMicBufferedSize() {
        int readCount = (int) readCounter(outputMemory, micReadField);
        int writeCount = (int) readCounter(inputMemory, micWriteField);
        if (writeCount >= readCount) {
            return writeCount - readCount;
        } else {
            return bufferSize - readCount + writeCount;
        }
    }

    public int getMicStatus() {
        Logger.log("audio control service, getMicStatus");
        PmAudioService service = getControlService();
        if (service != null) {
            try {
                return service.getLatency();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same computation as getMicBufferedSize, using long counters for the mix ring.
     */
    public int getMixBufferedSize() {
        long readCount = readCounter(outputMemory, mixReadField);
        long writeCount = readCounter(inputMemory, mixWriteField);
        if (writeCount >= readCount) {
            return (int) (writeCount - readCount);
        } else {
            return (int) (bufferSize - readCount + writeCount);
        }
    }

    /**
     * Handles bind results and sets up the shared state. Connected and disconnected events are the
     * only places where controlService and binding change after a successful bind.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("audio control service onServiceConnected");
            PmAudioService tempService = PmAudioService.Stub.asInterface(service);
            try {
                if (tempService == null) {
                    Logger.log("onServiceConnected, mControlService == null");
                    return;
                }
                // The setup calls run in a fixed order: package name, then the encrypted gain
                // keyed by appKey, then the ring size and counter width that are needed for the
                // offsets.
                tempService.applyConfig(context.getPackageName());
                tempService.openDevice(Crypto.encrypt(String.valueOf(tempService.getGain()), appKey));
                int unit = tempService.getBufferSize();
                int width = tempService.getErrorCode();
                // Must run before mapping, because the mapping sizes (playBufferOffset and
                // micBufferOffset) come from these offsets.
                computeOffsets(unit, width);
                // A mapping that already exists is kept. After a disconnect only inputMemory is
                // closed, so outputMemory is reused on reconnect.
                if (inputMemory == null) {
                    ParcelFileDescriptor pfd = tempService.openInputPipe();
                    if (pfd != null) {
                        // 3: read and write protection
                        inputMemory = SharedMemory.fromDescriptor(pfd, playBufferOffset, 3);
                    }
                }
                if (outputMemory == null) {
                    ParcelFileDescriptor pfd2 = tempService.openOutputPipe();
                    if (pfd2 != null) {
                        outputMemory = SharedMemory.fromDescriptor(pfd2, micBufferOffset, 3);
                    }
                }
                // Assigned only after setup succeeds. A RemoteException skips this and leaves
                // binding set.
                controlService = tempService;
                binding = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Runs on the main looper after one second. It is also posted after a RemoteException,
            // but not when tempService is null, because the early return leaves the method.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (null != callback) {
                        callback.onConnected();
                    }
                }

            }, 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("audio control service onServiceDisconnected");
            // Clearing both fields lets the next getControlService call bind again.
            controlService = null;
            binding = false;
            // Only the input mapping is released here; outputMemory stays open until release.
            if (inputMemory != null) {
                inputMemory.close();
                inputMemory = null;
            }
            if (null != callback) {
                callback.onDisconnected();
            }
        }

    };

}
