/*
 * Holds a text and a description string, with one default instance registered in a static block.
 * That default instance seeds builders and is returned by dynamicMethod. bitField0_ records which
 * fields have been set.
 */
package unnamed;

public final class TextMessage extends LiteProtoMessage {
    private static final TextMessage DEFAULT_INSTANCE = new TextMessage();
    private int bitField0_;
    private String text_ = "";
    private String description_ = "";

    static {
        LiteProtoMessage.registerDefaultInstance(TextMessage.class, DEFAULT_INSTANCE);
    }

    public static TextMessageBuilder newBuilder() {
        return (TextMessageBuilder)TextMessage.DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * text.getClass() throws NullPointerException on null before any field changes. Bit 1 of
     * bitField0_ is then set to mark text as present.
     */
    public static void setText(TextMessage textMessage, String text) {
        text.getClass();
        textMessage.bitField0_ |= 1;
        textMessage.text_ = text;
    }

    @Override
    public final Object dynamicMethod(int method, LiteProtoMessage message) {
        // The selector is decremented first, so 1 returns the byte 1, 3 the field info, 4 a new
        // empty message, 5 a builder and 6 the default instance. Any other value, including 2,
        // reaches throw null, which raises NullPointerException.
        if (--method != 0) {
            if (method != 2) {
                if (method != 3) {
                    if (method != 4) {
                        if (method != 5) {
                            throw null;
                        }
                        return TextMessage.DEFAULT_INSTANCE;
                    }
                    return new TextMessageBuilder(TextMessage.DEFAULT_INSTANCE);
                }
                return new TextMessage();
            }
            Object[] fieldInfo = new Object[]{"", "", ""};
            return new ProtoInfo(TextMessage.DEFAULT_INSTANCE, "", fieldInfo);
        }
        return (byte)1;
    }
}
