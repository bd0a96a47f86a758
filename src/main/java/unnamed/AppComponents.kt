package unnamed

import co.welvotro.android.AppComponent
import co.welvotro.android.BaseUiApp
import co.welvotro.android.InsightApplication

/** The app graph of the old app. */
val BaseUiApp.appComponent: AppComponent get() = InsightApplication.appComponent

/** The app graph of the old app, under its other name. */
val BaseUiApp.applicationComponent: AppComponent get() = InsightApplication.appComponent
