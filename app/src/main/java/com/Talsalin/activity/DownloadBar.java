/*
 * A RelativeLayout holding a 30dp-high row with a status label at top left, a remaining-size label
 * at top right and a 12dp progress bar along the bottom. setDownloadStatus is the main entry
 * point: it stores the DownloadInfo size, sets the status label from the install state, then shows
 * or hides the bar and remaining-size label, computing the remainder on a fixed 0–100 scale.
 * setProgress is a separate path that clamps to [0, maxProgress] and derives the remainder from
 * the stored totalFileSize, so setTotalFileSize (or setDownloadStatus) must run first or the
 * remainder reads as zero.
 */
package com.Talsalin.activity;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Talsalin.other.AppInstallStatus;
import com.Talsalin.other.DownloadInfo;
import com.Talsalin.other.LogUtil;
import com.Talsalin.other.TextViewFactory;
import com.Talsalin.other.UiUtil;
import com.Talsalin.ui.widget.CustomProgressBar;

public class DownloadBar extends RelativeLayout {

    /**
     * Last clamped value from setProgress; setDownloadStatus does not update it.
     */
    private float progress;
    /**
     * Upper bound used only by setProgress; updateDownloadInfo always assumes a 0–100 scale.
     */
    private int maxProgress = 100;
    private BarColor barColor;
    private CustomProgressBar progressBar;
    private TextView remainSizeText,statusText;
    private long totalFileSize;

    /**
     * barColor is assigned before initViews because createProgressBar reads it.
     */
    public DownloadBar(Context context,BarColor barColor) {
        super(context);
        this.barColor = barColor;
        LogUtil.log("DownloadBar", "DownloadBar="+barColor.toString());
        initViews();
    }

    /**
     * Children are kept in fields so the public setters can update them after construction.
     */
    private void initViews() {
        RelativeLayout containerLayout = createContainerLayout();
        statusText = createStatusText();
		progressBar = createProgressBar();
        remainSizeText = createRemainSizeText();

        containerLayout.addView(statusText);
        containerLayout.addView(remainSizeText);
        containerLayout.addView(progressBar);

        addView(containerLayout);
    }

    // Progress and remaining size are only shown while a download is in progress or paused
    private void updateDownloadInfo(AppInstallStatus.State appInstallState, float progress,int totalSize) {
        // These four states hide the bar and remaining size; any other state, such as downloading
        // or paused, shows them.
        if(appInstallState == AppInstallStatus.State.APP_NOT_INSTALLED || appInstallState == AppInstallStatus.State.APP_CAN_UPDATE || 
        	appInstallState == AppInstallStatus.State.APP_DOWNLOADED_NOT_INSTALL || appInstallState == AppInstallStatus.State.APP_INSTALLED) {
        	progressBar.setVisibility(View.GONE);
        	remainSizeText.setVisibility(View.GONE);
        }else {
        	progressBar.setVisibility(View.VISIBLE);
        	remainSizeText.setVisibility(View.VISIBLE);
        	// Example: totalSize 10,000,000 at progress 25 gives 10,000,000 * 75 / 100 =
        	// 7,500,000; the long cast truncates any fraction.
        	long remainSizeLong = (long) (totalSize * (100-progress)/100f);
            remainSizeText.setText("剩余:"+UiUtil.formatFileSize(getContext(), remainSizeLong));
            progressBar.setProgress(progress);
        }
    }

    private RelativeLayout createContainerLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UiUtil.dipToPx(getContext(), 30f)
        );
        relativeLayout.setLayoutParams(layoutParams);
        
        return relativeLayout;
    }

    
    private CustomProgressBar createProgressBar() {
    	CustomProgressBar progressBar;
    	// A null color falls back to BLUE.
    	if(barColor != null) {
    		progressBar = new CustomProgressBar(getContext(),barColor);
    	}else {
    		progressBar = new CustomProgressBar(getContext(),BarColor.BLUE);
    	}
        // The 12dp value becomes the bar's height, and ALIGN_PARENT_BOTTOM pins it to the bottom
        // of the 30dp container.
        int radiusInPixels = UiUtil.dipToPx(getContext(), 12f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                radiusInPixels
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBar.setLayoutParams(layoutParams);
                
        return progressBar;
    }

    private TextView createStatusText() {
        TextView statusTextView = TextViewFactory.create(TextViewFactory.Style.APPSUMMARY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        statusTextView.setLayoutParams(layoutParams);
        // Starts with the same "downloading" text that setDownloadProgressState uses for
        // APP_DOWNLOADING.
        statusTextView.setText("下载中");

        return statusTextView;
    }

    private TextView createRemainSizeText() {
        TextView remainSizeText = TextViewFactory.create(TextViewFactory.Style.REMAIN_FILE_SIZE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        remainSizeText.setLayoutParams(layoutParams);

        return remainSizeText;
    }
    
    
    /**
     * Only the downloading and paused states show a label; every other state hides it.
     */
    private void setDownloadProgressState(AppInstallStatus.State appState) {
	  	switch (appState) {
			case APP_DOWNLOADING:
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("下载中");
		
				break;
			case APP_DOWNLOAD_PAUSE:
				statusText.setVisibility(View.VISIBLE);
		
				statusText.setText("暂停");
		
				break;
			
			default:
				statusText.setVisibility(View.GONE);
		
				break;
			}
    }
    
    
    public CustomProgressBar getProgressBar() {
		return progressBar;
	}

    
    /**
     * Size is stored first so a later setProgress call computes the remainder from this download's
     * size.
     */
    public void setDownloadStatus(DownloadInfo downloadInfo) {
        setTotalFileSize(downloadInfo.getSize());
        setDownloadProgressState(downloadInfo.getAppInstallState());
        updateDownloadInfo(downloadInfo.getAppInstallState(), downloadInfo.getProgress(),downloadInfo.getSize());
    }
    
    
    /**
     * Negative values are ignored and the previous maximum is kept.
     */
    public  void setMax(int max) {
		if (max >= 0) {
			maxProgress = max;
		}
	}

	/**
	 * Example: with max 100 and totalFileSize 2,000,000, setProgress(40) shows 2,000,000 * 60 /
	 * 100 = 1,200,000 remaining; setProgress(150) clamps to 100 and shows 0, and setProgress(-5)
	 * clamps to 0 and shows the full size.
	 */
	public synchronized void setProgress(float progress) {
        if (progress < 0f) {
            this.progress = 0f;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }

        progressBar.setProgress(this.progress);

        long remainSizeLong = (long) (totalFileSize * (maxProgress-this.progress)/maxProgress);
        remainSizeText.setText("剩余:"+UiUtil.formatFileSize(getContext(), remainSizeLong));
    }

    /**
     * Recolors both labels; the progress bar keeps its own color.
     */
    public void setTextColor(int color) {
        remainSizeText.setTextColor(color);
        statusText.setTextColor(color);
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
    
    
}
