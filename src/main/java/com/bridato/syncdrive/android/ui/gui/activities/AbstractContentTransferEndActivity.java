/*
 * End screen of a content transfer. onCreate reads the target device info from the service and the
 * cancel and exit extras. If exit was requested, or share mode is active, it exits the app at
 * once. Otherwise setupView builds the screen, and subclasses fill its text in setTextViews. The
 * marketing tile and the trade-in text open URLs and mark the marketing click. Leaving through the
 * done button, back or onPause calls updateMarketingTileClickInfo, which uploads the marketing
 * table and exit values while isMarketingTileInfoSent is false.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.helpers.Utils;

import java.util.Date;
import java.util.UUID;

public abstract class AbstractContentTransferEndActivity extends ContentTransferBaseActivity implements
        Constants {

    /**
     * The view fields are only looked up in setupView, so they stay null on the exit path of
     * onCreate.
     */
    protected TextView textView;

    protected ImageView imageView;

    protected Button doneButton;

    protected TextView tradeInTextView;

    /**
     * True when the transfer was cancelled and mct_adjust_summary_capture is false; it blanks the
     * main text.
     */
    private boolean showCancelled = false;

    private boolean isAppExit = false;

    /**
     * Set by any link opened from this screen and passed into the marketing upload.
     */
    private boolean bMarketingClicked = false;

    // marketing tile - SNT app version prefix
    private String SNT_VERSION_NUMBERS = "2.";

    /**
     * Left null if the target info cannot be read or parsed; getMarketingTileURL then falls back
     * to the default URL.
     */
    SourceInfo targetSourceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_endpage);
        hideBackNavigationButton();
        isHideActionbarSeperator(false);

        try {
            // The sent flag is reset before anything else, so a later exit from this screen can
            // upload.
            isMarketingTileInfoSent = false;
            targetSourceInfo = new SourceInfo(
                    mServiceInterface.getTargetInfoJSONString());
        } catch (Exception e) {
            mLog.w(TAG,"unable to getTargetInfoJSONString(), e");
        }

        showCancelled = getIntent().getBooleanExtra("transfer_cancelled", false);
        if (getIntent().hasExtra("is_app_exit"))
            isAppExit = getIntent().getBooleanExtra("is_app_exit", false);

        // in case we are running in backup & share mode all exit is
        // done from here.
        if (SyncDriveApplication.isFSshareMode())
            isAppExit = true;

        if (isAppExit) {
            SyncDrive.exit(getApplicationContext());
        } else {
            // Example: cancelled true with the summary flag true gives false, so the subclass text
            // stays visible.
            showCancelled = showCancelled
                    && !(getResources().getBoolean(R.bool.mct_adjust_summary_capture));
            setupView();
            setAutoConnectionHandlerMobileData(mAutoConnectionHandler, true, false);
        }
    }

    protected void setupView() {
        textView = (TextView) findViewById(R.id.content_end_text);
        imageView = (ImageView) findViewById(R.id.content_end_image);
        doneButton = (Button) findViewById(R.id.content_end_button);
        tradeInTextView = (TextView) findViewById(R.id.trade_in_phone_text);

        // Subclass text is set first, so the cancelled case can blank it afterwards.
        setTextViews();

        if (showCancelled) {
            textView.setText("");
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload runs before the exit, because exitScreen ends the app.
                updateMarketingTileClickInfo();
                exitScreen();
            }
        });

        // The tile and trade-in links are wired only when this resource flag is true.
        if (getResources().getBoolean(R.bool.mct_isEnable_marketing_tile_click)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is chosen at click time, so it uses the target info read in
                    // onCreate.
                    openBrowserWithTradeInLink(getResources().getString(getMarketingTileURL()));
                }
            });

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.textview_link_text_color));
                }

                @Override
                public void onClick(View v) {
                }
            };

            // The text between the "**" tokens is styled as an underlined link. The span's own
            // onClick does nothing, so taps go to the TextView's listener.
            CharSequence ssb = mSpanTokensHelper.setSpanBetweenTokens(
                    getString(R.string.mct_trade_in_your_phone), "**", clickableSpan);
            tradeInTextView.setText(ssb);

            tradeInTextView.setVisibility(getResources().getBoolean(R.bool.isTradeInTextRequired) ? View.VISIBLE
                    : View.GONE);

            tradeInTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openBrowserWithTradeInLink(getResources().getString(
                            R.string.mct_trade_in_phone_text_url));
                }
            });
        }
    }

    /**
     * Sends the marketing tile click info and the data collection exit values when the user
     * leaves this screen.
     */
    private void updateMarketingTileClickInfo() {
        // Skips the whole upload while the sent flag is true.
        if (!isMarketingTileInfoSent) {
            try {
                String sessionID = mServiceInterface.getSessionID();
                String type = "target";

                // With no session ID, the upload is tagged "source" and given a random UUID, so it
                // still carries an ID.
                if (TextUtils.isEmpty(sessionID)) {
                    type = "source";
                    sessionID = UUID.randomUUID().toString();
                }

                mLog.d(TAG, "CLICK on marketing! session_id=%s, click=%s", sessionID, Boolean.TRUE.toString());

                setMarketingTableAndUploadIt(sessionID, bMarketingClicked, targetSourceInfo, type);

                // Exit time and exit reason "0" are written into the local collection before it is
                // uploaded.
                mDataCollectionWrapper.getLocalCollection().getNpValues().setString("app_exit_time", Utils.fromDate(new Date()));
                mDataCollectionWrapper.getLocalCollection().getNpValues().setString("app_exit_reason", "0");

                uploadDataCollection();

            } catch (Exception e2) {
                // Any exception skips the remaining steps, including the data collection upload.
                mLog.w(TAG, "unable to obtain session ID - no marketing upload!!!", e2);
            }
        }
    }

    private void exitScreen() {
        // The WiFi configuration is restored before the app exits.
        restoreWiFiConfig(this);
        SyncDrive.exit(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back runs the upload and is consumed by returning true, so the screen stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK)  {
            updateMarketingTileClickInfo();
            return true;
        }
        else  {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected abstract void setTextViews();

    public void openBrowserWithTradeInLink(String urlString) {
        // The flag is set before the launch, so even a failed launch is reported as a click.
        bMarketingClicked = true;

        try {
            Intent intentURL = new Intent(Intent.ACTION_VIEW);
            intentURL.setData(Uri.parse(urlString));
            startActivity(intentURL);
        } catch (Exception e3) {
            mLog.w(TAG,"unable to openBrowserWithTradeInLink()", e3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLog.d(TAG, "onPause: AbstractContentTransferEndActivity");

        // Leaving by other routes, such as going home, still triggers the upload.
        updateMarketingTileClickInfo();
    }

    protected int getMarketingTileURL() {

        int urlID = R.string.mct_trade_in_phone_marketing_tile_url;
        try {
            if (targetSourceInfo != null
                    && getResources().getBoolean(R.bool.mct_is_switch_marketing_tile_urls)) {
                // The OS is compared ignoring case. An Android target with app version "2.3" gets
                // the snt URL, "3.0" gets the android URL, and any other OS gets the default URL.
                if (targetSourceInfo.getOs().equalsIgnoreCase(SourceInfo.Os.ios.toString())) {
                    urlID = R.string.mct_trade_in_phone_marketing_tile_url_ios;
                } else if (targetSourceInfo.getOs().equalsIgnoreCase(SourceInfo.Os.android.toString())) {
                    if (targetSourceInfo.getAppVersion().startsWith(SNT_VERSION_NUMBERS)) {
                        urlID = R.string.mct_trade_in_phone_marketing_tile_url_snt;
                    } else {
                        urlID = R.string.mct_trade_in_phone_marketing_tile_url_android;
                    }
                } else {
                    urlID = R.string.mct_trade_in_phone_marketing_tile_url_default;
                }
            } else {
                urlID = R.string.mct_trade_in_phone_marketing_tile_url;
            }
        } catch (Exception e) {
            mLog.d(TAG, "unable to getMarketingTileURL()", e);
        }

        mLog.d(TAG, "getMarketingTileURL : " + getResources().getString(urlID));

        return urlID;
    }
}
