/*
 * Works out whether the running code is the app's main process by comparing the current process
 * name with the package name. The name is looked up first in ActivityManager's running-process
 * list and, if that yields nothing, read from the process's /proc cmdline file. Both lookups
 * return null on failure rather than throwing.
 */
package com.orange.note.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtil {
    private ProcessUtil() {

    }

    /**
     * 是否为主进程
     *
     * @return 主进程返回true
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessNameByPid(context, pid);
        if (TextUtils.isEmpty(processName)) {
            // 通过cmdline查找
            processName = getProcessCmdline(pid);
        }
        // The main process of an Android app is named after its package, so any other name or null
        // means a secondary process.
        return context.getPackageName().equals(processName);
    }


    /**
     * 返回指定pid的进程名
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info == null) {
            return null;
        }
        ActivityManager.RunningAppProcessInfo process = null;
        try {
            // The candidate is reset to null after each mismatch, so the result is null unless
            // some entry's pid matches.
            for (ActivityManager.RunningAppProcessInfo aRunningAppProcesses : info) {
                process = aRunningAppProcesses;
                if (process.pid == pid) {
                    break;
                }
                process = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return process == null ? null : process.processName;
    }

    /**
     * 通过文件/proc/[pid]/cmdline查询进程名
     *
     * @param pid 进程ID
     * @return 进程名
     */
    public static String getProcessCmdline(int pid) {
        String processName = null;
        FileInputStream in = null;

        try {
            String fn = "/proc/" + pid + "/cmdline";
            in = new FileInputStream(fn);

            // Names longer than 128 bytes are cut off at that length.
            byte[] fileBytes = new byte[128];
            int readSize = in.read(fileBytes);
            if (readSize > 0) {
                int i;
                for (i = 0; i < fileBytes.length; i++) {
                    // Bytes are signed in Java, so this stops at the first NUL separator or at any
                    // byte with the high bit set; unread buffer bytes stay zero, so the scan also
                    // ends where the data ends.
                    if (fileBytes[i] > 128 || fileBytes[i] <= 0) {
                        break;
                    }
                }

                // The bytes are decoded with the platform default charset.
                processName = new String(fileBytes, 0, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // empty
            }
        }

        return processName;
    }
}
