package cn.jpush.proto.messages;

/** Body of a packet of type 31; the code reads no field of it. */
public final class Command31Message extends ProtoMessage {
}
