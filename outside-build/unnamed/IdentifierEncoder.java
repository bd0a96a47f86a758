/*
 * A singleton encoder writes one field, the holder's identifier string, under the key "identifier"
 * into the given EncoderContext.
 */
package unnamed;

import java.io.IOException;

public final class IdentifierEncoder implements Encoder {
    public static final IdentifierEncoder instance = new IdentifierEncoder();
    public static final FieldKey IDENTIFIER_KEY = FieldKey.of("identifier");

    /**
     * obj must be an IdentifierHolderImpl and obj2 an EncoderContext; any other types fail with
     * ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((EncoderContext) obj2).add(IDENTIFIER_KEY, ((IdentifierHolderImpl) ((IdentifierHolder) obj)).identifier);
    }
}
