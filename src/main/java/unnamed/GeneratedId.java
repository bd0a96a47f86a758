package unnamed;

/** An id the server generated for a user (the influencer id). */
public class GeneratedId {

    public String id;
}
