/*
 * Holds the shared constants for the app store client. These include the server endpoints, which
 * are built by appending an action path to the base address, and the paging and search sizes. They
 * also include paths under external storage, string keys, fixed category identifiers and broadcast
 * action names. Fields with plain literal values are compile-time constants. The StringBuffer
 * endpoints and the Environment-derived paths are built once, when the interface is first
 * initialized. Each StringBuffer field is a final reference to one mutable buffer, so anything
 * appended to a buffer stays there for every later reader of that field.
 */
package com.data.panduola;

import android.os.Environment;

/**
 * As an interface, every field here is implicitly public, static and final, even where those
 * modifiers are not written. Any class that implements it can use the names without qualification.
 */
public interface ConstantValue {
	/**平台地址*/
	public String URI = "http://android.app-store.example";
	/**
	 * This literal repeats the base host instead of concatenating URI. Editing URI moves every
	 * StringBuffer endpoint but leaves this prefix unchanged, so both must be kept in step by
	 * hand.
	 */
	public String REQUEST_URL = "http://android.app-store.example/client/";
	
	/**
	 * Images come from a separate host that is not derived from URI. A change of server address
	 * has to be made here as well.
	 */
	public String RESOURCE_URI = "http://image.app-store.example/Image/";

	/**输入分隔符*/
	public String SPLIT_CHAR = "##";
	
	/**抽屉添加的条目大小*/
	public int allsearchsize = 3;
	
	/**默认每页大小*/
	public int pageSize = 9;
	/**
	 * This is an independent string value and is not computed from pageSize. It holds ten while
	 * pageSize holds nine, and changing either one does not affect the other.
	 */
	public String PAGE_SIZE = "10";
	
	/**模糊定位扩大的搜索数量*/
	public int searchResultFirst = 50;
	
	/**模糊定位扩大的搜索数量第二次*/
	public int searchResultSecond = 20;
	/**头像服务器地址*/
	public String HEAD_IMAGE_URL = "http://backstage.app-store.example/";
	
	/**APP更新*/
	public StringBuffer APP_UPDATE = new StringBuffer(URI + "/client/getAppUpdateStars.action");
	/**终端版本更新*/
	public StringBuffer TERMINAL_UPDATE = new StringBuffer(URI + "/client/getVersionUpdateStars.action");
	
	/**统计APP更新的列表*/
	public StringBuffer APP_UPDATE_LIST = new StringBuffer(URI + "/client/getAppUpdateStarsList.action");
	/**获取更新APP的个数*/
	public StringBuffer APP_UPDATE_COUNT = new StringBuffer(URI + "/client/getAppUpdateStarsCount.action");
	/**检查更新*/
	public StringBuffer CHECK_TERMINAL_VERSION = new StringBuffer(URI + "/client/getVersionUpdateStarsIsExist.action");
	
	/**轮播图*/
	public StringBuffer BANNER_LIST = new StringBuffer(URI + "/client/oneMenuProductGetProductAD.action");
	
	/**终端数据分析*/
	public StringBuffer TERMINAL_DATA_ANALYSIS = new StringBuffer(URI + "/client/equipmentTotal.action");	
			
	/**精品推荐第一次获取列表*/
	public StringBuffer BOUTIQUE_RECOMMENT_FRIST_LIST = new StringBuffer(URI + "/client/oneMenuProductGetBoutiqueProduct.action");
	
	/**精品推荐第2至n次获取列表*/
	public StringBuffer BOUTIQUE_RECOMMENT_MORE_LIST = new StringBuffer(URI + "/client/oneMenuProductGetBoutiqueProductPage.action");
			
	/**精品专题列表*/
	public StringBuffer BOUTIQUE_SUBJECT_LIST = new StringBuffer(URI + "/client/oneMenuProductGetTopics.action");
		
	/**精品专题第一次获取列表详情*/
	public StringBuffer BOUTIQUE_SUBJECT_DETAILS_FIRST_LIST = new StringBuffer(URI + "/client/oneMenuProductGetTopicsDetails.action");
	
	/**精品专题第二次获取列表详情*/
	public StringBuffer BOUTIQUE_SUBJECT_DETAILS_MORE_LIST = new StringBuffer(URI + "/client/oneMenuProductGetTopicsDetailsPage.action");
	
	/**猜你喜欢*/
	public StringBuffer BOUTIQUE_DISCOVER_LIST = new StringBuffer(URI + "/client/userBehaviorStatisticGetYouLike.action");
	
