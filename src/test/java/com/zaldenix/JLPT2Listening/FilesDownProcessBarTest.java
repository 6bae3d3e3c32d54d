/*
 * Tests FilesDownProcessBar fetching a queue of sound files one after another, with all of the
 * app's HTTP going through the replacement server that TestSupport.serve sets as the proxy. Each
 * test builds a queue with fetch, whose listener records paused, error and finished callbacks into
 * events, then polls with TestSupport.await until an event appears and checks the events, the
 * bar's progress and the bytes on disk. setUp installs a default uncaught-exception handler that
 * gathers whatever worker threads throw, so tests can assert that nothing escaped. tearDown puts
 * the earlier handler back and stops the server. brokenHost moves the proxy port to a local host
 * that sends cut-short bodies or 404 pages.
 */
package com.zaldenix.JLPT2Listening;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import com.zaldenix.JLPT2Listening.entity.DownTest;
import com.zaldenix.JLPT2Listening.listener.MethodListener;
import com.zaldenix.JLPT2Listening.listener.OnDownloadStateListener;
import com.zaldenix.JLPT2Listening.util.FilesDownProcessBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ReplacementServer;

/** Job 2: a pack fetched file by file through FilesDownProcessBar from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FilesDownProcessBarTest {
	/**
	 * The folder is new for each test, so the server data under "server" and the download target
	 * "pack" always start out empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ReplacementServer server;
	private File dir;
	/**
	 * Callbacks can arrive on download threads while the test thread reads the list, hence a
	 * copy-on-write list; entries keep the order in which the callbacks fired.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
	private ProgressBar bar;
	/**
	 * The handler in place before setUp; tearDown restores it so that later test classes do not
	 * keep collecting into this instance's list.
	 */
	private Thread.UncaughtExceptionHandler before;

	@Before
	public void setUp() throws Exception {
		// The server root is tmp/server, and files are placed under it at <host>/<path>, as the
		// first test's b.mp3 shows.
		server = TestSupport.serve(new File(tmp.getRoot(), "server"));
		dir = new File(tmp.getRoot(), "pack");
		TestSupport.host();
		before = Thread.getDefaultUncaughtExceptionHandler();
		// This replaces the default for every thread, so an exception thrown on a download thread
		// lands in uncaught instead of ending the run unseen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
	}

	@After
	public void tearDown() {
		// Restored first, so a failure while stopping the server cannot leave this test's handler
		// installed.
		Thread.setDefaultUncaughtExceptionHandler(before);
		TestSupport.stop(server);
	}

	/**
	 * A file host through which every file is 20000 bytes: HEAD says so, a GET whose path holds
	 * "gone" is a 404 page that long, any other GET is a 200 cut off after 10000 bytes. The app's
	 * HTTP goes through it until the proxy port is set back.
	 */
	static HttpServer brokenHost() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			boolean head = ex.getRequestMethod().equals("HEAD"), gone = ex.getRequestURI().getPath().contains("gone");
			// Every response announces 20000 bytes, whatever the body really holds.
			ex.getResponseHeaders().set("Content-Length", "20000");
			// For HEAD, -1 sends no body. A GET declares 20000 bytes, so the 200 case, which
			// writes only 10000, reaches the client short by half.
			ex.sendResponseHeaders(gone ? 404 : 200, head ? -1 : 20000);
			if (!head)
				ex.getResponseBody().write(new byte[gone ? 20000 : 10000]);
			ex.close();
		});
		http.start();
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return http;
	}

	/** Starts fetching the sounds into dir from static.example/sounds/2/201007/. */
	private FilesDownProcessBar fetch(String... sounds) {
		// Declared final so that the anonymous listener below can hand back this same list from
		// onPreparedListener.
		final ArrayList<DownTest> queue = new ArrayList<DownTest>();
		for (String sound : sounds) {
			DownTest test = new DownTest();
			test.sound = sound;
			queue.add(test);
		}
		// The horizontal style makes the bar determinate; an indeterminate ProgressBar ignores
		// setProgress, so getProgress could not report 100.
		bar = new ProgressBar(RuntimeEnvironment.getApplication(), null,
				android.R.attr.progressBarStyleHorizontal);
		return new FilesDownProcessBar(RuntimeEnvironment.getApplication(), bar, new OnDownloadStateListener() {
			public ArrayList<DownTest> onPreparedListener() {
				return queue;
			}

			public void onStartListener(int progress) {
			}

			public void onPausedListener(int progress) {
				events.add("paused");
			}

			public void onErrorListener(String errorDesc, int progress) {
				events.add("error");
			}

			public void onFinishedListener(int progress) {
				events.add("finished " + progress);
			}

			// Returning false means the listener itself never asks for a pause, so any "paused"
			// event must come from the fetcher.
			public boolean isPausedListener() {
				return false;
			}
		}, new MethodListener() {
			// Both the URL and the save name come from test.sound, so each file lands at
			// dir/<sound>.
			public String onGetDownUrl(DownTest test) {
				return "http://static.example/sounds/2/201007/" + test.sound;
			}

			public String onGetFileDir(DownTest test) {
				return dir.getPath();
			}

			public String onGetFileSaveName(DownTest test) {
				return test.sound;
			}
		}, ".mp3");
	}

	@Test
	public void skipsFilesThereFetchesTheRestAndFinishesAt100() throws Exception {
		// a.mp3 is already in dir and is absent from the server. A single "finished 100" event
		// with no error therefore means the existing file was skipped, not requested.
		PackDownloadTest.write(new File(dir, "a.mp3"), new byte[300]);
		byte[] b = new byte[10000];
		// A nonzero last byte means an all-zero or shortened file cannot match, so the equality
		// check below proves the whole tail arrived.
		b[9999] = 7;
		PackDownloadTest.write(new File(tmp.getRoot(), "server/static.example/sounds/2/201007/b.mp3"), b);
		fetch("a.mp3", "b.mp3");
		TestSupport.await(() -> !events.isEmpty());
		assertEquals("[finished 100]", events.toString());
		assertEquals(100, bar.getProgress());
		assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.mp3").toPath()));
	}

	@Test
	public void missingFileEndsInError() throws Exception {
		FilesDownProcessBar fetcher = fetch("c.mp3");
		TestSupport.await(() -> !events.isEmpty());
		// The extra real time and looper time let late callbacks or worker-thread crashes appear
		// before uncaught is checked.
		Thread.sleep(300);
		TestSupport.idle(100);
		assertEquals("error", events.get(0));
		assertTrue(uncaught.toString(), uncaught.isEmpty());

		// the network gone by the time the download thread runs: told once, nothing fetched
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		events.clear();
		// DownFile is called straight on the test thread and the events are checked with no await.
		// With no active network, the call reports at once: one error, then paused.
		fetcher.DownFile("http://static.example/sounds/2/201007/c.mp3", dir.getPath(), "c.mp3");
		assertEquals("[error, paused]", events.toString());
	}

	@Test
	public void aFileCutShortOrAnErrorPageEndsInErrorAndIsFetchedWholeLater() throws Exception {
		// 20000 bytes, the same length the broken host announces, with the last byte set so that a
		// truncated copy differs.
		byte[] d = new byte[20000];
		d[19999] = 7;
		PackDownloadTest.write(new File(tmp.getRoot(), "server/static.example/sounds/2/201007/d.mp3"), d);
		HttpServer broken = brokenHost();
		// d.mp3 comes back as a 200 cut off after 10000 bytes, and gone.mp3 as a 404 page of full
		// length; each must produce an error as its first event.
		for (String sound : new String[] { "d.mp3", "gone.mp3" }) {
			events.clear();
			fetch(sound);
			TestSupport.await(() -> !events.isEmpty());
			assertEquals(sound, "error", events.get(0));
		}
		broken.stop(0);
		assertTrue(uncaught.toString(), uncaught.isEmpty());

		// proxyHost is still set from serve, so restoring the port is enough to send requests back
		// to the replacement server.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		events.clear();
		// The same dir is used again, so whatever the failed attempts left there must not be taken
		// as a finished d.mp3. The assertions require a full fetch that ends at 100.
		fetch("d.mp3");
		TestSupport.await(() -> !events.isEmpty());
		assertEquals("[finished 100]", events.toString());
		assertArrayEquals(d, Files.readAllBytes(new File(dir, "d.mp3").toPath()));
	}
}
