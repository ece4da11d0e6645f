/*
 * Lets the user type feedback, limited by a length filter of 1000, and post it to a remote
 * endpoint. The submit click trims the text and rejects empty input with a toast. It sends the
 * request only when the network is available, showing a loading dialog that is kept in a field. On
 * success the raw response goes to handleSubmitResult, which closes the dialog and acts on the
 * parsed status; on error the dialog is closed and a timeout message is shown. Requests are tagged
 * with the activity so onDestroy can cancel them.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.StatusBean;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.net.HttpClient2;
import com.pridefen.cameratime.net.ResponseCallback;
import com.pridefen.cameratime.utils.JsonUtils;
import com.pridefen.cameratime.utils.MaxLengthFilter;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SuggestionFeedbackActivity extends BaseActivity {

    @Bind(R.id.et_suggestion_content)
    EditText etSuggestionContent;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_submit_suggestion)
    TextView tvSubmitSuggestion;

    private MaterialDialog submitDialog;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter event) {

    }

    @OnClick(R.id.iv_back)
    public void back() {
        ActivityManager2.getInstance().finishCurrentActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion_feedback);
        ButterKnife.bind(this);
        // The 1000 limit is passed to MaxLengthFilter; setFilters replaces any filters the layout
        // had already set on the field.
        InputFilter[] filters = {new MaxLengthFilter(1000)};
        etSuggestionContent.setFilters(filters);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels calls posted with this activity as tag, matching the tag that submitSuggestion
        // passes to post.
        HttpClient2.getInstance().cancelTag(this);
    }

    @OnClick(R.id.tv_submit_suggestion)
    public void submitSuggestion() {
        String content = etSuggestionContent.getText().toString().trim();
        // Because of the trim, input made only of spaces is also rejected here.
        if ("".equals(content)) {
            ToastUtils.show(ToastUtils.getString(R.string.content_cannot_none));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            params.put("appos", "1");
            if (NetworkUtils.isNetworkAvailable()) {
                // The dialog is stored so both callback paths can cancel it once the request ends.
                submitDialog = ToastUtils.showLoadingDialog(this, ToastUtils.getString(R.string.submiting));
                HttpClient2.getInstance().post("http://api.cameraapp.example/comment", this, params, new ResponseCallback() {
                    public void onSuccess(String response, int id) {
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The response object is cast to String, so the callback must deliver the
                        // body as text before handleSubmitResult parses it.
                        onSuccess((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (submitDialog != null) {
                            submitDialog.cancel();
                        }
                        ToastUtils.show(ToastUtils.getString(R.string.conn_timeout));
                    }
                });
            }
        }
    }

    private void handleSubmitResult(String response) {
        if (submitDialog != null) {
            submitDialog.cancel();
        }
        StatusBean statusBean = JsonUtils.fromJson(response, StatusBean.class);
        int status = statusBean.getStatus();
        // Status 1 counts as success and clears the input. A status that UserUtils treats as an
        // expired login logs the user out, and any other value shows a failure toast.
        if (1 == status) {
            ToastUtils.show(R.string.submit_success);
            etSuggestionContent.setText("");
        } else if (UserUtils.isLoginExpired(status)) {
            ToastUtils.show(ToastUtils.getString(R.string.str_login_out));
            UserUtils.logout();
        } else {
            ToastUtils.show(ToastUtils.getString(R.string.submit_fail));
        }
    }
}
