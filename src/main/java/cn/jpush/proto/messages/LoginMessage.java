package cn.jpush.proto.messages;

/** Body of a login packet (type 1); the code reads no field of it. */
public final class LoginMessage extends ProtoMessage {
}
