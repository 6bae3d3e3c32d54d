package com.zaldenix.JLPT2Listening.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.configation.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One pack of two titles (three timed sentences, one question of 4 then 3 options, an explanation each) with its audio. */
public final class PracticeData {
	public static final String PACK = "2010年7月";

	/** Title t (1, 2): TitleNum 20100700t, PartType 305+t, audio audio/201007/t<t>.mp3 of 8 s. */
	public static void pack() throws IOException {
		TestSupport.host();
		ConfigManager.Instance().putInt("exerciseMode", 0);// sentence and questions, as IniActivity sets it
		for (int t = 1; t <= 2; t++) {
			int num = 201007000 + t;
			TestSupport.insert("z.db", "TitleInfo", "PackName", PACK, "TitleNum", num, "PartType", 305 + t,
					"TitleName", PACK + " 問題" + t + " 1番");
			TestSupport.insert("tl.db", "Answer", "TitleNum", num, "QuesIndex", 1, "QuesText", "質問" + t,
					"AnswerNum", 5 - t, "Answer", t == 1 ? "2" : "1++3", "AnswerText", "あめ++はれ", "Sound", "q" + t);
			TestSupport.insert("tl.db", "Explain", "TitleNum", num, "Explain", "解析" + t);
			for (int s = 0; s < 3; s++)
				TestSupport.insert("tl.db", "Text", "TitleNum", num, "SenIndex", s, "Timing", 2 * s, "PackName", PACK,
						"Sound", "2010_07_t" + t + ".mp3", "Sentence", "文" + t + s + "今日は雨");
			media("audio/201007/t" + t + ".mp3", 8000);
		}
	}

	/** An audio file under Constant.envir that the player can open. */
	public static String media(String name, int ms) throws IOException {
		String path = Constant.envir + name;
		new File(path).getParentFile().mkdirs();
		new FileOutputStream(path).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return path;
	}

	/** Opens the pack's title list and taps the first title, as the user does. */
	public static ActivityController<TitleBase> openFirstTitle() {
		Application app = RuntimeEnvironment.getApplication();
		SelectTitleType select = Robolectric.buildActivity(SelectTitleType.class,
				new Intent(app, SelectTitleType.class).putExtra("packName", PACK)).setup().get();
		TestSupport.idle(100);
		shadowOf((ListView) select.findViewById(R.id.select_title_type_list)).performItemClick(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		ActivityController<TitleBase> base = Robolectric.buildActivity(TitleBase.class, open).setup();
		TestSupport.idle(100);
		return base;
	}
}
