/*
 * Parses the course text reply into its header fields and a list of MbText rows. When result is
 * anything other than "1", parsing stops right after reading it, leaving titleid and total at 0
 * and the list empty.
 */
package com.zaldenix.JLPT2Listening.protocol;

import com.zaldenix.JLPT2Listening.entity.MbText;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A course's text: {"result":"1","titleid":N,"total":rows,"data":[{MbText fields}...]}; result "0"
 * for a title the server does not know.
 */
public class MbTextResponse extends BaseHttpResponse {
	public String result;
	public int titleid;
	public int total;
	public ArrayList<MbText> mbTextList = new ArrayList<MbText>();

	@Override
	public void parseBody(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		result = json.getString("result");
		if (!result.equals("1")) {
			return;
		}
		titleid = json.getInt("titleid");
		// Stored as sent; it is not compared with the number of rows actually in data.
		total = json.getInt("total");
		JSONArray data = json.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			MbText text = new MbText();
			// The opt readers give 0 or "" for a missing key, so a sparse row still becomes an
			// MbText instead of throwing.
			text.id = row.optInt("id");
			text.PackId = row.optInt("PackId");
			// A row without its own TitleId takes the top-level one. For example, top-level
			// titleid 12 and a row lacking TitleId gives TitleId 12.
			text.TitleId = row.optInt("TitleId", titleid);
			text.number = row.optInt("number");
			text.type = row.optInt("type");
			text.imageName = row.optString("imageName");
			text.answer = row.optInt("answer");
			text.seconds = row.optInt("seconds");
			mbTextList.add(text);
		}
	}
}
