/*
 * Turns the AFL bytes into RecordHeader objects by reading them in turn from one stream. The
 * caller gets them in AFL order and reads each entry's records from them.
 */
package com.melvomex.apdu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Splits an Application File Locator into its four-byte entries (SFI, first record, last record,
 * records for offline authentication).
 */
public class AflParser {
    private final byte[] aflData;

    public AflParser(byte[] aflData) {
        this.aflData = aflData;
    }

    /**
     * @return the RecordHeader of each entry, in AFL order
     */
    public ArrayList parse() throws IOException {
        ArrayList records = new ArrayList();
        // One stream is shared by all entries, so each RecordHeader continues where the previous
        // one stopped.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(aflData));
        // A trailing part shorter than four bytes is never read: a 10-byte AFL gives two entries.
        for (int i = 0; i < aflData.length / 4; i++) {
            records.add(new RecordHeader(in));
        }
        return records;
    }
}
