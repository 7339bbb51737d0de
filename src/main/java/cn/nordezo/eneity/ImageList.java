/*
 * Wraps a response code and description together with an ArrayList of ImageInfo entries, using
 * only getters and setters.
 */
package cn.nordezo.eneity;

import java.util.ArrayList;

public class ImageList {

	private String respCode;
	private String respDesc;
	/**
	 * Declared as ArrayList rather than List, so the constructor and setImageInfo reject a plain
	 * List; Root holds the same data under a List type.
	 */
	private ArrayList<ImageInfo> imageInfo;
	
	public ImageList() {
		
	}
	
	public ImageList(String respCode, String respDesc,
			ArrayList<ImageInfo> imageInfo) {
		super();
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.imageInfo = imageInfo;
	}
	public ArrayList<ImageInfo> getImageInfo() {
		return imageInfo;
	}
	public String getRespCode() {
		return respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setImageInfo(ArrayList<ImageInfo> imageInfo) {
		this.imageInfo = imageInfo;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}	
}
