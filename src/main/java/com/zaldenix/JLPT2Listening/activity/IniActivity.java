/*
 * Runs the app's startup behind a splash screen: onCreate reads the stored and installed version
 * codes and writes settings, then starts a chain in which each step ends by sending the next
 * message code to the shared handler. The chain shows the splash images, opens the databases,
 * copies the bundled audio and image folders to external storage, creates the mobileclass folder
 * and finally opens Main. Copy and image failures are logged and the chain still moves on. The
 * firstLoad flag links iniData and startMainActivity: defaults are written until Main has been
 * reached once.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.frame.runtimedata.RuntimeManager;
import com.zaldenix.JLPT2Listening.listener.OnFinishedListener;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.sqlite.CDBManager;
import com.zaldenix.JLPT2Listening.sqlite.JLManager;
import com.zaldenix.JLPT2Listening.sqlite.TLDBHelper;
import com.zaldenix.JLPT2Listening.sqlite.TLDBManager;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.sqlite.ZDBManager;
import com.zaldenix.JLPT2Listening.util.CopyFileToSD;
import com.zaldenix.JLPT2Listening.util.ReadBitmap;
import com.zaldenix.JLPT2Listening.util.SDCard;
import com.zaldenix.JLPT2Listening.util.SaveImage;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.sqlite.ImportLibDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Splash screen that runs startup one step at a time, each step posting the next through the
 * handler's message codes: 1 images, 2 databases, 3 audio copy, 5 image copy, 6 mobileclass
 * folder, 7 open Main; 0 (no SD card) also opens Main.
 */
public class IniActivity extends Activity {
	// 新版广告页
	private ImageView ivAd = null;
	private ImageView ivBase = null;
	
	// 上下文
	private Context mContext = null;
	// 数据库操作类
	private TLDBManager tldbManager = null;
	private ZDBManager zManager = null;
	private JLManager jlManager = null;
	private CDBManager cManager = null;
	// 上一个版本号
	private int lastVersion = 0;
	// 现在的版本号
	private int currentVersion = 0;
	
	private TLDBHelper tlHelper;
	private ZDBHelper helper;
	
