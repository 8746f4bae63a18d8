/*
 * Robolectric tests for the settings area, each driving real activities against Host's test server
 * and checking both the screen and what the server stored. Activities are opened through the open
 * helpers, and clicks are simulated on their views. Asynchronous work such as network replies or
 * dialogs appearing is awaited with Host.waitFor and flushed with Host.idle before asserting.
 * Upgrade tests share installedVersion, updateDialog and upgradeFailsOnStorage, where a directory
 * planted at the package path forces the download to fail. Reminder tests read back saved
 * reminders with push.
 */
package com.hg.skinanalyze;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.activity.Article2Activity;
import com.hg.skinanalyze.activity.ChoiceWeeksActivity;
import com.hg.skinanalyze.activity.FeedbackActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MyMessageActivity;
import com.hg.skinanalyze.activity.MyRemindeActivity;
import com.hg.skinanalyze.activity.MySettingActivity;
import com.hg.skinanalyze.activity.RemindeDetailActivity;
import com.hg.skinanalyze.activity.RemindeSkinWaterActivity;
import com.hg.skinanalyze.activity.WebActivity;
import com.hg.skinanalyze.adapter.AlarmPushBean;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.utils.CacheUtils;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置组：主界面退出与自动检查更新、自定义和默认提醒、消息设置、意见反馈、设置页、未开发的入口 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Paired with GRANTED by index: both arrays have length 2, as onRequestPermissionsResult
     * expects one result per requested permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * Runs before every test, so each one starts after Host.server() and Host.bindUart() have been
     * called; later tests query the same Host.server() for stored suggestions.
     */
    @Before
    public void setUp() {
        Host.server();
        Host.bindUart();
    }

    /**
     * Builds the activity with the given launch intent, runs it through Robolectric's setup
     * lifecycle (create, start, resume, visible) and returns the live instance, so its views can
     * be clicked at once.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Same as the intent overload but launches with Robolectric's default intent, which carries no
     * extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 等到最近一条 Toast 是 text */
    private static void waitToast(final String text) {
        // The expected text is the receiver of equals, so a missing toast simply reads as not yet
        // matching rather than failing.
        Host.waitFor(() -> text.equals(toast()));
    }

    /** 本机安装的版本号 */
    private static void installedVersion(String version) {
        // Writes versionName straight into the shadow package manager's record for this app, so
        // version checks see, for example, "0.9" installed while the server offers v1.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
    }

    /** 正在显示的升级对话框 */
    private static Dialog updateDialog() {
        // getShownDialogs also keeps dialogs that were later dismissed, so only an UpdateDialog
        // still showing counts; the null result lets waitFor poll until one appears.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** 安装包的位置被一个目录占着（存储出错）时点马上升级：进度框关闭，提示下载失败 */
    private static void upgradeFailsOnStorage() {
        // Deleting any earlier file and creating a directory under the same name makes writing the
        // package fail, which drives the download into its error path.
        File apk = new File(Environment.getExternalStorageDirectory(), "SkinTest.apk");
        apk.delete();
        assertTrue(apk.mkdirs());
        // Assumes an update dialog is currently showing; the progress dialog it opens is captured
        // right after the click so its closing can be checked once the failure toast arrives.
        updateDialog().findViewById(R.id.update_dialog_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitToast("下载失败");
        assertFalse(progress.isShowing());
    }

    /** 服务端上该用户的第 i 条自建提醒 */
    private static JSONObject push(String userId, int i) {
        // Each call posts a fresh query, so index i reflects the server's reminder list at that
        // moment, not a cached copy.
        return Host.post("findPushMessage.do", "user_id", userId).getJSONArray("pushList").getJSONObject(i);
    }

    /** J02 主界面：第一次按返回只提示再按一次退出；给了存储权限后检查版本，服务端版本更新就弹框，马上升级则下载并安装 */
    @Test
    public void mainShellWarnsOnFirstBackAndInstallsNewerVersion() throws Exception {
        Host.loggedIn("13900070001");
        installedVersion("0.9");
        MainActivity main = open(MainActivity.class);

        // exitTime is a static field shared across tests, so it is zeroed before the press and
        // again after it, keeping earlier or later back presses from affecting this one.
        App.exitTime = 0;
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.exit_notice), toast());
        assertFalse(main.isFinishing());
        App.exitTime = 0;

        // Opening MainActivity already requested storage permission; the test expects request code
        // 103 and replays the grant through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        // Consumes the started intent for the permission screen, so the later peek sees only the
        // installer intent.
        Host.nextStarted(); // 系统的权限申请界面
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
        // The version check answers asynchronously after the grant, so the dialog is awaited
        // rather than expected at once.
        Host.waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("版本升级", text(update.findViewById(R.id.update_dialog_title)));
        assertEquals("发现新版本:\tv1.0", text(update.findViewById(R.id.update_dialog_message)));
        update.findViewById(R.id.update_dialog_positive).performClick();

        // Peeking waits without consuming; nextStarted then takes the intent so its action and
        // package MIME type can be checked.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "SkinTest.apk");
        // The stored package must hold exactly the bytes the test server serves for version 1.0,
        // proving the download was written in full.
        assertEquals("SkinTest 1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** J02 拒绝存储权限时不检查版本 */
    @Test
    public void noVersionCheckWhenStorageDenied() throws Exception {
        Host.loggedIn("13900070002");
        installedVersion("0.9");
        MainActivity main = open(MainActivity.class);
        // A denied result followed by a granted one: only the second should lead to a version
        // check and an update dialog.
        main.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(103, STORAGE, GRANTED);
        Host.waitFor(() -> updateDialog() != null);
        // The pause plus idle give any stray second check time to open its own dialog before the
        // count, so a count of 1 shows the denial triggered none.
        Thread.sleep(300);
        Host.idle();
        // 只有给了权限的那一次弹框
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof UpdateDialog ? 1 : 0;
        }
        assertEquals(1, shown);
        // Reuses the dialog that is still showing to also cover the storage failure path.
        upgradeFailsOnStorage();
    }

    /** J33 自定义提醒：添加（选时间、选星期）、修改、关掉、长按删除，服务端都记下 */
    @Test
    public void customReminderAddEditToggleDelete() {
        String userId = Host.loggedIn("13900070003");
        MyRemindeActivity list = open(MyRemindeActivity.class);
        ListView added = (ListView) list.findViewById(R.id.remind_add_listview);
        // The adapter is only set once the reminder list has come back from the server.
        Host.waitFor(() -> added.getAdapter() != null);

        // 添加：敷面膜，08:30，星期一和星期三
        list.findViewById(R.id.remind_btn_add).performClick();
        // Adding starts the detail screen for a result with request code 444; editing later uses
        // 333.
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(444, toDetail.requestCode);
        RemindeDetailActivity detail = open(RemindeDetailActivity.class, toDetail.intent);
        ((EditText) detail.findViewById(R.id.edit_topic)).setText("敷面膜");
        detail.findViewById(R.id.txt_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picker children 0 and 2 are set to 8 and 30, which the confirm button turns into the
        // text "08:30".
        LinearLayout wheels = (LinearLayout) picker.findViewById(R.id.picker_container);
        ((NumberPicker) wheels.getChildAt(0)).setValue(8);
        ((NumberPicker) wheels.getChildAt(2)).setValue(30);
        picker.findViewById(R.id.picker_ok).performClick();
        assertEquals("08:30", text(detail.findViewById(R.id.txt_time)));

        detail.findViewById(R.id.txt_frequency).performClick();
        ShadowActivity.IntentForResult toWeeks = shadowOf(detail).getNextStartedActivityForResult();
        ChoiceWeeksActivity weeks = open(ChoiceWeeksActivity.class, toWeeks.intent);
        ListView days = (ListView) weeks.findViewById(R.id.listview);
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        weeks.findViewById(R.id.title_ib_back).performClick();
        // Robolectric does not link the two activities, so the week screen's result code and
        // intent are handed back to the detail screen by hand.
        shadowOf(detail).receiveResult(toWeeks.intent, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        assertEquals("星期一;星期三", text(detail.findViewById(R.id.txt_frequency)));

        detail.findViewById(R.id.btn_complete).performClick();
        waitToast("闹钟添加成功");
        assertTrue(detail.isFinishing());
        // The detail screen finishes with result code 333 after a successful save.
        assertEquals(333, shadowOf(detail).getResultCode());
        assertEquals("敷面膜", push(userId, 0).getString("title"));
        assertEquals("08:30:00", push(userId, 0).getString("push_time"));
        // Checking the first and third rows (Monday and Wednesday) is stored as "2#4"; choosing no
        // day at all is stored as "1#2#3#4#5#6#7".
        assertEquals("2#4", push(userId, 0).getString("week"));
        Host.waitFor(() -> added.getAdapter().getCount() == 1);
        Host.idle();
        // The row label lists the days, then the time, then a trailing space, so the comparison
        // includes that space.
        assertEquals("星期一 星期三 08:30 ", text(added.getChildAt(0).findViewById(R.id.reminde_set_time)));

        // 修改：点这一行，带着原提醒进入，改内容
        added.performItemClick(added.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(333, toEdit.requestCode);
        RemindeDetailActivity edit = open(RemindeDetailActivity.class, toEdit.intent);
        assertEquals("08:30", text(edit.findViewById(R.id.txt_time)));
        // Trimmed because the edit screen shows the saved days space-separated, possibly with
        // trailing whitespace.
        assertEquals("星期一 星期三", text(edit.findViewById(R.id.txt_frequency)).trim());
        ((EditText) edit.findViewById(R.id.edit_topic)).setText("敷睡眠面膜");
        edit.findViewById(R.id.btn_complete).performClick();
        waitToast("闹钟修改成功");
        assertEquals("敷睡眠面膜", push(userId, 0).getString("title"));

        // 关掉开关
        Host.waitFor(() -> "敷睡眠面膜".equals(text(added.getChildAt(0).findViewById(R.id.reminde_txt_title))));
        added.getChildAt(0).findViewById(R.id.reminde_view_switch).performClick();
        // 应答回来后界面重新取了列表，再删除（否则删除后到达的旧列表会把这一行放回去）
        Host.waitFor(() -> "NO".equals(((AlarmPushBean) added.getAdapter().getItem(0)).getButton()));
        // The server marks a custom reminder that is switched off with button "NO".
        assertEquals("NO", push(userId, 0).getString("button"));

        // 长按删除
        Host.idle();
        // The long-click listener is called directly with row 0; it opens a popup window whose
        // delete button performs the removal.
        added.getOnItemLongClickListener().onItemLongClick(added, added.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnDel).performClick();
        waitToast("删除成功");
        assertEquals(0, added.getAdapter().getCount());
        assertTrue(Host.post("findPushMessage.do", "user_id", userId).getJSONArray("pushList").isEmpty());
    }

    /** J33 内容少于2个字、没选时间都不提交；不选星期就是每天 */
    @Test
    public void reminderChecksTopicAndTimeAndDefaultsToEveryDay() {
        String userId = Host.loggedIn("13900070004");
        // The detail screen below is opened without extras, so it works in add mode, as the later
        // "added" toast shows.
        open(MyRemindeActivity.class);
        RemindeDetailActivity detail = open(RemindeDetailActivity.class);
        EditText topic = (EditText) detail.findViewById(R.id.edit_topic);
        View complete = detail.findViewById(R.id.btn_complete);
        // A one-character topic fails the topic check before the time is looked at; a
        // two-character topic then fails only because no time was chosen.
        topic.setText("敷");
        complete.performClick();
        assertEquals(detail.getString(R.string.error_remind_topic_error), toast());
        topic.setText("喝水");
        complete.performClick();
        assertEquals(detail.getString(R.string.error_remind_time_error), toast());
        assertTrue(Host.post("findPushMessage.do", "user_id", userId).getJSONArray("pushList").isEmpty());

        ((TextView) detail.findViewById(R.id.txt_time)).setText("21:05");
        complete.performClick();
        waitToast("闹钟添加成功");
        assertEquals("1#2#3#4#5#6#7", push(userId, 0).getString("week"));
        assertEquals("21:05:00", push(userId, 0).getString("push_time"));
    }

    /** J34 默认提醒：我的提醒第二行进入健康喝水提醒，按早中晚列出各次，关掉一次后服务端记下 */
    @Test
    public void defaultDrinkingReminderListsTimesAndSwitchesOne() {
        String userId = Host.loggedIn("13900070005");
        MyRemindeActivity list = open(MyRemindeActivity.class);
        ListView defaults = (ListView) list.findViewById(R.id.remind_default_listview);
        Host.waitFor(() -> defaults.getAdapter() != null);
        Host.idle();
        assertEquals(3, defaults.getAdapter().getCount());
        // Clicks the second default row (position 1), which opens the drinking reminder with type
        // "2".
        defaults.performItemClick(defaults.getChildAt(1), 1, 1);
        Intent intent = Host.nextStarted();
        assertEquals("2", intent.getStringExtra("type"));

        RemindeSkinWaterActivity water = open(RemindeSkinWaterActivity.class, intent);
        assertEquals("健康喝水提醒", text(water.findViewById(R.id.tvTitle).findViewById(R.id.title_txt_center)));
        ListView rows = (ListView) water.findViewById(R.id.remind_view_listview);
        Host.waitFor(() -> rows.getAdapter() != null);
        Host.idle();
        assertEquals(3, rows.getAdapter().getCount());
        // The first row shows the cup number and its time followed by a trailing space; the period
        // column reads morning, noon and evening in row order.
        assertEquals("第1杯水：  09:00 ", text(rows.getChildAt(0).findViewById(R.id.reminde_txt_title)));
        String[] periods = {"早上", "中午", "晚上"};
        for (int i = 0; i < 3; i++) {
            assertEquals(periods[i], text(rows.getChildAt(i).findViewById(R.id.reminde_drink_time)));
        }

        // Switching off the first cup is stored on the detail record as "CLOSE", unlike the "NO"
        // used for custom reminders.
        rows.getChildAt(0).findViewById(R.id.reminde_view_switch).performClick();
        Host.waitFor(() -> "CLOSE".equals(Host.post("findPushDetail.do", "user_id", userId, "type", "2")
                .getJSONArray("pushList").getJSONObject(0).getString("button")));
        // With the 09:00 cup closed, the summary in list2 keeps only the other two times,
        // "15:00:00 20:00:00".
        assertEquals("15:00:00 20:00:00", Host.post("findPushMessage.do", "user_id", userId)
                .getJSONObject("list2").getString("push_time"));
    }

    /** J35 消息设置：开关默认全开；关掉系统消息就停止推送，开关状态记住，再进来时推送仍按开关停着，开关都开时恢复 */
    @Test
    public void messageSwitchesStopPushAndAreRemembered() {
        // No login is needed: these switches are stored locally and only stop or resume JPush.
        MyMessageActivity message = open(MyMessageActivity.class);
        CheckBox system = (CheckBox) message.findViewById(R.id.message_system_switch);
        CheckBox sound = (CheckBox) message.findViewById(R.id.message_sound_switch);
        assertTrue(system.isChecked());
        assertTrue(sound.isChecked());

        system.performClick();
        assertEquals("系统消息提醒关闭", toast());
        assertTrue(JPushInterface.isPushStopped(message));
        sound.performClick();
        assertEquals("声音提醒关闭", toast());

        // A second instance reads the remembered switch states, and push must still be stopped
        // because the system switch stayed off.
        MyMessageActivity again = open(MyMessageActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.message_system_switch)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.message_sound_switch)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.message_notice_switch)).isChecked());
        assertTrue(JPushInterface.isPushStopped(again));
        // Turning the system switch back on resumes push, which a freshly opened instance then
        // reports as not stopped.
        again.findViewById(R.id.message_system_switch).performClick();
        assertFalse(JPushInterface.isPushStopped(open(MyMessageActivity.class)));
    }

    /** J38 意见反馈：提交后关闭界面，服务端收到 */
    @Test
    public void feedbackIsSavedOnServer() {
        String userId = Host.loggedIn("13900070006");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("me@example.com");
        ((EditText) feedback.findViewById(R.id.etFeed)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.ivSureBtn).performClick();
        waitToast("建议成功");
        assertTrue(feedback.isFinishing());
        // The newest suggestion is the last entry in the server's list.
        JSONObject saved = Host.server().suggests().get(Host.server().suggests().size() - 1);
        assertEquals(userId, saved.getString("user_id"));
        assertEquals("me@example.com", saved.getString("contact_way"));
        assertEquals("希望增加夜间模式", saved.getString("suggest_content"));
    }

    /** J38 邮箱为空、邮箱格式错、内容为空、超过200字都不提交 */
    @Test
    public void feedbackValidation() {
        Host.loggedIn("13900070007");
        // The count before the attempts lets the end of the test show that nothing was stored.
        int before = Host.server().suggests().size();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        EditText email = (EditText) feedback.findViewById(R.id.etEmail);
        View sure = feedback.findViewById(R.id.ivSureBtn);
        // An empty email is reported on the field itself as an error, not as a toast.
        sure.performClick();
        assertEquals("不能为空", email.getError().toString());
        email.setText("me@example");
        sure.performClick();
        assertEquals("您输入的邮箱有误！", toast());
        email.setText("me@example.com");
        sure.performClick();
        assertEquals("请输入您的意见反馈！", toast());
        ((EditText) feedback.findViewById(R.id.etFeed)).setText(new String(new char[201]).replace('\0', '好'));
        sure.performClick();
        assertEquals("字数不能超过200！", toast());
        // Flushes pending work so a delayed finish or submit would show up before the final
        // checks.
        Host.idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, Host.server().suggests().size());
    }

    /** J39 设置：检查更新（已是最新）、帮助/关于/条款、清除缓存、退出登录 */
    @Test
    public void settingsCheckUpdateArticlesClearCacheAndLogout() throws Exception {
        Host.loggedIn("13900070008");
        MainActivity main = open(MainActivity.class);
        MySettingActivity setting = open(MySettingActivity.class);

        setting.findViewById(R.id.setting_btn_check).performClick();
        waitToast("您当前版本为最新版本");

        // Parallel arrays: each button must start Article2Activity with the article id at the same
        // index.
        int[] buttons = {R.id.setting_btn_help, R.id.setting_btn_about, R.id.setting_btn_server};
        String[] ids = {"3", "8", "7"};
        for (int i = 0; i < 3; i++) {
            setting.findViewById(buttons[i]).performClick();
            Intent article = Host.nextStarted();
            assertEquals(Article2Activity.class.getName(), article.getComponent().getClassName());
            assertEquals(ids[i], article.getStringExtra("id"));
        }
        Article2Activity about = open(Article2Activity.class, new Intent().putExtra("id", "8"));
        Host.waitFor(() -> "关于我们".equals(text(about.findViewById(R.id.title_txt_center))));

        // The cache file is gone right after the click, but the "done" toast only appears after a
        // delay.
        File cached = new File(CacheUtils.getAppPath(), "cached.jpg");
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.setting_btn_clear).performClick();
        assertFalse(cached.exists());
        assertEquals("正在清理", toast());
        // Advances the main looper's clock by two seconds so the delayed "done" toast runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清理完成", toast());

        setting.findViewById(R.id.setting_btn_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要退出吗？", text(confirm.findViewById(R.id.custom_dialog_message)));
        // Confirming logout finishes both the main and settings screens, clears the stored login
        // flag and user id, and starts the login screen.
        confirm.findViewById(R.id.custom_dialog_confirm).performClick();
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertFalse(SpUtil.getSpUtil().getSPValue("logined", false));
        assertEquals("", SpUtil.getSpUtil().getSPValue("userId"));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** J39 服务端版本更新时弹升级对话框，下载的包签名和本应用不同就不安装；没有网络时只提示 */
    @Test
    public void settingsOffersNewerVersionAndNeedsNetwork() throws Exception {
        // No login here; the version check and download run without a signed-in user.
        installedVersion("0.9");
        MySettingActivity setting = open(MySettingActivity.class);
        setting.findViewById(R.id.setting_btn_check).performClick();
        Host.waitFor(() -> updateDialog() != null);
        assertEquals("发现新版本:\tv1.0", text(updateDialog().findViewById(R.id.update_dialog_message)));
        updateDialog().findViewById(R.id.update_dialog_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog closes once the download finishes, and the package file is then
        // non-empty.
        Host.waitFor(() -> !progress.isShowing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SkinTest.apk").length() > 0);
        // The pause gives any install intent time to be started; none must appear because the
        // package's signature differs from the app's.
        Thread.sleep(300);
        assertNull(Host.nextStarted());
        setting.findViewById(R.id.setting_btn_check).performClick();
        Host.waitFor(() -> updateDialog() != null);
        upgradeFailsOnStorage();

        // Removing the active network makes the app treat the device as offline, so the about
        // button only shows a toast and starts nothing.
        shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setting.findViewById(R.id.setting_btn_about).performClick();
        assertEquals("网络连接失败，请检查网络设置", toast());
        assertNull(Host.nextStarted());
    }

    /** J40 "我的"里的消息入口还没开发，只提示；设备说明页（WebActivity type=9）显示服务端的说明，没有说明时提示 */
    @Test
    public void undevelopedNewsAndDeviceTutorial() {
        Host.loggedIn("13900070009");
        MainActivity main = open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_footer_rgs)).getChildAt(3).performClick();
        Host.idle();
        main.findViewById(R.id.mine_btn_news).performClick();
        assertEquals(main.getString(R.string.reminde_no_develop_info), toast());

        WebActivity web = open(WebActivity.class, new Intent().putExtra("type", "9"));
        Host.waitFor(() -> "设备使用说明".equals(text(web.findViewById(R.id.top_title))));
        // 服务端没有该类型的说明：提示获取失败
        open(WebActivity.class, new Intent().putExtra("type", "99"));
        waitToast("获取数据失败");
    }
}
