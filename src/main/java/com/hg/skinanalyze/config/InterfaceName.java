/*
 * Endpoint URL constants, each formed by appending an action path to a base address. server()
 * reads the skinanalyze.server system property once, when the class loads, so every base is fixed
 * at that point and changing the property later alters nothing. When the property is set, all
 * bases, the image path, the H5 host and the weather query switch to that one server; when it is
 * unset, each keeps its own default. Some constants share an action path, such as
 * getInformation.do for three lists. URL_WEATHER_QUERY ends in city=, so App appends the city name
 * and &province= to it.
 */
package com.hg.skinanalyze.config;

/**
 * 接口地址
 *
 */
public class InterfaceName {

	/** 服务器地址：取系统属性 skinanalyze.server（如 http://127.0.0.1:8080），未设置时各地址用原来的服务器 */
	private final static String SERVER = System.getProperty("skinanalyze.server");

	// 取服务器地址，未设置时用默认地址
	private static String server(String defaultServer) {
		// Only a null property falls back to the default; any string that is set replaces every
		// default address, including the weather service host. With the property set to S,
		// URL_BASE_H5 is S itself and IMAGE_PATH is S + "/pic/". Because SERVER is a static final
		// read during class initialization, this choice is made once per process.
		return SERVER == null ? defaultServer : SERVER;
	}

	/** 网络层 base_url */
	public final static String URL_BASE = server("http://203.0.113.10:8080") + "/skin-test/skin/";
	/** 另两台服务器的 base_url（积分、检查更新、圈子关注、视频收藏、他人动态等用 .1，帖子收藏、SPA 用户信息用 .71） */
	public final static String URL_BASE_1 = server("http://203.0.113.1:8080") + "/skin-test/skin/";
	/**
	 * This base has the same path suffix as URL_BASE and URL_BASE_1. With the property set to a
	 * value S, all three bases equal S + "/skin-test/skin/", so requests meant for different
	 * servers reach the same one.
	 */
	public final static String URL_BASE_71 = server("http://203.0.113.71:8080") + "/skin-test/skin/";

	// 图片地址
	public final static String IMAGE_PATH = server("http://203.0.113.20:8080") + "/pic/";

	// H5页面地址
	public final static String URL_BASE_H5 = server("http://203.0.113.10");

	// 登录
	public final static String URL_USER_LOGIN = URL_BASE + "login.do";
	// 注册
	public final static String URL_USER_REGISTER = URL_BASE + "register.do";

    // 第三方登录
    public final static String URL_THIRDPART_LOGIN = "";
    // 忘记密码
    public final static String URL_FIND_PWD = URL_BASE + "FindPwd.do";
	// 头像编辑
	public final static String URL_IMAGE_UPLOAD = URL_BASE + "uploadHeadImage.do";
	// 修改密码
	public final static String URL_CHANGE_PWD = URL_BASE + "ChangePwd.do";
	// 绑定手机号
	public final static String URL_BOUND_PHONE = URL_BASE + "boundUserInfo.do";
	// 发送验证码
	public final static String URL_USER_CODE = URL_BASE + "sendCode.do";
	// 个人信息（编辑）
	public final static String URL_USER_INFOR_UPDATE = URL_BASE + "Editinfo.do";
    // 个人信息
    public final static String URL_USER_INFOR = URL_BASE + "getUserInfo.do";
	//积分查询
	public final static String URL_USER_INTEGREL = URL_BASE + "findIntegral.do";
	//积分规则
	public final static String URL_USER_INTEGREL_RULE = URL_BASE + "findSystemInformation.do";
	//积分签到
	public final static String URL_USER_SIGN = URL_BASE + "saveIntegral.do";
	
	/** 首页各种功能界面******************************** */
	// 晒皮肤
	public final static String URL_FINDSKIN = URL_BASE + "findSkin.do";
	// 运营活动
	public final static String URL_OPERATION = URL_BASE + "findSystemInformation.do";
	// 美容课程
	public final static String URL_BEAUTY_COUSE = URL_BASE + "getInformation.do";
	// 热门活动
	public final static String URL_TEST_ACTIVITY = URL_BASE + "getInformation.do";
	// 查看测试报告
	public final static String URL_TEST_REPORT = URL_BASE + "getInformation.do";
	// 我的圈及推荐圈
	public final static String URL_MY_GROUP = URL_BASE + "getCircleAndRecommendCircle.do";

	/** 文章模块的部分************************* */
	// 获取紫外线强度
	public final static String URL_ARTICLE_ULTRAVIO = URL_BASE + "getUltravioletRay.do";
	// 资讯消息
	public final static String URL_ARTICLE_ALL = URL_BASE + "findSystemInformation.do";
	// 精选文章
	public final static String URL_ARTICLE = URL_BASE + "findCircle.do";
	// 搜索所有群圈
	public final static String URL_SEARCH_MY_GROUP = URL_BASE + "seekCircle.do";
	// 今日推荐
	public final static String URL_TODAY_RECOMMEND = URL_BASE + "getRecommendTitle.do";
	// 更多圈
	public final static String URL_MORE_GROUP = URL_BASE + "getMoreCircle.do";
	// 查看文章H5的前半段地址
	public static String urlBaseH5 = URL_BASE_H5 + "/weixin/app/index.php?c=user&a=login&user_id=";
	// 视频评论H5的前半段地址
	public final static String URL_VIDEO_COMMENT = URL_BASE_H5 + "/weixin/app/index.php?c=home&a=vedioComment&user_id=";
	// 演示视频
	public final static String URL_VIDEO_DEMO = URL_BASE_H5 + "/weixin/web/webUpload/uploads/file_material/20161108/14785731803b94aece93f9d1a6.mp4";
	// 下载APP的分享页面
	public final static String URL_DOWNLOAD_APP = URL_BASE_H5 + "/weixin/web/download_app.html";

