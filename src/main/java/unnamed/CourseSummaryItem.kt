package unnamed

import co.welvotro.android.firebase.models.CourseSummary

/** A course of a list, with the extras it opens with (a Bundle or the view its picture shows in). */
class CourseSummaryItem(val courseSummary: CourseSummary, val extras: Any? = null)
