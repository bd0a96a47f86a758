/*
 * Presents a ValueMap as a live Set: mode 0 behaves as a set of map entries and any other mode as
 * a set of keys. Every operation reads or changes the backing map directly, so removals through
 * the view remove mappings, and size and clear are shared by both modes. Lookups go through the
 * map's findNode, with a ClassCastException from it counted as a miss.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapViewSet extends AbstractSet {
    public final int mode;
    public final ValueMap map;

    public MapViewSet(ValueMap map, int mode) {
        super();
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void clear() {
        int mode = this.mode;
        ValueMap map = this.map;
        // Both modes clear the whole backing map.
        switch (mode) {
            case 0:
                map.clear();
                break;
            default:
                map.clear();
                break;
        }
    }

    @Override
    public final boolean contains(Object o) {
        Map.Entry entry;
        boolean containsKey;
        int mode = this.mode;
        ValueMap map = this.map;
        switch (mode) {
            case 0:
                // A non-Entry argument is never contained, and a null key counts as absent without
                // calling findNode.
                entry = o instanceof Map.Entry ?
                        ((Map.Entry) o) :
                        null;
                if(entry != null) {
                    Object key = entry.getKey();
                    MapNode node;
                    if (key != null) {
                        try {
                            node = map.findNode(key, false);
                        } catch (ClassCastException e) {
                            node = null;
                        }
                    } else {
                        node = null;
                    }
                    // Membership needs both the key's node and an equal value, with nulls compared
                    // through Objects.equals: for a map holding a=1, the entry a=2 is not
                    // contained.
                    containsKey = node != null && Objects.equals(node.value, entry.getValue()) ?
                            true :
                            false;
                } else {
                    containsKey = false;
                }
                return containsKey;
            default:
                // Key mode defers to the map's own containsKey.
                return map.containsKey(o);
        }
    }

    @Override
    public final Iterator iterator() {
        int mode = this.mode;
        ValueMap map = this.map;
        switch (mode) {
            case 0:
                return new MapViewIterator(map, 0);
            default:
                return new MapViewIterator(map, 1);
        }
    }

    @Override
    public final boolean remove(Object o) {
        MapNode node = null;
        int mode = this.mode;
        ValueMap map = this.map;
        switch (mode) {
            case 0:
                boolean removed = false;
                Map.Entry entry = o instanceof Map.Entry ?
                        ((Map.Entry) o) :
                        null;
                if(entry != null) {
                    Object key = entry.getKey();
                    MapNode candidate;
                    if (key != null) {
                        try {
                            candidate = map.findNode(key, false);
                        } catch (ClassCastException e) {
                            candidate = null;
                        }
                    } else {
                        candidate = null;
                    }
                    // Only an exact key and value match is removed; an entry whose value differs
                    // leaves the map untouched and returns false.
                    if(candidate != null && Objects.equals(candidate.value, entry.getValue())) {
                        node = candidate;
                    }

                    if(node != null) {
                        map.removeNode(node, true);
                        removed = true;
                    }
                }
                return removed;
            default:
                boolean found = false;
                // A null argument, a missing key or a ClassCastException from findNode leaves node
                // null, so the call returns false and changes nothing.
                if(o != null) {
                    try {
                        node = map.findNode(o, false);
                    }
                    catch(ClassCastException e) {
                    }
                }

                if(node != null) {
                    map.removeNode(node, true);
                    found = true;
                }
                return found;
        }
    }

    @Override
    public final int size() {
        int mode = this.mode;
        ValueMap map = this.map;
        switch (mode) {
            case 0:
                // size is read straight from the map's field, so the view always reports the map's
                // current count.
                return map.size;
            default:
                return map.size;
        }
    }
}
