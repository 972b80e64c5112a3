/*
 * Turns numbered text commands into actions on the two player services and returns a reply string.
 * handleCommand parses a command type and two integer arguments from strings, then switches on the
 * type. Each branch either acts (queueing and playing tracks, switching the audio source, changing
 * volume or effects, sending broadcasts, opening apps, playing a network clip) or builds a JSON
 * reply with Gson or org.json. Methods without a suffix drive VLCMediaplayservice.instance, the
 * main source, and those ending in "new" drive yjyMediaPlayerService.instance, the second source.
 * The only per-instance state is the network-clip MediaPlayer and its focus listener, which code
 * 92 creates and stopplayGB tears down.
 */
package com.sylanor.musicplayer.util.mqtt;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.util.Log;

import cn.kuwo.autosdk.api.PlayerStatus;

import com.google.gson.Gson;
import com.sylanor.musicplayer.musicplayerinfo;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.musicAccessibilityService;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.Preferences;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldInterfaceHandler {
    String TAG = "aidldemo";
    /**
     * Accepts an optional leading sign followed by one or more ASCII digits, and matches()
     * requires the whole string to fit. So "-12" and "+7" pass, while "1.5", "", " 3" and "12a"
     * fail. Length is not limited, so "99999999999" also passes even though it does not fit in an
     * int.
     */
    public static final Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
    public static final String ACTION_VOICE_CHANGE = "com,yjy.voiceassistant.change";
    //声源切换广播
    public final String ACTION_CHANG_TO_LOCAL = "com.sylanor.audiosource.local";
    /**
     * Together with the local action, these names are broadcast with no extras from the main
     * service when code 87 switches the source. Subcase 1 sends the local one, subcase 2 the
     * bluetooth one and subcase 3 the aux one.
     */
    public final String ACTION_CHANG_TO_BLUETOOTH = "com.sylanor.audiosource.bluetooth";
    public final String ACTION_CHANG_TO_AUX = "com.sylanor.audiosource.aux";
    /**
     * Player for the one-off network clip of code 92, and null when idle. Each granted code-92
     * request releases the previous player before creating a new one, so at most one clip plays at
     * a time. stopplayGB releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Focus-change callback that does nothing, so a focus loss never pauses the code-92 clip. The
     * same object is passed to requestAudioFocus in codes 87 and 92 and to abandonAudioFocus in
     * stopplayGB. Abandoning only matches an earlier request because this identical listener
     * object is reused every time.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
    };

    /**
     * Reads only the first byte of the given file and returns true when that byte is the character
     * '1'. A missing file, an empty file or any read error prints the stack trace and returns
     * false; an empty file fails because readByte throws EOFException, which is an IOException. A
     * false result therefore means either "not 1" or "could not be read".
     */
    boolean readNodeData(String strFile)
    {
        try {
            RandomAccessFile mReader = new RandomAccessFile(
                    strFile, "r");
            // The byte is widened to a char with the same code, so only an ASCII '1' byte compares
            // equal. A file holding "10" still returns true, since nothing past the first byte is
            // read.
            String status= String.valueOf((char)mReader.readByte()) ;
            mReader.close();
            if ("1".equals(status)){
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the full-string match against pattern; a null argument makes Pattern.matcher throw
     * NullPointerException. A true result does not mean the text fits in an int, so a following
     * Integer.valueOf can still throw NumberFormatException for long digit strings.
     */
    public static boolean isInteger(String str) {
        return pattern.matcher(str).matches();
    }


    /**
     * Executes one command and returns its reply. what1 selects the command type, and what and obj
     * carry a subcommand and an argument, parsed into msg_what1 and msg_arg1. Some types read them
     * raw instead: what as a URL (92) or as text (91), and obj as "page@size" (84), as text to
     * speak (95) or as a type extra (2001, 1003). json is the title in code 84 and the update URL
     * in 110110, and json_bean is the structured payload. Example: what1 "90" with what "2"
     * returns the main source's playing track as JSON.
     */
    public String handleCommand(String json, String what1, String what, String obj, JSONObject json_bean) {
        // Stays empty for every action-only command; only codes 83, 84 and 90, or a non-integer
        // type, replace it.
        String answer = "";
        int what_type = 0;
        // A non-integer type leaves what_type at 0, which no case matches, so the error text set
        // here is what the method finally returns.
        if (isInteger(what1)) {
            what_type = Integer.valueOf(what1);
        } else {
            answer = "指令错误";
        }


        // Both arguments default to 0 when their strings are not integers, and 0 is a live value.
        // In code 86 an argument of 0 means play at once without queueing. In code 81 a subcommand
        // of 0 matches no first-stage case, so the argument alone decides the action.
        int msg_what1 = 0;
        int msg_arg1 = 0;

        try {
            if (isInteger(what)) {
                msg_what1 = Integer.valueOf(what);
            }
            if (isInteger(obj)) {
                // obj has already passed isInteger, yet it is parsed as a float and truncated to
                // int. Small values come out unchanged, but precision and range follow float
                // rules: "16777217" becomes 16777216, and "3000000000" saturates to
                // Integer.MAX_VALUE instead of throwing.
                msg_arg1 = (int) Float.valueOf(obj).floatValue();
            }


        } catch (NumberFormatException e) {
            // Reached only when what is all digits but beyond int range. The exception is thrown
            // before obj is parsed, so both msg_what1 and msg_arg1 stay 0 and the command runs as
            // subcommand 0 with argument 0.
            msg_arg1 = 0;
            Log.e(TAG, "handleCommand: 指令2转换数字失败。");
        }

        // Looked up before the switch for every command, so VLCMediaplayservice.instance must
        // already be set even for commands that never touch audio.
        AudioManager audioManager = (AudioManager) VLCMediaplayservice.instance.getSystemService(Context.AUDIO_SERVICE);
        // Maximum index of the music stream. Code 81 uses it to turn percentages into stream
        // indexes, and code 83 uses it to turn indexes back into percentages. With a maximum of
        // 15, an argument of 60 sets index 15*60/100 = 9. Code 81 subcase 10 overwrites this local
        // with the alarm or notification maximum just before returning.
        int maxVolume =audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        try {
            // Command types with no case fall out of the switch and return the current answer: an
            // empty string, or the error text when what1 was not an integer.
            switch (what_type) {
                case 86://点播
                    try {
                        Log.d(TAG, "handleCommand: ====" + json_bean);
                        // Starts as an empty MusicInfo, which subcases 0, 1 and 2 fill or replace.
                        // Any other subcommand leaves it empty, yet the play step after the inner
                        // switch still runs with that empty track.
                        MusicInfo mInfo = new MusicInfo();

                        switch (msg_what1) {

                            // Subcase 0 deserializes the whole payload with Gson, so the payload
                            // keys must match MusicInfo's field names. The track is added to the
                            // online list for every argument except 0 and 3; with those two it is
                            // played without being queued.
                            case 0:
                                mInfo = new Gson().fromJson(json_bean.toString(), MusicInfo.class);
                                if (msg_arg1 != 0 && msg_arg1 != 3) {
                                    VLCMediaplayservice.instance.AddOnlinemusic(mInfo);
                                }
                                break;
                            // Subcase 1 copies the known keys one at a time, so any missing key
                            // leaves the MusicInfo default. The mere presence of "type", whatever
                            // its value, marks the track as online. This subcase always queues the
                            // track with AddOnlinemusic before the play step runs.
                            case 1:
                                //新版点播
                                if (json_bean.has("album_title"))
                                    mInfo.setAlbum(json_bean.getString("album_title"));
                                if (json_bean.has("url"))
                                    mInfo.setUrl(json_bean.getString("url"));
                                if (json_bean.has("artist_name"))
                                    mInfo.setArtist(json_bean.getString("artist_name"));
                                if (json_bean.has("type"))
                                    mInfo.setType(MusicInfo.Type.ONLINE);
                                if (json_bean.has("fileName"))
                                    mInfo.setFileName(json_bean.getString("fileName"));
                                if (json_bean.has("title"))
                                    mInfo.setTitle(json_bean.getString("title"));
                                if (json_bean.has("pic_big"))
                                    mInfo.setHdImgUrl(json_bean.getString("pic_big"));
                                if (json_bean.has("song_id"))
                                    mInfo.setId(json_bean.getString("song_id"));
                                if (json_bean.has("pic_small"))
                                    mInfo.setImgUrl(json_bean.getString("pic_small"));
                                if (json_bean.has("lrclink")) {
                                    mInfo.setLyric(json_bean.getString("lrclink"));
                                }
                                // Numeric fields are read with getString and parsed by
                                // Long.valueOf, so both JSON integers and numeric strings work. A
                                // fractional value such as 12.5, or text, throws
                                // NumberFormatException. The catch below then skips both queueing
                                // and playing, because AddOnlinemusic comes after these lines.
                                if (json_bean.has("fileSize"))
                                    mInfo.setFileSize(Long.valueOf(json_bean.getString("fileSize")));
                                if (json_bean.has("file_duration"))
                                    mInfo.setDuration(Long.valueOf(json_bean.getString("file_duration")));

                                if (json_bean.has("albumId"))
                                    mInfo.setAlbumId(Long.valueOf(json_bean.getString("albumId")));

                                VLCMediaplayservice.instance.AddOnlinemusic(mInfo);
                                break;
                            // Subcase 2 reads a different key layout. "songname" fills both album
                            // and title, and the images come from "artistpic" inside a nested
                            // "album" object, which sets both the large and the small image. A
                            // top-level albumId is read only when that nested object exists. A
                            // non-object "album" value throws JSONException into the catch below.
                            case 2:
                                //新版点播
                                if (json_bean.has("songname"))
                                    mInfo.setAlbum(json_bean.getString("songname"));
                                if (json_bean.has("url"))
                                    mInfo.setUrl(json_bean.getString("url"));
                                if (json_bean.has("artistname"))
                                    mInfo.setArtist(json_bean.getString("artistname"));
                                if (json_bean.has("type"))
                                    mInfo.setType(MusicInfo.Type.ONLINE);
                                if (json_bean.has("fileName"))
                                    mInfo.setFileName(json_bean.getString("fileName"));
                                if (json_bean.has("songname"))
                                    mInfo.setTitle(json_bean.getString("songname"));
                                if (json_bean.has("album")) {
                                    JSONObject atrist = json_bean.getJSONObject("album");
                                    if (atrist.has("artistpic"))
                                        mInfo.setHdImgUrl(atrist.getString("artistpic"));
                                    if (atrist.has("artistpic"))
                                        mInfo.setImgUrl(atrist.getString("artistpic"));

                                    if (json_bean.has("albumId"))
                                        mInfo.setAlbumId(Long.valueOf(json_bean.getString("albumId")));

                                }
                                if (json_bean.has("song_id"))
                                    mInfo.setId(json_bean.getString("song_id"));
                                if (json_bean.has("fileSize"))
                                    mInfo.setFileSize(Long.valueOf(json_bean.getString("fileSize")));
                                if (json_bean.has("file_duration"))
                                    mInfo.setDuration(Long.valueOf(json_bean.getString("file_duration")));

                                VLCMediaplayservice.instance.AddOnlinemusic(mInfo);
                                break;

                        }


                        // Decides playback from the argument: 1 and 4 only queue, 0 and 2 play on
                        // the main source, and every other value (3, 5, negatives) plays on the
                        // second source. Combined with subcase 0's rule, argument 2 there both
                        // queues and plays on the main source, while 3 plays on the second source
                        // without queueing. In subcases 1 and 2, argument 3 queues on the main
                        // source but plays on the second.
                        if (msg_arg1 != 1 && msg_arg1 != 4) {
                            //立即播放
                            if (msg_arg1 == 0 || msg_arg1 == 2) {
                                VLCMediaplayservice.instance.play(mInfo);
                            } else {
                                yjyMediaPlayerService.instance.play(mInfo);
                            }
                        }
                        break;
                    } catch (Exception e) {
                        // Any parse or service failure ends code 86 here with an empty reply, and
                        // nothing after the failing statement runs.
                        e.printStackTrace();
                    }
                    break;
                // Subcases 1 to 3 broadcast the source change from the main service. Subcases 4
                // and 21 to 24 call the audio-source API only when musicplayerinfo.instance
                // provides one, and do nothing otherwise. Unknown subcommands do nothing, and the
                // reply is empty in every subcase.
                case 87:
                    //切换声源
                    switch (msg_what1) {
                        case 1:
                            try {
                                // Takes permanent music focus with the shared no-op listener
                                // before announcing the local source, so focus-respecting players
                                // elsewhere receive a focus loss.
                                audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                Log.i(TAG, "本地音源");
                                VLCMediaplayservice.instance.sendBroadcast(new Intent(ACTION_CHANG_TO_LOCAL));
                                // Returns the screen to the launcher. FLAG_ACTIVITY_NEW_TASK is
                                // needed because the activity is started from a service context
                                // rather than an activity, and Android requires the flag in that
                                // case.
                                Intent home = new Intent(Intent.ACTION_MAIN);
                                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                home.addCategory(Intent.CATEGORY_HOME);
                                VLCMediaplayservice.instance.startActivity(home);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                Log.i(TAG, "蓝牙音源");
                                // Opens the first installed app among three package names, checked
                                // in this order. If none is installed, no app opens, but the
                                // bluetooth broadcast below is still sent.
                                if (Constant.isApplicationAvilible("com.sylanor.audiosourceapi")) {
                                    Constant.openApp("com.sylanor.audiosourceapi");
                                } else if (Constant.isApplicationAvilible("com.dfzt.btmusic")) {
                                    Constant.openApp("com.dfzt.btmusic");
                                } else if (Constant.isApplicationAvilible("com.est.bluetooth")) {
                                    Constant.openApp("com.est.bluetooth");
                                }
                                VLCMediaplayservice.instance.sendBroadcast(new Intent(ACTION_CHANG_TO_BLUETOOTH));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                Log.i(TAG, "外部音源");
                                // Unlike subcase 1, the aux switch requests no audio focus before
                                // going to the launcher.
                                VLCMediaplayservice.instance.sendBroadcast(new Intent(ACTION_CHANG_TO_AUX));
                                Intent home = new Intent(Intent.ACTION_MAIN);
                                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                home.addCategory(Intent.CATEGORY_HOME);
                                VLCMediaplayservice.instance.startActivity(home);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                Log.i(TAG, "K歌模式");
                                if (musicplayerinfo.instance.getAudiosourceapi() != null) {
                                    musicplayerinfo.instance.getAudiosourceapi().setAudioSource(4);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Subcase 4 passes 4 to setAudioSource, while subcases 21 to 24 pass 1 to
                        // 4 to setAudioSource2, the value being the subcommand minus 20. A null
                        // API drops the request silently.
                        case 21:
                            try {
                                if (musicplayerinfo.instance.getAudiosourceapi() != null) {
                                    musicplayerinfo.instance.getAudiosourceapi().setAudioSource2(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 22:
                            try {
                                if (musicplayerinfo.instance.getAudiosourceapi() != null) {
                                    musicplayerinfo.instance.getAudiosourceapi().setAudioSource2(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 23:
                            try {
                                if (musicplayerinfo.instance.getAudiosourceapi() != null) {
                                    musicplayerinfo.instance.getAudiosourceapi().setAudioSource2(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 24:
                            try {
                                if (musicplayerinfo.instance.getAudiosourceapi() != null) {
                                    musicplayerinfo.instance.getAudiosourceapi().setAudioSource2(4);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                // Forwards the payload as a string extra and obj, unparsed, as the type extra.
                // Code 1001 and 1002 below send only the payload under their own action names,
                // code 1003 sends both like this one, and all reply with an empty string.
                case 2001:
                    try {
                        Log.e("绿米设备状态推送", json_bean.toString());
                        Intent it = new Intent("com.sylanor.weixinhulian.updatedevicestatus");
                        it.putExtra("com.sylanor.weixinhulian.base_extra", json_bean.toString());
                        it.putExtra("com.sylanor.weixinhulian.type", obj);
                        VLCMediaplayservice.instance.sendBroadcast(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 1001:


                    try {
                        Intent it = new Intent("com.sylanor.weixinhulian.lvmi");
                        it.putExtra("com.sylanor.weixinhulian.base_extra", json_bean.toString());
                        VLCMediaplayservice.instance.sendBroadcast(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    try {
                        Intent it = new Intent("com.sylanor.weixinhulian.chuguan");
                        it.putExtra("com.sylanor.weixinhulian.base_extra", json_bean.toString());
                        VLCMediaplayservice.instance.sendBroadcast(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003:
                    try {
                        Intent it = new Intent("com.sylanor.weixinhulian.oauth");
                        it.putExtra("com.sylanor.weixinhulian.base_extra", json_bean.toString());
                        it.putExtra("com.sylanor.weixinhulian.type", obj);
                        VLCMediaplayservice.instance.sendBroadcast(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 88:
                    //开机音乐首播设置
                    switch (msg_what1) {
                        // Subcommand 1 turns power-on playback off and 2 turns it on; any other
                        // value changes nothing.
                        case 1:
                            try {
                                Preferences.setPoweronPlay(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                Preferences.setPoweronPlay(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case 90:
                    //获取正在播放列表
                    switch (msg_what1) {
                        // Subcases 1 and 3 return the list matching the current list mode of the
                        // main or second source, as a JSON array. Subcases 2 and 4 return that
                        // source's playing track as a JSON object. A RemoteException from the
                        // second source leaves the reply empty, as does any other subcommand.
                        case 1:
                            // getplaylisttype turns the list mode into 1 to 5, and
                            // getCurrentMusiListJson picks the list for that number, so the reply
                            // follows whichever list the main source is using now.
                            answer = getCurrentMusiListJson(getplaylisttype());
                            break;
                        case 3:
                            try {
                                answer = getCurrentMusiListJsonnew(getplaylisttypenew());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                answer = getPlayingMusicnew();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            answer = getPlayingMusic();
                            break;
                    }

                    Log.d(TAG, "handleCommand: ===" + answer);
                    break;
                case 93:
                    // Remote-control style actions. Most subcases pass a fixed name to
                    // Constant.sendBroadcast, subcases 2 and 3 step the volume directly, and the
                    // shutdown and settings subcases branch on device state. Unlisted subcommands
                    // do nothing, and every subcase replies with an empty string.
                    switch (msg_what1) {
                        case 0:
                            try {
                                Constant.sendBroadcast("MENU");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                Constant.sendBroadcast("BACK");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                // Before raising, silent mode is cleared when the music stream is
                                // at 0 or the ringer is silent. The U9 device type also raises the
                                // alarm stream and the double-zone type the notification stream;
                                // these are the streams code 81 subcase 10 uses for the second
                                // source. The music stream is raised in every case, and the system
                                // volume panel is shown.
                                AudioManager audioManager1 = (AudioManager) VLCMediaplayservice.instance.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager1.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                                        || audioManager1.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                  Constant.silentSwitchOff();
                                }
                                if ("U9".equals(com.sylanor.musicplayer.util.Preferences.getDeviceType()))
                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                if ("DFZT-double".equals(com.sylanor.musicplayer.util.Preferences.getDeviceType()))
                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                audioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                // Same sequence as raising, but each stream goes down one step.
                                // Silent mode is still cleared first when the music stream is at 0
                                // or the ringer is silent, so a lower request at volume 0 still
                                // calls silentSwitchOff.
                                AudioManager audioManager1 = (AudioManager) VLCMediaplayservice.instance.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager1.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                                        || audioManager1.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                    Constant.silentSwitchOff();
                                }
                                if ("U9".equals(com.sylanor.musicplayer.util.Preferences.getDeviceType()))
                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                if ("DFZT-double".equals(com.sylanor.musicplayer.util.Preferences.getDeviceType()))
                                    audioManager1.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                audioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                Constant.sendBroadcast("DPAD_UP");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            try {
                                Constant.sendBroadcast("DPAD_DOWN");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                Constant.sendBroadcast("DPAD_LEFT");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            try {
                                Constant.sendBroadcast("DPAD_RIGHT");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 8:
                            try {
                                Constant.sendBroadcast("backToHome");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 9:
                            try {
                                Constant.sendBroadcast("DPAD_CENTER");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 10:
                            try {
                                // The U5 device type powers off through a root shell command and
                                // returns at once; other types broadcast the shutdown action name.
                                // Preferences.getDeviceType() is dereferenced here, so a null type
                                // throws, is caught and skips both paths.
                                if (Preferences.getDeviceType().equals("U5")) {
                                    Constant.execRootCmd("reboot -p");
                                    return answer;
                                }
                                Constant.sendBroadcast("android.intent.action.ACTION_REQUEST_SHUTDOWN");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 11:
                            Log.e("设置静音", "设置静音");
                            try {
                                // Toggles silent mode. When isSilentMode reports silence (a
                                // non-normal ringer, or music volume at its floor), silent mode is
                                // switched off, and otherwise it is switched on.
                                if (isSilentMode()) {
                                    Constant.silentSwitchOff();
                                } else {
                                    Constant.silentSwitchOn();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 12:
                            try {
                                // Opens the first of two settings packages that is installed, in
                                // this order. Otherwise it opens the system settings screen, which
                                // needs FLAG_ACTIVITY_NEW_TASK because it starts from a service
                                // context.
                                if (Constant.isApplicationAvilible("com.dfzt.dfzt_setting")) {
                                    Constant.openApp("com.dfzt.dfzt_setting");
                                } else if (Constant.isApplicationAvilible("com.dfzt.commonsettings")) {
                                    Constant.openApp("com.dfzt.commonsettings");
                                } else {
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    VLCMediaplayservice.instance.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 13:
                            try {
                                // Subcases 13 and 14 are plain broadcasts, like the key subcases;
                                // the device effect depends on whatever receives the name.
                                Constant.sendBroadcast("goToSleep");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 14:
                            try {
                                Constant.sendBroadcast("wakeUp");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;

                case 84:
                    // The reply object always carries type 0 and the raw json string as title,
                    // even when the page lookup fails. Only a failure while building these two
                    // fields ends code 84 with an empty reply.
                    JSONObject listJson = new JSONObject();
                    try {
                        listJson.put("type", 0);
                        listJson.put("title", json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    //按页获取播放列表
                    switch (msg_what1) {
                        // obj must be "pageIndex@pageSize": "2@10" asks for items 11 to 20 of the
                        // list chosen by subcommands 1 to 4, stored under locals, tfs, usbs or
                        // onlines. A missing "@" or a non-number throws, the catch skips the key,
                        // and the reply holds only type and title. Other subcommands also reply
                        // without a list.
                        case 1:
                            try {
                                String pageInfo = obj;
                                String[] page = pageInfo.split("@");
                                // The page arrives as Gson text and is re-parsed into a JSONArray
                                // so that it nests in the reply as an array. Putting the string in
                                // directly would embed it as one quoted string value.
                                String musicList = getCurrentMusiListByPage(1, Integer.valueOf(page[0]), Integer.valueOf(page[1]));
                                JSONArray jsonArray = new JSONArray(musicList);
                                listJson.put("locals", jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                String pageInfo = obj;
                                String[] page = pageInfo.split("@");
                                String musicList = getCurrentMusiListByPage(2, Integer.valueOf(page[0]), Integer.valueOf(page[1]));

                                JSONArray jsonArray = new JSONArray(musicList);
                                listJson.put("tfs", jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                String pageInfo = obj;
                                String[] page = pageInfo.split("@");
                                String musicList = getCurrentMusiListByPage(3, Integer.valueOf(page[0]), Integer.valueOf(page[1]));

                                JSONArray jsonArray = new JSONArray(musicList);
                                listJson.put("usbs", jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                String pageInfo = obj;
                                String[] page = pageInfo.split("@");
                                String musicList = getCurrentMusiListByPage(4, Integer.valueOf(page[0]), Integer.valueOf(page[1]));

                                JSONArray jsonArray = new JSONArray(musicList);
                                listJson.put("onlines", jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // Serialized whether or not a list key was added, so a caller tells success
                    // apart by checking for the list key.
                    answer = listJson.toString();

                    Log.d(TAG, "handleCommand:84 ====" + answer);
                    break;
                case 92:
                    //网络音频接口
                    try {
                        // Code 92 plays the URL in what as a short clip and needs transient focus
                        // for it; if focus is refused, nothing plays and the reply is empty. The
                        // order matters for MediaPlayer: listeners, data source and stream type
                        // are all set on the new player before prepareAsync, and playback starts
                        // in onPrepared, not here.
                        if (audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            Log.e(TAG, "handleCommand: =进来了====" + what);
                            // Releases a clip still held from an earlier request before the field
                            // is replaced. Without this, the old player would keep its native
                            // resources with no reference left to release them.
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    // The parameter shadows the field and names the player that
                                    // finished preparing; start runs only if it is not already
                                    // playing.
                                    if (!mediaPlayer.isPlaying()) {
                                        mediaPlayer.start();
                                    }
                                }
                            });
                            // On natural completion, the player is released and focus is
                            // abandoned, which lets other apps regain the music stream.
                            mediaPlayer.setOnCompletionListener(mp -> {
                                //播放完毕后释放音频焦点
                                stopplayGB();
                            });
                            mediaPlayer.setDataSource(what);
                            // Android requires the stream type to be set before preparing, which
                            // is why this call comes before prepareAsync.
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepareAsync();
                        }

                    } catch (Exception e) {
                        // A bad URL or a player error during setup lands here. stopplayGB then
                        // releases the half-built player and abandons focus with the shared
                        // listener.
                        e.printStackTrace();
                        stopplayGB();
                    }
                    break;
                case 91:
                    //语义理解文本控制接口
                    try {
                        // Code 91 passes the raw what string, not msg_what1, to
                        // Constant.understandText, and the reply is always empty.
                        Constant.understandText(what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 95:
                    //文字、文本转语音（TTS）
                    try {
                        // Code 95 speaks the raw obj string, not msg_arg1, so obj may hold any
                        // text.
                        Constant.speakText(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 96:
                    // Code 96 is accepted and does nothing, returning an empty reply.
                    break;
                case 110110:
                    // A non-empty json string is sent as the update URL extra. A null or empty
                    // json sends Constant.UPDATEACTION with no extras instead.
                    if (json != null && !json.isEmpty()) {
                        try {
                            Intent it = new Intent("com.sylanor.updatebyurl");
                            it.putExtra("updateurl", json);
                            VLCMediaplayservice.instance.sendBroadcast(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent it = new Intent(Constant.UPDATEACTION);
                            VLCMediaplayservice.instance.sendBroadcast(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case 97:
                    //音频参数设置接口
                    try {
                        if (musicplayerinfo.getKgInterface() != null) {
                            // Clamps the argument. Negatives become 0, except in subcases 13, 14,
                            // 23 and 24, which keep them, and every subcase is capped at 100. For
                            // example, subcase 3 with -5 sends 0, subcase 23 with -5 sends -5, and
                            // any subcase with 150 sends 100. Without the effects interface, code
                            // 97 does nothing at all.
                            if (msg_arg1 < 0 && msg_what1 != 23 && msg_what1 != 24 && msg_what1 != 13 && msg_what1 != 14) {
                                msg_arg1 = 0;
                            } else if (msg_arg1 > 100) {
                                msg_arg1 = 100;
                            }
                            switch (msg_what1) {
                                case 1:
                                    // Argument 1 opens and returns at once, and any other value
                                    // closes, including 0 from a non-numeric obj. Returning here
                                    // and breaking below both end with the same empty reply.
                                    if (msg_arg1 == 1) {
                                        musicplayerinfo.getKgInterface().openkg();
                                        return answer;
                                    }
                                    musicplayerinfo.getKgInterface().closekg();
                                    break;
                                case 2:
                                    if (msg_arg1 == 1) {
                                        musicplayerinfo.getKgInterface().opensound();
                                        return answer;
                                    }
                                    musicplayerinfo.getKgInterface().closesound();
                                    break;
                                case 3:
                                    //话筒音量
                                    musicplayerinfo.getKgInterface().sethuatongvolume(msg_arg1);
                                    break;
                                case 4:
                                    //高音
                                    musicplayerinfo.getKgInterface().setgaovolume(msg_arg1);
                                    break;
                                case 5:
                                    //低音
                                    musicplayerinfo.getKgInterface().setdivolume(msg_arg1);
                                    break;
                                case 6:
                                    //混响
                                    musicplayerinfo.getKgInterface().sethunvolume(msg_arg1);
                                    break;
                                case 11:
                                    //左声道音量
                                    musicplayerinfo.getKgInterface().setLeftvolume1(msg_arg1);
                                    break;
                                case 12:
                                    //右声道音量
                                    musicplayerinfo.getKgInterface().setRightvolume1(msg_arg1);
                                    break;
                                case 13:
                                    //高音
                                    musicplayerinfo.getKgInterface().setgaovolume1(msg_arg1);
                                    break;
                                case 14:
                                    //低音
                                    musicplayerinfo.getKgInterface().setdivolume1(msg_arg1);
                                    break;
                                case 21:
                                    //左声道音量
                                    musicplayerinfo.getKgInterface().setLeftvolume2(msg_arg1);
                                    break;
                                case 22:
                                    //右声道音量
                                    musicplayerinfo.getKgInterface().setRightvolume2(msg_arg1);
                                    break;
                                case 23:
                                    //高音
                                    musicplayerinfo.getKgInterface().setgaovolume2(msg_arg1);
                                    break;
                                case 24:
                                    //低音
                                    musicplayerinfo.getKgInterface().setdivolume2(msg_arg1);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 81:
                    //设置主声源、次声源接口
                    try {
                        // Code 81 runs two switches for one command: msg_what1 first picks a list
                        // mode or a volume, then msg_arg1 picks a transport action. For example,
                        // what "1" with obj "5" switches the main source to the LOCAL list, plays
                        // item 0 and then skips to the next track. Subcases 5 and 10 return
                        // straight after setting the volume, so for them the argument is a
                        // percentage and never reaches the second switch.
                        switch (msg_what1) {
                            //主声源控制器
                            case 1:
                                // Main-source mode changes start playback at list index 0 at once.
                                // The second-source changes in subcases 6 to 9 only set the mode
                                // and leave playback alone.
                                VLCMediaplayservice.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                                VLCMediaplayservice.instance.play(0);
                                break;
                            case 2:
                                VLCMediaplayservice.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                                VLCMediaplayservice.instance.play(0);
                                break;
                            case 3:
                                VLCMediaplayservice.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                                VLCMediaplayservice.instance.play(0);
                                break;
                            case 4:
                                VLCMediaplayservice.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                                VLCMediaplayservice.instance.play(0);
                                break;
                            case 5:
                                if (msg_arg1 < 0) {
                                    msg_arg1 = 0;
                                } else if (msg_arg1 > 100) {
                                    msg_arg1 = 100;
                                }
                                // After clamping to 0 to 100, the percentage becomes a stream
                                // index by integer division, which rounds down. With a maximum of
                                // 15, 50 percent gives 7 and 5 percent gives 0.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * msg_arg1 / 100, AudioManager.FLAG_SHOW_UI);
                                return answer;

                            //次声源控制器
                            case 6:
                                yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.LOCAL);
                                break;
                            case 7:
                                yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.TF);
                                break;
                            case 8:
                                yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.UDISK);
                                break;
                            case 9:
                                yjyMediaPlayerService.instance.setmCurrentplayerListMode(VLCMediaplayservice.playerListMode.ONLINE);
                                break;
                            case 10:
                                if (msg_arg1 < 0) {
                                    msg_arg1 = 0;
                                } else if (msg_arg1 > 100) {
                                    msg_arg1 = 100;
                                }
                                // The second source's volume uses the alarm stream on U9 and the
                                // notification stream on every other device type. The code 83
                                // volume readings use the same split.
                                if (Preferences.getDeviceType().equals("U9")) {
                                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume * msg_arg1 / 100, AudioManager.FLAG_SHOW_UI);
                                } else {
                                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume * msg_arg1 / 100, AudioManager.FLAG_SHOW_UI);
                                }
                                return answer;
                            case 11:
                                // Subcases 11 and 12 only broadcast, and the argument still
                                // selects a transport action in the switch below.
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.openzone2"));
                                break;
                            case 12:
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.closezone2"));
                                break;
                        }
                        // Arguments 1 to 10 act on the main source and 11 to 19 on the second.
                        // Play-mode numbers are 0 loop, 1 shuffle, 2 single repeat and 3 single
                        // then stop, the same encoding getplayMode returns. An argument of 0, or
                        // above 19, does nothing here.
                        switch (msg_arg1) {
                            case 1:
                                Log.i(TAG, "播放");
                                play();
                                break;
                            case 2:
                                Log.i(TAG, "暂停");
                                // Pause and stop first broadcast the notResumePlay action, then
                                // act, then request permanent music focus with no listener.
                                // Focus-respecting players elsewhere therefore receive a focus
                                // loss after the local players have stopped.
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.voiceAssistant.notResumePlay"));
                                pause();
                                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                break;
                            case 3:
                                Log.i(TAG, "停止");
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.voiceAssistant.notResumePlay"));
                                stop();
                                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                break;
                            case 4:
                                Log.i(TAG, "上一首");
                                previous();
                                break;
                            case 5:
                                Log.i(TAG, "下一首");
                                next();
                                break;
                            case 6:
                                Log.i(TAG, "循环播放");
                                setplayMode(0);
                                break;
                            case 7:
                                Log.i(TAG, "随机播放");
                                setplayMode(1);
                                break;
                            case 8:
                                Log.i(TAG, "单曲循环");
                                setplayMode(2);
                                break;
                            case 9:
                                Log.i(TAG, "单曲播放停止");
                                setplayMode(3);
                                break;
                            case 10:
                                Log.i(TAG, "清除歌单");
                                // Stops every player through stop() and then empties the main
                                // source's online list.
                                VLCMediaplayservice.instance.sendBroadcast(new Intent("com.sylanor.voiceAssistant.notResumePlay"));
                                stop();
                                if (VLCMediaplayservice.instance != null)
                                    VLCMediaplayservice.instance.ClearOnlinemusic();
                                break;
                            case 11:
                                Log.i(TAG, "播放");
                                // Second-source actions go straight to yjyMediaPlayerService and
                                // may throw RemoteException, which the catch below turns into a
                                // state query.
                                playnew();
                                break;
                            case 12:
                                Log.i(TAG, "暂停");
                                pausenew();
                                break;
                            case 13:
                                Log.i(TAG, "停止");
                                stopnew();
                                break;
                            case 14:
                                Log.i(TAG, "上一首");
                                previousnew();
                                break;
                            case 15:
                                Log.i(TAG, "下一首");
                                nextnew();
                                break;
                            case 16:
                                Log.i(TAG, "循环播放");
                                setplayModenew(0);
                                break;
                            case 17:
                                Log.i(TAG, "随机播放");
                                setplayModenew(1);
                                break;
                            case 18:
                                Log.i(TAG, "单曲循环");
                                setplayModenew(2);
                                break;
                            case 19:
                                Log.i(TAG, "单曲播放停止");
                                setplayModenew(3);
                                break;
                        }
                        // Every path that completes both switches returns here with an empty
                        // reply. When a second-source call throws RemoteException, execution
                        // enters code 83 with the same msg_what1. So a failing subcommand 6
                        // becomes a second-source state query, and its JSON becomes the reply.
                        return answer;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // 出现RemoteException时继续执行下面的状态查询
                case 83:
                    //获取当前播放的状态
                    try {
                        // Builds one JSON object whose keys depend on the subcommand. 1 gathers
                        // everything, 2 to 5 give single main-source fields, 6 the second-source
                        // bundle, 7 to 10 single second-source fields, and 11 the zone flags.
                        // Volumes are reported as a percent of the stream maximum, so index 9 of
                        // 15 gives 9*100/15 = 60. Any exception discards the whole object and
                        // leaves the reply unchanged.
                        JSONObject state = new JSONObject();
                        switch (msg_what1) {
                            case 1:
                                state.put("musicVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
                                state.put("playMode", getplayMode());
                                state.put("currentSte", getCurrentSate());
                                // musicplayerinfo.playermode is a static value reported as it is;
                                // nothing in this class writes it.
                                state.put("AudioSource", musicplayerinfo.playermode);

                                // The zone flags default to 0 and become 1 only for the two device
                                // types that have a second zone.
                                state.put("isdoublezone", 0);
                                state.put("isZone2Open", 0);
                                if (com.sylanor.musicplayer.util.Preferences.getDeviceType().equals("DFZT-double")) {
                                    state.put("isdoublezone", 1);
                                    // On the double-zone device type, the zone-2 flag comes from
                                    // the first output line of getprop for
                                    // persist.sys.audio.double, where "1" means open. The reader
                                    // is closed and the process destroyed before the value is
                                    // compared.
                                    Process process = Runtime.getRuntime().exec("getprop  persist.sys.audio.double");
                                    InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
                                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                    String line = bufferedReader.readLine();
                                    bufferedReader.close();
                                    process.destroy();
                                    if (!line.isEmpty() && line.equals("1"))
                                        state.put("isZone2Open", 1);
                                } else if (Preferences.getDeviceType().equals("U9")) {
                                    state.put("isdoublezone", 1);
                                    // On U9, the audio-source API is asked when it is available;
                                    // otherwise the static musicplayerinfo.isopenzone2 flag is
                                    // used.
                                    if (musicplayerinfo.instance.getAudiosourceapi() != null ? musicplayerinfo.instance.getAudiosourceapi().isDoubleZoneOpen() : musicplayerinfo.isopenzone2)
                                        state.put("isZone2Open", 1);
                                }

                                // Effect values appear only when the effects interface exists. On
                                // U9, the reply adds the second-source state, the mic parameters
                                // and the karaoke flags, and sets containsEffect2 to true;
                                // elsewhere containsEffect2 is false. containsEffect and the
                                // channel-1 values are added on any device with the interface, so
                                // the two flags tell a reader which key groups to expect.
                                if (musicplayerinfo.getKgInterface() != null) {
                                    if (Preferences.getDeviceType().equals("U9")) {
                                        // Inside the U9 branch, both ternaries pick the alarm
                                        // stream, so this is the alarm volume as a percentage. The
                                        // same expression in subcases 6 and 7 picks the
                                        // notification stream on other devices.
                                        state.put("musicVolume2", audioManager.getStreamVolume(Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION) * 100 / audioManager.getStreamMaxVolume(!Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM));
                                        state.put("playMode2", getplayModenew());
                                        state.put("currentSte2", getCurrentSatenew());
                                        state.put("AudioSource2",musicplayerinfo.playermode2);
                                        state.put("containsEffect2", true);

                                        boolean haskg = false;
                                        // An isKgdevice failure is swallowed, so haskg falls back
                                        // to false while the other effect values are still read. A
                                        // failure in any later call discards the whole reply.
                                        try {
                                            haskg = musicplayerinfo.getKgInterface().isKgdevice();
                                        } catch (Exception e) {
                                        }
                                        state.put("haskg", haskg);
                                        state.put("isKgOpen", musicplayerinfo.getKgInterface().iskgpattern());
                                        state.put("isSound", musicplayerinfo.getKgInterface().isSound());
                                        state.put("LeftVolume2", musicplayerinfo.getKgInterface().getLeftvolume2());
                                        state.put("RightVolume2", musicplayerinfo.getKgInterface().getRightvolume2());
                                        state.put("BassVolume2", musicplayerinfo.getKgInterface().getdivolume2());
                                        state.put("TrebleVolume2", musicplayerinfo.getKgInterface().getgaovolume2());

                                        state.put("MicVolume", musicplayerinfo.getKgInterface().gethuatongvolume());
                                        state.put("TrebleVolume-mic", musicplayerinfo.getKgInterface().getgaovolume());
                                        state.put("BassVolume-mic", musicplayerinfo.getKgInterface().getdivolume());
                                        state.put("ReverbVolume", musicplayerinfo.getKgInterface().gethunvolume());
                                    } else {
                                        state.put("containsEffect2", false);
                                    }
                                    state.put("containsEffect", true);
                                    state.put("LeftVolume1", musicplayerinfo.getKgInterface().getLeftvolume1());
                                    state.put("RightVolume1", musicplayerinfo.getKgInterface().getRightvolume1());
                                    state.put("BassVolume1", musicplayerinfo.getKgInterface().getdivolume1());
                                    state.put("TrebleVolume1", musicplayerinfo.getKgInterface().getgaovolume1());
                                } else {
                                    state.put("containsEffect2", false);
                                    state.put("containsEffect", false);
                                }
                                break;
                            //获取主声源系统声音大小
                            case 2:
                                state.put("musicVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
                                break;
                            //获取系统播放模式
                            case 3:
                                state.put("playMode", getplayMode());
                                break;
                            //获取当前播放状态
                            case 4:
                                state.put("currentSte", getCurrentSate());
                                break;
                            //获取主声源
                            case 5:
                                state.put("AudioSource", musicplayerinfo.playermode);
                                break;
                            // Subcase 6 returns the second source's volume, mode, state and list
                            // source, plus channel-2 effect values when the effects interface
                            // exists. Unlike subcase 1, it does not require U9.
                            case 6:

                                state.put("musicVolume2", audioManager.getStreamVolume(Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION) * 100 / audioManager.getStreamMaxVolume(!Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM));
                                state.put("playMode2", getplayModenew());
                                state.put("currentSte2", getCurrentSatenew());
                                state.put("AudioSource2",musicplayerinfo.playermode2);
                                if (musicplayerinfo.getKgInterface() != null) {
                                    state.put("LeftVolume2", musicplayerinfo.getKgInterface().getLeftvolume2());

                                    state.put("RightVolume2", musicplayerinfo.getKgInterface().getRightvolume2());
                                    state.put("BassVolume2", musicplayerinfo.getKgInterface().getdivolume2());
                                    state.put("TrebleVolume2", musicplayerinfo.getKgInterface().getgaovolume2());
                                }
                                break;
                            //获取次声源系统声音大小
                            case 7:
                                state.put("musicVolume2", audioManager.getStreamVolume(Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION) * 100 / audioManager.getStreamMaxVolume(!Preferences.getDeviceType().equals("U9") ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM));
                                break;
                            //获取次声源播放模式
                            case 8:
                                state.put("playMode2", getplayModenew());
                                break;
                            //获取次声源播放状态
                            case 9:
                                state.put("currentSte2", getCurrentSatenew());
                                break;
                            //获取次声源
                            case 10:
                                state.put("AudioSource2", musicplayerinfo.playermode2);
                                break;
                            case 11:
                                // Subcase 11 repeats the zone detection of subcase 1 without any
                                // playback fields.
                                state.put("isdoublezone", 0);
                                state.put("isZone2Open", 0);
                                if (com.sylanor.musicplayer.util.Preferences.getDeviceType().equals("DFZT-double")) {
                                    state.put("isdoublezone", 1);
                                    Process process = Runtime.getRuntime().exec("getprop  persist.sys.audio.double");
                                    InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
                                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                    String line = bufferedReader.readLine();
                                    bufferedReader.close();
                                    process.destroy();
                                    if (!line.isEmpty() && line.equals("1"))
                                        state.put("isZone2Open", 1);
                                } else if (Preferences.getDeviceType().equals("U9")) {
                                    state.put("isdoublezone", 1);
                                    if (musicplayerinfo.instance.getAudiosourceapi() != null ? musicplayerinfo.instance.getAudiosourceapi().isDoubleZoneOpen() : musicplayerinfo.isopenzone2)
                                        state.put("isZone2Open", 1);
                                }
                                break;
                        }
                        // Reached only if every put and lookup succeeded; otherwise answer keeps
                        // its earlier value.
                        answer = state.toString();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }


            return answer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }

    /**
     * Ends a code-92 clip: it stops the player only if it is playing, then releases it and clears
     * the field, then abandons focus with the same listener used in the request. It is called from
     * the completion listener and after setup errors, and with no player it only abandons focus.
     * It needs VLCMediaplayservice.instance for the AudioManager.
     */
    private void stopplayGB() {
        AudioManager audioManager = (AudioManager) VLCMediaplayservice.instance.getSystemService(Context.AUDIO_SERVICE);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * Silence means the ringer is not in normal mode (vibrate or silent) or the music stream is at
     * its floor. The floor is 1 on U9 and 0 elsewhere, so music index 1 counts as silent on U9 but
     * not on other devices. That difference decides which way code 93 subcase 11 toggles.
     */
    private boolean isSilentMode() {
        boolean isSilent;
        AudioManager manager = (AudioManager) VLCMediaplayservice.instance.getSystemService(Context.AUDIO_SERVICE);
        Log.e(TAG, "RINGER_MODE_NORMAL " + (manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) + "   audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)=" + manager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (Preferences.getDeviceType().equals("U9")) {
            isSilent = manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL || manager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1;
        } else {
            isSilent = manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL || manager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        }
        return isSilent;
    }


    /**
     * Prints the current time formatted as year/month/day and hours:minutes:seconds, then logs the
     * same fields from Calendar. Calendar.MONTH counts from 0, so January logs as 0 while the
     * formatted line shows 01. Nothing is returned.
     */
    public void getDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String str = sdf.format(date);

        System.out.println(str);

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        int mHour = ca.get(Calendar.HOUR_OF_DAY);
        int mMinute = ca.get(Calendar.MINUTE);
        int mSecond = ca.get(Calendar.SECOND);
        Log.d(TAG, "getDate: ===" + mYear + "/" + mMonth + "/" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond);
    }

    /**
     * When no track is playing, or the main service is absent, an empty MusicInfo is serialized,
     * so the reply is always a JSON object and never an empty string. Gson leaves out null fields
     * by default, so an empty track serializes to its primitive defaults only.
     */
    public String getPlayingMusic() {
        MusicInfo mInfo = new MusicInfo();
        if (VLCMediaplayservice.instance != null && VLCMediaplayservice.instance.getmPlayingMusic() != null) {
            mInfo = VLCMediaplayservice.instance.getmPlayingMusic();
        }
        Gson gson = new Gson();
        return gson.toJson(mInfo);
    }

    /**
     * Second-source counterpart of getPlayingMusic. It declares RemoteException for the service
     * calls, which code 90 catches.
     */
    public String getPlayingMusicnew() throws RemoteException {
        MusicInfo mInfo = new MusicInfo();
        if (yjyMediaPlayerService.instance != null && yjyMediaPlayerService.instance.getmPlayingMusic() != null) {
            mInfo = yjyMediaPlayerService.instance.getmPlayingMusic();
        }
        Gson gson = new Gson();
        return gson.toJson(mInfo);
    }

    /**
     * Maps the main source's list mode to 1 LOCAL, 2 TF, 3 UDISK, 4 ONLINE and 5 USER, the
     * numbering getCurrentMusiListJson and getCurrentMusiListByPage expect. A missing instance, or
     * a mode matching none of these, yields 1.
     */
    public int getplaylisttype() {
        int liattype = 1;
        if (VLCMediaplayservice.instance != null) {
            if (VLCMediaplayservice.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.LOCAL) {
                liattype = 1;
            } else if (VLCMediaplayservice.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.TF) {
                liattype = 2;
            } else if (VLCMediaplayservice.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.UDISK) {
                liattype = 3;
            } else if (VLCMediaplayservice.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.ONLINE) {
                liattype = 4;
            } else if (VLCMediaplayservice.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.USER) {
                liattype = 5;
            }

        }
        return liattype;
    }

    /**
     * Same mapping for the second source, which uses the main service's playerListMode enum for
     * its modes, so both sources share one numbering.
     */
    public int getplaylisttypenew() throws RemoteException {
        int liattype = 1;
        if (yjyMediaPlayerService.instance != null) {
            if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.LOCAL) {
                liattype = 1;
            } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.TF) {
                liattype = 2;
            } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.UDISK) {
                liattype = 3;
            } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.ONLINE) {
                liattype = 4;
            } else if (yjyMediaPlayerService.instance.getmCurrentplayerListMode() == VLCMediaplayservice.playerListMode.USER) {
                liattype = 5;
            }

        }
        return liattype;
    }

    /**
     * Types 1 to 5 pick one list of the second source, and any other value uses its current list.
     * A null list or a missing service returns an empty string rather than "[]", while an empty
     * non-null list gives "[]".
     */
    public String getCurrentMusiListJsonnew(int type) throws RemoteException {
        Log.i(TAG, "调用获取当前播放列表");
        if (yjyMediaPlayerService.instance != null) {
            switch (type) {
                case 1:
                    if (yjyMediaPlayerService.instance.getLocalMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(yjyMediaPlayerService.instance.getLocalMusicList());
                    }
                    break;
                case 2:
                    if (yjyMediaPlayerService.instance.getTFMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(yjyMediaPlayerService.instance.getTFMusicList());
                    }
                    break;
                case 3:
                    if (yjyMediaPlayerService.instance.getUdiskMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(yjyMediaPlayerService.instance.getUdiskMusicList());
                    }
                    break;
                case 4:
                    if (yjyMediaPlayerService.instance.getOnlineMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(yjyMediaPlayerService.instance.getOnlineMusicList());
                    }
                    break;
                case 5:
                    if (yjyMediaPlayerService.instance.getUSERMusicList() != null) {
                        Gson gson = new Gson();

                        return gson.toJson(yjyMediaPlayerService.instance.getUSERMusicList());
                    }
                    break;
                default:
                    if (yjyMediaPlayerService.instance.getCurrentmusicList() != null) {
                        Gson gson = new Gson();

                        return gson.toJson(yjyMediaPlayerService.instance.getCurrentmusicList());
                    }

            }
            return "";
        } else {
            return "";
        }
    }


    /**
     * Main-source version of the list lookup, with the same type numbering. It also returns an
     * empty string when the list or the service is missing, and "[]" for an empty list.
     */
    public String getCurrentMusiListJson(int type) {
        Log.i(TAG, "调用获取当前播放列表");
        if (VLCMediaplayservice.instance != null) {
            switch (type) {
                case 1:
                    if (VLCMediaplayservice.instance.getLocalMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(VLCMediaplayservice.instance.getLocalMusicList());
                    }
                    break;
                case 2:
                    if (VLCMediaplayservice.instance.getTFMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(VLCMediaplayservice.instance.getTFMusicList());
                    }
                    break;
                case 3:
                    if (VLCMediaplayservice.instance.getUdiskMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(VLCMediaplayservice.instance.getUdiskMusicList());
                    }
                    break;
                case 4:
                    if (VLCMediaplayservice.instance.getOnlineMusicList() != null) {
                        Gson gson = new Gson();
                        return gson.toJson(VLCMediaplayservice.instance.getOnlineMusicList());
                    }
                    break;
                case 5:
                    if (VLCMediaplayservice.instance.getUSERMusicList() != null) {
                        Gson gson = new Gson();

                        return gson.toJson(VLCMediaplayservice.instance.getUSERMusicList());
                    }
                    break;
                default:
                    if (VLCMediaplayservice.instance.getCurrentmusicList() != null) {
                        Gson gson = new Gson();

                        return gson.toJson(VLCMediaplayservice.instance.getCurrentmusicList());
                    }

            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Returns one page of a main-source list as a JSON array, using the same type numbering as
     * getCurrentMusiListJson. Pages are 1-based and positions inclusive: with a list of 25, page 3
     * of size 10 gives positions 21 to 30, clamped to 25, so five items at indexes 20 to 24. Pages
     * past the end, pageIndex 0 or below, a null list and a missing service all give "[]".
     */
    public String getCurrentMusiListByPage(int type, int pageIndex, int pageSize) {
        Log.i(TAG, "调用获取当前播放列表");
        List<MusicInfo> musicInfos = new ArrayList<>();
        if (pageIndex > 0) {
            int startpos = (pageIndex - 1) * pageSize + 1;
            int endpos = pageIndex * pageSize;
            if (VLCMediaplayservice.instance != null) {
                switch (type) {
                    case 1:
                        if (VLCMediaplayservice.instance.getLocalMusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getLocalMusicList().size())
                                endpos = VLCMediaplayservice.instance.getLocalMusicList().size();
                            // Positions are 1-based, hence index - 1 in the get call. When
                            // startpos is larger than the clamped endpos, the loop body never
                            // runs.
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getLocalMusicList().get(index - 1));
                            }
                        }
                        break;
                    case 2:
                        if (VLCMediaplayservice.instance.getTFMusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getTFMusicList().size())
                                endpos = VLCMediaplayservice.instance.getTFMusicList().size();
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getTFMusicList().get(index - 1));
                            }
                        }
                        break;
                    case 3:
                        if (VLCMediaplayservice.instance.getUdiskMusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getUdiskMusicList().size())
                                endpos = VLCMediaplayservice.instance.getUdiskMusicList().size();
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getUdiskMusicList().get(index - 1));
                            }
                        }
                        break;
                    case 4:
                        if (VLCMediaplayservice.instance.getOnlineMusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getOnlineMusicList().size())
                                endpos = VLCMediaplayservice.instance.getOnlineMusicList().size();
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getOnlineMusicList().get(index - 1));
                            }
                        }
                        break;
                    case 5:
                        if (VLCMediaplayservice.instance.getUSERMusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getUSERMusicList().size())
                                endpos = VLCMediaplayservice.instance.getUSERMusicList().size();
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getUSERMusicList().get(index - 1));
                            }
                        }
                        break;
                    default:
                        if (VLCMediaplayservice.instance.getCurrentmusicList() != null) {
                            if (endpos > VLCMediaplayservice.instance.getCurrentmusicList().size())
                                endpos = VLCMediaplayservice.instance.getCurrentmusicList().size();
                            for (int index = startpos; index <= endpos; index++) {
                                musicInfos.add(VLCMediaplayservice.instance.getCurrentmusicList().get(index - 1));
                            }
                        }

                }
            }
        }
        Log.i(TAG, musicInfos.size() + " " + musicInfos.toString());
        // The result is always a JSON array, even when nothing was collected, unlike the empty
        // string of getCurrentMusiListJson.
        Gson gson = new Gson();
        return gson.toJson(musicInfos);
    }


    /**
     * Encodes the main play mode as 0 LOOP, 1 SHUFFLE, 2 SINGLE and 3 for anything else,
     * SINGLESTOP included. Without a service it reports 0.
     */
    public int getplayMode() {
        if (VLCMediaplayservice.instance != null) {
            if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.LOOP) {
                return 0;
            } else if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE) {
                return 1;
            } else if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLE) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }

    }


    /**
     * Same encoding for the second source; the service call may throw RemoteException.
     */
    public int getplayModenew() throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.LOOP) {
                return 0;
            } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE) {
                return 1;
            } else if (yjyMediaPlayerService.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLE) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }


    /**
     * Inverse of getplayMode: 1, 2 and 3 select SHUFFLE, SINGLE and SINGLESTOP, and every other
     * value, negatives included, selects LOOP. Without a service nothing changes.
     */
    public void setplayMode(int type) {
        if (VLCMediaplayservice.instance != null) {
            if (type == 1) {
                VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
            } else if (type == 2) {
                VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
            } else if (type == 3) {
                VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
            } else {
                VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
            }
        }

    }

    public void setplayModenew(int type) throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            if (type == 1) {
                yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
            } else if (type == 2) {
                yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
            } else if (type == 3) {
                yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
            } else {
                yjyMediaPlayerService.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
            }
        }

    }


    /**
     * Reports 1 for playing, 2 for paused or 0 for idle on the main source, combining players
     * according to which ones exist. With mg_player set up, either it or the main player playing
     * counts as playing, and a track still loaded in mg_player counts as paused; if those calls
     * throw, only the main player is consulted. With kw_player and its companion app installed,
     * the two states are merged. Otherwise only the main player is read.
     */
    public int getCurrentSate() {//0为空 status(1:正在播放,2:暂停,0:停止)
        if (VLCMediaplayservice.instance != null) {
            if (VLCMediaplayservice.instance.mg_player != null && VLCMediaplayservice.instance.mg_player.getInstance() != null) {
                try {
                    boolean audioisPlaying = VLCMediaplayservice.instance.isPlaying() || VLCMediaplayservice.instance.mg_player.isPlaying();
                    boolean audioispauesing = VLCMediaplayservice.instance.isPauseing();
                    if (audioisPlaying) {
                        //播放状态
                        return 1;
                    } else if (audioispauesing) {
                        //暂停状态
                        return 2;
                    } else {
                        // Nothing is playing and the main player is not paused, but a track is
                        // still loaded in mg_player, so the state is reported as paused rather
                        // than idle.
                        if (VLCMediaplayservice.instance.mg_player.getmPlayingMusic() != null) {
                            //音频暂停
                            return 2;
                        } else {
                            return 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    boolean audioisPlaying = VLCMediaplayservice.instance.isPlaying();
                    boolean audioispauesing = VLCMediaplayservice.instance.isPauseing();
                    if (audioisPlaying) {
                        //播放状态
                        return 1;
                    } else if (audioispauesing) {
                        //暂停状态
                        return 2;
                    } else {
                        //无音频
                        return 0;
                    }
                }
            } else if (VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                // Either the main player or kw_player reporting PLAYING makes the result 1, and
                // playing takes precedence over paused.
                PlayerStatus playerStatus = VLCMediaplayservice.instance.kw_player.getPlayerStatus();
                boolean audioisPlaying = VLCMediaplayservice.instance.isPlaying() || playerStatus == PlayerStatus.PLAYING;
                boolean audioispauesing = VLCMediaplayservice.instance.isPauseing() || playerStatus == PlayerStatus.PAUSE;
                if (audioisPlaying) {
                    //播放状态
                    return 1;
                } else if (audioispauesing) {
                    //暂停状态
                    return 2;
                } else {
                    return 0;
                }

            } else {
                boolean audioisPlaying = VLCMediaplayservice.instance.isPlaying();
                boolean audioispauesing = VLCMediaplayservice.instance.isPauseing();
                if (audioisPlaying) {
                    //播放状态
                    return 1;
                } else if (audioispauesing) {
                    //暂停状态
                    return 2;
                } else {
                    //无音频
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * The second source has no external players, so its state is read from the service alone.
     */
    public int getCurrentSatenew() {//0为空 status(1:正在播放,2:暂停,0:停止)
        if (yjyMediaPlayerService.instance != null) {
            //当前正在播放
            if (yjyMediaPlayerService.instance.isPlaying()) {

                return 1;
            }
            //音频暂停中
            else if (yjyMediaPlayerService.instance.isPauseing()) {

                return 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Resumes the main source only when nothing is already audible. The main player, mg_player,
     * kw_player with its companion app running and playing, or a particular foreground package
     * reported by musicAccessibilityService each block the call. Otherwise it resumes mg_player if
     * it holds a track, starts kw_player, or resumes the main player when paused, else plays its
     * stored position, using 0 when that is -1. Exceptions are printed and swallowed.
     */
    public void play() {
        try {
            if (VLCMediaplayservice.instance != null) {
                Log.i(TAG, "musicplayerAidlService:play");
                if (!VLCMediaplayservice.instance.isPlaying() && !(VLCMediaplayservice.instance.mg_player != null && VLCMediaplayservice.instance.mg_player.getInstance() != null && VLCMediaplayservice.instance.mg_player.isPlaying()) && !(VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar") && VLCMediaplayservice.instance.kw_player.getInstance().isKuwoRunning() && VLCMediaplayservice.instance.kw_player.getPlayerStatus() == PlayerStatus.PLAYING) && !musicAccessibilityService.getTopPackageName().equals("com.tencent.qqmusiccar")) {
                    // The resume target follows the same player priority as getCurrentSate:
                    // mg_player first, then kw_player, then the main player.
                    if (VLCMediaplayservice.instance.mg_player != null && VLCMediaplayservice.instance.mg_player.getInstance() != null) {
                        if (VLCMediaplayservice.instance.mg_player.getmPlayingMusic() == null) {
                            if (VLCMediaplayservice.instance.isPauseing())
                                VLCMediaplayservice.instance.start();
                            else
                                VLCMediaplayservice.instance.play(VLCMediaplayservice.instance.getmPlayingPosition() != -1 ? VLCMediaplayservice.instance.getmPlayingPosition() : 0);
                        } else
                            VLCMediaplayservice.instance.mg_player.start();
                    } else if (VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {

                        VLCMediaplayservice.instance.kw_player.start();
                    } else {
                        if (VLCMediaplayservice.instance.isPauseing())
                            VLCMediaplayservice.instance.start();
                        else
                            VLCMediaplayservice.instance.play(VLCMediaplayservice.instance.getmPlayingPosition() != -1 ? VLCMediaplayservice.instance.getmPlayingPosition() : 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops every main-side player. mg_player is paused, with its failures caught so the rest
     * still runs; kw_player is stopped when its companion app is installed; and the main playback
     * is stopped last.
     */
    public void stop() {
        if (VLCMediaplayservice.instance != null) {
            if (VLCMediaplayservice.instance.mg_player != null) {
                try {
                    VLCMediaplayservice.instance.mg_player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                VLCMediaplayservice.instance.kw_player.stop();
            }
            VLCMediaplayservice.instance.stopPlayback();
        }
    }

    /**
     * Same order as stop, but pausing each player; only the mg_player call has its own catch.
     */
    public void pause() {
        if (VLCMediaplayservice.instance != null) {
            Log.i(TAG, "aidl控制暂停：pause");
            if (VLCMediaplayservice.instance.mg_player != null) {
                try {
                    VLCMediaplayservice.instance.mg_player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                VLCMediaplayservice.instance.kw_player.pause();
            }
            VLCMediaplayservice.instance.pause();
        }
    }


    /**
     * Picks one target for skipping. mg_player is chosen when it is playing; otherwise kw_player
     * is chosen when the main player is idle and the companion app is installed, whether or not
     * kw_player is playing. Failing both, the main source skips via next(true).
     */
    public void next() {
        Log.d(TAG, "aidl next()");
        if (VLCMediaplayservice.instance != null) {
            try {
                if (VLCMediaplayservice.instance.mg_player != null && VLCMediaplayservice.instance.mg_player.isPlaying()) {
                    VLCMediaplayservice.instance.mg_player.next();
                } else if (!VLCMediaplayservice.instance.isPlaying() && VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                    VLCMediaplayservice.instance.kw_player.next();

                } else {
                    VLCMediaplayservice.instance.next(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Mirror of next for the previous track, with the same choice of target.
     */
    public void previous() {
        Log.d(TAG, "aidl previous()");
        if (VLCMediaplayservice.instance != null) {
            try {
                if (VLCMediaplayservice.instance.mg_player != null && VLCMediaplayservice.instance.mg_player.isPlaying()) {
                    VLCMediaplayservice.instance.mg_player.privew();
                } else if (!VLCMediaplayservice.instance.isPlaying() && VLCMediaplayservice.instance.kw_player != null && Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) {
                    VLCMediaplayservice.instance.kw_player.privew();
                } else {
                    VLCMediaplayservice.instance.privew(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resumes the second source when it is paused, and otherwise plays its stored position, or 0
     * when that is -1. It does nothing when the source is already playing, and exceptions are
     * printed and swallowed.
     */
    public void playnew() throws RemoteException {
        try {
            if (yjyMediaPlayerService.instance != null) {
                Log.i(TAG, "musicplayerAidlService:play");
                if (!yjyMediaPlayerService.instance.isPlaying()) {
                    if (yjyMediaPlayerService.instance.isPauseing())
                        yjyMediaPlayerService.instance.start();
                    else
                        yjyMediaPlayerService.instance.play(yjyMediaPlayerService.instance.getmPlayingPosition() != -1 ? yjyMediaPlayerService.instance.getmPlayingPosition() : 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deserializes a MusicInfo from the given JSON with Gson and plays it on the second source.
     * Without that service, the JSON is not parsed at all.
     */
    public void playthisnew(String song) throws RemoteException {

        if (yjyMediaPlayerService.instance != null) {
            Gson gson = new Gson();
            MusicInfo musicInfo = gson.fromJson(song, MusicInfo.class);
            yjyMediaPlayerService.instance.play(musicInfo);
        }
    }


    /**
     * These second-source controls forward straight to yjyMediaPlayerService when it exists, with
     * none of the external-player checks of their main-source counterparts.
     */
    public void stopnew() throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            yjyMediaPlayerService.instance.stopPlayback();
        }
    }

    public void pausenew() throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            yjyMediaPlayerService.instance.pause();
        }
    }

    public void nextnew() throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            yjyMediaPlayerService.instance.next(true);
        }
    }


    public void previousnew() throws RemoteException {
        if (yjyMediaPlayerService.instance != null) {
            yjyMediaPlayerService.instance.privew(true);
        }
    }

}
