/*
 * Reports whether the process is being debugged. isBeingDebugged first asks the Android Debug API
 * whether a debugger is attached or awaited, and only if that says no does it scan
 * /proc/self/status for a nonzero TracerPid. An exception in either check is logged and treated as
 * no debugger.
 */
package security;

import android.os.Debug;

import ir.talrivio.rmp.Util.DebugLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DebuggerDetector {

    // Check the TracerPid field in /proc/self/status
    private boolean hasTracerPid() {
        try(BufferedReader br = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("TracerPid")) {
                    // A line such as "TracerPid:\t0" splits into a name and a value; any trimmed
                    // value other than "0" means another process is tracing this one.
                    String[] tracerPidParts = line.split(":");
                    if (tracerPidParts.length > 1) {
                        String tracerPid = tracerPidParts[1].trim();
                        if (!tracerPid.equals("0")) {
                            return true; // A debugger is attached.
                        }
                    }
                }
            }
        } catch (IOException e) {
            DebugLog.logError("Debugger check exception", e.getMessage(), e);
        }
        return false;
    }

    // Check if a debugger is attached using Debug API
    private static boolean isDebuggerAttached() {
        try {
            return Debug.isDebuggerConnected() || Debug.waitingForDebugger();

        } catch (Throwable ex) {
            DebugLog.logError("Debugger check exception", ex.getMessage(), ex);
        }
        return false;
    }

    // Combine detection methods
    public static boolean isBeingDebugged() {
        if (isDebuggerAttached()) {
            return true;
        }

        // hasTracerPid is an instance method, hence the throwaway instance.
        DebuggerDetector detector = new DebuggerDetector();
        return (detector.hasTracerPid());
    }
}
