/*
 * Presents bytes still held in a Buffer's segment chain as one ByteString without copying them up
 * front. segments holds each segment's backing array. The first half of directory holds the
 * running end offset of each segment, and the second half holds the start position inside that
 * array. byteAt, rangeEquals, equals and hashCode read through these tables, while the text,
 * substring and serialization paths first flatten into a plain ByteString.
 */
package cj.mobile.blk;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super((byte[]) null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The first pass only counts the segments needed to cover byteCount bytes; an empty
        // segment stops construction with AssertionError.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment. Unexpected!
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // The last segment may hold more than is wanted, so clamping makes its end offset
            // equal byteCount. Example: readable lengths 3 and 5 at positions 0 and 2, with
            // byteCount 8, give directory [3, 8, 0, 2].
            if (offset > byteCount) {
                offset = byteCount;
            }
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Flags the segment as shared, since this string now refers to its array.
            s.shared = true;
            segmentCount++;
        }
    }

    @Override
    public String utf8() {
        ByteString byteString = toByteString();
        String result = byteString.utf8;
        if (result == null) {
            result = new String(byteString.data, Util.UTF_8);
            byteString.utf8 = result;
        }
        return result;
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public byte byteAt(int pos) {
        // pos must be below size(), which is the last end offset.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segment(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        // With directory [3, 8, 0, 2], pos 5 falls in segment 1, whose data starts at offset 3 and
        // array position 2, so the byte read is index 5 - 3 + 2 = 4 of that array.
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int size() {
        return directory[segments.length - 1]; // The last directory entry is the total length.
    }

    @Override
    public void write(Buffer buffer) {
        int segmentOffset = 0;
        for (int i = 0, length = segments.length; i < length; i++) {
            int segmentPos = directory[length + i];
            int nextSegmentOffset = directory[i];
            // Each new Segment shares the stored array rather than copying it; its limit is the
            // start position plus that segment's byte length.
            Segment segment = new Segment(
                    segments[i], segmentPos, segmentPos + nextSegmentOffset - segmentOffset);
            if (buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                // head.prev is the tail of the circular list, so this appends at the end.
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
        }
        buffer.size += segmentOffset;
    }

    @Override
    public boolean rangeEquals(
            int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segment(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            // The expression reduces to directory[s] - offset, the bytes left in segment s from
            // offset, capped at what is still to compare.
            int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(segments[s], segmentPos + offset - segmentOffset,
                    other, otherOffset, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }

        return true;
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    public final int segment(int pos) {
        // Searches the end offsets for pos + 1. An exact hit is the segment ending right after
        // pos, and a miss gives the insertion point. With ends [3, 8], pos 2 finds index 0, and
        // pos 3 searches 4, misses and yields 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            if (that.size() != size()) return false;

            int segment = segment(0);
            // Compares segment by segment, asking the other string to match each slice against the
            // stored array at that slice's position.
            for (int segmentOffset = 0, start = 0, end = size(); start < end; segment++) {
                int segmentStart = segment == 0 ? 0 : directory[segment - 1];
                int byteCount = Math.min(end - start, directory[segment] - segmentStart + segmentStart - segmentOffset);
                int segmentPos = directory[segments.length + segment];
                if (!that.rangeEquals(start, segments[segment], segmentPos + segmentOffset - segmentStart,
                        byteCount)) {
                    return false;
                }
                segmentOffset += byteCount;
                start += byteCount;
            }

            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = hash;
        // A hash of 0 means not yet computed, so content that hashes to 0 is recomputed on every
        // call.
        if (result != 0) return result;

        result = 1;

        for (int s = 0, segmentOffset = 0, segmentCount = segments.length; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            // segmentSize here is an end index within the array, not a length, because the loop
            // starts at segmentPos.
            int segmentSize = directory[s] - segmentOffset + segmentPos;
            for (int i = segmentPos; i < segmentSize; i++) {
                result = 31 * result + segment[i];
            }
            segmentOffset = directory[s];
        }
        return hash = result;
    }

    /**
     * The fields are transient, so serialization stores a flattened ByteString instead of this
     * object.
     */
    private Object writeReplace() {
        return toByteString();
    }

    public final ByteString toByteString() {
        int[] directory = this.directory;
        byte[][] segments = this.segments;
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int i = 0, length = segments.length; i < length; i++) {
            int segmentPos = directory[length + i];
            int nextSegmentOffset = directory[i];
            System.arraycopy(segments[i], segmentPos, result, segmentOffset,
                    nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return new ByteString(result);
    }
}
