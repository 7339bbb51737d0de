package cn.jpush.proto.messages;

/** Body of a packet of type 34; the code reads no field of it. */
public final class Command34Message extends ProtoMessage {
}
