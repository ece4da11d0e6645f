/*
 * Uploads one file over FTP with Apache Commons Net. uploadFile connects and logs in, creates and
 * enters the destination folder, stores the file through a ProgressInputStream, reports success or
 * failure, then logs out and disconnects. Every step uses the same FTPClient field, and status
 * messages go to the UploadCallback. Connection failures are reported and rethrown.
 */
package com.pridefen.cameratime.gcs.engine.ftp;

import android.util.Log;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader {
    /**
     * Host and port are copied from CameraState when the instance is created, so later changes
     * there do not reach an existing uploader.
     */
    private String host = CameraState.droneHost;
    private int port = CameraState.droneFtpPort;
    private String username = "YOUR_FTP_USER";
    private String password = "YOUR_FTP_PASSWORD";
    /**
     * Shared by connect, storeFile and disconnect; FTPClient is not thread-safe, so one instance
     * should run one upload at a time.
     */
    private FTPClient client = new FTPClient();

    /**
     * Calls made directly from this class pass index 0, and they pass a null file for connection
     * events.
     */
    public interface UploadCallback {
        void onStatus(String status, long index, File file);
    }

    /**
     * Changes only the host, not the port, and takes effect at the next connect.
     */
    public void switchToBackupHost(){
        host = CameraState.droneFtpBackupHost;
    }

    /**
     * A connection failure throws before storing. An IOException from storeFile skips
     * finishUpload, so no disconnect status is sent.
     */
    public void uploadFile(File filePath, String destinationFolder, UploadCallback callback) throws IOException {
        LogUtils.logError("FTP服务-uploadSingleFile:uploadFile = "+filePath.getAbsolutePath());
        openAndPrepare(destinationFolder, callback);
        LogUtils.logError("FTP服务-uploadSingleFile:上传之前初始化-end");
        if (uploadSingle(filePath, callback)) {
            callback.onStatus("ftp文件上传成功", 0, filePath);
        }else {
            callback.onStatus("ftp文件上传失败", 0, filePath);
        }
        finishUpload(callback);
    }

    private boolean uploadSingle(File file, UploadCallback callback) throws IOException {
        Log.d("ftp", "uploadingSingle ");
        BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));
        ProgressInputStream input = new ProgressInputStream(inStream, callback, file);
        // Only the file name is sent, so the file lands in the working directory set by
        // openAndPrepare.
        boolean result = client.storeFile(file.getName(), input);
        inStream.close();
        return result;
    }

    // 连接失败时通知回调并抛出异常，不进入目标目录
    private void openAndPrepare(String destinationFolder, UploadCallback callback) throws IOException {
        try {
            connect();
            callback.onStatus("ftp连接成功", 0, null);
            LogUtils.logError("FTP服务-打开success:");
        } catch (IOException e) {
            LogUtils.logError("FTP服务-打开fail-e:"+e.toString());
            e.printStackTrace();
            callback.onStatus("ftp连接失败", 0, null);
            throw e;
        }
        client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        // The makeDirectory reply is not checked, so an existing folder does not stop the upload.
        client.makeDirectory(destinationFolder);
        client.changeWorkingDirectory(destinationFolder);
    }

    private void finishUpload(UploadCallback callback) throws IOException {
        disconnect();
        callback.onStatus("ftp断开连接", 0, null);
    }

    public void connect() throws IOException {
        int reply;
        Log.d("ftp", "openConnect ");
        // The control encoding is set before connect so that it applies to the whole session.
        client.setControlEncoding("UTF-8");
        LogUtils.logDebug("ftp", "连接至服务器 hostName = " + host + " serverPort = " + port);
        client.connect(host, port);
        LogUtils.logDebug("ftp", "连接至服务器");
        reply = client.getReplyCode();
        LogUtils.logDebug("ftp", "获取响应值 reply = " + reply);
        // Each failed reply check disconnects before throwing, so a rejected connect or login
        // leaves no socket open.
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }

        client.login(username, password);
        reply = client.getReplyCode();
        LogUtils.logDebug("ftp", "登录到服务器 获取响应值 reply = " + reply);
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        // The first word of the SYST reply selects the parser config; for example, "UNIX Type: L8"
        // gives "UNIX".
        FTPClientConfig conf = new FTPClientConfig(client.getSystemType().split(" ")[0]);
        conf.setServerLanguageCode("zh");
        client.configure(conf);
        // Passive mode, binary type and a 1 MiB buffer are set after login; binary type keeps file
        // bytes unchanged.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        client.setBufferSize(1024 * 1024);
    }

    public void disconnect() throws IOException {
        if (client != null) {
            // Logs out before closing the socket; either call can throw IOException to the caller.
            client.logout();
            client.disconnect();
        }

    }

}
