/*
 * Reads process and device figures. CPU time comes from /proc/<pid>/stat and /proc/stat, which
 * getCpuUsage samples twice to form a percentage. Resident memory comes from /proc/<pid>/status,
 * available memory from ActivityManager, and free data-partition space from StatFs. The device
 * serial comes from Build.getSerial or /proc/cpuinfo. Memory and storage sizes are given in
 * gibibytes through StorageUtils.formatFloatKb.
 */
package com.norverex.kcnew.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.example.administrator.utilcode.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class SystemInfoUtils {

    // 获取当前进程占用的CPU时间
    public static long getProcessCpuTime() {
        long cpu_time = 0;
        String[] cpu_info = null;
        try {
            BufferedReader bis = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000);
            String answer = bis.readLine();
            bis.close();
            cpu_info = answer.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Indexes 13 to 16 of the space-split line are utime, stime, cutime and cstime, the 14th
        // to 17th fields of /proc/<pid>/stat, all in clock ticks.
        cpu_time = Long.parseLong(cpu_info[13]) + Long.parseLong(cpu_info[14]) + Long.parseLong(cpu_info[15])
                + Long.parseLong(cpu_info[16]);
        return cpu_time;
    }

    // 获取应用的内存使用
    public static String getVmRssSize() {
        String VmRssSize = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader bis = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/" + pid + "/status")), 1000);
            String line = "";
            while ((line = bis.readLine()) != null) {
                // Removing spaces, then splitting on colon, space, k and K, turns "VmRSS:   12345
                // kB" into VmRSS, 12345, B, so the kilobyte count is returned as text, or null
                // when no VmRSS line is read.
                String[] result = line.replace(" ", "").split("[: k K]");
                if (result[0].equals("VmRSS")) {
                    VmRssSize = result[1];
                    break;
                }
            }
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return VmRssSize;
    }


    /**
     * 函数功能：这段代码通常用于在 Android 应用程序中查询和显示系统的内存信息。
     * 使用 ActivityManager 可以获取系统的可用内存和总内存等信息。
     *
     * @param context
     * @return
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        long res = mi.availMem;
        long ttt = mi.totalMem;
        Float first = (float) res;
        // Bytes over 1024 twice give mebibytes and formatFloatKb divides once more, so
        // 2,147,483,648 available bytes are returned as 2.0; totalMem is only logged.
        Float cha = first / 1024 / 1024;
        Float res3 = Float.parseFloat(StorageUtils.formatFloatKb(cha));
        LogUtils.log("存储", "res: " + res + ",res2: " + res3 + ",ttt: " + ttt);
        return res3 + "";
    }



    /**
     * 函数功能：这段代码通常用于在 Android 应用程序中获取 CPU 信息，并从中提取序列号。
     * 不同的 Android 版本和设备型号可能会在 CPU 信息中提供不同的字段，
     * 因此需要根据具体情况进行字符串分析，以提取出设备的序列号。
     *
     * @return
     */
    public static String getSerialNumber() {
        if (Build.VERSION.SDK_INT >= 26) {//8.0
            return Build.getSerial();
        }
        InputStreamReader is = null;
        BufferedReader bR = null;
        String str = null;
        try {
            java.lang.Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            is = new InputStreamReader(pp.getInputStream());
            bR = new BufferedReader(is);
            while ((str = bR.readLine()) != null) {
                if (str.contains("Serial")) {
                    // Keeps the text after the first colon, so "Serial\t\t: 1a2b" gives 1a2b,
                    // returned as 1A2B; when no line contains Serial the loop ends with str null
                    // and sixteen zeros are returned.
                    str = str.substring(str.indexOf(":") + 1).trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bR != null) {
                try {
                    bR.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str != null ? str.toUpperCase() : "0000000000000000";
    }

    public static long getTotalCpuTime() { // 获取系统总CPU使用时间
        String[] cpu_info = null;
        try {
            BufferedReader bis = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String answer = bis.readLine();
            bis.close();
            // The aggregate line has two spaces after cpu, so split puts an empty string at index
            // 1, and indexes 2 to 8 are the user, nice, system, idle, iowait, irq and softirq
            // ticks.
            cpu_info = answer.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return Long.parseLong(cpu_info[2]) + Long.parseLong(cpu_info[3]) + Long.parseLong(cpu_info[4])
                + Long.parseLong(cpu_info[6]) + Long.parseLong(cpu_info[5]) + Long.parseLong(cpu_info[7])
                + Long.parseLong(cpu_info[8]);
    }

    public static String getCpuUsage() {
        float totalCpu1 = getTotalCpuTime();
        float appCpu1 = getProcessCpuTime();
        try {
            // The two samples are 36 ms apart; the total covers every CPU, so a total delta of 40
            // ticks and a process delta of 2 gives 5.00.
            Thread.sleep(36);
        } catch (Exception e) {
        }
        float totalCpu2 = getTotalCpuTime();
        float appCpu2 = getProcessCpuTime();
        float f = 100.0f * (appCpu2 - appCpu1) / (totalCpu2 - totalCpu1);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(f);
    }

    public static String getStorageFreeSpace(Context context) {
        File datapath = Environment.getDataDirectory();
        LogUtils.log("存储", "datapath" + datapath.getPath());
        StatFs statFs = new StatFs(datapath.getPath());
        long block = statFs.getBlockSize();  //获取block的SIZE
        // getFreeBlocks counts every free block, including the reserved ones that
        // getAvailableBlocks leaves out.
        long blocks = statFs.getFreeBlocks();  //获取空闲BLOCK数量
        long sizes = blocks * block;      //空闲共多少字节
        Float first = (float) sizes;
        // Bytes over 1024 twice and formatFloatKb once give gibibytes to one decimal, returned
        // with a G suffix, such as 12.5G.
        Float cha = first / 1024 / 1024;
        Float res = Float.parseFloat(StorageUtils.formatFloatKb(cha));
        LogUtils.log("存储", "sizes: " + sizes + ",res: " + res);
        return res + "G";
    }


}
