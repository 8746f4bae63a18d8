/*
 * Robolectric tests for the profile screens, each driving real activities against the local
 * server. Every test uses its own phone number so server data never clashes, prepares accounts and
 * relations with `Host.post`, and then clicks views, answers dialogs and feeds activity results.
 * It waits with `Host.waitFor` because replies arrive on the main looper. Screens the app opens
 * are rebuilt from the intents it queued (`started`, `open`), which consumes those intents in
 * order. `mine()` keeps its controller in `main` for a later pause and resume.
 */
package com.hg.skinanalyze;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.activity.EditUserInfoActivity;
import com.hg.skinanalyze.activity.JiFenRuleActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.MyFriendActivity;
import com.hg.skinanalyze.activity.MyScoreActivity;
import com.hg.skinanalyze.activity.UserInfoActivity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.FileConfig;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.fragment.MineFragment;
import com.hg.skinanalyze.utils.PhotoUtils;
import com.hg.skinanalyze.utils.SpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心：我的资料、编辑资料、换头像、他人主页与关注、我的朋友、签到积分、邀请好友 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    /**
     * Set by each `mine()` call; `signInAddsScore` pauses and resumes it to make the Mine tab
     * reload.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Runs first in every test, so the app's requests go to the local server.
        Host.server();
        Host.bindUart();
        app = RuntimeEnvironment.getApplication();
    }

    /** J08 我的资料：从“我的”头像进入，显示资料和自己发的帖子 */
    @Test
    public void ownProfileShowsInfoAndPosts() throws IOException, InterruptedException {
        // A phone number used by no other test keeps registration from failing as a duplicate.
        String me = Host.loggedIn("13900020001");
        // 还没有帖子：打开帖子页，应答回来前就离开
        ActivityController<UserInfoActivity> left = ownProfile();
        ((RadioGroup) left.get().findViewById(R.id.head_rgs)).getChildAt(1).performClick();
        // Runs the tab's fragment transaction now, so its post-list request is sent before the
        // activity is destroyed.
        left.get().getSupportFragmentManager().executePendingTransactions();
        left.pause().stop().destroy();
        // The destroyed screen's request is still in flight; the sleep lets its reply arrive, and
        // the idle delivers that callback to the dead screen.
        Thread.sleep(300);
        Host.idle();
        // Profile fields are written straight to the server, so the page has to fetch them.
        Host.post("Editinfo.do", "user_id", me, "nick_name", "小芳", "user_sex", "女", "address_city", "深圳", "user_age", "20");
        publish(me, "我的第一帖");

        final UserInfoActivity info = ownProfile().get();
        // Name and city are filled by an asynchronous reply, so both are awaited before reading
        // the other fields.
        Host.waitFor(() -> "小芳".equals(text(info, R.id.user_name)) && "深圳".equals(text(info, R.id.txt_et_city)));
        assertEquals("女", text(info, R.id.txt_et_sex));
        assertEquals("20", text(info, R.id.txt_et_age));
        // 本人的主页没有关注按钮
        assertEquals(View.GONE, info.findViewById(R.id.title_txt_right1).getVisibility());

        ((RadioGroup) info.findViewById(R.id.head_rgs)).getChildAt(1).performClick();
        Host.idle();
        final ListView posts = (ListView) info.findViewById(R.id.trends_ptrlistview);
        // Exactly one post is expected: the one published above.
        Host.waitFor(() -> posts.getAdapter().getCount() == 1);
        // A null `convertView` makes the adapter build a fresh row to read.
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("我的第一帖", ((TextView) row.findViewById(R.id.txt_decribe)).getText().toString());

        // 音量键不关闭资料页，返回键关闭
        info.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Still not finishing shows the volume key was not handled as back.
        assertFalse(info.isFinishing());
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(info.isFinishing());
    }

    /** J09 编辑资料：选性别、年龄、城市后保存，服务端存下新资料，资料页显示新值 */
    @Test
    public void editProfileSavesAndShowsNewValues() {
        String me = Host.loggedIn("13900020002");
        ActivityController<UserInfoActivity> profile = ownProfile();
        final UserInfoActivity info = profile.get();
        // `editScreen` waits for the nickname to equal the phone number, which is what a new user
        // shows (checked on the next line).
        EditUserInfoActivity edit = editScreen(info, "13900020002");
        assertEquals("13900020002", text(edit, R.id.edit_et_nickname));
        ((EditText) edit.findViewById(R.id.edit_et_nickname)).setText("新昵称");

        edit.findViewById(R.id.edit_et_sex).performClick();
        // The sex chooser is a `PopupWindow`, so it is found through the application shadow rather
        // than `ShadowDialog`.
        PopupWindow sex = shadowOf(app).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.sex_male).performClick();
        assertFalse(sex.isShowing());

        edit.findViewById(R.id.edit_et_age).performClick();
        final Dialog age = ShadowDialog.getLatestDialog();
        // Picker value 4 shows up as 18 in the age field, per the assertion below.
        picker(age, 0).setValue(4);
        age.findViewById(R.id.picker_ok).performClick();

        edit.findViewById(R.id.edit_et_city).performClick();
        // The city dialog appears only after an asynchronous step, so the test waits until a
        // dialog other than the age one is latest and showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != age && ShadowDialog.getLatestDialog().isShowing());
        Dialog city = ShadowDialog.getLatestDialog();
        // 默认选中 广东 深圳，改选广州
        assertEquals("深圳", picker(city, 1).getDisplayedValues()[picker(city, 1).getValue()]);
        // In the second picker (the city column), index 0 is 广州, as the field text shows after
        // confirming.
        picker(city, 1).setValue(0);
        city.findViewById(R.id.picker_ok).performClick();
        assertEquals("男", text(edit, R.id.edit_et_sex));
        assertEquals("18", text(edit, R.id.edit_et_age));
        assertEquals("广州", text(edit, R.id.edit_et_city));

        edit.findViewById(R.id.title_txt_right).performClick();
        // The screen finishes only after the server accepts the save.
        Host.waitFor(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("更新信息成功!"));
        // Read back from the server to prove the values were stored, not just shown.
        JSONObject user = Host.post("getUserInfo.do", "user_id", me).getJSONObject("user");
        assertEquals("新昵称 男 18 广州", user.getString("nick_name") + " " + user.getString("user_sex") + " "
                + user.getString("user_age") + " " + user.getString("address_city"));

        // 回到资料页时取到新值
        profile.pause().resume();
        // Resuming makes `UserInfoActivity` fetch the profile again, so the new values appear.
        Host.waitFor(() -> "新昵称".equals(text(info, R.id.user_name)) && "广州".equals(text(info, R.id.txt_et_city)));
    }

    /** J09 首次登录完善资料：各项必填、性别只能男或女，保存后进入主界面 */
    @Test
    public void firstLoginCompletesProfileWithChecks() {
        // Only registered, not logged in, so the login screen's own success path decides where to
        // go next.
        Host.register("13900020003", "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_name)).setText("13900020003");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(login::isFinishing);
        // `started` drops any other queued intents until it finds `EditUserInfoActivity`.
        Intent first = started(EditUserInfoActivity.class);
        // The "first" extra set to "YES" is the mode in which every field is checked before
        // saving.
        assertEquals("YES", first.getStringExtra("first"));
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, first).setup().get();

        View save = edit.findViewById(R.id.title_txt_right);
        // Each row is {field id, value to enter, toast expected from a save before that value is
        // entered}. Order matters because each save reports the first missing or invalid field:
        // the first save complains about the nickname, and after 小白 it complains about sex. Sex 保密
        // then gives `eror_info_sex` until 女 replaces it.
        Object[][] steps = {
                {R.id.edit_et_nickname, "小白", R.string.info_modify_nickname},
                {R.id.edit_et_sex, "保密", R.string.info_modify_sex},
                {R.id.edit_et_sex, "女", R.string.eror_info_sex},
                {R.id.edit_et_age, "22", R.string.info_modify_birth},
                {R.id.edit_et_city, "广州", R.string.info_modify_city}};
        for (Object[] step : steps) {
            save.performClick();
            // The toast is checked first, then the field is filled for the next save.
            assertEquals(app.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
            ((TextView) edit.findViewById((Integer) step[0])).setText((String) step[1]);
        }
        // With all five fields valid this save reaches the server.
        save.performClick();
        Host.waitFor(edit::isFinishing);
        assertEquals("更新信息成功!", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
    }

    /** J10 换头像：拍照、裁剪后上传，服务端存下新头像；之后在编辑页再拍照换一次（head_path 已有） */
    @Test
    public void changeAvatarByCameraUploads() throws IOException {
        String me = Host.loggedIn("13900020004");
        UserInfoActivity info = ownProfile().get();
        info.findViewById(R.id.user_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_select_camera).performClick();

        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // Request codes seen in these tests: 100 for camera, 101 for gallery, 5003 for crop.
        assertEquals(100, camera.requestCode);
        // 照片不落盘：Robolectric 下 ImageView.setImageURI 解码不了真实的图片文件
        new File(FileConfig.PATH_IMAGE_TEMP).delete();
        // Null data: the camera result is read from the agreed file path, not from the intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // `crop` supplies the cropped file, which the app then uploads.
        crop(shadow);
        Host.waitFor(() -> ShadowToast.showedToast("上传成功"));
        String user = Host.post("getUserInfo.do", "user_id", me).getString("user");
        // The user JSON is read as a string; the head image path must contain /pic/head/ followed
        // by this user's id.
        assertTrue(user, user.contains("/pic/head/" + me));
        // After a camera shot, `head_path` remembers the temporary photo path.
        assertEquals(FileConfig.PATH_IMAGE_TEMP, SpUtil.getSpUtil().getSPValue("head_path"));

        // A second change, this time from the edit screen, while `head_path` is already set.
        String path = editAvatar(editScreen(info, "13900020004"), R.id.photo_select_camera, null);
        assertEquals(path, SpUtil.getSpUtil().getSPValue("head_path"));
    }

    /** 资料页取到本人（昵称即手机号）后点“编辑”，打开编辑页 */
    private static EditUserInfoActivity editScreen(UserInfoActivity info, String phone) {
        Host.waitFor(() -> phone.equals(text(info, R.id.user_name)));
        // On the profile page, `title_txt_right` opens the edit screen.
        info.findViewById(R.id.title_txt_right).performClick();
        return open(EditUserInfoActivity.class);
    }

    /** 在编辑页点头像，拍照（data 为 null）或相册，裁剪后上传并更新头像；返回服务端的新头像路径 */
    private static String editAvatar(EditUserInfoActivity edit, int source, Intent data) throws IOException {
        // The server's value before the change, to prove the upload replaced it.
        String before = Host.post("getUserInfo.do", "user_id", SpUtil.getSpUtil().getSPValue("userId"))
                .getJSONObject("user").getString("head_image");
        edit.findViewById(R.id.edit_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        ShadowActivity shadow = shadowOf(edit);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // `data` is null for the camera and carries the picked file's Uri for the album.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, data);
        crop(shadow);
        // Waits for the profile-update toast; by then the upload toast must also have shown.
        Host.waitFor(() -> ShadowToast.showedToast("更新头像成功!"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        String after = Host.post("getUserInfo.do", "user_id", SpUtil.getSpUtil().getSPValue("userId"))
                .getJSONObject("user").getString("head_image");
        assertFalse(after, after.equals(before));
        String path = App.userBean.getHead_image();
        // The server's stored value ends with the path the app keeps in `App.userBean`.
        assertTrue(after, after.endsWith(path));
        return path;
    }

    /** J10 相册选图，同样裁剪后上传（先在编辑页，head_path 为空）；服务端不收时提示上传失败 */
    @Test
    public void avatarFromGalleryAndUploadFailure() throws IOException {
        Host.loggedIn("13900020005");
        UserInfoActivity info = ownProfile().get();
        // `picked.jpg` is never written; only its path travels through the app.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        editAvatar(editScreen(info, "13900020005"), R.id.photo_select_album, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("", SpUtil.getSpUtil().getSPValue("head_path"));

        // 新系统的“下载”给出的文档 id 不是数字，而是 raw: 加文件路径
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registering a provider for the downloads authority lets `DocumentsContract` recognise
        // the Uri built below as a document Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        String download = new File(app.getCacheDir(), "download.jpg").getPath();
        info.findViewById(R.id.user_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_select_album).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + download)));
        // The app strips "raw:", so raw:/…/cache/download.jpg yields /…/cache/download.jpg.
        assertEquals(download, SpUtil.getSpUtil().getSPValue("head_path"));
        // The crop request for that path is consumed here, so the next
        // `getNextStartedActivityForResult` returns the gallery request.
        assertEquals(5003, shadowOf(info).getNextStartedActivityForResult().requestCode);

        info.findViewById(R.id.user_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_select_album).performClick();

        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(101, gallery.requestCode);
        // 相册给出图片路径，图片本身只有裁剪程序读
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), SpUtil.getSpUtil().getSPValue("head_path"));
        // 登录状态里的用户在服务端不存在
        SpUtil.getSpUtil().putSPValue("userId", "0");
        // Cropping triggers the upload, which now runs as user "0".
        crop(shadow);
        Host.waitFor(() -> ShadowToast.showedToast("上传失败"));

        // 裁剪结果没有写出：上传请求本身失败，进度框关闭，提示上传失败
        ShadowToast.reset();
        info.findViewById(R.id.user_head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_select_album).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Deleting the crop output before returning makes the upload request itself fail.
        new File(PhotoUtils.cropImageUri.getPath()).delete();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> ShadowToast.showedToast("上传失败"));
        // The progress dialog must be closed on this failure path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J11 他人主页：关注、取消关注（这里的状态是小写 yes/no），未登录时去登录 */
    @Test
    public void followAndUnfollowOtherUser() {
        // The other user is created first; the later `loggedIn` overwrites `SpUtil` with `me`.
        String other = Host.loggedIn("13900020012");
        Host.post("Editinfo.do", "user_id", other, "nick_name", "邻家女孩", "user_sex", "女", "address_city", "广州", "user_age", "24");
        String me = Host.loggedIn("13900020011");
        // 取不到他的资料（服务端没有这个用户）时点关注：什么也不做
        UserInfoActivity missing = otherProfile("0");
        Host.waitFor(() -> ShadowToast.showedToast("信息更新失败"));
        missing.findViewById(R.id.title_txt_right1).performClick();
        // Not finishing shows the click neither closed the page nor led away from it.
        assertFalse(missing.isFinishing());
        final UserInfoActivity info = otherProfile(other);
        final TextView follow = (TextView) info.findViewById(R.id.title_txt_right1);
        Host.waitFor(() -> "邻家女孩".equals(text(info, R.id.user_name)) && "广州".equals(text(info, R.id.txt_et_city)));
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        Host.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(app.getString(R.string.str_att_success), ShadowToast.getTextOfLatestToast());
        // The server's `pd` list of followed users now contains the other user's id.
        assertTrue(Host.post("getMyAttention.do", "user_id", me).getString("pd").contains(other));

        follow.performClick();
        Host.waitFor(() -> "+关注".equals(follow.getText().toString()));
        assertEquals(app.getString(R.string.str_cancel_att_success), ShadowToast.getTextOfLatestToast());
        // After unfollowing, the list is empty.
        assertEquals(0, Host.post("getMyAttention.do", "user_id", me).getJSONArray("pd").size());

        // 再进入时按服务端的关注状态显示
        Host.post("saveAttention.do", "user_id", me, "attention_user_id", other);
        final UserInfoActivity again = otherProfile(other);
        Host.waitFor(() -> "已关注".equals(text(again, R.id.title_txt_right1)));
        // Logged out, a click on follow leads to `LoginActivity` instead.
        SpUtil.getSpUtil().putSPValue("logined", false);
        again.findViewById(R.id.title_txt_right1).performClick();
        started(LoginActivity.class);
    }

    /** J32 我的朋友：我关注的、关注我的两个列表，点一行进入他的主页 */
    @Test
    public void myFriendsListsFollowedAndFollowers() {
        String idol = Host.loggedIn("13900020021");
        Host.post("Editinfo.do", "user_id", idol, "nick_name", "偶像", "user_sex", "女", "address_city", "深圳", "user_age", "26");
        String fan = Host.loggedIn("13900020022");
        Host.post("Editinfo.do", "user_id", fan, "nick_name", "粉丝", "user_sex", "男", "address_city", "深圳", "user_age", "26");
        String me = Host.loggedIn("13900020023");
        // `me` follows `idol`, and `fan` follows `me`, giving one entry in each tab.
        Host.post("saveAttention.do", "user_id", me, "attention_user_id", idol);
        Host.post("saveAttention.do", "user_id", fan, "attention_user_id", me);

        mine().findViewById(R.id.mine_btn_friend).performClick();
        MyFriendActivity friends = open(MyFriendActivity.class);
        assertEquals("偶像", firstName(friends));
        ((RadioGroup) friends.findViewById(R.id.friend_head_rgs)).getChildAt(1).performClick();
        // Lets the tab switch and its loading run before checking.
        Host.idle();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ivLineTwo).getVisibility());
        assertEquals("粉丝", firstName(friends));

        // Both tabs use `attention_listview`, so `shownList` looks only in the visible fragment.
        ListView list = shownList(friends);
        // Position 0 is the fan; the click opens that user's page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = started(UserInfoActivity.class);
        assertEquals(fan, open.getStringExtra(app.getString(R.string.other_user_id)));
        // Style 2 is the other-user page mode, the same one `otherProfile` uses.
        assertEquals(2, open.getIntExtra(app.getString(R.string.intent_user_style), 0));
    }

    /** J36 签到：每天一次，积分显示在“我的”，积分明细和积分规则 */
    @Test
    public void signInAddsScore() {
        Host.loggedIn("13900020031");
        MainActivity activity = mine();
        final TextView score = (TextView) activity.findViewById(R.id.integral_num);
        // A new user starts at 0 points.
        Host.waitFor(() -> "0".equals(score.getText().toString()));

        activity.findViewById(R.id.mine_sign_in).performClick();
        Host.waitFor(() -> "已签到".equals(ShadowToast.getTextOfLatestToast()));
        // A second sign-in the same day gets the 今天已签到 toast.
        activity.findViewById(R.id.mine_sign_in).performClick();
        Host.waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        // 回到“我的”时刷新积分
        main.pause().resume();
        // One sign-in adds 5 points.
        Host.waitFor(() -> "5".equals(score.getText().toString()));

        activity.findViewById(R.id.mine_txt_score).performClick();
        MyScoreActivity list = open(MyScoreActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        // 第一行是列标题
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("+5", ((TextView) row.findViewById(R.id.integral)).getText().toString());
        assertEquals("签到", ((TextView) row.findViewById(R.id.operation)).getText().toString());

        list.findViewById(R.id.title_txt_right).performClick();
        final WebView web = (WebView) open(JiFenRuleActivity.class).findViewById(R.id.webview);
        // The rules page shows its content through `loadDataWithBaseURL`, which the shadow
        // records.
        Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日签到可获得5积分"));
    }

    /** J37 邀请好友：弹出分享面板，分享到微信完成后面板关闭；分享出错时提示 */
    @Test
    public void inviteFriendsShares() {
        Host.loggedIn("13900020041");
        MainActivity activity = mine();
        activity.findViewById(R.id.mine_btn_invite).performClick();
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_wechat).performClick();
        // Choosing WeChat closes the panel before sharing starts.
        assertFalse(share.isShowing());
        Host.idle();
        // Idling delivers any pending callbacks; no failure toast may appear on this path.
        assertFalse(ShadowToast.showedToast("分享失败"));

        MineFragment mine = null;
        // Finds the attached `MineFragment` (the last match wins); it stays null if none is
        // attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        // Calls the share error callback directly to imitate a failed share, then awaits the
        // toast.
        mine.onError(ShareSDK.getPlatform(Wechat.NAME), 9, new Throwable("未安装微信"));
        Host.waitFor(() -> ShadowToast.showedToast("分享失败"));
    }

    // ---------------------------------------------------------------- 辅助

    /** 主界面切到“我的” */
    private MainActivity mine() {
        // Builds a new `MainActivity` on each call and keeps its controller in `main`.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.main_footer_rgs)).getChildAt(3).performClick();
        // Lets the tab switch and its requests run.
        Host.idle();
        // Drains every queued start intent, so later `started()` calls see only intents caused by
        // the next click.
        while (Host.nextStarted() != null) {
        }
        return main.get();
    }

    /** 像 MineFragment 那样打开本人主页 */
    private ActivityController<UserInfoActivity> ownProfile() {
        mine().findViewById(R.id.mine_head_pic).performClick();
        // Rebuilds the screen from the intent the head click queued, extras included.
        return Robolectric.buildActivity(UserInfoActivity.class, started(UserInfoActivity.class)).setup();
    }

    /** 像 AttentionFragment 那样打开他人主页 */
    private UserInfoActivity otherProfile(String userId) {
        Intent intent = new Intent(app, UserInfoActivity.class);
        // Style 2 with an `other_user_id` extra selects another user's page.
        intent.putExtra(app.getString(R.string.intent_user_style), 2);
        intent.putExtra(app.getString(R.string.other_user_id), userId);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /** 裁剪程序把结果写到约定的位置后返回 */
    private static void crop(ShadowActivity shadow) throws IOException {
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // 5003 is the crop request code.
        assertEquals(5003, crop.requestCode);
        // Writes placeholder bytes where the app expects the crop output, so the upload has a
        // file.
        write(new File(PhotoUtils.cropImageUri.getPath()), "头像".getBytes("UTF-8"));
        // Null data, because the app reads the cropped file from `cropImageUri`.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** 下一个启动的指定界面 */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Each non-matching intent is removed and lost; an empty queue ends in the
        // `AssertionError`.
        while ((intent = Host.nextStarted()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("没有启动 " + type.getSimpleName());
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the next started screen of that type from its own intent.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static NumberPicker picker(Dialog dialog, int index) {
        // `index` picks a column among the pickers in `picker_container`: 0 is the first, 1 the
        // second.
        return (NumberPicker) ((LinearLayout) dialog.findViewById(R.id.picker_container)).getChildAt(index);
    }

    private static ListView shownList(MyFriendActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first visible fragment.
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.attention_listview);
            }
        }
        throw new AssertionError("没有显示的列表");
    }

    private static String firstName(final MyFriendActivity activity) {
        // Rows appear only after the list's data arrives, so the test waits for at least one
        // child.
        Host.waitFor(() -> shownList(activity).getChildCount() > 0);
        return ((TextView) shownList(activity).getChildAt(0).findViewById(R.id.attention_txt_name)).getText().toString();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Creates missing parent directories, since the crop target's folder may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** 发一个带图片的话题（服务端要求有图），作为本人的帖子 */
    private static void publish(String userId, String title) throws IOException {
        // The server requires an image, so a small file of placeholder bytes stands in for one.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg");
        write(image, "图片".getBytes("UTF-8"));
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("circle_id", "147486239518752");
        params.addBodyParameter("title", title);
        params.addBodyParameter("title_content", "今天试了新的面膜");
        params.addBodyParameter("title_image", image);
        // A one-element array lets the anonymous callback hand back the result.
        final String[] reply = new String[1];
        // Sent with xUtils to `InterfaceName.URL_MY_PUBLISH`; `setUp` has already called
        // `Host.server()`.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, InterfaceName.URL_MY_PUBLISH, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure message is stored, so the assertion below shows it.
                reply[0] = msg;
            }
        });
        Host.waitFor(() -> reply[0] != null);
        // Any reply without "success" fails with the reply text as the message.
        assertTrue(reply[0], reply[0].contains("success"));
    }
}
