/*
 * Represents a protobuf-lite message with four repeated fields: two ItemList fields backed by
 * PrimitiveArrayList and two EntryList fields. Each field starts as a shared empty list and uses
 * copy-on-write. An add first checks the list's mutable flag and replaces a non-mutable list with
 * a mutable copy before appending. Clearing swaps the shared empty list back in, and dynamicMethod
 * answers the runtime's requests for the default instance, the builder and the parser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemListMessage extends ProtoLiteBase {
    /**
     * Created and registered with the runtime in the static block, before any other code in the
     * class can use it.
     */
    private static final ItemListMessage defaultInstance;
    /**
     * Created lazily by dynamicMethod; volatile makes a parser built by one thread visible to
     * others without taking the lock.
     */
    private static volatile ProtoParserBase parser;
    private ItemList entries;
    private ItemList items;
    private EntryList labels;
    private EntryList tags;

    static {
        ItemListMessage itemListMessage = new ItemListMessage();
        defaultInstance = itemListMessage;
        ProtoLiteBase.registerDefaultInstance(ItemListMessage.class, itemListMessage);
    }

    /**
     * All four fields start as shared empty singletons, so a fresh message allocates no lists of
     * its own.
     */
    public ItemListMessage() {
        PrimitiveArrayList emptyList = PrimitiveArrayList.EMPTY;
        this.items = emptyList;
        this.entries = emptyList;
        EmptyProtoList emptyProtoList = EmptyProtoList.EMPTY;
        this.tags = emptyProtoList;
        this.labels = emptyProtoList;
    }

    public final int getItemsCount() {
        // The cast holds while the field carries a PrimitiveArrayList, as the constructor, the
        // clear method and the add copy all set.
        return ((PrimitiveArrayList) this.items).size();
    }

    public final List getItemsList() {
        // Returns the field's current list; after a clear or a copy-on-write add, an earlier
        // returned list no longer reflects the message.
        return this.items;
    }

    public final int getEntriesCount() {
        return ((PrimitiveArrayList) this.entries).size();
    }

    public final List getEntriesList() {
        return this.entries;
    }

    public final int getTagsCount() {
        return this.tags.size();
    }

    public final EntryList getTagsList() {
        return this.tags;
    }

    public final int getLabelsCount() {
        return this.labels.size();
    }

    public final EntryList getLabelsList() {
        return this.labels;
    }

    public final void addAllItems(Iterable iterable) {
        ItemList itemList = this.items;
        if (!((MutableFlag) itemList).isMutable) {
            PrimitiveArrayList arrayList = (PrimitiveArrayList) itemList;
            int count = arrayList.count;
            // Copies into a list with room for twice the current count, so 3 stored items leave
            // room for 6 before the copy grows.
            this.items = arrayList.copyWithCapacity(count + count);
        }
        ListUtil.addAll(iterable, this.items);
    }

    public final void clearItems() {
        PrimitiveArrayList emptyList = PrimitiveArrayList.EMPTY;
        // Puts the shared empty list back instead of emptying the old list, so a list handed out
        // earlier keeps its contents.
        this.items = emptyList;
    }

    public final void addAllEntries(List list) {
        ItemList itemList = this.entries;
        if (!((MutableFlag) itemList).isMutable) {
            PrimitiveArrayList arrayList = (PrimitiveArrayList) itemList;
            int count = arrayList.count;
            this.entries = arrayList.copyWithCapacity(count + count);
        }
        ListUtil.addAll(list, this.entries);
    }

    public final void clearEntries() {
        PrimitiveArrayList emptyList = PrimitiveArrayList.EMPTY;
        this.entries = emptyList;
    }

    public final void addAllTags(ArrayList arrayList) {
        EntryList entryList = this.tags;
        if (!((MutableFlag) entryList).isMutable) {
            // The tag list is copied only while it is not mutable; later adds append to the same
            // copy.
            this.tags = ListCopier.mutableCopy(entryList);
        }
        ListUtil.addAll(arrayList, this.tags);
    }

    public final void clearTags() {
        EmptyProtoList emptyProtoList = EmptyProtoList.EMPTY;
        this.tags = emptyProtoList;
    }

    public final void addAllLabels(Iterable iterable) {
        EntryList entryList = this.labels;
        if (!((MutableFlag) entryList).isMutable) {
            this.labels = ListCopier.mutableCopy(entryList);
        }
        ListUtil.addAll(iterable, this.labels);
    }

    public final void clearLabels() {
        EmptyProtoList emptyProtoList = EmptyProtoList.EMPTY;
        this.labels = emptyProtoList;
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Builds the field table the runtime uses to read and write fields, naming
                // TagEntry and LabelEntry as the element types of the two message lists.
                return new RawMessageInfo(defaultInstance, "", new Object[]{"", "", "", TagEntry.class, "", LabelEntry.class});
            case 3:
                return new ItemListMessage();
            case 4:
                return new Builder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                ProtoParserBase protoParserBase = parser;
                if (protoParserBase == null) {
                    // Double-checked locking: the field is read again under the class lock so two
                    // threads cannot both create and publish a parser.
                    synchronized (ItemListMessage.class) {
                        protoParserBase = parser;
                        if (protoParserBase == null) {
                            protoParserBase = new LazyParser(defaultInstance);
                            parser = protoParserBase;
                        }
                    }
                }
                return protoParserBase;
            default:
                // Any number without a case, including i = 2, ends here; throw null raises a
                // NullPointerException.
                throw null;
        }
    }

    public static ItemListMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        // Gets its builder from the shared default instance.
        return (Builder) defaultInstance.createBuilder();
    }
}
