/*
 * Collects log lines from any thread into an in-memory queue and has one background thread append
 * them to a daily file under AppConfig2.logDirectory. log adds under the object lock and starts
 * the writer when none is running; run takes lines from the head of the queue and ends after a
 * long idle stretch or a write error, after which the next log call starts a new thread. Nothing
 * is queued or written while external storage is not mounted.
 */
package com.pridefen.cameratime.common.utils;

import android.os.Environment;

import com.pridefen.cameratime.common.config.AppConfig2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileLogger implements Runnable {

 /*
 Queued log lines are appended by a background thread to a per-day file
 named yyyy-MM-dd.txt inside the log directory.
 */

    static private FileLogger instance = new FileLogger();

    /**
     * Joined directly with the file name, so it must end with a path separator.
     */
    private String logDir;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    /**
     * True while a writer thread exists; stops log from starting a second one.
     */
    private boolean running;
    private Thread writerThread;
    private ArrayList<String> pendingLogs;

    public FileLogger() {
        timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        pendingLogs = new ArrayList<String>();
        logDir = AppConfig2.logDirectory;
    }

    static public FileLogger getInstance() {
        return instance;
    }

    private boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true:false;
    }

    public void log(String tag, String message) {
        // store in the queue and waiting for writting to file
        if (!isStorageMounted() || logDir == null)
            return;

        synchronized (this) {
            // Each line reads [MM-dd HH:mm:ss.SSS][tag] followed by two spaces and the message.
            pendingLogs.add("[" + getTimestamp() + "]" + "[" + tag + "]  " + message);
            startWriterThread();
        }
    }

    private String pollMessage() {
        synchronized (this) {
            if (pendingLogs.size() > 0) {
                String msg = pendingLogs.remove(0);
                return msg;
            }
        }

        return null;
    }

    private void startWriterThread() {
        if (running || !isStorageMounted())
            return;

        running = true;
        writerThread = new Thread(this);
        writerThread.start();
    }

    public String getTimestamp() {
        return timeFormat.format(new Date());
    }

    public String getLogFileName() {
        return dateFormat.format(new Date()) + ".txt";
    }

    @Override
    public void run() {
        // Counts empty polls of 200 ms each; after 151 of them, about 30 s idle, the thread exits.
        // It is not reset when a message arrives, so the count covers the thread's whole life.
        int waitTime = 0;
        BufferedWriter bufferedWriter = null;
        FileOutputStream fos = null;
        while (true) {
            String msg = pollMessage();
            if (!running) {
                break;
            }

            //there is no log message to file,to wait
            if (msg == null) {
                if (waitTime > 150) {
                    // stop
                    break;
                } else {
                    waitTime ++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }

            if (!isStorageMounted() || logDir == null)
                break;

            try {
                File dirFile = new File(logDir);
                if (dirFile != null && !dirFile.exists())
                {
                    dirFile.mkdirs();
                }

                // The file is reopened in append mode for each message and closed in finally, so a
                // date change between messages moves writing to the new day's file.
                File logFile = new File(logDir + getLogFileName());
                if (!logFile.exists())
                {
                    logFile.createNewFile();
                }

                if (!logFile.exists())
                {
                    return;
                }

                fos = new FileOutputStream(logFile, true);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
                bufferedWriter.write(msg);
                bufferedWriter.newLine();

                Thread.sleep(10);
            } catch (Throwable tr) {
                tr.printStackTrace();
                break;
            } finally
            {
                try
                {
                    if (bufferedWriter != null)
                    {
                        bufferedWriter.flush();
                        bufferedWriter.close();
                    }
                }catch (Exception e)
                {
                }
                try
                {
                    if (fos != null)
                    {
                        fos.flush();
                        fos.close();
                    }
                }catch (Exception e)
                {
                }
            }
        }

        // Clearing the flag lets the next log call start a fresh writer.
        running = false;
        writerThread = null;
    }
}
