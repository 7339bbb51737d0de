package cn.jpush.proto.messages;

/** Body of a packet of type 3; the code reads no field of it. */
public final class Command3Message extends ProtoMessage {
}
