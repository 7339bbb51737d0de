package cn.jpush.proto.messages;

/** Body of a packet of type 10; the code reads no field of it. */
public final class Command10Message extends ProtoMessage {
}
