/*
 * Edits the current user's profile (nickname, real name, phone, address and sex) plus a background
 * image and an avatar. When the view is created, the form is first filled from values cached in
 * PrefsStore. On a fresh start it is then filled from a server request, and that result is cached
 * again. The host activity triggers onSave, which validates the form, caches it and sends the save
 * request. An image pick passes through a crop step, then runs three steps in order:
 * requestUploadToken gets upload parameters, uploadToOss stores the file, and notifyUploadCallback
 * reports it and receives the new image URL. imageTarget, uploadFlag, remoteFileName, imagePath
 * and imageExt are shared by these steps and are set before the token request starts.
 */
package com.pridefen.cameratime.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.MyZeroRequestTask;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.CropHelper;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.common.utils.TextLengthFilter;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.LoadingProgressDialog;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.ImageCropActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.bean.MyZeroGroupModel;
import com.pridefen.cameratime.community.bean.MyZeroMainModel;
import com.pridefen.cameratime.community.bean.OssParameBean;
import com.pridefen.cameratime.community.bean.ReleasePassBean;
import com.pridefen.cameratime.community.bean.UploadUserHeaderBean;
import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.dialog.SimpleAlertDialogFragment;
import com.pridefen.utility.core.FileUtils;
import com.pridefen.utility.core.SafeParser;
import com.pridefen.utility.datastore.StringFileStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.lxw.dtl.util.MainHandler;

/**
 * Registers as the host activity's save listener and as the view creator for its bottom menus.
 * This lets both the activity's save action and SimpleAlertDialogFragment call back into this
 * fragment.
 */
public class MyPersonDataFragment extends BaseFragment implements MyZeroOtherListActivity.OnSaveListener, SimpleAlertDialog.ViewCreator, SimpleAlertDialog.OnDialogShownListener {

    @Bind(R.id.myzero_person_bg)
    NetworkImageView myzero_person_bg;
    @Bind(R.id.iv_head_icon)
    NetworkImageView iv_head_icon;
    @Bind(R.id.mydata_tv_txt_sex)
    TextView tv_txt_sex;
    @Bind(R.id.mydata_edit_txt_name)
    EditText edit_data_name;
    @Bind(R.id.mydata_edit_txt_nickname)
    EditText edit_data_nickname;
    @Bind(R.id.mydata_edit_txt_tel)
    EditText edit_data_tel;
    @Bind(R.id.mydata_edit_txt_address)
    EditText edit_data_address;
    /**
     * These hold the buttons of whichever bottom menu was built last; bindPhotoMenu and
     * bindSexMenu reassign them on every menu build.
     */
    Button cancelMenuBtn;
    Button sexManBtn;
    Button sexWomenBtn;
    Button sexOtherBtn;
    TextView menuTitle;
    Button takePhotoBtn;
    Button takeGalleryBtn;

    private Uri cameraUri;
    /**
     * Holds the upload parameters from the last successful token request. credentialProvider reads
     * its key fields whenever the storage client asks for credentials, so this must be set before
     * uploadToOss runs.
     */
    private OssParameBean ossParam;
    /**
     * These are the two values of imageTarget. typeOne is the background, cropped 16:9 and
     * uploaded with flag "2". typeTwo is the avatar, cropped 1:1 and uploaded with flag "1".
     */
    private static final int typeOne = 1;
    private static final int typeTwo = 2;
    private String bgUrl;
    private String headUrl;

    private View rootView;
    /**
     * Stays 0 until the user taps the background or the avatar. While it is 0, neither flag branch
     * runs, so uploadFlag keeps its previous value.
     */
    private int imageTarget = 0;
    private String[] sexNames;
    private MyZeroGroupModel.PersonlTopData personData;
    private MyZeroMainModel profileModel;
    private SimpleAlertDialogFragment menuDialog;
    private String photoMenuTitle;

