/*
 * Help screen that inflates activity_new_help and registers itself as the click listener for its
 * skin-test and UV-test entries; onClick dispatches on those two view ids.
 */
package com.hg.skinanalyze.activity;

import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NewHelpActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.help_skin_test)
	private TextView txtSkinText;

	@ViewInject(R.id.help_uv_test)
	private TextView txtUvText;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_new_help;
	}

	@Override
	protected void widgetListener() {
		txtSkinText.setOnClickListener(this);
		txtUvText.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_skin_test:
			break;
		case R.id.help_uv_test:
			break;
		default:
			break;
		}
	}
}
