/*
 * Downloads a queue of items, obtained from OnDownloadStateListener.onPreparedListener, one file
 * at a time, with progress measured by how many finished files are found on disk. The constructor
 * takes the queue and starts its head item. downLoadFile gets the URL, folder and name from
 * MethodListener and checks storage, network and pause, then runs DownFile on a worker thread.
 * DownFile either skips an existing file or streams into a .tmp file and posts message 2. The
 * handler then removes the head item, updates the bar and starts the next item, so
 * downTests.get(0) is the item in progress.
 */
package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.DownTest;
import com.zaldenix.JLPT2Listening.listener.MethodListener;
import com.zaldenix.JLPT2Listening.listener.OnDownloadStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FilesDownProcessBar {

	private Context mContext;
	private URLConnection connection; // 从网络上读到的对象
	private InputStream inputStream; // 读取网络文件输入流
	private OutputStream outputStream; // 将读取的内容写入output
	/**
	 * Byte count for the current file only; downLoadFile resets it before each file because the
	 * field is shared by the whole queue.
	 */
	private int DownedFileLength = 0; // 已经下载的文件长度
	private int FileLength; // 下载的总长度
	private ProgressBar progressBar; // 下载的进度

	private ArrayList<DownTest> downTests = new ArrayList<DownTest>();
	private DownTest curDownTest = new DownTest();
	
	public boolean finished = false;
	/**
	 * Queue size taken at construction, kept as the denominator for checkDownFilesByPack while
	 * downTests shrinks.
	 */
	private int filesSum = 0;

	private OnDownloadStateListener downloadStateListener = null;
	/**
	 * Extension used when counting finished files; the full constructor overwrites it with its
	 * type argument.
	 */
	public String FILE_TYPE = ".mp3";

	public FilesDownProcessBar(Context context) {
		mContext = context;
	}

	public FilesDownProcessBar(Context context, ProgressBar progressBar,
			OnDownloadStateListener downloadStateListener,
			MethodListener methodListener, String type) {
		mContext = context;
		this.progressBar = progressBar;
		this.downloadStateListener = downloadStateListener;
		this.methodListener = methodListener;
		// The state listener is dereferenced here without a check, so it must be non-null.
		downTests = this.downloadStateListener.onPreparedListener();
		filesSum = downTests.size();
		FILE_TYPE = type;

		if (downTests.size() > 0) {
			curDownTest = downTests.get(0);
			downLoadFile(curDownTest);
			Log.e("开始下载-------------", "");
		} else {
			Log.e("下载文件总数-------------", "filesSum:" + filesSum);
			// An empty queue finishes at once, reporting the bar's current progress.
			finished = true;
			this.downloadStateListener.onFinishedListener(progressBar
					.getProgress());
		}
	}

	private MethodListener methodListener;

	public void downLoadFile(final DownTest curDownTest) {
		// Each check below that fails reports through onErrorListener and then onPausedListener,
		// and the queue stays where it is until downLoadFile is called again.
		final String networkFileUrl = methodListener.onGetDownUrl(curDownTest);
		final String dirString = methodListener.onGetFileDir(curDownTest);
		final String saveName = methodListener.onGetFileSaveName(curDownTest);

		if (SDCard.hasSDCard()) { // 首先查看SDCard是否已经存在
			DownedFileLength = 0;

			if (CheckNetWork.isNetworkAvailable(mContext)) {
				// Pause is checked before a file starts, so a pending pause stops the queue
				// without opening a connection.
				if (downloadStateListener != null && downloadStateListener.isPausedListener()) {
					downloadStateListener.onPausedListener(progressBar
							.getProgress());
				}else{
					ThreadManageUtil.sendRequest(new ThreadObject() {
						@Override
						public Object handleOperation() {
							DownFile(networkFileUrl, dirString, saveName);
							return null;
						}
					});
				}
			} else {
				downloadStateListener.onErrorListener(
						mContext.getString(R.string.net_disabled_wifi),
						progressBar.getProgress());
				downloadStateListener.onPausedListener(progressBar
						.getProgress());
			}
		} else {
			downloadStateListener.onErrorListener(
					mContext.getString(R.string.sdcard_loss),
					progressBar.getProgress());
			downloadStateListener.onPausedListener(progressBar.getProgress());
		}

	}

	public void DownFile(String DownUrl, String dirString, String filename) {
		File mp3File = new File(dirString, filename);
		// A file over 256 bytes counts as already downloaded: it is dropped from the queue and the
		// next item starts with no network access.
		if (mp3File.exists() && mp3File.length() > 256) {
			downTests.remove(0);

			if (downloadStateListener != null && downloadStateListener.isPausedListener()) {
				downloadStateListener.onPausedListener(progressBar
						.getProgress());
			} else {
				if (downTests.size() > 0) {
					curDownTest = downTests.get(0);
					downLoadFile(curDownTest);
				} else {
					finished = true;
					if (checkDownFilesByPack(curDownTest, filesSum) == 100)
						downloadStateListener.onFinishedListener(progressBar
								.getProgress());
					else
						downloadStateListener.onErrorListener(
								mContext.getString(R.string.down_data_error),
								progressBar.getProgress());
				}
			}
			return;
		} else {
			// Anything smaller is deleted and fetched again. The download goes to a .tmp file that
			// takes the final name only once complete, so an interrupted one is never taken as done.
			if (mp3File.exists() && mp3File.length() > 0) {
				mp3File.delete();
			}
			
			Log.e("下载音频-网络地址", DownUrl);
			Log.e("下载音频-本地名称", filename);

			if (CheckNetWork.isNetworkAvailable(mContext)) {
				try {
					URL url = new URL(DownUrl);
					connection = url.openConnection();
					
					// getReadTimeout is in milliseconds. A value of 5 or more is reported as a
					// network error and the queue pauses before any data is read.
					if (connection.getReadTimeout() >= 5) {
						downloadStateListener.onErrorListener(
								mContext.getString(R.string.net_disabled_wifi),
								progressBar.getProgress());
						downloadStateListener.onPausedListener(progressBar
								.getProgress());
						return;
					}

					inputStream = connection.getInputStream(); // 从网络上得到该文件的输入流
					Log.e("开始下载---------->connection.getReadTimeout()", "网络连接时间"
							+ connection.getReadTimeout());
					downloadStateListener.onStartListener(progressBar
							.getProgress());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					downloadStateListener.onErrorListener(
							mContext.getString(R.string.down_data_error),
							progressBar.getProgress());
					return;
				}
			} else {
				downloadStateListener.onErrorListener(
						mContext.getString(R.string.net_disabled_wifi),
						progressBar.getProgress());
				downloadStateListener.onPausedListener(progressBar
						.getProgress());
				return;
			}
			File file = new File(dirString);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			Log.e("下载音频-本地名称(完整)", filename);
			
			// Bytes go into name + ".tmp", next to where the final file will be.
			File tmpFile = new File(dirString, filename + ".tmp");
			if (!tmpFile.exists()) {
				try {
					tmpFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				Log.e("writefilebbb", " " + FileLength);
				// 得到输出流
				outputStream = new FileOutputStream(tmpFile);
				// 从服务器端读取到的数据会保存到该byte数组中，相当于缓存
				byte[] buffer = new byte[4 * 1024]; // bytes
				// getContentLength returns -1 when the server sends no length, and that case falls
				// to the error branch below.
				FileLength = connection.getContentLength(); // 读到的总长度
				
				if (FileLength > 0) {
					int readCount = -1;
					// read may return fewer bytes than the buffer holds. For 10000 bytes the count
					// goes 4096, 8192, then 10000, and the loop ends.
					while (DownedFileLength < FileLength) {
						readCount = inputStream.read(buffer); // 读到buffer中
						if (readCount == -1)// 服务器提前断流
							break;
						DownedFileLength = DownedFileLength + readCount;
						outputStream.write(buffer, 0, readCount); // 写入数据内容
					}
					// Only a count that reached the content length renames the file and posts
					// message 2, so the queue advances and the progress bar is updated on the
					// handler's thread.
					if (DownedFileLength >= FileLength) {
						tmpFile.renameTo(mp3File);
						// 增加队列完成一项
						handler.sendEmptyMessage(2);
					} else {
						downloadStateListener
								.onErrorListener(mContext.getString(R.string.down_data_error), progressBar.getProgress()); // 网络不稳定等
					}
				} else {
					downloadStateListener.onErrorListener(
							mContext.getString(R.string.net_disabled_wifi),
							progressBar.getProgress());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				downloadStateListener.onErrorListener(
						mContext.getString(R.string.down_data_error),
						progressBar.getProgress());
			} finally {
				try {
					if (inputStream != null)// 文件不在服务器上时没有输入流
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					outputStream.close(); // 下完后关闭连接
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 依据文件数量以及指定的数量判断文件下载是否完成(依据数量)
	 * @param downTest
	 * @param testSum
	 */
	public int checkDownFilesByPack(DownTest downTest, int testSum) {
		int percent = 0;

		String savePath = methodListener.onGetFileDir(downTest);
		File saveDir = new File(savePath);
		if (saveDir.exists()) {
			FilenameFilter filter = new ListFileUtil.MyFilenameFilter(FILE_TYPE);
			Log.e("mp3文件数：" + ListFileUtil.listFilesByFilenameFilter(filter, savePath), "该年份题总数：" + testSum);
			// Integer percentage of files with FILE_TYPE in the item's folder: 12 files against a
			// testSum of 15 gives 1200 / 15 = 80. Only exactly 100 is taken as complete.
			percent = ListFileUtil.listFilesByFilenameFilter(filter, savePath) * 100 / testSum;
		}
		return percent;
	}

	// 消息处理
	private Handler handler = new Handler() {
		// new Handler() binds to the Looper of the thread that builds this object, so that thread
		// needs a Looper. Field initialisers run before the constructor body, so the handler
		// exists before the first download starts.
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:// 重置数据
					if (downTests.size() > 0) {
						// Removes the item that just finished; the guard keeps an empty queue from
						// throwing.
						downTests.remove(0);
					}
					if (progressBar != null) {
						// The bar shows the share of files found on disk, not bytes within the
						// current file.
						progressBar.setProgress(checkDownFilesByPack(
								curDownTest, filesSum));
					}

					// Pause is checked between files, so a pause request takes effect once the
					// current file completes.
					if (downloadStateListener != null && downloadStateListener.isPausedListener()) {
						downloadStateListener.onPausedListener(progressBar
								.getProgress());
					} else {
						if (downTests.size() > 0) {
							curDownTest = downTests.get(0);
							downLoadFile(curDownTest);
						} else {
							finished = true;
							// The queue is empty, so completion is confirmed by counting files;
							// any shortfall against filesSum is reported as a data error.
							if (checkDownFilesByPack(curDownTest, filesSum) == 100)
								downloadStateListener.onFinishedListener(progressBar
										.getProgress());
							else
								downloadStateListener.onErrorListener(
										mContext.getString(R.string.down_data_error),
										progressBar.getProgress());
						}
					}
					break;
				}
			}
		}
	};
}
