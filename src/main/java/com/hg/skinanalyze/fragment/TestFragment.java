/*
 * Entry screen for starting a skin test. Every click first requires a network connection. The two
 * device entries then require the stored "logged in" flag and an enabled Bluetooth adapter before
 * opening their test screen, and otherwise a dialog offers to enable Bluetooth. A test-device
 * dialog is built only when SplashUtils reports test mode.
 */
package com.hg.skinanalyze.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.Article2Activity;
import com.hg.skinanalyze.activity.ChoiceTestActivity;
import com.hg.skinanalyze.activity.Device002MainActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.SplashUtils;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TestDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TestFragment extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.test_txt_device)
	private ImageView txtDevice;
	@ViewInject(R.id.title_txt_right)
	private TextView txtRight;
	/**
	 * Assigned in onResume and again on each device click; onHiddenChanged reads it, so it depends
	 * on onResume having run first.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private TestDialog dialog;
	private ImageView test_002_device;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Resets the stored "connect" flag to false every time the fragment attaches.
		SpUtil.getSpUtil().putSPValue("connect", false);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test, container, false);
		ViewUtils.inject(this, view);
		// Looked up by hand because it has no injection annotation; it must be set before initView
		// registers its listener.
		test_002_device = (ImageView) view.findViewById(R.id.test_002_device);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Checks Bluetooth again each time the fragment becomes visible after being hidden.
		if (!hidden) {
			if (!mBluetoothAdapter.isEnabled()) {// 未打开蓝牙提示框
				DialogUtil.showDialog(getActivity(), mBluetoothAdapter);
			}
		}
	}

	private void initView() {
		txtDevice.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		test_002_device.setOnClickListener(this);
		if (SplashUtils.isTest(getContext())) {
			//测试设备弹出
			dialog=new TestDialog.Builder(getActivity()).setListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SplashUtils.isClose(getContext());
					dialog.close();
				}
			}).builder();
		}
	}

	@Override
	public void onClick(View v) {
		// 网络的判断
		if (NetUtil.isNetworkAvailable(getActivity())) {
			switch (v.getId()) {
			case R.id.title_txt_right:
				Bundle bundle = new Bundle();
				bundle.putString("id", "1");
				IntentUtil.gotoActivity(getActivity(), Article2Activity.class, bundle);
				break;
			case R.id.test_txt_device:// 皮肤测试
				// 判断是否登录
				if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
					// 未登录的时候跳转到登录界面
					IntentUtil.gotoActivity(getActivity(), LoginActivity.class);
					// Returning here skips the Bluetooth check, so a logged-out user is not asked
					// to enable Bluetooth.
					return;
				}
				// Fetches the adapter fresh here instead of relying on the onResume assignment.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {// 未打开蓝牙提示框
					DialogUtil.showDialog(getActivity(), mBluetoothAdapter);
				} else {
					IntentUtil.gotoActivity(getActivity(), ChoiceTestActivity.class);
				}
				break;
				// Same login and Bluetooth gate as the entry above, but it opens the other
				// device's screen.
				case R.id.test_002_device:// 002皮肤测试
					// 判断是否登录
					if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
						// 未登录的时候跳转到登录界面
						IntentUtil.gotoActivity(getActivity(), LoginActivity.class);
						return;
					}
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (!mBluetoothAdapter.isEnabled()) {// 未打开蓝牙提示框
						DialogUtil.showDialog(getActivity(), mBluetoothAdapter);
					} else {
						IntentUtil.gotoActivity(getActivity(), Device002MainActivity.class);
					}
					break;
			default:
				break;
			}
		} else {
			ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
		}

	}
}
