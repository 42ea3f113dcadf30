package com.data.panduola;

/**
 * 全局参数：固定的渠道、版本和时间间隔，以及运行时的用户登录状态
 */
public class GlobalParams {

	/** 渠道号 */
	public static final String CHANNEL_CODE = "1";
	/** 终端更新检查时上报的应用名 */
	public static final String APP_NAME = "com.data.panduola";
	/** 市场版本，与清单中的 versionCode 一致 */
	public static final String MARKET_VERSION = "1";
	/** 本应用的 versionCode，启动页从 PackageInfo 读出后覆盖 */
	public static String PACKAGE_VERSIONCODE = "1";

	/** 一分钟（毫秒） */
	public static final int MINUTE_INTERVAL = 60 * 1000;
	/** 轮播图切换间隔（毫秒） */
	public static final int ROTATE_INTERVAL = 4000;
	/** ViewPager 两侧保留的页数 */
	public static final int VIEW_PAGE_CACHE_INTERVAL = 2;
	/** 是否打印请求参数日志 */
	public static final boolean REQUEST_PARAMETER_LOG = false;

	/** 当前用户 id */
	public static String userId;
	/** 当前账号 */
	public static String UserSAccount;
	/** MD5 后的用户密码 */
	public static String MDFiveUserPwd;
	/** 修改后的密码（MD5） */
	public static String newModifyPassword;
	/** 记住的用户名 */
	public static String rememberedUserName;
	/** 记住的密码（MD5） */
	public static String rememberedUserPwd;
	/** 记住的头像 */
	public static String rememberedUserImage;
	/** 记住的昵称 */
	public static String rememberedNickName;
	/** 记住的手机号 */
	public static String rememberedUserPhone;
	/** 是否记住密码：1 是，0 否 */
	public static int isRemberPassword;
	/** 是否显示账号和密码：1 是，0 否 */
	public static int isShowAccountAndPassword;
	/** 是否已登录 */
	public static boolean logState;
}
