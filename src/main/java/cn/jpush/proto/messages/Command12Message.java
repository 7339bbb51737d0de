package cn.jpush.proto.messages;

/** Body of a packet of type 12; the code reads no field of it. */
public final class Command12Message extends ProtoMessage {
}
