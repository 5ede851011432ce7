/*
 * Immutable carrier for one text message, set once by the constructor.
 */
package com.cydenix.woms.bean;

public class MessageEvent {

	public MessageEvent(String message) {
		this.message = message;
	}

	public final String message;
}
