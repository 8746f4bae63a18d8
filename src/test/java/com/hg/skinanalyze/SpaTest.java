/*
 * Exercises the second device's screens under Robolectric against a simulated SkinDevice of type
 * SPA. setUp starts Host, binds the UART service, enables Bluetooth and registers a real
 * MediaService2 binder. tearDown empties the static MusicList. Each test opens
 * Device002MainActivity through MainActivity's tab, connects through UartService, and then drives
 * grids, seek bars, menus and child activities. It checks the byte commands the device recorded,
 * its mode, intensity and level, and the text on screen. Child activities are built from the
 * intents their parent started, and their results are fed back with receiveResult.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.skinanalyze.activity.BlueActivity;
import com.hg.skinanalyze.activity.CustomActivity;
import com.hg.skinanalyze.activity.Device002MainActivity;
import com.hg.skinanalyze.activity.GestureActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MusicList2Activity;
import com.hg.skinanalyze.bean.MusicInfo;
import com.hg.skinanalyze.list.MusicList;
import com.hg.skinanalyze.service.MediaService2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import skindevice.SkinDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SPA 002 设备：蓝牙连接、模式、强度、电量，音乐模式，自定义与手绘模式 */
@RunWith(RobolectricTestRunner.class)
public class SpaTest {

    /**
     * The same address is used by the simulated device, by connect(), and by the last_device
     * preference check.
     */
    private static final String ADDRESS = "00:11:22:33:44:02";
    /**
     * The frame the tests expect as the device's last command whenever output stops.
     */
    private static final byte[] STOP = {(byte) 0xE4, 0x57, 0x00};

    private Application app;
    private SkinDevice spa;

    @Before
    public void setUp() {
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        spa = new SkinDevice(ADDRESS, SkinDevice.SPA);
        // Runs on every test, because MediaService2 has to be bindable before any
        // Device002MainActivity resumes.
        bindMedia();
    }

    @After
    public void tearDown() {
        // The list is static, so the song added in musicDrivesSpaAmplitude would otherwise stay in
        // it for later tests.
        MusicList.list.clear();
    }

