package unnamed;

/** Told when an ObservableItemList changes. */
public interface ItemListCallback<L> {
    void onChanged(L list);
}
