/*
 * Covers IniActivity's first start. With every app database deleted, a start must write default
 * settings, create the five databases and the mobileclass folder, and start Main exactly once. The
 * Main it started then shows a pack row built from PackInfo and TitleInfo rows inserted
 * afterwards. With external storage removed, the start must still lead to Main.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.configation.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IniActivityTest {

	@Test
	public void startWritesSettingsAndDatabasesThenOpensMainOnce() {
		TestSupport.host();
		Application app = RuntimeEnvironment.getApplication();
		// Deleted so the start has to create each database itself; the check below then proves
		// that it did.
		for (String db : new String[] { "tl.db", "z.db", "course.db", "jl.db", "lib.db" })
			app.getDatabasePath(db).delete();

		Robolectric.buildActivity(IniActivity.class).setup();
		// Five seconds of looper time run the splash's delayed start of the next activity.
		TestSupport.idle(5000);

		// Defaults written on first start: text size 18, textSyns on, firstLoad set to 1.
		assertEquals(18, ConfigManager.Instance().loadInt("textSize"));
		assertTrue(ConfigManager.Instance().loadBoolean("textSyns"));
		assertEquals(1, ConfigManager.Instance().loadInt("firstLoad"));
		for (String db : new String[] { "tl.db", "z.db", "course.db", "jl.db", "lib.db" })
			assertTrue(db, app.getDatabasePath(db).exists());
		assertTrue(new File(Constant.envir + "/mobileclass").isDirectory());

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// Only one activity is started, so the splash does not open Main a second time.
		assertNull(shadowOf(app).getNextStartedActivity());

		// These rows are inserted after the start but before Main is built, so Main reads them
		// when it loads its list.
		TestSupport.insert("z.db", "PackInfo", "id", 1, "PackName", "2010-07", "TitleSum", 12, "QuestionSum", 30);
		TestSupport.insert("z.db", "TitleInfo", "PackName", "2010-07", "TitleNum", 201007001, "RightNum", 4);
		ListView list = (ListView) Robolectric.buildActivity(Main.class, next).setup().get()
				.findViewById(R.id.main_list);
		TestSupport.idle(100);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("2010-07(12篇听力)", ((TextView) row.findViewById(R.id.testlib_in_test_name)).getText());
		// The row's text combines the title's RightNum, 4, with the pack's QuestionSum, 30; its
		// name shows the pack name with TitleSum 12.
		assertEquals("正确比例4/30", ((TextView) row.findViewById(R.id.testlib_in_test_cond)).getText().toString().trim());
	}

	@Test
	public void withoutStorageStartStillOpensMain() {
		TestSupport.host();
		// host() mounts storage first; this overrides that with MEDIA_REMOVED before IniActivity
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(IniActivity.class).setup();
		TestSupport.idle(5000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}
}
