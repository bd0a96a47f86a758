package co.welvotro.android.melchior.model

import unnamed.R

/** The help topics under the plans. */
enum class MySubscriptionSubSection(val title: Int) {
    WhatIsIncluded(R.string.my_subscription_what_is_included),
    Faq(R.string.my_subscription_faq)
}
