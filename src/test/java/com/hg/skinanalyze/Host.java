/*
 * Shared helpers for the Robolectric tests and the launcher. `server` starts one `SkinServer` per
 * sandbox and publishes its loopback address through the `skinanalyze.server` system property, so
 * it must run before the app reads its service address. `bindUart`, `locate` and `loggedIn` set up
 * Android-side state: a registered `UartService` binder, a simulated GPS fix, and login keys in
 * `SpUtil`. `post` sends form requests straight to the server to prepare data, and `idle` and
 * `waitFor` drive the main looper, where network callbacks are delivered.
 */
package com.hg.skinanalyze;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.bluth.UartService;
import com.hg.skinanalyze.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import skinserver.SkinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试和启动器共用：在本机空闲端口启动服务端替代品并把 skinanalyze.server 指向它，
 * 替 Android 绑定 UartService，推动主线程直到条件成立。
 */
public final class Host {

    /**
     * Holds the server for this class instance; the null check below makes only the first call
     * start it, and later calls return the same object.
     */
    private static SkinServer server;

    private Host() {
    }

    /** 启动服务端（每个 Robolectric 沙箱一次），须在应用第一次用到 InterfaceName 之前调用；每个测试开头调用 */
    public static synchronized SkinServer server() {
        // 有SD卡：应用的缓存、截图、裁剪的图片放在 Robolectric 的临时目录，而不是本机的 /data
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port; the chosen one is read back through
                // `port()`.
                server = SkinServer.start(0);
            } catch (IOException e) {
                // Turns the checked `IOException` into an unchecked one, so test setup methods
                // need no throws clause.
                throw new IllegalStateException(e);
            }
            System.setProperty("skinanalyze.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Robolectric 的 bindService 只在登记过 binder 时才把它交给 onServiceConnected：按 Android 的方式登记 */
    public static UartService bindUart() {
        Application app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so the service runs its `onCreate` before `onBind` is asked
        // for its binder.
        UartService service = Robolectric.buildService(UartService.class).create().get();
        Intent intent = new Intent(app, UartService.class);
        // Without this registration, a `bindService` call from app code would not reach
        // `onServiceConnected` with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), service.onBind(intent));
        return service;
    }

    /** 给设备一次定位（深圳），App 启动时请求的定位由此得到结果 */
    public static void locate() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow `LocationManager` hands this fix to whatever the app has registered for
        // location updates.
        shadowOf(lm).simulateLocation(location);
    }

    /** 直接向服务端发一个表单请求（测试准备数据用），返回应答 JSON */
    public static JSONObject post(String path, String... nameValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments alternate name, value; `i` steps by 2 and only values are URL-encoded,
            // e.g. ("mobile","139","type","register") gives mobile=139&type=register. An odd count
            // throws `ArrayIndexOutOfBoundsException`.
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port()
                    + "/skin-test/skin/" + path).openConnection();
            // `setDoOutput(true)` makes `HttpURLConnection` send the body as a POST.
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // The `\A` delimiter makes the whole stream one token; an empty reply is parsed as "".
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return JSON.parseObject(in.hasNext() ? in.next() : "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 像注册页那样在服务端注册一个用户：先给手机号发验证码，再带着它注册 */
    public static void register(String phone, String password) {
        // The same code 1234 is sent here and then passed to register.do.
        post("sendCode.do", "mobile", phone, "content", "1234", "type", "register");
        post("register.do", "user_name", phone, "password", password, "code", "1234");
    }

    /** 在服务端注册一个用户，并像 LoginActivity 登录成功后那样记下登录状态；返回 user_id */
    public static String loggedIn(String phone) {
        // The fixed password "123456" is reused for the login request and stored in `SpUtil`.
        register(phone, "123456");
        // Assumes login succeeds; a reply without a `user` object gives null and the following
        // `getString` throws.
        JSONObject user = post("login.do", "user_name", phone, "password", "123456").getJSONObject("user");
        SpUtil sp = SpUtil.getSpUtil();
        // Tests later flip `logined` to false or overwrite `userId` to reach the logged-out and
        // unknown-user branches.
        sp.putSPValue("logined", true);
        sp.putSPValue("userId", user.getString("user_id"));
        sp.putSPValue("phone", phone);
        sp.putSPValue("password", "123456");
        return user.getString("user_id");
    }

    /** 应用最近启动的界面 */
    public static Intent nextStarted() {
        // Each call removes one intent from the queue and returns null once it is empty;
        // `started()` and `mine()` rely on that to drain it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 执行主线程上已到期的任务 */
    public static void idle() {
        // Runs only tasks already due; delayed ones stay queued, which is why `Launch` uses
        // `idleFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 推动主线程（网络回调在这里投递），直到 done 为真，最多 20 秒 */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            // The condition is checked before each idle, so a condition already true returns at
            // once.
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    // Thrown as `AssertionError` so the test fails; it is rethrown below unwrapped
                    // instead of being turned into `IllegalStateException`.
                    throw new AssertionError("等待超时");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives background HTTP threads time to post their results before
                // the next poll.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from `done.call()` or the sleep become unchecked.
            throw new IllegalStateException(e);
        }
    }
}
