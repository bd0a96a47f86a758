/*
 * Builder that only hands its message instance to MessageBuilderBase.
 */
package unnamed;

public final class ProtoBuilder3 extends MessageBuilderBase {
    public ProtoBuilder3(GeneratedMessageBase instance) {
        super(instance);
    }
}
