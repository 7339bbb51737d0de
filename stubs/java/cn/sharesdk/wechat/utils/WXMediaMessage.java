// Stand-in for the WeChat SDK's WXMediaMessage as ShareSDK hands it on (cn.sharesdk.wechat.utils): a message and its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The kinds of content a message carries. */
    public interface IMediaObject {
    }

    /**
     * Only mediaObject here; WeChat's message also carries title, description and thumbData.
     */
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
