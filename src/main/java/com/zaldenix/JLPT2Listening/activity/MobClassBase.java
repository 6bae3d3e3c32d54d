/*
 * Plays one listening course's mp3 full screen, shows the course picture that matches the current
 * playback second, and records study sessions. onCreate reads the pack id, course id and list
 * position from the Intent, builds the study record and file paths in ini, then wires the buttons
 * and seek bar and starts the Player in autoPlay. A one-second Timer posts to handleProgress,
 * which, like the seek bar listener, maps the playback second through getImage to an entry of
 * ocMbTextList and decodes that picture from imageDir. Player callbacks swap the play/pause icon
 * and save the study record through ZDBHelper, and refreshData reloads paths and pictures when the
 * previous/next buttons change course.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.TitleQuestionAdapter;
import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.Explain;
import com.zaldenix.JLPT2Listening.entity.MbText;
import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;
import com.zaldenix.JLPT2Listening.entity.Text;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;
import com.zaldenix.JLPT2Listening.listener.OnPlayStateChangedListener;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.sqlite.CourseInfoHelper;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.util.GetDeviceInfo;
import com.zaldenix.JLPT2Listening.util.Player;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are filled by ini and findView during onCreate and the player by autoPlay, so the
 * listeners below depend on that setup having run before any event reaches them.
 */
public class MobClassBase extends Activity {
	
	
	private LinearLayout playControlBar;//播放栏
	
	private Button prevTitleButton;//上一篇按钮
	private Button preSpeedButton;//上一句按钮
	private Button switchSPButton;//播放-暂停 切换按钮
	private Button nextSpeedButton;//下一句按钮
	private Button nextTitleButton;//下一篇按钮
	private SeekBar seekBar;//进度条
	
    private int currParagraph = 0;//当前段落
    private int preParagraph = 0;//前一个段落
    
    /**
     * curImage holds what getImage returns, a count of entries reached rather than a list index;
     * preImage keeps the previous count so the seek listener can tell whether playback moved
     * forward.
     */
    private int curImage = 0;//当前图片
    private int preImage = 0;//前一张图片
    
    private int curView = 0;//视图标识
    private int explainFlag = 0;
    
    private ImageView coursePictures;
    
    private String imagePath = "";
    private Bitmap bp;
    
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    
    /*-------------加载资源名称相关的属性----------------*/
    private int titleId;//资源Id
    private int preview = 0;
    private String LessonId;
    private String TestNumber;
    private int curPackId;//课程包的Id
    private int curPosition;//课程的position
    private String PackName;
    private String playDir = "";
    private String imageDir = "";
    private String currImageName = "";//当前的图片标识
    
    private String EndTime;
    private String BeginTime;
    private String updateTime;
    private TitleQuestionAdapter adapter;
    
    private GetDeviceInfo getDeviceInfo;
    
    private Context mContext;
    private Player player;//声音播放器
    private boolean playerShow = true;//播放控制栏是否处于显示状态
    /**
     * Created with the activity; autoPlay cancels this Timer and replaces it, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer mTimer = new Timer();
    
    private TitleInfo curTitleInfo;//章点信息
    private Explain explain;
    
    private ArrayList<Text> textList; 
    private ArrayList<Answer> answerList;
    /**
     * Picture entries for the current course, each with a start second and an image name. getImage
     * stops at the first entry whose second lies past playback, so the entries are expected in
     * ascending order of seconds.
     */
    private ArrayList<MbText> ocMbTextList;
    
    //数据库相关属性
    private ZDBHelper zhelper;//学习记录相关
    private CourseInfoHelper cihelper;//课程信息相关
    
    private StudyRecordInfo studyRecordInfo;
    
