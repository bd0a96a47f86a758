/*
 * Carries ten optional text values describing a shareable link and its preview, each a String that
 * may be null and none checked against the others. Callers fill it through setters and read it
 * through getters. equals, hashCode and toString all walk the same ten fields in declaration
 * order, so a new field has to be added to all three, or two objects that print alike can still
 * compare or hash differently.
 */
package co.welvotro.common.model.branchio;

import java.io.Serializable;

public class BranchIoData implements Serializable {
    /**
     * Fixed at 1L so serialized instances stay readable after compatible edits; under Java
     * serialization, a field added later reads back as null from older streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The leading $ is an ordinary Java identifier character, so the accessor names just prepend
     * get or set, as in get$canonical_url and set$canonical_url.
     */
    private String $canonical_url;

    private String $deeplink;

    private String $desktop_url;

    private String $marketing_title;

    private String $og_app_id;

    private String $og_description;

    private String $og_image_url;

    private String $og_title;

    private String $og_type;

    /**
     * A String like the other fields rather than a boolean, so any text or null is accepted and
     * nothing is parsed here.
     */
    private String $one_time_use;

    public String get$canonical_url() {
        return $canonical_url;
    }

    public void set$canonical_url(String $canonical_url) {
        this.$canonical_url = $canonical_url;
    }

    public String get$deeplink() {
        return $deeplink;
    }

    public void set$deeplink(String $deeplink) {
        this.$deeplink = $deeplink;
    }

    public String get$desktop_url() {
        return $desktop_url;
    }

    public void set$desktop_url(String $desktop_url) {
        this.$desktop_url = $desktop_url;
    }

    public String get$marketing_title() {
        return $marketing_title;
    }

    public void set$marketing_title(String $marketing_title) {
        this.$marketing_title = $marketing_title;
    }

    public String get$og_app_id() {
        return $og_app_id;
    }

    public void set$og_app_id(String $og_app_id) {
        this.$og_app_id = $og_app_id;
    }

    public String get$og_description() {
        return $og_description;
    }

    public void set$og_description(String $og_description) {
        this.$og_description = $og_description;
    }

    public String get$og_image_url() {
        return $og_image_url;
    }

    public void set$og_image_url(String $og_image_url) {
        this.$og_image_url = $og_image_url;
    }

    public String get$og_title() {
        return $og_title;
    }

    public void set$og_title(String $og_title) {
        this.$og_title = $og_title;
    }

    public String get$og_type() {
        return $og_type;
    }

    public void set$og_type(String $og_type) {
        this.$og_type = $og_type;
    }

    public String get$one_time_use() {
        return $one_time_use;
    }

    public void set$one_time_use(String $one_time_use) {
        this.$one_time_use = $one_time_use;
    }

    /**
     * Two instances are equal only when all ten fields match, with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // BranchIoData, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        BranchIoData that = (BranchIoData) o;

        // Each check uses the same null-safe test: call equals when this side is non-null,
        // otherwise require the other side to be null as well; the first mismatch returns false.
        if ($canonical_url != null ? !$canonical_url.equals(that.$canonical_url) : that.$canonical_url != null)
            return false;
        if ($deeplink != null ? !$deeplink.equals(that.$deeplink) : that.$deeplink != null)
            return false;
        if ($desktop_url != null ? !$desktop_url.equals(that.$desktop_url) : that.$desktop_url != null)
            return false;
        if ($marketing_title != null ? !$marketing_title.equals(that.$marketing_title) : that.$marketing_title != null)
            return false;
        if ($og_app_id != null ? !$og_app_id.equals(that.$og_app_id) : that.$og_app_id != null) return false;
        if ($og_description != null ? !$og_description.equals(that.$og_description) : that.$og_description != null)
            return false;
        if ($og_image_url != null ? !$og_image_url.equals(that.$og_image_url) : that.$og_image_url != null)
            return false;
        if ($og_title != null ? !$og_title.equals(that.$og_title) : that.$og_title != null) return false;
        if ($og_type != null ? !$og_type.equals(that.$og_type) : that.$og_type != null) return false;
        return $one_time_use != null ? $one_time_use.equals(that.$one_time_use) : that.$one_time_use == null;
    }

    @Override
    public int hashCode() {
        // Each field's hash is folded in by multiplying the running result by 31 and adding, with
        // null counting as 0, and int overflow wraps silently. Example: if only $one_time_use is
        // "x" (hash 120), every earlier step stays 0 and the result is 120; if only $og_type is
        // "x", the last step gives 120 * 31 = 3720.
        int result = $canonical_url != null ? $canonical_url.hashCode() : 0;
        result = 31 * result + ($deeplink != null ? $deeplink.hashCode() : 0);
        result = 31 * result + ($desktop_url != null ? $desktop_url.hashCode() : 0);
        result = 31 * result + ($marketing_title != null ? $marketing_title.hashCode() : 0);
        result = 31 * result + ($og_app_id != null ? $og_app_id.hashCode() : 0);
        result = 31 * result + ($og_description != null ? $og_description.hashCode() : 0);
        result = 31 * result + ($og_image_url != null ? $og_image_url.hashCode() : 0);
        result = 31 * result + ($og_title != null ? $og_title.hashCode() : 0);
        result = 31 * result + ($og_type != null ? $og_type.hashCode() : 0);
        result = 31 * result + ($one_time_use != null ? $one_time_use.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside quotes, which looks the same as the four-letter
        // string "null".
        return "BranchIoData{" +
                "$canonical_url='" + $canonical_url + '\'' +
                ", $deeplink='" + $deeplink + '\'' +
                ", $desktop_url='" + $desktop_url + '\'' +
                ", $marketing_title='" + $marketing_title + '\'' +
                ", $og_app_id='" + $og_app_id + '\'' +
                ", $og_description='" + $og_description + '\'' +
                ", $og_image_url='" + $og_image_url + '\'' +
                ", $og_title='" + $og_title + '\'' +
                ", $og_type='" + $og_type + '\'' +
                ", $one_time_use='" + $one_time_use + '\'' +
                '}';
    }
}
