package cn.jpush.proto.messages;

/** Body of a packet of type 8; the code reads no field of it. */
public final class Command8Message extends ProtoMessage {
}
