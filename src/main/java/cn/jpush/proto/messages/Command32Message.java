package cn.jpush.proto.messages;

/** Body of a packet of type 32; the code reads no field of it. */
public final class Command32Message extends ProtoMessage {
}
