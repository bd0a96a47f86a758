package co.welvotro.android.search;

/** The unified search's results. */
public class SearchEntities {
}
