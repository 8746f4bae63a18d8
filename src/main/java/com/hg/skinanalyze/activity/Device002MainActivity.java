/*
 * Drives the main screen for one model of Bluetooth device: a grid of six operating modes, a 1–5
 * intensity slider, a music player panel and a battery readout. Mode taps, intensity changes and
 * playback volume are written to the device through the Bluetooth service held by MainActivity.
 * That happens only while its connection state is STATE_CONNECTED. Playback is delegated to
 * MediaService2 through a bound MediaBinder2, whose listeners feed the progress bar and time
 * labels. Battery, version and disconnect notices arrive as local broadcasts and are decoded in
 * the receiver. Shared timer state (recordingTime, oldPos) links the play button, the mode grid
 * and the chronometer so elapsed time survives pauses.
 */
package com.hg.skinanalyze.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.GridViewAdapter;
import com.hg.skinanalyze.adapter.Menu002Adapter;
import com.hg.skinanalyze.bean.MediaEntity;
import com.hg.skinanalyze.bean.MenuItem;
import com.hg.skinanalyze.bean.UseInfoModel;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.bluth.UartService;
import com.hg.skinanalyze.callback.BitMapCallBack;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.dragView.DragLayout;
import com.hg.skinanalyze.service.MediaBinder2;
import com.hg.skinanalyze.service.MediaService2;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.FormatUtil;
import com.hg.skinanalyze.utils.ImageUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.ScanUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click, item-click, drawer-drag and seek-bar listener for its own views, so most
 * handlers switch on the view id or list position to tell sources apart.
 */
public class Device002MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DragLayout.DragListener, SeekBar.OnSeekBarChangeListener {

	private ImageView ivRotateOne, ivRotateTwo;
	private ImageView iv_icon;
	private DragLayout dl;
	private MyGridView gvMenu;
	private ListView lv;
	private Animation operatingAnim;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Normal (unselected) icons for the six grid modes, indexed in step with btnStr and list2;
	 * showView restores these when an item is deselected.
	 */
	private int[] imgList = {R.mipmap.mode_one, R.mipmap.mode_two, R.mipmap.mode_three, R.mipmap.mode_four, R.mipmap.mode_five, R.mipmap.mode_six};
	private List<MenuItem> list2;
	private GridViewAdapter gridViewAdapter;
	private LinearLayout connect_device;
	private RelativeLayout llPro;
	private TextView connect_status, connect_device2;
	private ImageView back_to_main;
	private CircleImageView iv_bottom; // 底部头像显示
	private ScanUtil manager;
	private TextView tvElePower;

	/**
	 * Ascending battery thresholds, 21 entries, so index i maps to i * 5 percent (index 20 is
	 * 100%) in the receiver's lookup.
	 */
	private int[] powers = {3198, 3559, 3612, 3634, 3656, 3673, 3688, 3704, 3721, 3741, 3762, 3786, 3814, 3843, 3874, 3904, 3945, 3996, 4037, 4086, 4200};

	private Handler mHandler;
	private LinearLayout rlView;
	private RelativeLayout rlMusic;
	private ImageView btnMusicList, btnPrevious, btnPlay, btnNext;// 音频主界面控件
	private ImageView img_center;
	private TextView iv_name;// 用户名
	private SharedPreferences preferences;
	private int[] modeList = {R.mipmap.mode_circle, R.mipmap.mode_single, R.mipmap.mode_random};
	private int mode = 0; // 播放模式 0列表循环,1单曲循环,2随机播放
	private ImageView btnMusicMode;
	private int[] btnStr = {R.string.menu_002_tab1, R.string.menu_002_tab2, R.string.menu_002_tab3, R.string.menu_002_tab4, R.string.menu_002_tab5, R.string.menu_002_tab6};
	/**
	 * Title shown in tvGequ; replaced by the track title each time the service reports a new track
	 * start.
	 */
	private String mp3Name = "未选中歌曲";

	private Chronometer chrBtn;// 音频主界面控件
	private TextView tvTime, tvallTime, tvGequ;// 音频主界面控件
	private SeekBar controlbar, seekBar;
	private TextView power;
	private String currentTime, totalTime;
	/**
	 * Set in onCreate and returned by getInstance; it is null until the first instance is created
	 * and is not cleared on destroy.
	 */
	private static Device002MainActivity main02activity;

