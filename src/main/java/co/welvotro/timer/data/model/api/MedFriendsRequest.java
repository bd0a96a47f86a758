package co.welvotro.timer.data.model.api;

/** A message, thanks, like or connect sent to a meditating friend. */
public class MedFriendsRequest {
}
