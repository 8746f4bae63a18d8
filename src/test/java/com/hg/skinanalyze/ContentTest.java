/*
 * Robolectric tests that drive the app's content screens end to end: the home feed and its tabs,
 * the banner, the weather header, the article, test-report and video detail pages, and the
 * my-collections screen. Each test logs in through Host, builds real activities, and waits for
 * asynchronous loads with Host.waitFor. It also uses Host.post to change or read server state, so
 * that assertions compare what the UI shows with what the server holds. Activities the app starts
 * are never launched automatically. The test pulls each started Intent from Host.nextStarted or
 * the shadow, then builds that activity itself. Private helpers at the end hide the repeated list,
 * view and wait steps.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hg.skinanalyze.activity.ActivityActivity;
import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.activity.ArticleDetailActivity;
import com.hg.skinanalyze.activity.BannerActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MyCollectActivity;
import com.hg.skinanalyze.activity.TVPlayActivity;
import com.hg.skinanalyze.activity.TestDetailActivity;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.callback.Jsin;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.fragment.MainFragment;
import com.hg.skinanalyze.fragment.MineFragment;
import com.hg.skinanalyze.fragment.VideoCollectFragment;
import com.hg.skinanalyze.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 内容：首页列表、轮播、天气，文章 / 资讯 / 视频详情，我的收藏 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class ContentTest {

    /**
     * The Robolectric application. It supplies system services, string resources and the shadow
     * lookups for the latest popup window.
     */
    private Application app;
    /**
     * The home fragment of the MainActivity built by the most recent feed call. view() reads from
     * it, so every test that uses view() must call feed first.
     */
    private MainFragment home;

    @Before
    public void setUp() {
        // The server and the UART binding are prepared before the application is fetched, so that
        // each test starts from the Host's fixed state.
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
    }

    /** J21 首页：四个分类标签各取各的列表，下拉刷新重取当前标签，五个快捷入口 */
    @Test
    public void homeFeedTabsRefreshAndShortcuts() {
        // Each test logs in with its own phone number, so the server state it changes is kept
        // apart from the other tests.
        ListView list = feed("13900050001");
        assertEquals("秋冬口红色号推荐", text(row(list, 0), R.id.txt_decribe));
        assertEquals("小雅爱美妆", text(row(list, 0), R.id.txt_title));
        // 作者本人看：自己帖子的行复用给别人的帖子时，关注按钮重新显示
        String me = SpUtil.getSpUtil().getSPValue("userId");
        // The stored userId is set to the first item's author, so the adapter treats that row as
        // the viewer's own post.
        SpUtil.getSpUtil().putSPValue("userId", ((RecommendEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getUser_id());
        View own = row(list, 0);
        assertEquals(View.GONE, own.findViewById(R.id.item_att_status).getVisibility());
        // The own row is passed back as convertView. This checks that a recycled view has its
        // follow button made visible again, not left GONE.
        View other = list.getAdapter().getView(list.getHeaderViewsCount() + 1, own, list);
        assertEquals(View.VISIBLE, other.findViewById(R.id.item_att_status).getVisibility());
        // The real userId is restored, because the later collect calls read it from SpUtil.
        SpUtil.getSpUtil().putSPValue("userId", me);
        tab(R.id.title_rb_2, TestOrBeautyEntity.class);
        assertEquals("一周皮肤测试报告：水分普遍偏低", text(row(list, 0), R.id.content));
        tab(R.id.title_rb_3, VideoEntity.class);
        assertEquals("三分钟日常淡妆视频", text(row(list, 0), R.id.content));
        tab(R.id.title_rb_4, TestOrBeautyEntity.class);
        assertEquals("美容课堂：正确的洁面步骤", text(row(list, 0), R.id.content));
        // The adapter count includes header and footer views, so they are subtracted. For example,
        // a count of 4 with one header and one footer leaves 2 real items.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Item positions in the ListView are offset by the header count, so the first real row is
        // at getHeaderViewsCount().
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent detail = Host.nextStarted();
        assertEquals(TestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", ((TestOrBeautyEntity) detail.getSerializableExtra("testOrBeautyEntity")).getInformation_id());

        // 下拉刷新：服务端浏览数变了，列表跟着变
        int read = Integer.parseInt(text(row(list, 0), R.id.txt_total_read));
        Host.post("readInformation.do", "information_id", "2003");
        pullDown(view(R.id.refreshView));
        // Advancing the main looper's clock by three seconds runs callbacks the pull-to-refresh
        // view posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor(() -> String.valueOf(read + 1).equals(text(row(list, 0), R.id.txt_total_read)));

        // 快捷入口：四个圈子，每日活动
        int[] ids = {R.id.home_txt_makeups, R.id.home_txt_care, R.id.home_txt_thin, R.id.home_txt_live};
        // Each circle id is matched to the shortcut at the same index in ids, so the two arrays
        // must keep the same length and order.
        String[] circles = {"147486239518752", "147486260014205", "147486164410065", "148798614719291"};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            Intent circle = Host.nextStarted();
            assertEquals(ArticleActivity.class.getName(), circle.getComponent().getClassName());
            assertEquals(circles[i], circle.getStringExtra("thin_circle_id"));
        }
        view(R.id.home_txt_activity).performClick();
        Intent daily = Host.nextStarted();
        assertEquals(ActivityActivity.class.getName(), daily.getComponent().getClassName());
        // The started activity is built by hand from the captured Intent, so it receives the same
        // extras the home screen put in.
        ListView activities = (ListView) Robolectric.buildActivity(ActivityActivity.class, daily).setup().get().findViewById(R.id.listview);
        waitCount(activities, 1);
        assertEquals("每日活动：连续签到七天送面膜", text(activities.getAdapter().getView(0, null, activities), R.id.content));

        // Tapping the footer when nothing more can load only shows a toast.
        view(R.id.footer).performClick();
        assertEquals("没有更多啦...", ShadowToast.getTextOfLatestToast());
    }

    /** J21 没有网络：切换标签、快捷入口、点条目都只提示检查网络 */
    @Test
    public void homeWithoutNetworkOnlyWarns() {
        ListView list = feed("13900050007");
        // The loop drains every Intent queued so far, including the one from the permission
        // request at startup. This lets the assertNull below see only what happens while offline.
        while (Host.nextStarted() != null) {
            // 取走主界面启动时的权限申请
        }
        // A null active network makes the app's connectivity check fail for the clicks that
        // follow.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(R.id.title_rb_3).performClick();
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Host.idle();
        // The first real item is still a RecommendEntity, which shows that the tab click fetched
        // nothing.
        assertTrue(list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof RecommendEntity);
        view(R.id.home_txt_activity).performClick();
        assertEquals("网络连接失败，请检查网络设备", ShadowToast.getTextOfLatestToast());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertNull(Host.nextStarted());
    }

    /** J22 首页轮播：点一张图进入广告页，显示该图的广告内容 */
    @Test
    public void bannerOpensAdPage() {
        feed("13900050002");
        // The flash view's first child is the ViewPager that holds the banner pages.
        ViewPager pager = (ViewPager) ((ViewGroup) view(R.id.main_head_flashView)).getChildAt(0);
        // Both the page count and laid-out children are needed, because performClick on child 0
        // needs an attached page view.
        Host.waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent ad = Host.nextStarted();
        assertEquals(BannerActivity.class.getName(), ad.getComponent().getClassName());
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, ad).setup().get();
        assertEquals("广告详情", text(banner.getWindow().getDecorView(), R.id.top_title));
        // The banner page renders HTML through loadDataWithBaseURL, so the shadow's recorded data
        // is checked instead of a URL.
        assertTrue(shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("芒果美妆"));
    }

    /** J23 首页天气：设备有了定位，App 启动时发出的定位完成并查到天气，首页头部显示 */
    @Test
    public void weatherOfLocatedCityOnHome() {
        Host.locate();
        // The weather is first awaited in the App object, so that the later wait on the home
        // header only covers the fragment's copy step.
        Host.waitFor(() -> "多云".equals(((App) app).weather_name));
        feed("13900050003");
        // 首页 5 秒后才把 App 里的天气抄到头部
        Host.waitFor(() -> "多云".equals(text(home.getView(), R.id.weather_name)));
        assertEquals("深圳", text(home.getView(), R.id.cityname));
        assertEquals("24°c", text(home.getView(), R.id.temperature));
        String day = text(home.getView(), R.id.week_time);
        // The regex accepts a month and day without a leading zero plus a weekday, for example
        // "10月3日 周五". The failure message is the actual text.
        assertTrue(day, day.matches("[1-9]\\d?月[1-9]\\d?日 周[日一二三四五六]"));
    }

    /** J24 推荐文章：打开服务端的 H5 页面，收藏 / 取消收藏，截图分享 */
    @Test
    public void readCollectAndShareRecommendedArticle() throws Exception {
        ListView list = feed("13900050004");
        String userId = SpUtil.getSpUtil().getSPValue("userId");
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent intent = Host.nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // The WebView only records the URL it was given. get() fetches that URL from the server so
        // its content can be checked.
        String page = get(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("秋冬口红色号推荐"));

        TextView collect = (TextView) article.findViewById(R.id.title_txt_right);
        assertEquals("+ 收 藏", collect.getText().toString());
        collect.performClick();
        waitText(collect, "已收藏");
        assertEquals(app.getString(R.string.str_collect_success), ShadowToast.getTextOfLatestToast());
        // The collected titles come back under "pd", and the first entry must be the article just
        // collected.
        JSONArray titles = Host.post("getCollectionTitle.do", "user_id", userId).getJSONArray("pd");
        assertEquals("1001", titles.getJSONObject(0).getString("title_id"));
        collect.performClick();
        waitText(collect, "+收藏");
        assertTrue(Host.post("getCollectionTitle.do", "user_id", userId).getJSONArray("pd").isEmpty());

        share(article);

        // 网页脚本在后台线程调用的对话框在主线程弹出，“请登录”的确定去登录页
        Jsin bridge = (Jsin) shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("pifulogin");
        // A single background thread calls the JavaScript bridge the way page scripts would, off
        // the main thread.
        ExecutorService script = Executors.newSingleThreadExecutor();
        // get() blocks until the bridge call returns and rethrows any exception from it. Host.idle
        // then runs the dialog work the bridge posted to the main looper.
        script.submit(bridge::showDialogLength).get();
        Host.idle();
        assertEquals("字数过长，不能超过120个字！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dialog_message));
        script.submit(bridge::showDialogLogin).get();
        // The executor is shut down so its thread does not outlive the test.
        script.shutdown();
        Host.idle();
        // Confirming the login dialog is expected to start LoginActivity, which is checked through
        // the next captured Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** J25 测试报告详情：显示内容、浏览数加一，收藏，分享 */
    @Test
    public void readCollectAndShareTestItem() {
        ListView list = feed("13900050005");
        String userId = SpUtil.getSpUtil().getSPValue("userId");
        tab(R.id.title_rb_2, TestOrBeautyEntity.class);
        // The server's view count is read before opening the detail page, because opening the page
        // should add exactly one.
        int read = readCount("2001");
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, Host.nextStarted()).setup().get();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("平均水分42%"));
        Host.waitFor(() -> readCount("2001") == read + 1);

        TextView collect = (TextView) detail.findViewById(R.id.title_txt_right);
        collect.performClick();
        waitText(collect, "已收藏");
        // Collected information is nested under data.inList, unlike the "pd" array used for
        // titles.
        JSONArray collected = Host.post("getCollectionInformation.do", "user_id", userId).getJSONObject("data").getJSONArray("inList");
        assertEquals("2001", collected.getJSONObject(0).getString("information_id"));

        share(detail);
    }

    /** J25 收藏的规则：服务端拒绝时提示收藏失败、状态不变；未登录时不显示收藏和分享 */
    @Test
    public void collectRefusedOrLoggedOut() {
        Host.loggedIn("13900050008");
        // The Intent is built by hand with an information_id that the server refuses to collect,
        // starting as not collected.
        Intent intent = new Intent(app, TestDetailActivity.class).putExtra("content", "<p>已下线</p>").putExtra("testOrBeautyEntity",
                JSON.parseObject("{\"information_id\":\"9999\",\"is_collection\":\"NO\"}", TestOrBeautyEntity.class));
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, intent).setup().get();
        TextView collect = (TextView) detail.findViewById(R.id.title_txt_right);
        collect.performClick();
        // The fail toast is awaited instead of asserted at once, because the collect request
        // completes asynchronously.
        Host.waitFor(() -> app.getString(R.string.str_collect_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 收 藏", collect.getText().toString());

        // Clearing both logged-in markers before rebuilding the page is expected to hide the
        // collect and share area.
        SpUtil.getSpUtil().putSPValue("logined", false);
        SpUtil.getSpUtil().putSPValue("userId", "");
        detail = Robolectric.buildActivity(TestDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.title_right_lay).getVisibility());
    }

    /** J26 看视频：列表里收藏，播放视频地址，下方是该视频的评论页；未登录时不显示评论 */
    @Test
    public void collectAndWatchVideo() {
        ListView list = feed("13900050006");
        String userId = SpUtil.getSpUtil().getSPValue("userId");
        tab(R.id.title_rb_3, VideoEntity.class);
        // The collect button inside a video row works directly from the list, without opening the
        // video.
        row(list, 0).findViewById(R.id.collect).performClick();
        Host.waitFor(() -> "已收藏".equals(text(row(list, 0), R.id.collect)));
        assertEquals("3001", Host.post("getCollectionVideo.do", "user_id", userId).getJSONArray("viList").getJSONObject(0).getString("video_id"));

        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent intent = Host.nextStarted();
        TVPlayActivity play = Robolectric.buildActivity(TVPlayActivity.class, intent).setup().get();
        ViewGroup player = (ViewGroup) play.findViewById(R.id.view_super_player);
        // The player's first child is the VideoView, and it must play the path carried in the
        // Intent's VideoEntity.
        assertEquals(((VideoEntity) intent.getSerializableExtra("videoEntity")).getVideo_path(),
                shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());
        String page = get(shadowOf((WebView) play.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("三分钟日常淡妆视频"));

        // Only the userId is blanked here. That is enough for the player page to refuse to show
        // comments.
        SpUtil.getSpUtil().putSPValue("userId", "");
        Robolectric.buildActivity(TVPlayActivity.class, intent).setup();
        assertTrue(ShadowToast.showedToast("请先进行登录后，才能显示评论"));
    }

    /** J31 我的收藏：话题、视频两页列出收藏；详情里取消收藏返回（555）后话题页重取，视频页取消即移除 */
    @Test
    public void myCollectionsListAndCancel() {
        // loggedIn returns the userId. The next two posts seed one information collection and one
        // video collection for that user.
        String userId = Host.loggedIn("13900050031");
        Host.post("saveInformationCollection.do", "user_id", userId, "information_id", "2003");
        Host.post("saveVideoCollection.do", "user_id", userId, "video_id", "3002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_footer_rgs)).getChildAt(3).performClick();
        // Idling lets the fragment switch caused by the fourth footer tab finish before
        // MineFragment is looked up.
        Host.idle();
        fragment(main, MineFragment.class).getView().findViewById(R.id.mine_btn_collect).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(MyCollectActivity.class.getName(), intent.getComponent().getClassName());
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, intent).setup().get();

        ListView topics = (ListView) collect.findViewById(R.id.collect_ptrlistview);
        // The topics list is checked with raw adapter counts, so position 0 is its first item.
        waitCount(topics, 1);
        assertEquals("美容课堂：正确的洁面步骤", text(topics.getAdapter().getView(0, null, topics), R.id.content));
        topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
        // The detail page is opened for a result, and request code 555 is what makes the
        // collection page reload topics when the result returns.
        ShadowActivity.IntentForResult started = shadowOf(collect).getNextStartedActivityForResult();
        assertEquals(555, started.requestCode);
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, started.intent).setup().get();
        TextView cancel = (TextView) detail.findViewById(R.id.title_txt_right);
        assertEquals("已收藏", cancel.getText().toString());
        cancel.performClick();
        waitText(cancel, "+ 收 藏");
        // The back button must finish the detail page and set a result before it is delivered
        // below.
        detail.findViewById(R.id.title_ib_back).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not return results between activities built by hand, so the detail's
        // result code and Intent are passed to onActivityResult directly.
        shadowOf(collect).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitCount(topics, 0);

        ((RadioGroup) collect.findViewById(R.id.collect_rgs)).getChildAt(1).performClick();
        Host.idle();
        ListView videos = (ListView) fragment(collect, VideoCollectFragment.class).getView().findViewById(R.id.collect_ptrlistview);
        waitCount(videos, 1);
        View row = videos.getAdapter().getView(0, null, videos);
        assertEquals("面部按摩手法视频", text(row, R.id.content));
        // Cancelling in the video list removes the row straight away, and the server is checked to
        // be empty as well.
        row.findViewById(R.id.collect).performClick();
        waitCount(videos, 0);
        assertTrue(Host.post("getCollectionVideo.do", "user_id", userId).getJSONArray("viList").isEmpty());
    }

    // ---------------------------------------------------------------- 辅助

    /** 登录后打开主界面，等首页推荐列表到达，返回该列表 */
    private ListView feed(String phone) {
        // The login must come before MainActivity is built, because the home feed request uses the
        // stored user.
        Host.loggedIn(phone);
        // home is replaced on every call, so view() always looks inside the latest MainFragment.
        home = fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), MainFragment.class);
        ListView list = (ListView) view(R.id.main_ptrlistview);
        waitItem(list, RecommendEntity.class);
        return list;
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    /** 点首页分类标签，等列表换成该类条目 */
    private void tab(int id, Class<?> type) {
        view(id).performClick();
        waitItem((ListView) view(R.id.main_ptrlistview), type);
    }

    /**
     * Returns the first fragment of the given type from the support fragment manager. It throws an
     * AssertionError naming the type if none is attached.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("没有 " + type.getSimpleName());
    }

    /**
     * Waits until the list has at least one real row and the first real row is of the given type.
     * For example, a count of 2 with one header and one footer has no real row and keeps waiting.
     */
    private static void waitItem(ListView list, Class<?> type) {
        Host.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && type.isInstance(list.getAdapter().getItem(list.getHeaderViewsCount())));
    }

    /**
     * Compares the raw adapter count, headers and footers included, so it only fits lists without
     * them.
     */
    private static void waitCount(ListView list, int count) {
        Host.waitFor(() -> list.getAdapter().getCount() == count);
    }

    private static void waitText(TextView view, String text) {
        Host.waitFor(() -> text.equals(view.getText().toString()));
    }

    /** 列表第 i 条（不算头部）的行视图 */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * The found view is assumed to be a TextView. A missing id ends in a NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** 手指从列表顶部往下拖，再松开 */
    private static void pullDown(View view) {
        // All events share t as their down time and are 50 ms apart. The finger moves from y 100
        // to y 600 at a fixed x of 100, then lifts.
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 200, 400, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled after dispatch, which returns it to MotionEvent's pool.
            e.recycle();
        }
    }

    /** 点分享：请求被打断或被拒绝时不再请求；再点分享，系统授予存储权限后截屏，弹出分享面板，选 QQ 后面板关闭 */
    private void share(Activity activity) {
        activity.findViewById(R.id.rightShare).performClick();
        // The first share click is expected to ask for permissions with request code 111.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_DENIED);
        // Empty arrays stand for an interrupted request, and the all-denied arrays after them for
        // a refusal. Neither may trigger another request or the share popup.
        activity.onRequestPermissionsResult(111, new String[0], new int[0]);
        activity.onRequestPermissionsResult(111, request.requestedPermissions, granted);
        // assertSame proves that no new permission request was recorded after either callback.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(app).getLatestPopupWindow());

        activity.findViewById(R.id.rightShare).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        // Granting in the shadow makes later permission checks pass, and the callback then reports
        // all requested permissions as granted.
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(111, request.requestedPermissions, granted);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A non-empty file at App.path shows that the screenshot was written before the share
        // panel opened.
        assertTrue(new File(App.path).length() > 0);
        popup.getContentView().findViewById(R.id.share_qq).performClick();
        assertFalse(popup.isShowing());
    }

    /** 测试报告在服务端的浏览数 */
    private static int readCount(String id) {
        // The server list is fetched with type "0", and inList is searched for the id. An
        // AssertionError is thrown if no entry matches.
        JSONArray items = Host.post("getInformation.do", "type", "0").getJSONObject("data").getJSONArray("inList");
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.getJSONObject(i).getString("information_id"))) {
                return items.getJSONObject(i).getIntValue("read_count");
            }
        }
        throw new AssertionError("没有资讯 " + id);
    }

    /** 向服务端取页面（WebView 在这里不联网） */
    private static String get(String url) {
        // The "\\A" delimiter makes the whole stream one token. An empty response gives "", and an
        // IOException is rethrown unchecked.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
