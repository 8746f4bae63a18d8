/*
 * Holds app-wide constants and no behaviour: numeric codes, Android request codes, connection
 * states, text-length limits, a phone-number pattern, an action string, lookup arrays for skin and
 * habit choices, and chart axis labels. Several lookup groups are parallel arrays read by the same
 * index, so their order and lengths must stay in step.
 */
package com.hg.skinanalyze.config;

import com.hg.skinanalyze.R;

public class Mcontact {
    /**
     * 60 * 1000 gives 60000 milliseconds, one minute.
     */
    public static final int millisInFuture = 60 * 1000;//时间
    /**
     * -1 is the only negative value here, so it never collides with another int constant in this
     * class.
     */
    public static final int FAILCODE = -1;
    public static final int REQUESTMILL = 3000;
    /**
     * Codes 29 through 47 are consecutive and unique; a new code in this group should take the
     * next free value to avoid overlap.
     */
    public static final int DEFAULTCODE = 29;
    public static final int DEFAULTCODE2 = 30;
    public static final int DEFAULTCODE3 = 31;
    public static final int DEFAULTCODE4 = 32;
    public static final int VERIFICATIONCODE = 33;//33.验证码
    public static final int REGISTERCODE = 34;
    public static final int FORGETPWDCODE = 35;//忘记密码
    public static final int MINE_GROUP_CODE = 36;//我的发表组
    public static final int ARTICLE_COLLECT_CODE = 37;//文章收藏
    public static final int USER_TRENDS_CODE = 38;//用户动态
    public static final int USER_INFO_CODE = 39;
    public static final int MY_GROUP_CODE = 40;
    public static final int MY_GROUP_ATT_CODE = 41;//我关注的小组
    public static final int CHANGE_PWD = 42;//修改密码
    public static final int MY_PUBLISH = 43;//我的发表
    public static final int USER_INFO_SNGN = 44;//修改个性签名
    public static final int USER_INFO_INTEGREL = 45;
    public static final int USER_INFO_INTEGREL_RULE = 46;
    public static final int IS_BOUND = 47;//是否绑定
    /**
     * SKIN_IMGS, SKIN_TITLES and SKIN_KEY each hold four entries in the same order, so one index
     * picks a matching image, title and key; reordering one array without the others mismatches
     * them.
     */
    public static final int[] SKIN_IMGS = new int[]{R.mipmap.age_skin, R.mipmap.color_skin, R.mipmap.water_skin, R.mipmap.habit_skin};//皮肤的图片
    public static final String[] SKIN_TITLES = new String[]{"\u5e74\u9f84\uff08\u5355\u9009\uff09", "\u80a4\u8272\uff08\u5355\u9009\uff09", "\u80a4\u8d28\uff08\u5355\u9009\uff09", "\u9762\u4e34\u7684\u808c\u80a4\u95ee\u9898\uff08\u591a\u9009\uff09"};//面临的肌肤titles
    public static final String[] SKIN_KEY = new String[]{"age", "skin_color", "skin", "skin_problme"};//肌肤的key
    /**
     * Option lists for the skin section follow the same order as SKIN_KEY and hold six, six, five
     * and six entries respectively.
     */
    public static final String[] SKIN_AGRS = new String[]{"18\u5c81\u4ee5\u4e0b", "18-25\u5c81", "26-30\u5c81", "31-35\u5c81", "35-45\u5c81", "45\u5c81\u4ee5\u4e0a"};//年龄
    public static final String[] SKIN_COLORS = new String[]{"\u504f\u9ed1", "\u504f\u9ec4", "\u767d\u7699", "\u7c89\u5ae9", "\u6697\u6c89", "\u7ea2\u6da6"};//肤色
    public static final String[] SKIN_QUALITY = new String[]{"\u5e72\u6027", "\u6cb9\u6027", "\u4e2d\u6027", "\u654f\u611f\u6027", "\u6df7\u5408\u6027"};//肤质
    public static final String[] SKIN_QUS = new String[]{"\u75d8\u75d8", "\u7c89\u523a", "\u75d8\u5370", "\u9ec4\u8910\u6591", "\u773c\u89d2\u7eb9", "\u5065\u5eb7"};//面临的肌肤问题

