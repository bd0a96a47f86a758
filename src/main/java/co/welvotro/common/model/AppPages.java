/*
 * Enum of app page constants, each carrying a string value; POPULAR, with value "popular", is its
 * only page.
 */
package co.welvotro.common.model;

import java.io.Serializable;

public enum AppPages implements Serializable {
    POPULAR("popular");
    private String value;

    AppPages(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
