package co.welvotro.common.model.user;

import java.io.Serializable;

/** A user's milestone, as an activity names it; its screens add the members they read. */
public class Milestone implements Serializable {
}
