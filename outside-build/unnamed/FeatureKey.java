/*
 * Abstract key that names a feature and may tie it to an owner. Equality and hashing use the name
 * and the owner's source id, while key joins the name with the owner's string form.
 */
package unnamed;

import java.util.Objects;

public abstract class FeatureKey {
    public final KeyOwner owner;
    public final String name;
    public final String key;

    public FeatureKey(KeyOwner owner, String name) {
        this.owner = owner;
        this.name = name;
        String feature;
        if (owner == null) {
            feature = "";
        } else {
            feature = "_" + owner;
        }
        // A null owner leaves key equal to name; otherwise key is the name, an underscore, then
        // the owner's string form.
        this.key = name.concat(feature);
    }

    public final String getKeyName() {
        KeyOwner keyDescriptor = this.owner;
        String descriptor;
        if (keyDescriptor == null) {
            descriptor = "";
        } else {
            descriptor = keyDescriptor.source.getId();
        }
        return descriptor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FeatureKey) {
            KeyOwner descriptor = ((FeatureKey) obj).owner;
            KeyOwner owner = this.owner;
            boolean z = false;
            // A null owner on one side and a set owner on the other never match; two null owners
            // match on name alone.
            if (owner == null || descriptor == null) {
                if (owner == null && descriptor == null && name.equals(((FeatureKey) obj).name)) {
                    z = true;
                }
            } else if (name.equals(((FeatureKey) obj).name) && getKeyName().equals(((FeatureKey) obj).getKeyName())) {
                z = true;
            }
            return z;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // getKeyName gives an empty string for a null owner, so the hash follows the same rules as
        // equals.
        return Objects.hash(new Object[]{name, getKeyName()});
    }
}
