/*
 * Runs the app once under Robolectric and prints what a user would first see. It starts the server
 * and `UartService` binder through `Host`, feeds a location, and polls the main looper until `App`
 * has weather data. It then builds `SplashActivity` from the package's launch intent, advances the
 * fake clock three seconds, builds the activity the splash started and prints the visible text of
 * its window.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.skinanalyze.activity.SplashActivity;
import com.hg.skinanalyze.config.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动器（不是测试）：mvn -B test -Dtest=Launch。Robolectric 按清单创建 App，
 * 这里只做 Android 的那一份：启动本机服务端并设置服务地址、登记 UartService 的 binder、
 * 启动清单里的启动页 SplashActivity、让主线程走完闪屏，打印它交给的界面和该界面上看得见的文字。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class Launch {

    /**
     * Written as a JUnit test only so that it can be started by name through the test runner.
     */
    @Test
    public void launch() {
        System.out.println("服务端: http://127.0.0.1:" + Host.server().port());
        Host.bindUart();
        Host.locate();
        final App app = (App) RuntimeEnvironment.getApplication();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Network replies are delivered on the main looper, so `waitFor` must keep idling
                // it for `weather_name` to change.
                return !"大雨".equals(app.weather_name);
            }
        });
        System.out.println("天气: " + app.CityName + " " + app.Time + " " + app.temperature + " " + app.weather_name);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher intent gives the splash the same intent a real launch would.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // `idleFor` advances the fake clock by 3 s, running the delayed splash tasks that `idle()`
        // alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("启动页交给: " + next.getComponent().getClassName());
        // The class is resolved from the intent's component name, so whatever screen the splash
        // chose can be built.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting at the decor view covers the whole window, including the title and content.
        printTexts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone parent hides all its children, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Needs non-empty text and a non-empty on-screen rectangle, which skips views that are
        // clipped or off-screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
