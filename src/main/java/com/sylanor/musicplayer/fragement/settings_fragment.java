/*
 * Settings screen that loads playback and trigger options from Preferences into radio buttons and
 * switches, and writes each change back through the listener methods the class implements itself.
 * onCreateView picks a layout by screen size and shows or hides optional rows. onResume then
 * restores checked states and attaches listeners, so it relies on the views onCreateView found.
 * The trigger radio group stores 0, 1 or 2 as the trigger type and opens a text dialog for 2,
 * while the second radio group swaps the QR image, built by generateBitmap or taken from a
 * wechartUtil.
 */
package com.sylanor.musicplayer.fragement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.Preferences;
import com.sylanor.musicplayer.util.wechartUtil;
import com.sylanor.musicplayer.view.EditInfoDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One object listens to both radio groups, the radio button clicks and the four switches; every
 * callback dispatches on the view id.
 */
public class settings_fragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    RadioGroup radioGroup;
    RadioButton playmusic_rdb, playwelcome_rdb, playtext_rdb;
    RadioButton wechart_rdb, deviceid_rdb,yhymqtt_rdb;
    Switch switch1, switch2, poweron_autoplay,sxbf_switch;
    RadioGroup radioGroup_qr;
    ImageView mqtt_imageview;
    LinearLayout lly2;
    /** The text-trigger dialog last opened; while it shows, the click that follows a check change opens no second one. */
    EditInfoDialog editInfoDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both dimensions must be at most 500 pixels for the compact _u6 layout: a 480x480 screen
        // takes it, a 480x800 screen gets the regular layout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenwidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        View v;
        if (screenwidth<=500&&screenheight<=500){
            v = inflater.inflate(R.layout.settings_fragment_u6, container, false);
        }else {
            v = inflater.inflate(R.layout.settings_fragment, container, false);
        }
        radioGroup = v.findViewById(R.id.radioGroup);
        playmusic_rdb = v.findViewById(R.id.playmusic_rdb);
        playwelcome_rdb = v.findViewById(R.id.playwelcome_rdb);
        playtext_rdb = v.findViewById(R.id.playtext_rdb);
        switch1 = v.findViewById(R.id.switch1);
        switch2 = v.findViewById(R.id.switch2);
        poweron_autoplay = v.findViewById(R.id.poweron_autoplay);
        lly2 = v.findViewById(R.id.lly2);
        mqtt_imageview = v.findViewById(R.id.mqtt_imageview);
        sxbf_switch = v.findViewById(R.id.sxbf_switch);
        // The lly2 row shows only when Preferences reports device type "U9"; any other value
        // removes it from the layout.
        if(Preferences.getDeviceType().equals("U9")){
            lly2.setVisibility(View.VISIBLE);
        }else {
            lly2.setVisibility(View.GONE);
        }
        // The text-trigger choice is offered only when Constant.isApplicationAvilible reports the
        // com.sylanor.voiceassistant package; otherwise playtext_rdb is removed from the layout.
        if(Constant.isApplicationAvilible("com.sylanor.voiceassistant")){
            playtext_rdb.setVisibility(View.VISIBLE);
        }else {
            playtext_rdb.setVisibility(View.GONE);
        }
        radioGroup_qr = v.findViewById(R.id.radioGroup_qr);
        wechart_rdb = v.findViewById(R.id.wechart_rdb);
        deviceid_rdb = v.findViewById(R.id.deviceid_rdb);
        yhymqtt_rdb = v.findViewById(R.id.yhymqtt_rdb);
        mqtt_imageview.setVisibility(View.VISIBLE);
        // With a non-empty Yhy_mqtt_sn its QR code is shown and yhymqtt_rdb is checked; the group
        // listener is attached only later in onResume, so this check fires no callback. With an
        // empty value the option is hidden and the wechartUtil bitmap is shown instead.
        if(!Preferences.getYhy_mqtt_sn().isEmpty()){
            mqtt_imageview.setImageBitmap(generateBitmap(Preferences.getYhy_mqtt_sn(),150,150));
            yhymqtt_rdb.setChecked(true);
            yhymqtt_rdb.setVisibility(View.VISIBLE);
        }else {
            yhymqtt_rdb.setVisibility(View.GONE);
            wechartUtil wechartUtil = new wechartUtil();
            mqtt_imageview.setImageBitmap(wechartUtil.getmBitmap());
        }
        return v;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trigger type 1 checks the welcome option, 2 the text option, and any other value, such
        // as 0, the music option; an exception while reading it leaves the buttons unchanged.
        try {
            if (Preferences.getTrigeType() == 1) {
                playwelcome_rdb.setChecked(true);
            } else if (Preferences.getTrigeType() == 2) {
                playtext_rdb.setChecked(true);
            } else {
                playmusic_rdb.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each switch gets its stored value before this call attaches its listener, so on the
        // first resume restoring it writes nothing back.
        poweron_autoplay.setChecked(Preferences.getPoweronPlay());
        poweron_autoplay.setOnCheckedChangeListener(this);
        switch1.setChecked(Preferences.getTrigeContinus());
        switch1.setOnCheckedChangeListener(this);
        switch2.setChecked(Preferences.getTrigeDisconnect());
        switch2.setOnCheckedChangeListener(this);
        // The groups persist a changed selection, while the click listeners also fire when an
        // already checked button is tapped again, which the group does not report.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup_qr.setOnCheckedChangeListener(this);
        playmusic_rdb.setOnClickListener(this);
        playwelcome_rdb.setOnClickListener(this);
        playtext_rdb.setOnClickListener(this);
        wechart_rdb.setOnClickListener(this);
        deviceid_rdb.setOnClickListener(this);
        yhymqtt_rdb.setOnClickListener(this);

        sxbf_switch.setChecked(Preferences.getOrderplay());
        sxbf_switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //取得RadioGroup里被选中的控件
        int rId = group.getCheckedRadioButtonId();
        switch (rId) {
            case R.id.playmusic_rdb:
                Preferences.setTrigeType(0);
                break;
            case R.id.playwelcome_rdb:
                Preferences.setTrigeType(1);
                break;
            case R.id.playtext_rdb:
                // Choosing text opens the dialog pre-filled with the stored text and sets type 2
                // at once, before the user confirms; cancel only shows a warning when no text is
                // stored, and the type stays 2.
                editInfoDialog = new EditInfoDialog(getContext(), R.style.MyDialog, getString(R.string.trigemusicname), Preferences.getTrigeTTS(), new EditInfoDialog.btnOnclickLinstener() {
                    @Override
                    public void onConfirm(String text) {
                        Preferences.setTrigeTTS(text);
                    }

                    @Override
                    public void onCancel() {
                        if (Preferences.getTrigeTTS().isEmpty()) {
                            Toast.makeText(getContext(), R.string.ttsisnull, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                editInfoDialog.show();
                Preferences.setTrigeType(2);
                break;
            // The QR cases only change the image and store nothing.
            case R.id.wechart_rdb:
                wechartUtil wechartUtil =new wechartUtil();
                mqtt_imageview.setImageBitmap(wechartUtil.getmBitmap());
                break;
            case R.id.deviceid_rdb:
                mqtt_imageview.setImageBitmap(generateBitmap(Preferences.getAuthkey(),150,150));
                break;
            case R.id.yhymqtt_rdb:
                mqtt_imageview.setImageBitmap(generateBitmap(Preferences.getYhy_mqtt_sn(),150,150));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Trigger buttons only show a toast here; saving the trigger type is left to the group
        // callback.
        switch (v.getId()) {
            case R.id.playmusic_rdb:
                Toast.makeText(getContext(), R.string.settrigeplaymusic, Toast.LENGTH_LONG).show();
                break;
            case R.id.playwelcome_rdb:
                Toast.makeText(getContext(), R.string.settrigeplaywelcome, Toast.LENGTH_LONG).show();
                break;
            case R.id.playtext_rdb:
                // Tapping the text option again reopens the dialog so the stored text can be
                // edited; the type is not set in this path.
                if (editInfoDialog != null && editInfoDialog.isShowing()) break;
                editInfoDialog = new EditInfoDialog(getContext(), R.style.MyDialog, getString(R.string.trigemusicname), Preferences.getTrigeTTS(), new EditInfoDialog.btnOnclickLinstener() {
                    @Override
                    public void onConfirm(String text) {
                        Preferences.setTrigeTTS(text);
                    }

                    @Override
                    public void onCancel() {
                        if (Preferences.getTrigeTTS().isEmpty()) {
                            Toast.makeText(getContext(), R.string.ttsisnull, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                editInfoDialog.show();
                break;
            case R.id.wechart_rdb:
                wechartUtil wechartUtil =new wechartUtil();
                mqtt_imageview.setImageBitmap(wechartUtil.getmBitmap());
                break;
            case R.id.deviceid_rdb:
                mqtt_imageview.setImageBitmap(generateBitmap(Preferences.getAuthkey(),150,150));
                break;
            case R.id.yhymqtt_rdb:
                mqtt_imageview.setImageBitmap(generateBitmap(Preferences.getYhy_mqtt_sn(),150,150));
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its new state straight to its own Preferences key; any other id is
        // ignored.
        switch (buttonView.getId()) {
            case R.id.poweron_autoplay:
                Preferences.setPoweronPlay(isChecked);
                break;
            case R.id.switch1:
                Preferences.setTrigeContinus(isChecked);
                break;
            case R.id.switch2:
                Preferences.setTrigeDisconnect(isChecked);
                break;
            case R.id.sxbf_switch:
                Preferences.setOrderplay(isChecked);
                break;
        }

    }public Bitmap generateBitmap(String content, int width, int height) {
        // Encodes content as a UTF-8 QR code sized width by height through zxing, then copies the
        // BitMatrix into a row-major pixel array: dark modules become black and light ones a
        // 0xe5e6e8 gray, with the alpha byte unused by RGB_565.
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // For 150 by 150 the array holds 22500 pixels, and the module at row 2, column 3 lands
            // at index 2 * 150 + 3 = 303.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0x00e5e6e8;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // On a WriterException the trace is printed and null is returned, so setImageBitmap
            // receives null and the image is cleared.
            e.printStackTrace();
        }
        return null;
    }
}
