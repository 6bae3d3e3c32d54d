/*
 * Holds app-wide values shared as static fields: server and resource URLs, setting key names, text
 * sizes, seek offsets, buffer size and directory names. Most fields are compile-time constants,
 * but recordId, recordStart, download, type and mode are mutable globals that any code can change.
 * The path fields near the end call Environment and RuntimeManager.getContext() while the class
 * initializes, so the context must already be set when Constant is first touched. Otherwise class
 * loading fails with an exception.
 */
package com.zaldenix.configation;

import android.os.Environment;

import com.zaldenix.JLPT2Listening.frame.runtimedata.RuntimeManager;

public class Constant {

	public static final String APP_UPDATE_PATH = "http://api.learnsite.example/data/app/android-apk/JLPT2.apk";

	/**
	 * Mutable shared state rather than a constant. It starts at 0, and recordStart starts as null
	 * until something assigns it.
	 */
	public static int recordId = 0;
	public static String recordStart;

	public static final String PIC_BASE_URL = "http://app.learnsite.example/dev/";

	public static final String APPID = "206";
	public static final String appfile = "bible4";

	/**
	 * Non-final, starts at 0, and can be changed by any caller at run time.
	 */
	public static int download = 0;

	/**
	 * These strings are key names, not setting values, so changing one changes the name being
	 * looked up.
	 */
	public static final String TEXTCOLOR = "textColor";
	public static final String BACKGROUND_PLAY = "backgroundPlay";
	public static final String EXERCISE_MODE = "exerciseMode";
	public static final String SLIDE_CHANGE_QUESTION = "slideChangeQuestion";
	public static final String AUTOLOGIN = "autoLogin";
	public static final String ISLOGIN = "isLogin";
	public static final String FIRST_LOAD = "firstLoad";
	public static final String THEME_BACNGROUND = "themeBackground";
	public static final String TEXTSIZE = "textSize";
	public static final String KEEP_SCREEN_LIT = "keepScreenLit";

	public static final String TEXT_SYNS = "textSyns";

	public static final int testtype = 4;
	/**
	 * type and mode are non-final and start at 0, unlike the final testtype and RANK above.
	 */
	public static int type = 0;
	public static int mode = 0;
	public static final int RANK = 2;
	public static final String PAYAMOUNT = "600";

	/**
	 * Three sizes, 4 units apart: 14, 18, 22.
	 */
	public static final int TEXTSIZE_SMALL = 14;
	public static final int TEXTSIZE_MEDIUM = 18;
	public static final int TEXTSIZE_BIG = 22;
	public static final String SERVER_PATH = "http://staticvip2.learnsite.example/sounds/";
	public static final String TEST_SEVER_PATH = "http://m.learnsite-cn.example/jlpt2/index.jsp?goplay.action?";

	public static final String BLOGVIEW = "阅:";
	public static final String BLOGCOMMENT = "评:";

	// 快进或后退5秒
	public static final int SEEK_NEXT = 5000;
	/**
	 * The offsets are in milliseconds: 5000 ms is the 5 seconds in the comment above, and the
	 * negative sign moves playback back.
	 */
	public static final int SEEK_PRE = -5000;

	/**
	 * 100 * 1024 = 102400 bytes, which is 100 KiB.
	 */
	public static final int IO_BUFFER_SIZE = 100 * 1024;

	// assets 文件夹下的相关目录
	public static final String ASSETS_AUDIO_PATH = "audio";
	public static final String ASSETS_IMAGE_PATH = "image";

	// sdcard 文件夹下的相关目录
	public static final String SDCARD_AUDIO_PATH = "audio";
	public static final String SDCARD_IMAGE_PATH = "image";
	public static final String SDCARD_FAVWORD_AUDIO_PATH = "word";
	public static final String SDCARD_MOBILE_CLASS_PATH = "mobileclass";
	public static final String SDCARD_MOBILE_CLASS_IMAGE_PATH = "image";
	public static final String SDCARD_MOBILE_CLASS_AUDIO_PATH = "audio";

	public static final String AUDIO_FORMATE = ".mp3";

	public static final String APP_TYPE = "jlpt2";

	public static final String vipurl = "http://staticvip.learnsite.example/sounds/song/";
	public static final String songurl = "http://static.learnsite.example/sounds/song/";

	public static final String MicroClassReqPackId = "5";

	// 公众号
	public static final String PUBLIC_ACCOUNT_ID = "278747";

	// /////////////////////////////公开课和课程使用参数///////////////////////////////////////////////////

