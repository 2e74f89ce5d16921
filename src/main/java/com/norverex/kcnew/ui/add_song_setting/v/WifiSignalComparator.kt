/*
 * Orders Wi-Fi scan results so the strongest signal comes first.
 */
package com.norverex.kcnew.ui.add_song_setting.v

import android.net.wifi.ScanResult
import java.util.Comparator

class WifiSignalComparator : Comparator<ScanResult> {
    /**
     * 按信号强度降序排列，信号最强的在前
     */
    override fun compare(
        lhs: ScanResult,
        rhs: ScanResult
    ): Int {
        // Levels are negative dBm. With rhs -50 and lhs -70 this returns 20, so rhs sorts first.
        return rhs.level - lhs.level
    }
}
