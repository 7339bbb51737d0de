/*
 * Plain data holder with one getter and setter per field; nothing is checked or converted.
 */
package cn.nordezo.eneity;

/** One banner image of queryClientImg: its id, description, address, version time and click target. */
public class ImageInfo {

	private String imgId;
	private String imgDesc;
	private String imgPath;
	/**
	 * The only numeric field; every other value is kept as text.
	 */
	private int imgTime;
	private String actionsPath;

	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getImgDesc() {
		return imgDesc;
	}
	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public int getImgTime() {
		return imgTime;
	}
	public void setImgTime(int imgTime) {
		this.imgTime = imgTime;
	}
	public String getActionsPath() {
		return actionsPath;
	}
	public void setActionsPath(String actionsPath) {
		this.actionsPath = actionsPath;
	}
}
