/*
 * Receives the new text each time a watched input changes.
 */
package com.zaldenix.JLPT2Listening.listener;

public interface OnTextChangeListener {
	void onChange(String text);
}