	private MediaBinder2 binder; // 服务连接对象
	private Intent playIntent;

	public Device002MainActivity() {
	}

	/**
	 * Runs setup in a fixed order: views must be found before initData and initListener attach
	 * adapters and listeners to them. The receiver is registered here and unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_002_main);
		main02activity = this;

		initView();
		initData(); // 初始化菜单列表
		initListener(); // 初始化监听
		startScan();// 开启扫描

		startService();// 发送服务广播

		userInfoRequest();// 获取用户数据

		// Registered with LocalBroadcastManager, so only broadcasts sent through the same local
		// manager in this process reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, makeGattUpdateIntentFilter()); // 注册监听

		// Request code 103 is matched in onRequestPermissionsResult; the result index there
		// follows the order of this array.
		ActivityCompat.requestPermissions(Device002MainActivity.this,
				new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
						android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 103);// 动态申请权限
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 103) {
			// Index 2 is READ_PHONE_STATE by the request order; when it is granted and the media
			// service is already bound, command 9 is sent to the service.
			if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_DENIED) {
				if (binder != null)
					binder.setControlCommand(9);
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void userInfoRequest() {
		// Skips the request entirely when not logged in; the reply comes back asynchronously to
		// handler under USER_INFO_CODE.
		if (SpUtil.getSpUtil().getSPValue("logined", false)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
			RequestUtil.request(InterfaceName.URL_BASE_71 + "getUserInfo.do", params, handler, Mcontact.USER_INFO_CODE);
		}

	}// 查询用户信息

	/**
	 * Receives the user-info response on the main thread, so it may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Mcontact.USER_INFO_CODE:
					String result = (String) msg.obj;
					if (result != null && result.length() > 0) {
						UseInfoModel useInfoModel = JSONObject.parseObject(result, UseInfoModel.class);
						// A null or empty reply is ignored without any message; only a parsed
						// reply whose message is not "success" shows the error toast.
						if (useInfoModel.getMessage().equals("success")) {
							if (useInfoModel.getUser() != null) {
								user = useInfoModel.getUser();
								App.userBean = user;
								refreshUserInfoData(user);
							}
						} else {
							ToastUtil.showTip(Device002MainActivity.this, getString(R.string.cannot_get_data));
						}
					}
					break;
			}
		}
	};

	private BitmapUtils bitmapUtils;
	private UserBean user;

	/**
	 * Shows the nickname and avatar only while logged in, otherwise hides the name view; an empty
	 * nickname leaves the previous text in place.
	 */
	private void refreshUserInfoData(UserBean user) {
		if (SpUtil.getSpUtil().getSPValue("logined", false)) {// 已登录
			iv_name.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(user.getNick_name())) {
				iv_name.setText(user.getNick_name());
			}
			// A non-empty head image URL is loaded with BitMapCallBack; while loading and on
			// failure the images configured in initView apply.
			if (!TextUtils.isEmpty(user.getHead_image())) {
				bitmapUtils.display(iv_bottom, App.userBean.getHead_image(), new BitMapCallBack());
			} else if (TextUtils.isEmpty(App.userBean.getHead_image())) {
				bitmapUtils.display(iv_bottom, App.userBean.getHead_image());
			} else {
				iv_bottom.setImageBitmap(ImageUtil.getBitmap(Device002MainActivity.this, getResources().getDrawable(R.mipmap.default_head_pic)));
			}
		} else {
			iv_name.setVisibility(View.GONE);
		}
	}// 更新用户图像显示

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_head_pic); //配置加载失败图像
		bitmapUtils.configDefaultLoadingImage(R.mipmap.loading); //配置加载图像

		// The "settings" preferences hold the play mode under "mode", written back by the mode
		// button.
		preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		playIntent = new Intent(getApplicationContext(), MediaService2.class);
		// Defaults to 0 (list loop) when nothing has been saved yet.
		mode = preferences.getInt("mode", 0);

		dl = (DragLayout) findViewById(R.id.dl);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		lv = (ListView) findViewById(R.id.lv);
		gvMenu = (MyGridView) findViewById(R.id.gvMenu);
		llPro = (RelativeLayout) findViewById(R.id.llPro);
		rlMusic = (RelativeLayout) findViewById(R.id.rlMusic);
		rlView = (LinearLayout) findViewById(R.id.rlView);
		ivRotateOne = (ImageView) findViewById(R.id.ivRotateOne);
		ivRotateTwo = (ImageView) findViewById(R.id.ivRotateTwo);
		img_center = (ImageView) findViewById(R.id.img_center);
		tvElePower = (TextView) findViewById(R.id.tvElePower);

