package co.welvotro.android;

/**
 * An application of the old app: the old screens cast theirs to it and reach the app graph through
 * the extensions appComponent and applicationComponent (unnamed/AppComponents.kt).
 */
public interface BaseUiApp {
}
