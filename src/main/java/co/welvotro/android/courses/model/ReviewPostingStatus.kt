/*
 * The stages of posting a course review, ending posted, updated or failed.
 */
package co.welvotro.android.courses.model

enum class ReviewPostingStatus { POSTING, POSTED, UPDATED, FAILED }
