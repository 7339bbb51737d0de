/*
 * Holds a response code and description with a List of ImageInfo entries; ImageList carries the
 * same three values but types the list as ArrayList.
 */
package cn.nordezo.eneity;

import java.util.List;

public class Root {

	/**
	 * With no declared constructor, all three fields start null.
	 */
	private List<ImageInfo> imageInfo;
	private String respCode;
	private String respDesc;
	public List<ImageInfo> getImageInfo() {
		return imageInfo;
	}
	public String getRespCode() {
		return respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setImageInfo(List<ImageInfo> imageInfo) {
		this.imageInfo = imageInfo;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	
}
