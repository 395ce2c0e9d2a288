/*
 * A plain data holder of four public fields, with no methods or validation.
 */
package com.valvono.gujin.model;

public class LyricObject {
	public String lrc;// 歌词内容
	public int begintime;// 开始时间
	public int endtime;// 结束时间
	public int timeline;
}
