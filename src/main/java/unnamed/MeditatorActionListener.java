package unnamed;

import co.welvotro.timer2.backend.models.medfriends.Meditator;

/** What a meditator's page asks its screen to do. */
public interface MeditatorActionListener {
    void onMessageClicked(Meditator meditator, MessageSender action);

    void onProfileClicked(Meditator meditator);
}
