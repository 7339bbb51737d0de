package cn.jpush.proto.messages;

/** Body of a packet of type 19; the code reads no field of it. */
public final class Command19Message extends ProtoMessage {
}
