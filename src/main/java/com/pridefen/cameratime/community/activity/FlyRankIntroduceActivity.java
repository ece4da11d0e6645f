package com.pridefen.cameratime.community.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridefen.cameratime.common.utils.LanguageManager;

/**
 * Rules of the flight leaderboard, opened from the tips button of FlyRankActivity. The page has
 * no layout of its own: a title and the rules in a scrolling column; back closes it.
 * The rules describe what FlyRankActivity / FlyRankFragment show: a 30-day board (rank_type 1)
 * and an all-time board (rank_type 0), each sorted by total flight time (sort 0) or total flight
 * distance (sort 1), the user's own place ("not ranked" when the server returns sort -1), and
 * the need to be logged in.
 */
public class FlyRankIntroduceActivity extends BaseFragmentActivity {

    private static final String[] RULES_ZH = {
            "排行榜说明",
            "1. 排行榜按登录账号统计已同步到服务器的飞行记录。",
            "2. “30天”榜统计最近30天内的飞行，“总榜”统计全部飞行。",
            "3. 每个榜单可按总飞行时间或总飞行里程排名。",
            "4. 榜单中会显示你自己的名次；没有上榜时显示为未上榜。",
            "5. 查看排行榜需要先登录。",
    };

    private static final String[] RULES_EN = {
            "Leaderboard rules",
            "1. The leaderboard counts the flight records synced to the server for your account.",
            "2. The \"30 days\" board counts flights of the last 30 days; the overall board counts all flights.",
            "3. Each board ranks pilots by total flight time or by total flight distance.",
            "4. Your own place is shown with the board; if you are not on it you are shown as not ranked.",
            "5. You need to log in to see the leaderboard.",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] rules = "zh".equals(LanguageManager.getInstance().getLanguageCode()) ? RULES_ZH : RULES_EN;
        setContentView(buildContent(rules));
    }

    private ScrollView buildContent(String[] rules) {
        int padding = dp(16);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        for (int i = 0; i < rules.length; i++) {
            TextView line = new TextView(this);
            line.setText(rules[i]);
            if (i == 0) {
                // The first entry is the page title.
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                line.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            line.setPadding(0, 0, 0, dp(i == 0 ? 12 : 8));
            column.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
