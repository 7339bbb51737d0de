package cn.jpush.proto.messages;

/** Body of a packet of type 6; the code reads no field of it. */
public final class Command6Message extends ProtoMessage {
}
