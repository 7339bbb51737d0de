package com.melvomex.apdu;

/**
 * Holds what one application entry yields. Valid starts true and priority at 1 until a tag 87
 * value changes them.
 */
public class EmvTagState {
    protected boolean valid = true;
    protected byte priority = 0x01;
    protected byte[] aidData;
    protected byte[] labelData;
    protected byte[] responseData;


    public void setPriority(byte value){
        this.priority = value;
    }


    /**
     * Tag names are matched case-sensitively and unknown tags are ignored. For tag 87 the value
     * must not be empty, or index 0 throws.
     */
    public void parseTag(String tagHex, byte[] tagValue) {
        if (tagHex.equals("4F")) {
            setAidData(tagValue);
        } else if (tagHex.equals("50")) {
            setLabelData(tagValue);
        } else if (tagHex.equals("87")) {
            if ((tagValue[0] & 0xF0) != 0) {
                this.setValid(false);
            } else {
                this.setValid(true);
                // The shift binds tighter than the &, so the mask is 0x0F. A value byte of 0x03
                // gives priority 3.
                this.setPriority((byte) (tagValue[0] & 0xFF >> 4));
            }
            setResponseData(tagValue);
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setAidData(byte[] aidData) {
        this.aidData = aidData;
    }

    public byte[] getAidData() {
        return this.aidData;
    }

    public void setLabelData(byte[] labelData) {
        this.labelData = labelData;
    }

    public boolean getValid() {
        return this.valid;
    }

    public byte getPriority() {
        return this.priority;
    }

    /**
     * Repeats the tag 87 check, so the valid flag and SFI always follow the last array passed
     * here.
     */
    public void setResponseData(byte[] responseData) {
        if ((responseData[0] & 0xF0) != 0) {
           this.setValid(false);
        } else {
            this.setValid(true);
            this.setPriority((byte) (responseData[0] & 0xFF >> 4));
        }
        this.responseData = responseData;
    }
}
