/*
 * Plays the audio of one listening question, shows its transcript, answer choices and explanation
 * in switchable pages, and logs each stretch of listening as a study record. onCreate must run
 * ini, findView, setView, addListener and autoPlay in that order: findView picks its icon from the
 * curView that ini loads, and autoPlay needs the seek bar and the songPath that the earlier steps
 * set. Previous, next and auto-next change curPosition within DataManager's titleInfoList;
 * refreshData then reloads that title from the database and calls setView again. Each player stop,
 * pause, failure and title change closes a session: studyRecordInfo is saved locally, and a copy
 * is posted to studyHandler, which uploads it 1.5 s later. Seek bar changes map the playback
 * second to a sentence index that drives transcript highlighting.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.TitleQuestionAdapter;
import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.Explain;
import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;
import com.zaldenix.JLPT2Listening.entity.Text;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;
import com.zaldenix.JLPT2Listening.frame.network.ClientSession;
import com.zaldenix.JLPT2Listening.frame.network.IResponseReceiver;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;
import com.zaldenix.JLPT2Listening.listener.OnPlayStateChangedListener;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.protocol.UploadStudyRecordRequest;
import com.zaldenix.JLPT2Listening.protocol.UploadStudyRecordResponse;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.sqlite.TLDBHelper;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.util.GetDeviceInfo;
import com.zaldenix.JLPT2Listening.util.Player;
import com.zaldenix.JLPT2Listening.widget.WordCard;
import com.zaldenix.JLPT2Listening.widget.subtitle.SubtitleSynView;
import com.zaldenix.JLPT2Listening.widget.subtitle.TextPage;
import com.zaldenix.JLPT2Listening.widget.subtitle.TextPageSelectTextCallBack;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

import java.util.ArrayList;

public class TitleBase extends Activity{
	private Context mContext;
	private TLDBHelper tlhelper;
	private ZDBHelper zhelper;
	private Button backButton;
	private TextView titleNameTextView;
	private Button shareButton;
	private ImageView favTitleImageView;
	private ImageView switchTQImageView;//听力原文题目切换
	/**
	 * Holds the 1-based sentence index from getParagraph, or 0 before the first sentence;
	 * preParagraph keeps the previous value so highlighting is posted only when the index changes.
	 */
	private int currParagraph = 0;//当前段
	private int preParagraph = 0;
	private Button prevTitleButton;//上一题
	private Button preSpeedButton;//播放上一句
	private Button switchSPButton;//开始或暂停
	private Button nextSpeedButton;//播放下一句
	private Button nextTitleButton;//下一题
	private SeekBar seekBar;
	
	/**
	 * Created in autoPlay, the last step of onCreate, which the lifecycle runs before onResume and
	 * onStop use it.
	 */
	private Player player;
	/**
	 * The displayed child index is curView: switchTQ cycles children 0, 1 and 2, and child 3 is
	 * the explanation page.
	 */
	private ViewFlipper container;//视图
	/**
	 * Replaced by refreshData on each title change; its songPath is filled in by getPlayAddress
	 * before playback.
	 */
	private TitleInfo curTitleInfo;
	private String updateTime;

	//题目的答案列表
	private ListView answerListViewTQ;	
	//存放当前播放页面，听力原文
	private SubtitleSynView currentTextViewTQ;
	//存放当前播放页面，题目(听一遍听功能)
	private ListView answerListViewQ;	
	/**
	 * Transcript page used when curView is 1; the seek bar listener posts highlight message 2 for
	 * it, while mode 0 uses currentTextViewTQ with message 0.
	 */
	private SubtitleSynView currentTextViewT = null;
	
	//单词卡片
	private WordCard wordCard;
	
	private ArrayList<Answer> answerList;//题目的答案列表
	private ArrayList<Text> textList;//题目的音频文本
	private Explain explain;
	/**
	 * Index into DataManager's titleInfoList, taken from the "position" extra; the previous and
	 * next buttons keep it within 0 and size-1.
	 */
	private int curPosition;//当前题目的位置
	/**
	 * Next-title moves pair lefinAnimation with rightoutAnimation, previous-title moves pair
	 * rightinAnimation with leftoutAnimation, and setView restores the first pair after each
	 * refresh.
	 */
	private Animation lefinAnimation;
	private Animation leftoutAnimation;
	private Animation rightoutAnimation;
	private Animation rightinAnimation;
	
	private TitleQuestionAdapter adapter;
	/**
	 * The first four characters are read as the exam year in ini, so the extra must have at least
	 * four characters.
	 */
	private String PackName;
    private GetDeviceInfo getDeviceInfo;

    /**
     * Both timestamps come from getDeviceInfo.getCurrentTime and are copied into studyRecordInfo,
     * which is what gets saved and uploaded.
     */
    private String BeginTime;
    private String EndTime;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
    private String LessonId;
    private String TestNumber;
	
	/**
	 * A single mutable record reused for every session: ini sets the fixed fields, each session
	 * rewrites BeginTime, EndTime, EndFlg and TestNumber, so uploads are sent as copies taken with
	 * copyOfStudyRecord.
	 */
	private StudyRecordInfo studyRecordInfo;
	/**
	 * Loaded from the "exerciseMode" setting; 0 to 2 are the switchable modes and 3 is the
	 * explanation page.
	 */
	private int curView = 0;//当前页面
	
	private AdView adView;
	
	private int explainFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.title_base);
		// Must come first: it sets curView, curTitleInfo and songPath, which findView, setView and
		// autoPlay read.
		ini();//加载所有的变量		
		findView();
		setView();
		//添加监听
		addListener();
		
		//自动播放
		autoPlay();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
		// Resumes audio on every return to the foreground, matching onStop, which pauses it unless
		// backgroundPlay is on.
		if(!player.isPlaying()){
			player.play();
		}		
		
		// A new screen-bright wake lock is taken on a resume while keepScreenLit is on and none is
		// held (a pause without stop keeps it); onStop releases it, so each acquire is paired.
		if(ConfigManager.Instance().loadBoolean("keepScreenLit") && (wakeLock == null || !wakeLock.isHeld())){
			powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "my Lock");
			wakeLock.acquire();
		}
		
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_title, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		//刷新标题列表和当前标题的正确个数
		ArrayList<TitleInfo> titleInfosList = zhelper.getTitleInfos(DataManager.Instance().titleInfoList.get(curPosition).PackName);
		ArrayList<TitleInfo> favTitleInfos= zhelper.getFavTitleInfos();
		int rightNum = adapter.getRightNum();//获取正确答案个数
		DataManager.Instance().titleInfoList = titleInfosList;
		DataManager.Instance().favTitleInfoList = favTitleInfos;
		DataManager.Instance().titleInfoList.get(curPosition).RightNum = rightNum;
		// Persists the count by TitleNum so the list screen shows it on its next load.
		zhelper.setRightNum(curTitleInfo.TitleNum, rightNum);
		// Audio is stopped only after the counts are saved, and a pending auto-next is dropped.
		if(player != null){
			player.stop();
		}
		autoNextHandler.removeMessages(0);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
    	// With backgroundPlay off, leaving the screen pauses audio, and playPause in the listener
    	// closes the study session.
    	if(!ConfigManager.Instance().loadBoolean("backgroundPlay")){
    		if(player != null){
    			player.pause();
    		}  		
    	}
    	
		if(wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
		}
	}

	//初始化
	public void ini(){
		mContext = this;
		Intent intent = getIntent();
		PackName = intent.getStringExtra("packName");//试卷名称
		
		// The year is compared as a string; for four-digit years this lexical order matches
		// numeric order.
		String year = PackName.substring(0, 4);
		this.getDeviceInfo = new GetDeviceInfo(mContext);
		
		studyRecordInfo = new StudyRecordInfo();
		//初始化固定值
		studyRecordInfo.appId = "YOUR_APP_ID";
		studyRecordInfo.appName = "JLPT2Listening";
		studyRecordInfo.Lesson = "日语二级听力";
		studyRecordInfo.IP = this.getDeviceInfo.getLocalIPAddress();		
		studyRecordInfo.DeviceId = this.getDeviceInfo.getLocalMACAddress(); 		
		studyRecordInfo.Device = this.getDeviceInfo.getLocalDeviceType();		
		studyRecordInfo.updateTime = "   ";
		studyRecordInfo.EndFlg = " ";
	
		// Logged-in users are recorded under their id, others under "0".
		if(AccountManager.Instace(mContext).checkUserLogin())
		{
			studyRecordInfo.uid = AccountManager.Instace(mContext).userId;
		}else {
			studyRecordInfo.uid = "0";
		}
		
		// prePack and preType are kept so the back button can reload the list screen with the same
		// pack and type filter; type defaults to 300 when the extra is missing.
		curPosition = intent.getIntExtra("position", -1);
		prePack = intent.getStringExtra("packName");
		preType = intent.getIntExtra("type", 300);
		curTitleInfo = DataManager.Instance().titleInfoList.get(curPosition);
		// Titles before 2009 take the first five digits of TitleNum as LessonId, later ones six.
		// For example, TitleNum 20100712 gives "201007" and 19990112 gives "19990".
		if(year.compareTo("2009")<0)
		{
			LessonId = String.valueOf(curTitleInfo.TitleNum).substring(0, 5);
		}
		else {
			LessonId = String.valueOf(curTitleInfo.TitleNum).substring(0, 6);			
		}
		studyRecordInfo.LessonId = LessonId;
		TestNumber = String.valueOf(curTitleInfo.TitleNum);
		studyRecordInfo.TestNumber = TestNumber;
		//初始化动画变量
		lefinAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		rightoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		leftoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		rightinAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		
		upInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.up_in);
		upOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.up_out);
		downInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.down_in);
		downOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.down_out);
		
		tlhelper = new TLDBHelper(mContext);
		zhelper = new ZDBHelper(mContext);
		
		// These are the lists already held by DataManager, not new ones; refreshData later swaps
		// both these fields and DataManager's copies together.
		answerList = DataManager.Instance().anwserList;
		textList = DataManager.Instance().textList;
		explain = DataManager.Instance().explain;
		// The adapter gets the study record and the text selection callback, so answer rows can
		// open word search.
		adapter = new TitleQuestionAdapter(mContext, answerList, curTitleInfo.PackName, textSelectCallBack,studyRecordInfo);	
		
		// The audio URL is stored on the title object, which is where autoPlay and the title
		// switches read it from.
		curTitleInfo.songPath = getPlayAddress(textList, curTitleInfo);
		Log.e("song", curTitleInfo.songPath);
		
		//加载view
		curView = ConfigManager.Instance().loadInt("exerciseMode");
	}

	
	
	
	//加载控件
	public void findView(){
		backButton = (Button) findViewById(R.id.title_base_back);
		titleNameTextView = (TextView) findViewById(R.id.title_base_title_text);
		favTitleImageView = (ImageView) findViewById(R.id.title_base_fav_title);
		switchTQImageView = (ImageView) findViewById(R.id.title_base_switch_mode);
		// Modes 1 and 3 share an icon, and an unknown mode shows mode 0's icon without changing
		// curView.
		switch (curView) {
		case 0:
			switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textall_2x);
			break;
		case 1:
			switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textnone_2x);
			break;
		case 2:
			switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textpart_2x);
			break;
		case 3:
			switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textnone_2x);
			break;
		default:
			switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textall_2x);
			break;
		}
		shareButton = (Button)findViewById(R.id.share);		
		prevTitleButton = (Button) findViewById(R.id.title_base_prev);
		preSpeedButton = (Button) findViewById(R.id.title_base_prev_sen);
		switchSPButton = (Button) findViewById(R.id.title_base_pause_start);
		nextSpeedButton = (Button) findViewById(R.id.title_base_next_sen);
		nextTitleButton = (Button) findViewById(R.id.title_base_next);
		seekBar = (SeekBar) findViewById(R.id.title_base_seekbar);
		container = (ViewFlipper) findViewById(R.id.title_base_container);
		answerListViewTQ = (ListView) findViewById(R.id.title_tq_list);
		currentTextViewTQ = (SubtitleSynView) findViewById(R.id.title_tq_textpage);
		answerListViewQ = (ListView) findViewById(R.id.title_q_list);
		currentTextViewT = (SubtitleSynView) findViewById(R.id.title_t_textpage);
		wordCard = (WordCard) findViewById(R.id.title_base_wordcard);
		adView = (AdView)findViewById(R.id.adView);
		// The explanation widgets are found here even though their fields are declared further
		// down.
		explainTextPage = (TextPage)findViewById(R.id.explain_text);
		explainButton = (Button) findViewById(R.id.explain);//解析按钮
	}
	
	//加载控件数据
	public void setView(){
		// Runs at creation and again after each refreshData, so everything here must be safe to
		// repeat for a new title.
		titleNameTextView.setText(getTitleName(curTitleInfo));//标题
		
		if(curTitleInfo.Favorite){
			favTitleImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_favyes_2x);
		}else{
			favTitleImageView.setImageResource(R.drawable.fav_no);
		}
		// The two transcript pages get the same text list but different set-ups: one-sentence
		// display for the TQ page and the full text for the T page.
		currentTextViewTQ.setTextList(textList);
		currentTextViewTQ.setTpstcb(textSelectCallBack);
		currentTextViewTQ.initSubtitleOneSectence();
		currentTextViewT.setTextList(textList);
		currentTextViewT.setTpstcb(textSelectCallBack);
		currentTextViewT.initSubtitleSum();
		// Set here rather than in addListener, so it is reapplied on each refresh.
		explainButton.setOnClickListener(explainOnClickListener);
		
		// The current mode is shown first; the default next-title animation pair is then set for
		// the following switch.
		container.setDisplayedChild(curView);
		container.setInAnimation(lefinAnimation);
		container.setOutAnimation(rightoutAnimation);
		
		// Ads are hidden only when isVip() returns exactly 1.
		if(SettingConfig.Instance().isVip()==1){
			adView.setVisibility(View.GONE);
		}else{
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	//获取音频播放地址
	public String getPlayAddress(ArrayList<Text> textList, TitleInfo curTitleInfo){
		// The file name is the third "_"-separated field of the first text's Sound, so textList
		// must be non-empty and Sound must have at least three parts.
		String[] soundParts = textList.get(0).Sound.split("_");
		String yearCmp = curTitleInfo.TitleName.substring(0, 4);
		// PartType above 303 uses folder 2 and any other uses folder 1; this folder level appears
		// only for 2009 and earlier.
		int type = curTitleInfo.PartType>303?2:1;
		String playAddress;
		if(yearCmp.compareTo("2009")<0)
		{
			// Before 2009 the folder is the TitleName year, e.g. envir + "audio/2008/1/" + file.
			playAddress =  Constant.envir + "audio/" + yearCmp + "/" + type + "/" + soundParts[2];
		}
		else if(yearCmp.compareTo("2009") == 0 )
				{		
				 // For 2009 and later the folder comes from PackName: a seven-character name keeps
				 // its first four characters and zero-pads the character at index 5, e.g.
				 // "2010_7b" gives "201007". An eight-character name takes indexes 5 and 6, e.g.
				 // "2010_12b" gives "201012". Any other length yields the literal "error".
				 if(curTitleInfo.PackName.length() == 7)
				   {
			         yearCmp = curTitleInfo.PackName.substring(0, 4) + "0" + curTitleInfo.PackName.substring(5, 6);		        
				     playAddress =  Constant.envir + "audio/" + yearCmp + "/" + type + "/" + soundParts[2];
			        }
			     else if(curTitleInfo.PackName.length() == 8)
			        {
			    	 yearCmp = curTitleInfo.PackName.substring(0, 4) + curTitleInfo.PackName.substring(5, 7);
			         playAddress =  Constant.envir + "audio/" + yearCmp + "/" + type + "/" + soundParts[2];
			        }
				 else {
					playAddress = "error";
				 }
		  }
			else {
			if(curTitleInfo.PackName.length() == 7)
			   {
		         yearCmp = curTitleInfo.PackName.substring(0, 4) + "0" + curTitleInfo.PackName.substring(5, 6);
			     // Unlike 2009 titles, later years have no type folder between the year folder and
			     // the file.
			     playAddress =  Constant.envir + "audio/" + yearCmp + "/" + soundParts[2];
		        }
		     else if(curTitleInfo.PackName.length() == 8)
		        {
		    	 yearCmp = curTitleInfo.PackName.substring(0, 4) + curTitleInfo.PackName.substring(5, 7);
		         playAddress =  Constant.envir + "audio/" + yearCmp + "/" + soundParts[2];
		        }
			 else {
				playAddress = "error";
			 }
		}
	
		return playAddress;
	}
	
	//获取题目的名称
	public String getTitleName(TitleInfo titleInfo){
		String[] titleWords = titleInfo.TitleName.split(" ");
		String titleNameString;
		// Here 2009 itself takes the older form, words 0 and 2, e.g. "A B C" becomes "AC"; later
		// titles join words 0 and 1, giving "AB". TitleName needs enough space-separated words.
		if(String.valueOf(titleInfo.TitleNum).substring(0, 4).compareTo("2009")<=0){
			titleNameString = titleWords[0] + titleWords[2];
		}else {
			titleNameString = titleWords[0] + titleWords[1];
		}
		Log.d("titleNameString:", titleNameString);
		return titleNameString;
	}
	
	//添加监听
	public void addListener(){
		backButton.setOnClickListener(backOnClickListener);
		favTitleImageView.setOnClickListener(favTitleOnClickListener);
		switchTQImageView.setOnClickListener(switchTQOnClickListener);
		prevTitleButton.setOnClickListener(preTitleOnClickListener);
		preSpeedButton.setOnClickListener(preSpeedOnClickListener);
		switchSPButton.setOnClickListener(switchSpOnClickListener);
		nextSpeedButton.setOnClickListener(nextSpeedOnClickListener);
		nextTitleButton.setOnClickListener(nextTitleOnClickListener);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		// Both answer lists share one adapter, so answers chosen in one mode appear in the other.
		answerListViewTQ.setAdapter(adapter);	
		answerListViewQ.setAdapter(adapter);		
		shareButton.setOnClickListener(shareClickListener);
		
	}
	
	
	
	private Button explainButton;
	private TextPage explainTextPage;
	private int previousView = 0;
	
	private Animation upInAnimation;
	private Animation upOutAnimation;
	private Animation downInAnimation;
	private Animation downOutAnimation;
	
	private View.OnClickListener explainOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Non-VIP users get the purchase dialog instead of the explanation.
			if (SettingConfig.Instance().isVip() == 1) {
				container.clearAnimation();
				// Opening the explanation (child 3) remembers the current mode in previousView and
				// slides vertically; closing returns to that mode.
				if (curView != 3) {
					previousView = curView;
					curView = 3;
					container.setOutAnimation(downOutAnimation);
					container.setInAnimation(upInAnimation);
					container.setDisplayedChild(curView);
					explainTextPage.setText(explain.Explain);					
				}else {
					container.setInAnimation(downInAnimation);
					container.setOutAnimation(upOutAnimation);
					container.setDisplayedChild(previousView);
					curView = previousView;
				}
			
				// The horizontal pair is restored right after the vertical slide, so later mode
				// switches and title changes slide sideways.
				container.clearAnimation();
				container.setInAnimation(lefinAnimation);
				container.setOutAnimation(rightoutAnimation);
				
			}else {
				showDialog();
			}
			
		}
	};
	private View.OnClickListener shareClickListener = new View.OnClickListener() 
	
	{
		
		@Override
		public void onClick(View arg0) {
			// The same text goes into EXTRA_TEXT and into the "sms_body" extra read by SMS apps.
			String msg  = "我正在用"+"android版"+"日语二级听日语"+"，"+"里面有套试题不错"+"。"+"地址：http://m.jlpt-app.example/jlpt2/index.jsp?goplay.action"+"?";
			
			Intent shareInt = new Intent(Intent.ACTION_SEND);
			shareInt.setType("text/*");
			shareInt.putExtra(Intent.EXTRA_TEXT, msg);
			shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareInt.putExtra("sms_body", msg);
			// The chooser lets the user pick the target app instead of a fixed one.
			startActivity(Intent.createChooser(shareInt, "选择分享方式"));
			
		}

	};
	
	
	//返回键监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The list is reloaded with the original pack and type before finishing, so changes
			// such as favorites show up; onDestroy then runs and saves the right count.
			DataManager.Instance().titleInfoList = zhelper.getTitleInfos(prePack,preType);
			TitleBase.this.finish();

		}
	};
	
	
	//题目收藏
	private View.OnClickListener favTitleOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The in-memory flag and the icon change first, then the new state is stored by
			// TitleNum.
			if(curTitleInfo.Favorite){
				curTitleInfo.Favorite = false;
				((ImageView) arg0).setImageResource(R.drawable.fav_no);
			}else{
				curTitleInfo.Favorite = true;
				((ImageView) arg0).setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_favyes_2x);
			}
			zhelper.setFavoriteTitle(curTitleInfo.TitleNum, curTitleInfo.Favorite);
		}
	};
	
	//切换听力原文题目模式
	private View.OnClickListener switchTQOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Modes cycle 0, 1, 2 and back to 0; leaving the explanation page (3) always goes to
			// mode 1, not to previousView.
			switch (curView) {
			case 0://听力原文+题目
				switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textnone_2x);
				curView = 1;
				break;
			case 1://听力遍
				switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textpart_2x);
				curView = 2;
				break;
			case 2://听力原文
				switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textall_2x);
				curView = 0;
				break;
			case 3:
				switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textnone_2x);
				curView = 1;
				break;
			default:
				switchTQImageView.setImageResource(R.drawable.jlpt1_jlpt1_jlpt1_textall_2x);
				curView = 0;
				break;
			}
			container.setDisplayedChild(curView);
		}
	};
	
	private String prePack = "";
	private int preType = 0;
	//播放上一题
	private View.OnClickListener preTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Before moving, the current session is closed with EndFlg "0", saved as not uploaded,
			// and a copy is queued for upload. The copy must be taken before BeginTime and
			// TestNumber are overwritten for the new title below.
			if(curPosition > 0){
				      EndTime = getDeviceInfo.getCurrentTime();
				  	studyRecordInfo.EndTime = EndTime;
				  	studyRecordInfo.EndFlg = "0";
				  	studyRecordInfo.IsUpload = false;
				  	zhelper.saveStudyRecord(studyRecordInfo);
				  	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
				  	Message msg = new Message();
				 					msg.what = 1;
				 					msg.obj = copyOfStudyRecord();
				 					studyHandler.sendMessageDelayed(msg,1500);
				// curPosition changes before refreshData, and refreshData must run before
				// playAnother because it replaces curTitleInfo and its songPath.
				curPosition--;
				container.setInAnimation(rightinAnimation);
				container.setOutAnimation(leftoutAnimation);
				refreshData(curPosition);
				
			    BeginTime = getDeviceInfo.getCurrentTime();
			 	studyRecordInfo.BeginTime = BeginTime;

				studyRecordInfo.TestNumber = String.valueOf(curTitleInfo.TitleNum);
				player.playAnother(curTitleInfo.songPath);
			}else {
				Toast.makeText(mContext,"已经是第一篇",1000).show();
			}
		}
	};
	
	//播放上一句
	private View.OnClickListener preSpeedOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			player.preSpeed();
			
		}
	};
	
	//播放或暂停
	private View.OnClickListener switchSpOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(player.isPlaying()){
				player.pause();
			}else{
				player.play();
			}
		}
	};
		
	//播放下一句
	private View.OnClickListener nextSpeedOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			player.nextSpeed();
		}
	};
	
	//播放下一题
	private View.OnClickListener nextTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Same sequence as the previous button, bounded by the last index, size-1.
			if(curPosition < DataManager.Instance().titleInfoList.size()-1){	
      		EndTime = getDeviceInfo.getCurrentTime();
				studyRecordInfo.EndTime = EndTime;
				studyRecordInfo.EndFlg = "0";
			   studyRecordInfo.IsUpload = false;
			    zhelper.saveStudyRecord(studyRecordInfo);
			    	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
			   
				   Message msg = new Message();
					msg.what = 1;
					msg.obj = copyOfStudyRecord();
					studyHandler.sendMessageDelayed(msg,1500);

				curPosition++;
				container.setInAnimation(lefinAnimation);
				container.setOutAnimation(rightoutAnimation);
				refreshData(curPosition);		
			    BeginTime = getDeviceInfo.getCurrentTime();
				studyRecordInfo.BeginTime = BeginTime;
				studyRecordInfo.TestNumber = String.valueOf(curTitleInfo.TitleNum);
				player.playAnother(curTitleInfo.songPath);
			}else {
				Toast.makeText(mContext,"已经是最后一篇",1000).show();
			}
			
		}
	};
	private OnPlayStateChangedListener onPlayStateChangedListener = new OnPlayStateChangedListener() {
		@Override
		public void setPlayTime(String currTime, String allTime) {

		}
		@Override
		public void playSuccess() {//准备就绪的监听		
			// Called when playback is ready; the button switches to its pause look.
			switchSPButton.setBackgroundResource(R.drawable.button_pause);
		}
		@Override
		public void playStop() {//播放结束监听
			// Stop, pause and failure all close the session with EndFlg "0" and queue its upload
			// 1.5 s later.
			switchSPButton.setBackgroundResource(R.drawable.button_play);
			EndTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
		   studyRecordInfo.IsUpload = false;
		    zhelper.saveStudyRecord(studyRecordInfo);
		    	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
		   
			   Message msg = new Message();
				msg.what = 1;
				msg.obj = copyOfStudyRecord();
				studyHandler.sendMessageDelayed(msg,1500);

					
		
		}
		@Override
		public void playResume() {
			// Resuming opens a new session with a fresh BeginTime; TestNumber is left as is
			// because the title has not changed.
			BeginTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.BeginTime = BeginTime;
			switchSPButton.setBackgroundResource(R.drawable.button_pause);	

		}
		@Override
		public void playPause() {
			switchSPButton.setBackgroundResource(R.drawable.button_play);	
			EndTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
		   studyRecordInfo.IsUpload = false;
		    zhelper.saveStudyRecord(studyRecordInfo);
		    	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
		   
			   Message msg = new Message();
				msg.what = 1;
				msg.obj = copyOfStudyRecord();
				studyHandler.sendMessageDelayed(msg,1500);

				
		}
		@Override
		public void playFaild() {
			switchSPButton.setBackgroundResource(R.drawable.button_play);	
			EndTime = getDeviceInfo.getCurrentTime();
			studyRecordInfo.EndTime = EndTime;
			studyRecordInfo.EndFlg = "0";
		   studyRecordInfo.IsUpload = false;
		    zhelper.saveStudyRecord(studyRecordInfo);
		    	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
		   
			   Message msg = new Message();
				msg.what = 1;
				msg.obj = copyOfStudyRecord();
				studyHandler.sendMessageDelayed(msg,1500);

				
		}
		@Override
		public void playCompletion() {
			switchSPButton.setBackgroundResource(R.drawable.button_play);	
			// Only with auto-next on does completion close the session; EndFlg "1" marks the audio
			// as heard to the end, and autoNextHandler moves to the next title 5 s later.
			if(SettingConfig.Instance().isAutoNextTitle()){

				EndTime = getDeviceInfo.getCurrentTime();
				studyRecordInfo.EndTime = EndTime;
				studyRecordInfo.EndFlg = "1";
			   studyRecordInfo.IsUpload = false;
			    zhelper.saveStudyRecord(studyRecordInfo);
			    	Log.d("执行到的地方测试：", "获取将要上传的学习记录！！！！！！！");
			   
				   Message msg = new Message();
					msg.what = 1;
					msg.obj = copyOfStudyRecord();
					studyHandler.sendMessageDelayed(msg,1500);
		
				autoNextHandler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	
	};
	
	/**
	 * Handles message 0 from playCompletion. It only advances when a later title exists, and it
	 * does not close a session because playCompletion already did. onDestroy removes pending
	 * messages.
	 */
	Handler autoNextHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(curPosition < DataManager.Instance().titleInfoList.size()-1){
					
		 
						curPosition++;
						container.setInAnimation(lefinAnimation);
						container.setOutAnimation(rightoutAnimation);
					refreshData(curPosition);		
					studyRecordInfo.TestNumber = String.valueOf(curTitleInfo.TitleNum);
					BeginTime = getDeviceInfo.getCurrentTime();
				  	studyRecordInfo.BeginTime = BeginTime;
					player.playAnother(curTitleInfo.songPath);
				}

				break;
			}
		}
		
	};
	
	
	//进度控制
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		//拖动结束时候调用
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}
		//拖动开始时候调用
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {	
		}
		//监听进度改变
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
			if(fromUser){
				// Maps progress to a playback position. For example, a 120000 duration at progress
				// 50 of max 100 seeks to 60000.
				int seekPosition = player.getDur()*progress/seekbar.getMax();
				player.seekTo(seekPosition);
			}
			// Highlighting follows any change of sentence, forward or after seeking back.
			preParagraph = currParagraph;
			// The position is divided by 1000 to get whole seconds for the Timing comparison, so
			// it is assumed to be in milliseconds.
			int second = player.getCurrentPosition()/1000;
			currParagraph = getParagraph(second);
			if(preParagraph != currParagraph){
				// Only modes 0 and 1 get highlight messages; the other modes show no synced
				// transcript.
				if(curView == 0){
					Message message = handler.obtainMessage(0);
					handler.sendMessage(message);
				}else if(curView == 1){
					Message message = handler.obtainMessage(2);
					handler.sendMessage(message);
				}
				
			}
		}
	};
	
	//获取段落
	public int getParagraph(int second){
		// Counts the texts whose Timing is at or before the given second, stopping at the first
		// later one, so Timing must be ascending. For example, Timings 0, 5 and 12 with second 7
		// give 2.
		int paragraph = 0;
		if(textList == null || textList.size() == 0){
			return paragraph;
		}else {
			for (int i = 0; i < textList.size(); i++) {
				if (second >= textList.get(i).Timing) {
					paragraph = i + 1;
				} else {
					break;
				}
			}
		}
		return paragraph;
	}
	
	//段落选择监听
	private TextPageSelectTextCallBack textSelectCallBack = new TextPageSelectTextCallBack() {
		@Override
		public void selectTextEvent(String selectText) {
			//跳转到查词页面 传入句子或单词
			if(!selectText.equals("")){
				Intent intent = new Intent();
				intent.setClass(mContext,SearchWord.class);
				intent.putExtra("wordPart", selectText);
				startActivity(intent);
			}
		}
		@SuppressLint("ShowToast")
		@Override
		public void selectParagraph(int paragraph) {
		}
	};

	
	//同步更新段落变色
	private Handler handler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://正在播放
				// Index 0 means playback is before the first sentence, so there is nothing to
				// highlight.
				if(currParagraph != 0){
	                currentTextViewTQ.snyParagraphTQ(currParagraph);
				}
				break;
			case 1://停止变色
				// Message 1 clears the T page highlight; the seek bar listener sends only messages
				// 0 and 2.
				currentTextViewT.unsnyParagraph();
				break;
			case 2://正在播放，变色
				if(currParagraph != 0)
                currentTextViewT.snyParagraphT(currParagraph);
				break;		
			}
		}
	};
	
	//滑动切换题目
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		float oldx = 0;
		float newx = 0;
		// A horizontal move of at least 100 px between down and up counts as a swipe: rightward
		// goes to the next title, leftward to the previous one.
		float distance = 100;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("touch", "ss");
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				oldx = event.getX();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				newx = event.getX();
				if(newx - oldx >= distance){
					curPosition++;
					refreshData(curPosition);
					player.playAnother(curTitleInfo.songPath);
				}else if(newx - oldx <= -distance){
					curPosition--;
					refreshData(curPosition);
					player.playAnother(curTitleInfo.songPath);
				}

			}else{
				// Only down and up events are consumed; all others are left for other handlers.
				return false;
			}
			return true;
		}
	};
	
	public void showDialog(){
		// Confirming opens PersonHome to buy VIP; the neutral button just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("您还不是VIP，暂时不能查看试题解析。如果您已经是VIP，请先登录。是否去购买VIP？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						Intent intent = new Intent();
						intent.setClass(mContext, PersonHome.class);
						startActivity(intent);
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	public void autoPlay(){
		// The player gets the seek bar and the state listener, so it drives progress and session
		// callbacks itself.
		player = new Player(mContext, onPlayStateChangedListener, seekBar);
		Log.e("songpath!", curTitleInfo.songPath);
		player.playUrl(curTitleInfo.songPath);
		
		// The first study session starts when the first audio is requested.
		BeginTime = getDeviceInfo.getCurrentTime();
		studyRecordInfo.BeginTime = BeginTime;

	}

	
	//当在当前试卷进行换到另一道题的时候
	public void refreshData(int position){
		//刷新进度条
		seekBar.setProgress(0);
		//刷新段
		preParagraph = currParagraph = 0;
		//刷新文本列表
		curTitleInfo = DataManager.Instance().titleInfoList.get(position);
		// Answers, texts and the explanation come from the database by TitleNum and are written
		// back to DataManager so other screens see the current title.
		answerList = tlhelper.getAnswers(curTitleInfo.TitleNum);
		textList = tlhelper.geTexts(curTitleInfo.TitleNum);
		DataManager.Instance().explain = explain = tlhelper.getExplain(curTitleInfo.TitleNum);
		// The URL must be recomputed from the new text list before playAnother reads it.
		curTitleInfo.songPath = getPlayAddress(textList, curTitleInfo);
		DataManager.Instance().anwserList = answerList;
		DataManager.Instance().textList = textList;
		
		//刷新答案列表
		adapter.answerList = answerList;
		adapter.notifyDataSetChanged();
		setView();
	}
	
	// 这段学习的副本：延时上传前，下一段会改写 studyRecordInfo 的 BeginTime、TestNumber
	private StudyRecordInfo copyOfStudyRecord() {
		// Copies every public field of StudyRecordInfo by reflection, field values only. If
		// IllegalAccessException is thrown, the copy keeps only the fields set before it.
		StudyRecordInfo copy = new StudyRecordInfo();
		try {
			for (java.lang.reflect.Field f : StudyRecordInfo.class.getFields())
				f.set(copy, f.get(studyRecordInfo));
		} catch (IllegalAccessException e) {
		}
		return copy;
	}

	/**
	 * Handles message 1 with a record copy in obj and uploads it asynchronously. On result "1" the
	 * local row is marked uploaded, keyed by appId and BeginTime, so the copy's BeginTime must be
	 * that session's own.
	 */
	Handler studyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				StudyRecordInfo record = (StudyRecordInfo)msg.obj;
				ClientSession.Instace().asynGetResponse(new UploadStudyRecordRequest(record), 
						new IResponseReceiver() { 
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
						Log.d("UploadStudyRecordRequest response得到结果(单条上传记录)","UploadStudyRecordRequest的内容");
						UploadStudyRecordResponse res = (UploadStudyRecordResponse)response;
						if (res.result.equals("1")) {
							Log.d("UploadStudyRecordResponse的结果为1","结果为1");
							zhelper.setIsUpload(record.appId, record.BeginTime);
						}
					}
				},null,null);
				break;
		}
	}
	};
}
