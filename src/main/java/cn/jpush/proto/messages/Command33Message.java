package cn.jpush.proto.messages;

/** Body of a packet of type 33; the code reads no field of it. */
public final class Command33Message extends ProtoMessage {
}
