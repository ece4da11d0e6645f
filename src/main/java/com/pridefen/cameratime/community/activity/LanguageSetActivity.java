/*
 * Lets the user pick one of seven app languages and, after confirmation, saves the choice and
 * restarts the app. Three parallel arrays built in onCreate hold the rows, the check icons and the
 * name strings in one shared index order, and that index is what gets stored under "language". A
 * row tap goes through onClick to selectMode, which moves the check mark and reports whether the
 * choice differs from the one shown on entry. Only then is a confirmation dialog offered, with an
 * interruption prompt in front of it while video recording is flagged. Confirming stores the
 * index, reapplies the locale, stops location updates, finishes all activities and restarts.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

public class LanguageSetActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.english_mode)
    RelativeLayout englishMode;
    @Bind(R.id.chines_mode)
    RelativeLayout chinesMode;
    @Bind(R.id.japanese_mode)
    RelativeLayout japaneseMode;
    @Bind(R.id.korean_mode)
    RelativeLayout koreanMode;
    @Bind(R.id.hongkong_mode)
    RelativeLayout hongkongMode;
    @Bind(R.id.taiwan_mode)
    RelativeLayout taiwanMode;
    @Bind(R.id.france_mode)RelativeLayout franceMode;
    /**
     * The order is 0 Chinese, 1 English, 2 Japanese, 3 Korean, 4 Taiwan, 5 Hong Kong, 6 France.
     * modeIcons and modeNameResIds must keep the same order, because one index addresses all three
     * arrays and is also the stored preference value.
     */
    private RelativeLayout[] modeLayouts;
    @Bind(R.id.v_english)
    ImageView cEnglishIcon;
    @Bind(R.id.v_chines)
    ImageView cChinesIcon;
    @Bind(R.id.v_japanese)
    ImageView cJapaneseIcon;
    @Bind(R.id.v_korean)
    ImageView cKoreanIcon;
    @Bind(R.id.v_hongkong)
    ImageView cHongkoneIcon;
    @Bind(R.id.v_taiwan)
    ImageView cTaiwanIcon;
    @Bind(R.id.v_france)ImageView cFranceIcon;
    private ImageView[] modeIcons;
    /**
     * selectedIndex is the row currently checked. initialIndex is the row checked when the screen
     * opened; it is used both to detect a change and to revert on cancel.
     */
    private int selectedIndex = 0;
    private int initialIndex = 0;
    private int[] modeNameResIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_set);
        ButterKnife.bind(this);
        // The arrays are built after ButterKnife.bind; built earlier, they would capture null
        // fields.
        modeLayouts = new RelativeLayout[]{
                chinesMode, englishMode, japaneseMode, koreanMode, taiwanMode, hongkongMode,franceMode
        };
        modeIcons = new ImageView[]{
                cChinesIcon, cEnglishIcon, cJapaneseIcon, cKoreanIcon, cTaiwanIcon, cHongkoneIcon,cFranceIcon
        };
        modeNameResIds = new int[]{
                R.string.language_chinese, R.string.language_english, R.string.language_japanese,
                R.string.language_korean, R.string.language_taiwan, R.string.language_hongkong,R.string.language_france
        };
        setModeClickListeners();

        // A saved preference wins; otherwise the current language code is mapped to a row. Any
        // code not listed falls through to index 5, the Hong Kong row, so for example "hk" and
        // "de" both yield 5.
        if (PrefsStore.hasValue(LanguageSetActivity.this,"language")){
            selectedIndex = UserUtils.getLanguageCode("language");
        }else {
            String langCode = LanguageManager.getInstance().getLanguageCode();
            if(langCode.equals("en")){
                selectedIndex=1;
            }else if (langCode.equals("jp")){
                selectedIndex=2;
            }else if (langCode.equals("ko")){
                selectedIndex=3;
            }else if (langCode.equals("tw")){
                selectedIndex=4;
            }else if (langCode.equals("zh")){
                selectedIndex=0;
            }else if (langCode.equals("fr")){
                selectedIndex=6;
            }else {
                selectedIndex=5;
            }
        }

        // initialIndex is recorded before selectMode, so the call below sees no change; its result
        // is not used here.
        initialIndex = selectedIndex;

        selectMode(selectedIndex);
    }

    /**
     * Null rows are skipped. The back button is not in modeLayouts, so its taps never reach
     * onClick.
     */
    private void setModeClickListeners() {
        for (int i = 0; i < modeLayouts.length; i++) {
            if (modeLayouts[i] != null) {
                modeLayouts[i].setOnClickListener(this);
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the class's simple name as the page name, and onPause ends the same
        // page that onResume started.
        AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    @OnClick(R.id.back)
    public void back2CameraActivity() {
        ActivityStack.getInstance().finishTopActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to its array index, and needChange stays false for any other id. For
        // example, tapping english_mode when the screen opened on Chinese calls selectMode(1)
        // against initialIndex 0, so needChange is true. Tapping the row that was checked on entry
        // returns false, and no dialog appears.
        boolean needChange = false;
        switch (view.getId()) {
            case R.id.chines_mode:
                needChange = selectMode(0);
                break;
            case R.id.english_mode:
                needChange = selectMode(1);
                break;
            case R.id.japanese_mode:
                needChange = selectMode(2);
                break;
            case R.id.korean_mode:
                needChange = selectMode(3);
                break;
            case R.id.taiwan_mode:
                needChange = selectMode(4);
                break;
            case R.id.hongkong_mode:
                needChange = selectMode(5);
                break;
            case R.id.france_mode:
                needChange = selectMode(6);
                break;
        }
        if (needChange) {
            // While isVideoRecording is set, the user must first confirm an interruption dialog before
            // the language dialog appears.
            if (CameraState.isVideoRecording) {
                AppDialogs.showTwoButtonDialog(this, R.string.ornotinterruptvideo_language, R.string.Sure, R.string.Cancel, new  View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLanguageChangeDialog();
                            }
                        });
            } else {
                showLanguageChangeDialog();
            }
        }
    }

    private void showLanguageChangeDialog() {
        String[] codes = new String[]{"zh", "en", "jp", "ko", "tw", "hk","fr"};
        // The message fills language_Text with the name of the newly selected language. The first
        // listener handles Cancel: for any index from 0 to 6 the condition is true, so the check
        // mark reverts to initialIndex. The second listener handles the change button.
        AppDialogs.showTwoChoiceDialog(this, String.format(AppDialogs.getString2(R.string.language_Text), AppDialogs.getString2(modeNameResIds[selectedIndex])), R.string.Cancel, R.string.language_change, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(selectedIndex < 7 ? initialIndex : selectedIndex);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存用户的语言选择
                UserUtils.putInt("language", selectedIndex);
                // The index is stored before applyLanguage runs, and every activity in
                // ActivityStack is finished before restartApp is called.
                LocaleUtils.applyLanguage(MyApplication.getAppContext());
                //停止定位
                LocationUtils.stopLocationUpdates();
                ActivityStack.getInstance().finishAll();
                AppDialogs.restartApp(LanguageSetActivity.this);
            }
        });
    }

    /**
     * Moves the check mark first, then stores the index. It returns true only when the new index
     * differs from initialIndex, so switching away and then back to the original language reports
     * no change.
     */
    private boolean selectMode(int index) {
        updateModeIcons(index);
        selectedIndex = index;
        return initialIndex != selectedIndex;
    }

    /**
     * The parameter shadows the field of the same name. Every non-null icon is hidden first and
     * only the one at selectedIndex is shown, so exactly one check mark is visible for 0 to 6, and
     * none for an index outside that range.
     */
    private void updateModeIcons(int selectedIndex) {
        for (int i = 0; i < modeIcons.length; i++) {
            ImageView modeIcon = modeIcons[i];
            if (modeIcon != null) {
                modeIcon.setVisibility(View.GONE);
                if (selectedIndex == i) {
                    modeIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
