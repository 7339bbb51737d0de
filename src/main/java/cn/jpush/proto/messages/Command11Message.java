package cn.jpush.proto.messages;

/** Body of a packet of type 11; the code reads no field of it. */
public final class Command11Message extends ProtoMessage {
}
