/*
 * Process-wide Observable that passes each posted JSON result to every observer; setChanged must
 * come first, or notifyObservers does nothing.
 */
package com.orange.note.napi;

import java.util.Observable;

import org.json.JSONObject;

public class NativeNotification extends Observable {
	private static NativeNotification mInstance = null;

	public static synchronized NativeNotification getInstance() {
		if (mInstance == null) {
			mInstance = new NativeNotification();
		}
		return mInstance;
	}

	public void post(JSONObject jsonObject) {
		setChanged();
		notifyObservers(jsonObject);
	}
}
