/*
 * Holds only static int constants with no behaviour: the MUSIC_ codes take the values 101 to 104
 * and the BTN_ codes 111 to 116, so the two groups never share a value.
 */
package com.valvono.gujin.model;

/**
 * 全局常量定义类
 */
public class Global {

	public static final int MUSIC_CHART_GET = 101;
	public static final int MUSIC_ALBUM_GET = 102;
	public static final int MUSIC_KEY_GET = 103;
	public static final int MUSIC_TAG_GET = 104;

	public static final int BTN_LISTEN_MSG = 111;
	public static final int BTN_UPDATE_MSG = 112;
    public static final int BTN_SHARE_MSG = 113;
    public static final int BTN_BUY_MSG = 114;
    public static final int BTN_DOWN_MSG = 115;
    public static final int BTN_LISTEN_DOWNED = 116;
    
}
