package com.hg.skinanalyze;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.hg.skinanalyze.bluth.UartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import skinserver.SkinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试和启动器共用：在本机空闲端口启动服务端替代品并把 skinanalyze.server 指向它，
 * 替 Android 绑定 UartService，推动主线程直到条件成立。
 */
public final class Host {

    private static SkinServer server;

    private Host() {
    }

    /** 启动服务端（每个 Robolectric 沙箱一次），须在应用第一次用到 InterfaceName 之前调用 */
    public static synchronized SkinServer server() {
        if (server == null) {
            try {
                server = SkinServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("skinanalyze.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Robolectric 的 bindService 只在登记过 binder 时才把它交给 onServiceConnected：按 Android 的方式登记 */
    public static UartService bindUart() {
        Application app = RuntimeEnvironment.getApplication();
        UartService service = Robolectric.buildService(UartService.class).create().get();
        Intent intent = new Intent(app, UartService.class);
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
        shadowOf(lm).simulateLocation(location);
    }

    /** 推动主线程（网络回调在这里投递），直到 done 为真，最多 10 秒 */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("等待超时");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
