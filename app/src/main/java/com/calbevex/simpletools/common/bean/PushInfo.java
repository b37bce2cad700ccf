/*
 * Plain holder for one push message: a title and text, an action code meant to match one of the
 * ACTION_ constants, a free-form data string, and objectId and target strings. The APP_ constants
 * are further int codes grouped in bands of one hundred, with the utility tools numbered 401 to
 * 409. Nothing in the class fills or validates the fields.
 */
package com.calbevex.simpletools.common.bean;

public class PushInfo {

	/**
	 * Candidate values for the action field; nothing here checks that action holds one of these
	 * three.
	 */
	public static final int ACTION_APP_LIST = 1;
	public static final int ACTION_LAUNCH_MAIN = 2;
	public static final int ACTION_MARKET = 3;

    /**
     * Codes in the 100 band differ only by their last digit, so any new entry in this group must
     * take an unused value below 200 to stay apart from the 200 band.
     */
    public static final int APP_TOUCH_IPHONE = 100;
    public static final int APP_TOUCH_HOLO = 101;
    public static final int APP_TOUCH_PINK = 102;

	/**
	 * 自定义分类
	 */
	public static final int APP_DIY = 200;

    /**
     * 动态壁纸
     */
    public static final int APP_WALLPAPER_BATCH = 201;



	/**
	 * 音乐时钟
	 */
	public static final int APP_MUSIC_CLOCK = 300;

    /**
     * 应用锁
     */
	public static final int APP_APP_LOCK = 401;
    /**
     * 应用备份
     */
    public static final int APP_BACKUP = 402;
    /**
     * 飞行模式
     */
    public static final int APP_AIRPLANE_MODE = 403;
    /**
     * 缓存清理
     */
    public static final int APP_CACHE_CLEANER = 404;
    /**
     * 假死检测
     */
    public static final int APP_FAKE_EXCEPTION = 405;
    /**
     * 内存优化
     */
    public static final int APP_MEMORY_OPTIMIZE = 406;
    /**
     * 任务管理
     */
    public static final int APP_TASK_MANAGER = 407;
    /**
     * 应用卸载
     */
    public static final int APP_UNINSTALLER = 408;
    /**
     * 应用卸载
     */
    public static final int APP_UNINSTALLER_PLUS = 409;


    public String objectId;
	public String target;

	public String title;
	public String text;

	/**
	 * As a plain int this defaults to 0, which matches none of the ACTION_ constants, so an unset
	 * action can be told apart from a real one.
	 */
	public int action;
	public String data;

}
