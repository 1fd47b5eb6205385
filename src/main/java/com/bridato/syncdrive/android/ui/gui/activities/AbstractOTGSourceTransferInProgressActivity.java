/*
 * Manages video playback state on the cable sending side's progress screen. playVideoAds builds a
 * player on R.id.videoView and registers this activity as its listener. The listener callbacks
 * keep isVideoPlaying and isVideoPlaybackCompleted current, and onPauseVideo and onResumeVideo
 * read isVideoPlaying so that they only touch a running video. Completion and error both end with
 * the spinner shown in place of the video. Small helpers report the current SSID, log permission
 * states and write OTG values into the data collection.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.VideoView;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.custom.MctVideoPlayer;

import javax.inject.Inject;

/**
 * Progress screen of the sending phone over a USB cable: plays the bundled video ad (when
 * isVideoAdsEnabled) or the spinner while the other phone reads the content.
 */
public abstract class AbstractOTGSourceTransferInProgressActivity extends AbstractTransferInProgressActivity
        implements MctVideoPlayer.VideoPlayerListener {

    @Inject
    protected ConnectivityState mConnectivityState;

    /**
     * Becomes true when playback ends, whether by completion or by error. Nothing in this class
     * resets it.
     */
    protected boolean isVideoPlaybackCompleted = false;
    /**
     * True from onVideoStarted until completion, an error or stopVideoAds. It gates the pause and
     * resume calls.
     */
    protected boolean isVideoPlaying = false;

    private MctVideoPlayer mVideoPlayer;

    /**
     * Needs a layout that contains R.id.videoView. Each call builds a new player and replaces
     * mVideoPlayer. isVideoPlaying becomes true only when the player reports onVideoStarted, not
     * when startVideo returns.
     */
    protected void playVideoAds() {
        VideoView videoView = findViewById(R.id.videoView);
        mVideoPlayer = new MctVideoPlayer(this, videoView, mLog);
        mVideoPlayer.setPlayFromCache(true);
        mVideoPlayer.setPlayerListener(this);
        mVideoPlayer.startVideo();
    }

    /**
     * Also works before playVideoAds has run: the null check skips the player, and isVideoPlaying
     * is cleared either way.
     */
    protected void stopVideoAds() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stopVideo();
        }
        isVideoPlaying = false;
    }

    /**
     * Does nothing unless a video is actually playing, so a finished, failed or never-started
     * video is left alone.
     */
    protected void onPauseVideo() {
        if (mVideoPlayer != null && isVideoPlaying) {
            mVideoPlayer.onPauseVideoPlay();
        }
    }

    protected void onResumeVideo() {
        if (mVideoPlayer != null && isVideoPlaying) {
            mVideoPlayer.resumeVideoPlay();
        }
    }

    @Override
    public void onVideoStarted() {
        isVideoPlaying = true;
    }

    /**
     * Marks playback done and shows the spinner in the video's place.
     */
    @Override
    public void onVideoCompletion() {
        isVideoPlaying = false;
        isVideoPlaybackCompleted = true;
        startCircularAnimation();
    }

    /**
     * An error ends playback exactly as completion does. what and extra are not examined.
     */
    @Override
    public void onError(int what, int extra) {
        isVideoPlaying = false;
        isVideoPlaybackCompleted = true;
        startCircularAnimation();
    }

    /**
     * Needs R.id.progressSpinning in the current layout. Without it, findViewById returns null and
     * this line throws.
     */
    protected void startCircularAnimation() {
        findViewById(R.id.progressSpinning).setVisibility(View.VISIBLE);
    }

    protected void stopCircularAnimation() {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        findViewById(R.id.progressSpinning).setVisibility(View.INVISIBLE);
    }

    /** SSID of the Wi-Fi network the phone is on, or null. */
    protected String getConnectedSSid() {
        // Returns null when there is no WifiManager or no connection info. WifiInfo.getSSID
        // returns the name wrapped in double quotes when it decodes as UTF-8, so take that into
        // account when comparing.
        WifiInfo info = mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
        return info != null ? info.getSSID() : null;
    }

    /**
     * Debug aid that logs, for every entry of PermissionConstant.PERMISSIONS_ALL, whether
     * checkSelfPermission reports it granted.
     */
    protected void logAllPermissionStatus() {
        for (String permission : PermissionConstant.PERMISSIONS_ALL) {
            mLog.d(TAG, "%s granted: %b", permission,
                    checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** The transfer runs over the cable: marks the collection as an OTG one. */
    protected void setDataCollectionProperties() {
        // Written through setAdditionalValues into the local data collection. It is sent only when
        // that collection is uploaded.
        setAdditionalValues("transfer_mode", "OTG");
    }

    protected void recordOTGDataCollection() {
        // Records the iOS OTG state as the text "true" or "false", read from OTGManager at the
        // moment of the call.
        setAdditionalValues("otg_ios", String.valueOf(isIosOTGModeActive()));
    }
}
