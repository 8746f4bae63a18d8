/*
 * Skin-record screen with three tabs, today, week and month. Each tab is a RecodeItemFragment
 * shown in one container through FragmentTabUtils, driven by the header radio group. On each tab
 * change the callback moves the indicator line under the chosen tab and tells that tab's fragment
 * which area to select, based on test_position. init stores the instance in a static field for
 * getInstance and hides the navigation and status bars.
 */
package com.hg.skinanalyze.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.fragment.RecodeItemFragment;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 肌肤分析界面
 */
public class RecodeSkinActivity extends BaseActivity implements
		FragmentTabUtils.OnRgsExtraCheckedChangedListener {

	@ViewInject(R.id.title)
	private TitleView title_right_btn;
	@ViewInject(R.id.skin_head_rgs)
	private RadioGroup headGrop;

	/**
	 * Read on every tab change. Only "FACE", "NOSE" and "FOREHEAD" map to a selection; any other
	 * value leaves the fragment's selection as it is.
	 */
	public String test_position = "FACE";

	private RecodeItemFragment[] fragment;
	/**
	 * 三个标签的指示线
	 */
	@ViewInject(R.id.ivLineOne)
	private ImageView ivLineOne;
	@ViewInject(R.id.ivLineThree)
	private ImageView ivLineThree;
	@ViewInject(R.id.ivLineTwo)
	private ImageView ivLineTwo;

	/**
	 * Holds the instance most recently set in init; nothing here clears it when the screen
	 * finishes.
	 */
	private static RecodeSkinActivity rsa;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_recode_skin;
	}

	public static RecodeSkinActivity getInstance() {
		return rsa;
	}

	@Override
	protected void widgetListener() {
	}

	@Override
	protected void init() {
		setHideVirtualKey(getWindow());
		title_right_btn.setRightBtnShow(false);
		rsa = this;
		// The array keeps typed references for setselect, while the list is what FragmentTabUtils
		// receives. Both hold the same three fragments at the same indices, so the callback's
		// index addresses either one.
		fragment = new RecodeItemFragment[3];
		fragment[0] = RecodeItemFragment.newInstance("today");
		fragment[1] = RecodeItemFragment.newInstance("week");
		fragment[2] = RecodeItemFragment.newInstance("month");
		fragments.add(fragment[0]);
		fragments.add(fragment[1]);
		fragments.add(fragment[2]);

		FragmentTabUtils fragmentTabUtils = new FragmentTabUtils(
				getSupportFragmentManager(), fragments,
				R.id.skin_fragment_container, headGrop);
		fragmentTabUtils.setOnRgsExtraCheckedChangedListener(this);
	}

	public void setItem(int item) {
		((RadioButton) headGrop.getChildAt(item)).setChecked(true);
	}

	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		switch (index) {
		case 0:
			ivLineOne.setVisibility(View.VISIBLE);
			ivLineTwo.setVisibility(View.INVISIBLE);
			ivLineThree.setVisibility(View.INVISIBLE);
			break;
		case 1:
			ivLineOne.setVisibility(View.INVISIBLE);
			ivLineTwo.setVisibility(View.VISIBLE);
			ivLineThree.setVisibility(View.INVISIBLE);
			break;
		case 2:
			ivLineOne.setVisibility(View.INVISIBLE);
			ivLineTwo.setVisibility(View.INVISIBLE);
			ivLineThree.setVisibility(View.VISIBLE);
			break;
		}
		// For example, test_position "NOSE" with the month tab selected calls
		// fragment[2].setselect(1).
		switch (test_position) {
		case "FACE":
			fragment[index].setselect(0);
			break;
		case "NOSE":
			fragment[index].setselect(1);
			break;
		case "FOREHEAD":
			fragment[index].setselect(2);
			break;
		}
	}

	/**
	 * 退出界面
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen on key release, and the event is still passed on to super.
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressLint("InlinedApi")
	public void setHideVirtualKey(Window window) {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		// API 19 and later get one extra flag added. Older versions fall back to low profile,
		// which dims the system bars rather than hiding them.
		if (Build.VERSION.SDK_INT >= 19) {
			uiOptions |= 0x00001000;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(uiOptions);
	}
}
