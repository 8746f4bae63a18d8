/*
 * Robolectric tests for the account screens: phone login, browsing without login, QQ login with
 * phone binding, registration, password recovery and password change. Each test builds activities
 * directly, types into their fields, clicks, and checks the latest toast, the next started intent
 * from Host.nextStarted(), the values SpUtil stored, and the server's state through Host.post.
 * Started activities are not launched automatically, so each test builds the next screen itself
 * from the captured intent. The small helpers at the end type text and wait for a toast or for an
 * activity to finish.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hg.skinanalyze.activity.BoundPhoneActivity;
import com.hg.skinanalyze.activity.DNSActivity;
import com.hg.skinanalyze.activity.EditUserInfoActivity;
import com.hg.skinanalyze.activity.FindPsdActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.ModifPswActivity;
import com.hg.skinanalyze.activity.MySettingActivity;
import com.hg.skinanalyze.activity.RegisterActivity;
import com.hg.skinanalyze.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账号：手机号登录、暂不登录、第三方登录绑定手机、注册、找回密码、修改密码 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;
    private SpUtil sp;

    /**
     * Runs before every test, so each one starts with Host.server() and Host.bindUart() already
     * called.
     */
    @Before
    public void setUp() {
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
        sp = SpUtil.getSpUtil();
    }

    /** J03 手机号密码登录：首次登录只去完善资料，登录状态写入 SP；档案完善后只进主界面 */
    @Test
    public void phoneLoginStoresLoginAndGoesOn() {
        // The account must exist on the server before the login screen can succeed.
        Host.register("13900010031", "abc123");
        login("13900010031", "abc123");
        // 只启动完善资料页，主界面由它保存后打开
        Intent edit = Host.nextStarted();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("YES", edit.getStringExtra("first"));
        // Null here proves the first login started only the profile page and not MainActivity as
        // well.
        assertNull(Host.nextStarted());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(sp.getSPValue("logined", false));
        assertEquals("13900010031", sp.getSPValue("phone"));
        assertEquals("abc123", sp.getSPValue("password"));
        assertEquals("YES", sp.getSPValue("first"));
        // The age is the value stored on the account at that moment; after the server update to 3
        // below, the next login writes 3 instead.
        assertEquals("2", sp.getSPValue("age"));
        String userId = sp.getSPValue("userId");
        // Confirms the stored userId is the server id of the account whose user_name is the phone
        // number.
        assertEquals("13900010031", Host.post("getUserInfo.do", "user_id", userId).getJSONObject("user").getString("user_name"));

        // 档案完善后 first 为 NO：直接进主界面
        Host.post("updateUserRecord.do", "user_id", userId, "age", "3");
        // Same credentials, but the server record now differs, so the routing and the stored first
        // flag change.
        login("13900010031", "abc123");
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
        assertEquals("NO", sp.getSPValue("first"));
        assertEquals("3", sp.getSPValue("age"));
    }

    /** J03 登录的输入校验和服务端拒绝 */
    @Test
    public void phoneLoginRejectsBadInput() {
        Host.register("13900010032", "abc123");
        // Each row holds phone, password and the expected toast: empty phone, malformed phone,
        // empty password, then a wrong password that only the server can reject.
        String[][] cases = {
                {"", "abc123", app.getString(R.string.error_login_phone_none)},
                {"12345", "abc123", app.getString(R.string.error_login_phone_error)},
                {"13900010032", "", app.getString(R.string.error_login_password_none)},
                {"13900010032", "wrong1", "密码错误"},
        };
        for (String[] c : cases) {
            // A fresh screen per row keeps one row's input or state from leaking into the next.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.login_et_name, c[0]);
            type(login, R.id.login_et_password, c[1]);
            // waitToast only waits for any toast to exist, so the reset is needed to make it wait
            // for this click's toast.
            ShadowToast.reset();
            login.findViewById(R.id.btn_login).performClick();
            waitToast();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // The message combines phone and password to identify the failing row.
            assertFalse(c[0] + c[1], login.isFinishing());
        }
        // Proves that no row, including the server-rejected one, stored a login.
        assertFalse(sp.getSPValue("logined", false));
    }

    /** J04 暂不登录：进入主界面可浏览首页，测试和"我的"要求登录 */
    @Test
    public void browseWithoutLoginIsGated() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Choosing to skip login must open MainActivity and close the login screen.
        login.findViewById(R.id.no_login_txt_go).performClick();
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Every pending intent is drained here; each must have no component, so no screen was
        // opened at start-up.
        for (Intent i; (i = Host.nextStarted()) != null; ) {
            // 首页不要求登录：启动时只有权限请求
            assertNull(i.getComponent());
        }
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_footer_rgs);
        // Tab 0 is the home tab; its device-test entry requires login but keeps MainActivity open.
        tabs.getChildAt(0).performClick();
        Host.idle();
        activity.findViewById(R.id.test_txt_device).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // "我的"标签：关闭主界面，去登录
        tabs.getChildAt(3).performClick();
        Host.idle();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** J05 QQ 登录：未绑定的 QQ 号去绑定手机，绑定后进主界面；已绑定的由服务端认出；记下 open_id 后直接进主界面 */
    @Test
    public void qqLoginBindsPhone() {
        // The QQ platform's stored account is filled in first, so the login button reads these
        // values and the checks below compare against them.
        PlatformDb db = ShareSDK.getPlatform(QQ.NAME).getDb();
        db.put("userID", "qq-acc-0051");
        db.put("nickname", "小芒果");
        db.put("icon", "http://127.0.0.1/pic/seed/qq.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_qq).performClick();
        // A one-slot array lets the callable store the intent, because an anonymous class can only
        // capture effectively final locals.
        final Intent[] bound = new Intent[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // nextStarted() removes the intent as it returns it, so it must be kept here;
                // calling it again would return the next one.
                bound[0] = Host.nextStarted();
                return bound[0] != null;
            }
        });
        assertEquals(BoundPhoneActivity.class.getName(), bound[0].getComponent().getClassName());
        // Login type "1" marks QQ, and the same value is later stored as open_id_type.
        assertEquals("1", bound[0].getStringExtra("login_type"));
        assertEquals("qq-acc-0051", bound[0].getStringExtra("open_id"));
        assertEquals("小芒果", bound[0].getStringExtra("nick_name"));

        BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class, bound[0]).setup().get();
        type(bind, R.id.etPhone, "13900010051");
        bind.findViewById(R.id.btnCode).performClick();
        waitToast();
        assertEquals("发送验证码成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the code button is disabled.
        assertFalse(bind.findViewById(R.id.btnCode).isEnabled());
        // 验证码不对：服务端不绑定
        String code = String.valueOf(sp.getSPValue("code", 0));
        type(bind, R.id.etCode, code.equals("1000") ? "1001" : "1000");
        ShadowToast.reset();
        bind.findViewById(R.id.btnBound).performClick();
        waitToast();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // The same still-open screen is reused with the correct code.
        type(bind, R.id.etCode, code);
        bind.findViewById(R.id.btnBound).performClick();
        waitFinishing(bind);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(sp.getSPValue("logined", false));
        assertEquals("qq-acc-0051", sp.getSPValue("open_id"));
        assertEquals("1", sp.getSPValue("open_id_type"));
        assertEquals("13900010051", Host.post("getUserInfo.do", "user_id", sp.getSPValue("userId"))
                .getJSONObject("user").getString("user_name"));

        // Saved before the SP is cleared, so the server-side recognition can be checked against
        // it.
        String userId = sp.getSPValue("userId");

        // 换了手机（本地没有记录）：已绑定的 QQ 号由服务端认出，直接登录
        sp.clearSp();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_btn_qq).performClick();
        // Unlike the third login below, this path needs the server, so the test waits for the
        // screen to close.
        waitFinishing(again);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(userId, sp.getSPValue("userId"));
        assertEquals("qq-acc-0051", sp.getSPValue("open_id"));

        // 已记下 open_id：不再请求，直接进主界面
        db.put("userID", "");
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        third.findViewById(R.id.login_btn_qq).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    /** J05 绑定手机的输入校验 */
    @Test
    public void bindPhoneRejectsBadInput() {
        // Built without an intent, so no login type or open_id extras are present.
        BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
        EditText phone = (EditText) bind.findViewById(R.id.etPhone);
        EditText code = (EditText) bind.findViewById(R.id.etCode);
        // Checks run in this order: empty phone, too-short phone on the code button, empty code,
        // then a three-digit code; each error appears on its field, not in a toast.
        bind.findViewById(R.id.btnBound).performClick();
        assertEquals("请输入号码", String.valueOf(phone.getError()));
        phone.setText("1390001");
        bind.findViewById(R.id.btnCode).performClick();
        assertEquals("号码输入有误", String.valueOf(phone.getError()));
        phone.setText("13900010052");
        bind.findViewById(R.id.btnBound).performClick();
        assertEquals("请输入验证码", String.valueOf(code.getError()));
        code.setText("123");
        bind.findViewById(R.id.btnBound).performClick();
        assertEquals("验证码输入有误", String.valueOf(code.getError()));
        assertNull(Host.nextStarted());
    }

    /** J06 短信验证码注册：验证码由手机生成，勾选协议后注册成功，可用新账号登录；重复注册被拒 */
    @Test
    public void registerWithSmsCode() {
        // The same number is registered twice; the second attempt is refused by the server, yet
        // waitFinishing shows the screen closes in both rounds.
        for (String expected : new String[]{"注册成功！", "该手机号已经被注册！"}) {
            RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            type(reg, R.id.regeister_et_phone, "13900010061");
            ShadowToast.reset();
            reg.findViewById(R.id.btn_Verification_code).performClick();
            waitToast();
            assertEquals("发送验证码成功！", ShadowToast.getTextOfLatestToast());
            assertFalse(reg.findViewById(R.id.btn_Verification_code).isEnabled());
            // The code the app stored after sending is typed back as a matching code.
            type(reg, R.id.regeister_et_code, String.valueOf(sp.getSPValue("code", 0)));
            type(reg, R.id.regeister_et_psw, "pass61");
            type(reg, R.id.regeister_et_confirm_psw, "pass61");
            ((CheckBox) reg.findViewById(R.id.regeister_cb)).setChecked(true);
            reg.findViewById(R.id.btn_regeister).performClick();
            waitFinishing(reg);
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // Proves the first registration created a usable account with the chosen password.
        assertEquals("success", Host.post("login.do", "user_name", "13900010061", "password", "pass61").getString("message"));
        // 不带发给该号码的验证码，服务端不注册
        Host.post("register.do", "user_name", "13900010063", "password", "pass63");
        assertEquals("fail", Host.post("login.do", "user_name", "13900010063", "password", "pass63").getString("message"));
    }

    /** J06 注册的校验顺序：手机号、验证码、密码、确认密码、验证码是否一致、协议 */
    @Test
    public void registerRejectsBadInput() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Fixes the expected code at 4321, so the rows can type a matching code or a different one
        // (1234).
        sp.putSPValue("code", 4321);
        // The last column is a string resource name resolved at run time; the five-character
        // password "pas62" gets the same message as an empty one, and the final row fails only
        // because the agreement box was never checked.
        String[][] cases = {
                {"", "4321", "pass62", "pass62", "error_login_phone_none"},
                {"1390001006", "4321", "pass62", "pass62", "error_login_phone_error"},
                {"13900010062", "", "pass62", "pass62", "error_validate_code_none"},
                {"13900010062", "4321", "pas62", "pas62", "error_login_password_none"},
                {"13900010062", "4321", "pass62", "pass63", "error_login_equals_none"},
                {"13900010062", "1234", "pass62", "pass62", "error_validate_code_error"},
                {"13900010062", "4321", "pass62", "pass62", "error_agreement"},
        };
        // One screen is reused across rows; the toasts here come straight from the click, so no
        // reset or waiting is needed.
        for (String[] c : cases) {
            type(reg, R.id.regeister_et_phone, c[0]);
            type(reg, R.id.regeister_et_code, c[1]);
            type(reg, R.id.regeister_et_psw, c[2]);
            type(reg, R.id.regeister_et_confirm_psw, c[3]);
            reg.findViewById(R.id.btn_regeister).performClick();
            int id = app.getResources().getIdentifier(c[4], "string", app.getPackageName());
            assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(reg.isFinishing());
        // None of the rejected rows reached the server.
        assertEquals("fail", Host.post("login.do", "user_name", "13900010062", "password", "pass62").getString("message"));
    }

    /** J06 使用协议页：标题"使用协议"，网页显示服务端的协议内容 */
    @Test
    public void agreementShowsServerText() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link must open DNSActivity, which is then built from the captured intent.
        reg.findViewById(R.id.tvDNS).performClick();
        Intent dns = Host.nextStarted();
        assertEquals(DNSActivity.class.getName(), dns.getComponent().getClassName());
        final DNSActivity page = Robolectric.buildActivity(DNSActivity.class, dns).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.wvRule);
        // Waits until the WebView has received HTML through loadDataWithBaseURL, since the page
        // shows server text rather than loading a URL.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意遵守本协议"));
        assertEquals("使用协议", ((TextView) page.findViewById(R.id.title_txt_center)).getText().toString());
    }

    /** J07 找回密码：获取验证码后设置新密码，新密码可登录；校验和未注册号码 */
    @Test
    public void findPasswordSetsNewOne() {
        // The account gets an old password so a successful change can be proven by logging in with
        // the new one.
        Host.register("13900010071", "old071");
        // 不带验证码直接设置新密码：服务端拒绝
        assertEquals("验证码错误", Host.post("FindPwd.do", "user_name", "13900010071", "new_password", "new071").getString("result"));
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
        // 还没获取验证码
        type(find, R.id.find_et_phone, "13900010071");
        // Without a fetched code the click is refused with the error_login_phone_none text, even
        // though a phone number is filled in.
        find.findViewById(R.id.btn_confrim).performClick();
        assertEquals(app.getString(R.string.error_login_phone_none), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        find.findViewById(R.id.btn_Verification_code).performClick();
        waitToast();
        assertEquals("发送验证码成功！", ShadowToast.getTextOfLatestToast());
        // The code the app stored for 13900010071 after sending.
        String code = String.valueOf(sp.getSPValue("code", 0));
        type(find, R.id.find_et_psw, "new071");
        // 换了手机号 / 验证码不对
        type(find, R.id.find_et_phone, "13900010072");
        type(find, R.id.find_et_code, code);
        find.findViewById(R.id.btn_confrim).performClick();
        assertEquals(app.getString(R.string.error_validate_code_error), ShadowToast.getTextOfLatestToast());
        type(find, R.id.find_et_phone, "13900010071");
        type(find, R.id.find_et_code, code.equals("1000") ? "1001" : "1000");
        ShadowToast.reset();
        find.findViewById(R.id.btn_confrim).performClick();
        assertEquals(app.getString(R.string.error_validate_code_error), ShadowToast.getTextOfLatestToast());

        // Phone and code now match the request, and the new password field is still filled from
        // before.
        type(find, R.id.find_et_code, code);
        find.findViewById(R.id.btn_confrim).performClick();
        waitFinishing(find);
        assertEquals("设置新密码成功！", ShadowToast.getTextOfLatestToast());
        // The server accepts the new password.
        assertEquals("success", Host.post("login.do", "user_name", "13900010071", "password", "new071").getString("message"));

        // 未注册的号码：显示服务端原因
        FindPsdActivity other = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
        type(other, R.id.find_et_phone, "13900010073");
        ShadowToast.reset();
        other.findViewById(R.id.btn_Verification_code).performClick();
        waitToast();
        // A code is fetched for an unregistered number too, so only the server can refuse the
        // final step.
        type(other, R.id.find_et_code, String.valueOf(sp.getSPValue("code", 0)));
        type(other, R.id.find_et_psw, "new073");
        ShadowToast.reset();
        other.findViewById(R.id.btn_confrim).performClick();
        waitToast();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    /** J12 修改密码：从设置进入；成功看 result、失败原因在 message；第三方登录不能修改 */
    @Test
    public void changePassword() {
        // The cases and the final change treat 123456 as this account's current password.
        Host.loggedIn("13900010121");
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_btn_modif).performClick();
        // Only the intent is captured; the password screen is built separately below.
        assertEquals(ModifPswActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        ModifPswActivity modif = Robolectric.buildActivity(ModifPswActivity.class).setup().get();
        // The rows cover a five-character new password, a mismatched confirmation, a new password
        // equal to the old one, and a wrong old password that only the server detects.
        String[][] cases = {
                {"123456", "12345", "12345", app.getString(R.string.error_login_password_none)},
                {"123456", "654321", "654320", app.getString(R.string.error_login_equals_none)},
                {"123456", "123456", "123456", app.getString(R.string.error_old_equals_new)},
                {"000000", "654321", "654321", "原密码错误"},
        };
        for (String[] c : cases) {
            type(modif, R.id.modif_old_pwd, c[0]);
            type(modif, R.id.modif_new_pwd, c[1]);
            type(modif, R.id.modif_confrim_pwd, c[2]);
            ShadowToast.reset();
            modif.findViewById(R.id.btn_ok).performClick();
            waitToast();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(modif.isFinishing());
        // Only the old password is retyped; both new-password fields still hold 654321 from the
        // last row.
        type(modif, R.id.modif_old_pwd, "123456");
        modif.findViewById(R.id.btn_ok).performClick();
        waitFinishing(modif);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // The app's stored password follows the change, and the login below shows the server
        // changed it too.
        assertEquals("654321", sp.getSPValue("password"));
        assertEquals("success", Host.post("login.do", "user_name", "13900010121", "password", "654321").getString("message"));

        // 第三方登录没有密码
        sp.putSPValue("password", "");
        // An empty stored password makes the settings entry refuse with a toast and open nothing.
        setting.findViewById(R.id.setting_btn_modif).performClick();
        assertEquals("第三方登录不能修改密码！", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    // ---------------------------------------------------------------- 工具

    /** 在登录页输入账号密码并点登录，等到登录页关闭 */
    private LoginActivity login(String phone, String password) {
        // Waits for the login screen to close, so it suits only credentials that succeed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_name, phone);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFinishing(login);
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns as soon as any toast exists, so callers reset ShadowToast first or this may see an
     * older toast.
     */
    private static void waitToast() {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /**
     * The condition is read again on each check, so it sees the activity's current finishing
     * state.
     */
    private static void waitFinishing(final Activity activity) {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
