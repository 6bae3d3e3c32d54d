/*
 * Binds one listening question to each list row in answer mode. Each row shows up to eight
 * numbered option buttons, the question text, the option texts, pictures loaded from assets, and a
 * button that plays the question audio from a URL. A parallel list of DoQuestionCond objects,
 * rebuilt from answerList by iniQuestionCondList, records which options were tapped and whether
 * each question was answered fully right. getView reads that list to restore button colours on
 * recycled rows, and getRightNum tallies it. Each option tap updates this state, rewrites the
 * single shared TestRecord, saves it through ZDBHelper and uploads it; when the server returns
 * "1", the record's number and time go to zHelper.setTestRecordIsUpload.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;
import com.zaldenix.JLPT2Listening.entity.TestRecord;
import com.zaldenix.JLPT2Listening.frame.network.ClientSession;
import com.zaldenix.JLPT2Listening.frame.network.IResponseReceiver;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;
import com.zaldenix.JLPT2Listening.listener.OnPlayStateChangedListener;
import com.zaldenix.JLPT2Listening.protocol.UploadTestRecordRequest;
import com.zaldenix.JLPT2Listening.protocol.UploadTestRecordResponse;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.util.GetDeviceInfo;
import com.zaldenix.JLPT2Listening.util.ImageUtil;
import com.zaldenix.JLPT2Listening.util.JsonUtil;
import com.zaldenix.JLPT2Listening.util.Player;
import com.zaldenix.JLPT2Listening.widget.subtitle.TextPage;
import com.zaldenix.JLPT2Listening.widget.subtitle.TextPageSelectTextCallBack;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 该类是做题模式界面的适配器类，主要用来显示一道题目
 */
