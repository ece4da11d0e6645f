/*
 * Collects a malfunction report and uploads it with a zip of the app's log files. onCreate binds
 * the views, limits the description with MaxLengthFilter(1000), fills the aircraft serial field
 * and starts a thread that builds the zip; that thread publishes the archive through the volatile
 * hjFile. Submitting checks the fields in a fixed order and requires a non-empty hjFile, then
 * posts the fields and the archive as a multipart upload while a progress dialog shows the
 * percentage. The server's status decides between success (the text fields are cleared), logout on
 * an expired login, or a failure toast. Event 135 refills the serial field.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.StatusBean;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.net.HttpClient2;
import com.pridefen.cameratime.net.ResponseCallback;
import com.pridefen.cameratime.utils.BlockDataStore;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.EmailUtils;
import com.pridefen.cameratime.utils.FileUtils;
import com.pridefen.cameratime.utils.JsonUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.MaxLengthFilter;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;

public class MalfunctionServiceActivity extends BaseActivity {
    @Bind(R.id.malfunction_service_back)
    ImageView malfunctionServiceBack;
    @Bind(R.id.scan_hj)
    TextView scanHj;
    @Bind(R.id.et_contact_email)
    EditText etContactEmail;
    @Bind(R.id.user_name)
    EditText userName;
    @Bind(R.id.contact_phone_num)
    EditText contactPhoneNum;
    @Bind(R.id.et_malfunction_describe)
    EditText etMalfunctionDescribe;
    @Bind(R.id.submit_malfunction_info)
    TextView submitMalfunctionInfo;
    @Bind(R.id.et_hj_file_path)
    TextView etHjFilePath;
    @Bind(R.id.et_uav_sn)
    EditText etUavSn;


    /**
     * Written by the zipping thread and read on the UI thread, hence volatile; it stays null when
     * there are no logs or zipping throws.
     */
    private volatile File hjFile;
    private MaterialDialog progressDialog;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Builds a new non-cancelable dialog on each call and caches its text and bar views;
     * updateProgress relies on those, so this must run before any progress callback.
     */
    private void showProgressDialog(Context context) {
        progressDialog = new MaterialDialogBuilderL(context).cancelable(false).title(R.string.uploading).customView(R.layout.dialog_app_update, true).build();
        progressText = (TextView) progressDialog.findViewById(R.id.tv_app_update);
        progressBar = (ProgressBar) progressDialog.findViewById(R.id.pb_app_download);
        progressDialog.show();
    }

    private void handleSubmitResponse(String response) {
        ToastUtils.dismissDialog(progressDialog);
        // Example: a response whose status is 1 shows success and empties the five fields, while
        // hjFile is kept, so another report can reuse the same archive.
        StatusBean statusBean = JsonUtils.fromJson(response, StatusBean.class);
        int status = statusBean.getStatus();
        if (1 == status) {
            ToastUtils.show(R.string.gz_submit_success);
            etContactEmail.setText("");
            userName.setText("");
            contactPhoneNum.setText("");
            etMalfunctionDescribe.setText("");
            etUavSn.setText("");
        } else if (UserUtils.isLoginExpired(status)) {
            ToastUtils.showText(ToastUtils.getString(R.string.str_login_out));
            UserUtils.logout();
        } else {
            ToastUtils.show(R.string.submit_fail);
        }
    }

    private void uploadReport(Map<String, String> params) {
        // Without a network nothing happens: no dialog and no message.
        if (NetworkUtils.isNetworkAvailable()) {
            showProgressDialog(this);
            HttpClient2.getInstance().uploadFile("https://api.droneapp.example/customer",
                    this, params, "hj", hjFile.getName(), hjFile, new ResponseCallback() {
                        public void onSuccess(String response, int id) {
                            handleSubmitResponse(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On error the dialog is only closed; no message is shown.
                            ToastUtils.closeDialog(progressDialog);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            LogUtils.debug("progress", "progress===" + progress);
                            LogUtils.debug("total", "total===" + total);
                            // progress is a fraction of total. Example: total 2000 and progress
                            // 0.25 give updateProgress(500, 2000), which shows 25%.
                            updateProgress((int) (total * progress), (int) total);
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // Forwards to onSuccess, so the response must be a String.
                            onSuccess((String) response, id);
                        }
                    });
        }
    }

    private void fillSerialNumber() {
        String uavSn = DeviceUtils.getUavSn();
        etUavSn.setText(uavSn);
    }

    /**
     * Runs on a background thread; hjFile is read from the UI thread and is only set once the
     * archive has been completely written.
     */
    private void prepareZipFile() {
        File logDirectory = BlockDataStore.getLogDirectory();
        File zipFile = new File(logDirectory.getAbsolutePath(), "HjFile" + ".zip");
        // Removes any archive left by an earlier visit so the zip is rebuilt from the current
        // logs; the return value of delete is ignored.
        zipFile.delete();

        String path = BlockDataStore.getLogPath();
        LinkedList<File> mFiles = FileUtils.listFiles(path);
        zipFile = new File(logDirectory.getAbsolutePath(), "HjFile" + ".zip");
        if (!zipFile.exists()) {
            try {
                // Creation failure is only logged; zipFiles below then works with the same path.
                zipFile.createNewFile();
            } catch (IOException e) {
                LogUtils.debug("MalfunctionServiceActivity", e.getMessage());
            }
        }

        try {
            // When listFiles returns null, hjFile stays null and submitting shows the no-log
            // message.
            if (mFiles != null) {
                // When there are no logs the empty file stays unset in hjFile, so submit rejects
                // the report.
                if (mFiles.size() == 0) {
                    return;
                }
                ZipUtils.zipFiles(mFiles, zipFile);
                hjFile = zipFile;

            }
        } catch (IOException e) {
            LogUtils.error("MalfunctionServiceActivity", e.getMessage());
        }
    }

    public void updateProgress(int progress, int total) {
        if (total == -1) {
            // A total of -1 means the size is unknown, so the bar spins instead of showing a
            // value.
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setMax(total);
            progressBar.setProgress(progress);

            // Integer division. Example: progress 500 and total 2000 give 50000 / 2000 = 25.
            int percent = progress * 100 / total;

            progressText.setText(percent + "%");
        }
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        Object object = eventCenter.getData();
        switch (eventCode) {
            case 135:
                // The string sent with event 135 is not used; the event only triggers a fresh read
                // of the serial number.
                String conncetInfor = (String) object;
                fillSerialNumber();
                break;

            default:
                break;


        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @OnClick(R.id.malfunction_service_back)
    public void back2CameraActivity() {
        ActivityManager2.getInstance().finishCurrentActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malfunction_service);
        ButterKnife.bind(this);
        InputFilter[] filters = new InputFilter[]{new MaxLengthFilter(1000)};
        etMalfunctionDescribe.setFilters(filters);
        // Fills the serial at start; event 135 fills it again later with a new value.
        fillSerialNumber();

        // 在后台线程中打包日志文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareZipFile();
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Passes the same activity that uploadReport gave to uploadFile, so an upload in progress
        // is cancelled with the screen.
        HttpClient2.getInstance().cancel(this);
    }

    @OnClick(R.id.submit_malfunction_info)
    public void submitMalfunctionInfo() {

        String email = etContactEmail.getText().toString();
        String userNameStr = userName.getText().toString();
        String contactPhoneNumStr = contactPhoneNum.getText().toString();
        String malfunctionDescribe = etMalfunctionDescribe.getText().toString().trim();
        String uavSerialNumber = etUavSn.getText().toString();

        // Checks stop at the first failure and show its message. Only the description is trimmed,
        // so a name of a single space passes while a description of spaces does not.
        if (!EmailUtils.isEmail(email)) {
            ToastUtils.show(R.string.gz_input_email);
        } else if ("".equals(userNameStr)) {
            ToastUtils.show(R.string.gz_input_name);
        } else if ("".equals(contactPhoneNumStr)) {
            ToastUtils.show(R.string.gz_input_phone);
        } else if ("".equals(uavSerialNumber)) {
            ToastUtils.show(R.string.gz_input_uav_sn);
        } else if ("".equals(malfunctionDescribe)) {
            ToastUtils.show(R.string.gz_info);
        } else if (hjFile == null || hjFile.length() == 0) {
            ToastUtils.show(R.string.hj_none);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("phone", contactPhoneNumStr);
            params.put("uname", userNameStr);
            params.put("content", malfunctionDescribe);
            params.put("sn", uavSerialNumber);
            // appos is always sent as "1" alongside the form fields.
            params.put("appos", "1");
            uploadReport(params);
        }
    }

}
