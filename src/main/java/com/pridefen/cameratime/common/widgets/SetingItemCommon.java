/*
 * A settings row view that reads a title, a secondary text and an arrow flag from XML attributes,
 * then inflates its row layout into itself and fills the two labels. It hides the right arrow when
 * the flag is false; setSecondTextMore replaces the secondary text later.
 */
package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;

public class SetingItemCommon extends LinearLayout implements View.OnClickListener{

	private Context context;

	private TextView titleView;
	private TextView moreView;

	private String title;
	private String moreText;

	private boolean showArrow=false;
	public SetingItemCommon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public SetingItemCommon(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context, attrs);
	}

	private void init(Context context,AttributeSet attrs){
		this.context = context;

		TypedArray itemAttr = context.obtainStyledAttributes(attrs, R.styleable.setting_item_attr);
		title = itemAttr.getString(0);
		moreText = itemAttr.getString(1);
		// Indices 0 to 2 follow the attribute order in setting_item_attr. A missing arrow
		// attribute defaults to true, so the false initializer is always replaced.
		showArrow = itemAttr.getBoolean(2,true);
		itemAttr.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the layout to this view and returns this, so bindViews
		// searches the row's own children.
		View rootview=inflater.inflate(R.layout.setting_item_moretipe,this);
		bindViews(rootview);
	}

	private void bindViews(View rootview) {
		titleView = (TextView) rootview.findViewById(R.id.tv_setting_item_title);
		titleView.setText(title);
		moreView=(TextView)rootview.findViewById(R.id.tv_setting_item_more);
		moreView.setText(moreText);
		if(!showArrow){
			ImageView iv_arrow = (ImageView)rootview.findViewById(R.id.iv_right_arrow_tipe);
			iv_arrow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Null text is ignored and keeps the current label, as does a call made before bindViews has
	 * run.
	 */
	public void setSecondTextMore(String text){
		if(text != null){
			if(moreView != null){
				moreView.setText(text);
			}
		}
	}

}
