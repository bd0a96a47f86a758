package co.welvotro.android.courses.model;

import co.welvotro.android.billing.Purchasable;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0018\u0002\n\u0002\b\r\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000f\u00a8\u0006\u0010", d2 = {"Lco/welvotro/android/courses/model/CoursePurchasable;", "", "purchasable", "Lco/welvotro/android/billing/Purchasable;", "(Ljava/lang/String;ILco/welvotro/android/billing/Purchasable;)V", "getPurchasable", "()Lco/welvotro/android/billing/Purchasable;", "COURSE_RENTAL_10_DAY", "COURSE_PURCHASE_10_DAY", "COURSE_BALANCE_10_DAY", "COURSE_RENTAL_30_DAY", "COURSE_PURCHASE_30_DAY", "COURSE_BALANCE_30_DAY", "COURSE_FREE", "COURSE_PREMIUM_10_DAY", "COURSE_PREMIUM_30_DAY", "ui-module_prodRelease"})
public enum CoursePurchasable {
    COURSE_RENTAL_10_DAY(new Purchasable("COURSE_RENTAL_10_DAY", "course_rental_tier_10_day", "inapp", null, null, null,
            null, null)),
    COURSE_PURCHASE_10_DAY(new Purchasable("COURSE_PURCHASE_10_DAY", "course_purchase_tier_10_day", "inapp", null, null,
            null, null, null)),
    COURSE_BALANCE_10_DAY(new Purchasable("COURSE_BALANCE_10_DAY", "course_balance_tier_10_day", "inapp", null, null,
            null, null, null)),
    COURSE_RENTAL_30_DAY(new Purchasable("COURSE_RENTAL_30_DAY", "course_rental_tier_30_day", "inapp", null, null, null,
            null, null)),
    COURSE_PURCHASE_30_DAY(new Purchasable("COURSE_PURCHASE_30_DAY", "course_purchase_tier_30_day", "inapp", null, null,
            null, null, null)),
    COURSE_BALANCE_30_DAY(new Purchasable("COURSE_BALANCE_30_DAY", "course_balance_tier_30_day", "inapp", null, null,
            null, null, null)),
    COURSE_FREE(new Purchasable("COURSE_FREE", "free", "inapp", "Free", "Free", null, null, null)),
    COURSE_PREMIUM_10_DAY(new Purchasable("COURSE_PREMIUM_10_DAY", "course_premium_10_day", "inapp", null, null, null,
            null, null)),
    COURSE_PREMIUM_30_DAY(new Purchasable("COURSE_PREMIUM_30_DAY", "course_premium_30_day", "inapp", null, null, null,
            null, null));

    private final Purchasable purchasable;

    public final Purchasable getPurchasable() {
        return purchasable;
    }

    CoursePurchasable(final Purchasable purchasable) {
        this.purchasable = purchasable;
    }
}
