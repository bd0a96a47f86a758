package unnamed;

import java.io.Serializable;

/** A shared link's object, as the "deeplink_v2" extra carries it in JSON (read with Gson). */
public class BranchShareObject implements Serializable {
    public String type;
    public String id;
    public String influencerId;
    /** The in-app uri the link opens, and a daily insight's id (the newer home reads them). */
    public String url;
    public String insightId;
}
