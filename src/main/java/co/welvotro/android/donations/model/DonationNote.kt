package co.welvotro.android.donations.model

/** The note a donor sends with a donation, and whether only the publisher may read it. */
data class DonationNote(val noteText: String, val isPrivateNote: Boolean)
