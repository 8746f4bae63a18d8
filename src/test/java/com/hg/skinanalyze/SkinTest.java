/*
 * Runs the skin tester flows end to end under Robolectric. Each test logs in through Host, sets
 * the SharedPreferences flags through SpUtil, and opens activities while a simulated SkinDevice
 * answers through the UartService owned by MainActivity. Control goes from a click, through
 * Host.idle or the main looper clock, to the device's reply frames. The results come back as view
 * text, toasts, started intents and server records, which the test then asserts. readyForTest has
 * to run before connected, because connected reaches the service through
 * MainActivity.getInstance(). Activities opened through open are collected so that tearDown can
 * destroy them.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.activity.Article2Activity;
import com.hg.skinanalyze.activity.ChoiceTestActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MobShakeActivity;
import com.hg.skinanalyze.activity.MyFileActivity;
import com.hg.skinanalyze.activity.RecodeSkinActivity;
import com.hg.skinanalyze.activity.SkinTestActivity;
import com.hg.skinanalyze.activity.UltravioletActivity;
import com.hg.skinanalyze.bluth.UartService;
import com.hg.skinanalyze.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import skindevice.SkinDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 001 皮肤检测仪：肤质档案、摇一摇连接、皮肤检测、紫外线检测、检测记录 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    private Application app;
    private SpUtil sp;
    /**
     * Filled only by open. MainActivity built in readyForTest is not added here, so tearDown does
     * not destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
        sp = SpUtil.getSpUtil();
        // Every test starts with the shadow Bluetooth adapter reporting enabled, and scanning and
        // connecting run against that shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** 关掉本测试打开的界面：LocalBroadcastManager 是跨测试的单例，未关的 SkinTest/MobShake 界面会收到后面测试的帧 */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Walks each controller through pause, stop and destroy in lifecycle order. A
            // controller that is already stopped, as in shakeConnectsSkinTester after its restart,
            // is resumed again before this point.
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup drives create, start and resume, so the returned activity is already visible. The
     * intent may be null, and several tests pass null.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** 登录、档案已完善（年龄档2），打开主界面让它绑定 UartService */
    private String readyForTest(String phone) {
        // Age band 2 matters here: the expected percentages in skinTestShowsResultAndSavesRecord
        // and in the first cases of skinFormulaBranches are the values the screen shows for that
        // band.
        String userId = Host.loggedIn(phone);
        sp.putSPValue("first", "NO");
        sp.putSPValue("age", "2");
        sp.putSPValue("connect", false);
        // MainActivity is only built so that MainActivity.getInstance() and its mService exist for
        // connected and for the assertions on isConnect.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        return userId;
    }

    /** 按 MobShakeActivity 的做法连上检测仪（连接、发现服务、打开通知） */
    private SkinDevice connected(String address) {
        // Created first, at the same address that service.connect uses below.
        SkinDevice device = new SkinDevice(address, SkinDevice.SKIN_TESTER);
        UartService service = MainActivity.getInstance().mService;
        // The second argument 1 is the device type for the skin tester. SpaTest passes 2 for its
        // own device, and passes 1 to make a skin tester appear connected.
        service.connect(address, 1);
        Host.idle();
        // Discovery and enabling notifications are separate calls, drained together by the next
        // Host.idle. The assertion after that checks that the device really has notifications on.
        service.discoverServier();
        service.setConnect();
        Host.idle();
        assertTrue(device.isNotifying());
        // The connect flag is set by hand because this helper skips MobShakeActivity, which sets
        // the flag itself in shakeConnectsSkinTester.
        sp.putSPValue("connect", true);
        return device;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs Host.idle after every click so that work the click posts has finished before the
        // next assertion.
        Host.idle();
    }

    /** 勾选档案里文字为 option 的选项 */
    private static void tick(View root, String option) {
        CheckBox box = find(root, option);
        // The option text is the assertion message, so a missing or unclickable box names the
        // option that failed.
        assertTrue(option, box != null && box.isClickable());
        box.performClick();
        Host.idle();
    }

    private static CheckBox find(View view, String option) {
        // Depth-first search in child order that returns the first match or null. Only views for
        // which isShown is true count, so a hidden CheckBox with the same text is passed over.
        if (view instanceof CheckBox && option.equals(((CheckBox) view).getText().toString()) && view.isShown()) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = find(((ViewGroup) view).getChildAt(i), option);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Needs an explicit component in the intent. The checked ClassNotFoundException is
            // rethrown unchecked so that callers can compare classes in one line.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** J13 我的档案：测肤前须完善；没填完不能提交，填完后服务端保存、记下 first=NO 和年龄，转去连接检测仪 */
    @Test
    @Config(qualifiers = "h1200dp")
    public void skinProfileUnlocksSkinTest() {
        final String userId = Host.loggedIn("13900030013");
        // first=YES marks the profile as incomplete, which is why the skin test button opens the
        // confirm dialog instead of the device flow.
        sp.putSPValue("first", "YES");
        sp.putSPValue("connect", false);
        ChoiceTestActivity choice = open(ChoiceTestActivity.class, null);
        click(choice, R.id.test_skin);
        // 档案未完善：提示后进入 MyFileActivity(status=1)
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        // Takes the intent started by confirming the dialog, then builds MyFileActivity from it
        // with its extras intact.
        Intent intent = Host.nextStarted();
        assertEquals(MyFileActivity.class, classOf(intent));

        final MyFileActivity file = open(MyFileActivity.class, intent);
        // The options are filled in after the activity opens, so the test polls until the age
        // option can be found before reading or ticking anything.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(file.getWindow().getDecorView(), "26-30岁") != null;
            }
        });
        assertEquals("确定", text(file, R.id.title_txt_right));
        // Submits with nothing ticked, so the toast that asks for complete information must
        // appear.
        click(file, R.id.title_txt_right);
        assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());

        View root = file.getWindow().getDecorView();
        tick(root, "26-30岁");
        tick(root, "白皙");
        tick(root, "痘痘");
        tick(root, "痘印");
        ((RadioGroup) file.findViewById(R.id.file_head_rgs)).getChildAt(1).performClick();
        // Switching to tab 1 of file_head_rgs shows the options that are ticked next. Skin type is
        // the only group left empty here.
        Host.idle();
        tick(root, "清淡");
        tick(root, "正常");
        tick(root, "爱运动");
        tick(root, "补水");
        // 只差肤质
        ShadowToast.reset();
        click(file, R.id.title_txt_right);
        assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) file.findViewById(R.id.file_head_rgs)).getChildAt(0).performClick();
        // Tab 0 holds the skin type options, so the test switches back before ticking 中性.
        Host.idle();
        tick(root, "中性");
        click(file, R.id.title_txt_right);
        // 未连接检测仪：去摇一摇，之后进入皮肤检测
        intent = Host.nextStarted();
        assertEquals(MobShakeActivity.class, classOf(intent));
        // The screen to open after the shake arrives as int extra 2, under a key read from a
        // string resource. The default 0 makes a missing extra fail the check.
        assertEquals(2, intent.getIntExtra(app.getString(R.string.intent_test_status), 0));
        assertTrue(file.isFinishing());
        // The save finishes after a server reply, and first turns to NO only then, so the test
        // polls before checking the toast and stored values.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "NO".equals(sp.getSPValue("first"));
            }
        });
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", sp.getSPValue("age"));
        // Reads the record back from the server by user id. The expected codes are the ones stored
        // for the boxes ticked above.
        JSONObject saved = Host.post("getUserRecord.do", "user_id", userId).getJSONObject("user");
        assertEquals("2", saved.getString("age"));
        assertEquals("2", saved.getString("skin_color"));
        assertEquals("0,2", saved.getString("skin_problme"));
        assertEquals("0", saved.getString("beauty_habit"));
    }

    /** J14 摇一摇连接 001 检测仪：未开时5秒后提示；开机后摇一摇扫描到广播 0xF1 的 Benss，连上后进入皮肤检测 */
    @Test
    public void shakeConnectsSkinTester() throws InterruptedException {
        readyForTest("13900030014");
        // The device exists but does not advertise yet, so the first search finds nothing and
        // times out.
        SkinDevice device = new SkinDevice("00:11:22:33:00:14", SkinDevice.SKIN_TESTER);
        ChoiceTestActivity choice = open(ChoiceTestActivity.class, null);
        click(choice, R.id.test_skin);
        Intent intent = Host.nextStarted();
        assertEquals(MobShakeActivity.class, classOf(intent));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before MobShakeActivity opens, so the activity finds the
        // sensor when it registers for events.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final MobShakeActivity shake = open(MobShakeActivity.class, intent);
        // Tapping the image starts a search without any shake.
        click(shake, R.id.shake_img);
        assertEquals("搜索设备中...", text(shake, R.id.shake_connect_status));
        // 检测仪未开：5秒（真实时间的 Timer）后提示并停止扫描
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即连接".equals(text(shake, R.id.shake_connect_status));
            }
        });
        assertEquals("未检查到设备，请检查设备是否开启", ShadowToast.getTextOfLatestToast());
        // 离开界面再回来，摇一摇仍然有效
        opened.get(opened.size() - 1).pause().stop().restart().resume();

        // 打开检测仪后摇一摇：扫描并连上
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{40, 40, 40}).build());
        // The sleep puts real elapsed time between two readings of opposite sign, and together the
        // two readings count as the shake.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-40, -40, -40}).build());
        assertEquals("搜索设备中...", text(shake, R.id.shake_connect_status));
        // Advertising starts only now, so the search started by the shake is the one that finds
        // the device.
        device.advertise();
        Host.idle();
        assertEquals("设备已连接", text(shake, R.id.shake_connect_status));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        // The switch to SkinTestActivity is posted with a delay, and 600 ms of looper time covers
        // that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(SkinTestActivity.class, classOf(Host.nextStarted()));
        assertTrue(shake.isFinishing());
        assertTrue(device.isConnected());
        assertTrue(device.isNotifying());
        // A full connection reports 2. After a hang-up, hangUpFrameClosesTestScreens expects 0.
        assertEquals(2, MainActivity.getInstance().mService.isConnect());
        assertTrue(sp.getSPValue("connect", false));
    }

    /** J15 皮肤检测：开始测试写 0xF3，设备回5帧，显示水份/弹性/油份和结论，记录存到服务端，护肤建议可看 */
    @Test
    public void skinTestShowsResultAndSavesRecord() {
        final String userId = readyForTest("13900030015");
        SkinDevice device = connected("00:11:22:33:00:15");
        // Every reply frame carries 500. With age band 2, that value produces the 53.46, 49.88 and
        // 16.92 checked below.
        device.setSkinSample(500);
        final SkinTestActivity test = open(SkinTestActivity.class, null);
        click(test, R.id.btn_test_start);
        // The first command the device received must start with the byte 0xF3; masking with 0xFF
        // turns the signed byte into 243 for the comparison.
        assertEquals(0xF3, device.getCommands().get(0)[0] & 0xFF);
        // Two seconds of main looper time cover the five reply frames and the result display.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("水份\n53.46%", text(test, R.id.water));
        assertEquals("弹性\n49.88%", text(test, R.id.elasticity));
        assertEquals("油份\n16.92%", text(test, R.id.oil));
        assertEquals("皮肤水份适中,油份正常,弹性适中", text(test, R.id.txt_message));
        // 分享：权限请求被打断（结果为空）时不弹面板，授予后弹出
        click(test, R.id.title_txt_right);
        // The requested permissions are captured first so that they can be echoed back as granted.
        String[] asked = shadowOf(test).getLastRequestedPermission().requestedPermissions;
        // Empty arrays stand for an interrupted request, and 111 is passed back as the request
        // code.
        test.onRequestPermissionsResult(111, new String[0], new int[0]);
        assertNull(shadowOf(app).getLatestPopupWindow());
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        test.onRequestPermissionsResult(111, asked, new int[asked.length]);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The advice button is enabled only after the record has been saved, so polling on
                // it also waits for the save.
                return test.findViewById(R.id.btn_advice).isEnabled();
            }
        });
        // Queries today's face records by a yyyy-MM-dd date. Exactly one record shows that the
        // test saved once.
        JSONArray records = Host.post("findSkin.do", "user_id", userId, "test_position", "FACE", "dateType", "DAY",
                "findDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getJSONArray("pd");
        assertEquals(1, records.size());
        assertEquals(53.46, records.getJSONObject(0).getDoubleValue("water_conten_number"), 0.001);
        click(test, R.id.btn_advice);
        Intent advice = Host.nextStarted();
        assertEquals(Article2Activity.class, classOf(advice));
        assertEquals("6", advice.getStringExtra("id"));
        assertFalse(advice.getStringExtra("content").isEmpty());
    }

    /** J16 紫外线检测：写 0xF4，设备回5帧 02，动画后显示等级、强度和提醒，查看指导带上等级 */
    @Test
    public void uvTestShowsLevel() {
        readyForTest("13900030016");
        SkinDevice device = connected("00:11:22:33:00:16");
        device.setUvSample(900);
        UltravioletActivity uv = open(UltravioletActivity.class, null);
        click(uv, R.id.tv_test_start);
        // Same check as for the skin test, but the start command here must begin with 0xF4.
        assertEquals(0xF4, device.getCommands().get(0)[0] & 0xFF);
        // Four seconds of looper time let the result animation finish before the result view
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, uv.findViewById(R.id.view_txt_result).getVisibility());
        assertEquals("3级", text(uv, R.id.txt_test_num));
        assertEquals("中等", text(uv, R.id.txt_test_strong));
        assertEquals("注意除戴防护帽和太阳镜外，涂擦防晒霜(防晒霜SPF指数应不低于15)", text(uv, R.id.txt_test_reminde));
        click(uv, R.id.btn_advice);
        Intent advice = Host.nextStarted();
        assertEquals(Article2Activity.class, classOf(advice));
        // The level extra is the bare number behind the 3级 label.
        assertEquals("3", advice.getStringExtra("level"));
    }

    /** J17 检测记录：按部位和日期从服务端取记录画折线，切换部位、前一天 */
    @Test
    public void historyChartShowsServerRecords() {
        String userId = Host.loggedIn("13900030017");
        // Posts two FACE records and one NOSE record for today, so the chart shows 2 points for
        // the face and 1 after switching to the nose.
        for (String position : new String[]{"FACE", "FACE", "NOSE"}) {
            Host.post("skinTestSuggest.do", "user_id", userId, "test_position", position,
                    "water_conten_number", "53.46", "oil_number", "16.92", "elastic_number", "49.88");
        }
        final RecodeSkinActivity recode = open(RecodeSkinActivity.class, null);
        final View chart = recode.findViewById(R.id.lineChart);
        waitForPoints(chart, 2);
        Date today = new Date();
        assertEquals(new SimpleDateFormat("M月d日").format(today), text(recode, R.id.txt_center_content));

        click(recode, R.id.btn_nose);
        // test_position is read straight from the activity's field.
        assertEquals("NOSE", recode.test_position);
        waitForPoints(chart, 1);
        // The left arrow moves back one day, and no records exist for that day, so the point count
        // drops to 0. The label check subtracts 86,400,000 ms, which is exactly one day.
        click(recode, R.id.left_arrow);
        waitForPoints(chart, 0);
        assertEquals(new SimpleDateFormat("M月d日").format(new Date(today.getTime() - 86400000L)),
                text(recode, R.id.txt_center_content));
    }

    /** 折线图里画的记录条数变为 n */
    private static void waitForPoints(final View chart, final int n) {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the chart's field named data by reflection, because its size is the number
                // of records plotted.
                return ((List<?>) ReflectionHelpers.getField(chart, "data")).size() == n;
            }
        });
    }

    /** J15 的公式分支：探针未贴紧（平均<80）、偏油、水润，以及年龄档5时弹性一律"一般" */
    @Test
    public void skinFormulaBranches() {
        readyForTest("13900030018");
        SkinDevice device = connected("00:11:22:33:00:18");
        SkinTestActivity test = open(SkinTestActivity.class, null);

        // A frame value of 50 averages below 80, so the test is refused with a toast and the
        // button stays enabled with its start label.
        device.setSkinSample(50);
        click(test, R.id.btn_test_start);
        assertEquals("请确认探针是否已紧贴皮肤", ShadowToast.getTextOfLatestToast());
        assertTrue(test.findViewById(R.id.btn_test_start).isEnabled());
        assertEquals("开始测试", text(test, R.id.btn_test_start));

        // Worked example: frames of 300 at band 2 give 46.66% water, 43.88% elasticity and 32.92%
        // oil, which reads as oily skin.
        String[][] cases = {
                // 每帧数值, 年龄档, 水份, 弹性, 油份, 结论
                {"300", "2", "46.66", "43.88", "32.92", "皮肤水份正常,油份偏油,弹性一般"},
                {"1000", "2", "67.60", "64.88", "18.00", "皮肤水润,油份适中,弹性较好"},
                {"600", "5", "54.84", "51.09", "17.73", "皮肤水份适中,油份适中,弹性一般"},
        };
        for (String[] c : cases) {
            device.setSkinSample(Integer.parseInt(c[0]));
            // The age band is changed before each start, so the band-5 case shows that the band is
            // read again on every test run.
            sp.putSPValue("age", c[1]);
            click(test, R.id.btn_test_start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("水份\n" + c[2] + "%", text(test, R.id.water));
            assertEquals("弹性\n" + c[3] + "%", text(test, R.id.elasticity));
            assertEquals("油份\n" + c[4] + "%", text(test, R.id.oil));
            assertEquals(c[5], text(test, R.id.txt_message));
            // 等记录提交的应答回来（建议按钮可用），再开始下一次
            final View advice = test.findViewById(R.id.btn_advice);
            Host.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return advice.isEnabled();
                }
            });
            // btn_ok is clicked after each case, before the next start.
            click(test, R.id.btn_ok);
        }
    }

    /** J16 的等级阈值：平均值落在各档（及两档之间）时的等级与强度 */
    @Test
    public void uvLevelThresholds() {
        readyForTest("13900030019");
        SkinDevice device = connected("00:11:22:33:00:19");
        UltravioletActivity uv = open(UltravioletActivity.class, null);
        opened.get(opened.size() - 1).pause().resume(); // 离开再回到界面：每帧仍只收一次
        String[][] cases = {
                // 每帧原始值（多个值时轮流）, 等级, 强度
                {"1400", "5级", "很强"},
                {"1100", "4级", "很强"},
                {"700", "2级", "弱"},
                {"500", "1级", "很弱"},
                {"0", "0级", "很弱"},
                {"1000,1100", "4级", "很强"},   // 10,11,10,11,10：平均 6.4，落在 6 与 7 之间
                {"1000,1000,1000,1500", "4级", "很强"},   // 10,10,10,15,10：平均 7
        };
        for (String[] c : cases) {
            // Splits the comma list into an int array for the device to alternate across its five
            // frames. For example, "1400" gives a one-element array.
            device.setUvSample(Arrays.stream(c[0].split(",")).mapToInt(Integer::parseInt).toArray());
            click(uv, R.id.tv_test_start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The raw sample string is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], text(uv, R.id.txt_test_num));
            assertEquals(c[0], c[2], text(uv, R.id.txt_test_strong));
            // Ends the measurement before the next case starts.
            click(uv, R.id.tv_test_end);
        }
    }

    /** 设备关机发 0x0F：皮肤检测和紫外线检测界面都提示断开、记下未连接并关闭 */
    @Test
    public void hangUpFrameClosesTestScreens() {
        readyForTest("13900030020");
        SkinDevice device = connected("00:11:22:33:00:20");
        SkinTestActivity test = open(SkinTestActivity.class, null);
        // The hang-up frame must close the screen, clear the connect preference and drop the
        // service to state 0.
        device.hangUp();
        Host.idle();
        assertEquals("设备已经断开", ShadowToast.getTextOfLatestToast());
        assertTrue(test.isFinishing());
        assertFalse(sp.getSPValue("connect", true));
        assertEquals(0, MainActivity.getInstance().mService.isConnect());

        // Reconnects to a new address for the second screen. The toast reset below ensures the
        // checked toast comes from this second hang-up.
        device = connected("00:11:22:33:00:21");
        UltravioletActivity uv = open(UltravioletActivity.class, null);
        ShadowToast.reset();
        device.hangUp();
        Host.idle();
        assertEquals("设备已经断开", ShadowToast.getTextOfLatestToast());
        assertTrue(uv.isFinishing());
        assertFalse(sp.getSPValue("connect", true));
        assertEquals(0, MainActivity.getInstance().mService.isConnect());
    }
}
