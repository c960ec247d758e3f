/*
 * Turns a raw ByteBuffer into ParsedMetadata in one of two ways, chosen by the kind given at
 * construction. Kind 0 walks a bit-packed table of program records with a BitReader. It collects a
 * DescriptorPair for each program whose descriptors supply both a type-3 name string and a tag-21
 * string. Every other kind reads a single entry through readDescriptor: two null-terminated
 * strings, two longs and the remaining bytes. The static readDescriptor also works on its own with
 * any ByteReader.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class DescriptorParser extends MediaTypeParser {
    public final int kind;

    public DescriptorParser(int i) {
        this.kind = i;
    }

    /**
     * Fields are read in stream order, so the reader must sit at the first string. The payload
     * copy runs from the position left after the two longs up to the limit.
     */
    public static ParsedEntry readDescriptor(ByteReader data) {
        String idStr = data.readNullTerminatedString();
        // getClass() on a null string throws NullPointerException, so a missing id stops parsing
        // here instead of producing an entry with a null id.
        idStr.getClass();
        String name = data.readNullTerminatedString();
        name.getClass();
        long start = data.readLong();
        long end = data.readLong();
        byte[] slice = Arrays.copyOfRange(data.array, data.position, data.limit);
        return new ParsedEntry(idStr, name, start, end, slice);
    }

    @Override
    public final ParsedMetadata parse(ParserInput input, ByteBuffer buffer) {
        BitReader pba;
        ParsedMetadata result;
        switch (kind) {
            case 0:
                // Only a buffer whose first byte is 116 is parsed; anything else yields null. The
                // get() also advances the buffer position by one.
                if (buffer.get() == 116) {
                    byte[] array = buffer.array();
                    int limit = buffer.limit();
                    pba = new BitReader(limit, array);
                    pba.skipBits(12);
                    int sectionLen = pba.readBits(12);
                    // The end mark is the 12-bit length minus 4, so the last 4 units of the
                    // section are never read as program records.
                    int sectionEnd = pba.getBitPosition() + sectionLen - 4;
                    pba.skipBits(44);
                    int programInfoLen = pba.readBits(12);
                    pba.skipBytes(programInfoLen);
                    pba.skipBits(16);
                    ArrayList entries = new ArrayList();
                    // Each pass handles one program record: a skipped header, an 8-bit program
                    // number, then a 12-bit descriptor length that the inner loop walks.
                    while (pba.getBitPosition() < sectionEnd) {
                        pba.skipBits(48);
                        int programNumber = pba.readBits(8);
                        pba.skipBits(4);
                        int programDescLen = pba.readBits(12);
                        int descEnd = pba.getBitPosition() + programDescLen;
                        // Both strings reset for each program. When several type-3 strings appear,
                        // only the last one read is kept.
                        String domain2 = null;
                        String imageName = null;
                        while (pba.getBitPosition() < descEnd) {
                            int descriptorTag = pba.readBits(8);
                            int descriptorLength = pba.readBits(8);
                            int descriptorEndBitPos = pba.getBitPosition() + descriptorLength;
                            if (descriptorTag == 2) {
                                int descriptorType = pba.readBits(16);
                                pba.skipBits(8);
                                if (descriptorType == 3) {
                                    while (pba.getBitPosition() < descriptorEndBitPos) {
                                        int len = pba.readBits(8);
                                        Charset cs = StandardCharsets.US_ASCII;
                                        byte[] bytes = new byte[len];
                                        pba.readBytes(len, bytes);
                                        domain2 = new String(bytes, cs);
                                        int portions = pba.readBits(8);
                                        for (int portion = 0; portion < portions; portion++) {
                                            int skipBytes = pba.readBits(8);
                                            pba.skipBytes(skipBytes);
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                Charset cs2 = StandardCharsets.US_ASCII;
                                byte[] bytes2 = new byte[descriptorLength];
                                pba.readBytes(descriptorLength, bytes2);
                                imageName = new String(bytes2, cs2);
                            }
                            // Jumps to the descriptor's recorded end however much of it was
                            // consumed, so unknown tags and unread tails are skipped.
                            pba.setBitPosition(descriptorEndBitPos * 8);
                        }
                        pba.setBitPosition(descEnd * 8);
                        // A program is recorded only when both strings were found. For example, a
                        // name of "ab" and a tag-21 string of "cd" give the title "abcd", paired
                        // with the program number.
                        if (domain2 != null && imageName != null) {
                            String entryTitle = domain2.concat(imageName);
                            entries.add(new DescriptorPair(entryTitle, programNumber));
                        }
                    }
                    // An empty result is reported as null rather than as an empty ParsedMetadata.
                    if (entries.isEmpty()) {
                        result = null;
                    } else {
                        result = new ParsedMetadata(entries);
                    }
                } else {
                    result = null;
                }
                return result;
            default:
                ParsedUnit[] elements = new ParsedUnit[1];
                ByteBuffer buf = buffer;
                Object defaultValue = ByteReader.DEFAULT;
                byte[] array = buf.array();
                int limit = buf.limit();
                // Wraps the buffer's backing array and limit in a ByteReader and returns a
                // one-element ParsedMetadata.
                elements[0] = readDescriptor(new ByteReader(limit, array));
                return new ParsedMetadata(elements);
        }
    }
}
