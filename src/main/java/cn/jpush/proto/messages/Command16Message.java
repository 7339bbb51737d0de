package cn.jpush.proto.messages;

/** Body of a packet of type 16; the code reads no field of it. */
public final class Command16Message extends ProtoMessage {
}
