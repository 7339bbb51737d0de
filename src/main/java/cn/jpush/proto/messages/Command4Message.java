package cn.jpush.proto.messages;

/** Body of a packet of type 4; the code reads no field of it. */
public final class Command4Message extends ProtoMessage {
}
