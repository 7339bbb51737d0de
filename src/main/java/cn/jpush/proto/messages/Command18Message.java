package cn.jpush.proto.messages;

/** Body of a packet of type 18; the code reads no field of it. */
public final class Command18Message extends ProtoMessage {
}
