/*
 * STAND-IN for the root-shell library the iPhone backup drives (a library no registry serves). It
 * runs the commands for real, in "sh" or "su" processes, and hands back their output and exit
 * codes. Without the native iPhone tools and an attached iPhone, the commands find no device.
 */
package com.minonia.mct.android.ui.launcher.iosotg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {

    /** Exit code when the shell itself could not be started. */
    public static final int SHELL_NOT_STARTED = -3;

    public interface OnCommandResultListener {
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    public interface OnCommandLineListener extends StreamGobbler.OnLineListener {
        void onCommandResult(int commandCode, int exitCode);
    }

    /** The standard output lines of the commands run in shell, or null if it could not run. */
    static List<String> run(String shell, String[] commands) {
        List<String> output = Collections.synchronizedList(new ArrayList<String>());
        return execute(shell, commands, output, null, null) == SHELL_NOT_STARTED ? null : output;
    }

    static int execute(String shell, String[] commands, List<String> output, StreamGobbler.OnLineListener stdout,
                       StreamGobbler.OnLineListener stderr) {
        try {
            Process process = new ProcessBuilder(shell, "-c", String.join("\n", commands)).start();
            StreamGobbler out = new StreamGobbler(process.getInputStream(), output, stdout);
            StreamGobbler err = new StreamGobbler(process.getErrorStream(), null, stderr);
            out.start();
            err.start();
            int exitCode = process.waitFor();
            out.join();
            err.join();
            return exitCode;
        } catch (IOException e) {
            return SHELL_NOT_STARTED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return SHELL_NOT_STARTED;
        }
    }

    static boolean onPath(String program) {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, program).canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class SH {
        public static boolean available() {
            return Shell.run("sh", new String[] { "echo ok" }) != null;
        }

        public static List<String> run(String[] commands) {
            return Shell.run("sh", commands);
        }
    }

    public static class SU {
        public static boolean available() {
            return onPath("su") && Shell.run("su", new String[] { "id" }) != null;
        }

        /** The su version (internal: its version code), or null without su. */
        public static String version(boolean internal) {
            List<String> output = available() ? Shell.run("su", new String[] { internal ? "su -V" : "su -v" }) : null;
            return output == null || output.isEmpty() ? null : output.get(0);
        }

        public static List<String> run(String[] commands) {
            return Shell.run("su", commands);
        }
    }

    public static class Builder {
        private String mShell = "sh";
        private StreamGobbler.OnLineListener mStderrListener;

        public Builder setShell(String shell) {
            mShell = shell;
            return this;
        }

        /** Standard error goes only to the STDERR listener. */
        public Builder setWantSTDERR(boolean wantStderr) {
            return this;
        }

        public Builder setOnSTDERRLineListener(StreamGobbler.OnLineListener listener) {
            mStderrListener = listener;
            return this;
        }

        /** The commands run as long as they take. */
        public Builder setWatchdogTimeout(int seconds) {
            return this;
        }

        public Builder setMinimalLogging(boolean minimal) {
            return this;
        }

        /** A session of the shell; listener hears later, on another thread, whether it started (exit code 0). */
        public Interactive open(final OnCommandResultListener listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean started = Shell.run(mShell, new String[] { "true" }) != null;
                    listener.onCommandResult(0, started ? 0 : SHELL_NOT_STARTED, Collections.<String>emptyList());
                }
            }, "Shell.open").start();
            return new Interactive(mShell, mStderrListener);
        }
    }

    public static class Interactive {
        private final String mShell;
        private final StreamGobbler.OnLineListener mStderrListener;

        Interactive(String shell, StreamGobbler.OnLineListener stderrListener) {
            mShell = shell;
            mStderrListener = stderrListener;
        }

        /** Runs the commands on a thread of its own; each output line, then the exit code, go to listener. */
        public void addCommand(final String[] commands, final int code, final OnCommandLineListener listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int exitCode = execute(mShell, commands, null, listener, mStderrListener);
                    listener.onCommandResult(code, exitCode);
                }
            }, "Shell.Interactive").start();
        }
    }
}
