package cn.jpush.core.net.message;

/** A reply of the push connection. */
public abstract class BaseResponse {
}
