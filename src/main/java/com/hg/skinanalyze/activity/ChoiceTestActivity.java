/*
 * Lets the user choose between an ultraviolet test and a skin test, and sends them to the right
 * next screen. Bluetooth is checked at start and again on each click. If MainActivity's service
 * reports a connected device, the test screen opens directly for a result. Otherwise
 * MobShakeActivity opens to connect first. The skin test also needs the "first" preference, saved
 * at login, to equal "NO"; else a dialog offers to open the skin profile.
 */
package com.hg.skinanalyze.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.DrawableUtils;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CustomDialog;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 检测方式选择界面
 */
public class ChoiceTestActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.test_ultraviolet)
	private TextView txtUlt;
	@ViewInject(R.id.test_skin)
	private TextView txtSkin;
	@ViewInject(R.id.title)
	private TitleView title;
	private BluetoothAdapter mBluetoothAdapter;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_choice_test;
	}
	
	@Override
	protected void widgetListener() {
		txtUlt.setOnClickListener(this);
		txtSkin.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		title.setRightBtnShow(false);
		// A null adapter means the device has no Bluetooth, so the screen closes.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            ToastUtil.showTip(this, "Bluetooth is not available");
            finish();
        }else {
			// finish() does not end init, so the drawables below are still set after the enable
			// dialog is shown.
			if(!mBluetoothAdapter.isEnabled()){
				DialogUtil.showDialog(this, mBluetoothAdapter);
				finish();
			}
			DrawableUtils.setTxtDrawableLeftAndBlueArrow(this, txtUlt, R.mipmap.icon_sun, 90, 90, true);
			DrawableUtils.setTxtDrawableLeftAndArrow(this, txtSkin, R.mipmap.icon_face, 90, 90, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_ultraviolet:
			// Bluetooth is checked again on each click because it can be turned off after init;
			// break keeps the user on this screen.
			if(!mBluetoothAdapter.isEnabled()){
				DialogUtil.showDialog(this, mBluetoothAdapter);
				break;
			}
			//紫外线测试蓝牙已连接，直接跳到测试界面，否则连接
			if(SpUtil.getSpUtil().getSPValue("connect", true)){
				if(MainActivity.getInstance().mService!=null&&MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED){
					Log.i("log","--------已连接");
					IntentUtil.gotoActivityForResult(this,UltravioletActivity.class,555);
				}else{
					Log.i("log","-------------未连接");
					IntentUtil.gotoActivity(this, MobShakeActivity.class);
				}
			}else{
				// Here MobShakeActivity gets test status 1; the unconnected branch above passes no
				// status at all.
				Bundle bundle = new Bundle();
				bundle.putInt(getString(R.string.intent_test_status),1);
				IntentUtil.gotoActivity(this, MobShakeActivity.class, bundle);
			}
			break;
		case R.id.test_skin:
			if(!mBluetoothAdapter.isEnabled()){
				DialogUtil.showDialog(this, mBluetoothAdapter);
				break;
			}
			// Only the exact value "NO" allows the skin test; null or any other value shows the
			// profile dialog.
			if("NO".equals(SpUtil.getSpUtil().getSPValue("first"))){
				if(SpUtil.getSpUtil().getSPValue("connect", true)){
					if(MainActivity.getInstance().mService!=null&&MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED){
						IntentUtil.gotoActivityForResult(this, SkinTestActivity.class,666);
					}else{
						Bundle bundle=new Bundle();
						bundle.putInt(getString(R.string.intent_test_status),2);
						IntentUtil.gotoActivity(mContext, MobShakeActivity.class,bundle);
					}
				}else{
					Bundle bundle=new Bundle();
					bundle.putInt(getString(R.string.intent_test_status),2);
					IntentUtil.gotoActivity(mContext, MobShakeActivity.class,bundle);
				}
			}else{
				//肤质档案未完善
				final CustomDialog dialog = new CustomDialog(mContext, "进行皮肤测试需要完善肤质档案哦", "确定", "取消");
				dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick() {
					
					@Override
					public void onConfrim() {
						Bundle bundle = new Bundle();
						// Confirming opens MyFileActivity with my_file_status 1 but leaves the
						// dialog open; only cancel dismisses it.
						bundle.putInt(getString(R.string.my_file_status),1);
						IntentUtil.gotoActivity(mContext, MyFileActivity.class, bundle);
					}
					
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		}
	}
}
