/*
 * Result callback that carries a message string on both success and failure.
 */
package com.zaldenix.JLPT2Listening.listener;

public interface OnResultListener {
	void OnSuccessListener(String msg);

	void OnFailureListener(String msg);
}