	/**
	 * Created on the UI thread while the activity is constructed, so every step, including those
	 * sent from CopyFileToSD callbacks, runs on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadAdImage();
				break;
			case 2:
				iniDb();
				break;
			case 3:
				iniAudio();
				break;
			case 4:
				checkFiles();
				break;
			case 5:
				iniImage();
				break;
			case 6:
				iniMobileClass();
				break;
			case 0:// 没有SD卡：跳过复制，直接进入Main
			case 7:
				startMainActivity();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ini);
		mContext = this;
		RuntimeManager.setApplication(getApplication());
		RuntimeManager.setDisplayMetrics(this);
		// 新版广告页
		ivAd = (ImageView) findViewById(R.id.ad);
		ivBase = (ImageView) findViewById(R.id.base);
		// The stored version must be read here, before iniData writes currentVersion under the
		// same key. If either lookup throws, currentVersion keeps 0 and iniData stores that value.
		try {
			lastVersion = ConfigManager.Instance().loadInt("version");
			currentVersion = getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			lastVersion = 0;
			e.printStackTrace();
		}
		iniData();
		handler.sendEmptyMessage(1);
	}

	/** 加载广告页面图片 */
	public void LoadAdImage() {
		try {
			int width = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth();
			int height = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getHeight();
			String baseFileName = Constant.envir + "/ad/base.jpg";
			File baseFile = new File(baseFileName);
			if (!baseFile.exists()) {
				ivBase.setImageBitmap(ReadBitmap.readBitmap(mContext,
						R.drawable.init_pic2));
			} else {
				// The scale factor depends on the screen's shape: on a 1080x1920 screen, 1920 *
				// 0.14 / 1080 ≈ 0.249. The ad image below uses 0.86 of the height instead, giving
				// ≈ 1.529.
				double multiple = height * 0.14 / width;
				ivBase.setImageBitmap(SaveImage.resizeImage(ReadBitmap.readBitmap(
						mContext, new FileInputStream(baseFile)), multiple));
				
			}

			String adFileName = Constant.envir + "/ad/ad.jpg";
			File adFile = new File(adFileName);
			if (adFile.exists()) {
				double multiple = height * 0.86 / width;
				// Errors from the ad image are caught here, so they cannot undo the base image
				// already set or skip the next step.
				try {
					ivAd.setImageBitmap(SaveImage.resizeImage(ReadBitmap.readBitmap(
							mContext, new FileInputStream(adFile)), multiple));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both the normal path and the FileNotFoundException path reach the database step
			// after 2 seconds, which is how long the splash stays on screen.
			handler.sendEmptyMessageDelayed(2, 2000);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	/**
	 * 出初始化数据库
	 */
	public void iniDb() {
		tldbManager = new TLDBManager(mContext);
		zManager = new ZDBManager(mContext);
		jlManager = new JLManager(mContext);
		cManager = new CDBManager(mContext);

		// Nothing is read from these databases here; each manager is only opened and closed in
		// turn before the next step.
		tldbManager.setVersion(8, 7);
		tldbManager.openDatabase();
		tldbManager.closeDatabase();
		zManager.setVersion(8, 7);
		zManager.openDatabase();
		zManager.closeDatabase();
		jlManager.openDatabase();
		jlManager.closeDatabase();
		cManager.setVersion(8, 7);
		cManager.openDatabase();
		cManager.closeDatabase();
		ImportLibDatabase dbLib = new ImportLibDatabase(mContext);

		dbLib.setPackageName(mContext.getPackageName());
		dbLib.setVersion(0, 1);
		// The library database is opened only when no file exists at getDBPath, so later launches
		// do not open it again here.
		File fDbFile = new File(dbLib.getDBPath());
		if (!fDbFile.exists()) {
			dbLib.openDatabase(dbLib.getDBPath());
		}
		handler.sendEmptyMessage(3);
	}

	public void iniData() {
		// Defaults are rewritten on every launch while firstLoad is still 0. Only
		// startMainActivity sets it to 1, so a launch that never reaches Main writes them again
		// next time.
		if (ConfigManager.Instance().loadInt("firstLoad") == 0) {
			ConfigManager.Instance().putInt("firstLoad", 0);
			ConfigManager.Instance().putBoolean("keepScreenLit", true);
			ConfigManager.Instance().putBoolean("backgroundPlay", true);
			ConfigManager.Instance().putBoolean("slideChangeQuestion", true);
			ConfigManager.Instance().putBoolean("textSyns", true);
			ConfigManager.Instance().putInt("themeBackground",
					mContext.getResources().getColor(R.color.background1));
			ConfigManager.Instance().putInt("textSize", Constant.TEXTSIZE_MEDIUM);
			ConfigManager.Instance().putInt("textColor",
					mContext.getResources().getColor(R.color.skyBlue));
			ConfigManager.Instance().putInt("isLogin", 0);
			ConfigManager.Instance().putInt("exerciseMode", 0);
			ConfigManager.Instance().putBoolean("autoLogin", true);
			SettingConfig.Instance().setAutoNextTitle(true);
		}
		// These four writes run on every launch, whatever firstLoad holds.
		ConfigManager.Instance().putInt("version", currentVersion);
		ConfigManager.Instance().putString("updateAD", "1970-01-01");
		SettingConfig.Instance().setVip(0);
		SettingConfig.Instance().setZaldenixAmount("0");
	}

	public void iniAudio() {
		// Without storage, code 0 skips the image and mobileclass steps and opens Main directly.
		if (SDCard.hasSDCard()) {
			try {
				// The next step is posted from the callbacks or the catch, once the copy has
				// completed or failed.
				new CopyFileToSD(mContext, "audio",
						Constant.envir + "audio", new OnFinishedListener() {
							@Override
							public void onFinishedListener() {
								handler.sendEmptyMessage(5);
							}

							@Override
							public void onErrorListener() {
								handler.sendEmptyMessage(5);
							}
						});

			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(5);
			}
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	public void iniImage() {
		// Same pattern as iniAudio: success, error or IOException from the copy all lead to the
		// mobileclass step.
		if (SDCard.hasSDCard()) {
			try {
				new CopyFileToSD(mContext, "image",
						Constant.envir + "image", new OnFinishedListener() {
							@Override
							public void onFinishedListener() {
								handler.sendEmptyMessage(6);
							}

							@Override
							public void onErrorListener() {
								handler.sendEmptyMessage(6);
							}
						});
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(6);
			}
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 创建微课数据大文件存放的地址
	 */
	public void iniMobileClass() {
		if (SDCard.hasSDCard()) {
			File mobileClassDir = new File(Constant.envir + "/" + "mobileclass");
			if (!mobileClassDir.exists())
				mobileClassDir.mkdirs();
			handler.sendEmptyMessage(7);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	public void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, Main.class);
		startActivity(intent);
		finish();
		// finish() does not end this method, so the flag is still saved, and from then on iniData
		// skips the defaults.
		ConfigManager.Instance().putInt("firstLoad", 1);
	}
	
	public void checkFiles() {
		helper = new ZDBHelper(mContext);
		tlHelper = new TLDBHelper(mContext);
		ArrayList<PackInfo> packInfos = helper.getPackInfos();
		for (int i = 0; i < packInfos.size(); i++) {
			PackInfo packInfo = packInfos.get(i);
			// Only packs stored as fully downloaded are checked against the files actually
			// present.
			if (packInfo.Progress == 1.0f) {
				String fileDir = Constant.envir + "audio" + "/"
						+ packInfo.PackName;
				File file = new File(fileDir);
				int fileSum = tlHelper.getDownTestsNum(packInfo.PackName);
				if (file.exists()) {
					String[] filesStrings = file.list();
					// Progress is the number of entries in the pack folder divided by the expected
					// test count. For example, 45 files for 50 tests gives 0.9, which replaces the
					// stored 1.0. A count of 0 makes the float division give Infinity or NaN
					// instead of throwing.
					float progress = (float) filesStrings.length / fileSum;
					if (progress != packInfo.Progress) helper.setProgress(packInfo.PackName, progress, true);
				} else {
					// A missing folder resets the pack's progress to 0, with the flag set to
					// false.
					helper.setProgress(packInfo.PackName, 0, false);
				}
			}
		}
		// Continues with the image copy, the same step that follows the audio copy.
		handler.sendEmptyMessage(5);
	}
}
