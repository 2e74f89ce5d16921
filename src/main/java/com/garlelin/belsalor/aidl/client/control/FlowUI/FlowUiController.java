/*
 * Singleton control object for the FlowUI audio mode. init points PMSongService's static hooks at
 * this controller's callbacks, attaches an audio-data callback to ServiceManager and builds the
 * FlowUiServiceClient. start then switches the audio mode and binds that client. Both callbacks
 * hand events to whichever PlayerListener setListener last stored, with default answers when none
 * is set. release undoes init, so the order the code expects is create, init, start, release.
 */
package com.garlelin.belsalor.aidl.client.control.FlowUI;

import android.content.Context;

import com.garlelin.belsalor.aidl.client.control.BaseControl;
import com.garlelin.belsalor.aidl.client.exception.BelsalorPlayerException;
import com.garlelin.belsalor.aidl.client.manager.ServiceManager;
import com.garlelin.belsalor.aidl.client.mode.ControlMode;
import com.garlelin.belsalor.aidl.client.service.PMSongService;

import util.AudioUtil;

import model.PlayStatus;
import model.SongInfo2;

import player.PlayerCallback;
import player.PlayerListener;

public class FlowUiController extends BaseControl {

    /**
     * Filled by create, read by getInstance and cleared by release, so the next create builds a
     * new controller.
     */
    private static FlowUiController instance;

    /**
     * May be null; forwarded events are then dropped and queries answer false, null or 0.
     */
    private PlayerListener listener;

    public static final int PLAY_MODE_UNSET = -1;

    public static final int PLAY_MODE_ONLINE = 0;

    public static final int PLAY_MODE_LOCAL = 1;

    public static final int PLAY_MODE_ONLINE_LOOP = 2;

    public static final int PLAY_MODE_LOCAL_LOOP = 3;

    public static final int TRACK_VOCAL = 0;

    public static final int TRACK_ACCOMPANIMENT = 1;


    public static final int STATE_STOPPED = 1;

    public static final int STATE_NOT_STARTED = 2;

    public static final int STATE_PREPARED = 3;

    public static final int STATE_EMPTY = 4;

    private FlowUiServiceClient client;

    /**
     * Attached to ServiceManager in init and detached in release; buffers that arrive while no
     * listener is set are discarded.
     */
    private ServiceManager.AudioDataCallback dataListener = new ServiceManager.AudioDataCallback() {
        @Override
        public void onAudioData(byte[] data, int offset, int length) {
            if (listener != null) {
                listener.onAudioData(data, offset,length);
            }
        }
    };


    /**
     * acceptState, updatePlayStatus, onPlayStatus and checkState always answer false,
     * getReservedSong always answers null and onSongChanged does nothing, whatever the listener.
     * The other methods forward to the listener when one is set.
     */
    private PlayerCallback playerListener = new PlayerCallback() {

        @Override
        public boolean acceptState(int state) {
            return false;
        }

        @Override
        public boolean updatePlayStatus(PlayStatus playStatue) {
            return false;
        }

        @Override
        public boolean onPlayStatus(PlayStatus playStatue) {
            return false;
        }

        @Override
        public boolean checkState(int state) {
            return false;
        }

        @Override
        public boolean onResult(boolean isSuccess, int state) {
            if (listener != null) {
                return listener.onResult(isSuccess, state);
            }
            return false;
        }

        @Override
        public SongInfo2 getReservedSong(int position) {
            return null;
        }

        @Override
        public void onSongChanged(SongInfo2 songInfo) {

        }

        @Override
        public boolean handleState(int state) {
            if (listener != null) {
                return listener.handleState(state);
            }
            return false;
        }

        @Override
        public void onStateChanged(int state) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }

        @Override
        public SongInfo2 getSong(int position) {
            if (listener != null) {
                return listener.getSong(position);
            }
            return null;
        }

        @Override
        public String querySong(String songName) {
            if (listener != null) {
                return listener.querySong(songName);
            }
            return null;
        }

        @Override
        public int getSongCount() {
            if (listener != null) {
                return listener.getSongCount();
            }
            return 0;
        }
    };


    protected FlowUiController(Context context, String userID) {
        super(context, userID);
    }

    /**
     * Synchronized so racing first calls share one object. Later calls ignore their arguments: a
     * second call with another userID returns the controller built for the first.
     */
    public synchronized static FlowUiController create(Context context, String userID) {
        if (instance == null) {
            instance = new FlowUiController(context, userID);
        }

        return instance;
    }

    /**
     * Throws rather than creating when create has not run or release has cleared the field.
     */
    public static FlowUiController getInstance() {
        FlowUiController instance = FlowUiController.instance;
        if (instance == null) {
            throw new BelsalorPlayerException("please create instance first");
        }

        return instance;
    }

    /**
     * Requires init to have run, since client is dereferenced first. Clearing the PMSongService
     * hooks stops the service calling into this released controller, and the audio callback is
     * detached before ServiceManager stops.
     */
    @Override
    public void release() {
        // 解绑服务
        client.unbindService();
        client = null;
        instance = null;
        context = null;
        callback = null;
        PMSongService.controlCallback = null;
        PMSongService.playerCallback = null;
        listener = null;

        ServiceManager.getInstance().setAudioDataCallback(null);
        ServiceManager.getInstance().stop();
    }

    /**
     * Creates the client that start and getClient rely on, so it must come before them. It
     * replaces any values already held by the static PMSongService hooks.
     */
    @Override
    public void init() {
        PMSongService.controlCallback = callback;
        PMSongService.playerCallback = playerListener;

        client = new FlowUiServiceClient(context);
        ServiceManager.getInstance().setAudioDataCallback(dataListener);
        ServiceManager.getInstance().start();
    }

    /**
     * Binds even when the mode switch fails, and the result reports only the switch: a false
     * return still leaves a bind requested.
     */
    public boolean start() {
        boolean isSuc = AudioUtil.switchMode(context, ControlMode.FlowUI, null);
        client.startBindService();
        return isSuc;
    }

    public FlowUiServiceClient getClient() {
        return client;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

}
