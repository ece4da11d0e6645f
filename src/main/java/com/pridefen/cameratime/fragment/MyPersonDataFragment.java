/*
 * Shows a profile edit page with background and avatar images, nickname, real name, phone, address
 * and sex. The form is filled first from preferences and then from a server load, and it is saved
 * through MyZeroRequestTask when the host activity calls onSave. Tapping either image opens a
 * bottom photo menu. The picked and cropped file is named from its digest, an upload pass is
 * requested, the file goes to OSS when the pass has no fname, and the server is then notified
 * through uploadPicCallback. pickType, set by the tapped view, chooses the crop ratio, the flag
 * sent to the server and which image is refreshed. One progress dialog is shared by these async
 * steps and nulled at each end, and onDestroyView cancels pending requests and the upload.
 */
package com.pridefen.cameratime.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.ImageCropActivity;
import com.pridefen.cameratime.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.bean.MyZeroGroupModel;
import com.pridefen.cameratime.bean.MyZeroMainModel;
import com.pridefen.cameratime.bean.OssParameBean;
import com.pridefen.cameratime.bean.ReleasePassBean;
import com.pridefen.cameratime.bean.UploadUserHeaderBean;
import com.pridefen.cameratime.net.MyZeroRequestTask;
import com.pridefen.cameratime.net.HttpCallback;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.CropResultHolder;
import com.pridefen.cameratime.utils.FileDigest;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.StringUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.widgets.LoadingProgressDialog;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.dialog.SimpleAlertDialogFragment;
import com.pridefen.corelibrary.utils.FileSizeFormatter;
import com.pridefen.corelibrary.utils.NumberUtils;
import com.pridefen.corelibrary.datastore.DataStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the host activity's save listener and as the view factory for its bottom dialogs.
 * onViewCreated casts the activity to MyZeroOtherListActivity without a check, so the fragment
 * only works inside that activity.
 */
public class MyPersonDataFragment extends BaseFragment implements MyZeroOtherListActivity.OnSaveListener, SimpleAlertDialog.ViewFactory, SimpleAlertDialog.ViewListener {

    @Bind(R.id.myzero_person_bg)
    NetworkImageView myzero_person_bg;
    @Bind(R.id.iv_head_icon)
    NetworkImageView iv_head_icon;
    @Bind(R.id.mydata_tv_txt_sex)
    TextView tv_txt_sex;
    @Bind(R.id.mydata_edit_txt_nickname)
    EditText edit_data_nickname;
    @Bind(R.id.mydata_edit_txt_tel)
    EditText edit_data_tel;
    @Bind(R.id.mydata_edit_txt_name)
    EditText edit_data_name;
    @Bind(R.id.mydata_edit_txt_address)
    EditText edit_data_address;
    // Description 控制是否是修改 哪个 头像  1:代表 背景图  2 代表 名字左上角的，负责默认值是0
    private int pickType = 0;
    /**
     * pickType takes one of these two values only after an image is tapped. While pickType is
     * still 0, every branch that tests them is skipped: the crop ratio falls to 1:1 and flag keeps
     * its previous value.
     */
    private final int bgType = 0x01;
    private final int headType = 0x02;
    private View rootView;

    private String bgUrl;
    private String headUrl;
    private MyZeroMainModel userModel;
    private SimpleAlertDialogFragment dialogFragment;
    private String photoMenuTitle;
    private String filePath;
    private String fileExt;
    private String fileName;
    /**
     * The sex code sent on save: 0, 1 or 2. The sex menu uses the same numbers as indexes into
     * sexNames.
     */
    private int sex = 0;
    Button takePhotoButton;
    Button galleryButton;
    Button cancelButton;
    Button manButton;
    Button womanButton;
    Button otherButton;
    TextView menuTitleView;

