package co.welvotro.common.model.library;

/** A library item as lists show it. */
public class LibraryItemSummary {
}
