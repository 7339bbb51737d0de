package cn.jpush.proto.messages;

/** Body of a logout packet (type 2); the code reads no field of it. */
public final class LogoutMessage extends ProtoMessage {
}
