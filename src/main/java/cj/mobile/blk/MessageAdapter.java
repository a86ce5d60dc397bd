/*
 * Encodes and decodes Message as a length-delimited protobuf message, with string fields 1 to 3,
 * repeated strings at 4 and repeated byte strings at 5. encodedSize and encode walk the fields in
 * the same tag order and append the saved unknown-field bytes last, so the size matches what
 * encode writes. decode reads tags until the reader reports -1, then builds a new Message. Fields
 * it does not know are re-encoded and kept, so a decode–encode round trip preserves them.
 */
package cj.mobile.blk;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public final class MessageAdapter extends ProtoAdapter {
    public MessageAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Message.class);
    }

    @Override
    public int encodedSize(Object value) {
        Message message = (Message) value;
        // Sum of each field's tagged size; the repeated adapters count a tag for each list
        // element.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, message.name)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, message.url)
                + ProtoAdapter.STRING.encodedSizeWithTag(3, message.tag)
                + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, message.strings)
                + ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(5, message.bytesValues)
                + message.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Object value) throws IOException {
        Message message = (Message) value;
        ProtoAdapter.STRING.encodeWithTag(writer, 1, message.name);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, message.url);
        ProtoAdapter.STRING.encodeWithTag(writer, 3, message.tag);
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, message.strings);
        ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 5, message.bytesValues);
        writer.writeBytes(message.unknownFields());
    }

    @Override
    public Object decode(ProtoReader reader) throws IOException {
        String name = null;
        String url = null;
        String tag = null;
        List<String> strings = Internal.newMutableList();
        List<ByteString> bytesValues = Internal.newMutableList();
        ByteString unknownFields = ByteString.EMPTY;
        Buffer unknownFieldsBuffer = null;
        ProtoWriter unknownFieldsWriter = null;

        long token = reader.beginMessage();
        for (int tag_ = reader.nextTag(); tag_ != -1; tag_ = reader.nextTag()) {
            switch (tag_) {
                case 1:
                    // A singular field seen more than once keeps the last value read.
                    name = (String) ProtoAdapter.STRING.decode(reader);
                    break;
                case 2:
                    url = (String) ProtoAdapter.STRING.decode(reader);
                    break;
                case 3:
                    tag = (String) ProtoAdapter.STRING.decode(reader);
                    break;
                case 4:
                    // Each occurrence of tag 4 or 5 appends one element, so the wire order is
                    // kept.
                    strings.add((String) ProtoAdapter.STRING.decode(reader));
                    break;
                case 5:
                    bytesValues.add(reader.readBytes());
                    break;
                default:
                    // Unknown tag: read its value with the raw adapter for its wire type, then
                    // write it back under the same tag into a buffer created on first use.
                    FieldEncoding fieldEncoding = reader.nextFieldEncoding;
                    ProtoAdapter unknownFieldAdapter = fieldEncoding.rawProtoAdapter();
                    Object unknownField = unknownFieldAdapter.decode(reader);
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = new Buffer();
                        unknownFieldsWriter = new ProtoWriter(unknownFieldsBuffer);
                        try {
                            unknownFieldsWriter.writeBytes(unknownFields);
                        } catch (IOException e) {
                            // Writes go to an in-memory buffer, so an IOException here is treated
                            // as impossible.
                            throw new AssertionError();
                        }
                        unknownFields = ByteString.EMPTY;
                    }
                    try {
                        unknownFieldAdapter.encodeWithTag(unknownFieldsWriter, tag_, unknownField);
                    } catch (IOException e) {
                        throw new AssertionError();
                    }
            }
        }
        reader.endMessage(token);

        // The buffer is copied into unknownFields only when an unknown field was seen; otherwise
        // it stays ByteString.EMPTY.
        if (unknownFieldsBuffer != null) {
            byte[] bytes;
            try {
                bytes = unknownFieldsBuffer.readByteArray(unknownFieldsBuffer.size);
            } catch (EOFException e) {
                throw new AssertionError(e);
            }
            unknownFields = new ByteString(bytes);
        }
        return new Message(name, url, tag, strings, bytesValues, unknownFields);
    }
}
