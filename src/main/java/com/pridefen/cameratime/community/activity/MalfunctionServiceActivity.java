/*
 * Collects a malfunction report made of contact details, a drone serial and a description, and
 * uploads it together with a zip of files from one of two directories returned by
 * FlightPathUploader.getHjPathDir. onCreate binds the views, caps the description length, sets up
 * the tag selector and starts a background task that packs one zip per directory. The selected tag
 * sets malfunctionType, and that field decides which zip submitMalfunctionInfo checks and
 * uploadMalfunctionInfo posts. The upload shows a non-cancelable progress dialog. The server
 * result, a network error, event code 318 or onDestroy closes it.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.ChineseAwareLengthFilter;
import com.pridefen.cameratime.common.utils.FileListUtils;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.ZipUtils;
import com.pridefen.cameratime.common.widgets.FlowTagLayout;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.adapter.TagAdapter;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.utility.core.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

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


    @Bind(R.id.flow_tab)
    FlowTagLayout flowTab;
    /**
     * Created anew on each upload by showUploadDialog. progressText and progressBar belong to
     * whichever dialog was built last.
     */
    private MaterialDialog uploadDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Zip of the files from getHjPathDir(1). It is assigned on the background thread started in
     * onCreate and is read on submit when malfunctionType is 1.
     */
    private File hjZipFirst;
    /**
     * Zip of the files from getHjPathDir(2). It is used for any malfunctionType other than 1.
     */
    private File hjZipSecond;
    private List<String> tagList;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    private TagAdapter tagAdapter;
    /**
     * Starts at 1 to match the first tag. The tag listener sets 1 or 5, and the submit code treats
     * every value other than 1 as a request for the second zip.
     */
    private int malfunctionType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malfunction_service);
        ButterKnife.bind(this);
        InputFilter[] filters = new InputFilter[1];
        // Caps the description with ChineseAwareLengthFilter at 1000. How each character counts
        // toward that cap is decided inside the filter.
        filters[0] = new ChineseAwareLengthFilter(1000);
        etMalfunctionDescribe.setFilters(filters);
        initViews();
        setupTagLayout();
        // Zipping runs off the main thread, so a submit pressed before it finishes sees an empty
        // zip, which the length check in submitMalfunctionInfo rejects.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // The two packers run one after the other on the same thread, so the second zip is
                // not ready until the first one has finished.
                packHjFileOne();
                packHjFileTwo();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels requests registered with this activity as their tag, which includes the file
        // post from uploadMalfunctionInfo.
        RequestManager.getInstance().cancelRequests(this);
        // uploadDialog is still null here if no upload was ever started.
        AppDialogs.dismissDialog(uploadDialog);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Opts this activity in to the event bus. onEventMainThread below is the handler that
        // depends on it.
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    private void initViews() {
        // Prefills the serial for the first tag, which matches the default malfunctionType of 1.
        etUavSn.setText(AppSettings.getUavSN());
        // Asks for the soft keyboard to be shown whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Builds the adapter and the tag list only while they are still null. It then attaches the
     * adapter to flowTab with check mode 1 and fills the adapter from the list.
     */
    public void setupTagLayout() {
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter(this);
        }

        if (tagList == null) {
            tagList = new ArrayList<>();
            tagList.add("DOBBY");
        }

        flowTab.setTagCheckedMode(1);
        flowTab.setAdapter(tagAdapter);
        flowTab.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                Log.e("=selectedList=", "  selectedList  " + selectedList.toString());
                // An empty selection changes nothing, so the previous type, network mode and
                // serial stay in effect.
                if (selectedList.size() > 0) {

                    // Index 0 selects type 1, network mode 0 and the stored UAV serial. Any other
                    // index selects type 5, network mode 4 and the Hesper serial. For example, a
                    // second tag would make submit check and post hjZipSecond.
                    if (selectedList.get(0) == 0) {
                        malfunctionType = 1;
                        HttpClient.setNetMode(0);
                        etUavSn.setText(AppSettings.getUavSN());
                    } else {
                        malfunctionType = 5;
                        HttpClient.setNetMode(4);
                        etUavSn.setText(AppSettings.getUavHesperSN());
                    }
                }
            }


        });
        // notifyDataSetChanged follows addItems so the layout redraws with the new tags.
        tagAdapter.addItems(tagList);
        tagAdapter.notifyDataSetChanged();

    }


    /**
     * Rebuilds the first zip. It deletes the old HjFile.zip, zips the listed files into
     * HjFile.zip.part and renames that file over HjFile.zip. When the list is null or empty, the
     * zip stays deleted and hjZipFirst points at a missing file. That file's length() is 0, so
     * submit shows Setting_NOHanJI.
     */
    private void packHjFileOne() {
        File destination = FlightPathUploader.ensureDobbyZipDir();
        hjZipFirst = new File(destination.getAbsolutePath(), "HjFile.zip");
        hjZipFirst.delete();
        LinkedList<File> toBeZipped = FileListUtils.listRecentFiles(FlightPathUploader.getHjPathDir(1));
        hjZipFirst = new File(destination.getAbsolutePath(), "HjFile.zip");
        if (toBeZipped != null && toBeZipped.size() > 0) {
            // Creates an empty placeholder so that hjZipFirst exists while zipping runs. Until the
            // rename its length is 0, and submit treats that the same as no file.
            if (!hjZipFirst.exists()) {
                try {
                    hjZipFirst.createNewFile();
                } catch (IOException e) {
                    LogUtils.logError("MalfunctionServiceActivity", e.getMessage());
                }
            }
            try {
                // Written aside and moved into place whole, so submit never sees a partial zip.
                File part = new File(destination.getAbsolutePath(), "HjFile.zip.part");
                // Failures are only printed. An exception here leaves the empty placeholder in
                // place, so a later submit shows Setting_NOHanJI.
                ZipUtils.zipFiles(toBeZipped, part);
                part.renameTo(hjZipFirst);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as packHjFileOne, but for the directory from getHjPathDir(2) and the folder from
     * ensureHesperZipDir. It runs only after packHjFileOne returns.
     */
    private void packHjFileTwo() {
        File destination = FlightPathUploader.ensureHesperZipDir();
        hjZipSecond = new File(destination.getAbsolutePath(), "HjFile.zip");
        hjZipSecond.delete();
        LinkedList<File> toBeZipped = FileListUtils.listRecentFiles(FlightPathUploader.getHjPathDir(2));
        hjZipSecond = new File(destination.getAbsolutePath(), "HjFile.zip");
        if (toBeZipped != null && toBeZipped.size() > 0) {
            if (!hjZipSecond.exists()) {
                try {
                    hjZipSecond.createNewFile();
                } catch (IOException e) {
                    LogUtils.logError("MalfunctionServiceActivity", e.getMessage());
                }
            }
            try {
                File part = new File(destination.getAbsolutePath(), "HjFile.zip.part");
                ZipUtils.zipFiles(toBeZipped, part);
                part.renameTo(hjZipSecond);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.malfunction_service_back)
    public void back2CameraActivity() {
        // Finishes whatever activity is on top of ActivityStack instead of calling finish() on
        // this one directly.
        ActivityStack.getInstance().finishTopActivity();
    }

    @OnClick(R.id.submit_malfunction_info)
    public void submitMalfunctionInfo() {
        try {
            // Routing failures are printed and ignored, so validation still runs after them.
            NetworkUtils.routeToPreferredNetwork(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String email = etContactEmail.getText().toString();
        String uName = userName.getText().toString();
        String phoneNumber = contactPhoneNum.getText().toString();
        String malContent = etMalfunctionDescribe.getText().toString().trim();
        String uavSN = etUavSn.getText().toString();
        if (!InputValidator.isEmail(email)) {
            AppDialogs.showToastRes(R.string.Setting_Enter_Email);
        } else if ("".equals(uName)) {
            AppDialogs.showToastRes(R.string.Setting_Enter_Name);
        } else if ("".equals(phoneNumber)) {
            AppDialogs.showToastRes(R.string.Setting_Enter_Phone);
        } else if ("".equals(uavSN)) {
            AppDialogs.showToastRes(R.string.Setting_Enter_DroneSN);
        } else if ("".equals(malContent)) {
            AppDialogs.showToastRes(R.string.gz_info);
        } else if ((malfunctionType == 1 ? hjZipFirst.length() : hjZipSecond.length()) != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("phone", phoneNumber);
            params.put("uname", uName);
            params.put("content", malContent);
            params.put("sn", uavSN);
            params.put("appos", String.valueOf(1));
            uploadMalfunctionInfo(params);
        } else {
            AppDialogs.showToastRes(R.string.Setting_NOHanJI);
        }
    }

    /**
     * When checkNetwork returns false, the method returns with no toast or dialog. Otherwise it
     * opens the dialog first, because the callbacks below update and dismiss uploadDialog.
     */
    private void uploadMalfunctionInfo(Map<String, String> params) {
        if (NetworkUtils2.checkNetwork()) {
            showUploadDialog(this);
            NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
            // Posts params to ApiEndpoints.customerUrl with the chosen zip under the name hj. The
            // request is tagged with this activity so that onDestroy can cancel it.
            RequestManager.getInstance().postFile(ApiEndpoints.customerUrl, this, params, "hj",
                    malfunctionType == 1 ? hjZipFirst.getName() : hjZipSecond.getName(),
                    malfunctionType == 1 ? hjZipFirst : hjZipSecond, new StatusCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((String) response, id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            LogUtils.logError("progress", "progress===" + progress);
                            LogUtils.logError("total", "total===" + total);
                            // Treats progress as a fraction of total and turns it into counts for
                            // the bar. With total 2000 and progress 0.5, updateProgress gets
                            // (1000, 2000) and shows 50%. The int casts drop any fraction.
                            updateProgress((int) (total * progress), (int) total);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the dialog goes to onConnectionTimeout instead of
                            // handleSubmitResult, so the form fields keep their text.
                            AppDialogs.onConnectionTimeout(uploadDialog);
                        }

                        public void handleResponse(String response, int id) {
                            handleSubmitResult(response);
                        }
                    });
        }
    }

    /**
     * Closes the dialog, then acts on the reply's status. A status of 1 means success and clears
     * every field, including the serial. A session-invalid code logs the user out and closes the
     * screen. Other codes show submit_fail. A reply that fails to parse leaves status at 0, which
     * then goes through the same checks.
     */
    private void handleSubmitResult(String response) {
        AppDialogs.dismissDialog(uploadDialog);
        int status = 0;
        try {
            StatusBean statusBean = JsonUtil.fromJson2(response, StatusBean.class);
            status = statusBean.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (1 == status) {
            AppDialogs.showToastRes(R.string.Setting_SubmittedSuccessfully);
            etContactEmail.setText("");
            userName.setText("");
            contactPhoneNum.setText("");
            etMalfunctionDescribe.setText("");
            etUavSn.setText("");
        } else if (UserUtils.isSessionInvalidCode(status)) {
            AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
            UserUtils.logout();
            finish();
        } else {
            AppDialogs.showToastRes(R.string.submit_fail);
        }

    }

    /**
     * Builds a non-cancelable dialog from dialog_app_update and keeps its text and bar views for
     * updateProgress to write to. It must run before the first progress callback arrives.
     */
    private void showUploadDialog(Context context) {

        uploadDialog = new MaterialDialogBuilderL(context).cancelable(false).title(R.string.uploading)
                .customView(R.layout.dialog_app_update, true).build();
        progressText = (TextView) uploadDialog.findViewById(R.id.tv_app_update);
        progressBar = (ProgressBar) uploadDialog.findViewById(R.id.pb_app_download);
        uploadDialog.show();
    }

    public void updateProgress(int finished, int total) {
        // A total of -1 switches the bar to indeterminate and leaves the percent text as it was.
        if (total == -1) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setMax(total);
            progressBar.setProgress(finished);
            // Integer division rounds the percent down, so 1999 of 2000 shows 99%.
            final int percent = finished * 100 / total;
            progressText.setText(percent + "%");
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // Only event code 318 is handled; it closes the upload dialog and finishes the activity.
        // Other codes and null events are ignored.
        if (null != eventCenter)
            switch (eventCenter.getEventCode()) {
                case 318:
                    AppDialogs.dismissDialog(uploadDialog);
                    finish();
                    break;
            }
    }
}