    private String imagePath;
    private String imageExt;
    private String imageFileName;
    private OSSAsyncTask uploadTask;
    /**
     * The sex code sent on save. The menu buttons set it to 0, 1 or 2, the same numbers they use
     * to index sexNames, while fillForm copies the server code as it is.
     */
    private int sexValue = 0;
    private final String logTag = getClass().getSimpleName();
    private final String callbackTag = logTag + "Callback";
    /**
     * A single form map shared by the token request and the upload callback request. Each of them
     * clears it and refills it before posting.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String remoteFileName;
    /**
     * The image-kind flag sent to the server: "2" for the background and "1" for the avatar, with
     * "1" as the default.
     */
    private String uploadFlag = "1";
    private LoadingProgressDialog progressDialog;
    /**
     * Receives the upload percentage as msg.what, posted from the progress callback in
     * uploadToOss, and formats it into the dialog text. For example, a message of 42 shows the
     * progress string filled with 42. Once the dialog has been dismissed and the field cleared,
     * late messages are ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.setMessage(String.format(AppDialogs.getString2(R.string.str_upload_current_progress), msg.what));
            }
        }
    };
    /**
     * The file name under which notifyUploadCallback writes the person data after updating the
     * avatar URL.
     */
    private static final String cacheKey = "myzero_person_data";