//		音频控件
		btnMusicList = (ImageView) findViewById(R.id.btnList);
		btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
		btnMusicMode = (ImageView) findViewById(R.id.btn_mode);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnNext = (ImageView) findViewById(R.id.btnNext);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvallTime = (TextView) findViewById(R.id.tvallTime);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		tvGequ = (TextView) findViewById(R.id.tvGequ);

		chrBtn = (Chronometer) findViewById(R.id.chrBtn);

		connect_device = (LinearLayout) findViewById(R.id.connect_device);
		connect_device2 = (TextView) findViewById(R.id.connect_device2);
		connect_status = (TextView) findViewById(R.id.connect_status);
		back_to_main = (ImageView) findViewById(R.id.back_to_main);
		iv_bottom = (CircleImageView) findViewById(R.id.iv_bottom);
		iv_name = (TextView) findViewById(R.id.iv_name);
		back_to_main.setOnClickListener(this);
		connect_device.setOnClickListener(this);

		btnMusicMode.setOnClickListener(this);  // 播放模式

		controlbar = (SeekBar) findViewById(R.id.controlbar);
		// Progress 0–4 maps to gears 1–5, so the default progress 2 is gear 3.
		controlbar.setMax(4);// 控制强度范围为１－5档,与之对应就是要发送的长度为1-5
		controlbar.setProgress(2);// 控制初始值,默认点亮第3档
		power = (TextView) findViewById(R.id.power);
		// The listener is attached after setProgress(2), so setting the initial value does not
		// write anything to the device. Later, any change (user or code) is sent when connected;
		// when not connected, a toast is shown and the bar keeps the new position.
		controlbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
					// 控制强度值+1--->写给蓝牙
					MainActivity.getInstance().mService.write("0xE3C1", (progress + 1));
					power.setText("强度" + (progress + 1) + "档");
				} else {
					// 蓝牙未连接
					ToastUtil.showTip(Device002MainActivity.this, getResources().getString(R.string.device_connected_first));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	/**
	 * 设置进度条的颜色
	 */
	private void setProgressBarColour(final int score, int pro) {
		// Writes pro + 1 as the intensity when connected, then picks a colour by score: below 30,
		// below 70, otherwise gold; for example score 50 gives group_item_orange.
		if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
			// 控制强度值+1--->写给蓝牙
			MainActivity.getInstance().mService.write("0xE3C1", (pro + 1));
			// 设置进度条的颜色
			int type;
			if (score < 30) {
				type = getResources().getColor(R.color.dialog_info1);
			} else if (score < 70) {
				type = getResources().getColor(R.color.group_item_orange);
			} else {
				type = getResources().getColor(R.color.gold);
			}
			ClipDrawable mClipDrawable = new ClipDrawable(new ColorDrawable(type), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		} else {
			// 蓝牙未连接
			ToastUtil.showTip(this, getResources().getString(R.string.device_connected_first));
		}
	}

	private ServiceConnection serviceConnection;

	/**
	 * Binds to MediaService2 once and installs the playback listeners on the binder; onResume only
	 * calls this while serviceConnection is still null, and onDestroy unbinds it.
	 */
	private void initService() {
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				binder = null;
			}// 解除服务

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// binder is nulled again on disconnect, which is why every play control checks it
				// for null first.
				binder = (MediaBinder2) service;
				if (binder != null) {
					binder.setOnPlayStartListener(new MediaBinder2.OnPlayStartListener() {
						@Override
						public void onStart(MediaEntity info) {
							// On each track start, resets the shown position to 00:00, sizes the
							// seek bar to the track duration and remembers the track as musicInfo.
							mp3Name = info.title;
							currentTime = "00:00";
							totalTime = info.durationStr;
							seekBar.setMax(info.duration);
							tvTime.setText(TextUtils.isEmpty(currentTime) ? "00:00" : currentTime);
							tvallTime.setText(TextUtils.isEmpty(currentTime) ? "00:00" : totalTime);
							tvGequ.setText(mp3Name);
							musicInfo = info;
						}
					});
					binder.setOnPlayingListener(new MediaBinder2.OnPlayingListener() {
						@Override
						public void onPlay(int currentPosition, int voicelevel) {
							// Called repeatedly during playback; besides moving the seek bar it
							// forwards the current voice level to the device under "0xE457", so
							// the device follows the music.
							seekBar.setProgress(currentPosition);
							currentTime = FormatUtil.formatTime(currentPosition);
							tvTime.setText(currentTime);
							tvallTime.setText(totalTime);

							// The Bluetooth service may not exist yet, so it is checked for null
							// before its connection state is read.
							if (MainActivity.getInstance().mService != null) {
								if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
									// 发送音量大小
									MainActivity.getInstance().mService.write("0xE457", voicelevel);
								}
							}
						}
					});
					binder.setOnPlayPauseListener(new MediaBinder2.OnPlayPauseListener() {
						@Override
						public void onPause() {

							// Sending level 0 on pause keeps the device from holding the last
							// non-zero level while the music is stopped.
							if (MainActivity.getInstance().mService != null) {
								if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
									// 暂停时发送音量0
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}
						}
					});
					binder.setOnPlayCompletionListener(new MediaBinder2.OnPlayCompleteListener() {
						@Override
						public void onPlayComplete() {
						}
					});
					binder.setOnPlayErrorListener(new MediaBinder2.OnPlayErrorListener() {
						@Override
						public void onPlayError() {

						}
					});
					binder.setOnModeChangeListener(new MediaBinder2.OnModeChangeListener() {
						@Override
						public void onModeChange(int mode) {
						}
					});
					binder.setLyricView(null, true); // 不设置歌词视图
				}
			}
		};
		// BIND_AUTO_CREATE starts the service if needed, and the listeners above are installed
		// only once onServiceConnected delivers the binder.
		bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);
	}// 初始化服务

	/**
	 * Lets other screens reach the most recently created instance of this activity.
	 */
	public static Device002MainActivity getInstance() {
		return main02activity;
	}

	private final String TIME_NORMAL = "00:00";// 初始时间值
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {

		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {

		}
	};


	/**
	 * Fills the side drawer list (two entries) and the six-item mode grid; each grid item starts
	 * unselected with its normal icon.
	 */
	private void initData() {
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.iv_rotate);

		// 菜单左侧数据
		List<MenuItem> list = new ArrayList<MenuItem>();
		list.add(new MenuItem(R.mipmap.question, "教程说明"));
		list.add(new MenuItem(R.mipmap.tutorial, "操作模式"));
		Menu002Adapter menuAdapter = new Menu002Adapter(list, this);
		lv.setAdapter(menuAdapter);

		// 菜单中心数据
		list2 = new ArrayList<MenuItem>();
		// Item i takes imgList[i] and btnStr[i]; showView relies on this index pairing when
		// resetting icons.
		list2.add(new MenuItem(imgList[0], getResources().getString(btnStr[0]), false));
		list2.add(new MenuItem(imgList[1], getResources().getString(btnStr[1]), false));
		list2.add(new MenuItem(imgList[2], getResources().getString(btnStr[2]), false));
		list2.add(new MenuItem(imgList[3], getResources().getString(btnStr[3]), false));
		list2.add(new MenuItem(imgList[4], getResources().getString(btnStr[4]), false));
		list2.add(new MenuItem(imgList[5], getResources().getString(btnStr[5]), false));

		gridViewAdapter = new GridViewAdapter(list2, this);
		gvMenu.setAdapter(gridViewAdapter);
	}

	/**
	 * 初始化扫描工具
	 */
	private void startScan() {
		manager = new ScanUtil(getApplicationContext());
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void startService() {
		// 发送广播更改
		Intent intent = new Intent("com.cwd.cmeplayer.action.service");
		// Sent with sendBroadcast, the global broadcast bus, not the local manager used for the
		// Bluetooth receiver.
		intent.putExtra("activity", MediaService2.ACTIVITY_DEVICE002);
		sendBroadcast(intent);
	}

	private void initListener() {
		lv.setOnItemClickListener(this);
		iv_icon.setOnClickListener(this);
		dl.setDragListener(this);
		gvMenu.setOnItemClickListener(mListener);

		// 音频播放界面监听
		btnMusicList.setOnClickListener(this);// 音乐列表
		btnPrevious.setOnClickListener(this);// 上一首
		btnPlay.setOnClickListener(this);// 播放
		btnNext.setOnClickListener(this);// 下一首
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * 播放进度状态改变
	 *
	 * @param seekBar
	 * @param progress 当前进度值
	 * @param fromUser 是否是用户操作
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the music seek bar is handled here; the intensity bar has its own listener set in
		// initView.
		int id = seekBar.getId();
		switch (id) {
			case R.id.seekBar:
				// Ignores code-driven progress updates and empty tracks (max 0), and only updates
				// currentTime while the user drags; the actual seek happens on release.
				if (fromUser && seekBar.getMax() > 0) {
					currentTime = FormatUtil.formatTime(progress);
					seekBar.setProgress(progress);
				}
				break;
		}
	}

	/**
	 * Tells the service a drag has started, so it can hold its own progress updates until
	 * onStopTrackingTouch sends the final position.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.seekBar && binder != null)
			binder.seekBarStartTrackingTouch();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.seekBar && binder != null)
			binder.seekBarStopTrackingTouch(seekBar.getProgress());
	}

	// 音频播放界面监听+菜单控件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_mode: // 切换播放模式
				// Cycles 0 → 1 → 2 → 0 (list loop, single loop, random) and updates the icon at
				// once, but the service command 3 and the saved preference only happen when bound.
				mode++;
				mode %= modeList.length;
				btnMusicMode.setImageResource(modeList[mode]);
				if (binder != null) {
					binder.setControlCommand(3);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("mode", mode);
					editor.commit();
				}
				break;
			case R.id.btnPrevious:// 上一首
				if (binder != null) {
					binder.setControlCommand(1);
					btnPlay.setImageResource(R.mipmap.music_pause);
				}
				break;
			case R.id.btnPlay:// 播放/暂停
				if (binder != null) {
					// Reads the player state before sending command 0, so the icon and chronometer
					// are switched to the state the toggle is about to produce.
					if (MediaService2.mediaPlayer.isPlaying()) {
						btnPlay.setImageResource(R.mipmap.music_play);
						// Pausing stores the elapsed milliseconds; resuming sets the base back by
						// that amount so the count continues. For example, paused after 90000 ms
						// and resumed later, the base is now minus 90000 and the display resumes
						// at 01:30.
						recordingTime = SystemClock.elapsedRealtime() - chrBtn.getBase();
						chrBtn.stop();
					} else {
						btnPlay.setImageResource(R.mipmap.music_pause);
						chrBtn.setBase(SystemClock.elapsedRealtime() - recordingTime);
						chrBtn.start();
					}
					binder.setControlCommand(0);
				}
				break;
			case R.id.btnNext:// 下一首
				if (binder != null) {
					binder.setControlCommand(2);
					btnPlay.setImageResource(R.mipmap.music_pause);
				}
				break;
			case R.id.btnList:// 音乐列表
				Intent intentList = new Intent(this, MusicList2Activity.class);
				startActivityForResult(intentList, 111);
				break;

			case R.id.iv_icon:
				// Opening the drawer also sends "0xF573" with 0 to the device when connected.
				dl.open();
				if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
					MainActivity.getInstance().mService.write("0xF573", 0);
				}
				break;
			case R.id.back_to_main: // 主菜单
				startActivity(new Intent(Device002MainActivity.this, MainActivity.class));
				break;
			case R.id.connect_device: // 连设备
				// Connecting requires login; otherwise the login screen opens and nothing else
				// runs.
				if (!SpUtil.getSpUtil().getSPValue("logined", false)) { // 未登录则跳到登陆
					IntentUtil.gotoActivity(this, LoginActivity.class);
					return;
				}
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// With Bluetooth off, a dialog is shown; when already connected, nothing happens;
				// otherwise BlueActivity opens with request code 0x1b6, handled in
				// onActivityResult.
				if (!mBluetoothAdapter.isEnabled()) {
					DialogUtil.showDialog(this, mBluetoothAdapter);
					return;
				} else if (MainActivity.getInstance().mService.isConnect() != BluetoothProfile.STATE_CONNECTED) {
					Intent intent = new Intent(this, BlueActivity.class);
					startActivityForResult(intent, 0x1b6);
				}
				break;
		}
	}

	/**
	 * Plays the shake animation on the drawer icon, run on drawer close and on every resume.
	 */
	private void shake() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake); //加载动画资源文件
		iv_icon.startAnimation(shake); //给组件播放动画效果
	}

	// 关闭菜单
	@Override
	public void onClose() {
		shake();
	}

	private int[] pro = {1, 25, 50, 75, 100};
	/**
	 * Position of the grid item clicked last; -1 means no item has been clicked yet.
	 */
	private int oldPos = -1;

	// 中心菜单监听
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// oldPos is updated 500 ms later, so showView, which runs during this click, still
			// sees the previous click's position when deciding whether to reset the timer.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					oldPos = position;
				}
			}, 500);
			// Grid taps act only when connected and the connected device type is 0x002; otherwise
			// a toast explains why and the grid does not change.
			if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
				if (UartService.Type == 0x002) {
					switch (position) {
						case 0:
							// showView toggles the item's flag before isFlag is read below, so a
							// tap that selects mode 1 writes 0x01 to "0xE2A0", and a second tap
							// that deselects it writes 0 to "0xE457".
							showView(true, R.mipmap.mode_one_selected, position);
							img_center.setImageResource(R.mipmap.mode_one_show);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								if (list2.get(position).isFlag()) {
									MainActivity.getInstance().mService.write("0xE2A0", 0x01);// 点击了第1个
								} else {
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}
							break;
						case 1:
							showView(true, R.mipmap.mode_two_selected, position);
							img_center.setImageResource(R.mipmap.mode_two_show);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								if (list2.get(position).isFlag()) {
									MainActivity.getInstance().mService.write("0xE2A0", 0x02);// 点击了第2个
								} else {
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}
							break;
						case 2:

							showView(true, R.mipmap.mode_three_selected, position);
							img_center.setImageResource(R.mipmap.mode_three_show);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								if (list2.get(position).isFlag()) {
									MainActivity.getInstance().mService.write("0xE2A0", 0x03);// 点击了第3个
								} else {
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}
							break;
						case 3:
							showView(true, R.mipmap.mode_four_selected, position);
							img_center.setImageResource(R.mipmap.mode_four_show);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								if (list2.get(position).isFlag()) {
									MainActivity.getInstance().mService.write("0xE2A0", 0x04);// 点击了第4个
								} else {
									MainActivity.getInstance().mService.write("0xE457", 0);
								}
							}
							break;
						case 4:
							// Item 4 switches to the music panel (isCenter false) and only zeroes
							// the device level; no mode number is written.
							showView(false, R.mipmap.mode_five_selected, position);
							img_center.setImageResource(R.mipmap.mode_five_show);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								MainActivity.getInstance().mService.write("0xE457", 0);
							}
							break;
						// Item 6 zeroes the device level and opens CustomActivity with request
						// code 0x0de, which onActivityResult does not handle.
						case 5:
							showView(true, R.mipmap.mode_six_selected, position);
							img_center.setImageResource(R.mipmap.img_default);
							if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
								MainActivity.getInstance().mService.write("0xE457", 0);
							}
							Intent intent = new Intent(Device002MainActivity.this, CustomActivity.class);
							startActivityForResult(intent,0x0de);
							break;
					}
				} else {
					ToastUtil.showTip(Device002MainActivity.this, "您连接的设备并不是" + getResources().getString(R.string.spa002_name));
				}
			} else {
				ToastUtil.showTip(Device002MainActivity.this, getResources().getString(R.string.device_connected_first));
			}
		}
	};

	/**
	 * Milliseconds the chronometer had counted when it was last stopped, used to resume from the
	 * same value.
	 */
	private long recordingTime = 0;

	// 切换视图页
	private void showView(boolean isCenter, int res, int position) {
		// Command 0 is the same play/pause toggle the play button sends; here it runs only while
		// playing, so it pauses the music whenever a mode is tapped.
		if (binder != null && MediaService2.mediaPlayer.isPlaying()) {
			binder.setControlCommand(0);
			btnPlay.setImageResource(R.mipmap.music_play);
		}
		if (isCenter) {
			llPro.setVisibility(View.VISIBLE);
			rlMusic.setVisibility(View.GONE);
			rlView.setVisibility(View.VISIBLE);
		} else {
			llPro.setVisibility(View.VISIBLE);
			rlMusic.setVisibility(View.VISIBLE);
			rlView.setVisibility(View.GONE);
		}

		// Only the tapped item flips its selected flag and counts a tap; every other item is reset
		// to unselected with its normal icon, so at most one item is selected.
		for (int i = 0; i < list2.size(); i++) {
			if (i == position) {
				if (list2.get(i).isFlag()) {
					list2.get(i).setImage(imgList[i]);
					list2.get(i).setFlag(false);
					list2.get(i).setCount((list2.get(i).getCount() + 1));
				} else {
					list2.get(i).setImage(res);
					list2.get(i).setFlag(true);
					list2.get(i).setCount((list2.get(i).getCount() + 1));
				}
			} else {
				list2.get(i).setImage(imgList[i]);
				list2.get(i).setFlag(false);
			}
		}
		gridViewAdapter.notifyDataSetChanged();

		// For a newly selected mode among items 0–3, both rings rotate and the chronometer runs.
		if (list2.get(position).isFlag() && position < 4) {
			ivRotateOne.startAnimation(operatingAnim);
			ivRotateTwo.startAnimation(operatingAnim);
			chrBtn.setVisibility(View.VISIBLE);
			// The timer restarts from zero when a different mode than the previous click is
			// chosen; re-selecting the same mode resumes from recordingTime.
			if (oldPos == -1) {// 未点击之前
				chrBtn.setBase(SystemClock.elapsedRealtime() - recordingTime);
			}
			if (position != oldPos && oldPos != -1) {
				recordingTime = 0;
				chrBtn.setBase(SystemClock.elapsedRealtime());
			} else {
				chrBtn.setBase(SystemClock.elapsedRealtime() - recordingTime);
			}
			chrBtn.start();
		} else if (list2.get(position).isFlag() && position == 4) {
			recordingTime = 0;
			chrBtn.setBase(SystemClock.elapsedRealtime());
			chrBtn.setVisibility(View.VISIBLE);
		} else {
			// Deselecting any item, or selecting item 5, stops the timer and stores its elapsed
			// time for a later resume.
			chrBtn.stop();
			recordingTime = SystemClock.elapsedRealtime() - chrBtn.getBase();
			ivRotateOne.clearAnimation();
			ivRotateTwo.clearAnimation();
		}
	}

	@Override
	public void onDrag(float percent) {
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens the tutorial page (type "9") and position 1 just closes the drawer to
		// return to the mode grid.
		switch (position) {
			case 0:
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("type", "9");
				startActivity(intent);
				break;
			case 1: // 操作模式
				dl.close();
				break;
			case 2:// 使用记录
				ToastUtil.showTip(this, "使用记录");
				break;
		}
	}

	/**
	 * Re-sends the service broadcast on each resume, binds the media service on the first resume
	 * only, and refreshes the connection label and cached user info.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		shake();
		startService();
		if (serviceConnection == null) { // 只绑定一次，销毁时解绑
			initService();
		}
		// The label reads "connected" only when the Bluetooth service exists, is connected and
		// reports device type 0x002; all other cases show the connect prompt.
		if (MainActivity.getInstance().mService != null) {
			if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
				if (UartService.Type == 0x002) {
					connect_status.setText(getResources().getString(R.string.connected_device));
					connect_device2.setText(getResources().getString(R.string.connected_device));
				} else {
					connect_status.setText(getResources().getString(R.string.click_connect_device));
					connect_device2.setText(getResources().getString(R.string.click_connect_device));
				}
			} else {
				connect_status.setText(getResources().getString(R.string.click_connect_device));
				connect_device2.setText(getResources().getString(R.string.click_connect_device));
			}
		} else {
			connect_status.setText(getResources().getString(R.string.click_connect_device));
			connect_device2.setText(getResources().getString(R.string.click_connect_device));
		}
		if (user != null) {
			refreshUserInfoData(user);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the media service is unbound only if
		// initService ran.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private MediaEntity musicInfo;
	private int musicPosition;

	/**
	 * 111 is the music list and 0x1b6 the Bluetooth screen; both act only on result code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 111://音乐
				if (resultCode == 1 && binder != null) {
					// Stores the chosen index in the service's static position before command 7,
					// which reads it, then resumes the chronometer from recordingTime.
					MediaService2.position = data.getIntExtra("position", 0);
					binder.setControlCommand(7);
					btnPlay.setImageResource(R.mipmap.music_pause);
					chrBtn.setBase(SystemClock.elapsedRealtime() - recordingTime);
					chrBtn.start();
				}
				break;
			case 0x1b6: // 蓝牙回调
				// After a successful connection, the device's level is set to 0 so it starts
				// quiet.
				if (resultCode == 1) {
					if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {// 已连接
						MainActivity.getInstance().mService.write("0xE457", 0x00);// 发送0
					}
				}
				break;

		}
	}

	/**
	 * 蓝牙连接
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		// Of the actions in the filter, only the data notification, disconnected and connected
		// actions change anything here.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The first byte, shown as the first two hex characters, selects the reply type: 03
			// battery, 05 version, 0F device-side disconnect.
			if (action.equals("com.hg.skinanalyze.ACTION_DATA_Notification")) {
				byte[] txValue = intent.getByteArrayExtra("com.hg.skinanalyze.EXTRA_DATA");
				String dd = Tools.bytesToHexString(txValue);
				Log.e("蓝牙---:", dd);
				if (dd.startsWith("03")) {// 电量回复
					// 是从GATT返回的数据
					int b = (txValue[1] & 0xff) + (txValue[2] & 0xff) * 256;
					Log.e("power", b + "");
					int pp = -1;
					// Scans from the top threshold down and takes the first index the reading
					// exceeds; 3728 is above powers[8] = 3721 but not powers[9], so it shows 40%.
					// Readings at or above the last entry show 100%, at or below the first 0%.
					for (int i = powers.length - 1; i >= 0; i--) {
						if (b >= powers[powers.length - 1]) {
							pp = powers.length - 1;
							tvElePower.setText("剩余电量：" + 100 + "%");
							break;
						}
						if (b <= powers[0]) {
							pp = 0;
							tvElePower.setText("剩余电量：" + " 0%");
							break;
						}
						if (b > powers[i]) {
							pp = i;
							tvElePower.setText("剩余电量：" + pp * 5 + "%");
							break;
						}
					}
				} else if (dd.startsWith("05")) {// 版本号回复
					String vv = "\n版本:" + (txValue[1] & 0xff) / 10 + "." + (txValue[1] & 0xff) % 10;// 读出的值如16，转换成1.6版本
				} else if (dd.startsWith("0F")) {
					// 是从GATT返回的数据
					ToastUtil.showTip(Device002MainActivity.this, getResources().getString(R.string.device_disconnected));
					// Marks the shared service as disconnected and closes it, so every later
					// isConnect check on this and other screens fails until a reconnect.
					MainActivity.getInstance().mService.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
					MainActivity.getInstance().mService.close();
					connect_status.setText(getResources().getString(R.string.click_connect_device));
					tvElePower.setText("剩余电量：0%");
				}
			}// 返回数据分析

			// A GATT disconnect resets the label and battery text but, unlike the 0F reply, leaves
			// the service state alone.
			if (action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						connect_status.setText(getResources().getString(R.string.click_connect_device));
						tvElePower.setText("剩余电量：0%");
					}
				});
			}
			if (action.equals("com.hg.skinanalyze.ACTION_GATT_CONNECTED")) { // 若手机蓝牙连接的话
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						connect_status.setText(getResources().getString(R.string.connected_device));
					}
				});
			}
		}
	};

	/**
	 * Lists every action the Bluetooth side may send; the extra actions are accepted but pass
	 * through onReceive without effect.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_Notification");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_SUCCESS");
		intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction("IS_SUCCESS");

		return intentFilter;
	}
}
