// Stand-in for the WeChat SDK's WXAppExtendObject as ShareSDK hands it on (cn.sharesdk.wechat.utils): app-defined extra info in a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