    /**
     * Stores the two URLs under "urlBg" and "urlHead", the keys readArguments reads back. A null
     * URL is stored and read back as null.
     */
    public static MyPersonDataFragment newInstance(String urlBg, String urlHead) {
        MyPersonDataFragment fragment = new MyPersonDataFragment();
        Bundle args = new Bundle();
        args.putString("urlBg", urlBg);
        args.putString("urlHead", urlHead);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments is used without a null check, so the fragment has to be created through
     * newInstance before its view is made.
     */
    private void readArguments() {
        Bundle args = getArguments();
        bgUrl = args.getString("urlBg", null);
        headUrl = args.getString("urlHead", null);
    }

    @Override
    protected int getLayoutResId2() {
        return R.layout.personal_dataedit_layout;
    }

    /**
     * Unbinding sets every bound view field to null. The requests and upload cancelled here are
     * the ones whose callbacks would otherwise load URLs into those fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels requests sent under logTag and callbackTag, and any running upload.
        HttpClient.cancelRequests((Object) logTag);
        HttpClient.cancelRequests((Object) callbackTag);
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    /**
     * The cast of the host to MyZeroOtherListActivity throws if the fragment sits in any other
     * activity. The method binds the views, loads both images from the argument URLs, and then
     * fills the form from cached values. The server load runs only when savedInstanceState is
     * null, so a recreated fragment keeps the cached and restored text without fetching it again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        this.rootView = view;
        sexNames = getResources().getStringArray(R.array.sex);
        ((MyZeroOtherListActivity) getActivity()).listener = this;
        readArguments();

        myzero_person_bg.withPlaceholderResource(R.drawable.login_first_bg);
        myzero_person_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myzero_person_bg.loadUrl(bgUrl);

        iv_head_icon.withPlaceholderResource(R.drawable.head_big_icon);
        iv_head_icon.withCircleCrop(true);
        iv_head_icon.loadUrl(headUrl);

        // Nickname input is capped through TextLengthFilter with a limit of 30; how that length is
        // counted is decided by the filter.
        edit_data_nickname.setFilters(new InputFilter[]{TextLengthFilter.createFilter(30)});
        // These are the values written by cacheProfile or fillTaskFromForm. An empty default means
        // nothing is cached, and the field keeps whatever text the layout gives it.
        Object value = PrefsStore.getValue(getContext(), "edit_data_nickname", "");
        if (!TextUtils.isEmpty(value.toString())) {
            edit_data_nickname.setText(value.toString());
        }
        Object nameObj = PrefsStore.getValue(getContext(), "edit_data_name", "");
        if (!TextUtils.isEmpty(nameObj.toString())) {
            edit_data_name.setText(nameObj.toString());
        }
        Object telObj = PrefsStore.getValue(getContext(), "edit_data_tel", "");
        if (!TextUtils.isEmpty(telObj.toString())) {
            edit_data_tel.setText(telObj.toString());
        }
        Object addressObj = PrefsStore.getValue(getContext(), "edit_data_address", "");
        if (!TextUtils.isEmpty(addressObj.toString())) {
            edit_data_address.setText(addressObj.toString());
        }
        Object sexObj = PrefsStore.getValue(getContext(), "edit_data_sex", "");
        if (!TextUtils.isEmpty(sexObj.toString())) {
            String sex = sexObj.toString();
            // A cached sex value that cannot be parsed falls back to index 0. A value outside the
            // sexNames array also falls back to index 0.
            int sexIndex = SafeParser.parseIntOrDefault(sex, 0);
            if (sexIndex < 0 || sexIndex >= sexNames.length) {
                sexIndex = 0;
            }
            tv_txt_sex.setText(sexNames[sexIndex]);
        }
        bindClickListeners();
        if (savedInstanceState == null) {
            loadPersonData();
        }
    }

    /**
     * Caches the model first and then shows it. Sex codes 0, 1 and 2 map to the secrecy, male and
     * female strings. Any other code, for example 5, keeps the secrecy label while sexValue still
     * takes 5, and that 5 is sent on the next save. A text field left empty by the server keeps
     * the cached text already shown.
     */
    private void fillForm(MyZeroMainModel model) {
        cacheProfile(model);
        String sexStr = AppDialogs.getString2(R.string.secrecy);
        switch (model.sex) {
            case 0:
                sexStr = AppDialogs.getString2(R.string.secrecy);
                break;
            case 1:
                sexStr = AppDialogs.getString2(R.string.male);
                break;
            case 2:
                sexStr = AppDialogs.getString2(R.string.female);
                break;
        }
        sexValue = model.sex;
        tv_txt_sex.setText(sexStr);
        if (!TextUtils.isEmpty(model.nname)) {
            String nickName = model.nname;
            edit_data_nickname.setText(nickName);
        }
        if (!TextUtils.isEmpty(model.rname)) {
            String realName = model.rname;
            edit_data_name.setText(realName);
        }
        if (!TextUtils.isEmpty(model.mobile)) {
            edit_data_tel.setText(model.mobile);
            // A non-empty mobile from the server greys out the phone field and disables it, so
            // that number can no longer be edited in this form.
            edit_data_tel.setTextColor(Color.parseColor("#777777"));
            edit_data_tel.setEnabled(false);
        }
        if (!TextUtils.isEmpty(model.address)) {
            String address = model.address;
            edit_data_address.setText(address);
        }
    }

    //用本地缓存用户资料...
    private void cacheProfile(MyZeroMainModel profile) {
        // Sex is always written, including 0. Text fields are written only when they are
        // non-empty, so an empty server value leaves the older cached text in place.
        if (profile != null) {
            PrefsStore.saveValue(getContext(), "edit_data_sex", profile.sex + "");
            if (!TextUtils.isEmpty(profile.nname)) {
                PrefsStore.saveValue(getContext(), "edit_data_nickname", profile.nname);
            }
            if (!TextUtils.isEmpty(profile.rname)) {
                PrefsStore.saveValue(getContext(), "edit_data_name", profile.rname);
            }
            if (!TextUtils.isEmpty(profile.mobile)) {
                PrefsStore.saveValue(getContext(), "edit_data_tel", profile.mobile);
            }
            if (!TextUtils.isEmpty(profile.address)) {
                PrefsStore.saveValue(getContext(), "edit_data_address", profile.address);
            }
        }
    }

    //加载用户个人信息
    private void loadPersonData() {
        // Fetches the current user's profile. The callbacks do nothing while the fragment's
        // activity field is null, so a response that arrives then touches no views.
        MyZeroRequestTask requestTask = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {

            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel model) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onRequestSuccess(model);
                    if (model != null) {
                        // A status of 0 before any profile has loaded shows the error view. Any
                        // other status, or status 0 after a profile was already loaded, shows the
                        // content and refills the form when data is present. A null model changes
                        // nothing.
                        if (model.status == 0 && profileModel == null) {
                            showError();
                        } else {
                            showContent();
                            if (model.data != null) {
                                profileModel = model.data;
                                fillForm(profileModel);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onRequestError(Exception e, int requestType) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onRequestError(e, requestType);
                    showError();
                }
            }
        };
        requestTask.uid = UserUtils.getUserId();
        requestTask.setRequestCode(12).setRequestType(110).startOnPool();
    }

    /**
     * Entry point for the host's save action, reached through the OnSaveListener that
     * onViewCreated registers.
     */
    @Override
    public void onSave() {
        saveProfile();
    }

    /**
     * onPrepare shows the progress dialog. Any response then dismisses it, shows the success toast
     * only for status 1, and finishes the activity in either case. If the form check fails, no
     * request is sent and the fail toast follows the nickname toast from fillTaskFromForm.
     */
    private void saveProfile() {
        MyZeroRequestTask requestTask = new MyZeroRequestTask(getActivity()) {
            @Override
            protected void onPrepare() {
                MyPersonDataFragment.this.activity.showProgressDialog(false, null);
            }

            @Override
            protected void onRequestSuccess(MyZeroMainModel model) {
                if (MyPersonDataFragment.this.activity != null) {
                    super.onRequestSuccess(model);
                    MyPersonDataFragment.this.activity.dismissProgressDialog();
                    if (model != null && 1 == model.status) {
                        AppDialogs.showLongToast(R.string.myzero_action_save_success);
                    } else {
                        AppDialogs.showToastRes(R.string.myzero_action_save_fail);
                    }
                    MyPersonDataFragment.this.getActivity().finish();
                }
            }
        };
        requestTask.uid = UserUtils.getUserId();
        boolean success = fillTaskFromForm(requestTask);
        if (success) {
            requestTask.setRequestCode(15).setRequestType(111).startOnPool();
        } else {
            AppDialogs.showToastRes(R.string.myzero_action_save_fail);
        }
    }

    /**
     * Copies non-empty fields into the task. The nickname is the only required field: if it is
     * empty, the method returns false before anything is cached. On success all five values are
     * cached even when empty, so a cleared field replaces the value cached before.
     */
    private boolean fillTaskFromForm(MyZeroRequestTask requestTask) {
        String tel = textOf(edit_data_tel);
        if (!TextUtils.isEmpty(tel)) {
            requestTask.mobile = tel;
        }
        // Sex is always sent, as the decimal text of sexValue; for example, 2 is sent as "2".
        requestTask.sex = "" + sexValue;
        String realName = textOf(edit_data_name);
        if (!TextUtils.isEmpty(realName)) {
            requestTask.realName = realName;
        }
        String nickName = textOf(edit_data_nickname);
        if (!TextUtils.isEmpty(nickName)) {
            requestTask.nickname = nickName;
        } else {
            AppDialogs.showToastRes(R.string.myzero_nickname_not_null);
            return false;
        }
        String address = textOf(edit_data_address);
        if (!TextUtils.isEmpty(address)) {
            requestTask.address = address;
        }
        //cache it
        PrefsStore.saveValue(getContext(), "edit_data_tel", tel);
        PrefsStore.saveValue(getContext(), "edit_data_name", realName);
        PrefsStore.saveValue(getContext(), "edit_data_nickname", nickName);
        PrefsStore.saveValue(getContext(), "edit_data_address", address);
        PrefsStore.saveValue(getContext(), "edit_data_sex", requestTask.sex);
        return true;
    }

    /**
     * Returns null for a null view or null text. Callers test the result with TextUtils.isEmpty,
     * which treats null and "" alike.
     */
    private String textOf(EditText et) {
        return et != null && et.getText() != null ? et.getText().toString() : null;
    }

    /**
     * Looks the three tappable views up again under rootView. All three share one
     * ViewClickListener, which dispatches by view id.
     */
    private void bindClickListeners() {
        ViewClickListener listener = new ViewClickListener();
        rootView.findViewById(R.id.myzero_person_bg).setOnClickListener(listener);
        rootView.findViewById(R.id.iv_head_icon).setOnClickListener(listener);
        rootView.findViewById(R.id.mydata_tv_txt_sex).setOnClickListener(listener);
    }

    /**
     * SimpleAlertDialog calls this with the type given to the builder. Type 11 inflates the photo
     * menu, titled with photoMenuTitle, which the click handler sets before showing it. Type 12
     * inflates the sex menu. Any other type returns null. The window is anchored to the bottom in
     * every case.
     */
    @Override
    public View createDialogView(SimpleAlertDialog dlg, int dialogType) {
        View contentView = null;
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        switch (dialogType) {
            case 11:
                contentView = inflater.inflate(R.layout.menu_bottom_photo_layout, null);
                bindPhotoMenu(contentView, photoMenuTitle);
                break;
            case 12:
                contentView = inflater.inflate(R.layout.menu_bottom_sex_layout, null);
                bindSexMenu(contentView);
                break;
        }
        return contentView;
    }

    /**
     * Rebinds the shared menu fields to this menu's views. Every button gets a fresh
     * ViewClickListener, which dismisses the menu once the button's case has run.
     */
    private void bindPhotoMenu(View menuView, String title) {
        menuTitle = (TextView) menuView.findViewById(R.id.tv_menu_title);
        takePhotoBtn = (Button) menuView.findViewById(R.id.btn_take_photo);
        takeGalleryBtn = (Button) menuView.findViewById(R.id.btn_take_gallery);
        cancelMenuBtn = (Button) menuView.findViewById(R.id.btn_cancel_menu_action);
        menuTitle.setText(title);
        ViewClickListener listener = new ViewClickListener();
        cancelMenuBtn.setOnClickListener(listener);
        takePhotoBtn.setOnClickListener(listener);
        takeGalleryBtn.setOnClickListener(listener);
    }

    private void bindSexMenu(View menuView) {
        menuTitle = (TextView) menuView.findViewById(R.id.tv_menu_title);
        sexManBtn = (Button) menuView.findViewById(R.id.btn_take_sex_man);
        sexWomenBtn = (Button) menuView.findViewById(R.id.btn_take_sex_women);
        sexOtherBtn = (Button) menuView.findViewById(R.id.btn_take_sex_other);
        cancelMenuBtn = (Button) menuView.findViewById(R.id.btn_cancel_menu_action);
        ViewClickListener listener = new ViewClickListener();
        cancelMenuBtn.setOnClickListener(listener);
        sexManBtn.setOnClickListener(listener);
        sexWomenBtn.setOnClickListener(listener);
        sexOtherBtn.setOnClickListener(listener);
    }

    /**
     * Both menus use the fragment tag "dialog" and the single menuDialog field, so dismissMenu
     * closes whichever menu was opened last.
     */
    private void showPhotoMenu() {
        menuDialog = new SimpleAlertDialogFragment.Builder()
                .setCancelable(true)
                .setListener(this)
                .setDialogType(11)
                .build();
        menuDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    private void showSexMenu() {
        menuDialog = new SimpleAlertDialogFragment.Builder()
                .setCancelable(true)
                .setListener(this)
                .setDialogType(12)
                .build();
        menuDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    private void dismissMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    @Override
    public void onDialogShown(SimpleAlertDialog alertDialog, int dialogType, View contentView) {
    }

    /**
     * Serves both the form views and the menu buttons. Tapping the background or the avatar
     * records the target in imageTarget and sets the title before the photo menu is built. The
     * camera and gallery buttons then crop at 16:9 for the background and 1:1 for anything else.
     * Every id other than the three form views dismisses the open menu after its case has run.
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.myzero_person_bg:
                    photoMenuTitle = AppDialogs.getString2(R.string.myzero_getphoto_title_bg);
                    imageTarget = typeOne;
                    showPhotoMenu();
                    break;
                case R.id.iv_head_icon:
                    photoMenuTitle = AppDialogs.getString2(R.string.myzero_getphoto_title_head);
                    imageTarget = typeTwo;
                    showPhotoMenu();
                    break;
                case R.id.btn_take_photo:
                    // The cropped file path goes to onImagePicked. A cancelled crop leaves all
                    // upload state unchanged.
                    CropHelper.startCameraCrop(getActivity(), imageTarget == typeOne ? CropHelper.CropScale.crop_16_9 : CropHelper.CropScale.crop_1_1, new CropHelper.CropCallback() {
                        @Override
                        public void onCropped(String outPath) {
                            onImagePicked(outPath);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case R.id.btn_take_gallery:
                    CropHelper.startGalleryCrop(getActivity(), imageTarget == typeOne ? CropHelper.CropScale.crop_16_9 : CropHelper.CropScale.crop_1_1, new CropHelper.CropCallback() {
                        @Override
                        public void onCropped(String outPath) {
                            onImagePicked(outPath);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case R.id.btn_take_sex_man:
                    sexValue = 1;
                    // The indexes match the sexValue codes (1 for man, 2 for woman, 0 for other),
                    // so R.array.sex must contain at least three entries.
                    tv_txt_sex.setText(sexNames[1]);
                    break;
                case R.id.btn_take_sex_women:
                    sexValue = 2;
                    tv_txt_sex.setText(sexNames[2]);
                    break;
                case R.id.btn_take_sex_other:
                    sexValue = 0;
                    tv_txt_sex.setText(sexNames[0]);
                    break;
                case R.id.mydata_tv_txt_sex:
                    showSexMenu();
                    break;
            }
            if (id != R.id.myzero_person_bg && id != R.id.iv_head_icon && id != R.id.mydata_tv_txt_sex) {
                dismissMenu();
            }
        }
    }

    /**
     * Derives the upload names from the cropped file and starts the token request; an empty path
     * does nothing. For "/sdcard/x/crop.png", imageFileName becomes "crop.png", imageExt becomes
     * "png", and remoteFileName becomes "A" followed by the file's MD5 text.
     */
    private void onImagePicked(final String picture) {
        imagePath = picture;
        if (!TextUtils.isEmpty(imagePath)) {
            // If the path has no "/", lastIndexOf returns -1 and the whole path is kept. If the
            // name has no ".", the extension becomes the whole file name.
            imageFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            imageExt = imageFileName.substring(imageFileName.lastIndexOf(".") + 1);
            remoteFileName = 'A' + Md5Utils.fileMd5(new File(imagePath));
            //flag: 背景为2, 头像为1
            if (typeOne == imageTarget) {
                uploadFlag = "2";
            } else if (typeTwo == imageTarget) {
                uploadFlag = "1";
            }
            requestUploadToken();
        }
    }

    /**
     * Handles the intent-based image flow by request code. Code 100 (only with RESULT_OK and a set
     * cameraUri) and code 101 (with a data URI) both start ImageCropActivity with request code
     * 102. Code 102 reads the cropped path and prepares the upload the same way onImagePicked
     * does. Only the camera branch passes a width-to-height ratio: 2 for the background and 1 for
     * the avatar. The method is not an override, so it runs only when results are forwarded to it.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (cameraUri != null) {
                String imagePath = FileUtils.getPathFromUri(getContext(), cameraUri);
                Intent cropIntent = new Intent(getContext(), ImageCropActivity.class);
                cropIntent.putExtra("image_path", imagePath);
                //头像和封面比例不同
                if (typeOne == imageTarget) {
                    cropIntent.putExtra("image_path_wh_ratio", 2);
                } else if (typeTwo == imageTarget) {
                    cropIntent.putExtra("image_path_wh_ratio", 1);
                }
                getActivity().startActivityForResult(cropIntent, 102);
                // Clearing cameraUri makes a repeated result for code 100 do nothing.
                cameraUri = null;
            }
        } else if (requestCode == 101) {
            if (data != null && data.getData() != null) {
                String photoPath = FileUtils.getPathFromUri(getActivity(), data.getData());
                if (photoPath != null) {
                    Intent cropIntent = new Intent(getContext(), ImageCropActivity.class);
                    cropIntent.putExtra("image_path", photoPath);
                    getActivity().startActivityForResult(cropIntent, 102);
                }
            }
        } else if (requestCode == 102) {
            // This branch does not check resultCode. Null data, or a missing or empty "image_path"
            // extra, does nothing.
            if (data != null) {
                imagePath = data.getStringExtra("image_path");
                if (!TextUtils.isEmpty(imagePath)) {
                    imageFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    imageExt = imageFileName.substring(imageFileName.lastIndexOf(".") + 1);
                    remoteFileName = 'A' + Md5Utils.fileMd5(new File(imagePath));
                    //flag: 背景为2, 头像为1
                    if (typeOne == imageTarget) {
                        uploadFlag = "2";
                    } else if (typeTwo == imageTarget) {
                        uploadFlag = "1";
                    }
                    requestUploadToken();
                }
            }
        }
    }

    /**
     * Creates the non-cancellable upload dialog only if none exists. Each dismissal in the upload
     * flow sets the field to null, so the next upload gets a new dialog.
     */
    public void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(AppDialogs.getString2(R.string.str_upload_progress));
        }
    }

    /**
     * First upload step. It posts uid, flag and fname under logTag, so onDestroyView can cancel
     * it. With status 1, a blank fname in the reply leads to uploadToOss with the returned
     * parameters. A non-blank fname replaces remoteFileName, skips the file upload and goes
     * straight to notifyUploadCallback. Any other status shows the server tip, if there is one,
     * and closes the dialog.
     */
    public void requestUploadToken() {
        ensureProgressDialog();
        requestParams.clear();
        requestParams.put("uid", UserUtils.getUserId());
        requestParams.put("flag", uploadFlag);
        requestParams.put("fname", remoteFileName);
        progressDialog.show();
        //start request
        HttpClient.postForm(logTag, "/usernew/getUploadPicPass", requestParams, new BeanCallback<ReleasePassBean>() {
            @Override
            public void onSuccess(ReleasePassBean poiBean) {
                if (poiBean.getStatus() == 1) {
                    ossParam = poiBean.data;
                    if (StringUtils.isBlank(ossParam.fname)) {
                        uploadToOss(ossParam);
                    } else {
                        remoteFileName = ossParam.fname;
                        notifyUploadCallback();
                    }
                } else {
                    //关闭上传提示框～
                    if (!StringUtils.isBlank(poiBean.getTips())) {
                        AppDialogs.showToast(poiBean.getTips());
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The failure message is shown only while the dialog is still open, so a failure
                // after the dialog has closed produces no toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    String tips = message;
                    AppDialogs.showToast(tips);
                }
            }
        });
    }

    /**
     * Builds a new storage client for each upload, against the endpoint from the token reply. It
     * uses a 15 s connect timeout, a 60 s socket timeout, up to 5 concurrent requests and 2
     * retries, and gets its credentials through credentialProvider. The object key is oname, "/",
     * remoteFileName, "." and imageExt inside bucket bname; for example, oname "u" gives
     * "u/Aabc.png". The task is kept in uploadTask so onDestroyView can cancel it.
     */
    public void uploadToOss(OssParameBean ossParam) {
        //服务器
        String endpoint = ossParam.epoint;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(getContext(), endpoint, credentialProvider, conf);

        ObjectMetadata metaData = new ObjectMetadata();
        metaData.setContentType("image/jpg");

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossParam.bname, ossParam.oname + "/" + remoteFileName + "." + imageExt, imagePath, metaData);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                                    @Override
                                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                        // The floored percentage of bytes sent; for example, 512
                                        // of 2048 bytes gives 25. It is posted as the message code
                                        // with a 100 ms delay, so progressHandler updates the
                                        // dialog on its own thread.
                                        int p = (int) Math.floor((float) currentSize / (float) totalSize * 100);
                                        progressHandler.sendEmptyMessageDelayed(p, 100);
                                    }
                                }
        );

        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // A finished upload continues to notifyUploadCallback, which tells the server
                // about the stored object.
                notifyUploadCallback();
            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    LogUtils.logError(clientExcepion.getMessage());
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The dismissal and toast are posted through MainHandler, so they run on the
                    // main thread rather than on the thread that delivered this callback.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            progressDialog = null;

                            AppDialogs.showToastRes(R.string.upload_failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Final upload step. It posts uid, flag, the stored name, extension "jpg", platform "1" and
     * the local file size under callbackTag; File.length gives 0 if the file is gone. On status 1
     * it shows the tip, and when a URL comes back it loads that URL into the avatar or the
     * background according to imageTarget. Any other status closes the dialog and shows the tip.
     */
    public void notifyUploadCallback() {
        requestParams.clear();
        requestParams.put("uid", UserUtils.getUserId());
        requestParams.put("flag", uploadFlag);
        requestParams.put("fname", remoteFileName);
        requestParams.put("fext", "jpg");
        requestParams.put("platform", "1");
        requestParams.put("fsize", "" + new File(imagePath).length());
        HttpClient.postForm(callbackTag, "/usernew/uploadPicCallback", requestParams, new BeanCallback<UploadUserHeaderBean>() {
            @Override
            public void onSuccess(UploadUserHeaderBean poiBean) {
                if (progressDialog != null) {
                    // Sets the text to 100 percent just before the dialog is dismissed below.
                    progressDialog.setMessage(String.format(AppDialogs.getString2(R.string.str_upload_current_progress), 100));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (poiBean.getStatus() == 1) {
                    AppDialogs.showToast(poiBean.getTips());
                    if (!TextUtils.isEmpty(poiBean.data.getUrl())) {
                        if (typeTwo == imageTarget) {
                            iv_head_icon.loadUrl(poiBean.data.getUrl());
                            //同时需要更新旧缓存
                            final String userId = UserUtils.getUserId();
                            final String cacheName = userId + "_cache_person_data";
                            String cacheValue = StringFileStore.readStringFromFile(cacheName, getContext());
                            if (!TextUtils.isEmpty(cacheValue)) {
                                personData = JSON.parseObject(cacheValue, MyZeroGroupModel.PersonlTopData.class);
                                if (personData != null) {
                                    if (personData.user != null) {
                                        personData.user.avatar = poiBean.data.getUrl();
                                        String json = JSON.toJSONString(personData);
                                        StringFileStore.writeStringToFile(cacheKey, getContext(), json);
                                    }
                                }
                            }
                        } else if (typeOne == imageTarget) {
                            myzero_person_bg.loadUrl(poiBean.data.getUrl());
                        }
                    }
                } else {
                    //关闭上传提示框～
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppDialogs.showToast(poiBean.getTips());
                }
            }

            @Override
            public void onFailure(String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    AppDialogs.showToast(message);
                }
            }
        });
    }

    /**
     * The storage client calls this when it needs credentials. It builds a federation token from
     * ossParam's key id, secret, token and expiry. Any exception while building it, including
     * ossParam still being null, is printed, and null is returned in its place.
     */
    OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken referToken = null;
            try {
                referToken = new OSSFederationToken(ossParam.kid, ossParam.ksecret, ossParam.ktoken, ossParam.expire);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return referToken;
        }
    };
}
