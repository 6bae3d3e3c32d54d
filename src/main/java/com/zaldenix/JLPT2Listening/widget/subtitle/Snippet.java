/*
 * Declares an entry point whose body does nothing when run.
 */
package com.zaldenix.JLPT2Listening.widget.subtitle;

public class Snippet {

	public static void main(String[] args) {
		
	}

}
