/*
 * Four clickable rows map to the playerListMode values LOCAL, TF, UDISK and ONLINE and to the
 * stored strings "local", "tf", "usb" and "online". show() reads the stored string, gives the
 * matching row the a0e background and resets the other three to dialog_bg_selector. A click saves
 * the new string synchronously, updates currentList and dismisses. Focus changes move the a0e
 * background independently of the stored choice. The two-argument constructor lets a subclass keep
 * its own choice under another key in the same file.
 */
package com.sylanor.musicplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.LinearLayout;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.services.VLCMediaplayservice.playerListMode;

/**
 * Dialog for choosing a zone's source list; the choice is kept in currentList and saved in
 * "yjymusicplayer" under listkey: "listtype" for zone 1 (this class), "listtype_double" for zone 2
 * (doubleplayer.changedirDialog).
 */
public class changedirDialog extends Dialog implements OnClickListener,OnFocusChangeListener {

	/**
	 * Used for the preferences file in onClick and getListMode, not only for the dialog itself.
	 */
	Context mContext;
	/** Preference key the choice is read from and written to. */
	final String listkey;
	public changedirDialog(Context context) {
		this(context, "listtype");
	}

	/**
	 * Protected, so only subclasses and this package can choose a key other than "listtype".
	 */
	protected changedirDialog(Context context, String listkey) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.listkey = listkey;
	}

	/**
	 * Stays LOCAL until show() reads the stored choice or a click sets one.
	 */
	public playerListMode currentList = playerListMode.LOCAL;
	/**
	 * The four rows are found in onCreate and stay null until the first show().
	 */
	LinearLayout local_layout;
	LinearLayout sdcard_layout;
	LinearLayout udisk_layout;
	LinearLayout online_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both sides must be 500 or less for the compact layout: 480x480 gets it, 480x854 does
		// not.
		DisplayMetrics dis = getContext().getResources().getDisplayMetrics();
		// Raw pixel counts, not dp, so the threshold depends on the screen's physical resolution.
		int x = dis.widthPixels;  
        int y = dis.heightPixels;
		
        // small screens get the compact layout
        if(x <= 500 && y <= 500) {
            setContentView(R.layout.changedialog_with_online_u6);
        }else {
            setContentView(R.layout.changedialog_with_online);
        }
        
		// Both layout files must define all four ids, or the listener calls below throw.
		local_layout = (LinearLayout)findViewById(R.id.local_layout);
		sdcard_layout = (LinearLayout)findViewById(R.id.sdcard_layout);
		udisk_layout = (LinearLayout)findViewById(R.id.udisk_layout);
		online_layout = (LinearLayout)findViewById(R.id.online_layout);

		// Click and focus events of all four rows go to this dialog.
		local_layout.setOnClickListener(this);
		sdcard_layout.setOnClickListener(this);
		udisk_layout.setOnClickListener(this);
		online_layout.setOnClickListener(this);
		
		local_layout.setOnFocusChangeListener(this);
		sdcard_layout.setOnFocusChangeListener(this);
		udisk_layout.setOnFocusChangeListener(this);
		online_layout.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Same preference file and key as getListMode; the stored strings "local", "tf", "usb" and
		// "online" must match its cases.
		SharedPreferences mPreferences = mContext.getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		switch (view.getId()) {
		// Each row sets currentList and its stored string together, so both always name the same
		// list.
		case R.id.local_layout:
			currentList = playerListMode.LOCAL;
			mEditor.putString(listkey, "local");
			break;
		case R.id.sdcard_layout:
			currentList = playerListMode.TF;
			mEditor.putString(listkey, "tf");
			break;
		case R.id.udisk_layout:
			currentList = playerListMode.UDISK;
			mEditor.putString(listkey, "usb");
			break;
		case R.id.online_layout:
			currentList = playerListMode.ONLINE;
			mEditor.putString(listkey, "online");
			break;
		default:
			break;
		}
		// Runs even when the id matches no case, rewriting the prior values unchanged. commit()
		// writes before dismiss().
		mEditor.commit();
		// The next show() reads the saved value again and redraws the highlight.
		dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		// Must follow super.show(): the first show() runs onCreate, which finds the four layouts,
		// so reading the mode earlier would hit null views.
		getListMode();
	}
	
	private void getListMode() {
		SharedPreferences mPreferences = mContext.getSharedPreferences("yjymusicplayer", Context.MODE_PRIVATE);
		// A missing key gives "local", matching the default currentList.
		String mListtype = mPreferences.getString(listkey, "local");
		switch (mListtype) {
		case "local":
			currentList = playerListMode.LOCAL;
			// All four rows are set on every show, so a highlight left by an earlier show or by
			// focus does not remain.
			local_layout.setBackgroundResource(R.drawable.a0e);
			sdcard_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			udisk_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			online_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			break;
		case "tf":
			currentList = playerListMode.TF;
			local_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			sdcard_layout.setBackgroundResource(R.drawable.a0e);
			udisk_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			online_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			break;
		case "usb":
			currentList = playerListMode.UDISK;
			local_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			sdcard_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			udisk_layout.setBackgroundResource(R.drawable.a0e);
			online_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			break;
		case "online":
			currentList = playerListMode.ONLINE;
			local_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			sdcard_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			udisk_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			online_layout.setBackgroundResource(R.drawable.a0e);
			break;
			
		// Any unknown stored string falls back to LOCAL, the same as the missing-key default.
		default:
			currentList = playerListMode.LOCAL;
			local_layout.setBackgroundResource(R.drawable.a0e);
			sdcard_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			udisk_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			online_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// After show(), only focus sets these backgrounds; losing focus always restores the
		// selector, whichever list is stored.
		if (hasFocus) {
			switch (view.getId()) {
			case R.id.local_layout:
				// The focus highlight uses the same drawable as the stored choice, so the focused
				// row and the stored row look alike.
				local_layout.setBackgroundResource(R.drawable.a0e);				
				break;
			case R.id.sdcard_layout:
				sdcard_layout.setBackgroundResource(R.drawable.a0e);
				break;
			case R.id.udisk_layout:				
				udisk_layout.setBackgroundResource(R.drawable.a0e);				
				break;
			case R.id.online_layout:
				online_layout.setBackgroundResource(R.drawable.a0e);
				break;
			default:
				break;
			}
		}else {
			switch (view.getId()) {
			case R.id.local_layout:
				local_layout.setBackgroundResource(R.drawable.dialog_bg_selector);				
				break;
			case R.id.sdcard_layout:
				sdcard_layout.setBackgroundResource(R.drawable.dialog_bg_selector);				
				break;
			case R.id.udisk_layout:
				udisk_layout.setBackgroundResource(R.drawable.dialog_bg_selector);				
				break;
			case R.id.online_layout:
				online_layout.setBackgroundResource(R.drawable.dialog_bg_selector);
				break;
			default:
				break;
			}
			
		}
	}
}
