/*
 * Callback contract through which TextPage reports the text a user selected.
 */
package com.zaldenix.JLPT2Listening.widget.subtitle;

public interface TextPageSelectTextCallBack {
	public void selectTextEvent(String text);

	public void selectParagraph(int paragraph);
}
