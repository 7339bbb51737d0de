package cn.jpush.proto.messages;

/** Body of a packet of type 36; the code reads no field of it. */
public final class Command36Message extends ProtoMessage {
}
