/*
 * Keeps one lazily created shared instance, which builds and holds a KWAPI object from a context
 * and a fixed key when init is called.
 */
package com.music.kwylsdk;

import android.content.Context;

import cn.kuwo.autosdk.api.KWAPI;

public  class KwHekper {
	public KwHekper() {
		
	}

	KWAPI mKwapi;

	public static KwHekper mInstance;
	public static KwHekper getInstance() {
		if (mInstance == null) {
			mInstance = new KwHekper();
		}
		return mInstance;
	}

	public KWAPI init(Context context) {

		mKwapi = KWAPI.createKWAPI(context, "YOUR_KWAPI_KEY");
		return mKwapi;
	}


}
