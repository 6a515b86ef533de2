/*
 * Sets up the process when the application starts. It builds Hawk settings storage, initialises
 * the PathConstants folders, copies the shipped configuration once, starts the local server and
 * installs a crash handler. copyConfiguration runs after PathConstants.init, because it reads
 * configDir. The crash handler writes errorLog.txt to the log folder, and LivePlayActivity checks
 * for that file when it starts, shows CrashDialog and deletes the file.
 */
package com.github.tvbox.osc.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import androidx.base.epg.PathConstants;
import androidx.base.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * The application: settings storage, the app's folders, the local server on port 9978 and the
 * crash log that CrashDialog shows at the next start.
 */
public class App extends Application {
    /**
     * Set in onCreate to the application itself, so code without a Context of its own can reach
     * one. It is null before onCreate runs.
     */
    public static Context context;
    /**
     * Created and started in onCreate and stopped in onTerminate. If start throws, the field still
     * holds the server that did not start.
     */
    public LocalServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Hawk must be built before any setting is read; BootReceiver and the activities read
        // through it.
        Hawk.init(this).build();
        PathConstants.init(this);
        copyConfiguration();
        server = new LocalServer();
        // If the server cannot start, the app must still come up, so the exception is only logged
        // and startup goes on.
        try {
            server.start();
        } catch (Exception e) {
            Log.e("App", "local server not started", e);
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // When the installed default is already a CrashHandler, its own previous handler is taken
        // instead, so the trace is written once rather than by a chain of handlers.
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
    }

    @Override
    public void onTerminate() {
        server.stop();
        super.onTerminate();
    }

    /**
     * Copies the shipped Configuration.json to the configuration folder on the first start, so it
     * can be edited there.
     */
    public void copyConfiguration() {
        File target = new File(PathConstants.configDir, "Configuration.json");
        // An existing file is kept, so edits made in the configuration folder survive later
        // starts.
        if (target.exists()) {
            return;
        }
        try (InputStream in = getAssets().open("Configuration.json"); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failed copy is only logged, and the app starts without it.
            Log.e("App", "Configuration.json not copied", e);
        }
    }

    /**
     * Writes the stack trace to errorLog.txt in the log folder, then lets the previous handler end
     * the process.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * The handler that was the default before this one, or null when there was none.
         */
        public final Thread.UncaughtExceptionHandler previous;

        public CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            // Opening without append replaces any earlier log, so only the latest crash is kept.
            try (FileOutputStream out = new FileOutputStream(new File(PathConstants.logDir, "errorLog.txt"))) {
                out.write(trace.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.e("App", "crash log not written", e);
            }
            // The previous handler ends the process in its usual way; with none, this handler
            // kills the process itself.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }
}
