package unnamed;

import java.util.ArrayList;

/** The list of meditators a meditating-friends screen shows. */
public class ObservableItemList<T> extends ArrayList<T> {
}
