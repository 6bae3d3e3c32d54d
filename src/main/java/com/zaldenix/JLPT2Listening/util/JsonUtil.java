package com.zaldenix.JLPT2Listening.util;

import com.zaldenix.JLPT2Listening.entity.TestRecord;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON for uploads. */
public class JsonUtil {
	/** One test record as a JSON object named by its fields; a null field is left out. */
	public static String buildJsonForTestRecordSingle(TestRecord record) throws JSONException {
		return new JSONObject().put("uid", record.uid).put("LessonId", record.LessonId)
				.put("TestNumber", record.TestNumber).put("AnswerResult", record.AnswerResult)
				.put("UserAnswer", record.UserAnswer).put("RightAnswer", record.RightAnswer)
				.put("TestTime", record.TestTime).put("BeginTime", record.BeginTime).toString();
	}
}
