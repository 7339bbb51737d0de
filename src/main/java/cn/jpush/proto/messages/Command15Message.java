package cn.jpush.proto.messages;

/** Body of a packet of type 15; the code reads no field of it. */
public final class Command15Message extends ProtoMessage {
}
