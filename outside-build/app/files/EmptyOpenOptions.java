/*
 * Holds one shared empty OpenOption array, created in the static initializer after the
 * OptionDefaults ensure calls have run.
 */
package app.files;

import java.nio.file.OpenOption;

import options.OptionDefaults;

public abstract class EmptyOpenOptions {
    public static final OpenOption[] EMPTY;

    static {
        OptionDefaults.ensureOpenOptions();
        OptionDefaults.ensureLinkOptions();
        OptionDefaults.ensureOpenOptions();
        OptionDefaults.ensureCopyOptions();
        OptionDefaults.ensureVisitOptions();
        EMPTY = new OpenOption[0];
    }
}