	/**应用最新第一次下载*/
	public StringBuffer APP_NEW_FRIST_LIST = new StringBuffer(URI + "/client/oneMenuProductGetApplicationNewest.action");
	
	/**应用最新第2至n次下载*/
	public StringBuffer APP_NEW_MORE_LIST = new StringBuffer(URI + "/client/oneMenuProductGetApplicationNewestPage.action");
	
	/**应用游戏分类*/
	public StringBuffer APP_AND_GAME_CATEGROY = new StringBuffer(URI + "/client/oneMenuProductGetCategory.action");
	/**应用游戏分类详情*/
	public StringBuffer APP_AND_GAME_CATEGROY_DETAILS = new StringBuffer(URI + "/client/oneMenuProductGetCategoryDetail.action");
	/**应用游戏的排行榜*/
	public StringBuffer APP_AND_GAME_LEADERBOARD = new StringBuffer(URI + "/client/oneMenuProductGetGameRankingDetail.action");
	
	/**应用详情首页头部信息详情*/
	public StringBuffer APP_DEATILS_HEAD = new StringBuffer(URI + "/client/productDetailGetProduct.action");		
	/**应用详情其他信息详情*/
	public StringBuffer APP_DEATILS_OTHER_DEATILS = new StringBuffer(URI + "/client/productDetailGetProductIntroduction.action");	
	
	/**应用评论第一次下载*/
	public StringBuffer APP_COMMENT_FRIST_LIST = new StringBuffer(URI + "/client/productDetailGetProductComment.action");
	
	/**应用评论第2至n次下载*/
	public StringBuffer APP_COMMENT_LIST = new StringBuffer(URI + "/client/productDetailGetProductCommentPage.action");
	
	/**游戏最新第一次下载*/
	public StringBuffer GAME_NEW_FRIST_LIST = new StringBuffer(URI + "/client/oneMenuProductGetGameNewProduct.action");
	/**游戏最新第2至n次下载*/
	public StringBuffer GAME_NEW_MORE_LIST = new StringBuffer(URI + "/client/oneMenuProductGetGameNewProductPage.action");
		
	/**热门、新品、精品*/
	public StringBuffer APP_PRODUCT = new StringBuffer(URI + "/client/oneMenuProductGetProduct.action");
		
	/**应用详情*/
	public StringBuffer APP_DETAILS_HEAD = new StringBuffer(URI + "/client/productDetailGetProduct.action");
	/**
	 * This buffer uses the same action path as APP_DEATILS_OTHER_DEATILS, and APP_DETAILS_HEAD
	 * repeats the path of APP_DEATILS_HEAD. They are still distinct StringBuffer objects, so
	 * mutating one leaves its twin's text as it was.
	 */
	public StringBuffer APP_DETAILS_SCREENSHOT = new StringBuffer(URI + "/client/productDetailGetProductIntroduction.action");
	/**
	 * This is the same path as APP_COMMENT_FRIST_LIST, the first-page comment request. Its
	 * counterpart APP_COMMENT_LIST points at the ...Page.action variant used for later pages, and
	 * this field has no paged counterpart of its own.
	 */
	public StringBuffer APP_DETAILS_COMMENT = new StringBuffer(URI + "/client/productDetailGetProductComment.action");
	
	/**下载反馈*/
	public StringBuffer APP_DOWNLOAD_STATISTICS = new StringBuffer(URI + "/client/userBehaviorStatisticGetBehavior.action");		
		
	/**Push**/
	public StringBuffer PUSH_NOTIFICATION_RECOMMEND_SERIVE = new StringBuffer(URI + "/client/msgPush.action");	
		
	/**PushReport*/
	public StringBuffer PUSH_NOTIFICATION_RECOMMEND_STATISTICS = new StringBuffer(URI + "/client/msgPushReport.action");	
	
	/**账户注册*/
	public StringBuffer Account_Register = new StringBuffer(URI + "/client/oneMenuProductGetProduct.action");
	
	/**首页应用推送*/
	public StringBuffer MAIN_PAGE_PUSH = new StringBuffer(URI + "/client/apkPush.action");	
	
	/**启动页获取版本*/
	public StringBuffer SPLASH_PULL = new StringBuffer(URI + "/client/getVersion.action");
	
	/**用户登录*/
	public StringBuffer User_login = new StringBuffer(URI + "/client/useLogin.action");
	
	/**提交问题评价*/
	public StringBuffer submitIssueEvaluate = new StringBuffer(URI + "/client/submitIssueEvaluate.action");
	
	/**修改密码*/
	public StringBuffer changePassword = new StringBuffer(URI + "/client/changePassword.action");
	
