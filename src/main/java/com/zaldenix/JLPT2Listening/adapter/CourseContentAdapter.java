/*
 * Drives a list of course rows for one course pack, where each row shows a title, a buy overlay, a
 * use overlay, a download button with a progress bar, and a background that cycles through five
 * colours. The two-argument constructor copies purchase records held by DataManager into the local
 * SQLite helper, then reloads the owned courses that getView uses to decide which overlays to
 * show. A download click requests the course text, records the clicked row in curViewHolder and
 * posts a delayed message to handler_2, which opens a confirmation dialog that calls
 * downloadAudios. Download callbacks save progress through updatedData and post to
 * downloadStateHandler, while DownLoadAnimation flips the icon on the row held in curViewHolder. A
 * buy click goes through the handlerBuy dialogs to buyCourse and PayManager, and on success
 * handler_2 refreshes the list.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.activity.AllApp;
import com.zaldenix.JLPT2Listening.activity.Main;
import com.zaldenix.JLPT2Listening.activity.MobClassBase;
import com.zaldenix.JLPT2Listening.activity.MobileClassActivity;
import com.zaldenix.JLPT2Listening.activity.PersonHome;
import com.zaldenix.JLPT2Listening.entity.CourseContent;
import com.zaldenix.JLPT2Listening.entity.DownCourse;
import com.zaldenix.JLPT2Listening.entity.MbText;
import com.zaldenix.JLPT2Listening.entity.MobClassResInfo;
import com.zaldenix.JLPT2Listening.entity.OwnedCourse;
import com.zaldenix.JLPT2Listening.entity.PayedCourseRecord;
import com.zaldenix.JLPT2Listening.frame.network.ClientSession;
import com.zaldenix.JLPT2Listening.frame.network.IResponseReceiver;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;
import com.zaldenix.JLPT2Listening.listener.MobResMethodListener;
import com.zaldenix.JLPT2Listening.listener.OnMobResDownloadStateListener;
import com.zaldenix.JLPT2Listening.listener.OnResultListener;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.manager.PayManager;
import com.zaldenix.JLPT2Listening.protocol.MbTextRequest;
import com.zaldenix.JLPT2Listening.protocol.MbTextResponse;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.sqlite.CourseInfoHelper;
import com.zaldenix.JLPT2Listening.util.CheckNetWork;
import com.zaldenix.JLPT2Listening.util.MobClassResFilesDownProcessBar;
import com.zaldenix.JLPT2Listening.widget.dialog.CustomDialog;
import com.zaldenix.JLPT2Listening.widget.dialog.CustomToast;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

import java.io.File;
import java.util.ArrayList;

public class CourseContentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holder for the row being bound in getView, overwritten on every call; findView writes into
	 * it, so it must be assigned before findView runs.
	 */
	private ViewHolder viewHolder;
	public ArrayList<CourseContent> courseContentList = new ArrayList<CourseContent>();
	/**
	 * Row whose download is being tracked; it stays null until the first download click, and
	 * downloadStateHandler, handler and stopDownLoadAnimation all dereference it.
	 */
	private ViewHolder curViewHolder = null;
	private View curView = null;
	/**
	 * pauseLoading is returned to the downloader through isPausedListener; isLoading is set by
	 * onPrepared/onStart and cleared by finish, error or pause, and it gates the animation and
	 * second downloads.
	 */
	private boolean pauseLoading = false;
	private boolean isLoading = false;
	/**
	 * Progress bars use a 0–100 scale, while stored progress is a 0–1 fraction multiplied by 100.
	 */
	final int maxProgress = 100;
	private MobClassResFilesDownProcessBar fDownProcessBar;// 用来更新进度条并下载文件
	private NotificationManager notificationManager;// 通知管理类
	private Notification notification;// 通知对象
	private PendingIntent pendingIntent;// 一个PendingIntent 对象可以把Intent交给其他程序，如通知管理器,ALarmManager
										// Notificationmanager等来处理一段程序代码。
	private CustomDialog dialog,wettingDialog;
	/**
	 * showNotify cancels every notification from the app and then posts the completion notice
	 * under this id.
	 */
	private int NOTIFICATION_ID = 255;
	private ArrayList<DownCourse> downCourses = new ArrayList<DownCourse>();
	private ArrayList<OwnedCourse> ownedCourses = new ArrayList<OwnedCourse>();
	private ArrayList<PayedCourseRecord> payedCourseRecord = new ArrayList<PayedCourseRecord>();
	private String selectedTitleId = "";
	private OwnedCourse ownedCourse;
	private int packid;
	/**
	 * Stays -1 until a download click selects a row.
	 */
	private int curPosition = -1;
	private int position;
	private DownLoadAnimation animation = null;
	private String titleid = "";
	private CourseInfoHelper ciHelper;
	private ArrayList<MbText> mbTextList = new ArrayList<MbText>();
	private MbText mbText = new MbText();
	private String imageName = "";
	private ArrayList<MobClassResInfo> mobClassResInfoList = new ArrayList<MobClassResInfo>();
	private MobClassResInfo mcri = new MobClassResInfo();
	/**
	 * Receives download-state messages: 1 finish, 2 stop animation, 3 error toast, 5 start toast.
	 * The 4 sent by onStartListener reaches default, and case 6 falls through to default after
	 * logging.
	 */
	Handler downloadStateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				curViewHolder.isUse.setVisibility(View.GONE);
				Log.d("curViewHolder ID:", curViewHolder.toString());
				curViewHolder.isUse.setEnabled(false);
				stopDownLoadAnimation();
				notifyDataSetChanged();
				showNotify();
				break;
			case 2:
				stopDownLoadAnimation();
				break;
			case 3:
				Toast.makeText(mContext, R.string.down_data_error,
						Toast.LENGTH_SHORT).show();
				stopDownLoadAnimation();
				break;
			case 5:
				Toast.makeText(mContext, "开始下载", 1000).show();
				break;
			case 6:
				Log.d("1111111111111111111", "延迟2秒钟异步获取数据");
			default:
				break;
			}
		};
	};
	/**
	 * 1 refreshes rows after a purchase; 3 opens the download confirmation for the position in
	 * arg1, sent with a 1200 ms delay by download clicks.
	 */
	Handler handler_2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			case 3:
				showDialog(msg.arg1);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Animation frames posted by DownLoadAnimation: 1, 2 and 3 set the three icons in turn on the
	 * download button of curViewHolder.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				curViewHolder.download.setImageResource(R.drawable.download_btn);
				break;
			case 2:
				curViewHolder.download.setImageResource(R.drawable.downloadbtn_1);

				break;
			case 3:
				curViewHolder.download
						.setImageResource(R.drawable.download_btn2);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sets only the context; the purchase sync, ciHelper lookup and notification setup done by the
	 * two-argument constructor are skipped.
	 */
	public CourseContentAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * packid is assigned only after the delegated constructor returns, so purchase rows inserted
	 * during its sync carry PackId 0.
	 */
	public CourseContentAdapter(Context context,
			ArrayList<CourseContent> courseList, int packId) {
		this(context, courseList);
		this.packid = packId;
	}

	public CourseContentAdapter(Context context,
			ArrayList<CourseContent> courseList) {
		this.mContext = context;
		this.courseContentList = courseList;
		// The context must be a MobileClassActivity, or this cast throws ClassCastException; its
		// ch helper is shared, not created here.
		ciHelper=((MobileClassActivity)context).ch;
		ownedCourse=new OwnedCourse();
		payedCourseRecord=DataManager.Instance().payedCourseRecordList;
		Log.d("Adapter payedCourseRecord的size:",payedCourseRecord.size()+"");
		// Sync runs only for a logged-in user who has server purchase records; userId and each
		// ProductId must parse as integers, or parseInt throws.
		if(AccountManager.Instace(context).checkUserLogin()&&payedCourseRecord.size()>0){
				ownedCourses = ciHelper.findPurchaseDataByAll();
				// An empty local table is seeded with the first record and then re-read, so the
				// loop below finds that record and does not insert it again.
				if(ownedCourses.size()==0){
					OwnedCourse asyOwnedCourse=new OwnedCourse();
					asyOwnedCourse.UID=Integer.parseInt(AccountManager.Instace(context).userId);
					asyOwnedCourse.TitleId=Integer.parseInt(payedCourseRecord.get(0).ProductId);
					asyOwnedCourse.PackId=packid;
					asyOwnedCourse.Price=Integer.parseInt("600");
					ciHelper.insertPurchase(asyOwnedCourse);
					Log.d("执行插入同步购买的课程2","执行插入同步购买的课程2");
					ownedCourses.clear();
					ownedCourses = ciHelper.findPurchaseDataByAll();
				}
				// For each record, scan the owned list; j reaching its size means no match.
				// Example: records "12","15" and owned TitleId 12 give a stop at j=0 for "12",
				// while "15" runs j to 1, so only TitleId 15 is inserted.
				for (int i = 0; i < payedCourseRecord.size(); i++) {
					int j = 0;// 已购课程里没有这条购买记录时才插入
					while (j < ownedCourses.size() && !payedCourseRecord.get(i).ProductId.equals(ownedCourses.get(j).TitleId + "")) j++;
					if (j == ownedCourses.size()) {
						OwnedCourse asyOwnedCourse=new OwnedCourse();
						asyOwnedCourse.UID=Integer.parseInt(AccountManager.Instace(context).userId);
						asyOwnedCourse.TitleId=Integer.parseInt(payedCourseRecord.get(i).ProductId);
						asyOwnedCourse.PackId=packid;
						asyOwnedCourse.Price=Integer.parseInt("600");
						ciHelper.insertPurchase(asyOwnedCourse);
						Log.d("执行插入同步购买的课程","执行插入同步购买的课程");
					}
				}
		}
		// The list is reloaded whether or not a sync ran, so it always mirrors the database when
		// the constructor finishes.
		ownedCourses.clear();
		ownedCourses = ciHelper.findPurchaseDataByAll();
		iniNotification();
	}
	@Override
	public int getCount() {
		return courseContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses inflated rows through the holder tag, sets overlays from ownership, login, cost and
	 * download progress, and attaches fresh listeners on every bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.mobile_class_coursecontent_item, null);
			viewHolder = new ViewHolder();
			findView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Final copies are captured by the listeners below because the viewHolder field changes
		// with each bind; each listener must keep the holder and view of its own row.
		final CourseContent curCourse = courseContentList.get(position);// 当前的课程
		final int tempPosition=position;
		final ViewHolder holder=viewHolder;
		final View rowView=convertView;
		viewHolder.titleName.setText(curCourse.titleName);
		boolean curCoursePayed=false;
		// A course counts as owned when any owned record has TitleId equal to its id; the loop
		// does not stop early.
		for(int count=0;count<ownedCourses.size();count++){
			if(ownedCourses.get(count).TitleId==curCourse.id){
				curCoursePayed=true;
			}
		}
		// The buy overlay starts visible and is hidden if owned, forced visible when logged out,
		// and hidden for zero cost. Example: logged in, not owned, cost 0 gives invisible; logged
		// out and owned gives visible.
		viewHolder.isBuy.setVisibility(View.VISIBLE);
		viewHolder.isBuy.getBackground().setAlpha(100);
		if(curCoursePayed==true){//如果已经购买了这份课程
			viewHolder.isBuy.setVisibility(View.INVISIBLE);
		}
		if(!AccountManager.Instace(mContext).checkUserLogin()){
			viewHolder.isBuy.setVisibility(View.VISIBLE);
		}else if(curCourse.cost==0){
			viewHolder.isBuy.setVisibility(View.INVISIBLE);
		}
		// The use overlay is shown exactly when the buy overlay is hidden, before the free or
		// downloaded override below.
		if(viewHolder.isBuy.getVisibility()==View.INVISIBLE){
			viewHolder.isUse.setVisibility(View.VISIBLE);
			viewHolder.isUse.getBackground().setAlpha(100);
		}else{
			viewHolder.isUse.setVisibility(View.INVISIBLE);
		}
		// Free or fully downloaded courses (Progress 1) get the use overlay GONE, and GONE is the
		// state layoutClickListener requires to open the player.
		if(curCourse.IsFree||curCourse.Progress==1){
			Log.d("当前Course的TitleName：",curCourse.titleName);
			viewHolder.isUse.setVisibility(View.GONE);
			viewHolder.isUse.setEnabled(false);
		}
		// Background follows position modulo 5; for example position 7 gives 2, which is purple.
		if (position % 5 == 0) {
			viewHolder.relativeLayout.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mobile_class_content_item_green_bg2));
		} else if (position % 5 == 1) {
			viewHolder.relativeLayout.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mobile_class_content_item_blue_bg2));
		} else if (position % 5 == 2) {
			viewHolder.relativeLayout.setBackgroundDrawable(mContext
					.getResources()
					.getDrawable(
							R.drawable.mobile_class_content_item_purple_bg2));
		} else if (position % 5 == 3) {
			viewHolder.relativeLayout.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mobile_class_content_item_pink_bg2));
		} else if (position % 5 == 4) {
			viewHolder.relativeLayout.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mobile_class_content_item_orange_bg2));
		}
		// When logged in, builds a new OwnedCourse and stores packid and titleid in fields that
		// the handlerBuy dialog and buyCourse read later; when logged out, it opens PersonHome
		// instead.
		View.OnClickListener buyOnClickListener = new View.OnClickListener() {// 设置购买按钮的click事件
			@Override
			public void onClick(View arg0) {
				if(AccountManager.Instace(mContext).checkUserLogin()){
					ownedCourse=new OwnedCourse();// 已购列表里的那份不能被改写
					ownedCourse.UID=Integer.parseInt(AccountManager.Instace(mContext).userId);
					ownedCourse.TitleId=courseContentList.get(tempPosition).id;
					ownedCourse.PackId=packid;
					ownedCourse.Price=Integer.parseInt("600");
					packid=ownedCourse.PackId;
					titleid=ownedCourse.TitleId+"";
					Message message = handlerBuy.obtainMessage(0);
					handlerBuy.sendMessage(message);
				}else{
					Intent intent=new Intent();
					intent.setClass(mContext, PersonHome.class);
					mContext.startActivity(intent);
				}
			}
		};
		// Opens MobClassBase with titleid, packid and position only when the use overlay is GONE
		// (free, fully downloaded, or just finished); other clicks do nothing.
		View.OnClickListener layoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (holder.isUse.getVisibility() == View.GONE) {
					Log.d("移动课堂", "移动课堂的播放层布局被点击");
					Intent intent = new Intent();
					intent.setClass(mContext, MobClassBase.class);
					intent.putExtra("titleid", courseContentList.get(tempPosition).id);
					intent.putExtra("packid", packid);
					intent.putExtra("position", tempPosition);


					mContext.startActivity(intent);
				}

			}
		};
		// Fetches course text first and then selects the row. On the very first click
		// curViewHolder becomes this row, so the same-row branch runs. Another row's button during
		// a download shows a toast; otherwise it switches rows and shows the dialog after 1200 ms.
		// The current row's button during a download pauses it through pauseLoading.
		View.OnClickListener downloadOnClickListener = new View.OnClickListener() {// 设置课程下载ImageButton的点击事件
			@Override
			public void onClick(View arg0) {
				getMbTextInfo(tempPosition, packid
						+ "");
				if (curViewHolder == null) {
					curViewHolder = holder;
					curView = rowView;
					curPosition = tempPosition;
				}

				// Rows are matched by ImageView identity, and because convertView rows are
				// recycled, one ImageView can stand for different positions after scrolling.
				if (arg0 != curViewHolder.download) { // 如果点击的是其他课程的下载ImageButton
					if (isLoading) {
						Toast.makeText(mContext, "当前下载任务还未结束，请稍等再试", Toast.LENGTH_SHORT).show();
					} else {
						curViewHolder = holder;
						curView = rowView;
						curPosition = tempPosition;
						statDownLoadAnimation();
						Message message = new Message();
						message.arg1 = tempPosition;
						message.what = 3;
						handler_2.sendMessageDelayed(message, 1200);
					}
				} else if (arg0 == curViewHolder.download) { // 如果点击的是当前课程的下载ImageButton
					if (isLoading) {
						pauseLoading = true;
						isLoading = false;
						stopDownLoadAnimation();
						((ImageView) arg0)
								.setImageResource(R.drawable.waiting_btn);
					} else {
						Message message = new Message();
						message.arg1 = tempPosition;
						message.what = 3;
						handler_2.sendMessageDelayed(message, 1200);
					}
					
				}

			}
		};
		String titleName = curCourse.titleName;
		// The stored fraction is scaled to percent; 1.0 gives 100.0f, whose string "100.0" hides
		// the bar and the use overlay, while 0.5 shows a half bar.
		float progress = ciHelper.findCourseContentProgressByClassName(titleName)*100;
		viewHolder.downloadProgressBar.setProgress((int)progress);
		if((progress+"").equals("100.0")){
			viewHolder.downloadProgressBar.setVisibility(View.INVISIBLE);
			viewHolder.isUse.setVisibility(View.GONE);
		}
		viewHolder.downloadProgressBar.setProgress((int)progress);
		viewHolder.relativeLayout.setOnClickListener(layoutClickListener);
		viewHolder.download.setOnClickListener(downloadOnClickListener);
		viewHolder.isBuy.setOnClickListener(buyOnClickListener);

		return convertView;
	}

	/**
	 * Caches the child views looked up by findView so recycled rows skip repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		public TextView titleName = null;
		public RelativeLayout relativeLayout = null;
		public ImageView download = null;
		public LinearLayout isUse = null;
		public ProgressBar downloadProgressBar = null;
		public LinearLayout isBuy = null;
		public ImageView buy = null;
	}

	/**
	 * Cycles the download icon through three images every 300 ms, a full cycle of 900 ms. running
	 * is checked only at the top of the loop, so after it is cleared up to one more cycle of frames
	 * may be posted.
	 */
	class DownLoadAnimation implements Runnable {
		public boolean running = true;
		private int sleepTime = 300;

		@Override
		public void run() {
			while (running) {
				try {
					handler.sendEmptyMessage(1);
					Thread.sleep(sleepTime);
					handler.sendEmptyMessage(2);
					Thread.sleep(sleepTime);
					handler.sendEmptyMessage(3);
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Does nothing but show a toast when offline. Otherwise it builds the downloader with the
	 * state callbacks, methodListener for names, folders and URLs, and a ".jpg" suffix. The
	 * parameters shadow the fields of the same name, so the callbacks update the row passed in,
	 * while downloadStateHandler still acts on the curViewHolder field.
	 */
	public void downloadAudios(final ViewHolder curViewHolder,
			final int curPosition) {
		if (CheckNetWork.isNetworkAvailable(mContext)) {
			fDownProcessBar = new MobClassResFilesDownProcessBar(mContext,
					curViewHolder.downloadProgressBar,
					new OnMobResDownloadStateListener() {

						@Override
						public void onFinishedListener(int progress) {
							Log.e("-----------------onFinishedListener---------------------", "progress" + progress);
							updatedData(100, curPosition);
							curViewHolder.downloadProgressBar
									.setProgress(maxProgress);
							Message message = downloadStateHandler.obtainMessage(1);
							downloadStateHandler.sendMessage(message);
							pauseLoading = true;
							isLoading = false;
						}

						@Override
						public boolean isPausedListener() {
							return pauseLoading;
						}

						@Override
						public void onErrorListener(String errorDesc,
								int progress) {
							Log.e("------------------下载状态响应",
									"onErrorListener.progress:" + progress);
							updatedData(progress, curPosition);
							pauseLoading = true;
							isLoading = false;
							Message message1 = downloadStateHandler.obtainMessage(2);
							downloadStateHandler.sendMessage(message1);
							Message message2 = downloadStateHandler.obtainMessage(3,
									errorDesc);
							downloadStateHandler.sendMessage(message2);
						}

						@Override
						public void onPausedListener(int progress) {
							Log.e("-------------下载状态响应",
									"onPausedListener.progress:" + progress);
							updatedData(progress, curPosition);
							pauseLoading = true;
							isLoading = false;
							Message message = downloadStateHandler.obtainMessage(2);
							downloadStateHandler.sendMessage(message);
						}

						@Override
						public void onStartListener(int progress) {
							Log.e("----------------下载状态响应",
									"onStartListener.progress:" + progress);
							pauseLoading = false;
							isLoading = true;
							updatedData(progress, curPosition);
							int shownProgress=progress;
							if(progress==0)
							{
								// A start at 0 shows the stored progress for the title instead, so
								// a resumed download does not flash an empty bar.
								shownProgress=(int)(ciHelper.findCourseContentProgressByClassName(curViewHolder.titleName.getText().toString())*100);
							}
							curViewHolder.downloadProgressBar
									.setProgress(shownProgress);
							Message message = downloadStateHandler.obtainMessage(4);
							downloadStateHandler.sendMessage(message);
						}

						@Override
						public ArrayList<DownCourse> onPreparedListener() {
							Log.e("--------------下载状态响应", "onPreparedListener");
							pauseLoading = false;
							isLoading = true;
							selectedTitleId = courseContentList.get(curPosition).id
									+ "";
							downCourses = ciHelper.getDownCourses(selectedTitleId);
							Log.d("构造下载的结构体", "selectedTitleId:" +selectedTitleId+",packid:"+packid);
							Log.e("DownCourses 的大小为:",
									downCourses.size() + "");
							return downCourses;
						}

					}, methodListener, ".jpg");
			// Starts an animation thread only if isLoading is already true at this moment.
			statDownLoadAnimation();
			notifyDataSetChanged();
			downloadStateHandler.sendEmptyMessage(5);
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.net_disconected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Converts percent to a fraction (45 gives 0.45) and writes it to the DataManager list, this
	 * adapter's list and the database keyed by title name; both lists must share the same index
	 * for a course.
	 */
	public void updatedData(int progress, int curPosition) {
		float transProgress = ((float) progress) / 100;
		DataManager.Instance().courseContentList.get(curPosition).Progress = transProgress;
		DataManager.Instance().courseContentList.get(curPosition).IsDownload = true;
		courseContentList.get(curPosition).Progress = transProgress;
		courseContentList.get(curPosition).IsDownload = true;
		String UpdateTitleName=courseContentList.get(curPosition).titleName;
		Log.d("更新CourseContentList中第"+curPosition+"项:"+UpdateTitleName+"的下载进度", transProgress + "");
		ciHelper.setProgress(UpdateTitleName, transProgress);
	}

	public void findView(View convertView) {
		viewHolder.titleName = (TextView) convertView
				.findViewById(R.id.contentTitleName);
		viewHolder.relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.RL_contentItem);
		viewHolder.download = (ImageView) convertView
				.findViewById(R.id.mobclass_content_in_download_button);
		viewHolder.isUse = (LinearLayout) convertView
				.findViewById(R.id.mobclass_content_in_linearlayout_isuse);
		viewHolder.downloadProgressBar = (ProgressBar) convertView
				.findViewById(R.id.mobclass_content_in_download_progress);
		viewHolder.isBuy = (LinearLayout) convertView
				.findViewById(R.id.mobclass_content_in_linearlayout_isbuy);
		viewHolder.buy = (ImageView) convertView
				.findViewById(R.id.mobclass_content_in_buy_button);
	}

	/**
	 * Each call while loading starts a new thread and replaces the animation reference, so
	 * stopDownLoadAnimation can stop only the most recent one.
	 */
	public void statDownLoadAnimation() {

		if (isLoading) {
			animation = new DownLoadAnimation();
			animation.running = true;
			new Thread(animation).start();
		}
	}

	/**
	 * Needs curViewHolder to be set; the icon reset happens at once, but a running thread may
	 * still post up to one cycle of frames.
	 */
	public void stopDownLoadAnimation() {
		if (animation != null) {
			animation.running = false;
		}

		curViewHolder.download.setImageResource(R.drawable.downloadbtn_1);

	}

	String contentText = "下载已完成";// 设置通知栏显示内容

	/**
	 * Requires iniNotification to have run, since it reuses the notification and PendingIntent
	 * built there.
	 */
	public void showNotify() {// 下载完成后的通知栏显示设置
		notification.setLatestEventInfo(mContext, "日语二级", contentText,
				pendingIntent);
		notificationManager.cancelAll();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * NEW_TASK is set because the activity is launched from the notification, outside any
	 * activity; request code 0 and flags 0 are passed to getActivity.
	 */
	public void iniNotification() {// 下载完成后的通知栏显示设置
		Intent intent = new Intent();
		// 下载完成通知的跳转页面为主界面
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, Main.class);

		pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个通知对象 第一个参数代表通知的icon,第二个参数代表通知中显示的字样,第三个代表通知产生的时间
		notification = new Notification(R.drawable.jlpt2_icon_2x, "日语二级",
				System.currentTimeMillis());
		// 设置通知图标
		notification.icon = R.drawable.jlpt2_icon_2x;

	}

	/**
	 * Warns that the download is large; confirm starts the animation and downloads into the row
	 * held in curViewHolder at the given position, and cancel only dismisses.
	 */
	public void showDialog(final int tempPosition) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(
						"您所下载的试题较大，下载的时间较长，请确认在无线网络环境下下载，也请您耐心等待")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								statDownLoadAnimation();
								downloadAudios(curViewHolder, tempPosition);
							}
						})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();												
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * Maps each DownCourse to a file name, folder and address: an image when imageName is
	 * non-empty, otherwise the audio file named after titleid.
	 */
	private MobResMethodListener methodListener = new MobResMethodListener() {

		@Override
		public String onGetFileSaveName(DownCourse curDownCourse) {
			String fileSuffix=".mp3";
			final String saveName;
			if (curDownCourse.imageName != null&&!"".equals(curDownCourse.imageName)) {
				saveName = curDownCourse.imageName + ".jpg";
			} else {
				saveName =curDownCourse.titleid+fileSuffix ;
			}
			// getName keeps only the last path segment; for example imageName "p1" gives "p1.jpg",
			// and titleid 42 without an image gives "42.mp3".
			return new File(saveName).getName();
		}

		@Override
		public String onGetFileDir(DownCourse curDownCourse) {
			// For packid 3 and titleid 42 the folder is Constant.envir followed by
			// "mobileclass/3/42".
			return Constant.envir + "mobileclass"
					+ "/" + packid + "/"
					+ curDownCourse.titleid;
			
		}

		@Override
		public String onGetDownUrl(DownCourse curDownCourse) {
			String fileSuffix=".mp3";
			final String imageName = curDownCourse.imageName + ".jpg";
			final String audioName = curDownCourse.titleid + fileSuffix;
			final String downpath;			
			// The address is the resource base plus packid, titleid and the same file name that
			// onGetFileSaveName produces.
			if (curDownCourse.imageName != null&&!"".equals(curDownCourse.imageName)) {
				downpath = "http://static.media-host.example/resource/5/" + packid + "/"
				+ curDownCourse.titleid + "/" + imageName;
			} else {
				downpath = "http://static.media-host.example/resource/5/" + packid + "/"
				+ curDownCourse.titleid + "/" + audioName;
			}
			return downpath;
		}
	};
	/**
	 * 0 asks for purchase confirmation, 1 offers a top-up, 2 reports success and stores the
	 * balance text from msg.obj, and 3 shows an already-bought toast.
	 */
	Handler handlerBuy = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				AlertDialog alertDialog = new AlertDialog.Builder(
						mContext)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("提示")
						.setMessage("您需要支付100爱语币购买本节课程，确定要购买么")
						.setPositiveButton("购买",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The stored balance must parse as an integer; below 100
										// it routes to the top-up dialog, otherwise it buys using
										// the packid and titleid set by the last buy click.
										if(Integer.parseInt(SettingConfig.Instance()
												.getZaldenixAmount())<100){
											handlerBuy.sendEmptyMessage(1);										
										}else{
											buyCourse(packid+"",titleid);
										}
									}
								})
						.setNeutralButton("取消", null).create();
				alertDialog.show();
				break;
			case 1:
				AlertDialog alertDialog1 = new AlertDialog.Builder(
						mContext)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("提示")
						.setMessage("您的爱语币余额不足支付，是否充值？")
						.setPositiveButton("充值",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();

										intent.setClass(mContext, AllApp.class);
										// The top-up page receives the user id as a query
										// parameter and opens inside AllApp.
										intent.putExtra("url",
												"http://app.pay-host.example/wap/index.jsp?uid="
														+ AccountManager.Instace(mContext).userId);
										intent.putExtra("title", "购买爱语币");
										mContext.startActivity(intent);
									}
								})
						.setNeutralButton("取消", null).create();
				alertDialog1.show();				
				break;
			case 2:
				String str = msg.obj.toString();
				CustomToast.showToast(mContext,
						"支付成功，您现在的余额是：" + str, 1000);
				ConfigManager.Instance().putString("currUserAmount",
						str);
				break;
			case 3:
				CustomToast.showToast(mContext,
						"您已购买本课程", 1000);
				break;
			default:
				break;
			}

		};

	};
	/**
	 * Pays a fixed "600" through PayManager. On success msg is treated as the new balance, the
	 * OwnedCourse from the last buy click is inserted, owned courses are reloaded, and handler_2
	 * refreshes rows so the buy overlay hides. Any failure opens the top-up dialog.
	 */
	public void buyCourse(String packageId,String titleId){	
		PayManager.Instance(mContext).payCourseAmount(
				AccountManager.Instace(mContext).userId, packageId, 
				titleId, "600", new OnResultListener() {						
					@Override
					public void OnSuccessListener(String msg) {				
						Message hmsg = handlerBuy.obtainMessage(2, msg);
						handlerBuy.sendMessage(hmsg);
						SettingConfig.Instance().setZaldenixAmount(msg);
						ciHelper.insertPurchase(ownedCourse);
						Log.d("添加至内存","此处添加内容至内存");
						ownedCourses.clear();
						ownedCourses=ciHelper.findPurchaseDataByAll();
						ownedCourses.add(ownedCourse);
						for(int t=0;t<ownedCourses.size();t++){
							Log.d("已购买的course：",ownedCourses.get(t).TitleId+"");
						}
						Message message = handler_2.obtainMessage(1);
						handler_2.sendMessage(message);
						Log.d("成功购买课程", "已成功购买课程");
					}
					@Override
					public void OnFailureListener(String msg) {	
						handlerBuy.sendEmptyMessage(1);
					}
				});
	}
	/*
	 * 通过课程id获取课程文本内容
	 */
	private synchronized void getMbTextInfo(final int pos, final String packID) {
		// synchronized covers only issuing the request; the response callback runs later, outside
		// the lock.
		ClientSession.Instace()
				.asynGetResponse(
						new MbTextRequest(courseContentList.get(pos).id + ""),
						new IResponseReceiver() {
							@Override
							public void onResponse(
									BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								MbTextResponse res = (MbTextResponse) response;
								// imageName is taken from mbTextList as cached by an earlier
								// response, not from this one.
								if (mbTextList.size() != 0) {

									mbText = mbTextList.get(0);
									imageName = mbText.imageName;
								}
								// 请求成功时保存课程文本与资源信息
								if (res.result.equals("1")) {
									String TitleId = String.valueOf(res.titleid);
									if (ciHelper.findMbTextSize(TitleId) == 0) {
										ciHelper.insertMbText(
												res.mbTextList, packID, TitleId);
									}
									// mcri is one shared instance, so each response overwrites it
									// and adds the same object to mobClassResInfoList again.
									mcri.titleid = res.titleid;
									mcri.total = res.total;
									mobClassResInfoList.add(mcri);
									if (ciHelper.findMbTextResInfoSize() == 0) {
										ciHelper.insertMobClassResInfo(mobClassResInfoList);
										mbTextList.clear();
										mbTextList.addAll(res.mbTextList);
									}

								}
							}
						                      	
						}, null, null);
	}
}
