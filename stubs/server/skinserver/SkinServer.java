/*
 * 替代品：皮肤检测APP后台服务端的替代（原服务器无法访问；本机运行、测试用）：接口 /skin-test/skin/*.do、H5页面 /weixin/app/index.php、
 * 图片 /pic/*、天气 /v1/weather/query。用户提交的数据保存在内存里，只读内容来自 stubs/server/data.json。
 * 启动：java -cp fastjson-1.2.83.jar stubs/server/skinserver/SkinServer.java [端口]
 */
package skinserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP calls from one in-memory model: JSON endpoints, a canned weather lookup,
 * two HTML pages and image bytes. route merges query and body into one string map, with multipart
 * file bytes in parts and the file name left in the map, then dispatches by path. api switches on
 * the endpoint name and reads or mutates collections seeded from data.json, which is read relative
 * to the working directory. Links are strings joined with '>' or '|' held in sets. No executor is
 * set, so the JDK server handles exchanges one after another. Nothing outlives the process.
 */
public class SkinServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    // 种子图片（data.json 里的 /pic/seed/*）：1x1 的 PNG
    private static final byte[] SEED_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final HttpServer server;
    private final JSONObject data;
    // 本次请求的服务器地址 http://host:port，用来拼图片等绝对地址
    private String base;
    private int nextId = 100000;

    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> records = new HashMap<String, JSONObject>();        // 用户档案
    private final Map<String, String> codes = new HashMap<String, String>();                 // 手机号 -> 最近发送的验证码
    private final Set<String> follows = new LinkedHashSet<String>();                         // "关注者>被关注者"
    private final Set<String> members = new LinkedHashSet<String>();                         // "用户>圈子"
    private final Set<String> collections = new LinkedHashSet<String>();                     // "用户|类型|id"
    private final List<JSONObject> circles = new ArrayList<JSONObject>();
    private final List<JSONObject> titles = new ArrayList<JSONObject>();                     // 话题，新的在前
    private final List<JSONObject> infos = new ArrayList<JSONObject>();
    private final List<JSONObject> videos = new ArrayList<JSONObject>();
    private final List<JSONObject> integrals = new ArrayList<JSONObject>();                  // 签到积分记录
    private final Map<String, JSONObject> pushes = new LinkedHashMap<String, JSONObject>();  // 自建提醒
    private final Set<String> closedReminds = new HashSet<String>();                        // "用户|系统提醒id"
    private final List<JSONObject> skins = new ArrayList<JSONObject>();                      // 皮肤检测记录
    private final List<JSONObject> suggests = new ArrayList<JSONObject>();                   // 意见反馈
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();                 // 上传的文件

    private SkinServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF8));
        for (JSONObject u : list(data, "users")) {
            u.put("integral", 0);
            u.put("first", "NO");
            users.put(u.getString("user_id"), u);
        }
        circles.addAll(list(data, "circles"));
        titles.addAll(list(data, "titles"));
        infos.addAll(list(data, "informations"));
        videos.addAll(list(data, "videos"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain;charset=UTF-8", ("应用程序异常：" + e).getBytes(UTF8));
                }
            }
        });
        server.start();
    }

    /** 启动服务，port 为 0 时用一个空闲端口 */
    public static SkinServer start(int port) throws IOException {
        return new SkinServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** 收到的意见反馈（没有查询接口，测试从这里看服务端保存的内容） */
    public List<JSONObject> suggests() {
        return suggests;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SkinServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SkinServer 已启动：http://127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- 请求分发

    private void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        readBody(ex, p, parts);
        if (path.startsWith("/skin-test/skin/") && path.endsWith(".do")) {
            JSONObject r = api(path.substring(16), p, parts);
            send(ex, 200, "application/json;charset=UTF-8", r.toJSONString().getBytes(UTF8));
        } else if (path.equals("/v1/weather/query")) {
            send(ex, 200, "application/json;charset=UTF-8", weather(p).toJSONString().getBytes(UTF8));
        } else if (path.equals("/weixin/app/index.php")) {
            String html = page(p);
            send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", (html == null ? "页面不存在" : html).getBytes(UTF8));
        } else if (files.containsKey(path)) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
        } else if (path.startsWith("/pic/seed/")) {
            send(ex, 200, "image/png", SEED_PNG);
        } else if (path.equals(data.getJSONObject("version").getString("app_url"))) {
            // 版本升级的安装包（替代品，内容只是版本说明，没有签名）
            send(ex, 200, "application/vnd.android.package-archive",
                    ("SkinTest " + data.getJSONObject("version").getString("app_version")).getBytes(UTF8));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "Not Found".getBytes(UTF8));
        }
    }

    private JSONObject api(String name, Map<String, String> p, Map<String, byte[]> parts) {
        String me = v(p, "user_id");
        JSONObject u = users.get(me);
        switch (name) {
            // ------------------------------------------------ 账号
            case "sendCode.do":
                // 验证码由手机端生成，服务端下发并记下，注册、绑定、找回密码时核对
                codes.put(v(p, "mobile"), v(p, "content"));
                // No SMS is sent: the code the app supplies is only stored for codeMatches and
                // printed to standard output.
                System.out.println("短信验证码 " + v(p, "mobile") + "（" + v(p, "type") + "）：" + v(p, "content"));
                return ok();
            case "register.do": {
                if (!codeMatches(p)) {
                    // 调用方把 message 为 fail 当作"已被注册"，其它的当作注册失败
                    return fail("验证码错误").fluentPut("message", "error");
                }
                if (byPhone(v(p, "user_name")) != null) {
                    return fail("该手机号已经被注册");
                }
                JSONObject n = newUser(v(p, "user_name"));
                n.put("password", v(p, "password"));
                n.put("equipment_number", v(p, "equipment_number"));
                return ok();
            }
            case "login.do":
                return v(p, "open_id").isEmpty() ? login(p) : thirdLogin(p);
            case "boundUserInfo.do": {
                if (!codeMatches(p)) {
                    return fail("验证码错误");
                }
                JSONObject b = byPhone(v(p, "user_name"));
                if (b == null) {
                    b = newUser(v(p, "user_name"));
                    b.put("nick_name", v(p, "nick_name"));
                    b.put("head_image", v(p, "head_image"));
                }
                b.put(openKey(v(p, "login_type")), v(p, "open_id"));
                b.put("login_type", v(p, "login_type"));
                return ok();
            }
            case "FindPwd.do": {
                if (!codeMatches(p)) {
                    return fail("验证码错误");
                }
                JSONObject f = byPhone(v(p, "user_name"));
                if (f == null) {
                    return fail("该手机号未注册");
                }
                f.put("password", v(p, "new_password"));
                return ok();
            }
            case "ChangePwd.do": {
                // 这个接口的调用方看 result 是否为 success，错误信息读 message
                JSONObject r = new JSONObject();
                if (u == null || !v(p, "old_password").equals(u.getString("password"))) {
                    r.put("result", "fail");
                    r.put("message", "原密码错误");
                } else {
                    u.put("password", v(p, "new_password"));
                    r.put("result", "success");
                    r.put("message", "success");
                }
                return r;
            }
            // ------------------------------------------------ 个人资料
            case "getUserInfo.do": {
                JSONObject t = users.get(p.containsKey("attention_user_id") ? v(p, "attention_user_id") : me);
                if (t == null) {
                    return fail("用户不存在");
                }
                return ok().fluentPut("user", userJson(t, me));
            }
            case "Editinfo.do":
                if (u == null) {
                    return fail("用户不存在");
                }
                for (String k : new String[]{"nick_name", "user_sex", "address_city", "user_age"}) {
                    u.put(k, v(p, k));
                }
                return ok();
            case "uploadHeadImage.do": {
                if (u == null || !parts.containsKey("head_image")) {
                    return fail("上传失败");
                }
                String path = save("/pic/head/" + me + "_" + (nextId++), p.get("head_image"), parts.get("head_image"));
                u.put("head_image", path);
                // 调用方会按 ":" 截取，所以给不带协议的路径
                return ok().fluentPut("url", path);
            }
            case "downloadFile.do":
                return files.containsKey(v(p, "picture")) ? ok() : fail("图片不存在");
            case "getUserRecord.do":
                // 档案是用户资料的一部分：还没填过的用户各项为空（界面靠 user 建出选项列表）
                return records.containsKey(me) ? ok().fluentPut("user", records.get(me))
                        : u != null ? ok().fluentPut("user", new JSONObject()) : ok();
            case "updateUserRecord.do": {
                if (u == null) {
                    return fail("用户不存在");
                }
                JSONObject r = new JSONObject();
                for (String k : new String[]{"age", "skin_color", "skin", "skin_problme", "diet_habit", "sleep_habit", "exercise_habit", "beauty_habit"}) {
                    r.put(k, v(p, k));
                }
                records.put(me, r);
                u.put("age", v(p, "age"));
                u.put("first", "NO");
                return ok();
            }
            // ------------------------------------------------ 积分
            case "saveIntegral.do": {
                if (u == null) {
                    return fail("请先登录");
                }
                String today = now("yyyy-MM-dd");
                for (JSONObject i : integrals) {
                    if (me.equals(i.getString("user_id")) && i.getString("create_time").startsWith(today)) {
                        return fail("今天已签到");
                    }
                }
                int n = data.getIntValue("sign_integral");
                integrals.add(0, new JSONObject().fluentPut("user_id", me).fluentPut("integral_number", String.valueOf(n))
                        .fluentPut("create_time", now("yyyy-MM-dd HH:mm:ss")));
                u.put("integral", u.getIntValue("integral") + n);
                return ok();
            }
            case "findIntegral.do": {
                JSONArray a = new JSONArray();
                for (JSONObject i : integrals) {
                    if (me.equals(i.getString("user_id"))) {
                        a.add(i);
                    }
                }
                return ok().fluentPut("integralList", a);
            }
            // ------------------------------------------------ 系统文字、轮播、版本
            case "findSystemInformation.do":
            case "getUltravioletRay.do": {
                // 系统文字按 type 取；紫外线等级说明按 level 取
                JSONObject s = name.equals("findSystemInformation.do") ? data.getJSONObject("system").getJSONObject(v(p, "type"))
                        : data.getJSONObject("ultraviolet").getJSONObject(v(p, "level"));
                JSONArray a = new JSONArray();
                if (s != null) {
                    a.add(s);
                }
                return (s != null ? ok() : fail("没有该信息")).fluentPut("pdd", a);
            }
            case "getIndexImage.do": {
                JSONArray a = new JSONArray();
                for (JSONObject b : list(data, "banners")) {
                    a.add(new JSONObject().fluentPut("image_path", pic(b.getString("image_path"))).fluentPut("content", b.getString("content")));
                }
                return ok().fluentPut("imageList", a);
            }
            case "Updateversion.do": {
                JSONObject ver = data.getJSONObject("version");
                if (!newer(ver.getString("app_version"), v(p, "version"))) {
                    return ok();
                }
                // 调用方自己加 http://，所以下载地址不带协议
                return ok().fluentPut("pd", new JSONObject().fluentPut("app_version", ver.getString("app_version"))
                        .fluentPut("app_url", base.substring(7) + ver.getString("app_url")));
            }
            // ------------------------------------------------ 首页：推荐、资讯、视频（data 包一层）
            case "getRecommendTitle.do": {
                JSONArray a = new JSONArray();
                for (JSONObject t : titles) {
                    if (v(p, "title_status").equals(t.getString("title_status"))) {
                        a.add(titleJson(t, me));
                    }
                }
                return wrap(ok().fluentPut("pd", a));
            }
            case "getInformation.do": {
                JSONArray a = new JSONArray();
                for (JSONObject i : infos) {
                    if (v(p, "type").equals(i.getString("type"))) {
                        a.add(infoJson(i, me));
                    }
                }
                return wrap(ok().fluentPut("inList", a));
            }
            case "getVideo.do": {
                JSONArray a = new JSONArray();
                for (JSONObject vd : videos) {
                    if (v(p, "video_status").isEmpty() || v(p, "video_status").equals(vd.getString("video_status"))) {
                        a.add(videoJson(vd, me));
                    }
                }
                return wrap(ok().fluentPut("pd", a));
            }
            case "readInformation.do":
                return read(find(infos, "information_id", v(p, "information_id")));
            case "readVideo.do":
                return read(find(videos, "video_id", v(p, "video_id")));
            // ------------------------------------------------ 圈子
            case "getCircleAndRecommendCircle.do": {
                JSONArray join = new JSONArray();
                JSONArray other = new JSONArray();
                for (JSONObject c : circles) {
                    (members.contains(me + ">" + c.getString("circle_id")) ? join : other).add(circleJson(c, me));
                }
                return ok().fluentPut("joinCircle", join).fluentPut("recommendCircle", other);
            }
            case "getMoreCircle.do":
            case "getJoinCircle.do": {
                JSONArray a = new JSONArray();
                for (JSONObject c : circles) {
                    if (name.equals("getMoreCircle.do") || members.contains(me + ">" + c.getString("circle_id"))) {
                        a.add(circleJson(c, me));
                    }
                }
                return ok().fluentPut(name.equals("getMoreCircle.do") ? "joinCircle" : "pd", a);
            }
            case "findCircle.do": {
                String id = p.containsKey("circle_id") ? v(p, "circle_id") : v(p, "thin_circle_id");
                JSONObject c = find(circles, "circle_id", id);
                if (c == null) {
                    return fail("圈子不存在");
                }
                JSONArray a = new JSONArray();
                for (JSONObject t : titles) {
                    if (id.equals(t.getString("circle_id"))) {
                        a.add(titleJson(t, me));
                    }
                }
                return ok().fluentPut("circle", circleJson(c, me)).fluentPut("title", a);
            }
            case "attentionCircle.do":
            case "cellCircle.do":
                if (u == null || find(circles, "circle_id", v(p, "circle_id")) == null) {
                    return fail("操作失败");
                }
                return toggle(members, me + ">" + v(p, "circle_id"), name.equals("attentionCircle.do"));
            case "seekCircle.do":
                return seek(v(p, "condition"), me);
            // ------------------------------------------------ 话题
            case "saveTitle.do": {
                if (u == null || find(circles, "circle_id", v(p, "circle_id")) == null || !parts.containsKey("title_image")) {
                    return fail("发布失败");
                }
                String id = String.valueOf(nextId++);
                StringBuilder images = new StringBuilder();
                for (String k : new String[]{"title_image", "title_image1", "title_image2"}) {
                    if (parts.containsKey(k)) {
                        images.append(images.length() > 0 ? "#" : "").append(save("/pic/title/" + id + "_" + k, p.get(k), parts.get(k)));
                    }
                }
                titles.add(0, new JSONObject().fluentPut("title_id", id).fluentPut("circle_id", v(p, "circle_id"))
                        .fluentPut("user_id", me).fluentPut("title", v(p, "title")).fluentPut("title_content", v(p, "title_content"))
                        .fluentPut("title_image", images.toString()).fluentPut("create_time", now("yyyy-MM-dd HH:mm"))
                        .fluentPut("read_count", 0).fluentPut("comment_count", "0").fluentPut("title_status", ""));
                return ok();
            }
            case "findTitleByUId.do":
            case "findOtherUser.do":
            case "getCollectionTitle.do": {
                String who = name.equals("findOtherUser.do") ? v(p, "attention_user_id") : me;
                JSONArray a = new JSONArray();
                for (JSONObject t : titles) {
                    if (name.equals("getCollectionTitle.do") ? collections.contains(me + "|title|" + t.getString("title_id"))
                            : who.equals(t.getString("user_id"))) {
                        a.add(titleJson(t, me));
                    }
                }
                return ok().fluentPut("pd", a);
            }
            // ------------------------------------------------ 收藏
            case "saveTitleCollection.do":
            case "saveVideoCollection.do":
            case "saveInformationCollection.do":
            case "cancelCollection.do": {
                String kind = p.containsKey("title_id") ? "title" : p.containsKey("video_id") ? "video" : "information";
                String id = v(p, kind + "_id");
                List<JSONObject> from = kind.equals("title") ? titles : kind.equals("video") ? videos : infos;
                if (u == null || find(from, kind + "_id", id) == null) {
                    return fail("操作失败");
                }
                return toggle(collections, me + "|" + kind + "|" + id, !name.equals("cancelCollection.do"));
            }
            case "getCollectionVideo.do": {
                JSONArray a = new JSONArray();
                for (JSONObject vd : videos) {
                    if (collections.contains(me + "|video|" + vd.getString("video_id"))) {
                        a.add(videoJson(vd, me));
                    }
                }
                return ok().fluentPut("viList", a);
            }
            case "getCollectionInformation.do": {
                JSONArray a = new JSONArray();
                for (JSONObject i : infos) {
                    if (collections.contains(me + "|information|" + i.getString("information_id"))) {
                        a.add(infoJson(i, me));
                    }
                }
                return wrap(ok().fluentPut("inList", a));
            }
            // ------------------------------------------------ 关注
            case "saveAttention.do":
            case "cancelAttention.do":
                if (u == null || !users.containsKey(v(p, "attention_user_id"))) {
                    return fail("操作失败");
                }
                return toggle(follows, me + ">" + v(p, "attention_user_id"), name.equals("saveAttention.do"));
            case "getMyAttention.do":
            case "getAttentionToMe.do": {
                JSONArray a = new JSONArray();
                for (String f : follows) {
                    String[] ab = f.split(">");
                    if (name.equals("getMyAttention.do") ? ab[0].equals(me) : ab[1].equals(me)) {
                        a.add(userJson(users.get(name.equals("getMyAttention.do") ? ab[1] : ab[0]), me));
                    }
                }
                return ok().fluentPut("pd", a);
            }
            // ------------------------------------------------ 提醒
            case "findPushMessage.do": {
                JSONObject r = ok();
                for (int t = 1; t <= 3; t++) {
                    JSONObject rm = data.getJSONObject("reminds").getJSONObject(String.valueOf(t));
                    StringBuilder times = new StringBuilder();
                    for (JSONObject i : remindItems(String.valueOf(t), me)) {
                        if ("OPEN".equals(i.getString("button"))) {
                            times.append(times.length() > 0 ? " " : "").append(i.getString("push_time"));
                        }
                    }
                    r.put("list" + t, new JSONObject().fluentPut("type", String.valueOf(t)).fluentPut("title", rm.getString("title"))
                            .fluentPut("content", rm.getString("content")).fluentPut("push_time", times.toString())
                            .fluentPut("button", times.length() > 0 ? "OPEN" : "CLOSE"));
                }
                JSONArray a = new JSONArray();
                for (JSONObject m : pushes.values()) {
                    if (me.equals(m.getString("user_id"))) {
                        a.add(m);
                    }
                }
                return r.fluentPut("pushList", a);
            }
            case "savePushMessage.do":
            case "updatePushMessage.do": {
                JSONObject m;
                if (name.equals("savePushMessage.do")) {
                    m = new JSONObject().fluentPut("jpush_id", String.valueOf(nextId++)).fluentPut("user_id", me).fluentPut("button", "YES");
                } else {
                    m = pushes.get(v(p, "jpush_id"));
                }
                if (u == null || m == null) {
                    return fail("操作失败");
                }
                for (String k : new String[]{"title", "content", "push_time", "week", "is_push"}) {
                    m.put(k, v(p, k));
                }
                m.put("push_content", v(p, "content"));
                pushes.put(m.getString("jpush_id"), m);
                return ok();
            }
            case "delPushMessage.do":
                return pushes.remove(v(p, "jpush_id")) != null ? ok() : fail("提醒不存在");
            case "closeOrOpenSystemRemind.do": {
                boolean open = "1".equals(v(p, "type"));
                if ("oneself".equals(v(p, "status"))) {
                    JSONObject m = pushes.get(v(p, "jpush_id"));
                    if (m == null) {
                        return fail("提醒不存在");
                    }
                    m.put("button", open ? "YES" : "NO");
                    return ok();
                }
                return toggle(closedReminds, me + "|" + v(p, "jpush_id"), !open);
            }
            case "findPushDetail.do": {
                JSONArray a = new JSONArray();
                a.addAll(remindItems(v(p, "type"), me));
                return ok().fluentPut("pushList", a);
            }
            // ------------------------------------------------ 皮肤检测
            case "skinTestSuggest.do":
                return skinTest(p);
            case "findSkin.do":
                return ok().fluentPut("pd", findSkin(p));
            // ------------------------------------------------ 意见反馈
            case "saveSuggest.do":
                suggests.add(new JSONObject().fluentPut("user_id", me).fluentPut("contact_way", v(p, "contact_way"))
                        .fluentPut("suggest_title", v(p, "suggest_title")).fluentPut("suggest_content", v(p, "suggest_content"))
                        .fluentPut("create_time", now("yyyy-MM-dd HH:mm:ss")));
                return ok();
            default:
                return fail("接口不存在");
        }
    }

    // ---------------------------------------------------------------- 账号

    private JSONObject login(Map<String, String> p) {
        JSONObject u = byPhone(v(p, "user_name"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!v(p, "password").equals(u.getString("password"))) {
            return fail("密码错误");
        }
        JSONObject user = userJson(u, u.getString("user_id")).fluentPut("password", u.getString("password"));
        return ok().fluentPut("first", u.getString("first")).fluentPut("user", user);
    }

    // 第三方登录：open_id 绑定过手机号的直接登录，否则让APP去绑定
    private JSONObject thirdLogin(Map<String, String> p) {
        String key = openKey(v(p, "login_type"));
        for (JSONObject u : users.values()) {
            if (v(p, "open_id").equals(u.getString(key))) {
                JSONObject user = new JSONObject().fluentPut("user_id", u.getString("user_id"))
                        .fluentPut("head_image", pic(u.getString("head_image"))).fluentPut("nick_name", u.getString("nick_name"))
                        .fluentPut("login_type", v(p, "login_type")).fluentPut("age", str(u, "age"));
                for (String k : new String[]{"qq_open_id", "wx_open_id", "wb_open_id"}) {
                    user.put(k, str(u, k));
                }
                return ok().fluentPut("is_bound", "YES").fluentPut("first", u.getString("first")).fluentPut("user", user);
            }
        }
        return ok().fluentPut("is_bound", "NO");
    }

    private static String openKey(String loginType) {
        return "1".equals(loginType) ? "qq_open_id" : "2".equals(loginType) ? "wx_open_id" : "wb_open_id";
    }

    private JSONObject newUser(String phone) {
        String id = String.valueOf(nextId++);
        JSONObject u = new JSONObject().fluentPut("user_id", id).fluentPut("user_name", phone).fluentPut("password", "")
                .fluentPut("nick_name", phone).fluentPut("head_image", "").fluentPut("integral", 0).fluentPut("first", "YES");
        users.put(id, u);
        return u;
    }

    private JSONObject byPhone(String phone) {
        return phone.isEmpty() ? null : find(new ArrayList<JSONObject>(users.values()), "user_name", phone);
    }

    // ---------------------------------------------------------------- 返回给APP的实体

    private JSONObject userJson(JSONObject u, String me) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"user_id", "user_name", "nick_name", "user_sex", "user_age", "address_city", "age"}) {
            o.put(k, str(u, k));
        }
        String id = u.getString("user_id");
        int follow = 0;
        for (String f : follows) {
            if (f.startsWith(id + ">")) {
                follow++;
            }
        }
        return o.fluentPut("userName", u.getString("user_name")).fluentPut("head_image", pic(u.getString("head_image")))
                .fluentPut("integral", String.valueOf(u.getIntValue("integral"))).fluentPut("follow", String.valueOf(follow))
                .fluentPut("is_follow", follows.contains(me + ">" + id) ? "yes" : "no");
    }

    private JSONObject circleJson(JSONObject c, String me) {
        String id = c.getString("circle_id");
        int titleCount = 0;
        int followCount = 0;
        for (JSONObject t : titles) {
            if (id.equals(t.getString("circle_id"))) {
                titleCount++;
            }
        }
        for (String m : members) {
            if (m.endsWith(">" + id)) {
                followCount++;
            }
        }
        return new JSONObject().fluentPut("circle_id", id).fluentPut("circle_title", c.getString("circle_title"))
                .fluentPut("circle_type", c.getString("circle_type")).fluentPut("circle_image", pic(c.getString("circle_image")))
                .fluentPut("title_count", String.valueOf(titleCount)).fluentPut("follow_count", String.valueOf(followCount))
                .fluentPut("is_follow", members.contains(me + ">" + id) ? "YES" : "NO");
    }

    private JSONObject titleJson(JSONObject t, String me) {
        JSONObject author = users.get(t.getString("user_id"));
        JSONObject circle = find(circles, "circle_id", t.getString("circle_id"));
        StringBuilder images = new StringBuilder();
        for (String s : t.getString("title_image").split("#")) {
            images.append(images.length() > 0 ? "#" : "").append(pic(s));
        }
        JSONObject o = new JSONObject();
        for (String k : new String[]{"title_id", "user_id", "circle_id", "title", "title_content", "create_time", "comment_count"}) {
            o.put(k, str(t, k));
        }
        return o.fluentPut("nick_name", author == null ? "" : str(author, "nick_name"))
                .fluentPut("head_image", author == null ? "" : pic(author.getString("head_image")))
                .fluentPut("title_image", images.toString()).fluentPut("read_count", str(t, "read_count"))
                .fluentPut("circle_type", circle == null ? "" : circle.getString("circle_type"))
                .fluentPut("is_follow", follows.contains(me + ">" + t.getString("user_id")) ? "YES" : "NO")
                .fluentPut("is_collection", collections.contains(me + "|title|" + t.getString("title_id")) ? "YES" : "NO");
    }

    private JSONObject infoJson(JSONObject i, String me) {
        // 调用方会去掉 pic 的最后一个字符（原接口是逗号分隔的图片列表）
        return new JSONObject().fluentPut("information_id", i.getString("information_id")).fluentPut("title", i.getString("title"))
                .fluentPut("content", i.getString("content")).fluentPut("pic", pic(i.getString("pic")) + ",")
                .fluentPut("create_time", i.getString("create_time")).fluentPut("read_count", str(i, "read_count"))
                .fluentPut("is_collection", collections.contains(me + "|information|" + i.getString("information_id")) ? "YES" : "NO");
    }

    private JSONObject videoJson(JSONObject vd, String me) {
        return new JSONObject().fluentPut("video_id", vd.getString("video_id")).fluentPut("video_title", vd.getString("video_title"))
                .fluentPut("video_path", pic(vd.getString("video_path"))).fluentPut("img", pic(vd.getString("img")))
                .fluentPut("create_time", vd.getString("create_time")).fluentPut("read_count", str(vd, "read_count"))
                .fluentPut("is_collection", collections.contains(me + "|video|" + vd.getString("video_id")) ? "YES" : "NO");
    }

    // 加入或移出集合（关注、入圈、收藏、关闭系统提醒）
    private static JSONObject toggle(Set<String> set, String key, boolean add) {
        if (add) {
            set.add(key);
        } else {
            set.remove(key);
        }
        return ok();
    }

    // 浏览数加一
    private JSONObject read(JSONObject item) {
        if (item == null) {
            return fail("内容不存在");
        }
        item.put("read_count", item.getIntValue("read_count") + 1);
        return ok();
    }

    // 搜索：含“视频”时搜视频，否则搜圈子和话题
    private JSONObject seek(String condition, String me) {
        String word = condition.replace("视频", "").trim();
        JSONArray circleList = new JSONArray();
        JSONArray titleList = new JSONArray();
        JSONArray videoList = new JSONArray();
        if (condition.contains("视频")) {
            for (JSONObject vd : videos) {
                if (vd.getString("video_title").contains(word)) {
                    videoList.add(videoJson(vd, me));
                }
            }
        } else if (!word.isEmpty()) {
            for (JSONObject c : circles) {
                if (c.getString("circle_title").contains(word)) {
                    circleList.add(circleJson(c, me));
                }
            }
            for (JSONObject t : titles) {
                if (t.getString("title").contains(word) || t.getString("title_content").contains(word)) {
                    titleList.add(titleJson(t, me));
                }
            }
        }
        return ok().fluentPut("circle", circleList).fluentPut("title", titleList).fluentPut("pd", videoList);
    }

    // 某类系统提醒（1 皮肤补水、2 喝水、3 运动）及该用户的开关状态
    private List<JSONObject> remindItems(String type, String me) {
        List<JSONObject> a = new ArrayList<JSONObject>();
        JSONObject rm = data.getJSONObject("reminds").getJSONObject(type);
        if (rm != null) {
            for (JSONObject i : list(rm, "items")) {
                a.add(new JSONObject().fluentPut("jpush_id", i.getString("jpush_id")).fluentPut("push_time", i.getString("push_time"))
                        .fluentPut("push_content", i.getString("push_content")).fluentPut("title", rm.getString("title"))
                        .fluentPut("button", closedReminds.contains(me + "|" + i.getString("jpush_id")) ? "CLOSE" : "OPEN"));
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- 皮肤检测

    // 保存一次检测记录，按数值给出护肤建议
    private JSONObject skinTest(Map<String, String> p) {
        double water = num(v(p, "water_conten_number"));
        double oil = num(v(p, "oil_number"));
        double elastic = num(v(p, "elastic_number"));
        skins.add(new JSONObject().fluentPut("user_id", v(p, "user_id")).fluentPut("test_position", v(p, "test_position"))
                .fluentPut("water_conten_number", water).fluentPut("oil_number", oil).fluentPut("elastic_number", elastic)
                .fluentPut("create_time", now("yyyy-MM-dd HH:mm:ss")));
        JSONObject advise = data.getJSONObject("advise");
        String text = advise.getString(water < 45 ? "water_low" : "water_ok")
                + advise.getString(oil < 10 ? "oil_low" : oil > 25 ? "oil_high" : "oil_ok")
                + advise.getString(elastic < 45 ? "elastic_low" : "elastic_ok");
        return ok().fluentPut("pd", new JSONObject().fluentPut("advise", text));
    }

    // 按用户、部位和日期（DAY 当天 / WEEK 所在周 / MONTH 所在月）查检测记录
    private JSONArray findSkin(Map<String, String> p) {
        JSONArray a = new JSONArray();
        String[] ymd = v(p, "findDate").split("-");
        if (ymd.length < 3) {
            return a;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()) - 1, Integer.parseInt(ymd[2].trim()));
        Calendar from = (Calendar) day.clone();
        Calendar to = (Calendar) day.clone();
        if ("WEEK".equals(v(p, "dateType"))) {
            from.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
        } else if ("MONTH".equals(v(p, "dateType"))) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
        } else {
            to.add(Calendar.DAY_OF_MONTH, 1);
        }
        String start = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
        String end = new SimpleDateFormat("yyyy-MM-dd").format(to.getTime());
        for (JSONObject s : skins) {
            String time = s.getString("create_time");
            if (v(p, "user_id").equals(s.getString("user_id")) && v(p, "test_position").equals(s.getString("test_position"))
                    && time.compareTo(start) >= 0 && time.compareTo(end) < 0) {
                a.add(s);
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- 天气、H5页面

    private JSONObject weather(Map<String, String> p) {
        // Weather is a fixed entry looked up by the exact city name in data.json; an unknown city
        // gets retCode 20402 and an empty result array.
        JSONObject w = data.getJSONObject("weather").getJSONObject(v(p, "city"));
        if (w == null) {
            return new JSONObject().fluentPut("msg", "暂无该城市的天气").fluentPut("retCode", "20402").fluentPut("result", new JSONArray());
        }
        JSONObject r = new JSONObject().fluentPut("city", v(p, "city")).fluentPut("province", v(p, "province"))
                .fluentPut("temperature", w.getString("temperature")).fluentPut("weather", w.getString("weather"))
                .fluentPut("week", WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])
                .fluentPut("updateTime", now("yyyyMMddHHmmss"));
        JSONArray a = new JSONArray();
        a.add(r);
        return new JSONObject().fluentPut("msg", "success").fluentPut("retCode", "200").fluentPut("result", a);
    }

    // 话题详情页（c=user&a=login&title_id=）和视频评论页（c=home&a=vedioComment&video_id=）
    private String page(Map<String, String> p) {
        if ("user".equals(v(p, "c")) && "login".equals(v(p, "a"))) {
            JSONObject t = find(titles, "title_id", v(p, "title_id"));
            if (t == null) {
                return null;
            }
            t.put("read_count", t.getIntValue("read_count") + 1);
            JSONObject author = users.get(t.getString("user_id"));
            StringBuilder body = new StringBuilder("<h3>").append(esc(t.getString("title"))).append("</h3><p>")
                    .append(esc(author == null ? "" : author.getString("nick_name"))).append(" ")
                    .append(esc(t.getString("create_time"))).append("</p><p>").append(esc(t.getString("title_content"))).append("</p>");
            for (String s : t.getString("title_image").split("#")) {
                if (!s.isEmpty()) {
                    body.append("<img style=\"max-width:100%\" src=\"").append(esc(pic(s))).append("\"/>");
                }
            }
            return html(t.getString("title"), body.toString());
        }
        if ("home".equals(v(p, "c")) && "vedioComment".equals(v(p, "a"))) {
            JSONObject vd = find(videos, "video_id", v(p, "video_id"));
            if (vd == null) {
                return null;
            }
            return html(vd.getString("video_title"), "<h3>" + esc(vd.getString("video_title")) + "</h3><p>浏览 "
                    + vd.getIntValue("read_count") + "</p><p>暂无评论</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- 工具

    // 请求带的验证码 code 是否为最近发给手机号 user_name 的那个
    private boolean codeMatches(Map<String, String> p) {
        return v(p, "code").equals(codes.get(v(p, "user_name")));
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("message", "success").fluentPut("result", "success");
    }

    private static JSONObject fail(String reason) {
        return new JSONObject().fluentPut("message", "fail").fluentPut("result", reason);
    }

    // 首页列表和收藏资讯的调用方从 data 里取结果
    private static JSONObject wrap(JSONObject inner) {
        return ok().fluentPut("data", inner);
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    private static String str(JSONObject o, String k) {
        String s = o.getString(k);
        return s == null ? "" : s;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // a 比 b 新（按点分的数字比较）
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? (int) num(x[i]) : 0) - (i < y.length ? (int) num(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static List<JSONObject> list(JSONObject o, String k) {
        List<JSONObject> a = new ArrayList<JSONObject>();
        JSONArray arr = o.getJSONArray(k);
        for (int i = 0; arr != null && i < arr.size(); i++) {
            a.add(arr.getJSONObject(i));
        }
        return a;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject o : items) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    // 图片等路径：以 / 开头的是本服务的文件，拼成绝对地址；第三方头像等原样返回
    private String pic(String path) {
        return path == null ? "" : path.startsWith("/") ? base + path : path;
    }

    // 保存上传的文件，返回访问路径（扩展名取自上传的文件名）
    private String save(String name, String fileName, byte[] content) {
        String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        files.put(name + ext, content);
        return name + ext;
    }

    private static void parseQuery(String query, Map<String, String> p) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // 表单（urlencoded）参数放进 p；multipart 的文件放进 parts，文件名记在 p 里
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            parseQuery(new String(body, UTF8), p);
            return;
        }
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(ISO);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, sep, 0);
        while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO), start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = name.matcher(head);
            Matcher f = file.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    parts.put(n.group(1), content);
                    p.put(n.group(1), f.group(1));
                } else {
                    p.put(n.group(1), new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
