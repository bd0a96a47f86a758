package unnamed;

/** The home tabs' state, which the tab bar is given from the graph; it reads nothing from it yet. */
public class TabStateStore {
}
