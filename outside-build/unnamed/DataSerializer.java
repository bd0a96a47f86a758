/*
 * Contract for a stored value: a default value, reading from a file stream (which can throw
 * CorruptionException) and writing out.
 */
package unnamed;

import androidx.datastore.core.CorruptionException;

import java.io.FileInputStream;
import java.io.IOException;

import kotlin.Unit;

public interface DataSerializer {
    Object getDefaultValue();

    Object readFrom(FileInputStream input) throws CorruptionException;

    Unit writeTo(Object data, WriteContext output) throws IOException;
}
