package cn.jpush.proto.messages;

/** Body of a packet of type 23; the code reads no field of it. */
public final class Command23Message extends ProtoMessage {
}
