/*
 * Activity that only shows the activity_file layout, with no listeners and no setup.
 */
package com.hg.skinanalyze.activity;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;

public class FileActivity extends BaseActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_file;
    }

    @Override
    protected void widgetListener() {

    }

    @Override
    protected void init() {

    }
}
