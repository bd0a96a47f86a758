package co.welvotro.android.common.model;

import java.io.Serializable;

/** A content language: its code and its name. */
public class Language implements Serializable {
    private String code;
    private String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
