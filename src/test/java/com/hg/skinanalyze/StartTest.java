/*
 * Exercises startup under Robolectric: afterSplash builds SplashActivity, runs the main looper
 * forward three seconds and returns the intent the application was asked to start, and each test
 * follows that hand-off onward. The fresh-install path goes through the guide to login and must
 * skip the guide on a second run. Seeded login values lead to MainActivity, where each tab must
 * show only its own fragment. setUp calls Host.server and Host.bindUart before every test and
 * caches the Application whose shadow records started activities.
 */
package com.hg.skinanalyze;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hg.skinanalyze.activity.GuideActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.SplashActivity;
import com.hg.skinanalyze.fragment.GroupFragment;
import com.hg.skinanalyze.fragment.MainFragment;
import com.hg.skinanalyze.fragment.MineFragment;
import com.hg.skinanalyze.fragment.TestFragment;
import com.hg.skinanalyze.utils.SplashUtils;
import com.hg.skinanalyze.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动：闪屏按首次安装 / 已登录分流，主界面四个标签 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
    }

    /** 闪屏放完动画后交给的界面 */
    private Intent afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Delayed splash work runs only once the paused looper's clock is advanced; if nothing was
        // started by then, null comes back and callers fail on getComponent().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric removes the intent it returns, so a later call sees only activities started
        // afterwards.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesThroughGuideToLogin() {
        Intent guide = afterSplash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
        // Jumping to index 2 without smooth scrolling, then idling, lets the pager lay out that
        // page before its children are searched.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // 只有最后一页有"立即体验"
        View start = null;
        // Only pages attached to the pager are scanned; each must contain guide_btn_start, and if
        // several were visible the later child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_btn_start);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // 引导页只出现一次：再次启动直接去登录
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensMainWithFourTabs() {
        SplashUtils.isFirst(app);
        SpUtil.getSpUtil().putSPValue("logined", true);
        SpUtil.getSpUtil().putSPValue("phone", "13800000000");
        SpUtil.getSpUtil().putSPValue("password", "123456");
        Intent main = afterSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_footer_rgs);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] expected = {TestFragment.class, MainFragment.class, GroupFragment.class, MineFragment.class};
        // 首次显示首页
        assertEquals(1, tabs.indexOfChild(tabs.findViewById(tabs.getCheckedRadioButtonId())));
        assertShown(activity, expected[1]);
        // Visits tabs 0, 2 and 3 and then returns to 1, so switching back to home is checked too;
        // for i = 2 only GroupFragment may be visible.
        for (int i : new int[]{0, 2, 3, 1}) {
            ((RadioButton) tabs.getChildAt(i)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, expected[i]);
        }
    }

    /** 启动后的未捕获异常交给之前装好的处理器（崩溃上报）记录，而不是丢掉它去重启主界面 */
    @Test
    public void uncaughtExceptionGoesToCrashReporter() throws InterruptedException {
        // Restored in finally so the swapped default handler does not leak into later tests in the
        // same JVM.
        Thread.UncaughtExceptionHandler own = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new ArrayList<>();
        // 像 Bugly 那样在 App 启动时装上自己的处理器
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> reported.add(ex));
        try {
            // Runs after the recording handler is installed, so any handler the app sets here must
            // pass the exception on for reported to fill.
            app.onCreate();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("后台崩溃");
            });
            crash.start();
            // The uncaught handler runs on the dying thread before it ends, so join guarantees
            // reported is filled before the assertions.
            crash.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(own);
        }
        assertEquals("后台崩溃", reported.get(0).getMessage());
        assertNull(Host.nextStarted());
    }

    private static void assertShown(MainActivity activity, Class<?> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Every fragment the manager holds must be visible exactly when it has the expected
            // type; the message names the failing fragment.
            assertEquals(f.getClass().getSimpleName(), type.isInstance(f), f.isVisible());
        }
    }
}
