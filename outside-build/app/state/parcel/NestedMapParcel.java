/*
 * Holds a named two-level map from group name to field key to value, built from a list of
 * FieldGroup objects and written back to a Parcel as such a list. The constructor copies each
 * group's FieldEntry list into an inner HashMap, then sets every value's owner to this parcel.
 * That step requires every value to be a ScopeUpdater. writeToParcel rebuilds FieldGroups from the
 * maps, so group order follows HashMap iteration rather than the input order.
 */
package app.state.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.K_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import parcelio.ParcelWriter;

import safeparcel.BaseSafeParcelable;

import shared.IndexedCreator;

public final class NestedMapParcel extends BaseSafeParcelable {
    public static final Parcelable.Creator<NestedMapParcel> CREATOR = new IndexedCreator(19);
    public final int flags;
    public final HashMap entries;
    public final String name;

    public NestedMapParcel(int flags, String str, ArrayList arrayList) {
        this.flags = flags;
        HashMap hashMap = new HashMap();
        // A repeated group name replaces the earlier group's map, and a repeated key within a
        // group keeps only the last value.
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            FieldGroup fieldGroup = (FieldGroup) iterator.next();
            String groupName = fieldGroup.name;
            HashMap hashMap2 = new HashMap();
            ArrayList fields = fieldGroup.fields;
            K_2.i(fields);
            Iterator iterator2 = fields.iterator();
            while (iterator2.hasNext()) {
                FieldEntry fieldEntry = (FieldEntry) iterator2.next();
                hashMap2.put(fieldEntry.key, fieldEntry.value);
            }
            hashMap.put(groupName, hashMap2);
        }
        this.entries = hashMap;
        K_2.i(str);
        this.name = str;
        // Link every contained field back to this parcel.
        iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            // A value that is not a ScopeUpdater throws a ClassCastException here, after the maps
            // are already built.
            Map map2 = (Map) this.entries.get((String) iterator.next());
            Iterator iterator3 = map2.keySet().iterator();
            while (iterator3.hasNext()) {
                ((ScopeUpdater) map2.get((String) iterator3.next())).owner = this;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator1 = this.entries.keySet().iterator();
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            stringBuilder.append(key);
            stringBuilder.append(":\n");
            Map map = (Map) this.entries.get(key);
            Iterator iterator2 = map.keySet().iterator();
            while (iterator2.hasNext()) {
                String str = (String) iterator2.next();
                // Each group prints as its name followed by ":\n", then each field as two spaces,
                // its key, ": " and its value.
                androidx.compose.ui.graphics.f.x(stringBuilder, "  ", str, ": ");
                stringBuilder.append(map.get(str));
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes flags as field 1, the rebuilt groups as field 2 and name as field 3; the int from
        // beginObject must be handed to finishObject to close the object.
        int n = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.flags);
        ArrayList arrayList = new ArrayList();
        Iterator iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            arrayList.add(new FieldGroup(str, (Map) this.entries.get(str)));
        }
        ParcelWriter.writeTypedList(parcel, 2, arrayList, false);
        ParcelWriter.writeString(parcel, 3, this.name, false);
        ParcelWriter.finishObject(n, parcel);
    }
}
