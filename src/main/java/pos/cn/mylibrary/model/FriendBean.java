/*
 * Carries one page of the article feed as Gson builds it from the server's JSON reply. Gson fills
 * fields by matching their names to JSON keys, so renaming a field stops its value from loading.
 * Keys missing from the reply leave their fields null. Every value, including page numbers and
 * counts, is kept as a string, and the activity compares them as text.
 */
package pos.cn.mylibrary.model;

import java.io.Serializable;
import java.util.List;

public class FriendBean implements Serializable {

    /**
     * Fixed serialization id, so serialized instances still match this class after compatible
     * edits.
     */
    private static final long serialVersionUID = -8044172557775332449L;

    private String totalPage;
    private String totalNum;
    private String currentDate;
    /**
     * Page number as echoed by the server. The activity treats exactly "1" as a first page, so a
     * value such as "01" would not count as one.
     */
    private String pageNum;
    private String pageSize;
    /**
     * Success is the string "000"; anything else makes the activity show respDesc instead of rows.
     */
    private String respCode;
    private String respDesc;
    /**
     * Articles on this page. The activity reads an empty list as no data on page 1, or as the end
     * of the feed on later pages.
     */
    private List<ArtiInfoBean> artiInfo;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public List<ArtiInfoBean> getArtiInfo() {
        return artiInfo;
    }

    public void setArtiInfo(List<ArtiInfoBean> artiInfo) {
        this.artiInfo = artiInfo;
    }

    /**
     * One article: a title, a count, an open date and time, and up to nine image URLs. The
     * activity reads the URLs as 1 through 9, whatever order they are declared in here, and skips
     * null or empty ones.
     */
    public static class ArtiInfoBean implements Serializable {

        private String artiImgUrl2;
        private String artiImgUrl1;
        private String artiImgUrl4;
        private String artiImgUrl3;
        private String artiImgUrl5;
        private String artiId;
        private String artiCount;
        private String artiTitle;
        /**
         * Must be at least eight characters long, since the activity takes month and day from
         * characters 4 to 7.
         */
        private String openDate;
        private String artiImgUrl6;
        private String artiImgUrl7;
        private String artiImgUrl8;
        /**
         * Only its first four characters are used, so it must be at least that long.
         */
        private String openTime;
        private String artiImgUrl9;

        public String getArtiImgUrl2() {
            return artiImgUrl2;
        }

        public void setArtiImgUrl2(String artiImgUrl2) {
            this.artiImgUrl2 = artiImgUrl2;
        }

        public String getArtiImgUrl1() {
            return artiImgUrl1;
        }

        public void setArtiImgUrl1(String artiImgUrl1) {
            this.artiImgUrl1 = artiImgUrl1;
        }

        public String getArtiImgUrl4() {
            return artiImgUrl4;
        }

        public void setArtiImgUrl4(String artiImgUrl4) {
            this.artiImgUrl4 = artiImgUrl4;
        }

        public String getArtiImgUrl3() {
            return artiImgUrl3;
        }

        public void setArtiImgUrl3(String artiImgUrl3) {
            this.artiImgUrl3 = artiImgUrl3;
        }

        public String getArtiImgUrl5() {
            return artiImgUrl5;
        }

        public void setArtiImgUrl5(String artiImgUrl5) {
            this.artiImgUrl5 = artiImgUrl5;
        }

        public String getArtiId() {
            return artiId;
        }

        public void setArtiId(String artiId) {
            this.artiId = artiId;
        }

        public String getArtiCount() {
            return artiCount;
        }

        public void setArtiCount(String artiCount) {
            this.artiCount = artiCount;
        }

        public String getArtiTitle() {
            return artiTitle;
        }

        public void setArtiTitle(String artiTitle) {
            this.artiTitle = artiTitle;
        }

        public String getOpenDate() {
            return openDate;
        }

        public void setOpenDate(String openDate) {
            this.openDate = openDate;
        }

        public String getArtiImgUrl6() {
            return artiImgUrl6;
        }

        public void setArtiImgUrl6(String artiImgUrl6) {
            this.artiImgUrl6 = artiImgUrl6;
        }

        public String getArtiImgUrl7() {
            return artiImgUrl7;
        }

        public void setArtiImgUrl7(String artiImgUrl7) {
            this.artiImgUrl7 = artiImgUrl7;
        }

        public String getArtiImgUrl8() {
            return artiImgUrl8;
        }

        public void setArtiImgUrl8(String artiImgUrl8) {
            this.artiImgUrl8 = artiImgUrl8;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getArtiImgUrl9() {
            return artiImgUrl9;
        }

        public void setArtiImgUrl9(String artiImgUrl9) {
            this.artiImgUrl9 = artiImgUrl9;
        }
    }
}
