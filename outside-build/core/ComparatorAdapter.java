/*
 * Orders two kinds of items with one DocumentComparator: type 0 compares DocumentViewChange
 * entries, and any other type compares MutableDocument values directly. In both cases a tie on the
 * first comparison falls through to a second comparison.
 */
package core;

import java.util.Comparator;

import model.MutableDocument;

import scheduling.DocumentComparator;

/** Orders view changes or documents with the given comparator; {@code type} selects which. */
public final class ComparatorAdapter implements Comparator {
    public final int type;
    public final DocumentComparator comparator;

    public ComparatorAdapter(DocumentComparator comparator, int type) {
        this.type = type;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch(this.type) {
            case 0: {
                DocumentViewChange firstChange = (DocumentViewChange)first;
                DocumentViewChange secondChange = (DocumentViewChange)second;
                // The rank of each change's type decides first. The document comparator is
                // consulted only when both changes have the same rank.
                int result = Integer.compare(QueryView.changeTypeRank(firstChange), QueryView.changeTypeRank(secondChange));
                return result == 0 ? this.comparator.compare(firstChange.document, secondChange.document) : result;
            }
            default: {
                MutableDocument firstDocument = (MutableDocument)first;
                MutableDocument secondDocument = (MutableDocument)second;
                int result = this.comparator.compare(firstDocument, secondDocument);
                // Breaking ties by key stops two different documents from comparing as equal,
                // which sorted collections would otherwise treat as duplicates.
                return result == 0 ? firstDocument.key.compareWith(secondDocument.key) : result;
            }
        }
    }
}
