/*
 * Wraps an Android VideoView so a caller can play either a packaged raw video or a remote URL,
 * pause and resume at a saved position, and optionally loop. setVideoURL picks the source: the URL
 * is used only when it is non-empty and a connected network exists. startVideo then resolves the
 * Uri through getCachedVideoPath and registers this object for completion, error and prepared
 * callbacks, which report to the VideoPlayerListener. That listener should be set before
 * startVideo or stopVideo, since those paths call it directly. onPauseVideoPlay stores the
 * position that resumeVideoPlay later seeks to.
 */
package com.bridato.syncdrive.android.ui.gui.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

public class MctVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	private static final String TAG = "VideoPlayerView";

	VideoView mVideoView;
	
    Context mContext;

	/**
	 * Taken from onPrepared, so it stays null until the VideoView has prepared its source.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Playback position in milliseconds from VideoView.getCurrentPosition, saved on pause; 0 means
	 * a resume starts from the beginning.
	 */
	int videoPausePosition = 0;

    /**
     * TRUE if Video File is looping
     */
    boolean isLoopVideo;
    
    VideoPlayerListener mPlayerListener;

	/**
	 * TRUE to play the bundled raw resource "cached_video_ad" instead of the video URL
	 */
	boolean isPlayFromCache;

	/**
	 * Read only when isPlayFromCache is false, which setVideoURL decides.
	 */
	String videoURL;
	
	Log mLog;
	
	public MctVideoPlayer(Context context, VideoView videoView, Log log) {
		mContext = context;
		mVideoView = videoView;
		mLog = log;
	}
	
	/**
	 * This method starts Video Playing
	 */
	public void startVideo() {
		// Any exception from setting the Uri or starting is logged and swallowed, so the caller
		// gets no signal beyond the log.
		try {
			if (mVideoView != null) {

				// Set Cached Video Path
				mVideoView.setVideoURI(getCachedVideoPath());
				mVideoView.requestFocus();

				// Listeners are registered before start() so they are in place when asynchronous
				// preparation finishes.
				mVideoView.setOnCompletionListener(this);
				mVideoView.setOnErrorListener(this);
				mVideoView.setOnPreparedListener(this);

				mVideoView.start();
				mLog.d(TAG, "startVideo: ");
			}
		} catch (Exception e) {
			mLog.d(TAG, "Exception in initVideoView() : VideoActivity", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * This method stops Video Playing
	 */
	public void stopVideo() {
		try {
			if (mVideoView != null) {
				
				// The listener is then told the video completed, so a manual stop looks the same
				// to it as a natural end.
				mVideoView.stopPlayback();
				
				//Video Listener
				mPlayerListener.onVideoCompletion();
				
				mLog.d(TAG, "stopVideo: ");
			}
		} catch (Exception e) {
			mLog.d(TAG, "Exception in stopVideo() : " + TAG, e);
			e.printStackTrace();
		}
	}
	
	public interface VideoPlayerListener {
		
		void onVideoStarted();
		
		void onVideoCompletion();
		
		void onError(int what, int extra);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mLog.d(TAG, "onCompletion() : ");

		// With looping on, setLooping in onPrepared normally keeps the player from completing;
		// this branch restarts the view if it stopped anyway.
		if(isLoopVideo()) {
			if (mVideoView != null) {
				if (!mVideoView.isPlaying()) {
					mVideoView.start();
				}
			}
		}
		else {
			//Video Listener
			mPlayerListener.onVideoCompletion();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		mLog.d(TAG, "in the onError() : " + what + " : " + extra);
		if(mPlayerListener != null) {
			mPlayerListener.onError(what, extra);
		}
		// Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
		// which reports completion when not looping.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mLog.d(TAG, "onPrepared() : ");

		// Looping is set here because the MediaPlayer only exists once prepared; changing
		// isLoopVideo later has no effect until the next preparation.
		mediaPlayer = mp;

		// Video Started Listener
		mPlayerListener.onVideoStarted();
		
		//Show Video
		mVideoView.setVisibility(View.VISIBLE);
		
		// Play video on loop
		mp.setLooping(isLoopVideo());
	}
	
	public void resumeVideoPlay() {
		if (mVideoView != null) {
			mLog.d(TAG, "resumeVideoPlay: ");
			
			try {
				
				//Set Position of Video Player Pause Position
				mVideoView.seekTo(getVideoPausePosition());
				mVideoView.start();
				
			} catch (Exception e) {
				mLog.d(TAG, "Exception in resumeVideoPlay() : " + TAG, e);
				e.printStackTrace();
			}
		}
	}

	public void onPauseVideoPlay() {
		if (mVideoView != null) {
			mLog.d(TAG, "onPauseVideoPlay: ");
			
			//Get Current Player Position of Video Player
			setVideoPausePosition(mVideoView.getCurrentPosition());
			
			mVideoView.pause();
		}
	}

	public Uri getCachedVideoPath() {

		Uri uri;
		if (isPlayFromCache) {
			uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.cached_video_ad);
		} else {
			uri = Uri.parse(getVideoURL());
		}
		mLog.d(TAG, "getCachedVideoPath: uri = " + uri.toString());
		return uri;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	public void setVideoView(VideoView videoView) {
		this.mVideoView = videoView;
	}

	public boolean isLoopVideo() {
		return isLoopVideo;
	}

	public void setLoopVideo(boolean isLoopVideo) {
		this.isLoopVideo = isLoopVideo;
	}

	// Listener
	
	public VideoPlayerListener getmPlayerListener() {
		return mPlayerListener;
	}

	public void setPlayerListener(VideoPlayerListener playerListener) {
		this.mPlayerListener = playerListener;
	}

	public boolean isPlayFromCache() {
		return isPlayFromCache;
	}

	public void setPlayFromCache(boolean isPlayFromCache) {
		this.isPlayFromCache = isPlayFromCache;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
		
		// Initialize to Play from LOCAL Source
		isPlayFromCache = true;
		
		// Check for NULL and Internet Connectivity
		if(videoURL != null && !videoURL.isEmpty() && isInternetAvailable()) {
			isPlayFromCache = false;
		}
		
		mLog.d(TAG, "isPlayFromCache : " + isPlayFromCache);
	}
	
	public int getVideoPausePosition() {
		return videoPausePosition;
	}

	public void setVideoPausePosition(int videoPausePosition) {
		this.videoPausePosition = videoPausePosition;
	}

	public boolean isInternetAvailable() { 
		boolean isInternetAvailable = false;
		try {
			// Check for internet connectivity
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			if (activeNetwork != null && activeNetwork.isConnected()) {
				isInternetAvailable = true;
			} else {
				isInternetAvailable = false;
			}
			mLog.d(TAG, "isInternetAvailable() : " + isInternetAvailable);
		} catch (Exception e) {
			mLog.d(TAG, "Exception in isInternetAvailable() : " + TAG, e);
			e.printStackTrace();
		}

		return isInternetAvailable;
	}
}