	/**搜索栏中返回搜索条目*/
	public StringBuffer APP_SearchKeyWord = new StringBuffer(URI + "/client/getSearchKeyList.action");
	
	/**搜索关键字*/
	public StringBuffer APP_KeyWord = new StringBuffer(URI + "/client/getKeyWords.action");
	
	/**
	 * This endpoint is formed like the others, as URI followed by
	 * "/client/userBehaviorStatisticGetClientActive.action". The buffer's text is therefore fixed
	 * at the moment the interface is initialized.
	 */
	public StringBuffer USER_BEHAVIOR_STATISTIC_GET_CLIENT_ACTIVE = new StringBuffer(URI + "/client/userBehaviorStatisticGetClientActive.action");
	
	/**
	 * The action path differs from APP_DOWNLOAD_STATISTICS, which ends in
	 * userBehaviorStatisticGetBehavior.action. The two user-behavior endpoints are easy to
	 * confuse, so the full path should be checked before one is swapped for the other.
	 */
	public StringBuffer USER_BEHAVIOR_STATISTIC = new StringBuffer(URI + "/client/userBehaviorStatisticGetUserBehavior.action");
	
	/**缓存图片的路径*/
	public String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/panduola/imagecache";
	/** 下载目录 */
	public String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/panduola/download";
	
	/** 数据存储文件名 */
	public String APP_DATA_FILE_NAME = "panduola_app_data_file.txt";	
	
	/** /data/data */
	public String DATA_DIR = "/data/data";
	/** /data/local/tmp */
	public String DATA_LOCAL_TMP = "/data/local/tmp";
	
	/**SystemApp 目录*/
	public String SYSTEM_APP_DIR = "/system/app";
	
	/**
	 * This reads the external storage root once, at interface initialization, and keeps it as an
	 * absolute path string. IMAGE_CACHE_DIR, DOWNLOAD_DIR and CLIENT_DATA_BASE_PATH call the same
	 * Environment method separately rather than reusing this field. IMAGE_CACHE_DIR uses getPath
	 * instead of getAbsolutePath.
	 */
	public String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * Environment.getRootDirectory returns the root of the system partition. SYSTEM_APP_DIR above
	 * is a separate literal and is not built from this value.
	 */
	public String ROOT_DIR = Environment.getRootDirectory().getPath();	
	
	/** 配置文件 */
	public String CONFIG = "config";
	/**
	 * Like CONFIG, this is a short fixed name. Any lookup that uses it matches on the string value
	 * and not on the field name, so editing the value changes which entry is addressed.
	 */
	public String DATA = "data";
	/**设备生产厂商*/
	public String VENDOR="vendor";
	/**设备型号*/
	public String MODEL="model";
	/**软件屏幕宽度*/
	public String SCREENWIDTH="screenWidth";
	/**软件屏幕高度*/
	public String SCREENHEIGHT="screenHeight";
	/**国际移动设备识别码*/
	public String IMEI="imei";
	/** 屏幕密度 */
	public String DENSITY="density";
	/** 登录状态 */
	public String LOGINSTATE="loginstate";
	
	/** FIRST_OPEN_APP */
	public String FIRST_OPEN_APP="first_open_app";
	
	/** IS_OPEN_APP */
	public static final String IS_OPEN_APP = "is_open_app";
	