    /**
     * HABIT_IMGS, HABIT_TITLES and HABIT_KEY are parallel in the same way, four entries each, read
     * by a shared index.
     */
    public static final int[] HABIT_IMGS = new int[]{R.mipmap.eat_skin, R.mipmap.sleep_skin, R.mipmap.sport_skin, R.mipmap.make_skin};//习惯的图片
    public static final String[] HABIT_TITLES = new String[]{"\u996e\u98df\uff08\u591a\u9009\uff09", "\u7761\u7720\uff08\u5355\u9009\uff09", "\u6d3b\u52a8\uff08\u5355\u9009\uff09", "\u7f8e\u5bb9\uff08\u591a\u9009\uff09"};//习惯的titles
    public static final String[] HABIT_KEY = new String[]{"diet_habit", "sleep_habit", "exercise_habit", "beauty_habit"};//习惯的key
    /**
     * Option lists for the habit section follow the order of HABIT_KEY and hold eight, three, four
     * and six entries respectively.
     */
    public static final String[] HABIT_EAT = new String[]{"\u6e05\u6de1", "\u8f9b\u8fa3", "\u751c\u98df", "\u6cb9\u70b8", "\u6d77\u9c9c", "\u6c34\u679c", "\u7231\u559d\u6c34", "\u4e0d\u7231\u559d\u6c34"};//饮食
    public static final String[] HABIT_SLEEP = new String[]{"\u6b63\u5e38", "\u5931\u7720", "\u4e0d\u89c4\u5f8b"};//睡眠
    public static final String[] HABIT_SPOR = new String[]{"\u7231\u8fd0\u52a8", "\u5076\u5c14\u8fd0\u52a8", "\u5f88\u5c11\u8fd0\u52a8", "\u4e0d\u8fd0\u52a8"};//运动
    public static final String[] HABIT_BEAUTY = new String[]{"\u8865\u6c34", "\u7f8e\u767d", "\u4fdd\u6e7f", "\u6297\u76b1", "\u7f8e\u5bb9", "\u4ece\u4e0d"};//美容

    //评测记录的
    public static final int TAG_TODAY_RECOMMEND = 1;//为您推荐
    /**
     * Tag values 1 to 4 reuse the numbers of REQUEST_SELECT_DEVICE and REQUEST_ENABLE_BT, so a tag
     * and a request code cannot be told apart by value alone.
     */
    public static final int TAG_TEST_REPORT = 2;//测试报告
    public static final int TAG_VIDEO_COLLECT = 3;//文章和视频收藏
    public static final int TAG_BEAUTY_COUSE = 4;//美容课堂查询


    public static final int WORD_MIN_LENGTH = 15;//最小输入15个字
    public static final int WORD_MAX_LENGTH = 500;//最大输入500个字
    /**
     * Matches exactly eleven characters: a leading 1, one character from the class, then nine
     * digits; for example 13812345678 passes as 1, 3, 8 and the eight digits 12345678.
     */
    public static final String phone_judge = "^1[3|4|5|8|7][0-9]\\d{8}$";//电话号码正则表达式
    public static final int REQUEST_SELECT_DEVICE = 1;//发送调取蓝牙请求
    public static final int REQUEST_ENABLE_BT = 2;
    /**
     * Request codes 100 to 105 sit well apart from 1 and 2 above, so results of both kinds can be
     * told apart in one handler.
     */
    public static final int REQUEST_CODE_SELECT_PHOTOGRAPH = 100;//拍照
    public static final int REQUEST_CODE_SELECT_LOCAL = 101;//从本地获取
    public static final int REQUEST_CODE_CROP_ICON = 102;//裁剪
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 103;//查看图片大图
    public static final int REQUEST_CODE_PREVIEW_RESULT = 104;//预览结果
    public static final int REQUEST_CODE_SELECT_IMAGE = 105;//选取多张图片
    public static final int[] REMIND_TYPE = new int[]{1, 2};//提醒方式
    /**
     * Values 3 to 6 continue after REQUEST_SELECT_DEVICE and REQUEST_ENABLE_BT, so none of these
     * four states clashes with those two codes.
     */
    public static final int UART_PROFILE_READY = 3;//就绪
    public static final int UART_PROFILE_CONNECTED = 4;//连接成功
    public static final int UART_PROFILE_DISCONNECTED = 5;//连接断开
    public static final int STATE_OFF = 6;//关闭
    public static final String download_action = "com.hg.skinanalyze.downloadprogress";//下载action

    /**
     * 曲线坐标
     */
    public static final String[] xLabel1 = new String[]{"0", "7", "10", "13", "16", "19", "21", "24"};
    /**
     * Each x-axis label set has eight entries, while yLabel has eleven, stepping from 0% to 100%
     * in tens.
     */
    public static final String[] xLabel2 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
    public static final String[] xLabel3 = new String[]{"0", "4", "8", "12", "16", "20", "24", "30"};
    public static final String[] yLabel = new String[]{"0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"};//y轴数值
}
