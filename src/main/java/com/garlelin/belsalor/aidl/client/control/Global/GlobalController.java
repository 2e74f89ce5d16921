/*
 * Singleton that adjusts microphone volume and echo through a device-specific AudioTuner chosen in
 * init. Callers work in units of one hundredth of the tuner's maximum. init derives a scale of
 * max/100 by integer division; getters divide the raw tuner value by it and setters multiply by
 * it. The setters need init to have run first. release zeroes the scales, so getters read 0 until
 * init runs again.
 */
package com.garlelin.belsalor.aidl.client.control.Global;

import android.content.Context;

import tuner.AudioTuner;
import tuner.NormalTuner;

import util.AudioUtil;
import util.Logger;

import com.garlelin.belsalor.aidl.client.control.BaseControl;
import com.garlelin.belsalor.aidl.client.tuning.XiaomiTuner;
import com.garlelin.belsalor.aidl.client.mode.ControlMode;

public class GlobalController extends BaseControl {

    private static GlobalController instance;

    private AudioTuner tuner;

    private int volumeScale;// 麦克风
    private int echoScale;// 混响

    protected GlobalController(Context context, String userID) {
        super(context, userID);
    }

    /**
     * Arguments are ignored once an instance exists, and release does not clear it, so later calls
     * return the same controller.
     */
    public static synchronized GlobalController getInstance(Context context, String userID) {
        if (instance == null) {
            instance = new GlobalController(context, userID);
        }
        return instance;
    }

    public static boolean isGlobalModeAvailable(Context context) {
        boolean result = AudioUtil.canUseMode(context, ControlMode.Global);
        Logger.log("Audio isCanUseGlobalMode:" + result);
        return result;
    }

    @Override
    public void release() {
        volumeScale = 0;
        echoScale = 0;
    }

    @Override
    public void init() {
        // true小米其它
        if (AudioUtil.isXiaomiDevice(context)) {// 小米
            tuner = new XiaomiTuner(context);
            Logger.log("xiaomi tuning");
        } else {
            tuner = new NormalTuner();
            Logger.log("normal tuning");
        }

        int volumeMax = tuner.getMaxVolume();
        int echoMax = tuner.getMaxEcho();
        // Example: a maximum of 1500 gives scale 15, so setMicVolume(40) writes 600 and a raw 600
        // reads back as 40. A maximum of 150 gives scale 1, so 100 only reaches raw 100. Any
        // maximum below 100 gives 0, making getters return 0 and setters write 0.
        volumeScale = volumeMax / 100;
        echoScale = echoMax / 100;
        Logger.log("volumeMax:" + volumeMax + ", echoMax:" + echoMax);
    }

    public int getEcho() {
        if (echoScale == 0) {
            return 0;
        }
        int echo = tuner.getEcho() / echoScale;
        Logger.log("getEcho:" + echo);
        return echo;
    }

    public int getMicVolume() {
        if (volumeScale == 0) {
            return 0;
        }
        int volume = tuner.getVolume() / volumeScale;
        Logger.log("getMicVolume:" + volume);
        return volume;
    }

    public void setEcho(int echo) {
        tuner.setEcho(echo * echoScale);
        Logger.log("setEcho:" + echo);
    }

    public void setMicVolume(int volume) {
        tuner.setVolume(volume * volumeScale);
        Logger.log("setMicVolume:" + volume);
    }

}