    /**
     * 播放状态监听
     * */
    private OnPlayStateChangedListener onPlayStateChangedListener = new OnPlayStateChangedListener() {

		// Nothing is done with the time strings here.
		@Override
		public void setPlayTime(String currTime, String allTime) {	
			
		}

		@Override
		public void playSuccess() {	
			switchSPButton.setBackgroundResource(R.drawable.button_pause);
		}

		@Override
		public void playStop() {
			switchSPButton.setBackgroundResource(R.drawable.button_play);
			
			/** 结束学习时间*/
			EndTime = getDeviceInfo.getCurrentTime();
			// Stop, pause and failure all save the record the same way: end time now, EndFlg "0"
			// and IsUpload false.
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
			studyRecordInfo.IsUpload = false;
			zhelper.saveStudyRecord(studyRecordInfo);
		}

		@Override
		public void playResume() {
			/** 记录部分课程信息*/
			BeginTime = getDeviceInfo.getCurrentTime();
			// Only the begin time is renewed here; the record is written at the next stop, pause,
			// failure or qualifying completion.
			studyRecordInfo.BeginTime = BeginTime;
			switchSPButton.setBackgroundResource(R.drawable.button_pause);
		}

		@Override
		public void playPause() {
			switchSPButton.setBackgroundResource(R.drawable.button_play);

			/** 学习结束时间 不播放表示中途退出*/
			EndTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
			studyRecordInfo.IsUpload = false;
			zhelper.saveStudyRecord(studyRecordInfo);
		}

		@Override
		public void playFaild() {			
			switchSPButton.setBackgroundResource(R.drawable.button_play);
			
			/** 学习结束时间*/
			EndTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
			studyRecordInfo.IsUpload = false;
			zhelper.saveStudyRecord(studyRecordInfo);
		}

		@Override
		public void playCompletion() {	
			switchSPButton.setBackgroundResource(R.drawable.button_play);
		
			// Completion saves the record only when auto-next-title is on, and it is the only path
			// that sets EndFlg "1"; with the setting off, nothing is saved when the track ends.
			if(SettingConfig.Instance().isAutoNextTitle()){
				/** 学习结束时间*/
				EndTime = getDeviceInfo.getCurrentTime();
            	studyRecordInfo.EndTime = EndTime;
            	studyRecordInfo.EndFlg = "1";
            	studyRecordInfo.IsUpload = false;
            	zhelper.saveStudyRecord(studyRecordInfo);
			}
		}
	};
	
    /**
     * 进度条
     * */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			if(fromUser){
				// The value is multiplied before dividing so that small progress values keep their
				// precision; with a duration of 120000 ms, max 100 and progress 25, pos is
				// 120000*25/100 = 30000 ms.
				int pos = (player.getDur() * progress/seekbar.getMax());
				player.seekTo(pos);
			}
			
            // This part runs for user drags and for programmatic progress changes alike, and
            // playTime is in whole seconds.
            int playTime = player.getCurrentPosition()/1000;
    		
    		preImage = curImage;
    		curImage = getImage(playTime);
    		
