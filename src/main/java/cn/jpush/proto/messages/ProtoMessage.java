/*
 * Base of all messages: toByteArray writes the fields in ascending number order as protobuf wire
 * bytes, and parse reads them back, asking child which numbers hold nested messages. Builders
 * write through set and add, getters read through get, getAll, getLong and getString, and build
 * uses copyTo.
 */
package cn.jpush.proto.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A protobuf message kept as its field numbers and their values, written and read with
 * protobuf-java's coded streams: a Long for a varint field, a ByteString for bytes and strings,
 * a ProtoMessage for a nested message.
 */
public abstract class ProtoMessage {
   /**
    * Sorted by number so the output order is stable; each list keeps its values in the order they
    * were added or read.
    */
   final TreeMap<Integer, List<Object>> fields = new TreeMap<Integer, List<Object>>();

   /** A new empty message for nested field {@code number}, or null where that field holds no message. */
   ProtoMessage child(int number) {
      return null;
   }

   public final byte[] toByteArray() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         CodedOutputStream out = CodedOutputStream.newInstance(bytes);
         for(Map.Entry<Integer, List<Object>> field : this.fields.entrySet()) {
            for(Object value : field.getValue()) {
               if(value instanceof Long) {
                  // Longs go out as int64 varints, matching readInt64 in parse.
                  out.writeInt64(field.getKey(), (Long)value);
               } else if(value instanceof ByteString) {
                  out.writeBytes(field.getKey(), (ByteString)value);
               } else {
                  // Nested messages go out as length-delimited bytes; any value that is not a
                  // Long, ByteString or ProtoMessage fails this cast.
                  out.writeByteArray(field.getKey(), ((ProtoMessage)value).toByteArray());
               }
            }
         }
         // Flushes the CodedOutputStream's buffer into bytes before they are read.
         out.flush();
         return bytes.toByteArray();
      } catch(IOException e) {
         throw new IllegalStateException(e);
      }
   }

   static <M extends ProtoMessage> M parse(M message, byte[] data) throws InvalidProtocolBufferException {
      try {
         CodedInputStream in = CodedInputStream.newInstance(data);
         // readTag returns 0 at the end of input, which ends the loop.
         for(int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            int number = WireFormat.getTagFieldNumber(tag);
            int wireType = WireFormat.getTagWireType(tag);
            if(wireType == WireFormat.WIRETYPE_VARINT) {
               message.add(number, in.readInt64());
            } else if(wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
               ByteString bytes = in.readBytes();
               ProtoMessage child = message.child(number);
               // In a PacketMessage, field 2 becomes a BodyMessage; where child gives null, the
               // bytes stay a ByteString.
               message.add(number, child == null ? bytes : parse(child, bytes.toByteArray()));
            } else {
               // Fixed-width fields are skipped and not kept, so they never come back out of
               // toByteArray.
               in.skipField(tag);
            }
         }
         return message;
      } catch(InvalidProtocolBufferException e) {
         // Caught first and rethrown as is; otherwise the IOException catch below, its superclass,
         // would wrap it again.
         throw e;
      } catch(IOException e) {
         throw new InvalidProtocolBufferException(e);
      }
   }

   final void set(int number, Object value) {
      if(value == null) {
         // Null removes the field, so the getters then fall back to their defaults.
         this.fields.remove(number);
      } else {
         List<Object> values = new ArrayList<Object>();
         values.add(value);
         this.fields.put(number, values);
      }
   }

   final void add(int number, Object value) {
      List<Object> values = this.fields.get(number);
      if(values == null) {
         values = new ArrayList<Object>();
         this.fields.put(number, values);
      }
      values.add(value);
   }

   /** The last value of a field, or null where the message lacks it. */
   final Object get(int number) {
      List<Object> values = this.fields.get(number);
      // The last value wins, as protobuf does for a singular field read twice: values 5 then 7
      // give 7.
      return values == null ? null : values.get(values.size() - 1);
   }

   final <T> List<T> getAll(int number) {
      List<T> values = new ArrayList<T>();
      if(this.fields.containsKey(number)) {
         for(Object value : this.fields.get(number)) {
            values.add((T)value);
         }
      }
      return values;
   }

   final long getLong(int number) {
      Object value = this.get(number);
      return value == null ? 0L : (Long)value;
   }

   final String getString(int number) {
      Object value = this.get(number);
      return value == null ? "" : ((ByteString)value).toStringUtf8();
   }

   final <M extends ProtoMessage> M copyTo(M target) {
      for(Map.Entry<Integer, List<Object>> field : this.fields.entrySet()) {
         // Each field gets its own list, but the values, nested messages included, are shared with
         // the source.
         target.fields.put(field.getKey(), new ArrayList<Object>(field.getValue()));
      }
      return target;
   }

   @Override
   public String toString() {
      // For example, a status with code 3 prints as StatusMessage{1=[3]}.
      return this.getClass().getSimpleName() + this.fields;
   }
}
