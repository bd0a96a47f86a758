/*
 * A growable list of primitive ints stored in an array and a size inherited from IntList; add
 * grows the array through ensureCapacity, and removeAt and set check the index against size before
 * touching the array.
 */
package unnamed;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

public final class IntArrayList extends IntList {
    public IntArrayList(int initialCapacity) {
        int[] initialData;
        // A zero capacity shares IntArrays.EMPTY instead of allocating; the first add then grows
        // it.
        if(initialCapacity == 0) {
            initialData = IntArrays.EMPTY;
        }
        else {
            initialData = new int[initialCapacity];
        }
        this.data = initialData;
    }

    public IntArrayList() {
        this(16);
    }

    public final void add(int value) {
        this.ensureCapacity(this.size + 1);
        this.data[this.size] = value;
        ++this.size;
    }

    public final void ensureCapacity(int minCapacity) {
        int[] data = this.data;
        // Growth is at least 1.5 times the old length: a full array of 16 becomes 24 on the next
        // add, while an empty array jumps straight to the requested minimum.
        if(data.length < minCapacity) {
            this.data = Arrays.copyOf(data, Math.max(minCapacity, data.length * 3 / 2));
        }
    }

    public final void removeAt(int index) {
        // An index outside 0 to size - 1 is reported through Assertions.fail; if that returns, the
        // list is left unchanged.
        if(index < 0 || index >= this.size) {
            Assertions.fail("Index must be between 0 and size");
            return;
        }

        int[] data = this.data;
        int removed = data[index];
        // Removing the last element skips the ArraysKt.k call; in every case size then drops by
        // one.
        if(index != this.size - 1) {
            ArraysKt.k(index, index + 1, data, data, this.size);
        }

        --this.size;
    }

    public final void set(int index, int value) {
        if(index < 0 || index >= this.size) {
            Assertions.fail("Index must be between 0 and size");
            return;
        }

        int[] data = this.data;
        int previous = data[index];
        data[index] = value;
    }
}
