/*
 * Backs a list of test packs: each row shows the pack name with its title count and its
 * right/question counts, and changes look by the PackInfo DownloadState (0 not downloaded, 1
 * downloaded, 2 downloading). Tapping a downloaded row opens SelectTitleType, while the download
 * button of a state-0 row asks for confirmation, checks the network and queues one zip through
 * MultiThreadDownloadManager. The download callbacks post Messages to handlerNewDownload, which
 * drives the ProgressBar kept in progresses under the pack id, polls the DownloadManager fileList
 * entry every 1.5 seconds and refreshes the list. On completion the zip is unpacked under
 * Constant.envir + "audio/", state 1 is stored through zHelper and the zip is deleted. A second
 * path, downloadAudios, fetches per-title mp3 files through FilesDownProcessBar, animates the
 * button and posts a completion notification.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.zaldenix.JLPT2Listening.activity.Main;
import com.zaldenix.JLPT2Listening.activity.SelectTitleType;
import com.zaldenix.JLPT2Listening.entity.DownTest;
import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.listener.MethodListener;
import com.zaldenix.JLPT2Listening.listener.OnDownloadStateListener;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.manager.DownloadManager;
import com.zaldenix.JLPT2Listening.sqlite.TLDBHelper;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.util.CheckNetWork;
import com.zaldenix.JLPT2Listening.util.FilesDownProcessBar;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.sqlite.mode.microclass.DownloadFile;
import com.zaldenix.core.util.NetWorkState;
import com.zaldenix.core.util.ZipUtil;
import com.zaldenix.JLPT2Listening.widget.dialog.CustomToast;
import com.zaldenix.multithread.DownloadProgressListener;
import com.zaldenix.multithread.FileDownloader;
import com.zaldenix.multithread.MultiThreadDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipException;

public class TestLibListAdapter extends BaseAdapter {

	/**
	 * Written by the FilesDownProcessBar callbacks; pauseLoading is what isPausedListener hands
	 * back to the downloader.
	 */
	private boolean pauseLoading = false;
	private boolean isLoading = false;

	private Context mContext;
	private ArrayList<PackInfo> mList;
	private ArrayList<DownTest> downTests;
	private PackInfo downloadPack;
	/**
	 * Set only by downloadAudios; handler and downloadStateHandler write into its views, so
	 * downloadAudios must run before either gets a message.
	 */
	private ViewHolder curViewHolder = null;
	private View curView = null;
	private FilesDownProcessBar fDownProcessBar;
	private DownLoadAnimation animation = null;
	final int maxProgress = 100;

	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	/**
	 * Fixed id, so each completion notification replaces the previous one.
	 */
	private int NOTIFICATION_ID = 255;

	/**
	 * Shared by every download callback: onDownloadStart sets totalSize and onProgressUpdate
	 * divides the byte count by it to get the fraction stored in zHelper.
	 */
	private int currDownloadSize;
	private int totalSize;//总大小
	private TLDBHelper tlHelper;
	private ZDBHelper zHelper;
	/**
	 * Maps the pack id as a string to the ProgressBar of its row; filled by getView for state-2
	 * rows and by checkNetWork, and read by handlerNewDownload cases 1 to 4.
	 */
	private HashMap<String, ProgressBar> progresses = new HashMap<String, ProgressBar>();
	/**
	 * Written only by handlerNewDownload case 9; download() declares locals with the same names
	 * that shadow these.
	 */
	private String fileSaveDir;
	private String strFileUnPackDir;
	
	/**
	 * init runs before iniNotification, and the notification must exist before showNotify can post
	 * it.
	 */
	public TestLibListAdapter(Context context, ArrayList<PackInfo> aList) {
		this.mContext = context;
		this.mList = aList;

		init();
		iniNotification();
	}

	public void init() {
		this.downloadPack = new PackInfo();
		this.tlHelper = new TLDBHelper(mContext);
		this.zHelper = new ZDBHelper(mContext);
	}

	/**
	 * The caller's list is held by reference, so its changes appear after notifyDataSetChanged.
	 */
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the boxed position, not the PackInfo at that position.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Rebuilds each row's text, visibility and click handlers from the PackInfo at position; a
	 * state-2 row also re-registers its bar and restarts progress polling.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final int curPosition = position;
		final PackInfo curPackInfo = mList.get(position);

		// Inflates and caches the child views only for a fresh row; a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.testlib_in, null);
			viewHolder.testName = (TextView) convertView.findViewById(R.id.testlib_in_test_name);
			viewHolder.testCond = (TextView) convertView.findViewById(R.id.testlib_in_test_cond);
			viewHolder.download = (ImageView) convertView.findViewById(R.id.testlib_in_download_button);
			viewHolder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.testlib_in_download_progress);
			viewHolder.isUse = (LinearLayout) convertView.findViewById(R.id.testlib_in_linearlayout_isuse);
			viewHolder.testsLayout = (RelativeLayout) convertView.findViewById(R.id.testlib_in_relativelayout_test);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Log.d("TestLibListAdapter getView:", curPackInfo.PackName + " DownloadState:" + curPackInfo.DownloadState);
		
		
		// For example PackName "P" with TitleSum 5 gives "P(5篇听力)".
		String tnString = curPackInfo.PackName + "(" + curPackInfo.TitleSum + "篇听力" + ")";
		viewHolder.testName.setText(tnString);

		String tcString = "正确比例" + curPackInfo.RightSum + "/" + curPackInfo.QuestionSum + " ";
		viewHolder.testCond.setText(tcString);
		
		if(curPackInfo.DownloadState == 0){
			
			// State 0: the isUse overlay covers the row at alpha 100 of 255 and the progress bar
			// is hidden.
			viewHolder.isUse.setVisibility(View.VISIBLE);
			viewHolder.isUse.getBackground().setAlpha(100);
			viewHolder.downloadProgressBar.setVisibility(View.INVISIBLE);
			viewHolder.testsLayout.setVisibility(View.VISIBLE);
		}else if(curPackInfo.DownloadState == 1 || curPackInfo.IsFree || curPackInfo.Progress == 1){
			
			// Reached for state 1, and for a free pack or Progress equal to 1 when the state is
			// not 0; a free pack in state 0 still takes the branch above. Hiding the overlay is
			// what lets layoutClickListener open the pack.
			viewHolder.isUse.setVisibility(View.INVISIBLE);
			viewHolder.testsLayout.setVisibility(View.VISIBLE);
		}else if(curPackInfo.DownloadState == 2){
			// State 2: the overlay stays, the bar shows, and the matching fileList entry is found
			// by id so this row's bar is registered and message 3 starts the polling loop.
			viewHolder.isUse.setVisibility(View.VISIBLE);
			viewHolder.isUse.getBackground().setAlpha(100);
			viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
			viewHolder.testsLayout.setVisibility(View.VISIBLE);

			int size = DownloadManager.Instance().fileList.size();
			for (int i = 0; i < size; i++) {
				DownloadFile file = DownloadManager.Instance().fileList.get(i);
				if (file.id == curPackInfo.id) {
					progresses.put(String.valueOf(file.id), viewHolder.downloadProgressBar);//保持状态

					Message message = new Message();
					message.what = 3;
					message.obj = file;

					handlerNewDownload.sendMessage(message);// 传递对象消息进行，改变状态
					break;

				}
			}
		}

		// Final copy so the anonymous listeners below can reach this row's views.
		final ViewHolder holder = viewHolder;
		View.OnClickListener layoutClickListener = new View.OnClickListener() {

			public void onClick(View arg0) {
				// The overlay's visibility decides whether the pack can be opened; packName is the
				// only extra passed on.
				if (holder.isUse.getVisibility() == View.GONE
						|| holder.isUse.getVisibility() == View.INVISIBLE) {// 当已经下载过后，无可见图片

					Log.d("tempHolder ID:", holder.toString());
					Log.d("已下载试题被点击", "Test" + curPackInfo.id + "被按下");
					Intent intent = new Intent();
					intent.setClass(mContext, SelectTitleType.class);
					intent.putExtra("packName", curPackInfo.PackName);
					mContext.startActivity(intent);
				}
			}
		};

		View.OnClickListener downloadOnClickListener = new View.OnClickListener() {

			public void onClick(View arg0) {
				
				// The state is read when clicked, so it reflects the value onDownloadStart writes
				// into the same PackInfo.
				if(curPackInfo.DownloadState == 2){
					CustomToast.showToast(mContext, "当前任务正在下载！");
				}else if(curPackInfo.DownloadState == 0){
					// A new download starts only when the running task count is 0.
					if (MultiThreadDownloadManager.DowningTaskNum() >= 0
							&& MultiThreadDownloadManager.DowningTaskNum() < 1) {
						//初始化下载Zip文件
						
						AlertDialog dialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("您所需要下载的试题资源较大，建议使用Wifi网络下载,是否继续下载？")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										// checkNetWork queues the task; message 0 then redraws the
										// list.
										checkNetWork(curPackInfo, holder.downloadProgressBar, curPosition);
										handlerNewDownload.sendEmptyMessage(0);
									}
								})
								.setNeutralButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
								dialog.show();
					} else {
						Toast.makeText(mContext, "超过当前最大下载任务数，请稍后下载！", Toast.LENGTH_SHORT).show();
					}
					
				}

			}//end onClick
		};//end downloadOnClickListener

		viewHolder.testsLayout.setOnClickListener(layoutClickListener);
		viewHolder.download.setOnClickListener(downloadOnClickListener);
		
		return convertView;
	}//end getView

	/**
	 * 初始化下载
	 */
	private void initDownload(int piId) {
		// The "start" entry lets getView and message 3 find the task before any bytes arrive;
		// message 3 shows it as max 1, progress 0 until sizes are known.
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.id = piId;
		downloadFile.downloadState = "start";
		DownloadManager.Instance().fileList.add(downloadFile);
	}
	
	public void checkNetWork(PackInfo pi, ProgressBar progressBar, int position) {
		// An APN type of 0 is taken as no network: message 7 shows the network toast and nothing
		// is queued.
		int apnType = NetWorkState.getAPNType();
		if (apnType == 0) {
			handlerNewDownload.sendEmptyMessage(7);
		} else {
			// The fileList entry and the bar in progresses are set up before download(), because
			// the callbacks' messages look both up by pack id.
			initDownload(pi.id);// 下载初始化
			handlerNewDownload.sendEmptyMessage(6);// 提示已加入下载队列
			progresses.put(String.valueOf(pi.id), progressBar);

			Log.d("Adapter 的ProgressBar", "112211221122");
			pi.IsDownload = false;// 设置未下载状态
			handlerNewDownload.sendEmptyMessage(0);// 通知数据更新
			download(pi, position);
		}
	}
	
	
	/**
	 * The zip is saved at audio/<PackName> and unpacked into audio/; position indexes mList in
	 * every callback, so the list must keep its order while the task runs.
	 */
	public void download(final PackInfo pi, final int position) {
		String url;
		final String strFileUnPackDir;
		
		 url = getZipUrl(pi);
		final String fileSaveDir = mergeAudioPath(pi);
	     // Unpack target shared by onDownloadComplete; this local, not the field, is what the
	     // callbacks capture.
	     strFileUnPackDir = Constant.envir + "audio" + "/";
		
		File fileUpDir = new File(strFileUnPackDir);
		if (!fileUpDir.exists()) {
			fileUpDir.mkdirs();
		}
		
		File file;
		//media文件位置
		file = new File(Constant.envir + "audio" + "/");

		if (!file.exists()) {
			file.mkdirs();
		}
		Log.e("download url:", url);
		Log.e("mergeAudioPath:", fileSaveDir);

		// 下载
		MultiThreadDownloadManager.enQueue(mContext, pi.id, url, new File(fileSaveDir), 2,
		new DownloadProgressListener() {

			// Stores the downloaded fraction in zHelper (512000 of 2048000 bytes gives 0.25),
			// sends message 1 with the raw byte count for the bar, then rewrites the matching
			// fileList entry with both sizes, moves it to the end of the list and sends message 3
			// with it.
			@Override
			public void onProgressUpdate(int id, String url,int fileDownloadSize) {
				Log.d("onProgressUpdate", "正在下载……:" + fileDownloadSize);

				currDownloadSize = fileDownloadSize;
				zHelper.setProgressById(String.valueOf(pi.id), (float) currDownloadSize / totalSize);

				Message msg = new Message();
				msg.obj = fileDownloadSize;
				msg.what = 1;
				msg.arg1 = pi.id;
				handlerNewDownload.sendMessage(msg);// 改变进度

				// fileList is looked up through DownloadManager.Instance() on each step because
				// entries are removed and re-added inside the loop.
				for (int i = 0; i < DownloadManager.Instance().fileList.size(); i++) {
					if (DownloadManager.Instance().fileList.get(i).id == pi.id) {
						DownloadFile downloadFile = DownloadManager.Instance().fileList.get(i);
						downloadFile.id = pi.id;
						downloadFile.downloadSize = currDownloadSize;
						downloadFile.fileSize = totalSize;
						DownloadManager.Instance().fileList.remove(i);
						DownloadManager.Instance().fileList.add(downloadFile);
						Message msg2 = new Message();
						msg2.obj = downloadFile;
						msg2.what = 3;
						handlerNewDownload.sendMessage(msg2);

					}
				}
			}

			// Persists state 2, marks the mList row downloading so getView shows the bar, and
			// keeps the byte total for onProgressUpdate; message 2 sets the bar's max to that
			// total before message 0 redraws.
			@Override
			public void onDownloadStart(FileDownloader fileDownloader,int id, int fileTotalSize) {
				Log.d("onDownloadStart", "****开始下载****:" + fileTotalSize);
				zHelper.setDownloadState(String.valueOf(pi.id), 2);
				
				//改变当前状态
				mList.get(position).DownloadState = 2;
				totalSize = fileTotalSize;
				
				Message msg = new Message();
				msg.obj = fileTotalSize;
				msg.arg1 = pi.id;
				msg.what = 2;
				handlerNewDownload.sendMessage(msg);

				handlerNewDownload.sendEmptyMessage(0);// 通知数据更新
			}

			@Override
			public void onDownloadError(String errorMessage) {
				// Shows the failure toast, resets state 0 in both zHelper and mList, drops the
				// task's fileList entries, deletes the partial zip and removes the task, so the
				// row can be downloaded again.
				Log.d("onDownloadError", "####下载错误####");

				handlerNewDownload.sendEmptyMessage(5);
				zHelper.setDownloadState(String.valueOf(pi.id), 0);
				mList.get(position).DownloadState = 0;
				// Walks backwards so a removal does not shift entries not yet checked; the removed
				// entry is marked "error", which message 3 does not reschedule, so its polling
				// stops.
				for (int i = DownloadManager.Instance().fileList.size() - 1; i >= 0; i--)
					if (DownloadManager.Instance().fileList.get(i).id == pi.id)
						DownloadManager.Instance().fileList.remove(i).downloadState = "error";// 条目去掉，消息3的循环见到后停下
				File file = new File(fileSaveDir);// Zip文件位置
				if (file.exists()) {
					file.delete();
				}
				MultiThreadDownloadManager.removeTask(pi.id);

				handlerNewDownload.sendEmptyMessage(0);
			}

			// 下载结束后，加入到zHelper中
			@Override
			public void onDownloadComplete(int id, String savePath) {
				// Marking "finish" makes the next message 3 forward to message 4, which hides the
				// bar and drops the entry.
				for (DownloadFile f : DownloadManager.Instance().fileList)
					if (f.id == id) f.downloadState = "finish";// 消息3见到后转到4
				try {
					File zipFile = new File(fileSaveDir);// Zip文件位置
					Log.d("Zip 下载完成，fileSaveDir", fileSaveDir);
					Log.d("Zip 下载完成，fileUnPackDir", strFileUnPackDir);
					// State 1 is written only after unpacking succeeds; a ZipException or
					// IOException goes to onDownloadError, which resets state 0 and deletes the
					// zip.
					ZipUtil.upZipFile(zipFile, strFileUnPackDir);// UnPack位置

					mList.get(position).DownloadState = 1;
					zHelper.setDownloadState(String.valueOf(mList.get(position).id), 1);

					
					handlerNewDownload.sendEmptyMessage(0);
					// The zip is removed once its contents sit in audio/.
					File file = new File(fileSaveDir);

					if (file.exists()) {
						file.delete();
					}
					CustomToast.showToast(mContext, "下载已完成！");
				} catch (ZipException e) {
					e.printStackTrace();
					onDownloadError(e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					onDownloadError(e.toString());
				}

			}

			@Override
			public void onDownloadStoped(int id) {

			}

		});

	}

	/**
	 * file and fileProgressBar are shared between cases 3, 4 and 9.
	 */
	Handler handlerNewDownload = new Handler() {
		int max;
		int curr;
		ProgressBar fileProgressBar;
		DownloadFile file;
		PackInfo unzipPackInfo;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// Adapter的Notify更新
					TestLibListAdapter.this.notifyDataSetChanged();
					break;
				case 1:// 下载进度更新
					// arg1 carries the pack id; the progress is in bytes, measured against the max
					// set by case 2.
					ProgressBar progressBar = progresses.get(String.valueOf(msg.arg1));
					progressBar.setProgress((Integer) msg.obj);
					Log.d("handlerNewDownload 1", msg.obj.toString());
					break;
				case 2:// 设置下载Max
					ProgressBar bar = progresses.get(String.valueOf(msg.arg1));
					bar.setMax((Integer) msg.obj);
					Log.d("handlerNewDownload 2", msg.obj.toString());
					break;
				// Polling loop: an entry in "start" or "half_finish" redraws its bar and reposts
				// itself after 1500 ms, "finish" forwards to case 4, and any other state ends the
				// loop.
				case 3:// 根据下载状态刷新进度
					file = (DownloadFile) msg.obj;
					Message message = new Message();
					if (file.downloadState.equals("start")) {
						fileProgressBar = progresses.get(String.valueOf(file.id));
						// For example fileSize 2048000 and downloadSize 512000 give max 2048000
						// and progress 512000, a quarter full; if either size is 0 the bar shows
						// max 1, progress 0.
						if (file.fileSize != 0 && file.downloadSize != 0) {
							fileProgressBar.setMax(file.fileSize);
							fileProgressBar.setProgress(file.downloadSize);
						} else {// 处于开始状态，但是进度为零，说明此时只在排队，进度的max设置为1，当前进度为零
							fileProgressBar.setMax(1);
							fileProgressBar.setProgress(0);
						}

						message.what = 3;
						message.obj = file;
						handlerNewDownload.sendMessageDelayed(message, 1500);// 保持循环发送消息

					} else if (file.downloadState.equals("half_finish")) {// 处于half_finish状态
						fileProgressBar = progresses.get(String.valueOf(file.id));
						if (file.fileSize != 0 && file.downloadSize != 0) {
							fileProgressBar.setMax(file.fileSize);
							fileProgressBar.setProgress(file.downloadSize);
						} else {// 进度为零，进度的max设置为1，当前进度为零
							fileProgressBar.setMax(1);
							fileProgressBar.setProgress(0);
						}

						message.what = 3;
						message.obj = file;
						handlerNewDownload.sendMessageDelayed(message, 1500);// 保持循环发送消息

					} else if (file.downloadState.equals("finish")) {// 处于下载完成状态
						message.what = 4;
						message.obj = file;
						handlerNewDownload.sendMessage(message);// 说明已经下载完成
					}
					break;
				case 4:// 下载完成处理
					file = (DownloadFile) msg.obj;
					// The entry is removed from fileList by object identity, and message 0 then
					// redraws the list.
					fileProgressBar = progresses.get(String.valueOf(file.id));
					fileProgressBar.setVisibility(View.GONE);// 完成后不显示当前的ProgressBar
					DownloadManager.Instance().fileList.remove(file);

					handlerNewDownload.sendEmptyMessage(0);
					handlerNewDownload.obtainMessage(10, file.id, 0).sendToTarget();
					break;

				case 5:// 下载失败提示
					CustomToast.showToast(mContext, R.string.courseslist_downloaderror);
					break;
				case 6:// 下载提示
					CustomToast.showToast(mContext, R.string.courseslist_downloading);
					break;
				case 7:// 网络连接提示
					CustomToast.showToast(mContext, R.string.check_network);
					break;
				case 8:// 购买提示
					// Shows a plain dialog whose button only closes it.
					Dialog dialog = new AlertDialog.Builder(mContext)   
			        .setIcon(android.R.drawable.ic_dialog_alert)   
			        .setTitle("提示")   
			        .setMessage("请首先点击屏幕右上角的按钮购买课程~")   
			        .setPositiveButton("确定",
			                null)   
			        .create(); 
					dialog.show();
					
					break;
				case 9:// 文件解压
					// Unpacks the zip at audio/<PackName> into a folder named after that same path
					// plus "/", creating that folder and Constant.envir + "res" first. The zip is
					// deleted even when unpacking throws, because the exceptions are only printed.
					unzipPackInfo = (PackInfo) msg.obj;
					fileSaveDir = mergeAudioPath(unzipPackInfo);
					strFileUnPackDir = fileSaveDir + "/";

					File fileUpDir = new File(strFileUnPackDir);
					if (!fileUpDir.exists()) {
						fileUpDir.mkdirs();
					}
					
					File resFile = new File(Constant.envir + "res");
					if (!resFile.exists()) {
						resFile.mkdirs();
					}
					
					File zipFile = new File(fileSaveDir);// Zip文件位置
					try {
						ZipUtil.upZipFile(zipFile, strFileUnPackDir);// UnPack位置
					} catch (ZipException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}
					File file = new File(fileSaveDir);
					if (file.exists()) {
						file.delete();
					}
					
					handlerNewDownload.sendEmptyMessage(0);
					break;
			}
		}
	};
	
	/**
	 * 获取当前zip的下载地址
	 */
	private String getZipUrl(PackInfo pi){
		// The zip name comes from PackName: the first four characters are the year, compared as
		// strings. Before "2009" the name is the year alone. Otherwise a 7-character name adds "0"
		// and character 5, so "2010年7月" gives 201007, and an 8-character name adds characters 5 to
		// 6, so "2010年12月" gives 201012. Any other length returns the base URL alone, and a name
		// shorter than four characters makes substring throw.
		String audioPackNum;
		String year = pi.PackName.substring(0, 4);
		String url = "http://static.example/sounds/";
		   if (year.compareTo("2009") < 0) {
			   audioPackNum = year;
		       url = url + 2 + "/" + audioPackNum + ".zip";
		     } else if (pi.PackName.length() == 7) {
		        audioPackNum = pi.PackName.substring(0, 4) + "0" + pi.PackName.substring(5, 6);
			url = url + 2 + "/" + audioPackNum + ".zip";
		} else if (pi.PackName.length() == 8) {
			audioPackNum = pi.PackName.substring(0, 4) + pi.PackName.substring(5, 7);
			url = url + 2 + "/" + audioPackNum + ".zip";
		}
		return url;
	}

	/**
	 * Zip save path for a pack; handlerNewDownload case 9 uses it too.
	 */
	private String mergeAudioPath(PackInfo packinfo) {
		return Constant.envir + "audio" + "/" + packinfo.PackName;
	}

	/**
	 * Downloads the pack's mp3 files one title at a time; the listener keeps the pause flags,
	 * mList and DataManager progress in step and forwards state changes to downloadStateHandler.
	 * Without a network only a toast is shown.
	 */
	public void downloadAudios(ViewHolder curViewHolder,final int curPosition) {
		this.curViewHolder = curViewHolder;
		if (CheckNetWork.isNetworkAvailable(mContext)) {
			fDownProcessBar = new FilesDownProcessBar(mContext, curViewHolder.downloadProgressBar, 
					new OnDownloadStateListener() {
				@Override
				public void onFinishedListener(int progress) {
					Log.e("-----------------OnDownloadStateListener---------------------",
							"onFinishedListener");

					// Progress is written before message 1, so the row redraws with the final
					// value; pauseLoading then stays true.
					updatedData(progress,curPosition );
					Message message = downloadStateHandler.obtainMessage(1);
					downloadStateHandler.sendMessage(message);
					pauseLoading = true;
					isLoading = false;
					notifyDataSetChanged();

				}

				// 获取当前下载暂停状态
				@Override
				public boolean isPausedListener() {
					return pauseLoading;
				}

				@Override
				public void onErrorListener(String errorDesc, int progress) {
					Log.e("------------------下载状态响应","onErrorListener.progress:" + progress);
					// Message 2 stops the animation and message 3 then shows the error toast.
					updatedData(progress, curPosition);
					pauseLoading = true;
					isLoading = false;

					Message message = downloadStateHandler.obtainMessage(2);
					downloadStateHandler.sendMessage(message);
					Message msg = downloadStateHandler.obtainMessage(3, errorDesc);
					downloadStateHandler.sendMessage(msg);
				}

				@Override
				public void onPausedListener(int progress) {
					Log.e("-------------下载状态响应",
							"onPausedListener.progress:" 
									+ progress);
					updatedData(progress, curPosition);
					pauseLoading = true;
					isLoading = false;
					Message message = downloadStateHandler.obtainMessage(2);
					downloadStateHandler.sendMessage(message);
				}

				@Override
				public void onStartListener(int progress) {
					Log.e("----------------下载状态响应",
							"onStartListener.progress:" 
									+ progress);
					pauseLoading = false;
					isLoading = true;

					updatedData(progress, curPosition);
					Message message = downloadStateHandler.obtainMessage(4);
					downloadStateHandler.sendMessage(message);
				}

				@Override
				public ArrayList<DownTest> onPreparedListener() {
					Log.e("--------------下载状态响应",
							"onPreparedListener");
					pauseLoading = false;
					isLoading = true;

					// The title list for the pack comes from tlHelper by name and is also kept in
					// downTests; packNum is only logged.
					String packName = mList.get(curPosition).PackName;
					
					int packNum = zHelper.getDownPackNum(packName);
					Log.e("packName 是", packName);
					Log.e("packNum 是", String.valueOf(packNum));
					downTests = tlHelper.getDownTests(packName);
					Log.e("DownTest 的大小为:", String.valueOf(downTests.size()));
					return downTests;
				}
			}, this.methodListener,".mp3");
			notifyDataSetChanged();
			downloadStateHandler.sendEmptyMessage(5);
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.net_disconected), Toast.LENGTH_SHORT).show();// 手机没有打开网络
		}
	}

	/**
	 * Supplies FilesDownProcessBar with each title's file name (its sound value), target folder
	 * audio/<packName> and download URL.
	 */
	private MethodListener methodListener = new MethodListener() {
		@Override
		public String onGetFileSaveName(DownTest curDownTest) {
			return curDownTest.sound;
		}
		@Override
		public String onGetFileDir(DownTest curDownTest) {
			return Constant.envir + "audio" + "/" + curDownTest.packName;
		}

		@Override
		public String onGetDownUrl(DownTest curDownTest) {
			// The third "_"-separated part of sound is the remote file name; a sound with fewer
			// than three parts makes the index throw.
			String[] soundParts = curDownTest.sound.split("_");
			String audioPackNum;
			String downpath;
		    String url = "http://static.example/sounds/";
		    // The year is the first four digits of titleNum, and partType above 303 picks folder
		    // 2, otherwise 1.
		    String year = String.valueOf(curDownTest.titleNum).substring(0, 4);
            int type;
            if(curDownTest.partType > 303)
         	   type = 2;
            else
         	   type = 1;
		   // Through 2009 the path is year/type/file. Later years use the first six digits of
		   // titleNum with no type folder, so titleNum 2010120301 gives "201012".
		   if (year.compareTo("2009") < 0) {
			   audioPackNum = year;
			   downpath = url + 2+"/"+audioPackNum+"/"+type+"/"+soundParts[2];
			     } else if (year.compareTo("2009") == 0) {
			    	 audioPackNum = year;
			    	 downpath = url + 2+"/"+audioPackNum+"/"+type+"/"+soundParts[2];
				} else {
					audioPackNum = String.valueOf(curDownTest.titleNum).substring(0,6);
					downpath = url + 2+"/"+audioPackNum+"/"+soundParts[2];
			}
			return downpath;
		
		}
	};

	public void updatedData(int progress, int curPosition) {
		// Converts a percent to a fraction (45 gives 0.45) and writes it to both
		// DataManager.packInfoList and mList at the same position, so the two lists must keep the
		// same order.
		float transProgress = progress / 100f;
		DataManager.Instance().packInfoList.get(curPosition).Progress = transProgress;
		DataManager.Instance().packInfoList.get(curPosition).IsDownload = true;
		this.mList.get(curPosition).Progress = transProgress;
		this.mList.get(curPosition).IsDownload = true;
	}

	public void statDownLoadAnimation() {
		// The old thread is stopped first so only one animation cycles the button image.
		if (this.animation != null)// 旧的动画线程先停下
			this.animation.running = false;
		this.animation = new DownLoadAnimation();
		this.animation.running = true;
		new Thread(this.animation).start();
	}

	/**
	 * Needs curViewHolder to be set, so it only works after downloadAudios.
	 */
	public void stopDownLoadAnimation() {
		if (this.animation != null)
			this.animation.running = false;
		this.curViewHolder.download.setImageResource(R.drawable.downloadbtn_1);
	}

	/**
	 * Cycles the button through three images at 300 ms each; running is checked only after a whole
	 * 900 ms cycle.
	 */
	class DownLoadAnimation implements Runnable {
		public boolean running = true;
		private int sleepTime = 300;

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

	Handler downloadStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Completion: hides the overlay so the row can be opened, stops the animation and
			// posts the notification.
			case 1:// 下载完成
			{
				curViewHolder.isUse.setVisibility(View.GONE);
				Log.d("curViewHolder ID:", curViewHolder.toString());
				stopDownLoadAnimation();
				showNotify();
			}
				break;

			case 2:// 暂停下载或者出现下载错误
				stopDownLoadAnimation();
				break;

			case 3:

				Toast.makeText(mContext, R.string.down_data_error, Toast.LENGTH_SHORT).show();
				stopDownLoadAnimation();

				break;

			// Sent by downloadAudios once the downloader is created.
			case 5: {
				Toast.makeText(mContext, "开始下载", 1000).show();
				break;
			}

			}
		}
	};

	/**
	 * Fills the notification built in iniNotification, clears this app's earlier notifications and
	 * posts it under NOTIFICATION_ID; tapping it opens Main.
	 */
	public void showNotify() {

		String contentText = "下载已完成";
		notification.setLatestEventInfo(mContext, "日语二级", contentText, pendingIntent);
		notificationManager.cancelAll();
		notificationManager.notify(NOTIFICATION_ID, notification);

	}

	public void iniNotification() {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the PendingIntent start Main from outside an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, Main.class);
		pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.jlpt2_icon_2x, "日语二级",System.currentTimeMillis());
		notification.icon = R.drawable.jlpt2_icon_2x;

	}

	/**
	 * Runs on the thread that built the adapter, so DownLoadAnimation changes the button image
	 * there, never on its own thread.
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
				curViewHolder.download.setImageResource(R.drawable.download_btn2);
				break;
			}
		}
	};

	/**
	 * Confirming only starts the button animation; tempPosition is not used.
	 */
	public void showDialog(int tempPosition) {

		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("您所需要下载的试题资源较大，建议使用Wifi网络下载,是否继续下载？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						statDownLoadAnimation();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Cached child views of one row, kept in the row's tag by getView.
	 */
	public class ViewHolder {
		public TextView testName = null;
		public TextView testCond = null;
		public ImageView download = null;
		public LinearLayout isUse = null;
		public RelativeLayout testsLayout = null;
		public ProgressBar downloadProgressBar = null;
	}
	
}//end TestLibListAdapter
