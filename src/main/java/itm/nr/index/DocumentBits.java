/*
 * Holds a 256-bit document set with optional per-bit weight bytes and an integer value, and reads
 * and writes it in a compact byte format. The 32 bitmap bytes form four groups of eight.
 * groupMask[g] marks which bytes of group g are nonzero, and the low nibble of header marks which
 * groups are nonzero, so the sparse encoding stores only those masks and bytes. setBit and
 * clearBit keep these three levels in step through recomputeCounts, and writeTo depends on that.
 * readFrom clears everything and rebuilds it in writeTo's order: header, optional extended-flags
 * byte, optional varint value, masks, bitmap bytes, weights.
 */
package itm.nr.index;

import file.net.util.VarIntCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DocumentBits implements MasterVectorFlags {
    /**
     * Index k selects bit k of a byte, used for header group bits, group-mask bits and bitmap bits
     * alike.
     */
    private static byte[] BIT_MASKS = { 1, 2, 4, 8, 16, 32, 64, (byte) 128 };
    /**
     * Number of set bits among the 256; 256 makes writeTo switch to the full representation.
     */
    private short bitCount;
    private int byteCount;
    public byte extendedFlags, header;
    public byte[] groupMask, bitmap;
    public long value;

    public int weightSum;

    public byte[] weights;
    /**
     * Five-byte buffer for the varint encoding of value in writeTo; it is static, so every
     * instance shares it.
     */
    private static byte[] scratch = new byte[5];
    /**
     * Zero source for clearing arrays with arraycopy; 256 entries cover the largest array,
     * weights.
     */
    private static final byte[] ZEROS = new byte[256];

    private ByteArrayOutputStream buffer_ = new ByteArrayOutputStream(301);

    public DocumentBits() {
        groupMask = new byte[4];
        bitmap = new byte[32];
        weights = new byte[256];
    }

    /**
     * Copies the arrays element by element, so the new object can change its bits without touching
     * the source.
     */
    public DocumentBits(DocumentBits bits) {
        bitCount = bits.bitCount;
        extendedFlags = bits.extendedFlags;
        header = bits.header;
        value = bits.value;
        byteCount = bits.byteCount;
        weightSum = bits.weightSum;
        groupMask = new byte[4];
        bitmap = new byte[32];
        weights = new byte[256];
        System.arraycopy(bits.groupMask, 0, groupMask, 0, 4);
        System.arraycopy(bits.bitmap, 0, bitmap, 0, 32);
        System.arraycopy(bits.weights, 0, weights, 0, 256);
    }

    public void clear() {
        groupMask[0] = groupMask[1] = groupMask[2] = groupMask[3] = 0;
        System.arraycopy(ZEROS, 0, bitmap, 0, 32);
        System.arraycopy(ZEROS, 0, weights, 0, 256);
        extendedFlags = 0;
        bitCount = 0;
        byteCount = 0;
        weightSum = 0;
        header = 0;
        value = 0;
    }

    public byte getExtendedFlags() {
        return extendedFlags;
    }

    /**
     * Upper nibble of header plus extendedFlags shifted left 8; header 0x90 and flags 0x02 give
     * 0x290.
     */
    public int getFlagsValue() {
        return (header & 0xf0) + (extendedFlags << 8);
    }

    public short getBitCount() {
        return bitCount;
    }

    /**
     * Counts set positions from low to high, both ends included.
     */
    public short countBits(short low, short high) {
        short i, count = 0;
        for (i = low; i <= high; i++)
            if (isSet(i))
                count++;
        return count;
    }

    public int getValue() {
        return (int) value;
    }

    public int getByteCount() {
        return byteCount;
    }

    public void incrementBitCount() {
        bitCount++;
    }

    public void incrementByteCount() {
        byteCount++;
    }

    public void readFrom(DataInput in) throws IOException {
        clear();
        byte h = in.readByte();
        header = h;
        // A set high header bit means an extended-flags byte follows the header.
        if ((h & (byte) 0x80) != 0)
            extendedFlags = in.readByte();

        int data = 0;
        if ((header & 0x10) != 0)
            data = VarIntCodec.readVarIntData(in);
        value = data;

        int i;
        // In sparse form each low header bit g means one group-mask byte follows, and each set bit
        // of that mask means one bitmap byte follows.
        if ((extendedFlags & 8) == 0) { // sparse representation
            for (i = 0; i < 4; ++i) {
                if ((h & 1) != 0) {
                    groupMask[i] = in.readByte();
                    byteCount++;
                }
                h >>>= 1;
            }

            byte gm, gb;
            int h_, b;
            for (i = 0; i < 4; ++i) {
                gm = groupMask[i];
                if (gm != 0) {
                    b = 0;
                    // The loop is bounded by b rather than by gm reaching zero, because shifting a
                    // negative byte sign-extends and would never empty it.
                    while (b < 8) {
                        h_ = i * 8 + b;
                        if ((gm & 1) != 0) {
                            bitmap[h_] = in.readByte();
                            byteCount++;
                            gb = bitmap[h_];
                            int k = 0;
                            while (k < 8) {
                                if ((gb & 1) != 0)
                                    bitCount++;
                                k++;
                                gb >>>= 1;
                            }
                        }
                        b++;
                        gm >>>= 1;
                    }
                }
            }
        } else { //full representation
            // Full form stores no masks or bytes: every bit is set, and recomputeCounts derives
            // the masks, header nibble and a count of 256.
            for (i = 0; i < 32; i++)
                bitmap[i] = (byte) 0xff;
            recomputeCounts();
        }

        if ((extendedFlags & 2) != 0) {
            // With header bit 0x20 clear, one weight byte follows for each set bit in ascending
            // position order; otherwise a single byte holds weightSum.
            if ((header & 0x20) == 0) {
                byte b;
                int j, k;
                for (i = 0; i < 32; ++i) {
                    b = bitmap[i];
                    for (k = 0; k < 8; ++k)
                        if (((b >>> k) & 1) != 0) {
                            j = (i * 8) + k;
                            weights[j] = in.readByte();
                            weightSum += (weights[j]);
                        }
                }
            } else
                weightSum = in.readByte();
        }
    }

    public int writeTo(DataOutput out) throws IOException {
        // When neither 0x40 nor 0x20 is set, header bit 0x10 is forced so that value is always
        // written.
        if ((header & 0x60) == 0)
            header |= 0x10;

        // switch to full representation when all bits are set
        if (bitCount == 256) {
            // Setting these flags before writing makes the extended-flags byte appear and skips
            // the masks and bitmap bytes.
            setHeaderBits((byte) 0x80);
            setFlags((byte) 8);
        }

        buffer_.reset();
        // In full form the group nibble is cleared, since no mask bytes follow.
        buffer_.write(bitCount == 256 ? header & ~0x0f : header);
        if ((header & 0x80) != 0) {
            buffer_.write(extendedFlags);
        }

        if ((header & 0x10) != 0) {
            int length = VarIntCodec.encodeVarInt( (int) value, scratch);
            buffer_.write( scratch, 0, length);
        }

        // The bytes are written only where they are nonzero, matching the mask bits, so groupMask
        // and header must reflect bitmap.
        if ((extendedFlags & 8) == 0) {
            // write non-empty group masks
            int i;
            for (i = 0; i < 4; i++)
                if (groupMask[i] != 0)
                    buffer_.write(groupMask[i]);

            // write non-empty bitmap bytes
            for (i = 0; i < 32; i++)
                if (bitmap[i] != 0)
                    buffer_.write(bitmap[i]);
        }

        if ((extendedFlags & 2) != 0) {
            if ((header & 0x20) == 0) {
                byte b;
                int i, j, k;
                for (i = 0; i < 32; ++i) {
                    b = bitmap[i];
                    if (b != 0)
                        for (k = 0; k < 8; ++k) {
                            j = (i * 8) + k;
                            if (((b >>> k) & 1) != 0) {
                                buffer_.write( weights[j]);
                            }
                        }
                }
            } else
                buffer_.write(toByte(weightSum));
        }

        // The record is assembled in buffer_ first, so its length can be returned after a single
        // write to out.
        int length = buffer_.size();
        out.write( buffer_.toByteArray(), 0, length);
        return length;
    }

    /**
     * A position p is in group p>>>6, at byte p>>>3 and bit p&7. For example, 77 checks header bit
     * 1, groupMask[1] bit 1 and bitmap[9] bit 5.
     */
    public boolean isSet(short value) {
        short i = (short) ((value >>> 6) & 0x3);
        if ((header & BIT_MASKS[i]) == 0)
            return false;

        // is the group nonempty?
        if ((groupMask[i] & BIT_MASKS[(value >>> 3) & 0x7]) == 0)
            return false;

        // bit found?
        if ((bitmap[(value >>> 3) & 0x1f] & BIT_MASKS[value & 0x7]) == 0)
            return false;

        return true;
    }

    public int hasPositionFlag() {
        return extendedFlags & 0x10;
    }

    public void dump() {
        System.out.println("h=" + (short) (header & 0xf) + " ");
        int i;
        for (i = 0; i < 4; ++i)
            System.out.print( (short) groupMask[i] + " ");
        System.out.println("");

        for (i = 0; i < 32; ++i)
            System.out.print( (short) bitmap[i] + " ");
        System.out.println("");
    }

    /**
     * Searches from value+1 and returns -1 when no later bit is set, so passing -1 finds the first
     * set bit.
     */
    public short nextSetBit(short value) {
        short i = (short) (value + 1);
        while (i < 256 && !isSet(i))
            i++;
        if (i == 256)
            i = -1;
        return i;
    }

    /**
     * Masking with 0x1f keeps the byte index within 0..31. The recount rebuilds groupMask, the
     * header nibble and bitCount.
     */
    public void setBit(short position) {
        bitmap[(position >>> 3) & (short) 0x1f] |= BIT_MASKS[position & 0x7];
        recomputeCounts();
    }

    /**
     * The recount runs only when the bit was set, so clearing an unset position changes nothing.
     */
    public void clearBit(short position) {
        if (isSet(position)) {
            bitmap[(short) (position >>> 3) & (short) 0x1f] &= ~BIT_MASKS[(short) (position & 0x7)];
            recomputeCounts();
        }
    }

    public void setFlags(byte flags) {
        extendedFlags |= flags;
    }

    public void setHeaderBits(byte flags) {
        header |= (byte) (flags & 0xf0);
    }

    /**
     * Values of 128 or more become 0, so a weight sum of 200 is written as 0; smaller values,
     * negatives included, are simply cast.
     */
    public static byte toByte(int i) {
        return (i < 128) ? (byte) i : 0;
    }

    /**
     * Rebuilds groupMask, the low header nibble and bitCount from bitmap alone, leaving the upper
     * header flags as they are.
     */
    public void recomputeCounts() {
        // clear old header bits
        header &= ~0x0f;

        System.arraycopy(ZEROS, 0, groupMask, 0, 4);
        bitCount = 0;

        int i, j;
        byte b;
        for (i = 0; i < 32; i++)
            if ((b = bitmap[i]) != 0) {
                // Byte i belongs to group i>>>3 at mask bit i&7, so a nonzero bitmap[9] sets
                // groupMask[1] bit 1 and header bit 0x02.
                j = (i >>> 3) & 0x3;
                groupMask[j] |= BIT_MASKS[i & 0x7];
                header |= BIT_MASKS[j];

                for (j = 0; j < 8; ++j)
                    if (((b >>> j) & 1) != 0)
                        bitCount++;
            }
    }
}