    		// A count of 0 means playback is before the first entry's start second, so entry 0 is
    		// shown, if the course has pictures.
    		if(curImage==0 && ocMbTextList.size()>0){
    			imagePath = imageDir+ocMbTextList.get(curImage).imageName+".jpg";
    			Log.e("imagePath:",imagePath);
    			bp = BitmapFactory.decodeFile(imagePath);
    			coursePictures.setImageBitmap(bp);
    		}else{
    			// Only forward movement changes the picture. With entry seconds 0, 10 and 30,
    			// reaching 15 s gives a count of 2 and shows index 1, while dragging back keeps
    			// the current picture.
    			if(preImage<curImage){
        			imagePath = imageDir+ocMbTextList.get(curImage - 1).imageName+".jpg";
        			Log.e("imagePath:",imagePath);	
        			bp = BitmapFactory.decodeFile(imagePath);
        			coursePictures.setImageBitmap(bp);
        		}
    		}
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
	
		}
	};
	
    /**
     * 上一章
     * */
    private View.OnClickListener preTitleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moving back stops at position 0, the first course.
			if(curPosition>0){
				// curPosition indexes DataManager's courseContentList. refreshData must run first
				// because it rebuilds playDir, which playAnother then opens.
				curPosition--;
				refreshData(curPosition);
				player.playAnother(playDir);
			}else{
				Toast.makeText(mContext, "这里是第一篇", 1000).show();		
			}
		}
	};

	/**
	 * 上一句
	 * */
	private View.OnClickListener preSpeedOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			player.preSpeed();
		}
	};

	/**
	 * 播放-暂停
	 * */
	private View.OnClickListener switchSpOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the player is toggled here; the icon follows from the state callbacks above.
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play();
			}
		}
	};

	/**
	 * 下一句
	 * */
	private View.OnClickListener nextSpeedOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			player.nextSpeed();
		}
	};
	
	/**
	 * 下一章
	 * */
    private View.OnClickListener nextTitleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The last allowed position is the size of courseContentList minus 1.
			if(curPosition<DataManager.Instance().courseContentList.size()-1){
				curPosition++;
				// The order is the same as in the previous-course listener: refresh the paths,
				// then play the new playDir.
				refreshData(curPosition);
				player.playAnother(playDir);
			}else{
				Toast.makeText(mContext, "已经是最后一篇", 1000).show();
			}
		}
	};
	
	private Animation lefinAnimation;//左侧滑入
	private Animation rightoutAnimation;//右侧滑出
	private Animation leftoutAnimation;	//左侧滑出
	private Animation rightinAnimation;	//右侧滑入
	private Animation upInAnimation;//上滑进入
	private Animation upOutAnimation;//上滑消失
	private Animation downInAnimation;//下滑进入
	private Animation downOutAnimation;//下滑消失
	
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {	
				
			}
		}
	};
	
	private Handler imgHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {	
				
			}
		}
	};

    /**
     * Runs on the Timer's thread once a second. It only reads player state and posts message 0, so
     * the picture work happens on handleProgress's thread. It skips ticks while the seek bar is
     * pressed, so a drag is not overwritten.
     */
    TimerTask mTimerTask=new TimerTask() {  	
		@Override
		public void run() {
			try{
				if (player == null) {
					return;
				}
				if (player.isPlaying() && !seekBar.isPressed()) {
					handleProgress.sendEmptyMessage(0);
				}			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	Handler handleProgress=new Handler(){
		public void handleMessage(Message msg) {
			// The guard covers a missing player, paused playback and a course with no pictures, so
			// the get below always has a valid index.
			if (player != null && player.isPlaying() && ocMbTextList.size() > 0) {
				
				int position = player.getCurrentPosition();
				Log.d("CurrentPosition:", position+"");
				
				int duration = player.getDur();
				Log.d("Duration:", duration+"");
				
				if (duration > 0) {
					// Scales the position to the bar range. With max 1000, a position of 30000 ms
					// and a duration of 120000 ms, pos is 250.
					long pos = seekBar.getMax() * position/ duration;
					
					Log.d("pos1:", pos+"");
					Log.d("seekBar.getMax():", seekBar.getMax()+"");
					Log.d("pos2:", pos+"");
				}	
				
	    		// Unlike the seek listener, this decodes and sets the picture on every tick,
	    		// whether or not the entry changed.
	    		int playTime = player.getCurrentPosition()/1000;
	    		
	    		preImage = curImage;
	    		curImage = getImage(playTime);
	    		
	    		// getImage counts entries, so the list index is curImage - 1; before the first entry's
	    		// second getImage gives 0 and entry 0 is shown.
	    		imagePath = imageDir+ocMbTextList.get(Math.max(curImage-1, 0)).imageName+".jpg";
    			bp = BitmapFactory.decodeFile(imagePath);
    			coursePictures.setImageBitmap(bp);				
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView, so this step stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.mobclass_base);
		
		/** 初始化部分数据*/
		ini();
		
		/** 查找部分View*/
		findView();
		
		/** 设置部分View*/
		setView();
		
		/** 设置监听事件*/
		addListener();
		
		/**自动开始播放*/	
		autoPlay();
		
		/**显示第一张图片*/
		if(ocMbTextList.size()>0){
			// curImage is still 0 here, so the first entry's picture is shown before any timer
			// tick.
			imagePath = imageDir+ocMbTextList.get(curImage).imageName+".jpg";
			Log.e("imagePath:",imagePath);
			bp = BitmapFactory.decodeFile(imagePath);
			coursePictures.setImageBitmap(bp);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Playback restarts whenever the activity returns to the front and the player is not
		// playing, including after onStop paused it.
		if(!player.isPlaying()){
			player.play();
		}
		
		if (ConfigManager.Instance().loadBoolean("keepScreenLit") && (wakeLock == null || !wakeLock.isHeld())) {
			powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
			// Acquired on onResume when keepScreenLit is set and no lock is held yet (a pause
			// without stop keeps it), and paired with the release in onStop.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "my Lock");
			wakeLock.acquire();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Each finger lift that reaches the activity, meaning a child view did not consume it,
		// flips the control bar and seek bar between shown and gone.
		switch(event.getAction()) {
	        case MotionEvent.ACTION_UP:{
        		if(playerShow){
        			playControlBar.setVisibility(View.GONE);
        			seekBar.setVisibility(View.GONE);
        			playerShow = false;
        		}else{
        			playControlBar.setVisibility(View.VISIBLE);
        			seekBar.setVisibility(View.VISIBLE);
        			playerShow = true;
        		}
        		break;
	        }
	        default:
	        	break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// The player and the timer are stopped before the activity is torn down. The null check
		// covers an onCreate that ended before autoPlay ran.
		if(player!=null){
			player.stop();
		}
		mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// With backgroundPlay off, leaving the screen pauses playback; with it on, the track keeps
		// playing.
		if (!ConfigManager.Instance().loadBoolean("backgroundPlay")) {
			if (player != null) {
				player.pause();
			}
		}

		// Null when keepScreenLit was never on at resume; not held when an earlier stop released it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
    
	/**
	 * 初始化部分数据
	 */
	private void ini() {
		
		mContext =  this;
		
		Intent intent = this.getIntent();
		// A missing extra leaves -1, which then flows into the record and into the file paths.
		titleId = intent.getIntExtra("titleid", -1);
		curPackId = intent.getIntExtra("packid", -1);
		curPosition = intent.getIntExtra("position", -1);
		
		// 得到本机上网IP和MAC地址
		getDeviceInfo = new GetDeviceInfo(mContext);

		// 初始化学习记录
		studyRecordInfo = new StudyRecordInfo();
		studyRecordInfo.LessonId = curPackId+"";
		studyRecordInfo.TestNumber = titleId+"";
		studyRecordInfo.appId = "YOUR_APP_ID";
		studyRecordInfo.appName = "JLPT2Listening";
		studyRecordInfo.Lesson = "日语二级听力移动课堂";
		studyRecordInfo.IP = getDeviceInfo.getLocalIPAddress();
		studyRecordInfo.DeviceId = getDeviceInfo.getLocalMACAddress();
		studyRecordInfo.Device = getDeviceInfo.getLocalDeviceType();
		studyRecordInfo.updateTime = "   ";
		// EndFlg stays blank until a stop, pause, failure or qualifying completion callback sets
		// it to "0" or "1".
		studyRecordInfo.EndFlg = " ";

		// A uid of "0" marks a session with no logged-in user.
		if (AccountManager.Instace(mContext).checkUserLogin()) {
			studyRecordInfo.uid = AccountManager.Instace(mContext).userId;
		} else {
			studyRecordInfo.uid = "0";
		}
		
		cihelper = new CourseInfoHelper(mContext);
		zhelper = new ZDBHelper(mContext);
		
		// Here the query uses the course id only; refreshData also passes the pack id.
		ocMbTextList = cihelper.findSpecialCourseResourceData(titleId+"");
		if(ocMbTextList.size()>0){
			currImageName = ocMbTextList.get(0).imageName;
		}
		
		// With pack 3 and course 12 this is Constant.envir + "mobileclass/3/12/12.mp3".
		playDir = Constant.envir+"mobileclass"+"/"+curPackId+"/"+titleId+"/"+titleId+".mp3";
		Log.d("playCourseDir:", playDir);
		
		// The trailing slash lets callers append imageName plus ".jpg" directly.
		imageDir = Constant.envir+"mobileclass"+"/"+curPackId+"/"+titleId+"/";		
		Log.d("imageCourseDir:", imageDir);
		 
		/** 平移动画*/
		lefinAnimation= AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		rightoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		leftoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		rightinAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		upInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.up_in);
		upOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.up_out);
		downInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.down_in);
		downOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.down_out);
	}
	
	private void findView(){
		prevTitleButton = (Button) findViewById(R.id.title_base_prev);
		preSpeedButton = (Button) findViewById(R.id.title_base_prev_sen);
		switchSPButton = (Button) findViewById(R.id.title_base_pause_start);
		nextSpeedButton = (Button) findViewById(R.id.title_base_next_sen);
		nextTitleButton = (Button) findViewById(R.id.title_base_next);
		seekBar = (SeekBar) findViewById(R.id.title_base_seekbar);
		
		coursePictures = (ImageView)findViewById(R.id.course_pictures);
		// FIT_XY stretches each picture to fill the view without keeping its aspect ratio.
		coursePictures.setScaleType(ImageView.ScaleType.FIT_XY);
		
		playControlBar = (LinearLayout)findViewById(R.id.title_base_linearlayout_play_control);
	}
	 
	private void setView() {

	}

	private void addListener() {
		prevTitleButton.setOnClickListener(preTitleOnClickListener);
		nextTitleButton.setOnClickListener(nextTitleOnClickListener);
		preSpeedButton.setOnClickListener(preSpeedOnClickListener);
		switchSPButton.setOnClickListener(switchSpOnClickListener);
		nextSpeedButton.setOnClickListener(nextSpeedOnClickListener);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
	}
	
	/**
	 * 自动开始播放*/
	private void autoPlay() {	
		
		/** 创建播放器*/
		player = new Player(mContext, onPlayStateChangedListener,seekBar);
		// The player gets the state listener, so every play state change comes back through the
		// callbacks above.
		player.playUrl(playDir);
		
		/** 记录部分课程信息*/
		BeginTime = getDeviceInfo.getCurrentTime();
		studyRecordInfo.BeginTime = BeginTime;
		
		/** 定时器*/
		mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);
		seekBar.setEnabled(true);
	}

    /**
     * 获取所在段落*/
    public int getParagraph(int second) {
        // Returns how many textList entries have a Timing at or before second. With Timings 0, 5
        // and 12 and second 7 the result is 2, and it is 0 for a null or empty list.
        int paragraphIndex = 0;

        if (textList == null || textList.size() == 0) {
            return paragraphIndex;
        }

        for (int i = 0; i < textList.size(); i++) {
            if (second >= textList.get(i).Timing) {
                paragraphIndex = i + 1;
            } else {
                break;
            }
        }
        return paragraphIndex;
    }
    
    /**
     * 获取所在图片*/
    public int getImage(int second) {
        // Works the same way on ocMbTextList seconds. With seconds 0, 10 and 30, second 10 gives
        // 2, second 45 gives 3, and any second before the first entry gives 0.
        int imageIndex = 0;

        if (ocMbTextList == null || ocMbTextList.size() == 0) {
            return imageIndex;
        }

        for (int i = 0; i < ocMbTextList.size(); i++) {
            if (second >= ocMbTextList.get(i).seconds) {
            	imageIndex = i + 1;
            } else {
                break;
            }
        }
        return imageIndex;
    }
    
    /*从本地读取图片*/
    public Bitmap readLocalImage(String imageName,String imageurl){
		//图片名称
		String fullname = imageName+"-"+imageurl;
		//路径完整
		String strDir = Constant.envir + "/"+"mobileclass"+"/"+"image"+"/"+fullname;
		return BitmapFactory.decodeFile(strDir);
    }
    
    public void refreshData(int position) {
		// Takes the course at position in the pack's list, resets the paragraph and picture state,
		// reloads the picture list and the paths, then shows entry 0 with the bar back at 0.
		currParagraph = 0;
        preParagraph = 0;
        // position must be a valid index into courseContentList; both navigation listeners check
        // the bounds before calling.
        titleId = DataManager.Instance().courseContentList.get(position).id;
        studyRecordInfo.TestNumber = titleId+"";
        
        // The record's TestNumber now matches the new course, so later saves are filed under it.
        ocMbTextList = cihelper.findSpecialCourseResourceData(titleId+"",curPackId+"");	
		if(ocMbTextList.size()>0){
			currImageName = ocMbTextList.get(0).imageName;
		}
        
        playDir = Constant.envir+"mobileclass"+"/"+curPackId+"/"+titleId+"/"+titleId+".mp3";
		Log.d("playCourseDir:", playDir);
		
		imageDir = Constant.envir+"mobileclass"+"/"+curPackId+"/"+titleId+"/";		
		Log.d("imageCourseDir:", imageDir);
		
        // The bar returns to 0 before the new track starts.
        seekBar.setProgress(0);
        setView();
        
        // Resetting curImage makes the next tick's preImage start from 0, so the forward-movement
        // check in the seek listener begins fresh for the new course.
        curImage = 0;
		if(ocMbTextList.size()>0){
			imagePath = imageDir+ocMbTextList.get(curImage).imageName+".jpg";
			Log.e("imagePath:",imagePath);
			bp = BitmapFactory.decodeFile(imagePath);
			coursePictures.setImageBitmap(bp);
		}
	}
}
