/*
 * Scans the input text one token ahead. doPeek skips blanks, opening braces and commas, records
 * where lines start, and turns the next character into a peeked code, which peek maps to a
 * JsonToken. JsonReaderAccess rewrites a peeked name code into the matching string code, which
 * peek then reports as STRING. Loading the class registers that access object in
 * JsonReaderInternalAccess.INSTANCE.
 */
package com.google.gson.jpush.stream;

import com.google.gson.jpush.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonToken;

/**
 * The relocated JSON reader, cut to the state that promoting a name to a value works on: the
 * peeked token, in served Gson's numbering, and the place in the text. It reads the names of an
 * object: at each it peeks a quoted or unquoted name, or the object's end.
 */
public class JsonReader {
   /**
    * Each name code is its string code plus 4 (12 to 8, 13 to 9, 14 to 10); promotion relies on
    * that pairing.
    */
   static final int PEEKED_END_OBJECT = 2;
   static final int PEEKED_SINGLE_QUOTED = 8;
   static final int PEEKED_DOUBLE_QUOTED = 9;
   static final int PEEKED_UNQUOTED = 10;
   static final int PEEKED_SINGLE_QUOTED_NAME = 12;
   static final int PEEKED_DOUBLE_QUOTED_NAME = 13;
   static final int PEEKED_UNQUOTED_NAME = 14;
   static final int PEEKED_EOF = 17;

   static {
      // Runs at class initialization, so INSTANCE is set before any reader can be used.
      JsonReaderInternalAccess.INSTANCE = new JsonReaderAccess();
   }

   private final String in;
   private int pos;
   private int line;
   private int lineStart;
   /** The peeked token; 0 while none is. */
   int peeked;

   public JsonReader(String in) {
      this.in = in;
   }

   /** Peeks the next token: skips blanks, the object's opening and the commas between names. */
   static int doPeek(JsonReader reader) {
      // Only skippable characters are consumed; the character that gets classified stays at pos.
      while(reader.pos < reader.in.length() && " \t\r\n{,".indexOf(reader.in.charAt(reader.pos)) >= 0) {
         if(reader.in.charAt(reader.pos) == '\n') {
            reader.line++;
            // lineStart is the index after the newline: with a newline at 4 and pos at 7,
            // getColumnNumber gives 7 - 5 + 1 = 3.
            reader.lineStart = reader.pos + 1;
         }
         reader.pos++;
      }
      if(reader.pos == reader.in.length()) {
         return reader.peeked = PEEKED_EOF;
      }
      char c = reader.in.charAt(reader.pos);
      // Any character other than a quote or a closing brace counts as an unquoted name, digits
      // included.
      return reader.peeked = c == '"' ? PEEKED_DOUBLE_QUOTED_NAME : c == '\'' ? PEEKED_SINGLE_QUOTED_NAME
              : c == '}' ? PEEKED_END_OBJECT : PEEKED_UNQUOTED_NAME;
   }

   /** The line number, from 1. */
   static int getLineNumber(JsonReader reader) {
      return reader.line + 1;
   }

   /** The kind of the next token. */
   public JsonToken peek() {
      // A peeked code is reused until something resets peeked to 0; only doPeek fills it in from
      // the text.
      switch(this.peeked == 0 ? doPeek(this) : this.peeked) {
      case PEEKED_SINGLE_QUOTED_NAME:
      case PEEKED_DOUBLE_QUOTED_NAME:
      case PEEKED_UNQUOTED_NAME:
         return JsonToken.NAME;
      case PEEKED_SINGLE_QUOTED:
      case PEEKED_DOUBLE_QUOTED:
      case PEEKED_UNQUOTED:
         return JsonToken.STRING;
      case PEEKED_END_OBJECT:
         return JsonToken.END_OBJECT;
      default:
         return JsonToken.END_DOCUMENT;
      }
   }

   /** The column number, from 1. */
   public int getColumnNumber() {
      return this.pos - this.lineStart + 1;
   }

   /** The path: the reader keeps none below the document's root. */
   public String getPath() {
      return "$";
   }
}