	// 查看文章详细内容的H5地址
	public static String getUrlArticleDetail(String userId, String titleId) {
		// Appends the user and title ids as query parameters after urlBaseH5, which already ends
		// in user_id=. The ids therefore go into uid and tid, not into user_id. For example,
		// userId "7" and titleId "42" give urlBaseH5 + "&uid=7&tid=42". The arguments are inserted
		// exactly as given. Because urlBaseH5 is not final, reassigning it changes every later
		// result.
		return urlBaseH5 + "&uid=" + userId + "&tid=" + titleId;
	}

	/** 我的首页各种功能界面 ************************** */
	// 我参加的圈
	public final static String URL_MINE_GROUP = URL_BASE + "getJoinCircle.do";
	// 关注我的
	public final static String URL_MY_ATT_ME = URL_BASE + "getAttentionToMe.do";
	// 我关注的
	public final static String URL_MY_ATT_OTHER = URL_BASE + "getMyAttention.do";
	// 他人主页
	public final static String URL_MY_OTHER = URL_BASE + "findOtherUser.do";
	// 查询消息详情
	public final static String URL_FIND_SMALL_ALARM = URL_BASE + "findPushDetail.do";
	// 我的聊天
	public final static String URL_MY_CHAT = URL_BASE + "findTitleByUId.do";
	// 消息管理
	public final static String URL_ON_OFF_ALARM = URL_BASE + "closeOrOpenSystemRemind.do";
	// 删除系统消息
	public final static String URL_DEL_ALARM = URL_BASE + "delPushMessage.do";
	// 查询消息列表
	public final static String URL_FIND_ALARM = URL_BASE + "findPushMessage.do";
	// 更新消息标志位
	public final static String URL_UPDATE_ALARM = URL_BASE + "updatePushMessage.do";
	// 添加消息列表
	public final static String URL_ADD_ALARM = URL_BASE + "savePushMessage.do";
	//版本检测
	public final static String VERSION_CHECK = URL_BASE + "Updateversion.do";

	/** 关注模块 ********************************** */
	// 建议关注
	public final static String URL_SUGGEST_ATT = URL_BASE + "skinTestSuggest.do";
	// 添加关注
	public final static String URL_SAVE_ATT = URL_BASE + "saveAttention.do";
	// 关注朋友圈
	public final static String URL_CELLCIRCLE = URL_BASE + "cellCircle.do";
	//取消关注
	public final static String URL_CANCEL_ATT = URL_BASE + "cancelAttention.do";
	//分享图片上传
	public final static String URL_IMAGE_SHARE = URL_BASE + "uploadImage.do";
	//图片下载
	public final static String URL_IMAGE_DOWNLOAD = URL_BASE + "downloadFile.do?url=";

	/** 圈群主页 ************************************* */
	// 收藏（取消收藏）文章
	public final static String URL_COLLECT_ART = URL_BASE + "saveTitleCollection.do";
	//圈中关注
	public final static String URL_ATTENTIONCIRCLE = URL_BASE + "attentionCircle.do";

	/** 快捷入口 ************************************ */
	// 发布文章
	public final static String URL_MY_PUBLISH = URL_BASE + "saveTitle.do";
	// 个人所有的文章
	public final static String URL_ALL_PUBLISH = URL_BASE + "findTitleByUId.do";
	// 我的收藏页文章
	public final static String URL_MY_COLLECT_ARC = URL_BASE + "getCollectionTitle.do";

	/** 视频模块任务********************************* */
	// 视频列表
	public final static String URL_VIDEO_COLLECT = URL_BASE + "getVideo.do";
	// 收藏视频
	public final static String URL_COLLECT_VIDEO = URL_BASE + "saveVideoCollection.do";
	//取消收藏
	public final static String URL_CANCEL_COLLECT = URL_BASE + "cancelCollection.do";
	// 收藏视频浏览
	public final static String URL_COLLECT_VIDEO_SEE = URL_BASE + "readVideo.do";

	/** 热门话题 *************************************/
	//收藏话题
	public final static String URL_COLLECT_TOPIC = URL_BASE + "saveInformationCollection.do";
	//用户浏览
	public final static String URL_COLLECT_READ = URL_BASE + "readInformation.do";
	//我的收藏话题
	public final static String URL_MY_COLLECT_TOPIC = URL_BASE + "getCollectionInformation.do";
	//我的收藏视频
	public final static String URL_MY_COLLECT_VIDEO = URL_BASE + "getCollectionVideo.do";


	/** 背景图片******************** */
	// 滚动广告
	public final static String URL_INDEX_BANNER = URL_BASE +"getIndexImage.do";

	/** 天气URL **********************************/
	public final static String WEATHER_URL ="http://api.yytianqi.com/observe?city=CH280601&key=YOUR_YYTIANQI_API_KEY";
	// 天气查询（后接城市名和 &province=省名）
	public final static String URL_WEATHER_QUERY = server("http://apicloud.mob.com") + "/v1/weather/query?key=YOUR_MOB_API_KEY&city=";

	/**********************用户建议*************************/
	//用户建议
	public final static String URL_USG = URL_BASE +"saveSuggest.do";

	/*************************用户记录**********************************/
	//获取用户记录
	public final static String URL_GET_USERRECORD = URL_BASE+"getUserRecord.do";
	//更新用户记录
	public final static String URL_UPDATE_USERRECORD = URL_BASE+"updateUserRecord.do";
}
