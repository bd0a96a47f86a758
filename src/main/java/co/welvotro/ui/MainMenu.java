/*
 * Fixed list of the five main menu tabs, each carrying a position index, a string id, an icon
 * drawable and a label string resource, with lookups by id or by index.
 */
package co.welvotro.ui;

import co.welvotro.insight_timer_prod_flutter.R;

public enum MainMenu {
    COMMUNITY(0, "TAB_COMMUNITY", R.drawable.tabbar_community, R.string.insight_main_menu_community),
    GUIDED(1, "TAB_GUIDED", R.drawable.tabbar_guided, R.string.insight_main_menu_guided),
    TIMER(2, "TAB_TIMER", R.drawable.tabbar_timer, R.string.insight_main_menu_timer),
    GROUPS(3, "TAB_GROUPS", R.drawable.tabbar_groups, R.string.insight_main_menu_groups),
    PROFILE(4, "TAB_PROFILE", R.drawable.tabbar_profile, R.string.insight_main_menu_profile);

    private final String id;
    private final int index, icon, label;

    MainMenu(int index, String id, int icon, int label) {
        this.index = index;
        this.id = id;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Returns a new array on each call, in index order 0 to 4, so callers may change it freely.
     */
    public static MainMenu[] ordered() {
        return new MainMenu[]{COMMUNITY, GUIDED, TIMER, GROUPS, PROFILE};
    }

    /**
     * Any unknown id, including null, throws rather than returning null.
     */
    public static MainMenu findById(String id) {
        for (MainMenu menu : MainMenu.values()) {
            if (menu.getId().equals(id)) {
                return menu;
            }
        }
        throw new RuntimeException("No such menu item: " + id);
    }

    /**
     * Returns null for any index outside 0 to 4, unlike findById.
     */
    public static MainMenu findByIndex(int index) {
        for (MainMenu menu : MainMenu.values()) {
            if (menu.getIndex() == index) {
                return menu;
            }
        }
        return null;
    }

    public final String getId() {
        return this.id;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getLabel() {
        return this.label;
    }
}
