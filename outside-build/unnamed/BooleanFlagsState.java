/*
 * Immutable two-boolean flag state that is written to a Bundle and compared and hashed by both
 * fields.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class BooleanFlagsState extends BaseFlagsState {
  public final boolean nonDefault;
  public final boolean enabled;
  public static final String ENABLED_KEY;
  public static final String NON_DEFAULT_KEY;

  static {
    String tag = MediaUtil.TAG;
    // Base-36 text of 1 and 2, giving the keys "1" and "2".
    ENABLED_KEY = Integer.toString(1, 36);
    NON_DEFAULT_KEY = Integer.toString(2, 36);
  }

  /**
   * The no-argument form is the default state, with both fields false.
   */
  public BooleanFlagsState() {
    this.nonDefault = false;
    this.enabled = false;
  }

  /**
   * Marks the state as non-default and stores the given value.
   */
  public BooleanFlagsState(boolean enabled) {
    this.nonDefault = true;
    this.enabled = enabled;
  }

  @Override
  public final Bundle toBundle() {
    Bundle bundle = new Bundle();
    // Writes version 0 under the base class key before the two booleans.
    bundle.putInt(BaseFlagsState.VERSION_KEY, 0);
    bundle.putBoolean(ENABLED_KEY, this.nonDefault);
    bundle.putBoolean(NON_DEFAULT_KEY, this.enabled);
    return bundle;
  }

  @Override
  public final boolean isEnabled() {
    return this.nonDefault;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof BooleanFlagsState)) {
      return false;
    }
    BooleanFlagsState booleanFlagsState = (BooleanFlagsState) obj;
    // Equality and hashCode both use both fields, so equal states hash alike.
    return this.enabled == booleanFlagsState.enabled
        && this.nonDefault == booleanFlagsState.nonDefault;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(Boolean.valueOf(this.nonDefault), Boolean.valueOf(this.enabled));
  }
}
