package unnamed;

import org.apache.http.NameValuePair;

/** A url's query parameter: its name and value. */
public final class QueryParam {
    private final String name;
    private final String value;

    public QueryParam(NameValuePair pair) {
        name = pair.getName();
        value = pair.getValue();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
