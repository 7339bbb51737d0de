package cn.jpush.proto.messages;

/** Body of a packet of type 5; the code reads no field of it. */
public final class Command5Message extends ProtoMessage {
}
