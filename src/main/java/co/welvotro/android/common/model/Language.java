package co.welvotro.android.common.model;

import java.io.Serializable;

/** A language of the app's content: its ISO 639 code and its name as shown to the user. */
public class Language implements Serializable {

    private static final long serialVersionUID = 1L;

    private String isoCode;
    private String name;

    public Language(String isoCode, String name) {
        this.isoCode = isoCode;
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }
}
