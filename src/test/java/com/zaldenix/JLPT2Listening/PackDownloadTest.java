/*
 * Drives the pack download from Main's list row under Robolectric. mainRow stores one PackInfo
 * that is not yet downloaded, builds Main and returns the first list child; confirmDownload taps
 * the row's download button and accepts the dialog. The tests then check toasts, DownloadState and
 * Progress in the database, unzipped audio under Constant.envir, the row's views, and that
 * DownloadManager.fileList and MultiThreadDownloadManager's task map end up empty. Both are static
 * state that outlive a single test, which is why mainRow clears fileList first. Tests that use the
 * network start the replacement server and stop it in finally, so the proxy properties are always
 * cleared.
 */
package com.zaldenix.JLPT2Listening;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.zaldenix.JLPT2Listening.activity.Main;
import com.zaldenix.JLPT2Listening.activity.SelectTitleType;
import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.manager.DownloadManager;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.configation.Constant;
import com.zaldenix.multithread.MultiThreadDownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ReplacementServer;

/** Job 1: a test pack downloaded from the library row through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates any missing parent folders and then replaces the file's contents;
	 * FilesDownProcessBarTest uses it too.
	 */
	static void write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** Main with one pack not yet downloaded; its row. */
	private View mainRow() {
		// fileList belongs to a singleton, so entries from an earlier test would otherwise still
		// be there when this one starts.
		DownloadManager.Instance().fileList.clear();
		TestSupport.host();
		// DownloadState 0 marks the pack as not downloaded, which gives the row its download
		// button and dialog.
		TestSupport.insert("z.db", "PackInfo", "id", 1, "PackName", "2011年7月", "TitleSum", 1, "QuestionSum", 1,
				"DownloadState", 0);
		ListView list = Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.main_list);
		// Looper time so that posted work can fill the list before its first child is read. Only
		// one pack exists, so child 0 is that pack's row.
		TestSupport.idle(100);
		return list.getChildAt(0);
	}

	private static void confirmDownload(View row) {
		row.findViewById(R.id.testlib_in_download_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs only the main-looper tasks already due, such as the click handler's posts,
		// without moving the clock forward.
		TestSupport.idle(0);
	}

	@Test
	public void rowDownloadsPackUnzipsItAndThenOpensIt() throws Exception {
		byte[] mp3 = new byte[50000];
		// A fixed seed gives the same random bytes on every run, so the byte comparison after
		// unzipping checks the real content.
		new Random(1).nextBytes(mp3);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		// The entry sits in a "201107/" folder inside the zip, and the test expects that folder
		// under audio/ once unzipped.
		out.putNextEntry(new ZipEntry("201107/q1.mp3"));
		out.write(mp3);
		out.close();
		// Here the server root is tmp itself, so the zip is served from <host>/<path> directly
		// under it.
		write(new File(tmp.getRoot(), "static.example/sounds/2/201107.zip"), zip.toByteArray());
		ReplacementServer server = TestSupport.serve(tmp.getRoot());
		try {
			View row = mainRow();
			ProgressBar bar = row.findViewById(R.id.testlib_in_download_progress);
			confirmDownload(row);
			assertTrue(ShadowToast.showedToast("正在下载…"));
			// Waits on the in-memory pack list. The 3 s idle that follows lets the main-thread
			// work posted after the state flips finish before anything else is checked.
			TestSupport.await(() -> DataManager.Instance().packInfoList.get(0).DownloadState == 1);
			TestSupport.idle(3000);

			assertEquals("下载已完成！", ShadowToast.getTextOfLatestToast());
			assertArrayEquals(mp3, Files.readAllBytes(new File(Constant.envir + "audio/201107/q1.mp3").toPath()));
			// No folder named after the pack's name is created; the audio lives only under the
			// zip's own folder.
			assertFalse(new File(Constant.envir + "audio/2011年7月").exists());
			PackInfo pack = new ZDBHelper(app).getPackInfos().get(0);
			assertEquals(1, pack.DownloadState);
			// A finished pack stores Progress as 1f. The bar is hidden with GONE, and no task or
			// queued file is left behind.
			assertEquals(1f, pack.Progress, 0);
			assertEquals(View.GONE, bar.getVisibility());
			assertTrue(DownloadManager.Instance().fileList.isEmpty());
			assertEquals(0, MultiThreadDownloadManager.DowningTaskNum());

			// Once downloaded, a tap on the row's body starts SelectTitleType and passes the pack
			// name as the "packName" extra.
			row.findViewById(R.id.testlib_in_relativelayout_test).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(SelectTitleType.class.getName(), next.getComponent().getClassName());
			assertEquals("2011年7月", next.getStringExtra("packName"));
		} finally {
			TestSupport.stop(server);
		}
	}

	@Test
	public void packMissingOnServerFailsAndRowStaysDownloadable() throws Exception {
		// No zip is written under tmp, so the server has nothing to serve for this pack.
		ReplacementServer server = TestSupport.serve(tmp.getRoot());
		try {
			View row = mainRow();
			confirmDownload(row);
			TestSupport.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, MultiThreadDownloadManager.DowningTaskNum());
			assertEquals(0, new ZDBHelper(app).getPackInfos().get(0).DownloadState);
			assertFalse(new File(Constant.envir + "audio/2011年7月").exists());
			// After the failure the row keeps its isuse layout visible, and the stored state stays
			// 0.
			assertEquals(View.VISIBLE, row.findViewById(R.id.testlib_in_linearlayout_isuse).getVisibility());

			// failing once started (the host answers no byte range): the row is no longer downloading
			HttpServer broken = FilesDownProcessBarTest.brokenHost();
			// Without this reset, the failure toast from the first attempt would satisfy the await
			// below at once.
			ShadowToast.reset();
			confirmDownload(row);
			TestSupport.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			// The broken host is stopped but the port is not set back. TestSupport.stop in finally
			// clears both proxy properties.
			broken.stop(0);
			assertEquals(0, DataManager.Instance().packInfoList.get(0).DownloadState);
			assertTrue(DownloadManager.Instance().fileList.isEmpty());
			// The failed download leaves the progress bar INVISIBLE rather than GONE.
			assertEquals(View.INVISIBLE, row.findViewById(R.id.testlib_in_download_progress).getVisibility());
			row.findViewById(R.id.testlib_in_download_button).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());// asked again, not refused
		} finally {
			TestSupport.stop(server);
		}
	}

	@Test
	public void withoutNetworkOnlyToasts() {
		View row = mainRow();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		confirmDownload(row);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MultiThreadDownloadManager.DowningTaskNum());
		assertTrue(DownloadManager.Instance().fileList.isEmpty());
		assertEquals(0, new ZDBHelper(app).getPackInfos().get(0).DownloadState);
		// The pack is still not downloaded, so tapping the row's body starts no activity.
		row.findViewById(R.id.testlib_in_relativelayout_test).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
