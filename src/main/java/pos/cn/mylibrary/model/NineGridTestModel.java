/*
 * Holds one feed row ready for the adapter: the article's kept image URLs, title text, count,
 * month, day and formatted time, plus a cache path. urlList is public and filled directly, while
 * urListCount is set separately, so whoever fills the list must keep the count equal to its size.
 */
package pos.cn.mylibrary.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridTestModel implements Serializable {
	private static final long serialVersionUID = 2189052605715370758L;
	public  List<String> urlList = new ArrayList<>();

	private String urlContent;//内容
	private int urListCount = 0;
	private String artiCount;
	public boolean isShowAll = false;
	/**
	 * The activity replaces this default with the path from its Intent.
	 */
	public String file_path = "cache";

	public String getUrlContent() {
		return urlContent;
	}

	public int getUrListCount() {
		return urListCount;
	}

	public void setUrListCount(int urListCount) {
		this.urListCount = urListCount;
	}

	public String getArtiCount() {
		return artiCount;
	}

	public void setArtiCount(String artiCount) {
		this.artiCount = artiCount;
	}

	private String month;
	private String day;
	private String times;

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public String getTimes() {
		return times;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}


}
