/*
 * A lite message with a state code, a flag, a label and a repeated entry list. bitField bits 1, 2
 * and 4 back the presence checks. getStateCode turns the stored raw code into a value from 1 to 7.
 * dynamicMethod matches the mode minus one directly rather than through an ordinals table, and
 * unmatched modes end in throw null.
 */
package unnamed;

public final class StatusMessage extends ProtoLiteBase {
    private static volatile Parser parser;
    private static final StatusMessage defaultInstance = new StatusMessage();
    private int bitField;
    private int stateCode;
    private boolean flag;
    private String label = "";
    private EntryList itemList = EmptyProtoList.EMPTY;

    static {
        ProtoLiteBase.registerDefaultInstance(StatusMessage.class, defaultInstance);
    }

    public static StatusMessage getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Raw codes 0 to 6 map to 1 to 7, so raw 3 becomes 4. Any other raw code, such as 9, gives 0
     * from the switch, and the final line turns that into 1, the same as raw 0.
     */
    public final int getStateCode() {
        int stateCode = this.stateCode;
        int state;
        switch (stateCode) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 2;
                break;
            case 2:
                state = 3;
                break;
            case 3:
                state = 4;
                break;
            case 4:
                state = 5;
                break;
            case 5:
                state = 6;
                break;
            case 6:
                state = 7;
                break;
            default:
                state = 0;
        }
        return state != 0 ? state : 1;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", StateCodeVerifier.INSTANCE, "", "", ""};
                return new LiteMessageInfo(defaultInstance, "", objects);
            case 3:
                return new StatusMessage();
            case 4:
                return new StatusMessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                // The parser is created lazily with double-checked locking, and it wraps the
                // default instance.
                Parser parser = StatusMessage.parser;
                if (parser == null) {
                    synchronized (StatusMessage.class) {
                        parser = StatusMessage.parser;
                        if (parser == null) {
                            parser = new DefaultInstanceParser(defaultInstance);
                            StatusMessage.parser = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    /**
     * hasName reads bit 1, hasDescription reads bit 2 and hasFlag reads bit 4.
     */
    public final boolean hasName() {
        return (this.bitField & 1) != 0;
    }

    public final boolean hasDescription() {
        return (this.bitField & 2) != 0;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean hasFlag() {
        return (this.bitField & 4) != 0;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    /**
     * Returns the stored list itself rather than a copy; until it is replaced, this is the shared
     * EmptyProtoList.EMPTY.
     */
    public final EntryList getItemsList() {
        return this.itemList;
    }

    public final int getItemsCount() {
        return this.itemList.size();
    }
}
