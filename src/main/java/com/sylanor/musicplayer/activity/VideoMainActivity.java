/*
 * Plays a video full screen through the libvlc player held by VLCMediaplayservice.instance, and
 * shows an overlay list of the videos that MusicUtils.scanVideo finds. A local file, a local
 * directory or an http address arrives as the "videoUrl" extra in onCreate or onNewIntent, and
 * playvideo turns it into a Media. For a directory, playvideo first has getnextplayvideourl pick
 * an entry from the scanned list; if the scan is still running it waits, using needplayvideo. List
 * taps, the prev and next buttons and the next broadcast all set videoUrl and call playvideo, and
 * they share currentposion, isdir and dirlist as the playlist cursor. Layout changes and
 * onNewVideoLayout feed updateVideoSurfaces, which sizes the surface and its container for
 * CURRENT_SIZE, while the player callbacks update the play button, seek bar and time labels on the
 * UI thread.
 */
package com.sylanor.musicplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.videolistviewadapter;
import com.sylanor.musicplayer.services.OnPlayerEventListener;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.VLCMediaplayservice.playMode;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * playvideo registers this activity as the service's player event listener, and onCreate passes it
 * to attachViews so that it receives video layout events.
 */
public class VideoMainActivity extends CommonBaseActivity implements View.OnClickListener, OnPlayerEventListener, IVLCVout.OnNewVideoLayoutListener {
	String TAG="VideoMainActivity";
	
	    IVLCVout mIVLCVout=null;
	    SurfaceView surface_view;
	    RelativeLayout frameLayout=null;
	    ListView listview=null;
	    videolistviewadapter videolistadapter;
	    /**
	     * Holds the scan result shown in the list, so list positions index into it. onDestroy sets
	     * it to null.
	     */
	    List<MusicInfo> listdatal=new ArrayList<>();
	    /**
	     * True from just before the scan task starts until onPostExecute stores the result.
	     */
	    boolean isscaningvideo=false;
	    
	    View.OnLayoutChangeListener onLayoutChangeListener = null;
	    Handler handler=new Handler();
	    int mVideoHeight = 0;
	    int mVideoWidth = 0;
	    int mVideoVisibleHeight = 0;
	    int mVideoVisibleWidth = 0;
	    int mVideoSarNum = 0;
	    int mVideoSarDen = 0;
	    
	    protected ImageView playmode;
	    protected ImageView privew;
	    protected ImageView playorpause;
	    protected ImageView next;
	    protected ImageView close_img;
	    protected ImageView showlist_img;
	    protected ImageView sounddown_img;
	    protected ImageView soundup_img;
	    
	    TextView nowMusicTime,TotalMusicTime;
	    SeekBar  music_seekbar;
	    LinearLayout listview_container; 
	    LinearLayout video_control_lly;
	    
	    /**
	     * Index into dirlist when isdir is true and dirlist is non-empty; otherwise index into
	     * listdatal.
	     */
	    int currentposion=0;
	    String videoUrl="";
	    /**
	     * Set by playvideo when videoUrl names an existing directory. It is reset to false before
	     * each new request so that the directory test runs again.
	     */
	    boolean isdir=false;
	    /**
	     * The entries of listdatal whose url contains the requested path. Built lazily by
	     * getnextplayvideourl or getPrevplayvideourl when it is empty, and cleared by playvideo
	     * when a new directory is opened.
	     */
	    List<MusicInfo> dirlist=new ArrayList<>();
	    
	    
	    static final int SURFACE_BEST_FIT = 0;
	    static final int SURFACE_FIT_SCREEN = 1;
	    static final int SURFACE_FILL = 2;
	    static final int SURFACE_16_9 = 3;
	    static final int SURFACE_4_3 = 4;
	    static final int SURFACE_ORIGINAL = 5;
	
	    /**
	     * Static, so every instance of this activity shares one size mode; changeMediaPlayerLayout
	     * and updateVideoSurfaces both switch on it.
	     */
	    static int CURRENT_SIZE=SURFACE_BEST_FIT;
	    /**
	     * Set when playvideo meets a directory while the scan is running; onPostExecute clears it
	     * and retries playvideo.
	     */
	    boolean needplayvideo=false;
	    /**
	     * Set at the end of each playvideo and cleared on create and on a new intent. In
	     * SINGLESTOP mode, getnextplayvideourl returns null once it is true.
	     */
	    boolean hadplayed=false;
	    
