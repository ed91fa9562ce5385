/*
 * detect runs five probes for "frida" traces and returns true at the first that fires. The probes
 * are a reflective VMRuntime hook wrapped around a memory-map scan, a direct read of
 * /proc/self/maps, a process search, strace on each listed process, and a netstat scan. Each probe
 * catches its own exceptions, logs them and reports false. The probes share no state except
 * suspiciousSyscalls.
 */
package security;

import android.os.Build;

import ir.talrivio.rmp.Util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class FridaDetector {

    /**
     * Thirteen syscall names, joined with commas into strace's -e filter; a process counts as
     * traced only when its strace output mentions all of them.
     */
    private static final String[] suspiciousSyscalls = {
            "ptrace", "dlopen", "dlsym", "mmap", "munmap", "read", "write", "ioctl",
            "getpid", "getppid", "prctl", "kill", "waitpid"
    };

    // Check for hooking frameworks using ART internals
    private static boolean hasFridaHook() {
        // Below API 21 the probe is skipped and reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        try {
            Class<?> vmDebugClass = Class.forName("dalvik.system.VMRuntime");
            Object vmRuntime = vmDebugClass.getMethod("getRuntime").invoke(null);
            // Looked up by reflection; if the class or method is absent, the exception is caught
            // below and the probe reports false.
            Method hookNativeMethod = vmDebugClass.getMethod("hook", String.class, int.class);

            // The maps scan runs between the calls with 0 and 1, and its result is held so that
            // the second call still happens before returning.
            hookNativeMethod.invoke(vmRuntime, "dlopen", 0);
            boolean hasFrida = mapsContainFrida();
            hookNativeMethod.invoke(vmRuntime, "dlopen", 1);
            return hasFrida;
        } catch (Exception e) {
            DebugLog.logError("DynamicCodeInst", "Error detecting Frida", e);
        }
        return false;
    }

    private static boolean isTracedBySyscallMonitor() {
        // Stays false unless some process's strace output covers every listed syscall; later
        // processes can't reset it.
        boolean isTraced = false;
        try {
            // Execute "ps" command
            Process process = Runtime.getRuntime().exec("ps -eo pid,cmd");
            // Read process's output
            BufferedReader psReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = psReader.readLine()) != null) {
                String[] parts = line.split("\\s+"); // Split by one or more spaces

                // Ensure the line is in the expected format
                if (parts.length > 0 && !parts[0].isEmpty()) {
                    // Extract the PID
                    int pid = Integer.parseInt(parts[0]);
                    String processName = parts[1];
                    // Run strace on the process to monitor syscalls
                    String straceCommand = String.format("run-as ir.talrivio.rmp strace -p %d -e %s", pid, String.join(",", suspiciousSyscalls));
                    Process straceProcess = Runtime.getRuntime().exec(straceCommand);
                    BufferedReader straceReader = new BufferedReader(new InputStreamReader(straceProcess.getInputStream()));

                    // Check for any of the suspicious syscalls
                    Set<String> detectedSyscalls = new HashSet<>();
                    while ((line = straceReader.readLine()) != null) {
                        for (String syscall : suspiciousSyscalls) {
                            if (line.contains(syscall)) {
                                detectedSyscalls.add(syscall);
                            }
                        }
                    }

                    straceReader.close();
                    straceProcess.waitFor();

                    // Check if all suspicious syscalls were detected
                    if (detectedSyscalls.size() == suspiciousSyscalls.length) {
                        // Matching is by substring and the set drops repeats, so output mentioning
                        // only pread64 and write gives a size of 2, not 13.
                        isTraced = true;
                        DebugLog.logWarning("DynamicCodeInst", "Frida detected in process: " + processName + " (PID: " + pid + ")");
                    }
                }
            }
            psReader.close();
            process.waitFor();

        } catch (IOException e) {
            DebugLog.logError("DynamicCodeInst", e.toString());
        } catch (InterruptedException e) {
            DebugLog.logError("DynamicCodeInst", e.toString());
        } catch (Throwable e) {
            // Any other throwable, such as a failed PID parse, ends the scan; the method then
            // returns isTraced as it stood.
            DebugLog.logError("DynamicCodeInst", e.toString());
        }
        return isTraced;
    }

    // Look for ports 27042 and 27043 in the netstat output
    private boolean hasFridaListeningPort() {
        try {
            Process process = Runtime.getRuntime().exec("netstat -an");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("27042") || line.contains("27043")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Log and handle the exception
            DebugLog.logError("DynamicCodeInst", e.toString());
        }
        return false;
    }

    // Read /proc/self/maps through "cat" and split it into whitespace-separated tokens
    private static String[] readMemoryMaps() {
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/self/maps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder mapsContent = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended with no separator, so one line's last field and the next
                // line's first field join into one token; mapsContainFrida tests substrings, so
                // "frida" inside a joined token is still found.
                mapsContent.append(line);
            }
            reader.close();
            return mapsContent.toString().split("\\s+");
        } catch (Exception e) {
            DebugLog.logError("DynamicCodeInst", e.toString());
            return new String[0];
        }
    }

    // Combine detection methods
    public static boolean detect() {
        // Basic checks
        if (hasFridaHook()) return true;
        // Probes run in this order and stop at the first hit, so the ones that spawn ps, strace
        // and netstat run only when earlier probes find nothing.
        if (hasFridaMapping()) return true;
        if (hasFridaProcess()) return true;
        if (isTracedBySyscallMonitor()) return true;

        // Advanced checks
        if (new FridaDetector().hasFridaListeningPort()) return true;

        return false;
    }

    private static boolean mapsContainFrida() {
        // Case-sensitive substring test on each token, so a token such as libfrida-agent.so
        // matches; an empty array gives false.
        String[] regionsFound = readMemoryMaps();
        for (String region : regionsFound) {
            if (region.contains("frida")) {
                return true;
            }
        }
        return false;
    }

    // Check if any running process has 'frida' in its command line ("ps" below API 26, /proc otherwise)
    private static boolean hasFridaProcess() {
        try {
            // Before API 26 the ps output is searched; from API 26 each /proc entry's cmdline file
            // is read instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Process p = Runtime.getRuntime().exec("ps");
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("frida"))
                        return true;
                }
            } else {
                File root = new File("/proc");
                File[] filesList = root.listFiles();
                if (filesList == null) {
                    return false;
                }

                for (File f : filesList) {
                    // Directories without a readable cmdline throw on open and are skipped by the
                    // inner catch.
                    if (f.isDirectory()) {
                        File procFile = new File(f, "cmdline");
                        try (BufferedReader reader = new BufferedReader(new FileReader(procFile))) {
                            // cmdline separates arguments with NUL bytes and normally has no
                            // newline, so one readLine returns the whole command line.
                            String line = reader.readLine();
                            if (line != null && line.contains("frida")) {
                                return true;
                            }
                        } catch (Exception ex) {
                            // unreadable entries are skipped
                        }
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.logError("DynamicCodeInst", e.toString());
        }
        return false;
    }

    private static boolean hasFridaMapping() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Either word anywhere in a mapping line, for instance in a mapped library's path,
                // counts as a hit.
                if (line.contains("frida") || line.contains("gadget")) {
                    return true;
                }
            }

        } catch (IOException e) {
            DebugLog.logError("DynamicCodeInst", e.toString());
        }
        return false;
    }
}
