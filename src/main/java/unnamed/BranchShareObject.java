package unnamed;

import java.io.Serializable;

/** A shared link's object, as the "deeplink_v2" extra carries it in JSON (read with Gson). */
public class BranchShareObject implements Serializable {
    public String type;
    public String id;
    public String influencerId;
}