	public static final int MOB_CLASS_APPID = 5;

	// 公开课名称
	public static final String APPNAME = "JLPT2Listening";
	public static final String APP_NAME = "日语二级";
	public static final String APPName = "日语二级听力";
	public static final String AppName = "JLPTListening2";
	public static final String LESSON = "日语二级听力";
	public static final String LESSONMOB = "日语二级听力移动课堂";

	public static final String MOB_CLASS_PACKAGEID = "7";

	public static final String MOB_CLASS_DOWNLOAD_PATH = "http://static3.learnsite.example/resource/";

	// 用户获得购买记录
	public static final String MOB_CLASS_PAYEDRECORD_PATH = "http://app.learnsite.example/pay/apiGetPayRecord.jsp?";

	public static final String MOB_CLASS_COURSE_IMAGE = "http://static3.learnsite.example/resource/";
	/**
	 * Concatenation adds no separator, giving the download path followed directly by "package".
	 * MOB_CLASS_DOWNLOAD_PATH already ends in "/", so the result ends in "/resource/package".
	 */
	public static final String MOB_CLASS_COURSE_RESOURCE_DIR = MOB_CLASS_DOWNLOAD_PATH
			+ "package";
	public static final String MOB_CLASS_COURSE_RESOURCE_APPEND = ".zip";
	public static final String MOB_CLASS_PACK_IMAGE = "http://static3.learnsite.example/resource/packIcon/";

	public static final String MOB_CLASS_PACK_BGPIC = "http://static3.learnsite.example/resource/categoryIcon/";

	public static final String MOB_CLASS_PACK_TYPE_IMAGE = "http://static3.learnsite.example/resource/nmicon/";

	/**
	 * Ends in "uid=", so a user id must be appended to form a full request. appUpdateUrl, lrcUrl,
	 * detailUrl and feedBackUrl likewise end in a query parameter awaiting a value.
	 */
	public static final String userimage = "http://api.learnsite-cn.example/v2/api.learnsite?protocol=10005&uid=";

	// /////////////////////////////公开课和课程使用参数///////////////////////////////////////////////////

	// 检查软件是否能更新时使用的
	public static final String appUpdateUrl = "http://api.learnsite.example/mobile/android/MicroClass/islatest.plain?currver=";

	// 获取歌词的URL
	public static final String lrcUrl = "http://apps.learnsite.example/afterclass/getLyrics.jsp?SongId=";
	public static final String detailUrl = "http://apps.learnsite.example/afterclass/getText.jsp?SongId=";

	// 请求包的描述
	public static final String reqPackDesc = "class.jlpt2";

	/**
	 * Holds the same string as APPID, "206", not a URL.
	 */
	public static final String searchUrl = APPID;
	public static final String titleUrl = "";

	// 购买的金额
	public static final int price = 800;

	// 意见反馈
	public static final String feedBackUrl = "http://api.learnsite.example/mobile/android/jlpt2/feedback.plain?uid=";

	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

	/**
	 * Same value as AUDIO_FORMATE.
	 */
	public static final String append = ".mp3";
	public static final String urlPerfix = "http://cetsounds.learnsite.example/4/";

	public static final String vipurlPerfix = "http://cetsoundsvip.learnsite.example/4/";

	/**
	 * Evaluated once at class load from the external storage root and fixed afterwards. The
	 * derived paths below each add their own leading "/".
	 */
	public static final String envir = Environment.getExternalStorageDirectory() + "/learnsite/JLPTListening2/";
	/**
	 * getExternalCacheDir() can return null when shared storage is unavailable. In that case
	 * getAbsolutePath() throws during static initialization.
	 */
	public static final String picAddr = RuntimeManager.getContext().getExternalCacheDir()
			.getAbsolutePath();
	public static final String screenShotAddr = envir + "/screenshot.jpg";
	public static final String videoAddr = envir + "/audio/";
	public static final String picSrcAddr = envir + "/pic/";
	public static final String userAddr = envir + "/user.jpg";
	public static final String recordAddr = envir + "/sound.amr";
	public static final String voiceCommentAddr = envir + "/voicecomment.amr";

	/**
	 * Uses the app-specific external files directory, because null asks for the root rather than a
	 * typed subfolder. A trailing "/" is added so names can be appended directly.
	 */
	public static final String APP_DATA_PATH = RuntimeManager.getContext()
			.getExternalFilesDir(null).toString() + "/";

	// apk
	public static final String SDCARD_APK_PATH = "apk";
}
