/*
 * Holds the request codes, intent extra key, package and action names, and status values shared by
 * the share code, plus Gson helpers that move objects to and from maps by way of JSON.
 */
package com.fenbevo.insight_share

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Share reads this extra from the chooser result to pick the request code for relaunching.
 */
const val INTENT_RESULT_CODE = "intent_result_code"
const val SYSTEMUI_SHARE_TEXT = 3330
const val SYSTEMUI_SHARE_IMAGE = 4440
const val SYSTEMUI_SHARE_FILE = 6660
const val SYSTEMUI_SHARE_TEXT_FILE = 101010
const val SYSTEMUI_SHARE_TEXT_IMAGE = 5550
/**
 * Request code of the chooser itself. It is kept apart from the share codes that Share looks up in
 * its table.
 */
const val CHOOSE_INTENT = 1111
const val FACEBOOK_SHARE_TO_STORY = 1110
const val INSTAGRAM_SHARE_TO_STORY = 2220
const val WHATSAPP_SHARE_TEXT = 7770
const val WHATSAPP_SHARE_IMAGE = 8880
const val WHATSAPP_SHARE_TEXT_IMAGE = 9990
const val FACEBOOK_MESSENGER_SHARE_IMAGE = 102220
const val FACEBOOK_MESSENGER_SHARE_URL = 103330
const val SMS_SHARE = 111111
const val EMAIL_SHARE = 121212

const val WHATSAPP_PACKAGE = "com.whatsapp"
const val FACEBOOK_PACKAGE = "com.facebook.katana"
const val FACEBOOK_APPLICATION_ID = "com.facebook.platform.extra.APPLICATION_ID"
const val INSTAGRAM_PACKAGE = "com.instagram.android"
const val FACEBOOK_STORY_INTENT = "com.facebook.stories.ADD_TO_STORY"
const val INSTAGRAM_STORY_INTENT = "com.instagram.share.ADD_TO_STORY"
const val FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca"

/**
 * Status values sent to Dart as ShareResult.resultCode.
 */
const val undefined = 0
/**
 * Share also compares raw activity result codes against this value.
 */
const val ok = 1
const val canceled = 2
const val installed = 3
const val notInstalled = 4

/**
 * One Gson instance is used by every conversion here.
 */
val gson = Gson()
/**
 * Round-trips through JSON. The anonymous TypeToken subclass keeps the full generic type
 * of R. Into Map<String, Any>, numbers come back as Double, so 1 becomes 1.0.
 */
inline fun <T, reified R> T.convert(): R {
  val json = gson.toJson(this)
  return gson.fromJson(json, object : TypeToken<R>() {}.type)
}

/**
 * Calls convert with R as Map<String, Any>. With Gson's defaults, a null field is left out of the
 * map.
 */
fun <T> T.serializeToMap(): Map<String, Any> {
  return convert()
}

/**
 * The reverse of serializeToMap: T must be reified so that its full type reaches the TypeToken.
 */
inline fun <reified T> Map<String, Any>.toDataClass(): T {
  return convert()
}
