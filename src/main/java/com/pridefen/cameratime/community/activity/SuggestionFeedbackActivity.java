/*
 * Feedback form. onCreate limits the text with ChineseAwareLengthFilter(1000) and opens the
 * keyboard. Submit trims the text, rejects an empty result and, when online, posts it with "appos"
 * set to "1" to the comment endpoint. onSubmitResponse then clears the input on status 1, logs out
 * on a session-invalid status and shows a failure toast otherwise. One progressDialog field is
 * shared by the submit request, its error callback, the response handler, onDestroy and the event
 * handler for code 318. onResume and onPause report page start and end to AnalyticsUtils under the
 * class's simple name.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ChineseAwareLengthFilter;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.StatusBean;
import com.pridefen.utility.core.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class SuggestionFeedbackActivity extends BaseActivity {
    private MaterialDialog progressDialog;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_submit_suggestion)
    TextView tvSubmitSuggestion;
    @Bind(R.id.et_suggestion_content)
    EditText etSuggestionContent;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion_feedback);
        ButterKnife.bind(this);
        InputFilter[] filters = {new ChineseAwareLengthFilter(1000)};
        etSuggestionContent.setFilters(filters);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
        // Uses the same simple class name as onPageStart in onResume, so each start has a matching
        // end.
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        ActivityStack.getInstance().finishTopActivity();
    }

    @OnClick(R.id.tv_submit_suggestion)
    public void submitSuggestion() {
        // Trimming means input made only of spaces is treated as empty and gets the
        // content_cannot_none toast.
        String submitMsg = etSuggestionContent.getText().toString().trim();
        if ("".equals(submitMsg)) {
            AppDialogs.showToast(AppDialogs.getString2(R.string.content_cannot_none));
            return;
        }
        // This call has no try block, so an exception from it propagates out of the click handler
        // before any request is built.
        NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());

        Map<String, String> map = new HashMap<>();
        map.put("content", submitMsg);
        map.put("appos", "1");
        // When offline, submit returns without a dialog or a request.
        if (!NetworkUtils2.isNetworkConnected()) {
            return;
        }
        progressDialog = AppDialogs.showMessageProgressDialog(SuggestionFeedbackActivity.this, AppDialogs.getString2(R.string.submiting));

        // Posts with this activity passed alongside, the same object onDestroy passes to
        // cancelRequests.
        RequestManager.getInstance().post(ApiEndpoints.commentUrl, SuggestionFeedbackActivity.this, map, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error, the progress dialog is cancelled if one exists, then the
                // connection-timeout toast appears.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                AppDialogs.showToast(AppDialogs.getString2(R.string.conn_timeout));
            }

            public void handleResponse(String str, int ack) {
                onSubmitResponse(str);
            }
        });
    }

    private void onSubmitResponse(String str) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Stays -1 when parsing throws, which leads to the submit_fail toast.
        int status = -1;
        try {
            status = JsonUtil.fromJson2(str, StatusBean.class).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (1 == status) {
            AppDialogs.showToastRes(R.string.submit_success);
            // Clearing the field after success means a second tap on submit hits the empty check
            // instead of resending the text.
            etSuggestionContent.setText("");
        } else if (UserUtils.isSessionInvalidCode(status)){
            AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
            UserUtils.logout();
        }else{
            AppDialogs.showToast(AppDialogs.getString2(R.string.submit_fail));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        RequestManager.getInstance().cancelRequests(this);
        // Cancels a dialog that is still showing, because the screen is going away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // A null event is ignored.
        if (eventCenter == null) return;
        switch (eventCenter.getEventCode()) {
            // Code 318 closes any showing progress dialog and finishes this screen; every other
            // code is ignored.
            case 318:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
