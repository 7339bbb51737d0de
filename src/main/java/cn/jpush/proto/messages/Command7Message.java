package cn.jpush.proto.messages;

/** Body of a packet of type 7; the code reads no field of it. */
public final class Command7Message extends ProtoMessage {
}
