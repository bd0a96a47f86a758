/*
 * Serializes and deserializes ApplyInstance values as a two-element structure. Element 0 is a Date
 * written by DateSerializer, and element 1 is an EventStatus written by the serializer at index 1
 * of ApplyInstance.childSerializers. Both directions use one descriptor, built once in the static
 * initializer. Deserialization records in a bitmask which elements were present and passes that
 * mask to the ApplyInstance constructor.
 */
package unnamed;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class ApplyInstanceSerializer implements ClassSerializer {
    public static final ApplyInstanceSerializer INSTANCE;
    @NotNull
    private static final TypeDescriptor descriptor;

    static {
        // INSTANCE is assigned first because the descriptor built on the next line refers to it.
        INSTANCE = new ApplyInstanceSerializer();
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("com.spotify.confidence.apply.ApplyInstance", INSTANCE, 2);
        // Elements get their indices in the order they are added here, so "time" is 0 and
        // "eventStatus" is 1, matching the indices used in serialize and deserialize.
        generatedDescriptor.addElement("time", false);
        generatedDescriptor.addElement("eventStatus", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public q05[] childSerializers() {
        q05 eventStatusSerializer = ApplyInstance.childSerializers[1];
        return new q05[]{DateSerializer.INSTANCE, eventStatusSerializer};
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        TypeDescriptor descriptor = ApplyInstanceSerializer.descriptor;
        StructureDecoder structure = decoder.beginStructure(descriptor);
        EventStatus eventStatus = null;
        q05[] serializers = ApplyInstance.childSerializers;
        Date time = null;
        boolean running = true;
        int mask = 0;
        while(running) {
            // A result of -1 means no elements remain, and it ends the loop.
            int index = structure.decodeElementIndex(descriptor);
            if(index != -1) {
                if(index == 0) {
                    // The previous value is passed in, so a repeated "time" element is decoded
                    // with the earlier one available.
                    time = (Date)structure.decodeSerializableElement(descriptor, 0, DateSerializer.INSTANCE, time);
                    // Bit 1 marks time as seen and bit 2 marks eventStatus as seen; e.g. input
                    // holding only eventStatus leaves mask at 2.
                    mask |= 1;
                }
                else if(index == 1) {
                    eventStatus = (EventStatus)structure.decodeSerializableElement(descriptor, 1, serializers[1], eventStatus);
                    mask |= 2;
                }
                else {
                    // Any index other than 0 or 1 is handed to unknownField, and the method
                    // returns null without calling endStructure.
                    SerializationErrors.unknownField(index);
                    return null;
                }
            }
            else {
                running = false;
            }
        }

        structure.endStructure(descriptor);
        return new ApplyInstance(mask, time, eventStatus);
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return ApplyInstanceSerializer.descriptor;
    }

    @Override
    public void serialize(ValueEncoder encoder, Object value) {
        ApplyInstance instance = (ApplyInstance)value;
        // Calling getClass() throws NullPointerException at once if encoder or value is null,
        // before anything is written.
        encoder.getClass();
        instance.getClass();
        TypeDescriptor descriptor = ApplyInstanceSerializer.descriptor;
        StructureEncoder structure = encoder.beginStructure(descriptor);
        q05[] serializers = ApplyInstance.childSerializers;
        structure.encodeElement(descriptor, 0, DateSerializer.INSTANCE, instance.time);
        structure.encodeElement(descriptor, 1, serializers[1], instance.eventStatus);
        structure.endStructure(descriptor);
    }

    @Override
    public q05[] typeParametersSerializers() {
        // ApplyInstance has no type parameters, so the shared empty array is returned.
        return Checks.EMPTY_SERIALIZERS;
    }
}