    private String[] sexNames;
    private Uri cameraUri;
    /**
     * tag groups the upload-pass request and callbackTag the upload-callback request, so
     * onDestroyView can cancel each group by name.
     */
    private final String tag = getClass().getSimpleName();
    private final String callbackTag = tag + "Callback";
    /**
     * Builds a federation token from ossParams each time the OSS client asks. ossParams is only
     * set by a successful upload-pass reply. If ossParams is still null, the resulting
     * NullPointerException is caught and null is returned as the token.
     */
    OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token;
            try {
                token = new OSSFederationToken(ossParams.kid, ossParams.ksecret, ossParams.ktoken, ossParams.expire);
            } catch (Exception e) {
                e.printStackTrace();
                token = null;
            }
            return token;
        }
    };
    private LoadingProgressDialog progressDialog;
    private OSSAsyncTask uploadTask;
    private String remoteFileName;
    /**
     * Shared by requestUploadToken and notifyUploadCallback, which each clear and refill it before
     * sending. It therefore holds only the latest request's values.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private OssParameBean ossParams;
    /**
     * Sent to the server with the upload: "2" for the background and "1" for the avatar. It starts
     * as "1".
     */
    private String flag = "1";
    /**
     * Key under which notifyUploadCallback writes the updated person data after an avatar upload.
     */
    private final String cacheKey = "myzero_person_data";
    private MyZeroGroupModel.PersonlTopData personData;
    /**
     * Bound to the Looper of the thread that builds the fragment. It rewrites the progress text
     * with the percentage carried in msg.what, which the OSS progress callback posts. Once the
     * dialog has been nulled, late messages change nothing.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.setLoadingText(String.format(ToastUtils.getString(R.string.str_upload_current_progress), msg.what));
            }
        }
    };


    @Override
    protected int getLayoutResId2() {
        return R.layout.personal_dataedit_layout;
    }

    /**
     * Both urls go into the arguments that readArguments reads back. Either may be null and is
     * passed to loadUri unchanged.
     */
    public static MyPersonDataFragment newInstance(String urlBg, String urlHead) {

        MyPersonDataFragment fragment = new MyPersonDataFragment();
        Bundle args = new Bundle();
        args.putString("urlBg", urlBg);
        args.putString("urlHead", urlHead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels requests sent under tag and callbackTag, and any running upload.
        RequestHelper.cancel((Object) tag);
        RequestHelper.cancel((Object) callbackTag);
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    /**
     * Order matters here. Views are bound before any field is used, sexNames is loaded before the
     * stored sex is mapped, and readArguments runs before the urls are loaded. Preferences fill
     * the form at once; loadPersonData later overwrites it with server values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        this.rootView = view;
        sexNames = getResources().getStringArray(R.array.sex);
        iv_head_icon.setPlaceholderImage(R.drawable.head_big_icon);
        ((MyZeroOtherListActivity) getActivity()).listener = MyPersonDataFragment.this;
        readArguments();
        myzero_person_bg.setPlaceholderImage(R.drawable.login_first_bg);
        myzero_person_bg.loadUri(bgUrl);
        iv_head_icon.setPlaceholderImage(R.drawable.head_big_icon);
        iv_head_icon.setRoundAsCircle(true);
        iv_head_icon.loadUri(headUrl);
        // Each stored value is applied only when non-empty, so a blank preference leaves the
        // layout's own text in place.
        String editDataNickname = PreferenceUtils.get(getContext(), "edit_data_nickname", "").toString();
        if (!TextUtils.isEmpty(editDataNickname)) {
            edit_data_nickname.setText(editDataNickname);
        }
        String editDataReal = PreferenceUtils.get(getContext(), "edit_data_name", "").toString();
        if (!TextUtils.isEmpty(editDataReal)) {
            edit_data_name.setText(editDataReal);
        }
        String editDataTel = PreferenceUtils.get(getContext(), "edit_data_tel", "").toString();
        if (!TextUtils.isEmpty(editDataTel)) {
            edit_data_tel.setText(editDataTel);
        }
        String editDataAddress = PreferenceUtils.get(getContext(), "edit_data_address", "").toString();
        if (!TextUtils.isEmpty(editDataAddress)) {
            edit_data_address.setText(editDataAddress);
        }
        String editDataSex = PreferenceUtils.get(getContext(), "edit_data_sex", "").toString();
        if (!TextUtils.isEmpty(editDataSex)) {
            // A stored value outside 0 to 2, or an unparsable one, falls back to 0.
            int sexIndex = NumberUtils.parseInt(editDataSex, 0);
            if (sexIndex < 0 || sexIndex >= sexNames.length) {
                sexIndex = 0;
            }
            // Only the label is restored here. The sex field stays 0 until fillUserData or a menu
            // choice sets it, and that field is what collectFormData sends.
            tv_txt_sex.setText(sexNames[sexIndex]);
        }
        bindClickListeners();
        loadPersonData();
    }

    /**
     * Returns null when the view or its text is null, otherwise the text as typed, which may be
     * empty. Callers test both cases with TextUtils.isEmpty.
     */
    private String readText(EditText editText) {
        String text = null;
        if (editText != null && editText.getText() != null) {
            text = editText.getText().toString();
        }
        return text;
    }

    /**
     * Wires the sex menu's three choices and cancel to one new MenuClickListener. The title view
     * is looked up, but its text is left as inflated.
     */
    private void bindSexMenu(View rootView) {
        menuTitleView = (TextView) rootView.findViewById(R.id.tv_menu_title);
        manButton = (Button) rootView.findViewById(R.id.btn_take_sex_man);
        womanButton = (Button) rootView.findViewById(R.id.btn_take_sex_women);
        otherButton = (Button) rootView.findViewById(R.id.btn_take_sex_other);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_menu_action);
        // 绑定按钮监听器
        MyPersonDataFragment.MenuClickListener clickListener = new MyPersonDataFragment.MenuClickListener();
        cancelButton.setOnClickListener(clickListener);
        manButton.setOnClickListener(clickListener);
        womanButton.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);
    }

    /**
     * Same wiring for the photo menu. Its title comes from photoMenuTitle, which MenuClickListener
     * sets before opening the dialog.
     */
    private void bindPhotoMenu(View rootView, String menu_title) {
        menuTitleView = (TextView) rootView.findViewById(R.id.tv_menu_title);
        takePhotoButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        galleryButton = (Button) rootView.findViewById(R.id.btn_take_gallery);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_menu_action);
        menuTitleView.setText(menu_title);
        // 绑定按钮监听器
        MyPersonDataFragment.MenuClickListener clickListener = new MyPersonDataFragment.MenuClickListener();
        cancelButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        galleryButton.setOnClickListener(clickListener);
    }


    /**
     * Writes the server model to preferences first, then maps sex 0, 1 or 2 to the secrecy, male
     * or female string. Any other code keeps the secrecy label but is still stored in the sex
     * field and later sent on save. Empty server text fields leave whatever preferences already
     * filled in.
     */
    private void fillUserData(MyZeroMainModel userModel) {
        // 保存到本地
        saveLocalData(userModel);
        String sex = ToastUtils.getString(R.string.secrecy);
        switch (userModel.sex) {
            case 0:
                sex = ToastUtils.getString(R.string.secrecy);
                break;
            case 1:
                sex = ToastUtils.getString(R.string.male);
                break;
            case 2:
                sex = ToastUtils.getString(R.string.female);
                break;
            default:
                break;
        }
        this.sex = userModel.sex;
        tv_txt_sex.setText(sex);
        if (!TextUtils.isEmpty(userModel.nname)) {
            edit_data_nickname.setText(userModel.nname);
        }
        if (!TextUtils.isEmpty(userModel.rname)) {
            edit_data_name.setText(userModel.rname);
        }
        // A mobile number from the server locks the phone field, so collectFormData keeps sending
        // that same number.
        if (!TextUtils.isEmpty(userModel.mobile)) {
            edit_data_tel.setText(userModel.mobile);
            edit_data_tel.setTextColor(Color.parseColor("#777777"));
            edit_data_tel.setEnabled(false);
        }
        if (!TextUtils.isEmpty(userModel.address)) {
            edit_data_address.setText(userModel.address);
        }
    }

    /***
     * 收集保存 表单 信息
     *
     * @param request
     */
    private boolean collectFormData(MyZeroRequestTask request) {
        // Nickname is the only required field. Without it nothing is written to preferences and
        // false is returned, although mobile, sex and real name may already be set on the request.
        // Sex is always sent as text, e.g. 2 becomes "2".
        boolean flag = false;
        String phone = readText(edit_data_tel);
        if (!TextUtils.isEmpty(phone)) {
            request.mobile = phone;
        }
        request.sex = sex + "";
        String name = readText(edit_data_name);
        if (!TextUtils.isEmpty(name)) {
            request.realName = name;
        }
        String nname = readText(edit_data_nickname);
        if (!TextUtils.isEmpty(nname)) {
            request.nickname = nname;
            // Address is read and stored only when a nickname exists. The preference writes below
            // pass whatever readText returned, including empty text, unlike saveLocalData, which
            // skips empty values.
            String address = readText(edit_data_address);
            if (!TextUtils.isEmpty(address)) {
                request.address = address;
            }
            PreferenceUtils.put(getContext(), "edit_data_tel", phone);
            PreferenceUtils.put(getContext(), "edit_data_name", name);
            PreferenceUtils.put(getContext(), "edit_data_nickname", nname);
            PreferenceUtils.put(getContext(), "edit_data_address", address);
            PreferenceUtils.put(getContext(), "edit_data_sex", request.sex);
            flag = true;
        } else {
            ToastUtils.showToast(R.string.myzero_nickname_not_null);
            flag = false;
        }
        return flag;
    }

    /**
     * A null model is ignored. Sex is always written. The text fields are written only when
     * non-empty, so a blank server value never replaces a locally saved one.
     */
    private void saveLocalData(MyZeroMainModel model) {
        if (null != model) {
            ///////////////// 以下基础资料信息
            PreferenceUtils.put(getContext(), "edit_data_sex", model.sex + "");
            if (!TextUtils.isEmpty(model.nname))
                PreferenceUtils.put(getContext(), "edit_data_nickname", model.nname);
            if (!TextUtils.isEmpty(model.rname))
                PreferenceUtils.put(getContext(), "edit_data_name", model.rname);
            if (!TextUtils.isEmpty(model.mobile))
                PreferenceUtils.put(getContext(), "edit_data_tel", model.mobile);
            if (!TextUtils.isEmpty(model.address))
                PreferenceUtils.put(getContext(), "edit_data_address", model.address);
        }
    }

    /**
     * The dialog calls this with the request code it was built with: 11 from showPhotoDialog or 12
     * from showSexDialog. Any other code returns null. The window is pinned to the bottom before
     * the menu is inflated.
     */
    @Override
    public View createView(SimpleAlertDialog dlg, int tag) {
        View rootView = null;
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        switch (tag) {
            case 11:
                rootView = layoutInflater.inflate(R.layout.menu_bottom_photo_layout, null);
                bindPhotoMenu(rootView, photoMenuTitle);
                break;
            case 12:
                rootView = layoutInflater.inflate(R.layout.menu_bottom_sex_layout, null);
                bindSexMenu(rootView);
                break;

            default:
                break;

        }
        return rootView;
    }

    @Override
    public void onDialogViewCreated(SimpleAlertDialog dlg, int tag, View dialogView) {

    }

    @Override
    public void onSave() {
        saveProfile();
    }

    /**
     * One listener serves the three page views and the buttons inside both dialogs, switching on
     * the clicked view's id. Clicks on the page views only open a dialog and return early. Every
     * other id, including ids not listed here, closes the current dialog afterwards.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.myzero_person_bg:

                    photoMenuTitle = ToastUtils.getString(R.string.myzero_getphoto_title_bg);// 设置背景
                    pickType = bgType;
                    showPhotoDialog();// 背景设置
                    break;
                case R.id.iv_head_icon:

                    photoMenuTitle = ToastUtils.getString(R.string.myzero_getphoto_title_head);// 头像设置
                    pickType = headType;
                    showPhotoDialog();// 头像设置
                    break;
                // The crop ratio is 16:9 for the background and 1:1 otherwise. A cancelled pick
                // does nothing. Both camera and gallery results continue in onImagePicked.
                case R.id.btn_take_photo:                               //  拍一张  关闭弹出框
                    CropResultHolder.takePhoto(getActivity(), pickType == bgType ? CropResultHolder.CropRatio.crop_16_9 :
                            CropResultHolder.CropRatio.crop_1_1, new CropResultHolder.CropResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(String imageFilePath) {
                            onImagePicked(imageFilePath);
                        }
                    });
                    break;
                case R.id.btn_take_gallery:
                    CropResultHolder.pickFromGallery(getActivity(), pickType == bgType ? CropResultHolder.CropRatio.crop_16_9 :
                            CropResultHolder.CropRatio.crop_1_1, new CropResultHolder.CropResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(String imageFilePath) {
                            onImagePicked(imageFilePath);
                        }
                    });
                    break;
                // Menu choices set the codes 1, 2 and 0 and show the sexNames entry at the same
                // index, so the array's order must match those codes.
                case R.id.btn_take_sex_man:
                    sex = 1;
                    tv_txt_sex.setText(sexNames[1]);
                    break;
                case R.id.btn_take_sex_women:
                    sex = 2;
                    tv_txt_sex.setText(sexNames[2]);
                    break;
                case R.id.btn_take_sex_other:
                    sex = 0;
                    tv_txt_sex.setText(sexNames[0]);
                    break;
                case R.id.mydata_tv_txt_sex:
                    showSexDialog();
                    break;
            }
            // 打开对话框的点击不关闭对话框
            if (id == R.id.myzero_person_bg || id == R.id.iv_head_icon || id == R.id.mydata_tv_txt_sex) return;
            else {
                dismissDialog();
            }
        }
    }

    /***
     * 等待用户处理结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onPickResult(int requestCode, int resultCode, Intent data) {
        // Handles results forwarded by the host activity in up to three steps. Code 100 (only with
        // RESULT_OK and cameraUri set) and code 101 (only with a data Uri that resolves to a path)
        // both start ImageCropActivity under 102. Code 102 then takes the cropped path and uploads
        // it. Only the 100 branch passes a ratio: 2 for the background and 1 for the avatar.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (cameraUri != null) {
                String imageFilePath = FileSizeFormatter.getPath(getContext(), cameraUri);
                Intent cropIntent = new Intent(getContext(), ImageCropActivity.class);
                cropIntent.putExtra("image_path", imageFilePath);
                if (bgType == pickType) {
                    cropIntent.putExtra("image_path_wh_ratio", 2);
                } else if (headType == pickType) {
                    cropIntent.putExtra("image_path_wh_ratio", 1);
                }
                getActivity().startActivityForResult(cropIntent, 102);
                // Cleared so that a repeated result for 100 does not crop the same capture again.
                cameraUri = null;
            }
        } else if (requestCode == 101) {
            if (data != null && data.getData() != null) {
                String imageFilePath = FileSizeFormatter.getPath(getActivity(), data.getData());
                if (imageFilePath != null) {
                    Intent cropIntent = new Intent(getContext(), ImageCropActivity.class);
                    cropIntent.putExtra("image_path", imageFilePath);
                    getActivity().startActivityForResult(cropIntent, 102);
                }
            }
        } else if (requestCode == 102) {
            if (data != null) {
                // Repeats the steps of onImagePicked for the cropped path, ending in
                // requestUploadToken. An empty path stops here.
                filePath = data.getStringExtra("image_path");
                if (!TextUtils.isEmpty(filePath)) {
                    fileName = filePath.substring(filePath.lastIndexOf
                            ("/") + 1);
                    // 获取文件类型
                    fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
                    // 生成上传文件名
                    String md5Digest = FileDigest.digest(new File(filePath));
                    // remoteFileName is "A" followed by FileDigest's result for the file.
                    // requestUploadToken sends it as fname.
                    remoteFileName = "A" + md5Digest;
                    if (bgType == pickType) {
                        flag = "2";
                    } else if (headType == pickType) {
                        flag = "1";
                    }
                    // 获取上传参数
                    requestUploadToken();
                }
            }
        }
    }

    /**
     * 上传图像到 OSS
     */
    public void uploadToOss(OssParameBean ossPathModel) {
        // Builds a new OSS client per upload, using this model's endpoint and credentialProvider;
        // the provider reads ossParams, the same object passed in here. The object key is oname, a
        // slash, remoteFileName, a dot and fileExt, placed in bucket bname. For example, oname
        // "u", name "Aab" and ext "png" give "u/Aab.png". The content type is always image/jpeg
        // whatever the extension.
        String endpoint = ossPathModel.epoint;

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSS oss = new OSSClient(getContext(), endpoint, credentialProvider, conf);
        // 构造上传请求
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        PutObjectRequest put = new PutObjectRequest(ossPathModel.bname, ossPathModel.oname +
                "/" + this.remoteFileName + "." + this.fileExt, filePath, metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, long currentSize, long totalSize) {
                // The percentage is floored, e.g. 512 of 2048 bytes gives 25, and reaches the
                // dialog 100 ms later as the message's what. If totalSize is 0, the float division
                // gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                int current = (int) Math.floor((float) currentSize / totalSize * 100);
                uploadHandler.sendEmptyMessageDelayed(current, 100);
            }
        });
        // uploadTask is kept so onDestroyView can cancel it. On success the server is notified,
        // and that step closes the dialog. On failure the dialog is closed and the request's text
        // is shown, but only if the dialog was still showing.
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 上传完成后通知服务器
                notifyUploadCallback();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    ToastUtils.showToast(request.toString());
                }
            }
        });
    }


    /**
     * 获取上传参数
     */
    public void requestUploadToken() {
        // Shows the shared progress dialog, then asks the server for an upload pass for
        // remoteFileName under flag. An empty fname in the reply sends the file to OSS first. A
        // non-empty fname replaces remoteFileName and skips the OSS step, going straight to
        // notifyUploadCallback.
        ensureProgressDialog();
        params.clear();
        params.put("uid", UserUtils.getUid());
        params.put("flag", flag);
        params.put("fname", remoteFileName);
        progressDialog.show();
        RequestHelper.request(tag, "/usernew/getUploadPicPass", params, new HttpCallback<ReleasePassBean>() {

            @Override
            public void onSuccess(ReleasePassBean bean) {
                if (bean.getStatus() == 1) {
                    ossParams = bean.data;
                    if (StringUtils.isEmpty(ossParams.fname)) {
                        uploadToOss(ossParams);
                    } else {
                        remoteFileName = ossParams.fname;
                        notifyUploadCallback();
                    }
                } else {
                    // Any status other than 1 shows the tips, if there are any, and closes the
                    // dialog whether or not it is showing.
                    if (!StringUtils.isEmpty(bean.getTips())) {
                        ToastUtils.showToast(bean.getTips());
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // The failure message is shown only if the dialog was still showing, so a second
                // failure after dismissal stays silent.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * 上传完成回调
     */
    public void notifyUploadCallback() {

        // Tells the server the picture is in place. fext is always "jpg" whatever fileExt holds,
        // and fsize is read from filePath at this moment; File.length gives 0 if the file is gone.
        // When reached through the fname shortcut, filePath is the locally picked file, not one
        // uploaded by this call.
        params.clear();
        params.put("uid", UserUtils.getUid());
        params.put("flag", flag);
        params.put("fname", remoteFileName);
        params.put("fext", "jpg");
        params.put("platform", "1");
        params.put("fsize", "" + new File(filePath).length());
        RequestHelper.request(callbackTag, "/usernew/uploadPicCallback", params, new HttpCallback<UploadUserHeaderBean>() {

            @Override
            public void onSuccess(UploadUserHeaderBean bean) {
                if (progressDialog != null) {
                    progressDialog.setLoadingText(String.format(ToastUtils.getString(R.string.str_upload_current_progress), 100));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The dialog is already closed above, so both branches only show tips. A status of
                // 1 refreshes an image only when a url came back.
                if (bean.getStatus() == 1) {
                    ToastUtils.showToast(bean.getTips());
                    if (!TextUtils.isEmpty(bean.data.getUrl())) {
                        // 1：背景；2：头像
                        if (headType == pickType) {
                            // The Uri of the local crop is evicted from Fresco's caches before
                            // display, so a new image written to the same path is decoded again
                            // instead of being served stale.
                            Uri uri = new Uri.Builder().scheme("file").path(filePath).build();

                            Fresco.getImagePipeline().evictFromCache(uri);//从缓存中移除uri

                            iv_head_icon.setImageURI(uri);
                            // Reads the cached person data under the uid-prefixed key. When its
                            // user is present, it sets the avatar to the returned url and writes
                            // the JSON back under cacheKey. A background upload touches no cache
                            // and simply loads the returned url.
                            String result = DataStore.read(UserUtils.getUid() + "_cache_person_data", getContext());
                            if (!TextUtils.isEmpty(result)) {
                                personData = JSON.parseObject(result, MyZeroGroupModel.PersonlTopData.class);
                                if (personData != null && personData.user != null) {
                                    personData.user.avatar = bean.data.getUrl();
                                    result = JSON.toJSONString(personData);
                                    DataStore.save(cacheKey, getContext(), result);
                                }
                            }
                        } else if (bgType == pickType) {
                            myzero_person_bg.loadUri(bean.data.getUrl());
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ToastUtils.showToast(bean.getTips());
                }
            }

            @Override
            public void onFailure(String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Creates the shared dialog only when none exists. It cannot be cancelled by touch or back.
     * Because each finished path nulls progressDialog, the next upload starts with a fresh dialog
     * showing the initial text.
     */
    public void ensureProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new LoadingProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setLoadingText(ToastUtils.getString(R.string.str_upload_progress));
        }
    }

    /***
     * 照片选择结果处理
     *
     * @param filePath_
     */
    private void onImagePicked(String filePath_) {
        // Records the path, derives the upload names, then requests the pass; an empty path does
        // nothing. For example, "/data/crop/p.png" gives fileName "p.png" and fileExt "png". A
        // name with no dot makes fileExt the whole name, because lastIndexOf returns -1 and the
        // substring starts at 0.
        this.filePath = filePath_;
        if (!TextUtils.isEmpty(filePath)) {

            fileName = filePath.substring(filePath
                    .lastIndexOf("/") + 1);
            // 获取文件类型
            fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
            // 生成上传文件名
            String md5Digest = FileDigest.digest(new File(filePath));
            remoteFileName = "A" + md5Digest;
            // flag follows pickType: "2" for the background and "1" for the avatar. With pickType
            // 0, the previous flag is kept.
            if (bgType == pickType) {
                flag = "2";
            } else if (headType == pickType) {
                flag = "1";
            }
            // 获取上传参数
            requestUploadToken();
        }
    }

    /**
     * 展示照片选择
     */
    private void showPhotoDialog() {
        // Request code 11 is handed back to createView, which inflates the photo menu. The
        // fragment is stored so dismissDialog can close it.
        dialogFragment = (SimpleAlertDialogFragment) new SimpleAlertDialogFragment.Builder().setCancelable(true)
                .setTarget(this).setRequestCode(11).create();
        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 展示性别选项
     */
    private void showSexDialog() {
        // Request code 12 makes createView inflate the sex menu. Opening it replaces the stored
        // dialog reference.
        dialogFragment = (SimpleAlertDialogFragment) new SimpleAlertDialogFragment.Builder().setCancelable(true)
                .setTarget(this).setRequestCode(12).create();
        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Does nothing when no dialog is stored. Clearing the reference makes a second call do
        // nothing as well.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        // Expects the arguments set by newInstance. A missing key yields a null url.
        Bundle args = getArguments();
        bgUrl = args.getString("urlBg", null);
        headUrl = args.getString("urlHead", null);

    }

    /**
     * 加载个人资料
     */
    private void loadPersonData() {
        // Loads the profile with api code 12 and request code 110. Replies are ignored while the
        // activity field is null. A status of 0 shows the error view only if no model has loaded
        // yet. Otherwise content is shown, and a non-null data replaces userModel and refills the
        // form.
        MyZeroRequestTask request = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onBeforeRequest() {
            }

            @Override
            protected void onSuccess(MyZeroMainModel model) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onSuccess(model);
                    if (null != model) {
                        if (0 == model.status && null == userModel) {
                            MyPersonDataFragment.this.showError();
                        } else {
                            MyPersonDataFragment.this.showContent();
                            if (null != model.data) {
                                userModel = model.data;
                                fillUserData(userModel);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Exception e, int errorNo) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onFailure(e, errorNo);
                    MyPersonDataFragment.this.showError();
                    // Error number 401 also shows the no-network view on top of the error state.
                    if (errorNo == 401) {
                        MyPersonDataFragment.this.setNoNetVisible(true);
                    }
                }
            }
        };
        request.uid = UserUtils.getUid();
        request.setApiCode(12).setRequestCode(110).startTask();
    }

    /***
     * 保存个人资料
     */
    private void saveProfile() {
        // The form is collected into the request before anything is sent. A missing nickname stops
        // the send and shows both the nickname toast and a save-failed toast. After any reply,
        // success or not, the host activity is finished.
        MyZeroRequestTask request = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onBeforeRequest() {
                MyPersonDataFragment.this.activity.showProgressDialog(false, null);
            }

            @Override
            protected void onSuccess(MyZeroMainModel model) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onSuccess(model);
                    MyPersonDataFragment.this.activity.dismissProgressDialog();
                    if (null != model && 1 == model.status) {
                        ToastUtils.showToast(R.string.myzero_action_save_success);
                    } else {
                        ToastUtils.showToast(R.string.myzero_action_save_fail);
                    }
                    MyPersonDataFragment.this.getActivity().finish();
                }
            }
        };
        request.uid = UserUtils.getUid();
        if (collectFormData(request)) {
            request.setApiCode(15).setRequestCode(111).startTask();
        } else {
            ToastUtils.showToast(R.string.myzero_action_save_fail);
        }

    }

    /***
     * 绑定监听器
     */
    private void bindClickListeners() {
        // Uses the rootView saved in onViewCreated, so it must run after that assignment. These
        // three ids are the ones MenuClickListener treats as dialog openers.
        MyPersonDataFragment.MenuClickListener clickListener = new MyPersonDataFragment.MenuClickListener();
        rootView.findViewById(R.id.myzero_person_bg).setOnClickListener(clickListener);// 背景图片
        rootView.findViewById(R.id.iv_head_icon).setOnClickListener(clickListener);// 头像
        rootView.findViewById(R.id.mydata_tv_txt_sex).setOnClickListener(clickListener);// 性别
    }
}
