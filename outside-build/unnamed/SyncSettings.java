/*
 * Plain mutable holder for a sync label, a token and five boolean flags that start as false.
 */
package unnamed;

public final class SyncSettings {
    public String label;
    public boolean enabled = false;
    public boolean notifications = false;
    public boolean autoRefresh = false;
    public boolean secure = false;
    public boolean verbose = false;
    public SyncToken token;
}
