/*
 * Both companion methods build the same bundle and log it under the single event name
 * service_event. The bundle carries the type's added or removed event name and the size's event
 * attribute. Only the service_event_name value tells the two events apart.
 */
package co.welvotro.timer2.widgets

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

// Logs widget added / removed events to Firebase Analytics.
class WidgetEventTracking {
  companion object {
    fun logWidgetAdded(
      context: Context,
      widgetType: WidgetType,
      widgetSize: WidgetSize
    ) {
      // getInstance gives the app's shared analytics object, so no field has to cache it between
      // calls.
      val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
      val bundle = Bundle().apply {
        putString("service_event_name", widgetType.getAddedEventName())
        putString("widget_type", widgetSize.eventAttribute)
      }
      firebaseAnalytics.logEvent("service_event", bundle)
    }

    fun logWidgetRemoved(
      context: Context,
      widgetType: WidgetType,
      widgetSize: WidgetSize
    ) {
      val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
      val bundle = Bundle().apply {
        putString("service_event_name", widgetType.getRemovedEventName())
        putString("widget_type", widgetSize.eventAttribute)
      }
      firebaseAnalytics.logEvent("service_event", bundle)
    }
  }
}
