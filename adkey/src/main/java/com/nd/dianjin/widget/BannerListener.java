package com.nd.dianjin.widget;

/**
 * 广告条监听器<br>
 * 当广告条状态改变时会回调此接口
 * 
 * */
public interface BannerListener {
	/**
	 * 显示Overlap时回调此接口
	 * */
	void onOverlapShow();

	/**
	 * 隐藏Overlap时回调此接口
	 * */
	void onOverlapHide();

	/**
	 * 广告条下载中状态回调此接口
	 * */
	void onDownloading();

	/**
	 * 广告条下载已下载回调此接口
	 * */
	void onDownloaded();

	/**
	 * 广告条下载暂停回调此接口
	 * */
	void onPause();
}