	    /**
	     * A transient focus loss pauses playback and broadcasts the pause action. Regaining focus
	     * resumes with hardware decoding, volume 100 and a start broadcast. A permanent loss only
	     * abandons focus and does not pause the player.
	     */
	    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	        public void onAudioFocusChange(int focusChange) {
	            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
	                VLCMediaplayservice.instance.getVlc_player().getInstance().pause();
	                onPlayerPause();
	                try {
	                	Intent intent=new Intent(Constant.musicpauseaction);
	                	sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
	            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
	                // 恢复播放audiofocus参数
	            	VLCMediaplayservice.instance.getVlc_player().getInstance().getMedia().setHWDecoderEnabled(true, false);
	            	VLCMediaplayservice.instance.getVlc_player().getInstance().play();
	            	VLCMediaplayservice.instance.getVlc_player().getInstance().setVolume(100);
	                try {
	                	Intent intent=new Intent(Constant.musicstartaction);
	                	sendBroadcast(intent);
	                	onPlayerStart();
					} catch (Exception e) {
						e.printStackTrace();
					}
	                
	            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	                am.abandonAudioFocus(afChangeListener);
	            }
	        }
	    };
	    
	    /**
	     * Registered in onCreate for three actions. Close finishes the activity, next advances the
	     * playlist, and the duration action refreshes the seek bar maximum through startrunnable.
	     */
	    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (intent.getAction()) {
				case "com.sylanor.musicplayer.closeVideo":
					finish();
					break;
				case "com.sylanor.player.video.next":
					// The chosen url replaces videoUrl before playvideo opens it. In SINGLESTOP
					// mode, after a play, that url is null.
					videoUrl=getnextplayvideourl();
					playvideo();
					break;
			
				case Constant.durationaction:
					handler.post(startrunnable);
					break;
				default:
					break;
				}
				
			}
		};
	 
		
		/**
		 * Chooses the url to play after videoUrl according to the service's play mode, and moves
		 * currentposion to match. It uses dirlist when a directory is being played and listdatal
		 * otherwise. It returns the unchanged videoUrl when listdatal is null, when the chosen
		 * list is empty, or when a single-repeat mode has nothing to index.
		 */
		public String getnextplayvideourl( ){
			String url=videoUrl;
			if(listdatal!=null){
				// Builds dirlist only once per directory: playvideo empties it on a new directory,
				// and this call fills it. currentposion becomes the count of entries collected up
				// to and including the one equal to videoUrl. For example, if videoUrl matches the
				// third collected entry, currentposion becomes 3, one past that entry's index 2.
				if(isdir&&dirlist!=null&&dirlist.size()<=0){
					for(int i=0;i<listdatal.size();i++){
						// The filter is a substring test against the intent's videoUrl extra,
						// which is the directory path. This is why onNewIntent calls setIntent
						// before playing.
						if(listdatal.get(i).getUrl().contains(getIntent().getStringExtra("videoUrl"))){
							dirlist.add(listdatal.get(i));
						}
						if(listdatal.get(i).getUrl().equals(videoUrl)){
							currentposion=dirlist.size();
						}
					}
				}
				// Shuffle draws a uniform random index, so it can pick the item that is already
				// playing.
				if(VLCMediaplayservice.instance.getMplayMode()==playMode.SHUFFLE){
					if(isdir&&dirlist!=null&&dirlist.size()>0){
						currentposion=new Random().nextInt(dirlist.size());
						return dirlist.get(currentposion).getUrl();
					}else{
						if(listdatal.size()>0){
							currentposion=new Random().nextInt(listdatal.size());
							return listdatal.get(currentposion).getUrl();
						}
					}
				}else if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLE){
					// In SINGLE mode, currentposion is used as an index only while videoUrl is an
					// existing directory. For a file, control falls through to the final return,
					// which gives back videoUrl so the same file plays again.
					File file=new File(videoUrl);
					if(file.exists()&&file.isDirectory()){
						if(isdir&&dirlist!=null&&dirlist.size()>0){
							return dirlist.get(currentposion).getUrl();
						}
						if(listdatal.size()>0){
							return listdatal.get(currentposion).getUrl();
						}
					}
					
				}else if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLESTOP){
					// Once something has played in this mode, null tells the caller there is
					// nothing more to play.
					if(hadplayed){
						return null;
					}
					File file=new File(videoUrl);
					if(file.exists()&&file.isDirectory()){
						if(isdir&&dirlist!=null&&dirlist.size()>0){
							return dirlist.get(currentposion).getUrl();
						}
						if(listdatal.size()>0){
							return listdatal.get(currentposion).getUrl();
						}
					}
					
				}else{
					// A directory just opened starts at its first entry.
					currentposion=new File(videoUrl).isDirectory()?0:currentposion+1;
					// Wraps past the end. With 3 entries and currentposion at 2, the increment
					// gives 3, which wraps to 0, so the first entry is returned.
					if(isdir&&dirlist!=null&&dirlist.size()>0){
						if(currentposion>=dirlist.size()){
							currentposion=0;
						}
						return dirlist.get(currentposion).getUrl();
					}else{
						if(listdatal.size()>0){
							if(currentposion>=listdatal.size()){
								currentposion=0;
							}
							return listdatal.get(currentposion).getUrl();
						}
					}
					
				}
			}
			
			// Reached when listdatal is null, when the chosen list is empty, or when a
			// single-repeat mode is given a plain file.
			return url;
		}
		
		/**
		 * Mirrors getnextplayvideourl, but steps backwards. It builds dirlist lazily in the same
		 * way, and shuffle picks randomly. In SINGLE mode it returns videoUrl unchanged, in
		 * SINGLESTOP mode it always returns null, and the other modes step back with wraparound.
		 */
		public String getPrevplayvideourl(){
			String url=videoUrl;
			if(listdatal!=null){
				if(isdir&&dirlist!=null&&dirlist.size()<=0){
					for(int i=0;i<listdatal.size();i++){
						if(listdatal.get(i).getUrl().contains(getIntent().getStringExtra("videoUrl"))){
							dirlist.add(listdatal.get(i));
						}
						if(listdatal.get(i).getUrl().equals(videoUrl)){
							currentposion=dirlist.size();
						}
					}
				}
				if(VLCMediaplayservice.instance.getMplayMode()==playMode.SHUFFLE){
					if(isdir&&dirlist!=null&&dirlist.size()>0){
						currentposion=new Random().nextInt(dirlist.size());
						return dirlist.get(currentposion).getUrl();
					}else{
						if(listdatal.size()>0){
							currentposion=new Random().nextInt(listdatal.size());
							return listdatal.get(currentposion).getUrl();
						}
					}
				}else if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLE){
				
					
				}else if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLESTOP){
					// SINGLESTOP gives no previous item, whether or not anything has played yet.
					return null;
				
				}else{
					// Wraps below zero. With 4 entries and currentposion at 0, the decrement gives
					// -1, which becomes 3, the last entry.
					currentposion--;
					if(isdir&&dirlist!=null&&dirlist.size()>0){
						if(currentposion<0){
							currentposion=dirlist.size()-1;
						}
						return dirlist.get(currentposion).getUrl();
					}else{
						if(listdatal.size()>0){
							if(currentposion<0){
								currentposion=listdatal.size()-1;
							}
							return listdatal.get(currentposion).getUrl();
						}
					}
				}
			}
			
			return url;
			
		}
	    
	    @Override
	    protected void onNewIntent(Intent intent) {
	    	super.onNewIntent(intent);
	    	Log.d(TAG, "onNewIntent: ");
	    	// The directory lists filter by the path of the current request.
	    	setIntent(intent);
	    	 // isdir is cleared so that playvideo checks again whether the new path is a
	    	 // directory. An empty or missing extra leaves the current playback untouched.
	    	 videoUrl=intent.getStringExtra("videoUrl");
	    	 hadplayed=false;
	    	 if (videoUrl != null&&!videoUrl.isEmpty()) {
		    	 isdir=false;
		    	  playvideo();
		       }
	    }
	    
	    /**
	     * Order matters here. Views must be bound before the vout and the layout listener use
	     * surface_view and frameLayout. The scan is started last, and the first play happens in
	     * onResume, not here.
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // small screens get the compact layout
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        final int widthPixels = dm.widthPixels;
	        final int heightPixels = dm.heightPixels;
	        // Only when both dimensions are at most 500 pixels does the compact layout get used.
	        if(widthPixels <= 500 && heightPixels <= 500){
	            setContentView(R.layout.video_layout_u6);
	        }else {
	            setContentView(R.layout.video_layout);
	        }
	        initcommonview();
	        videoUrl=getIntent().getStringExtra("videoUrl");
	        if (videoUrl != null&&!videoUrl.isEmpty()) {
	           
	        }
	        // The video output belongs to the service's player, so this screen draws into the same
	        // player that the service controls.
	        if(VLCMediaplayservice.instance!=null&&VLCMediaplayservice.instance.getVlc_player()!=null&&VLCMediaplayservice.instance.getVlc_player().getInstance()!=null){
	        	  mIVLCVout = VLCMediaplayservice.instance. getVlc_player().getInstance().getVLCVout();
	        }
	        if(surface_view!=null){
	        	 mIVLCVout.setVideoView(surface_view);
	        }
	        // attachViews takes this activity as its layout listener, so onNewVideoLayout receives
	        // the video and SAR sizes.
	        mIVLCVout.attachViews(this);
	        if (onLayoutChangeListener == null) {
	            // Reacts only when the container's bounds actually change. Removing the pending
	            // runnable before posting it again merges a burst of layout passes into one
	            // updateVideoSurfaces call.
	            onLayoutChangeListener = new View.OnLayoutChangeListener() {
	                private final Runnable runnable = new Runnable() {
	                    @Override
	                    public void run() {
	                        updateVideoSurfaces();
	                    }
	                };
	                @Override
	                public void onLayoutChange(android.view.View v, int left, int top, int right,
	                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
	                        handler.removeCallbacks(runnable);
	                        handler.post(runnable);
	                    }
	                }
	            };
	        }
	       
	        frameLayout.addOnLayoutChangeListener(onLayoutChangeListener);
	        
	        // All three actions are handled in broadcastReceiver; onDestroy unregisters it.
	        IntentFilter filter=new IntentFilter();
	        filter.addAction("com.sylanor.musicplayer.closeVideo");
	        filter.addAction("com.sylanor.player.video.next");
	        filter.addAction(Constant.durationaction);
	        registerReceiver(broadcastReceiver, filter);
	        hadplayed=false;
	        // The video scan runs off the main thread. isscaningvideo, set before it starts, tells
	        // playvideo to defer a directory until the list exists; onPostExecute runs on the main
	        // thread.
	        isscaningvideo=true;
	        new AsyncTask<Void, Void, List<MusicInfo>>() {
				@Override
				protected List<MusicInfo> doInBackground(Void... params) {
					return MusicUtils.scanVideo();
				}
				// Clears and refills the existing list object instead of assigning a new one, then
				// hands it to the adapter through reflesh.
				protected void onPostExecute(java.util.List<MusicInfo> result) {
					
					if(listdatal!=null){
						listdatal.clear();
					}else{
						listdatal=new ArrayList<>();
					}
					listdatal.addAll(result);
					isscaningvideo=false;
					if(videolistadapter!=null){
						videolistadapter.reflesh(listdatal);
					}
					// Completes a directory play that playvideo deferred because the list did not
					// exist yet. isdir is cleared so that the directory branch runs again with the
					// list now filled.
					if(needplayvideo){
						needplayvideo=false;
						isdir=false;
						playvideo();
					}
				};
			}.execute();
	        isdir=false;
	         
	    }


	    
	    /**
	     * Binds every control. All buttons route to onClick. A list tap plays that entry and sets
	     * currentposion to its position, so that next and prev walk listdatal from there.
	     */
	    protected void initcommonview(){
	    	surface_view= (SurfaceView) findViewById(R.id.surface_view);
	    	frameLayout=(RelativeLayout) findViewById(R.id.ll_vlc);
	    	
	    	video_control_lly=(LinearLayout)findViewById(R.id.video_control_lly);
	    	
	    	playmode=(ImageView)findViewById(R.id.playmode_img);
	    	playmode.setOnClickListener(this);
	    	
	    	privew=(ImageView)findViewById(R.id.privew_img);
	    	privew.setOnClickListener(this);
	    	
	    	playorpause=(ImageView)findViewById(R.id.playorpause_img);
	    	playorpause.setOnClickListener(this);
	    	
	    	next=(ImageView)findViewById(R.id.next_img);
	    	next.setOnClickListener(this);
	    	
	    	close_img=(ImageView)findViewById(R.id.close_img);
	    	close_img.setOnClickListener(this);
	    	
	    	sounddown_img=(ImageView)findViewById(R.id.sounddown_img);
	    	sounddown_img.setOnClickListener(this);
	    	
	    	soundup_img=(ImageView)findViewById(R.id.soundup_img);
	    	soundup_img.setOnClickListener(this);
	    	
	    	nowMusicTime=(TextView) findViewById(R.id.nowMusicTime);
	    	music_seekbar=(SeekBar) findViewById(R.id.music_seekbar);
	    	
	    	TotalMusicTime=(TextView) findViewById(R.id.TotalMusicTime);
	    	
	    	listview_container=(LinearLayout)findViewById(R.id.listview_container);
	    	showlist_img=(ImageView)findViewById(R.id.showlist_img);
	    	
	    	listview=(ListView)findViewById(R.id.listview);
	    	
	    	showlist_img.setOnClickListener(this);
	    	// Guards against a null list so that the adapter is always built on a list object.
	    	if (listdatal == null) {
				listdatal = new ArrayList<MusicInfo>();
			}
	        videolistadapter=new videolistviewadapter(VideoMainActivity.this, listdatal);
	        listview.setAdapter(videolistadapter);
	        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is checked against the list size, and the item against null,
					// before it is used as an index.
					if(videolistadapter!=null&&listdatal!=null&&listdatal.size()>position&&listdatal.get(position)!=null){
						// A tapped entry is a file, so playvideo keeps isdir false, and later next
						// and prev steps use listdatal.
						isdir=false;
						currentposion=position;
						videoUrl=listdatal.get(position).getUrl();
						if (videoUrl != null && ! videoUrl.isEmpty()) {
							playvideo();
				        }
					}
				}
	        	
	        	
	        });
	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	      
	        // Runs after onCreate as well as on every return to the screen, so whatever videoUrl
	        // holds is reopened each time; with no url, the list is shown instead.
	        if (videoUrl != null && ! videoUrl.isEmpty()) {
	        	playvideo();
	        }else{
	        	listview_container.setVisibility(View.VISIBLE);
	        }
	        getplaymode();
	    }
	    
        /**
         * Opens videoUrl on the service player. An http address goes straight to a Media. A local
         * directory is resolved to one entry first, or deferred until the scan ends. A missing
         * path, a null url or an empty choice shows the list, lets the screen sleep again and
         * returns. Otherwise it requests audio focus and starts playback, and schedules the
         * controls to hide after 5 seconds.
         */
        void playvideo(){
        	listview_container.setVisibility(View.GONE);
        	surface_view.getHolder().setKeepScreenOn(true);
        	// Switches the service into its video mode before any media is set; onStop undoes this
        	// with cancelVideoMode.
        	VLCMediaplayservice.instance.setVideoMode();
            final Media media;
            // Remote addresses skip the file and directory handling entirely.
            if(Constant.isHttpUrl(videoUrl)){
               
                media = new Media(VLCMediaplayservice.instance.getVlc_player().libvlc, Uri.parse(videoUrl));
            }else if(videoUrl!=null){
              
                final File file = new File(videoUrl);
                if (file.exists()) {
                	// The directory test runs only while isdir is false. Once a directory has been
                	// resolved, the chosen entry in videoUrl is opened directly on later calls.
                	if(isdir==false){
                		isdir=file.isDirectory();
                		if(isdir){
                			dirlist.clear();
                			// The directory's entries come from listdatal, which does not exist
                			// yet while the scan runs, so onPostExecute will call playvideo again.
                			if(isscaningvideo){
                				needplayvideo=true;
                				return ;
                			}
                			// Resolves the directory to its first entry in LOOP mode, because
                			// getnextplayvideourl sets the position to 0 for a directory path.
                			videoUrl=getnextplayvideourl();
                			if (videoUrl == null || videoUrl.isEmpty()) {
                				listview_container.setVisibility(View.VISIBLE);
                				surface_view.getHolder().setKeepScreenOn(false);
                				return;
                			}
                			
                		}
                	}
                	media = new Media(VLCMediaplayservice.instance.getVlc_player().libvlc, videoUrl);
                } else {
                	listview_container.setVisibility(View.VISIBLE);
                	surface_view.getHolder().setKeepScreenOn(false);
                    return;
                }
            }else{
            	listview_container.setVisibility(View.VISIBLE);
            	surface_view.getHolder().setKeepScreenOn(false);
            	return;
            }
            // libvlc media objects are reference counted. After setMedia the player holds its own
            // reference, so the local one is released.
            VLCMediaplayservice.instance.getVlc_player().getInstance().setMedia(media);
            media.release();
            VLCMediaplayservice.instance.setOnPlayEventListener(this);
            // Stops the previous item before asking for focus, so nothing keeps playing if focus
            // is refused.
            if (VLCMediaplayservice.instance.getVlc_player().getInstance().isPlaying()) {
            	VLCMediaplayservice.instance.getVlc_player().getInstance().pause();
            }
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Playback starts only when focus is granted. onPlayerStart still runs in either case,
            // and so does the 5-second hide.
            int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            	VLCMediaplayservice.instance.getVlc_player().getInstance().getMedia().setHWDecoderEnabled(true, false);
            	VLCMediaplayservice.instance.getVlc_player().getInstance().play();
            	VLCMediaplayservice.instance.getVlc_player().getInstance().setVolume(100);
                try {
                	Intent intent=new Intent(Constant.musicstartaction);
                	sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            onPlayerStart();
            handler.postDelayed(hidelly, 5000);
            hadplayed=true;
        }
        
        /**
         * Hides the control bar. playvideo and onTouchEvent post it 5000 ms ahead, and onStop
         * removes it.
         */
        Runnable hidelly=new Runnable() {
			@Override
			public void run() {
				video_control_lly.setVisibility(View.GONE);
			}
		};
		
	    /**
	     * Central click handler for the close, volume, play mode, prev, play/pause, next and list
	     * buttons.
	     */
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.close_img:
	        	finish();
	        	break;
	        case R.id.sounddown_img:
	        	// Adjusts the system music stream one step and shows the system volume UI; the
	        	// player's own volume stays at 100.
	        	AudioManager	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
	        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	            		AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	        	break;
	        case R.id.soundup_img:
	        	AudioManager volumeManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        	volumeManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            		AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	        	break;
	        	// Cycles the service mode LOOP, SHUFFLE, SINGLE, SINGLESTOP, then back to LOOP,
	        	// with an unknown mode going to LOOP. The icon set here matches the one that
	        	// getplaymode shows.
	        	case R.id.playmode_img:
	                if (VLCMediaplayservice.instance != null) {
	                    if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.LOOP) {
	                        VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SHUFFLE);
	                        playmode.setImageResource(R.drawable.aplay_random_selector);
	                    } else if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.SHUFFLE) {
	                        VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLE);
	                        playmode.setImageResource(R.drawable.aplay_one_selector);
	                    } else if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLE) {
	                        VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.SINGLESTOP);
	                        playmode.setImageResource(R.drawable.aplay_one_s_selector);
	                    } else if (VLCMediaplayservice.instance.getMplayMode() == VLCMediaplayservice.playMode.SINGLESTOP) {
	                        VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
	                        playmode.setImageResource(R.drawable.playlist_selector);
	                    } else {
	                        VLCMediaplayservice.instance.setMplayMode(VLCMediaplayservice.playMode.LOOP);
	                        playmode.setImageResource(R.drawable.playlist_selector);
	                    }

	                }
	        	
	        	break;
	        case R.id.privew_img:
	        	// getPrevplayvideourl does not move the position in SINGLE mode, so the step back
	        	// is made here, before the call.
	        	if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLE){
	   			 currentposion--;
	  			}
	   	     	videoUrl=getPrevplayvideourl();
	           playvideo();
	        	break;
	        case R.id.playorpause_img:
	        	// Pausing also gives up audio focus and broadcasts the pause action. Resuming asks
	        	// for focus again and plays only if focus is granted.
	        	if( VLCMediaplayservice.instance.getVlc_player().getInstance().isPlaying()){
	        		 VLCMediaplayservice.instance.getVlc_player().getInstance().pause();
	        		 onPlayerPause();
	        		 AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	                 am.abandonAudioFocus(afChangeListener);
	                 try {
	                	 Intent intent=new Intent(Constant.musicpauseaction);
	                	 sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}else{
	        		 AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	                 int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	                 if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
	                	 VLCMediaplayservice.instance.getVlc_player().getInstance().getMedia().setHWDecoderEnabled(true, false);
	                	 VLCMediaplayservice.instance.getVlc_player().getInstance().play();
	                	 VLCMediaplayservice.instance.getVlc_player().getInstance().setVolume(100);
	                     onPlayerStart();
	                     try {
	                    	 Intent intent=new Intent(Constant.musicstartaction);
	                    	 sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
	                 }
	        	}
	        	break;
	        case R.id.next_img:
	        	// In SINGLE mode the position is advanced here, and getnextplayvideourl then reads
	        	// it only when videoUrl is a directory.
	        	if(VLCMediaplayservice.instance.getMplayMode()==playMode.SINGLE){
	   			 currentposion++;
	  			}
	   	     	videoUrl=getnextplayvideourl();
	           playvideo();
	        	break;
	        case R.id.showlist_img:
	        	// Showing the list pauses a playing video and gives up focus; hiding the list does
	        	// not resume playback.
	        	if(listview_container.getVisibility()==View.VISIBLE){
	        		listview_container.setVisibility(View.GONE);
	        	}else{
	        		listview_container.setVisibility(View.VISIBLE);
	        		 if( VLCMediaplayservice.instance.getVlc_player().getInstance().isPlaying()){
	     	        		 VLCMediaplayservice.instance.getVlc_player().getInstance().pause();
	     	        		 onPlayerPause();
	     	        		 AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	     	        		 am.abandonAudioFocus(afChangeListener);
	     	                 try {
	     	                	 Intent intent=new Intent(Constant.musicpauseaction);
	     	                	 sendBroadcast(intent);
	     					} catch (Exception e) {
	     						e.printStackTrace();
	     					}
	     	        	}
	        	}
	        	break;
	        }
	    }
	    
	    
	    /**
	     * A tap either shows the hidden controls and re-arms the 5-second hide, or hides them at
	     * once. The pending hide is cancelled first, so an earlier timer cannot hide the bar just
	     * after it was shown.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeCallbacks(hidelly);
				if(video_control_lly.getVisibility()==View.GONE){
					video_control_lly.setVisibility(View.VISIBLE);
		        	handler.postDelayed(hidelly, 5000);
				}else{
					video_control_lly.setVisibility(View.GONE);
				}
				break;
			}
	        return super.onTouchEvent( event );
	    }
	    
	    /**
	     * Used when the vout reports no video size. Here libvlc itself places the video, through
	     * its scale and aspect ratio, while the views fill the window.
	     */
	    private void changeMediaPlayerLayout(int displayW, int displayH) {
	        /* Change the video placement using the MediaPlayer API */
	        switch (CURRENT_SIZE) {
	            case SURFACE_BEST_FIT:
	               if(VLCMediaplayservice.instance.getVlc_player().getInstance()!=null){
	            	   VLCMediaplayservice.instance.getVlc_player().getInstance().setAspectRatio(null);
	            	   VLCMediaplayservice.instance.getVlc_player().getInstance().setScale(0);
	               }
	                break;
	            case SURFACE_FIT_SCREEN:
	            case SURFACE_FILL: {
	                IMedia.VideoTrack vtrack = VLCMediaplayservice.instance.getVlc_player().getInstance().getCurrentVideoTrack();
	                if (vtrack == null)
	                    return;
	                // A track rotated a quarter turn has its width and height swapped for the
	                // on-screen layout.
	                final boolean videoSwapped = vtrack.orientation == IMedia.VideoTrack.Orientation.LeftBottom
	                        || vtrack.orientation == IMedia.VideoTrack.Orientation.RightTop;
	                if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
	                    int videoW = vtrack.width;
	                    int videoH = vtrack.height;

	                    if (videoSwapped) {
	                        int swap = videoW;
	                        videoW = videoH;
	                        videoH = swap;
	                    }
	                    // Applies the sample aspect ratio to the width with integer arithmetic.
	                    // For example, 720 wide with a SAR of 32:27 gives 720*32/27 = 853.
	                    if (vtrack.sarNum != vtrack.sarDen)
	                        videoW = videoW * vtrack.sarNum / vtrack.sarDen;

	                    float ar = videoW / (float) videoH;
	                    float dar = displayW / (float) displayH;

	                    float scale;
	                    // Scales to cover the display. For a 1280x720 video on a 1080x1920
	                    // display, ar is 1.78 and dar is 0.56, so the vertical branch gives scale
	                    // 1920/720 = 2.67.
	                    if (dar >= ar)
	                        scale = displayW / (float) videoW; /* horizontal */
	                    else
	                        scale = displayH / (float) videoH; /* vertical */
	                   VLCMediaplayservice.instance. getVlc_player().getInstance().setScale(scale);
	                   VLCMediaplayservice.instance. getVlc_player().getInstance().setAspectRatio(null);
	               
	                } else {
	                   VLCMediaplayservice.instance. getVlc_player().getInstance(). setScale(0);
	                    // Fill forces the display's own ratio, for example "1080:1920", and the
	                    // order is swapped for rotated tracks.
	                    VLCMediaplayservice.instance.getVlc_player().getInstance().setAspectRatio(!videoSwapped?""+displayW+":"+displayH
	                            : ""+displayH+":"+displayW);

	                }
	                break;
	            }
	            case SURFACE_16_9:
	            	VLCMediaplayservice.instance. getVlc_player().getInstance().setAspectRatio("16:9");
	                VLCMediaplayservice.instance. getVlc_player().getInstance().setScale(0);
	                break;
	            case SURFACE_4_3:
	            	VLCMediaplayservice.instance. getVlc_player().getInstance().setAspectRatio("4:3");
	                VLCMediaplayservice.instance. getVlc_player().getInstance().setScale(0);
	                break;
	            case SURFACE_ORIGINAL:
	            	VLCMediaplayservice.instance. getVlc_player().getInstance().setAspectRatio(null);
	            	VLCMediaplayservice.instance. getVlc_player().getInstance().setScale(1);
	                break;
	        }
	    }
    	/**
    	 * Sizes surface_view and frameLayout from the decor view size and the last reported video
    	 * layout. It is called from the layout listener and from onNewVideoLayout.
    	 */
    	private void updateVideoSurfaces() {
	        int sw = getWindow().getDecorView().getWidth();
	        int sh = getWindow().getDecorView().getHeight();
	        // sanity check
	        if (sw * sh == 0) {
	            return;
	        }
	        // Tells the vout the window size before any placement is computed.
	        VLCMediaplayservice.instance.getVlc_player().getInstance().getVLCVout().setWindowSize(sw, sh);

	        ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
	        // No video size has been reported yet, so both views fill the parent and libvlc does
	        // the placement.
	        if (mVideoWidth * mVideoHeight == 0) {
	            // Case of OpenGL vouts: handles the placement of the video using MediaPlayer API
	            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
	            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	            surface_view.setLayoutParams(lp);
	            lp = frameLayout.getLayoutParams();
	            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
	            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	            frameLayout.setLayoutParams(lp);
	            changeMediaPlayerLayout(sw, sh);
	            return;
	        }

	        // Parent-filling params can be left over from the branch above. libvlc's own scaling
	        // is reset here so that it does not apply on top of the view sizing computed below.
	        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
	            VLCMediaplayservice.instance.getVlc_player().getInstance().setAspectRatio(null);
	            VLCMediaplayservice.instance.getVlc_player().getInstance().setScale(0);
	        }

	        double dw = sw, dh = sh;
	        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

	        // The decor size can disagree with the configured orientation while a rotation is
	        // still being laid out, so the two sides are swapped to match the configuration.
	        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
	            dw = sh;
	            dh = sw;
	        }

	        // compute the aspect ratio
	        double ar, vw;
	        // Equal numerator and denominator, including 0:0 before any report, means square
	        // pixels. For example, 720x576 visible with a SAR of 16:15 gives vw 768 and ar 768/576
	        // = 1.33.
	        if (mVideoSarDen == mVideoSarNum) {
	            /* No indication about the density, assuming 1:1 */
	            vw = mVideoVisibleWidth;
	            ar = (double)mVideoVisibleWidth / (double)mVideoVisibleHeight;
	        } else {
	            /* Use the specified aspect ratio */
	            vw = mVideoVisibleWidth * (double)mVideoSarNum / mVideoSarDen;
	            ar = vw / mVideoVisibleHeight;
	        }

	        // compute the display aspect ratio
	        double dar = dw / dh;
	      
	        switch (CURRENT_SIZE) {
	            case SURFACE_BEST_FIT:
	                // Letterboxes inside the display. For a 1920x1080 display (dar 1.78) and ar
	                // 1.33, dar is not less than ar, so dw becomes 1080*1.33 = 1440 and dh stays
	                // 1080.
	                if (dar < ar)
	                    dh = dw / ar;
	                else
	                    dw = dh * ar;
	                break;
	            case SURFACE_FIT_SCREEN:
	                // The reverse test of best fit, so the video covers the whole display and its
	                // overflow goes past the edges.
	                if (dar >= ar)
	                    dh = dw / ar; /* horizontal */
	                else
	                    dw = dh * ar; /* vertical */
	                break;
	            case SURFACE_FILL:
	                // Keeps the full display size, so the video is stretched to it.
	                break;
	            case SURFACE_16_9:
	                ar = 16.0 / 9.0;
	                if (dar < ar)
	                    dh = dw / ar;
	                else
	                    dw = dh * ar;
	                break;
	            case SURFACE_4_3:
	                ar = 4.0 / 3.0;
	                if (dar < ar)
	                    dh = dw / ar;
	                else
	                    dw = dh * ar;
	                break;
	            case SURFACE_ORIGINAL:	
	                // Uses the video's own pixel size regardless of the display.
	                dh = mVideoVisibleHeight;
	                dw = vw;
	                break;
	        }

	     

	        // set display size
	        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
	        // The surface also holds the decoder's non-visible margins, so it is enlarged by the
	        // full-to-visible ratio. For example, a height of 1088 with 1080 visible and dh at
	        // 1080 gives 1088.
	        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
	        surface_view.setLayoutParams(lp);


	        lp = frameLayout.getLayoutParams();
	        // The container is floored to the computed display area, while the surface above is
	        // rounded up.
	        lp.width  = (int) Math.floor(dw);
	        lp.height = (int) Math.floor(dh);
	        frameLayout.setLayoutParams(lp);
	        surface_view.invalidate();
	    }
	    
		/**
		 * Stores the vout's reported sizes and SAR for updateVideoSurfaces, then relays the views
		 * at once.
		 */
		@Override
		public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight,
				int sarNum, int sarDen) {
			mVideoWidth = width;
	        mVideoHeight = height;
	        mVideoVisibleWidth  = visibleWidth;
	        mVideoVisibleHeight = visibleHeight;
	        mVideoSarNum = sarNum;
	        mVideoSarDen = sarDen;
	        updateVideoSurfaces();
		}
	    
	    /**
	     * Stops playback, detaches the vout, drops focus and the player listener, broadcasts the
	     * stop action and finishes, so leaving the screen always ends this activity.
	     */
	    @Override
	    protected void onStop() {
	        super.onStop();
	        VLCMediaplayservice.instance.cancelVideoMode();
	        if (onLayoutChangeListener != null) {
	        	// The listener is removed and nulled, so a fresh onCreate would build a new one.
	        	frameLayout.removeOnLayoutChangeListener(onLayoutChangeListener);
	            onLayoutChangeListener = null;
	        }
	        handler.removeCallbacks(hidelly);
	        surface_view.getHolder().setKeepScreenOn(true);
	        VLCMediaplayservice.instance.setOnPlayEventListener(null);
	        VLCMediaplayservice.instance.getVlc_player().getInstance().stop();
	        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(afChangeListener);
            VLCMediaplayservice.instance.getVlc_player().getInstance().getVLCVout().detachViews();
            try {
                Intent intent=new Intent(Constant.musicstopaction);
                sendBroadcast(intent);
                Log.d(TAG, "视频 停止播放 musicstopaction");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
	        
	        
	    }
	 
	    /**
	     * Unregisters the receiver and drops references. Once handler is null, the guard in
	     * onChange skips its post.
	     */
	    @Override
		public void onDestroy() {
			super.onDestroy();
			if(broadcastReceiver!=null){
				unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver=null;
			videolistadapter=null;
			listdatal=null;
			onLayoutChangeListener=null;
			handler=null;
			dirlist=null;
			// A directory still waiting for the scan is not played any more.
			needplayvideo=false;
			 afChangeListener=null;
		}

		/**
		 * A media change re-runs startrunnable after 2000 ms to refresh the volume, the play icon
		 * and the duration.
		 */
		@Override
		public void onChange(MusicInfo musicinfo) {
			if(handler!=null&&startrunnable!=null){
				handler.postDelayed(startrunnable, 2000);
			}
		}
		
		
		 

	    /**
	     * Sets the player volume to 100, shows the playing icon, and sets the seek bar maximum to
	     * the service duration in milliseconds. The total label is in seconds, so 245000 ms is
	     * formatted from 245.
	     */
	    Runnable startrunnable=new Runnable() {
			@Override
			public void run() {
				VLCMediaplayservice.instance.getVlc_player().getInstance().setVolume(100);
	            Log.i("设置视频音量：", "当前音量" + VLCMediaplayservice.instance.getVlc_player().getInstance().getVolume());
	            if (playorpause != null) {
	                playorpause.setImageResource(R.drawable.stopmusic_selector);
	            }
	            int duration = VLCMediaplayservice.instance.getDuration();
	            music_seekbar.setMax(duration);
	            TotalMusicTime.setText(Constant.formatSecond(music_seekbar.getMax() / 1000));
	        }
	    };

		/**
		 * Shared by playvideo, the focus gain and the play button. Each call schedules
		 * startrunnable 2000 ms later on handler.
		 */
		@Override
		public void onPlayerStart() {
			try {
				handler.postDelayed(startrunnable, 2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStopPlay() {
			try {
				// Player callbacks may not arrive on the main thread, so the icon change is posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (playorpause != null) {
							playorpause.setImageResource(R.drawable.playmusic_selector);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPlayerPause() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (playorpause != null) {
							playorpause.setImageResource(R.drawable.playmusic_selector);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onModeChanged() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getplaymode();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String msg) {
			Log.i(TAG, msg);
		}

		@Override
		public void onBufferingUpdate(int percent) {
			Log.i(TAG, "onBufferingUpdate:"+percent);
		}

		@Override
		public void onTimer(long duration) {
			Log.i(TAG, "onTimer:"+duration);
		}
		/**
		 * The progress is in milliseconds and matches the maximum set by startrunnable. The label
		 * gets seconds, so 125000 is formatted from 125.
		 */
		public void updatePlayeduration(int duration) {
            if (music_seekbar != null) {
                music_seekbar.setProgress(duration);
            }
            if (nowMusicTime != null) {
                nowMusicTime.setText(Constant.formatSecond(duration / 1000));
            }
        }
		/**
		 * One runnable is reused for every update. Each call overwrites its progress before
		 * posting, so posts that are still queued all show the latest value.
		 */
		@Override
		public void onPublish(int progress) {
			try {
                monPublishrunnable.setProgress(progress);
                runOnUiThread(monPublishrunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		/**
		 * Shows the icon for the service's current mode. It does nothing when the service or the
		 * button is missing, and an unknown mode shows the loop icon.
		 */
		protected void getplaymode() {
			if (VLCMediaplayservice.instance != null) {
			 	if (playmode != null) {
					if (VLCMediaplayservice.instance.getMplayMode() == playMode.LOOP) {
						playmode.setImageResource(R.drawable.playlist_selector);
					} else if (VLCMediaplayservice.instance.getMplayMode() == playMode.SHUFFLE) {
						playmode.setImageResource(R.drawable.aplay_random_selector);
					} else if (VLCMediaplayservice.instance.getMplayMode() == playMode.SINGLE) {
						playmode.setImageResource(R.drawable.aplay_one_selector);
					} else if (VLCMediaplayservice.instance.getMplayMode() == playMode.SINGLESTOP) {
						playmode.setImageResource(R.drawable.aplay_one_s_selector);
					} else {
						playmode.setImageResource(R.drawable.playlist_selector);
					}
				}
			}

		}
		
		/**
		 * A static class with a weak reference, so queued progress updates do not keep the
		 * activity strongly reachable. run does nothing once the activity has been collected.
		 */
		static class onPublishrunnable implements Runnable {
			int progress=0;
	    	WeakReference<VideoMainActivity> wkr = null;

	       onPublishrunnable(VideoMainActivity act) {
	    		wkr = new WeakReference<VideoMainActivity>(act);
	    	}
	       public void setProgress(int progress) {
			this.progress = progress;
		}

	    	@Override
	    	public void run() {
	    		try {
	    			if (wkr != null && wkr.get() != null) {
	    				wkr.get().updatePlayeduration(progress);
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }

	/**
	 * Created during construction with this activity, and reused by every onPublish call.
	 */
	final onPublishrunnable monPublishrunnable=new onPublishrunnable(this);
		@Override
		public void onMusicListUpdate() {
			Log.i(TAG, "onMusicListUpdate:");
		}
	  
}
