package co.welvotro.timer2.model;

import android.os.Parcelable;

/**
 * Base of a preset's parts (duration, bells, ambient sound), kept in JSON with its concrete class.
 */
public abstract class Configuration implements Parcelable {
}
