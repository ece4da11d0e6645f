/*
 * Hosts one of five profile screens in a single container, chosen by the "page_jump" int extra (11
 * fans, 12 attention, 13 favorites, 14 personal data, 15 another user's center), and builds a
 * shared title bar around it. onCreate picks the fragment, the title and an optional right-hand
 * label, installs the fragment, and then calls initTitleBar. Only page 14 gets a right label;
 * clicks on it go to whatever OnSaveListener is stored in the public listener field. Results for
 * request codes 100 to 102 are handed to the current fragment as a MyPersonDataFragment.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.fragment.MyAttentionFragment;
import com.pridefen.cameratime.community.fragment.MyFansFragment;
import com.pridefen.cameratime.community.fragment.MyFavoriteFragment;
import com.pridefen.cameratime.community.fragment.MyPersonDataFragment;
import com.pridefen.cameratime.community.fragment.OtherPersonCenterFragment;

public class MyZeroOtherListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView				titleView;
	/**
	 * Set once in onCreate and read again in onActivityResult, so it must still be the fragment
	 * that started the activity whose result comes back.
	 */
	private Fragment				currentFragment	= null;

	/**
	 * Callback for the title bar's right-hand button. The activity never assigns listener itself,
	 * and a Save click does nothing while it is null.
	 */
	public interface OnSaveListener {
		void onSave();
	}

	public OnSaveListener	listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved language is applied before inflating, so the layout and the strings fetched
		// below use it.
		LocaleUtils.applyLanguage(getApplicationContext());
		setContentView(R.layout.myzero_other_list);

		String title = "";
		String right = null;
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra falls back to 11, the fans page. A value outside 11 to 15 matches no
			// case.
			int pageId = intent.getIntExtra("page_jump", 11);
			switch (pageId) {
			case 11:
				title = AppDialogs.getString2(R.string.myzero_module_navigation_title_myfans);
				currentFragment = new MyFansFragment();
				findViewById(R.id.rl_title_my_zero_other).setVisibility(View.VISIBLE);
				break;
			case 12:
				title = AppDialogs.getString2(R.string.myzero_module_navigation_title_myattention);
				currentFragment = new MyAttentionFragment();
				findViewById(R.id.rl_title_my_zero_other).setVisibility(View.VISIBLE);
				break;
			case 13:
				title = AppDialogs.getString2(R.string.myzero_function_item_favorite);
				currentFragment = new MyFavoriteFragment();
				findViewById(R.id.rl_title_my_zero_other).setVisibility(View.VISIBLE);
				break;
			case 14:
				title = AppDialogs.getString2(R.string.myzero_module_navigation_title_mydata);
				// Only this page supplies a right label, so only it shows the Save button in
				// initTitleBar.
				right = AppDialogs.getString2(R.string.Save);
				// The background and avatar URLs come from the "urlBg" and "urlHead" extras and
				// are null if the caller did not put them.
				currentFragment = MyPersonDataFragment.newInstance(getIntent().getStringExtra("urlBg"), getIntent().getStringExtra("urlHead"));
				findViewById(R.id.rl_title_my_zero_other).setVisibility(View.VISIBLE);
				break;
			case 15://别人中心 需要隐藏顶栏
				title = AppDialogs.getString2(R.string.myzero_module_navigation_title_other_room);
				currentFragment = OtherPersonCenterFragment.newInstance(getIntent().getStringExtra("uid"));
				// This page hides the shared title bar entirely, so its title is set but never
				// seen.
				findViewById(R.id.rl_title_my_zero_other).setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// replace() swaps out any fragment already in R.id.content. commit() applies the
			// change later on the main thread, not immediately.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
		}
		// Also reached when there is no intent. The title is then the empty string and no right
		// button appears.
		initTitleBar(title, right);
	}

	private void initTitleBar(String title, String right) {
		findViewById(R.id.iv_navigation_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_navigation_title);
		titleView.setText(title);
		titleView.setOnClickListener(this);

		// When right is null or empty, the right view keeps the visibility given in the layout and
		// gets no listener.
		if (!TextUtils.isEmpty(right)) {
			TextView rightView = (TextView) findViewById(R.id.tv_navigation_right);
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(right);
			rightView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_navigation_left:
			finish();
			break;
		case R.id.tv_navigation_right:
			if (listener != null) {
				listener.onSave();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
		case 101:
		case 102:
			// Codes 100 to 102 are routed to the personal-data page, so this cast relies on
			// currentFragment being a MyPersonDataFragment.
			MyPersonDataFragment personDataFragment = (MyPersonDataFragment) currentFragment;
			personDataFragment.handleActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}
}
