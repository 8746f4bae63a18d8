/*
 * Shows a grid of eight fixed vibration modes followed by one entry per hand-drawn gesture read
 * from the SD card, and turns taps into Bluetooth writes through MainActivity's service. Tapping a
 * fixed mode toggles its selection and writes "0xE2A0" with the mode number, or "0xE457" with 0
 * when it is deselected. Tapping a gesture starts a WirthThread that replays its points, one every
 * 100 ms, through the UI-thread handler. The volatile run and isstop flags, together with the
 * thread field, are the shared stop signal that showView, long-press, back and onDestroy clear.
 * Gestures are added through GestureActivity (request 333) and removed through DeleteGesture, and
 * initDate rebuilds the list after either.
 */
package com.hg.skinanalyze.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.GridViewAdapter;
import com.hg.skinanalyze.bean.GestureObject;
import com.hg.skinanalyze.bean.MenuItem;
import com.hg.skinanalyze.utils.GestureOutUtil;
import com.hg.skinanalyze.utils.GestureReadUtil;
import com.hg.skinanalyze.utils.MyWindowsManage;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends Activity implements View.OnClickListener{
	private MyGridView gvCustom;
	private ImageView ivBack;
	private TextView add_custom;
	private List<MenuItem> list;
	private GridViewAdapter gridViewAdapter;
	private SeekBar controlbar;
	private TextView power;
	private List<GestureObject> glist = new ArrayList<GestureObject>();
	/**
	 * The current replay thread; a WirthThread keeps looping only while it is still the value held
	 * here, so assigning a new thread makes the old one leave its loops.
	 */
	private volatile WirthThread thread;
	/**
	 * Outer loop condition of the replay thread, while isstop gates each point sent; both are set
	 * true together when a replay starts and cleared together to stop it.
	 */
	private volatile boolean run = false;
	private volatile boolean isstop = false;
	/**
	 * Name of the SD-card file that initDate reads gestures from and DeleteGesture rewrites.
	 */
	public static String GestureFileName = "gesturelist.out";
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_view);
		initView();
		initDate();
		initListener();
		// The receiver is unregistered in onDestroy, so it is only active while this screen
		// exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, makeGattUpdateIntentFilter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both flags lets a running replay thread fall out of its loops, so it stops
		// posting writes once the activity is gone.
		run = false;
		isstop = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}


	/**
	 * Status change listening
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only the disconnected action has an effect: it shows a tip and finishes this
			// activity on the UI thread.
			if(action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showTip(CustomActivity.this, "设备已经断开");
						CustomActivity.this.finish();
					}
				});

			}else if(action.equals("com.hg.skinanalyze.ACTION_GATT_CONNECTED")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED");
		return intentFilter;
	}


	private void initListener() {
		gvCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// showView runs first, so the flag tested below is already toggled: a first tap on
				// an item sets it true, and a second tap on the same item sets it false.
				showView(position);
				// 前8个数据为默认数据
				if (position<8) { 
					selectposition = 0;

					// A selected fixed mode writes 0xE2A0 with position+1 (position 3 sends 4); a
					// deselected one writes 0xE457 with 0.
					if (list.get(position).isFlag()) {
						
						if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
							MainActivity.getInstance().mService.write("0xE2A0", position+1);
						}			
						
					}else {
						
						if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
							MainActivity.getInstance().mService.write("0xE457", 0);
						}	
					}
					
				}else {

					// 手绘模式从下标8开始
					selectposition = position-8;
					
					// selectposition was set to position-8, so grid item 10 replays glist entry 2.
					// A new thread starts only when the tap selected the item; showView has
					// already cleared the flags, so a deselecting tap leaves the replay stopped.
					if (list.get(position).isFlag()) {
						thread = new WirthThread();
						run = true;
						isstop = true;
						thread.start();
					}
					
				
				}
				
			}
		});
		
		gvCustom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// 只有手绘模式可以长按删除
				if (position>=8) {
					
					// A long-press on a gesture stops any replay; when connected, the delete
					// dialog and a 0xE457 write with 0 follow one second later.
					run = false;
					isstop = false;
					
					// 长按删除数据
					if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
						if (position>=8) {
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									DeleteGesture(position);
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}, 1000);
						}
					}
				}
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});
		
		
		controlbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				MainActivity.getInstance().mService.write("0xE3C1", progress);

				if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {

					// The bar ranges over 0..4, so the level written and shown is progress+1, from
					// 1 to 5; for example, progress 2 shows 强度3档.
					MainActivity.getInstance().mService.write("0xE3C1", progress+1);
					power.setText("强度"+(progress+1)+"档");
				}else {
					Toast.makeText(CustomActivity.this, "请先连接设备", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Rebuilds list from scratch with the eight fixed items, then one item per saved gesture
	 * numbered from 1. A new adapter is set each time, so every selection flag starts false again.
	 */
	private void initDate() {
		list = new ArrayList<MenuItem>();
		list.add(new MenuItem(R.drawable.tab_mode1, "震动模式1", false));
		list.add(new MenuItem(R.drawable.tab_mode2, "震动模式2", false));
		list.add(new MenuItem(R.drawable.tab_mode3, "震动模式3", false));
		list.add(new MenuItem(R.drawable.tab_mode4, "震动模式4", false));
		list.add(new MenuItem(R.drawable.tab_mode5, "震动模式5", false));
		list.add(new MenuItem(R.drawable.tab_mode6, "震动模式6", false));
		list.add(new MenuItem(R.drawable.tab_mode7, "震动模式7", false));
		list.add(new MenuItem(R.drawable.tab_mode8, "震动模式8", false));
		gridViewAdapter = new GridViewAdapter(list, this);
		gvCustom.setAdapter(gridViewAdapter);
		
		// The null and size check covers a read that yields nothing; in that case the grid holds
		// only the eight fixed modes.
		glist  = new GestureReadUtil<GestureObject>().readListFromSdCard(GestureFileName); // 从SD卡读取已保存的手绘模式，逐个加入 list 中
		if (glist!=null&&glist.size()>0) {
			for (int i = 0; i < glist.size(); i++) {
				list.add(new MenuItem(R.drawable.tab_mode9, "手绘模式" + (i + 1),false));
			}
		}
	}

	private void initView() {
		gvCustom = (MyGridView)findViewById(R.id.gvCustom);
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		add_custom = (TextView)findViewById(R.id.add_custom);
		add_custom.setOnClickListener(this);
		controlbar = (SeekBar)findViewById(R.id.controlbar);
		// A range of 0..4 starting at 2 matches the 1..5 levels the seek bar listener writes.
		controlbar.setMax(4);
		controlbar.setProgress(2);
		power = (TextView)findViewById(R.id.power);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从 GestureActivity 添加手绘模式返回时重新刷新手绘列表
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 333 is the request code used by startActivityForResult in onClick; the result code is
		// not checked, so the list reloads on any return.
		case 333:
			initDate();
			break;

		default:
			break;
		}
	}

	/**
	 * Makes the tapped position the only item that can be selected, toggling it and clearing all
	 * others, then stops replay and refreshes the grid.
	 */
	private void showView(int position) {

		for (int i = 0; i < list.size(); i++) {
			if (i == position) { // 切换当前点击 item 的选中状态
				list.get(i).setFlag(!list.get(i).isFlag());
			}else {
				list.get(i).setFlag(false);
			}
		}
		run = false;
		isstop = false;
		// For gesture positions, a 0xE457 write with 0 follows one second later, but only while
		// connected.
		if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
			if (position>=8) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MainActivity.getInstance().mService.write("0xE457", 0);
					}
				}, 1000);
			}
		}
		gridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears every selection flag and sets each item's image to the launcher icon.
	 */
	private void setOneClear(){
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setFlag(false);
				list.get(i).setImage(R.drawable.ic_launcher);
			}
		}
	}

	/**
	 * Index into glist of the gesture to replay; it is written by the item click listener and read
	 * by WirthThread on each step.
	 */
	int selectposition;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack: // 退出 CustomActivity
			// Stops the replay and, when connected, schedules a 0xE457 write with 0 for one second
			// later, then finishes without waiting for it.
			run = false;
			isstop = false;
			if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MainActivity.getInstance().mService.write("0xE457", 0);
					}
				}, 1000);
			}
			finish();
			break;

		case R.id.add_custom: // 自定义手绘
			if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
				MainActivity.getInstance().mService.write("0xE457", 0);
			}
			Intent intent = new Intent(this, GestureActivity.class);
			// The new gesture number is list.size()-7; with eight fixed items and two gestures
			// (size 10), it is 3.
			intent.putExtra("name", "手绘模式"+(list.size()-7));
			startActivityForResult(intent, 333);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Built during construction on the UI thread, so point messages from the replay thread are
	 * handled there; each Integer in msg.obj is written with 0xE457 while connected.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				int mode = (Integer) msg.obj;
				if (MainActivity.getInstance().mService.isConnect()==BluetoothProfile.STATE_CONNECTED) {
					MainActivity.getInstance().mService.write("0xE457", mode);
				}
				break;

			default:
				break;
			}
			
			
		};
	};
	
	/**
	 * Cycles through the selected gesture's data array repeatedly, one value per 100 ms, until run
	 * is cleared or the thread field points to another thread. Because isstop is checked per
	 * point, clearing it stops sending at once, although the for loop still runs to the end of the
	 * array.
	 */
	private class WirthThread extends Thread{

		@Override
		public void run() {
			super.run();
			while (run && thread == this) { // 循环播放选中的手绘模式，换了新线程即退出
				
				// The gesture is looked up again on each step, so it follows the current
				// selectposition.
				for (int i = 0; i < glist.get(selectposition).getData().length; i++) {

					if (isstop && thread == this) {
						
						Message msg = new Message();
						msg.what = 1;
						msg.obj = glist.get(selectposition).getData()[i];
						handler.sendMessage(msg);
						
						Log.i("thread_obj", ""+i);

						// 点的间隔时间
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}	
			}
		}
	}
	
	/**
	 * Shows a bottom-anchored, screen-width dialog with a delete choice labelled with the gesture
	 * number (position-7) and a cancel choice. Delete removes the entry from both lists, rewrites
	 * the file and, on success, reloads through initDate.
	 */
	public void DeleteGesture(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(5, 5, 5, 5);
		final TextView textView1 = new TextView(this);
		textView1.setPadding(10, 15, 10, 15);
		textView1.setText("删除手绘模式"+(position-7));
		textView1.setClickable(true);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextSize(24);
		textView1.setTextColor(getResources().getColor(R.color.font_color_normal));
		 
		TextView textView3 = new TextView(this);
		textView3.setPadding(10, 15, 10, 15);
		textView3.setText("取消");
		textView3.setClickable(true);
		textView3.setGravity(Gravity.CENTER);
		textView3.setTextSize(24);
		textView3.setTextColor(getResources().getColor(R.color.red));
		 
		linearLayout.addView(textView1);
		linearLayout.addView(textView3);
		// 设置textView1的布局参数
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
		                       LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;
		textView1.setLayoutParams(ll);
		dialog.create();
		// The custom layout is set on the dialog returned by show(), replacing its content after
		// it is shown.
		final AlertDialog alert = dialog.show();
		alert.setContentView(linearLayout);
		 
		Window window = alert.getWindow();
		// 显示在底部
		window.setGravity(Gravity.BOTTOM); 
		// 设置窗口宽度为屏幕宽度
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.width = MyWindowsManage.getWidth(this);
		window.setAttributes(wmlp);
		textView1.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// Both lists shrink together because grid position p maps to glist index p-8; for
				// example, position 9 removes glist entry 1. initDate then rebuilds list and
				// renumbers the remaining gestures.
				list.remove(position);
				glist.remove(position-8);
				boolean isok = new GestureOutUtil<GestureObject>().writeListIntoSDcard(GestureFileName, glist);
				if (isok) {
					Toast.makeText(CustomActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					initDate();
				}
				alert.dismiss();
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}
	
}