    /** J18：测肤页进入 002 界面，搜索并连接设备，选模式、调强度、看电量，侧滑菜单开合 */
    @Test
    public void connectSpaThenModesIntensityAndBattery() {
        ActivityController<Device002MainActivity> dc = openDevice002("13900040018");
        Device002MainActivity d = dc.get();
        // Records how many service connections exist before leaving the screen, so that the counts
        // after resume and destroy can be compared.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        TextView status = (TextView) d.findViewById(R.id.connect_status);
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gvMenu);
        assertEquals("点击连接设备", status.getText().toString());
        // 未连接时选模式只提示
        grid.performItemClick(null, 0, 0);
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());

        // 连接设备 → 绑定设备界面：点搜索，设备广播 0xF2，点列表项连接
        d.findViewById(R.id.connect_device).performClick();
        // The parent starts BlueActivity for a result, so the pending intent is taken from the
        // for-result queue.
        Intent toBlue = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(BlueActivity.class.getName(), toBlue.getComponent().getClassName());
        // The parent is paused as if BlueActivity covered it, and is resumed only after the result
        // is delivered.
        dc.pause();
        // 不连接就返回：扫描随界面停止
        ActivityController<BlueActivity> left = Robolectric.buildActivity(BlueActivity.class, toBlue).setup();
        // Backs out without connecting. Once that instance is destroyed, no LE scan callback may
        // remain on the adapter.
        left.get().findViewById(R.id.img_back).performClick();
        left.pause().stop().destroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // A second BlueActivity from the same intent carries out the real connection.
        BlueActivity blue = Robolectric.buildActivity(BlueActivity.class, toBlue).setup().get();
        blue.findViewById(R.id.ivRotate).performClick();
        // Advertising only after the search icon was clicked lets the running scan add the device
        // to the list.
        spa.advertise();
        ListView devices = (ListView) blue.findViewById(R.id.device_list);
        assertEquals(1, devices.getCount());
        // The row view comes straight from the adapter and is handed to performItemClick as the
        // clicked item.
        View item = devices.getAdapter().getView(0, null, devices);
        assertEquals("蓝牙：Benss", ((TextView) item.findViewById(R.id.device_name)).getText().toString());
        devices.performItemClick(item, 0, 0);
        Host.idle();
        assertTrue(spa.isNotifying());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        // The connected address is stored under last_device in the user preferences file.
        assertEquals(ADDRESS, app.getSharedPreferences("user", 0).getString("last_device", ""));
        // Ten seconds of looper time let BlueActivity finish after the successful connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(blue.isFinishing());
        assertArrayEquals(STOP, last());
        // Delivers BlueActivity's result code and intent to the parent, as a real return would.
        shadowOf(d).receiveResult(toBlue, shadowOf(blue).getResultCode(), shadowOf(blue).getResultIntent());
        dc.resume();
        // The count equals the baseline, so resuming leaves no extra service connection behind.
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("设备已连接", status.getText().toString());
        assertEquals("设备已连接", ((TextView) d.findViewById(R.id.connect_device2)).getText().toString());

        // 模式 1-4：选中写 E2 A0 n，再点一次停止
        for (int i = 0; i < 4; i++) {
            // Grid positions 0 to 3 select modes 1 to 4. For example, clicking position 2 leaves
            // the device in mode 3.
            grid.performItemClick(null, i, i);
            Host.idle();
            assertEquals(i + 1, spa.getMode());
        }
        // Clicking the already selected position 3 again stops output, so the last command must be
        // STOP.
        grid.performItemClick(null, 3, 3);
        Host.idle();
        assertArrayEquals(STOP, last());

        // 强度 0-4 档 → E3 C1 (档位+1)
        ((SeekBar) d.findViewById(R.id.controlbar)).setProgress(4);
        Host.idle();
        // The intensity sent is the progress plus one, so progress 4 becomes intensity 5.
        assertEquals(5, spa.getIntensity());
        assertEquals("强度5档", ((TextView) d.findViewById(R.id.power)).getText().toString());

        // 菜单图标：打开侧滑菜单并查询电量（3800 mV）
        View panel = ((ViewGroup) d.findViewById(R.id.dl)).getChildAt(1);
        // The icon both opens the side menu and queries the battery.
        d.findViewById(R.id.iv_icon).performClick();
        // Without these drawn frames the slide animation would not advance and the panel would not
        // move.
        frames(d);
        // The device's 3800 mV reading shows as 55%.
        assertEquals("剩余电量：55%", ((TextView) d.findViewById(R.id.tvElePower)).getText().toString());
        // A positive left edge means the panel has slid in. Collapsing the menu returns it to 0.
        assertTrue(panel.getLeft() > 0);
        // 菜单“操作模式”收起
        ((AdapterView<?>) d.findViewById(R.id.lv)).performItemClick(null, 1, 1);
        frames(d);
        assertEquals(0, panel.getLeft());

        // 关闭界面：解除 MediaService2 的绑定，注销广播
        dc.pause().stop().destroy();
        // Destroying the screen drops exactly one connection, the MediaService2 binding.
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(registered(d.receiver));
    }

    /** J18 规则：电量表（≤3198 为 0%，≥4200 为 100%，其余取超过的最高档×5%），设备关机与断开时状态复位，设备类型不符 */
    @Test
    public void batteryTableAndHangUpResetStatus() {
        Device002MainActivity d = openDevice002("13900040028").get();
        connect();
        TextView power = (TextView) d.findViewById(R.id.tvElePower);
        TextView status = (TextView) d.findViewById(R.id.connect_status);
        // Values on both sides of each end of the table plus one middle step. For example, 3198
        // and 3199 both show 0%, 4199 shows 95% and 4200 shows 100%.
        int[] mv = {3198, 3199, 3560, 4199, 4200};
        String[] shown = {" 0%", "0%", "5%", "95%", "100%"};
        for (int i = 0; i < mv.length; i++) {
            spa.setBatteryMv(mv[i]);
            // Every click sends a fresh battery query, so each reading comes from the newly set
            // millivolts.
            d.findViewById(R.id.iv_icon).performClick();
            Host.idle();
            // The millivolt value is the assertion message, so a failure names its case.
            assertEquals(mv[i] + " mV", "剩余电量：" + shown[i], power.getText().toString());
        }

        // 设备关机（0F 帧）：提示断开、断开连接、状态和电量复位
        spa.hangUp();
        Host.idle();
        assertEquals("设备已断开", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.getInstance().mService.isConnect());
        assertEquals("点击连接设备", status.getText().toString());
        assertEquals("剩余电量：0%", power.getText().toString());

        // 重新连接后链路断开：状态复位，模式要求先连接
        connect();
        d.findViewById(R.id.iv_icon).performClick();
        Host.idle();
        assertEquals("设备已连接", status.getText().toString());
        assertEquals("剩余电量：100%", power.getText().toString());
        // The link drops without a shutdown frame, and the status and battery must reset the same
        // way.
        spa.disconnect();
        Host.idle();
        assertEquals("点击连接设备", status.getText().toString());
        assertEquals("剩余电量：0%", power.getText().toString());
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gvMenu);
        grid.performItemClick(null, 1, 1);
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());

        // 连着的是 001 皮肤检测仪（类型1）：模式不可用
        MainActivity.getInstance().mService.connect(ADDRESS, 1);
        Host.idle();
        grid.performItemClick(null, 1, 1);
        assertEquals("您连接的设备并不是SPA002", ShadowToast.getTextOfLatestToast());
    }

    /** J19：音乐模式，从音乐列表选歌播放，播放中的音量驱动设备振幅，暂停归零 */
    @Test
    public void musicDrivesSpaAmplitude() throws IOException {
        File song = new File(app.getFilesDir(), "海浪.mp3");
        // An empty file is enough because ShadowMediaPlayer plays from the registered media info.
        // Its 185000 ms duration appears later as 03:05, that is 185 s, or 3 min 5 s.
        new FileOutputStream(song).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        MusicInfo info = new MusicInfo();
        info.setName("海浪");
        info.setArtist("自然之声");
        info.setPath(song.getPath());
        // The song has to be in the static list before MusicList2Activity builds its adapter.
        MusicList.list.add(info);

        Device002MainActivity d = openDevice002("13900040019").get();
        connect();
        // 用户允许录音权限 → 开启音量采集
        d.onRequestPermissionsResult(103, new String[4], new int[4]);
        ((AdapterView<?>) d.findViewById(R.id.gvMenu)).performItemClick(null, 4, 4);
        // Grid position 4 is the music mode, which shows the music panel.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlMusic).getVisibility());

        d.findViewById(R.id.btnList).performClick();
        Intent toList = shadowOf(d).getNextStartedActivityForResult().intent;
        MusicList2Activity list = Robolectric.buildActivity(MusicList2Activity.class, toList).setup().get();
        ListView songs = (ListView) list.findViewById(R.id.music_list);
        assertEquals(1, songs.getCount());
        // Picking a song finishes the list with a result, and the parent then starts playback from
        // it.
        songs.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(d).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Two seconds of looper time let playback begin and the volume reach the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("海浪", ((TextView) d.findViewById(R.id.tvGequ)).getText().toString());
        assertEquals("03:05", ((TextView) d.findViewById(R.id.tvallTime)).getText().toString());
        // Robolectric 的 Visualizer 波形全为 0（8 位 PCM 的最低点），即满幅 100
        assertEquals(100, spa.getLevel());

        // btnPlay acts as pause while playing, so the device level returns to 0 and the player
        // stops.
        d.findViewById(R.id.btnPlay).performClick();
        Host.idle();
        assertEquals(0, spa.getLevel());
        assertFalse(MediaService2.mediaPlayer.isPlaying());
    }

    /** J20：自定义模式：预设震动模式和强度，手绘一条曲线保存，回到列表后循环播放它 */
    @Test
    public void customModesAndDrawnGesture() {
        Device002MainActivity d = openDevice002("13900040020").get();
        connect();
        ((AdapterView<?>) d.findViewById(R.id.gvMenu)).performItemClick(null, 5, 5);
        Intent toCustom = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(CustomActivity.class.getName(), toCustom.getComponent().getClassName());
        ActivityController<CustomActivity> cc = Robolectric.buildActivity(CustomActivity.class, toCustom).setup();
        CustomActivity custom = cc.get();
        AdapterView<?> modes = (AdapterView<?>) custom.findViewById(R.id.gvCustom);
        // Eight preset modes come before any drawn mode.
        assertEquals(8, modes.getCount());
        modes.performItemClick(null, 7, 7);
        Host.idle();
        // Position 7 selects mode 8, matching the 0-based position plus one rule used in the main
        // grid.
        assertEquals(8, spa.getMode());
        ((SeekBar) custom.findViewById(R.id.controlbar)).setProgress(0);
        Host.idle();
        // Progress 0 becomes intensity 1 under the same plus-one rule.
        assertEquals(1, spa.getIntensity());
        assertEquals("强度1档", ((TextView) custom.findViewById(R.id.power)).getText().toString());

        // 手绘：在画板 1/4 高处从左到右画一笔，越高越强 → 75
        custom.findViewById(R.id.add_custom).performClick();
        Intent toGesture = shadowOf(custom).getNextStartedActivityForResult().intent;
        // The first drawn mode gets a default name that ends in 1.
        assertEquals("手绘模式1", toGesture.getStringExtra("name"));
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, toGesture).setup().get();
        View pad = gesture.findViewById(R.id.gesture);
        float y = pad.getHeight() / 4f;
        touch(pad, MotionEvent.ACTION_DOWN, 0, y);
        // A move every 10 px across the full pad width, at a constant height, so the saved curve
        // is flat at one level.
        for (int x = 10; x < pad.getWidth(); x += 10) {
            touch(pad, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 1, y);
        gesture.findViewById(R.id.gesture_save).performClick();
        // Saving asks for confirmation, and confirming shows the success toast and finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gesture.isFinishing());

        // 回到自定义界面重新读入，选中手绘模式1：每 100 ms 发一个点
        shadowOf(custom).receiveResult(toGesture, shadowOf(gesture).getResultCode(), null);
        // The result triggers a reload, after which the drawn mode sits at position 8 behind the
        // eight presets.
        Host.idle();
        assertEquals(9, modes.getCount());
        modes.performItemClick(null, 8, 8);
        // Points are sent from a background thread every 100 ms, so the level is polled rather
        // than read once.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spa.getLevel() == 75;
            }
        });
        // 点预设模式再立即点回手绘：只有一个线程在发点
        modes.performItemClick(null, 0, 0);
        modes.performItemClick(null, 8, 8);
        // Switching away and straight back must leave exactly one sender thread running.
        Host.waitFor(() -> players() == 1);
        // 再点一次停止
        modes.performItemClick(null, 8, 8);
        // Two seconds let the sender stop and the STOP frame reach the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(STOP, last());

        // 播放中设备断开：提示并退出；界面销毁后播放线程结束，广播注销
        modes.performItemClick(null, 8, 8);
        // A disconnect while the drawn mode plays must close the screen with a toast.
        spa.disconnect();
        Host.idle();
        assertEquals("设备已经断开", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());
        cc.pause().stop().destroy();
        // The sender thread ends only after destroy, so the count is polled until it reaches 0.
        Host.waitFor(() -> players() == 0);
        assertFalse(registered(custom.receiver));
    }

    /** 登录后从主界面测肤页打开 002 设备界面 */
    private ActivityController<Device002MainActivity> openDevice002(String phone) {
        Host.loggedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_footer_rgs);
        ((RadioButton) tabs.getChildAt(0)).performClick();
        Host.idle();
        main.findViewById(R.id.test_002_device).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(Device002MainActivity.class.getName(), intent.getComponent().getClassName());
        // Built only after MainActivity, whose UartService connect() and the assertions reach
        // through getInstance().
        ActivityController<Device002MainActivity> controller = Robolectric.buildActivity(Device002MainActivity.class, intent).setup();
        Host.idle();
        return controller;
    }

    /** 像绑定设备界面点列表项那样连接 002 设备 */
    private void connect() {
        // Type 2 is the second device, and the device must have notifications on afterwards.
        MainActivity.getInstance().mService.connect(ADDRESS, 2);
        Host.idle();
        assertTrue(spa.isNotifying());
    }

    /** 002 界面每次 onResume 都绑定 MediaService2：按它的 Intent 登记其 binder（其余绑定仍交给 UartService） */
    private void bindMedia() {
        // A real MediaService2 is created, and its onBind binder is returned for any bind whose
        // intent matches this component.
        MediaService2 service = Robolectric.buildService(MediaService2.class).create().get();
        Intent intent = new Intent(app, MediaService2.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaService2.class), service.onBind(intent));
    }

    /** 正在运行的手绘播放线程数 */
    private static long players() {
        // Counts threads across the whole JVM whose class simple name matches, so threads left
        // from earlier tests in the same JVM would also count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("WirthThread")).count();
    }

    /** 接收者是否还登记在 LocalBroadcastManager 里 */
    private boolean registered(BroadcastReceiver receiver) {
        // Reads LocalBroadcastManager's receiver map by reflection; a receiver is a key there only
        // while it is registered.
        return ((Map<?, ?>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers")).containsKey(receiver);
    }

    /** 设备最近收到的命令 */
    private byte[] last() {
        List<byte[]> commands = spa.getCommands();
        // Throws if the device has received no command yet.
        return commands.get(commands.size() - 1);
    }

    /** Robolectric 不绘制界面，而侧滑动画在绘制时推进（computeScroll）：按帧推进时钟并绘制一秒 */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor size, and Bitmap.createBitmap rejects a zero width or
        // height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames of 16 ms each advance the clock by 960 ms, with a draw after every step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
