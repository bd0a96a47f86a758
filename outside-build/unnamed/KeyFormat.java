/*
 * Protobuf-lite message holding two integer fields, key size (field 1) and version (field 2). It
 * is built through KeyFormatBuilder and parsed from a CodedInputStream against the shared default
 * instance. The runtime reaches all per-message behaviour through i, which answers each request
 * code with the matching object.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public final class KeyFormat extends GeneratedMessageLite {
    private static final KeyFormat DEFAULT_INSTANCE = new KeyFormat();
    public static final int KEY_SIZE_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;
    private int keySize_;
    private int version_;

    static {
        GeneratedMessageLite.registerDefaultInstance(KeyFormat.class, DEFAULT_INSTANCE);
    }

    public static KeyFormatBuilder newBuilder() {
        return (KeyFormatBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyFormat parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (KeyFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public final int keySize() {
        return this.keySize_;
    }

    /**
     * Writes the field directly on the given message; no setter for version is declared here.
     */
    public static void setKeySize(KeyFormat keyFormat, int keySize) {
        keyFormat.keySize_ = keySize;
    }

    public final int version() {
        return this.version_;
    }

    /**
     * For code 0, i returns 1 (initialized). Code 2 lists the field names in field order, codes 3
     * and 4 create a fresh message or builder, code 5 returns the default, and code 6 returns the
     * parser. Any other code throws NullPointerException via throw null.
     */
    @Override
    public final Object i(int i) {
        int i2 = EnumUtils.methodToInvoke(i);
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"keySize_", "version_"});
        }
        if (i2 == 3) {
            return new KeyFormat();
        }
        if (i2 == 4) {
            return new KeyFormatBuilder(DEFAULT_INSTANCE);
        }
        if (i2 == 5) {
            return DEFAULT_INSTANCE;
        }
        if (i2 == 6) {
            // The parser is created once with double-checked locking. PARSER being volatile lets
            // the unsynchronized first read see a fully built parser.
            MessageParser messageParser = PARSER;
            if (messageParser == null) {
                synchronized (KeyFormat.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new GeneratedMessageParser();
                        PARSER = messageParser;
                    }
                }
            }
            return messageParser;
        }
        throw null;
    }
}
