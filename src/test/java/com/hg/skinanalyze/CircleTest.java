/*
 * Robolectric tests for circles: viewing and following a circle, collecting a post, login prompts,
 * publishing a topic with a picture, the groups tab with joined circles, and search. Tests build
 * activities from intents captured through Host.nextStarted() or
 * shadowOf(...).getNextStartedActivityForResult(), pass activity results back by hand with
 * receiveResult, and check screen text against the server's state read through Host.post. The
 * Main-looper idleFor calls advance virtual time so delayed steps in the follow flow run. Helpers
 * at the end open circles, switch tabs, follow search results and pick a photo.
 */
package com.hg.skinanalyze;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.activity.DetailActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MineGroupActivity;
import com.hg.skinanalyze.activity.MyPublishActivity;
import com.hg.skinanalyze.activity.SearchActivity;
import com.hg.skinanalyze.activity.SearchGroupActivity;
import com.hg.skinanalyze.activity.TVPlayActivity;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.fragment.GroupFragment;
import com.hg.skinanalyze.fragment.MoreGroupFragment;
import com.hg.skinanalyze.fragment.MyGroupFragment;
import com.hg.skinanalyze.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 圈子：浏览、关注圈子、打开并收藏帖子，在圈子里发布话题，圈子标签页和我加入的圈子，搜索 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private static final String SKIN_CARE = "147486260014205";   // 美肤护肤
    private static final String LIFE = "148798614719291";        // 生活分享

    private Application app;

    @Before
    public void setUp() {
        // Unlike AccountTest, Host.bindUart() is called only in the tests that build MainActivity.
        Host.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** J27 进入圈子：圈子信息、关注/取消关注、帖子（带图片）→ 详情收藏 → 返回 555 后圈子重新加载 */
    @Test
    public void browseFollowCircleAndCollectPost() {
        String me = Host.loggedIn("13900060001");
        ArticleActivity article = openCircle(SKIN_CARE);
        TextView att = (TextView) article.findViewById(R.id.item_att_status);
        assertEquals("美肤护肤", text(article, R.id.txt_circle_name));
        // The circle starts with exactly one topic.
        assertEquals("话题：1", text(article, R.id.txt_title_count));
        assertEquals("+ 关 注", att.getText().toString());

        // Each click toggles the follow state; joined() then proves the server's list changed with
        // it.
        att.performClick();
        Host.waitFor(() -> "已关注".equals(att.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(joined(me).contains(SKIN_CARE));
        att.performClick();
        Host.waitFor(() -> "+ 关 注".equals(att.getText().toString()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(joined(me).contains(SKIN_CARE));
        // 圈子没取到（不存在）时点关注：什么也不做
        openCircleNow("0").findViewById(R.id.item_att_status).performClick();

        // 帖子：标题、内容、两张图片
        ListView list = (ListView) article.findViewById(R.id.article_view_list);
        // Position 1 holds the first post, as the later getItem(1) cast to RecommendEntity also
        // assumes.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("换季皮肤干燥怎么办", text(row, R.id.txt_decribe));
        assertEquals(2, ((GridView) row.findViewById(R.id.imgs)).getAdapter().getCount());
        row.findViewById(R.id.rootlayout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(article).getNextStartedActivityForResult();
        // Request code 555 lets ArticleActivity tell the detail screen's result apart.
        assertEquals(555, open.requestCode);
        assertEquals(DetailActivity.class.getName(), open.intent.getComponent().getClassName());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open.intent).setup().get();
        assertEquals("美肤护肤", text(detail, R.id.title));
        TextView collect = (TextView) detail.findViewById(R.id.right);
        assertEquals("+ 收 藏", collect.getText().toString());
        collect.performClick();
        Host.waitFor(() -> "已收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The server's collection list now starts with this post's title id.
        assertEquals("1002", Host.post("getCollectionTitle.do", "user_id", me).getJSONArray("pd").getJSONObject(0).getString("title_id"));

        // 返回：结果 555 让圈子重新加载，帖子带上已收藏状态
        detail.findViewById(R.id.left).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(555, shadowOf(detail).getResultCode());
        // The result is delivered by hand because activities built separately are not linked; code
        // 555 triggers the reload.
        shadowOf(article).receiveResult(open.intent, 555, shadowOf(detail).getResultIntent());
        // The reloaded adapter must show the post as collected, so the list was refetched rather
        // than kept.
        Host.waitFor(() -> "YES".equals(((RecommendEntity) list.getAdapter().getItem(1)).getIs_collection()));
    }

    /** J27 未登录：圈子不加载并提示登录；帖子详情点收藏先确认登录，登录后（结果 22）重新加载并可收藏；首页入口不显示发帖 */
    @Test
    public void circleAndPostAskForLogin() {
        // An empty userId counts as logged out.
        SpUtil.getSpUtil().putSPValue("userId", "");
        ArticleActivity article = openCircleNow(SKIN_CARE);
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, article.findViewById(R.id.item_att_status).getVisibility());
        // Without login the circle name stays empty and the follow button is hidden.
        assertEquals("", text(article, R.id.txt_circle_name));

        // The post is built by hand because a logged-out circle loads no posts to click.
        RecommendEntity post = new RecommendEntity();
        post.setTitle_id("1002");
        post.setTitle("换季皮肤干燥怎么办");
        post.setIs_collection("NO");
        Intent intent = new Intent(app, DetailActivity.class).putExtra("recommendEntity", post);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.right).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要登录吗？", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Confirming must start login for result with request code 11 and flag "DetailActivity".
        dialog.findViewById(R.id.custom_dialog_confirm).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(11, login.requestCode);
        assertEquals("DetailActivity", login.intent.getStringExtra("flag"));

        // 登录后回到详情（结果 22）：页面带上用户，收藏可用
        Host.register("13900060002", "123456");
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        type(loginScreen, R.id.login_et_name, "13900060002");
        type(loginScreen, R.id.login_et_password, "123456");
        loginScreen.findViewById(R.id.btn_login).performClick();
        Host.waitFor(loginScreen::isFinishing);
        // Code 22 is what the login screen returns to a caller that passed this flag.
        assertEquals(22, shadowOf(loginScreen).getResultCode());
        shadowOf(detail).receiveResult(login.intent, 22, shadowOf(loginScreen).getResultIntent());
        String me = SpUtil.getSpUtil().getSPValue("userId");
        // The reloaded page carries the new user id and the post id as query parameters.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().contains("user_id=" + me + "&title_id=1002"));
        detail.findViewById(R.id.right).performClick();
        Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", text(detail, R.id.right));

        // 从首页快捷入口进入（带 show）时不显示发帖
        Intent shortcut = new Intent(app, ArticleActivity.class).putExtra("thin_circle_id", SKIN_CARE).putExtra("show", "show");
        ArticleActivity fromHome = Robolectric.buildActivity(ArticleActivity.class, shortcut).setup().get();
        // The "show" extra hides the publish entry in the title bar.
        assertEquals(View.GONE, fromHome.findViewById(R.id.title_txt_right).getVisibility());
    }

    /** J28 在圈子里发布话题：选图 → 发布（带图片）→ 新话题出现在圈子里 */
    @Test
    public void publishTopicWithPhoto() throws IOException {
        String me = Host.loggedIn("13900060003");
        ArticleActivity article = openCircle(LIFE);
        // The publish screen receives the circle id it posts into.
        article.findViewById(R.id.title_txt_right).performClick();
        Intent start = Host.nextStarted();
        assertEquals(MyPublishActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(LIFE, start.getStringExtra("circle_id"));

        MyPublishActivity publish = Robolectric.buildActivity(MyPublishActivity.class, start).setup().get();
        type(publish, R.id.edit_et_title, "晨跑打卡第一周");
        type(publish, R.id.edit_et_content, "每天早上六点半出门跑三公里，一周下来精神好多了。");
        // The content is 24 characters (13 + comma + 9 + full stop), and 500 − 24 = 476.
        assertEquals("你最多还可以输入476字", text(publish, R.id.text_input_info));

        pickPhoto(publish);
        // 一张图片加一个“添加”格
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        publish.findViewById(R.id.title_txt_right).performClick();
        Host.waitFor(publish::isFinishing);
        assertEquals("发布话题成功！", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown while publishing is closed after success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 再进圈子：新话题在最前，带一张图片
        ArticleActivity again = openCircle(LIFE);
        ListView list = (ListView) again.findViewById(R.id.article_view_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("晨跑打卡第一周", text(row, R.id.txt_decribe));
        assertEquals(1, ((GridView) row.findViewById(R.id.imgs)).getAdapter().getCount());
        // The new topic is credited to the publishing user.
        assertEquals(me, ((RecommendEntity) list.getAdapter().getItem(1)).getUser_id());
    }

    /** J28 发布的校验：标题、内容、字数提示、图片、权限被拒、服务端失败 */
    @Test
    public void publishChecksInput() throws IOException {
        Host.loggedIn("13900060004");
        // 没有圈子 id：服务端拒绝
        MyPublishActivity publish = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        // Before any typing the hint shows the allowed range of 15 to 500.
        assertEquals("15~500", text(publish, R.id.text_input_info));
        // Rows run in the order the checks fire: empty title, two-character title under four,
        // empty content, five-character content under fifteen, then valid text with no picture.
        String[][] cases = {
                {"", "", "请输入您的标题"},
                {"晨跑", "", "标题还未满4个字哟"},
                {"晨跑打卡", "", "请输入您的内容"},
                {"晨跑打卡", "跑了三公里", "您还未满15字哟"},
                {"晨跑打卡", "每天早上六点半出门跑三公里很舒服", "需要添加图片才能发布"},
        };
        for (String[] c : cases) {
            type(publish, R.id.edit_et_title, c[0]);
            type(publish, R.id.edit_et_content, c[1]);
            publish.findViewById(R.id.title_txt_right).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(publish, R.id.edit_et_content, "跑了三公里");
        // "跑了三公里" has 5 characters, so 15 − 5 leaves 10 to go.
        assertEquals("你还差10个字才可以提交", text(publish, R.id.text_input_info));

        // 未授权：请求权限，被拒时提示
        publish.findViewById(R.id.publish_img_pick).performClick();
        // Without a grant the picker asks for permission with request code 0, which Robolectric
        // records as a started activity with the request-permissions action.
        assertEquals(0, shadowOf(publish).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(publish).getNextStartedActivityForResult().intent.getAction());
        // The denial is simulated by calling the callback directly.
        publish.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No read storage permission! Cannot perform the action.", ShadowToast.getTextOfLatestToast());
        // After the denial no picker is opened.
        assertNull(shadowOf(publish).getNextStartedActivityForResult());

        pickPhoto(publish);
        // 16 characters, just over the 15-character minimum.
        type(publish, R.id.edit_et_content, "每天早上六点半出门跑三公里很舒服");
        publish.findViewById(R.id.title_txt_right).performClick();
        // Everything is valid locally, so this failure comes from the server, which rejects the
        // missing circle id.
        Host.waitFor(() -> "发布话题失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        // "正在发布"的进度框已关闭
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J29 圈子标签页：推荐圈子里关注 → 移到我的圈子；更多圈子；“我的”→ 我加入的圈子 → 进入圈子 */
    @Test
    public void groupsTabFollowAndMyCircles() {
        // Called before building MainActivity, as in the other tests that build it.
        Host.bindUart();
        String me = Host.loggedIn("13900060005");
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        GroupFragment group = groupsTab(main);
        MyGroupFragment my = find(group.getChildFragmentManager().getFragments(), MyGroupFragment.class);
        ListView mine = (ListView) my.getView().findViewById(R.id.mygroup_listview);
        ListView recommend = (ListView) my.getView().findViewById(R.id.recomend_listview);
        // The recommended list starts with four circles.
        Host.waitFor(() -> recommend.getAdapter().getCount() == 4);

        // 关注推荐里的第一个圈子：移到我的圈子，刷新后为已关注
        View row = recommend.getAdapter().getView(0, null, recommend);
        String circle = ((GroupEntity) recommend.getAdapter().getItem(0)).getCircle_id();
        assertEquals("+ 关 注", text(row, R.id.item_att_status));
        row.findViewById(R.id.item_att_status).performClick();
        // Following moves the circle at once: one in mine and three left in recommended.
        Host.waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals(3, recommend.getAdapter().getCount());
        assertEquals("正在刷新数据...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Advances virtual time by three seconds so the delayed refresh runs and shows its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // After the refresh the moved item must come from the server marked as followed.
        Host.waitFor(() -> mine.getAdapter().getCount() == 1
                && "YES".equals(((GroupEntity) mine.getAdapter().getItem(0)).getIs_follow()));
        assertEquals("已关注", text(mine.getAdapter().getView(0, null, mine), R.id.item_att_status));
        assertTrue(joined(me).contains(circle));

        // 更多圈子：全部圈子，点击进入圈子
        RadioGroup groupTabs = (RadioGroup) group.getView().findViewById(R.id.group_head_rgs);
        ((RadioButton) groupTabs.getChildAt(1)).performClick();
        Host.idle();
        MoreGroupFragment more = find(group.getChildFragmentManager().getFragments(), MoreGroupFragment.class);
        ListView all = (ListView) more.getView().findViewById(R.id.ptrlistview);
        Host.waitFor(() -> all.getAdapter().getCount() == 4);
        // Position 3 with id 3 is passed; the started intent must carry that circle's id.
        all.performItemClick(null, 3, 3);
        assertEquals(((GroupEntity) all.getAdapter().getItem(3)).getCircle_id(), Host.nextStarted().getStringExtra("thin_circle_id"));

        // 我的 → 我加入的圈子
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_footer_rgs)).getChildAt(3)).performClick();
        Host.idle();
        main.findViewById(R.id.mine_btn_group).performClick();
        Intent start = Host.nextStarted();
        assertEquals(MineGroupActivity.class.getName(), start.getComponent().getClassName());
        MineGroupActivity joinedScreen = Robolectric.buildActivity(MineGroupActivity.class, start).setup().get();
        ListView joinedList = (ListView) joinedScreen.findViewById(R.id.ptrlistview);
        // One header row plus the single joined circle.
        Host.waitFor(() -> joinedList.getAdapter().getCount() == 2);   // 头部 + 一个圈子
        View joinedRow = joinedList.getAdapter().getView(1, null, joinedList);
        // Joined circles hide the follow button.
        assertEquals(View.GONE, joinedRow.findViewById(R.id.item_att_status).getVisibility());
        joinedRow.performClick();
        Intent open = Host.nextStarted();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(circle, open.getStringExtra("thin_circle_id"));

        // 在圈子里退出了这唯一的圈子，回来再看圈子标签页：我的圈子为空
        Host.post("cellCircle.do", "user_id", me, "circle_id", circle);
        // Pause and resume trigger the reload; recommended returns to four once the circle is no
        // longer joined.
        shell.pause().resume();
        Host.waitFor(() -> recommend.getAdapter().getCount() == 4);
        groupsTab(main);
        ((RadioButton) groupTabs.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child views are counted rather than adapter items, checking what is actually laid out.
        assertEquals(0, mine.getChildCount());
    }

    /** J30 搜索：输入文字得到圈子和话题两栏，圈子进入圈子，关注圈子；清空文字收起各栏；热词“视频”得到视频栏，视频进入播放 */
    @Test
    public void searchCirclesTopicsAndVideos() {
        String me = Host.loggedIn("13900060006");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.view_search, "美容");
        search.findViewById(R.id.img_search).performClick();
        // The search screen is built from the intent the search button started.
        SearchGroupActivity result = Robolectric.buildActivity(SearchGroupActivity.class, Host.nextStarted()).setup().get();
        Host.waitFor(() -> result.findViewById(R.id.about_group).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.about_artic).getVisibility());
        ListView groups = (ListView) result.findViewById(R.id.search_group_list);
        ListView topics = (ListView) result.findViewById(R.id.search_article_list);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("美容邻里", text(groups.getAdapter().getView(0, null, groups), R.id.item_group_title));
        assertEquals("小区新开的美容院体验", text(topics.getAdapter().getView(0, null, topics), R.id.txt_decribe));
        groups.performItemClick(null, 0, 0);
        Intent circle = Host.nextStarted();
        assertEquals(ArticleActivity.class.getName(), circle.getComponent().getClassName());
        // Choosing a result group opens that circle by its id.
        assertEquals("147486164410065", circle.getStringExtra("thin_circle_id"));

        // 关注搜到的圈子：“我的圈子”从未显示过（上一个主界面已关闭）也能关注成功
        Host.bindUart();
        ActivityController<MainActivity> earlier = Robolectric.buildActivity(MainActivity.class).setup();
        groupsTab(earlier.get());
        // With the earlier MainActivity destroyed, MyGroupFragment.getInstance() is null, so
        // follow must succeed without that fragment.
        earlier.pause().stop().destroy();
        assertNull(MyGroupFragment.getInstance());
        follow(groups, 0);
        assertTrue(joined(me).contains("147486164410065"));
        // 圈子标签页打开过：关注后“我的圈子”刷新
        GroupFragment group = groupsTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView mine = (ListView) find(group.getChildFragmentManager().getFragments(), MyGroupFragment.class)
                .getView().findViewById(R.id.mygroup_listview);
        // The circle followed earlier shows up in the new groups tab.
        Host.waitFor(() -> mine.getAdapter().getCount() == 1);
        // Only the text changes here, with no search click, and the result lists update.
        type(result, R.id.view_search, "彩妆");
        Host.waitFor(() -> groups.getAdapter().getCount() == 1);
        follow(groups, 0);
        // A follow made while the groups tab exists refreshes it to two joined circles.
        Host.waitFor(() -> mine.getAdapter().getCount() == 2);

        type(result, R.id.view_search, "");
        assertEquals(View.GONE, result.findViewById(R.id.about_group).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.about_artic).getVisibility());

        // 热词：视频
        search.findViewById(R.id.txt_video).performClick();
        // The hot word starts the search screen with "视频" already in the box.
        SearchGroupActivity videos = Robolectric.buildActivity(SearchGroupActivity.class, Host.nextStarted()).setup().get();
        assertEquals("视频", text(videos, R.id.view_search));
        Host.waitFor(() -> videos.findViewById(R.id.about_video).getVisibility() == View.VISIBLE);
        ListView videoList = (ListView) videos.findViewById(R.id.search_video_list);
        assertEquals(2, videoList.getAdapter().getCount());
        assertEquals("三分钟日常淡妆视频", text(videoList.getAdapter().getView(0, null, videoList), R.id.content));
        videoList.performItemClick(null, 0, 0);
        Intent play = Host.nextStarted();
        assertEquals(TVPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3001", ((VideoEntity) play.getSerializableExtra("videoEntity")).getVideo_id());
        // 收藏搜到的视频：留在列表里，显示已收藏
        videoList.getAdapter().getView(0, null, videoList).findViewById(R.id.collect).performClick();
        Host.waitFor(() -> "已收藏".equals(text(videoList.getAdapter().getView(0, null, videoList), R.id.collect)));
        // Collecting changes only the row's label; the item stays in the list.
        assertEquals(2, videoList.getAdapter().getCount());
        assertEquals("3001", Host.post("getCollectionVideo.do", "user_id", me).getJSONArray("viList").getJSONObject(0).getString("video_id"));
    }

    // ------------------------------------------------------------ 辅助

    /** 授权后点“添加图片”，选图界面（替代品）返回一张本机图片 */
    private void pickPhoto(MyPublishActivity publish) throws IOException {
        // Both permissions are granted first, so the click opens the picker instead of requesting
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        publish.findViewById(R.id.publish_img_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(PhotoPicker.REQUEST_CODE, pick.requestCode);
        // The decoded bytes are written to a file the app can read, and its path is returned as
        // the picker's only selection.
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg=="));
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
    }

    /** 打开圈子并等到圈子信息显示 */
    private ArticleActivity openCircle(String circleId) {
        // Waits until the circle name is filled in, so it only suits circles that load.
        ArticleActivity article = openCircleNow(circleId);
        Host.waitFor(() -> !text(article, R.id.txt_circle_name).isEmpty());
        return article;
    }

    /**
     * Returns without waiting, for cases where the circle should not load, such as id "0" or a
     * logged-out user.
     */
    private ArticleActivity openCircleNow(String circleId) {
        Intent intent = new Intent(app, ArticleActivity.class).putExtra("type", "0").putExtra("thin_circle_id", circleId);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /** 点主界面的“圈子”标签，返回圈子页 */
    private static GroupFragment groupsTab(MainActivity main) {
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_footer_rgs)).getChildAt(2)).performClick();
        // Tab 2 is the groups tab; idling lets the fragment transaction finish before the lookup.
        Host.idle();
        return find(main.getSupportFragmentManager().getFragments(), GroupFragment.class);
    }

    /** 点搜索结果里圈子的关注：显示已关注，3秒刷新后提示关注成功 */
    private static void follow(ListView groups, int position) {
        View row = groups.getAdapter().getView(position, null, groups);
        row.findViewById(R.id.item_att_status).performClick();
        // Waits for the item's is_follow to become YES, then advances three seconds so the delayed
        // toast appears.
        Host.waitFor(() -> "YES".equals(((GroupEntity) groups.getAdapter().getItem(position)).getIs_follow()));
        assertEquals("已关注", text(groups.getAdapter().getView(position, null, groups), R.id.item_att_status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    /** 服务端记录的该用户已加入的圈子 id */
    private static String joined(String userId) {
        // Returns the joined list as JSON text, so callers test membership with a substring match
        // on the circle id.
        return Host.post("getJoinCircle.do", "user_id", userId).getJSONArray("pd").toJSONString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String s) {
        ((EditText) activity.findViewById(id)).setText(s);
    }

    /**
     * Returns the first fragment of the wanted type and fails the test with that type's simple
     * name if there is none.
     */
    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("没有 " + type.getSimpleName());
    }
}