	/**编码*/
	public String ENCODING="UTF-8";
	/**用户名*/
	public String USERNAME="username";
	/**用户昵称*/
	public String NICK_NAME="NICK_NAME";
	/**用户密码*/
	public String USERPASSWORD="userpassword";
	/**用户密码明文*/
	public String USERPASSWORDMingWen="userpasswordmingwen";
	/**用户是否记住密码*/
	public String ISREMEMBERPASSWORD="rememberPassword";
	/**用户手机号*/
	public String USERPHONE="userphone";
	/**用户头像路径*/
	public String USERHEADIMAGE="userheadimage";
	/**显示用户名*/
	public String SHOWUSERNAME="showusername";
	/**显示用户头像*/
	public String SHOWUSERHEADIMAGE="showuserheadimage";
	/**消息*/
	public String MESSAGE="message";
	/**应用游戏的分类*/
	public String APP_CATEGORY="7AB4C3A3-095D-4E5B-B122-8A77B066D801";
	/**应用游戏的排行榜*/
	public String APP_LEADERBOARD="007D635D-D453-4C08-91A6-49931CD0F1AC";
	/**应用游戏的排行榜精品*/
	public String APP_LEADERBOARD_ESSENTIAL="107EC582-0A4E-4B24-A511-689270DBD527";
	/**应用游戏的排行榜汉化版*/
	public String APP_LEADERBOARD_CHINESIZE="093EB575-19C9-4A85-A82D-FDEF6B4BFA37";
	/**应用游戏的排行榜好评*/
	public String APP_LEADERBOARD_GOOD = "139AF5C5-2CBA-4E02-85D6-B965EF520F10";
	/**应用游戏的排行榜飙升*/
	public String APP_LEADERBOARD_SOARING = "7FD1582C-0F43-4C74-ABC4-5266B50A4A78";
	/**应用游戏的排行榜热门*/
	public String APP_LEADERBOARD_HOT = "326D4100-33A9-4F48-9626-1752C43ECD5B";
	/**应用游戏的最新*/
	public String APP_NEW = "68291B8C-0638-4A6B-A790-0309B76BA924";
	/**游戏的分类*/
	public String GAME_CATEGORY = "E389D007-B329-464D-8D09-414EA4AAC09D";
	/**游戏的排行榜*/
	public String GAME_LEADERBOARD = "5DECAF46-6BA8-415C-BE77-2D318F304139";
	/**游戏的排行榜飙升*/
	public String GAME_LEADERBOARD_SOARING = "5DECAF46-6BA8-415C-BE77-2D318F301111";
	/**游戏的排行榜热门*/
	public String GAME_LEADERBOARD_HOT = "5DECAF46-6BA8-415C-BE77-2D318F302222";
	/**游戏的排行榜好评*/
	public String GAME_LEADERBOARD_GOOD = "5DECAF46-6BA8-415C-BE77-2D318F303333";
	/**游戏的最新*/
	public String GAME_NEW = "44C89ED0-82B9-4BA8-9B65-014C2F6C5509";
	/**热门、新品、精品*/
	public String APP_PAGE = "53DC0B60-D997-48B1-ABCF-51E66B59D327";	
	/**游戏    热门、新品、精品*/
	public String GAME_PAGE = "026E0699-77A5-43A8-8F0F-AE8188D22105";	
	/**精品推荐*/
	public String BOUTIQUE_RECOMMENT = "4F6FC4C9-9B67-4EF3-B9FC-B34E3178A9A6";
	/**猜你喜欢*/
	public String BOUTIQUE_DISCOVER = "2A0BA1E5-7388-4312-A821-FB1DB233D9F3";
	/**精品专题*/
	public String BOUTIQUE_SUBJECT = "C53D3EEF-B06A-4217-954E-EE2660E9CEA7";
	/**精品默认*/
	public String BOUTIQUE_PAGE = "8B7CEA99-C47E-430F-AA37-C34A852C7623";
	/**终端的MAC地址*/
	public String WLAN_MAC = "wlan_mac";
	/**终端的蓝牙MAC地址*/
	public String BT_MAC = "bt_mac";
	
	/**更新列表数目改变广播通知*/
	public final static String ACTION_UPDATE_NUMBER_CHANGE = "com.qxhl.ditanbar.update.number.change";
	
	/**当下载配额改变广播通知*/
	public final static String ACTION_NAME_DOWNLOAD_CONUT_CHANGE = "com.qxhl.ditanbar.download.conut.change";
	
	/**新添加下载配额改变广播通知*/
	public final static String ACTION_NAME_ADD_DOWNLOAD_CONUT_CHANGE = "com.qxhl.ditanbar.add.download.conut.change";
	
	/**下载按钮状态改变广播*/
	public static final String ACTION_INSTALL_BTN_STYLE_CHANGE = "com.qxhl.ditanbar.install.btn.style.change";
	
	/**安装完成监听*/
	public static final String ACTION_INSTALL_COMPLETED = "com.qxhl.ditanbar.install.completed"; 
	
	/** 取消安装监听 */
	public static final String ACTION_CANCLE_INSTALL = "com.qxhl.ditanbar.cancle.install";
	
	/** 下载HANDLER消息状态 */
	public static final String DOWNLOAD_HTTP_HANDLER_STATE = "state";
	
	/**下载应用包名*/
	public static final String DOWNLOAD_PACKNAME ="appPackage";
	
	/**离线推荐数据*/
	public static final String PUSH_RECOMMEND_OFF_LINE_DATA = "push_recommend_off_line_data";
	
	/**推送时间间隔*/
	public static final String PUSH_INTERVAL = "push_interval";
	
	/**当前连接热点*/
	public static final String HOTSPOT_NAME = "hotspot_name";
	
	/**客户端数据存放路径*/
	public static final String CLIENT_DATA_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/panduola/";
}
