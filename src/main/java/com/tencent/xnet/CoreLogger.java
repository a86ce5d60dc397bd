/*
 * Writes log text to a file in the app's private storage and every ten seconds uploads the part of
 * that file not yet uploaded. start, addLog and stop only post messages to a dedicated
 * HandlerThread, and handleMessage runs the matching internal method there, so the streams and
 * byte offsets are changed in posting order on that one thread. start must come before addLog for
 * text to be kept, because the writer is null until then. Uploads happen only after
 * setReportCloudLogEnable(true), and setParams supplies the uuid and version sent with each
 * upload.
 */
package com.tencent.xnet;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class CoreLogger implements Handler.Callback {
    private static final String TAG = CoreLogger.class.getName();
    /**
     * Static, so the directory set by the latest init applies to every use.
     */
    private static String PATH_LOGCAT;

    private static final int MSG_START = 4001;
    private static final int MSG_STOP = 4002;
    private static final int MSG_REC_LOG_MSG = 4003;
    private static final int MSG_REPORT_MSG = 4004;
    private final HandlerThread logThread;
    private final LogHandler mLogHandler;
    public Timer reportTimer;
    /**
     * Byte offset in the current file up to which content has been uploaded successfully, and the
     * position where the next upload starts reading.
     */
    private volatile int totalReportSize = 0;
    /**
     * Length of the chunk read for the upload in progress, added to totalReportSize only when that
     * upload succeeds.
     */
    private volatile int currentReportSize = 0;
    private File mFile;
    private String mFileName;
    private FileOutputStream out = null;
    private RandomAccessFile in = null;
    private String mAppUuid;
    private String mVersion;
    private boolean mlogEnable = false;
    private static CoreLogger INSTANCE;

    public void init(Context context) {
        // The directory sits under the app's files dir and is created only if missing. Failure is
        // just logged.
        PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "p2p_logs";
        File pathDir = new File(PATH_LOGCAT);
        if (!pathDir.exists()) {
            if (pathDir.mkdirs()) {
                XP2P.logAndDispatch(null, "创建日志目录成功", Log.ERROR);
            } else {
                XP2P.logAndDispatch(null, "创建日志目录失败", Log.ERROR);
            }
        }
    }

    /**
     * Creates the instance on first call only. Later calls ignore their context.
     */
    public static CoreLogger getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CoreLogger(context);
        }

        return INSTANCE;
    }

    private CoreLogger(Context context) {
        init(context);
        // The thread must be started before its looper can back the handler.
        logThread = new HandlerThread(TAG);
        logThread.start();
        mLogHandler = new LogHandler(logThread.getLooper(), this);
    }

    public void start() {
        XP2P.logAndDispatch(null, "start", Log.INFO);
        mLogHandler.obtainMessage(MSG_START).sendToTarget();
    }

    private void startInternal() {
        // Closes the previous file's reader before switching to a new file.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            in = null;
        }
        // A new file is read from its beginning.
        totalReportSize = 0;
        // Deletes every regular file in the log directory, so any content of an earlier file that
        // was never uploaded is discarded.
        deleteFolder(new File(PATH_LOGCAT));
        String timeName = getFileName();
        // The name comes from the current time to the minute, so a restart within the same minute
        // reuses the name after the deletion above.
        mFileName = "log_" + timeName + ".log";
        mFile = new File(PATH_LOGCAT, mFileName);
        try {
            // Opened in append mode. The reader is opened on the same file, so it sees what the
            // writer appends.
            out = new FileOutputStream(mFile, true);
            in = new RandomAccessFile(mFile, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XP2P.logAndDispatch(null, "创建日志文件的读和写的流成功"+e.toString(), Log.ERROR);
        }
        // A timer is created only when none exists. It posts its first report ten seconds after
        // start and then one every ten seconds.
        if (reportTimer == null) {
            reportTimer = new Timer();
            reportTimer.schedule(new ReportTask(), 10000, 10000);
        }
    }

    public void addLog(String string) {
        // Returns at once. The write happens later on the log thread.
        mLogHandler.obtainMessage(MSG_REC_LOG_MSG, string).sendToTarget();
    }

    private void addLogInternal(String string) {
        try {
            // Empty strings are skipped. Text is written as raw bytes with no newline added, so
            // callers supply their own line breaks.
            if (string.length() == 0) {
                return;
            }
            // Before start or after stop the writer is null, and the text is dropped without an
            // error.
            if (out != null) {
                out.write(string.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            XP2P.logAndDispatch(null, "addLogInternal IOException " + e.toString(), Log.ERROR);
        }
    }

    public void stop() {
        XP2P.logAndDispatch(null, "stop", Log.INFO);
        mLogHandler.obtainMessage(MSG_STOP).sendToTarget();
        // Queued after MSG_STOP, so the final report runs once the writer is closed. stopInternal
        // leaves the reader open, so this report can still read the file.
        mLogHandler.obtainMessage(MSG_REPORT_MSG, Boolean.valueOf(true)).sendToTarget();
    }

    private void stopInternal() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                XP2P.logAndDispatch(null, "addLogInternal out.close " + e.toString(), Log.ERROR);
            }
            out = null;
        }
        if (reportTimer != null) {
            reportTimer.cancel();
            // a cancelled Timer cannot be rescheduled, let the next start create a new one
            reportTimer = null;
        }
    }

    private void reportMsgInternal(boolean stopReport) {
        // When reporting is disabled, nothing is read and the offsets stay as they are, so pending
        // bytes wait until reporting is enabled.
        if (!mlogEnable) return;
        if (in != null) {
            // Pending bytes are the file length minus the uploaded offset. For example, with a
            // 5000-byte file of which 3000 were uploaded, this reads 2000 bytes starting at offset
            // 3000.
            currentReportSize = (int) mFile.length() - totalReportSize;
            byte[] currentData = new byte[currentReportSize];
            try {
                in.seek(totalReportSize);
                in.read(currentData);
                // Report code
                reportLog(new String(currentData), stopReport);

            } catch (IOException e) {
                e.printStackTrace();
                XP2P.logAndDispatch(null, "reportMsgInternal error" + e, Log.ERROR);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                startInternal();
                break;
            case MSG_STOP:
                stopInternal();
                break;
            case MSG_REC_LOG_MSG:
                String string = (String) msg.obj;
                addLogInternal(string);
                break;
            case MSG_REPORT_MSG:
                // The flag is true when posted by stop and false when posted by the timer task.
                boolean stopreport = (boolean) msg.obj;
                reportMsgInternal(stopreport);
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which LogHandler does not
        // override.
        return false;
    }

    public void reportLog(String logData, boolean stop) {
        // On stop the chunk size is zeroed before the length check.
        if (stop) {
            currentReportSize = 0;
        }
        // Text shorter than two characters is not sent. The offset stays, so those bytes go out
        // with a later chunk.
        if (logData.length() < 2) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            // uuid and version come from setParams. If it was never called, String.format writes
            // "null" for each.
            String urlString = String.format("https://rtlog.qvb.qcloud.com/upload/p2p.log?uuid=%s&version=%s&platform=iot-android&type=data", mAppUuid, mVersion);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            byte[] bytesArray = logData.getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(bytesArray);
            }
            int responseCode = connection.getResponseCode();

            // On 200 the offset advances by the chunk, so the next read begins after the uploaded
            // bytes, or on stop it resets to 0. A failure or exception leaves the offset, so the
            // next report resends this chunk together with newer text.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (stop) {
                    totalReportSize = 0;
                } else {
                    totalReportSize += currentReportSize;
                }
                XP2P.logAndDispatch(null, "reportLog Log reported successfully", Log.ERROR);
            } else {
                XP2P.logAndDispatch(null, "reportLog Failed to report log", Log.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XP2P.logAndDispatch(null, "reportLog" + e, Log.ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    private String getFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        Date date = new Date(System.currentTimeMillis());

        return format.format(date);
    }

    //删除文件夹下所有文件
    private void deleteFolder(File folder) {
        // Deletes only the regular files directly inside the folder. Subdirectories are kept, and
        // a missing folder is only logged.
        if (folder.isDirectory()) {
            XP2P.logAndDispatch(null, "folder.isDirectory  yes", Log.INFO);
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        XP2P.logAndDispatch(null, "file is delete : " + file.delete(), Log.INFO);
                    }
                }
            }
        } else {
            XP2P.logAndDispatch(null, "folder.isDirectory  no", Log.INFO);
        }
    }

    public void setParams(String appUuid, String version) {
        mAppUuid = appUuid;
        mVersion = version;
    }

    public void setReportCloudLogEnable(boolean enable) {
        mlogEnable = enable;
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so the file is read on the log
     * thread.
     */
    public class ReportTask extends TimerTask {
        @Override
        public void run() {
            XP2P.logAndDispatch(null, "ReportTask run", Log.INFO);
            mLogHandler.obtainMessage(MSG_REPORT_MSG, Boolean.valueOf(false)).sendToTarget();
        }
    }

    public static class LogHandler extends Handler {
        public LogHandler(Looper looper, Handler.Callback callback) {
            super(looper, callback);
        }

        /**
         * Blocks the calling thread until the runnable has run on the looper thread. It must not
         * be called from the log thread itself, because the posted task could never run while that
         * thread waits. If the wait is interrupted, it returns without waiting for the runnable.
         */
        public void runAndWaitDone(Runnable runnable) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            post(() -> {
                runnable.run();
                countDownLatch.countDown();
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