public class TitleQuestionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;//视图加载器
	/**
	 * One Player shared by every row. Tapping any row's play button stops the previous player
	 * before a new one is created, so earlier audio does not keep running alongside the new one.
	 */
	private Player player;
	public ArrayList<Answer> answerList;//一套题的所有题目
	/**
	 * Holder of the row currently being bound. findView, setView, addQuestionImage, addAnswerTexts
	 * and addText all work through this field rather than a parameter, so getView must point it at
	 * the right holder before calling any of them.
	 */
	private ViewHolder viewHolder;//内部类
	private GetDeviceInfo getDeviceInfo;
	/**
	 * Holds one entry per question at the same index as answerList. Rows are recycled and carry no
	 * state of their own, so this list is what keeps taps and scores for a question that scrolls
	 * out of view and back.
	 */
	private ArrayList<DoQuestionCond> questionCondsList;//题目映射集合
	/**
	 * One record object is reused for every option tap. Each tap overwrites its fields and then
	 * saves and uploads it, so at any moment it only describes the latest tap.
	 */
	private TestRecord testRecord;
	private ArrayList<TestRecord> testRecordList;
	private ZDBHelper zHelper;
	/**
	 * Template for question image sizes. addQuestionImage sets its width and height for each part
	 * type, and getImageView copies it into each new ImageView, so later changes do not touch
	 * images already built.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	private String packNameString;
	private TextPageSelectTextCallBack tpstCallBack;//每一个TextPage中的交互信息处理
	/**
	 * This public field is read only by the constructor, so a value assigned after construction
	 * does not reach testRecord.BeginTime.
	 */
	public String beginTime="";//考试开始时间
	public JsonUtil jsonUtil;
	/**
	 * Scratch fields that each UploadTestRecord call overwrites; no other method reads them.
	 */
	private GetDeviceInfo gdi;
	private String jsonStr = "";
	private String DeviceId="";

	/**
	 * 
	 * @param context 上下文
	 * @param answerList 项目packName的answer表
	 * @param packName 项目名
	 * @param callBack 选取TextPage中的文字交互类
	 * @param studyRecord 考试记录
	 */
	public TitleQuestionAdapter(Context context,
			ArrayList<Answer> answerList, String packName,
			TextPageSelectTextCallBack callBack,StudyRecordInfo studyRecord) {
		mContext = context;
		this.answerList=answerList;//初始化数据集
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		questionCondsList=new ArrayList<DoQuestionCond>();//初始化数据集
		getDeviceInfo = new GetDeviceInfo(mContext);
		testRecordList=new ArrayList<TestRecord>();
		testRecord=new TestRecord();
		// The field initializer has already run at this point, so beginTime is still empty and
		// BeginTime takes the device's current time from getDeviceInfo.
		if (!beginTime.equals(""))
		{
			testRecord.BeginTime=beginTime;
		}
		else
		testRecord.BeginTime=getDeviceInfo.getCurrentTime();
		testRecord.LessonId=studyRecord.LessonId;
		// The user id is captured once at construction: "0" when no user is logged in. Logging in
		// later does not change the uid on records that this adapter saves.
		if (AccountManager.Instace(mContext).checkUserLogin()) {
			testRecord.uid=AccountManager.Instace(mContext).userId;
			}
			else
			{
				testRecord.uid="0";
			}
		zHelper=new ZDBHelper(mContext);//题目记录保存到本地，以便以后可以从本地传到服务器
		// This must come after answerList is assigned, because iniQuestionCondList sizes the state
		// list from it. packNameString and tpstCallBack are first read later, in getView and
		// addText, so assigning them after this call is enough.
		iniQuestionCondList();//初始化每一道题的配置集合
		this.packNameString=packName;
		this.tpstCallBack=callBack;
		// Each image view gets a copy of these params, so every picture gets the same 2-pixel margin.
		params.setMargins(2, 2, 2, 2);//给题目图片留出边距
	}

	/**
	 * 该函数主要为选项clickState清0
	 * 给一套题中的每一道题添加入questionCondsList集合中
	 */
	public void iniQuestionCondList() {
		// Clearing first lets notifyDataSetChanged rebuild the list from scratch, which also
		// discards every recorded tap and score for the whole set.
		questionCondsList.clear();
		for (int i = 0; i < answerList.size(); i++) {
			DoQuestionCond questionCond = new DoQuestionCond();
			for (int j = 0; j < 8; j++) {
				questionCond.clickState[j] = 0;
			}
			String answerString = answerList.get(i).Answer;
			int count = 1;
			// Each '+' raises the count, and the extra k++ skips the next character, so a "++"
			// separator counts once. For example, "2++4" gives 2, "1++3++4" gives 3, and a plain
			// "3" or an empty string stays at 1. The count is how many options must be tapped
			// right for the question to score.
			for (int k = 0; k < answerString.length(); k++) {
				if (answerString.charAt(k) == '+') {
					k++;
					count++;
				}
			}
			questionCond.answerNum = count;
			// Entries are added in order after the clear, so index i here always matches index i
			// in answerList.
			questionCondsList.add(i, questionCond);
		}
	}
	@Override
	public int getCount() {
		return answerList.size();
	}
	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 视图显示时调用
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no recycled view. Both branches leave
		// the viewHolder field pointing at this row's holder before setView runs.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.title_question_content,
					null);
			viewHolder = new ViewHolder();
			findView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These finals pin the position, question, holder and state for the listeners below. The
		// viewHolder field is reassigned by every later getView call, so the listeners must use
		// curViewHolder and not read the field.
		final int curPosition = position;//当前选取的项目
		final Answer curAnswer=answerList.get(position);//当前的题目
		final ViewHolder curViewHolder=viewHolder;
		final DoQuestionCond curQuestionCond=questionCondsList.get(position);//当前题目的配置集合
		// setView runs on every call, not only for new rows, because a recycled row still shows
		// the previous question's buttons, texts and images.
		setView(curAnswer,curQuestionCond,curPosition);//初始化本题
		//选项按钮监听器
		View.OnClickListener answerButtonOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_question_content_option_A:
					// clickState holds 0 for untouched, 1 for picked and right, and 2 for picked
					// and wrong. This guard makes each option score, save and upload at most once.
					if (curQuestionCond.clickState[0]==0) {
						// Option index i counts as right when Answer contains the digit i+1
						// anywhere. With Answer "2++4", B and D score as right and A scores as
						// wrong.
						if (curAnswer.Answer.indexOf("1")!=-1) {//选项内容与答案吻合
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[0]=1;
							curViewHolder.aButton.setBackgroundResource(R.drawable.button_answer_right);
							// On a right tap the user's answer and the right answer are the same
							// letter. The record's TestNumber comes from the question's TitleNum.
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="A";
							testRecord.UserAnswer="A";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							// The record is saved locally before the upload starts. The upload
							// callback later uses that saved record's number and time to flag it.
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
							Log.d("执行做题记录插入操作A", "插入完成1");
						} else {//选项内容与答案不吻合
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[0]=2;
							curViewHolder.aButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="A";
							// Maps the answer's first digit to its letter as digit - 1 + 65. For
							// example, Answer "3" or "3++4" gives 3 - 1 + 65 = 67, which is 'C'.
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
							Log.d("执行做题记录插入操作A", "插入完成2");
						}
						// A question is right only when every expected option was tapped and no
						// wrong one was. With Answer "2++4" (answerNum 2), tapping B gives 1 of 2
						// and false, tapping D then gives true, while any wrong tap keeps it false
						// for good, since taps cannot be undone.
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				// Options B to H repeat A's logic with clickState index 1 to 7, answer digit 2 to
				// 8 and letter B to H. Only A to D write a log line.
				case R.id.title_question_content_option_B:
					if (curQuestionCond.clickState[1]==0) {
						if (curAnswer.Answer.indexOf("2")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[1]=1;
							curViewHolder.bButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="B";
							testRecord.UserAnswer="B";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
							Log.d("执行做题记录插入操作B", "插入完成1");
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[1]=2;
							curViewHolder.bButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="B";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);						
							Log.d("执行做题记录插入操作B", "插入完成2");
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_C:
					if (curQuestionCond.clickState[2]==0) {
						if (curAnswer.Answer.indexOf("3")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[2]=1;
							curViewHolder.cButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="C";
							testRecord.UserAnswer="C";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
							Log.d("执行做题记录插入操作C", "插入完成1");
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[2]=2;
							curViewHolder.cButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="C";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
							Log.d("执行做题记录插入操作C", "插入完成2");
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_D:
					if (curQuestionCond.clickState[3]==0) {
						if (curAnswer.Answer.indexOf("4")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[3]=1;
							curViewHolder.dButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="D";
							testRecord.UserAnswer="D";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
							Log.d("执行做题记录插入操作D", "插入完成1");
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[3]=2;
							curViewHolder.dButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="D";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
							Log.d("执行做题记录插入操作D", "插入完成2");
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_E:
					if (curQuestionCond.clickState[4]==0) {
						if (curAnswer.Answer.indexOf("5")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[4]=1;
							curViewHolder.eButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="E";
							testRecord.UserAnswer="E";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[4]=2;
							curViewHolder.eButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="E";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_F:
					if (curQuestionCond.clickState[5]==0) {
						if (curAnswer.Answer.indexOf("6")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[5]=1;
							curViewHolder.fButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="F";
							testRecord.UserAnswer="F";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[5]=2;
							curViewHolder.fButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="F";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_G:
					if (curQuestionCond.clickState[6]==0) {
						if (curAnswer.Answer.indexOf("7")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[6]=1;
							curViewHolder.gButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="G";
							testRecord.UserAnswer="G";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[6]=2;
							curViewHolder.gButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="G";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				case R.id.title_question_content_option_H:
					if (curQuestionCond.clickState[7]==0) {
						if (curAnswer.Answer.indexOf("8")!=-1) {
							curQuestionCond.rightNum++;
							curQuestionCond.clickState[7]=1;
							curViewHolder.hButton.setBackgroundResource(R.drawable.button_answer_right);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=1;
							testRecord.RightAnswer="H";
							testRecord.UserAnswer="H";
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);
						} else {
							curQuestionCond.wrongNum++;
							curQuestionCond.clickState[7]=2;
							curViewHolder.hButton.setBackgroundResource(R.drawable.button_answer_wrong);
							testRecord.TestNumber=curAnswer.TitleNum;
							testRecord.AnswerResult=0;
							testRecord.UserAnswer="H";
							testRecord.RightAnswer=String.valueOf((char)(Integer.parseInt(curAnswer.Answer.substring(0, 1))-1+65));
							testRecord.TestTime = getDeviceInfo.getCurrentTime();
							zHelper.saveTestRecord(testRecord);
							UploadTestRecord(testRecord);	
						}
						if (curQuestionCond.rightNum==curQuestionCond.answerNum&&curQuestionCond.wrongNum==0) {
							curQuestionCond.result=true;
						}
						else {
							curQuestionCond.result=false;
						}
						questionCondsList.set(curPosition, curQuestionCond);
					}
					break;
				default:
					break;
				}
			}
		};
		//播放音频监听器
		View.OnClickListener audioPlayOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				//播放音频的Url
				String audioUri=Constant.envir + "audio/" + packNameString + "/" + curAnswer.Sound + ".mp3";
				((ImageView)v).setImageResource(R.drawable.button_play_animation);
				// The cast only works if button_play_animation is an animation drawable. This one
				// drawable object is then started and stopped by every callback below.
				final AnimationDrawable animationDrawable = (AnimationDrawable)((ImageView)v).getDrawable();
				//创建播放状态监听器，以便及时响应播放信息，更改播放图标
				OnPlayStateChangedListener onPlayStateChangedListener=new OnPlayStateChangedListener() {
					
					@Override
					public void setPlayTime(String currTime, String allTime) {
					}
					
					@Override
					public void playSuccess() {
						animationDrawable.start();
					}
					
					@Override
					public void playFaild() {
						animationDrawable.stop();
						((ImageView)v).setImageResource(R.drawable.ques_play3);
					}
					
					@Override
					public void playCompletion() {
						animationDrawable.stop();
						((ImageView)v).setImageResource(R.drawable.ques_play3);
					}
					
					@Override
					public void playResume() {
						animationDrawable.start();
					}
					
					@Override
					public void playPause() {
						animationDrawable.stop();
						((ImageView)v).setImageResource(R.drawable.ques_play3);
					}
					
					@Override
					public void playStop() {
						animationDrawable.stop();
						((ImageView)v).setImageResource(R.drawable.ques_play3);
					}
				};
				// The previous player is stopped before its reference is replaced. It may belong
				// to another row, so audio from two questions does not overlap.
				if (player!=null) {
					player.stop();
				}
				// A new Player is built for every tap so that its callbacks hold the drawable and
				// the view of the row that was tapped.
				player=new Player(mContext, onPlayStateChangedListener);
				player.playUrl(audioUri);//播放音频Url
			}
		};
		// Listeners are set again on every getView call, because a recycled button would otherwise
		// still act on the question it was last bound to.
		viewHolder.aButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.bButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.cButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.dButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.eButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.fButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.gButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.hButton.setOnClickListener(answerButtonOnClickListener);
		viewHolder.playQuestionImageView.setOnClickListener(audioPlayOnClickListener);
		// Selecting text in the question title goes to the same callback that addText gives each
		// option text.
		viewHolder.questionTitle.setTextpageSelectTextCallBack(tpstCallBack);
		return convertView;
	}
	/**
	 * Fills the viewHolder field, not a parameter, so it must run only after getView has put a
	 * fresh holder there.
	 */
	public void findView(View convertView) {
		viewHolder.aButton = (Button) convertView.findViewById(R.id.title_question_content_option_A);
		viewHolder.bButton = (Button) convertView.findViewById(R.id.title_question_content_option_B);
		viewHolder.cButton = (Button) convertView.findViewById(R.id.title_question_content_option_C);
		viewHolder.dButton = (Button) convertView.findViewById(R.id.title_question_content_option_D);
		viewHolder.eButton = (Button) convertView.findViewById(R.id.title_question_content_option_E);
		viewHolder.fButton = (Button) convertView.findViewById(R.id.title_question_content_option_F);
		viewHolder.gButton = (Button) convertView.findViewById(R.id.title_question_content_option_G);
		viewHolder.hButton = (Button) convertView.findViewById(R.id.title_question_content_option_H);
		viewHolder.playQuestionImageView=(ImageView)convertView.findViewById(R.id.title_question_content_sound_switch);
		viewHolder.questionTitle=(TextPage)convertView.findViewById(R.id.title_question_title);
		viewHolder.questionContentText=(LinearLayout)convertView.findViewById(R.id.title_question_content_option);
		viewHolder.relativeLayout=(RelativeLayout)convertView.findViewById(R.id.title_question_content_relativelayout);
		viewHolder.questionContentImage=(LinearLayout)convertView.findViewById(R.id.question_content_image);
	}
	//设置视图
	public void setView(Answer curAnswer,DoQuestionCond curQuestionCond,int curPosition) {
		// Option buttons are numbered 1 to 8: those up to AnswerNum are visible, the rest hidden,
		// since a recycled row may still show another question's buttons. AnswerNum above 8
		// shows no more buttons.
		if (curAnswer.AnswerNum>=1) {
			viewHolder.aButton.setVisibility(View.VISIBLE);
			viewHolder.aButton.setText("1");
			// State 0 must reset the button to the plain background. A recycled button may still
			// be coloured right or wrong from another question.
			if (curQuestionCond.clickState[0]==0) {
				viewHolder.aButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[0]==1) {
				viewHolder.aButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[0]==2) {
				viewHolder.aButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.aButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=2) {
			viewHolder.bButton.setVisibility(View.VISIBLE);
			viewHolder.bButton.setText("2");
			if (curQuestionCond.clickState[1]==0) {
				viewHolder.bButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[1]==1) {
				viewHolder.bButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[1]==2) {
				viewHolder.bButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.bButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=3) {
			viewHolder.cButton.setVisibility(View.VISIBLE);
			viewHolder.cButton.setText("3");
			if (curQuestionCond.clickState[2]==0) {
				viewHolder.cButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[2]==1) {
				viewHolder.cButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[2]==2) {
				viewHolder.cButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.cButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=4) {
			viewHolder.dButton.setVisibility(View.VISIBLE);
			viewHolder.dButton.setText("4");
			if (curQuestionCond.clickState[3]==0) {
				viewHolder.dButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[3]==1) {
				viewHolder.dButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[3]==2) {
				viewHolder.dButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.dButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=5) {
			viewHolder.eButton.setVisibility(View.VISIBLE);
			viewHolder.eButton.setText("5");
			if (curQuestionCond.clickState[4]==0) {
				viewHolder.eButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[4]==1) {
				viewHolder.eButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[4]==2) {
				viewHolder.eButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.eButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=6) {
			viewHolder.fButton.setVisibility(View.VISIBLE);
			viewHolder.fButton.setText("6");
			if (curQuestionCond.clickState[5]==0) {
				viewHolder.fButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[5]==1) {
				viewHolder.fButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[5]==2) {
				viewHolder.fButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.fButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=7) {
			viewHolder.gButton.setVisibility(View.VISIBLE);
			viewHolder.gButton.setText("7");
			if (curQuestionCond.clickState[6]==0) {
				viewHolder.gButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[6]==1) {
				viewHolder.gButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[6]==2) {
				viewHolder.gButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.gButton.setVisibility(View.GONE);
		if (curAnswer.AnswerNum>=8) {
			viewHolder.hButton.setVisibility(View.VISIBLE);
			viewHolder.hButton.setText("8");
			if (curQuestionCond.clickState[7]==0) {
				viewHolder.hButton.setBackgroundResource(R.drawable.button_answer);
			} else if (curQuestionCond.clickState[7]==1) {
				viewHolder.hButton.setBackgroundResource(R.drawable.button_answer_right);
			} else if (curQuestionCond.clickState[7]==2) {
				viewHolder.hButton.setBackgroundResource(R.drawable.button_answer_wrong);
			}
		}
		else viewHolder.hButton.setVisibility(View.GONE);
		// Null and empty texts are treated alike and hide the title, so a recycled row shows no
		// stale question text.
		if ((curAnswer.QuesText==null)||curAnswer.QuesText.equals("")) {
			viewHolder.questionTitle.setVisibility(View.GONE);//若题目内容为空，则题目外框隐藏
		}
		else {
			viewHolder.questionTitle.setVisibility(View.VISIBLE);
			viewHolder.questionTitle.setText(curAnswer.QuesText);
		}
		if ((curAnswer.AnswerText==null)||curAnswer.AnswerText.equals("")) {
			viewHolder.questionContentText.setVisibility(View.GONE);//若选项内容为空，则选项外框隐藏
		}
		else {
			viewHolder.questionContentText.setVisibility(View.VISIBLE);
			// Only the options block is shown or hidden here; addAnswerTexts clears and refills
			// its contents.
			addAnswerTexts(curAnswer.AnswerText);//给选项增加内容
		}
		if ((curAnswer.QuesImage==null)||curAnswer.QuesImage.equals("")) {
			viewHolder.questionContentImage.setVisibility(View.GONE);
		}
		else {
			viewHolder.questionContentImage.setVisibility(View.VISIBLE);
			addQuestionImage(curAnswer);//给选项增加图片
		}
		// Even positions get the spale background and odd positions grey, so neighbouring
		// questions alternate in colour.
		if (curPosition%2==0) {
			viewHolder.relativeLayout.setBackgroundResource(R.color.spale);
		} else
			viewHolder.relativeLayout.setBackgroundResource(R.color.grey);
	}
	/**
	 * 该函数向题目界面添加题目所带的图片
	 * @param curAnswer
	 */
	public void addQuestionImage(Answer curAnswer) {
		// The container is emptied first because a recycled row still holds the previous
		// question's images.
		viewHolder.questionContentImage.removeAllViews();
		// QuesImage lists file names separated by "++". For example, "a.png++b.png" gives two
		// names.
		String[] images = curAnswer.QuesImage.split("\\+\\+");
		String prefix="";
		// TitleNum's decimal form must have at least four digits here, and six for the 2009 and
		// 2012 branches, or substring throws. Any other year from 2010 on leaves the prefix empty.
		String year=String.valueOf(curAnswer.TitleNum).substring(0, 4);
		// These are string comparisons, which match number order for four-digit years. For
		// example, TitleNum 2009070101 gives year "2009" and prefix "200907", while 2008... gives
		// prefix "2008".
		if (year.compareTo("2009")<0)//2009年之前的题目
			prefix = String.valueOf(curAnswer.TitleNum).substring(0, 4);//取年信息
		else if (year.compareTo("2009")==0)//2009年的题目
			prefix=String.valueOf(curAnswer.TitleNum).substring(0, 6);//取月信息
		else if (year.compareTo("2012") == 0)//2012年的题目
		{
			prefix = String.valueOf(curAnswer.TitleNum).substring(0, 6);//取月信息
		}

		// One slot per listed name. PartType 301 fills only slot 0, and part types other than 301
		// to 303 add no images at all.
		ImageView[] imageViews = new ImageView[images.length];
		String imageNameString;
		String nameHead;
		String subString;
		switch (curAnswer.PartType) {
		// PartType 301 shows one 400 by 400 picture. Its file name is the first listed name up to
		// and including its first underscore, followed by "image.jpg".
		case 301:
			// Every image view gets its own copy of params, so the size must be set here, before
			// getImageView copies it.
			params.width = 400;
			params.height = 400;
			nameHead = "";
			// Copies characters until it has copied the first '_'. For example, "12_3.png" gives
			// "12_" and so "12_image.jpg". A name with no underscore is kept whole, followed by
			// "image.jpg".
			for (int i = 0; i < images[0].length(); i++) {
				subString = images[0].substring(i, i + 1);
				nameHead = nameHead + subString;
				if (subString.equals("_")) {
					break;
				}
			}
			imageNameString=nameHead+"image.jpg";
			imageViews[0] = getImageView(prefix,imageNameString);
			break;
		case 302:
			// PartType 302 adds every listed picture at 400 by 100, one after another in the
			// container.
			params.width = 400;
			params.height = 100;
			for (int i = 0; i < images.length; i++) {
				imageViews[i] = getImageView(prefix,images[i]);
			}
			break;
		case 303:
			// PartType 303 builds every listed picture at 200 by 200; the next switch arranges
			// them in a grid.
			params.width = 200;
			params.height = 200;
			for (int i = 0; i < images.length; i++) {
				imageViews[i] = getImageView(prefix,images[i]);
			}
			break;
		default:
			break;
		}
		switch (curAnswer.PartType) {
		case 301:
				viewHolder.questionContentImage.addView(imageViews[0]);
			break;
		case 302:
			for (int i = 0; i < imageViews.length; i++) {
				viewHolder.questionContentImage.addView(imageViews[i]);
			}
			break;
		case 303:
			// Lays out two horizontal rows of two images each, reading slots 0 to 3. The list
			// therefore needs at least four names, and any names after the fourth are built but
			// never shown.
			int k=0;
			for (int j = 0; j < 2; j++) {
				LinearLayout ll=new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(imageViews[k]);
				k++;
				ll.addView(imageViews[k]);
				k++;
				viewHolder.questionContentImage.addView(ll);
			}
			break;
		default:
			break;
		}
	}
	public ImageView getImageView(String prefix, String image) {
		// Builds the asset path from the prefix and the name. For example, prefix "200907" and
		// image "q1.png" give "image/200907/200907_q1.png".
		String imageNameString=prefix + "_" + image;//图片文件名：前缀_图片名
		String imagePathString="image/"+prefix+"/"+imageNameString;
		Bitmap bitmap = ImageUtil.getImageFromAssetsFile(mContext, imagePathString);//图片加入到bitmap
		// A picture that loads is scaled to twice its width and height before display. When
		// nothing loads, the ImageView is still made, with no picture, and keeps its place in the
		// layout.
		if (bitmap != null) {
			bitmap = ImageUtil.zoomBitmap(bitmap, bitmap.getWidth() * 2,
					bitmap.getHeight() * 2);
		}
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bitmap);
		// Copying the params means a later size change for another part type does not resize this
		// view.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(params));
		// FIT_XY stretches the picture to exactly the width and height set in params, whatever its
		// own aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	public void addAnswerTexts(String answer) {
		// The container is cleared first so a recycled row does not keep the previous question's
		// options.
		viewHolder.questionContentText.removeAllViews();
		// Each "++"-separated piece becomes its own text block. For example, "yes++no" gives two
		// blocks; String.split drops empty pieces at the end.
		String[] answers = answer.split("\\+\\+");
		for (int i = 0; i < answers.length; i++) {
			addText(answers[i]);//给题目增加选项框
		}
	}
	//为每一个选项框，创建TextPage，并加入到questionContentText中
	public void addText(String normalAnswerString) {
		// Each option text gets a new TextPage so that its text can be selected; the text is shown
		// at size 20 with no padding and a transparent background.
		TextPage textPage = new TextPage(mContext);
		textPage.setText(normalAnswerString);
		textPage.setTextSize(20);
		textPage.setPadding(0, 0, 0, 0);
		textPage.setBackgroundResource(android.R.color.transparent);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 2-pixel bottom margin spaces stacked option texts apart.
		layoutParams.bottomMargin = 2;
		textPage.setLayoutParams(layoutParams);
		// Every option text shares the adapter's one callback, so a selection in any row goes to
		// the same handler.
		textPage.setTextpageSelectTextCallBack(tpstCallBack);
		viewHolder.questionContentText.addView(textPage);
	}
	//统计题目做对了几道
	public int getRightNum() {
		// Counts the questions whose result is true. A question that was never tapped, or was only
		// partly answered, counts as not right.
		int rightNum = 0;
		for (int i = 0; i < questionCondsList.size(); i++) {
			if (questionCondsList.get(i).result) {
				rightNum++;
			}
		}
		return rightNum;
	}
	//当适配器中的数据更新后，也需要调用该函数
	@Override
	public void notifyDataSetChanged() {
		// The state list is rebuilt before the base class refreshes the rows, so every tap and
		// score so far is cleared. Rows then redraw with plain buttons, and getRightNum returns 0.
		iniQuestionCondList();
		super.notifyDataSetChanged();
	}
	//内部类，缓存每一行的视图
	class ViewHolder {
		public Button aButton, bButton, cButton, dButton, eButton, fButton,
				gButton, hButton;
		public ImageView playQuestionImageView;
		public TextPage questionTitle;
		public LinearLayout questionContentText,questionContentImage;
		public RelativeLayout relativeLayout;
	}
	/**
	 * Per-question answer state. rightNum and wrongNum count scored taps, answerNum is the number
	 * of right options parsed from Answer, and result is true only when all of them were tapped
	 * with no wrong one.
	 */
	class DoQuestionCond//用来给Question的选项配置属性
	{
		int rightNum = 0;
		int wrongNum = 0;
		int answerNum = 0;
		boolean result=false;
		/**
		 * One slot per option button A to H: 0 means untouched, 1 means tapped and right, and 2
		 * means tapped and wrong.
		 */
		int[] clickState=new int[8];
	}
	
	/**
	 * 上传 做题记录
	 * @param testRecord
	 */
	public void UploadTestRecord(final TestRecord testRecord)
	{
		// Sends one record to the server without waiting. Only a "1" reply flags the local copy
		// that the caller already saved through zHelper.
		Log.d("执行到的地方测试：", "获取将要上传的做题记录！！！！！！！");
		gdi = new GetDeviceInfo(mContext);
		// The device's MAC address, as returned by GetDeviceInfo, is sent with the request as the
		// device id.
		DeviceId = gdi.getLocalMACAddress();
		try {
			// If building the JSON throws, the stack trace is printed and no request is sent; the
			// locally saved record is not flagged.
			jsonStr=JsonUtil.buildJsonForTestRecordSingle(testRecord);
			try {
				// The JSON is URL-encoded as UTF-8 before it is placed in the request. An encoding
				// failure likewise sends nothing.
				jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
				// 服务器应答前 testRecord 可能已被下一次作答改写，先记下这条的键
				final String testNumber = testRecord.TestNumber + "", testTime = testRecord.TestTime;
				// Sends the encoded record with the device id and the app name. The reply comes
				// back later through IResponseReceiver.
				ClientSession.Instace().asynGetResponse(new UploadTestRecordRequest(jsonStr,DeviceId,"JLPT2Listening"),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {

								UploadTestRecordResponse res = ((UploadTestRecordResponse) response);
			
								// Only "1" leads to any action. "0", "-1" and any other value
								// leave the saved record unflagged.
								if (res.result.equals("1"))
								{
									// Uses the number and time taken when the request was sent,
									// not the shared record's current fields, which later taps may
									// have changed.
									zHelper.setTestRecordIsUpload(testNumber, testTime);
								}
								else if (res.result.equals("0"))
								{

								}
								else if (res.result.equals("-1"))
								{

								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				// The error is only printed. The record was already saved by the caller, so it
				// stays in the database unflagged.
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
}
