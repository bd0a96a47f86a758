/*
 * Holds a token for the github.com provider and writes it into a Parcel as field 1 of a framed
 * object; CREATOR is an IndexedCreator built with index 20.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class GitHubCredential extends BaseCredential {
    public static final Parcelable.Creator<GitHubCredential> CREATOR = new IndexedCreator(20);
    public final String token;

    public GitHubCredential(String str) {
        // The token has to pass the not-empty check before it is stored.
        ArgumentChecks.checkNotEmpty(str);
        this.token = str;
    }

    @Override
    public final BaseCredential copy() {
        return new GitHubCredential(this.token);
    }

    @Override
    public final String getDisplayName() {
        return "github.com";
    }

    @Override
    public final String getHost() {
        return "github.com";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position returned here has to be passed to finishObjectHeader after the fields,
        // which closes the framed object.
        int header = NodeAccessor.beginObjectHeader(parcel, 20293);
        NodeAccessor.writeString(parcel, 1, this.token);
        NodeAccessor.finishObjectHeader(parcel, header);
    }
}
