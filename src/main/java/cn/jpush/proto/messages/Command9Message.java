package cn.jpush.proto.messages;

/** Body of a packet of type 9; the code reads no field of it. */
public final class Command9Message extends ProtoMessage {
}
