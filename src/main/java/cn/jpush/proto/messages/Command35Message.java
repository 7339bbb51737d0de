package cn.jpush.proto.messages;

/** Body of a packet of type 35; the code reads no field of it. */
public final class Command35Message extends ProtoMessage {
}
