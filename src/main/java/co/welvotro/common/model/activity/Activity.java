package co.welvotro.common.model.activity;

/** An entry of a user's activity feed. */
public class Activity {
}
