package co.welvotro.android.ui.module.share

/** The ways the share card shares: its five icons. */
enum class ShareAction { Facebook, FacebookMessenger, Email, WhatsApp, More }
