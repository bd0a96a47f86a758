/*
 * Location model whose equality and hash depend only on the address. City, country, state, the ids
 * and the ISO code are ignored, so two records with the same address but different cities are
 * equal.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.annotations.SerializedName;

public class Location {
    private static final int HASH_NO_ADDRESS = 101;

    private String address, city, country, state;
    @SerializedName("city_id") private Long cityId;
    @SerializedName("iso2_code") private String iso2Code;
    @SerializedName("state_id") private Long stateId;

    @Override public int hashCode() {
        // A null address hashes to 101; otherwise the hash is 101 times the string's hash, and int
        // overflow simply wraps.
        return address == null ? HASH_NO_ADDRESS : HASH_NO_ADDRESS * address.hashCode();
    }

    @Override public boolean equals(Object other) {
        if (other == null) return false;
        if (other.getClass() != getClass()) return false;
        final String otherAddress = ((Location)other).address;
        if (otherAddress != null) return otherAddress.equals(address);
        if (address != null) return address.equals(otherAddress);
        // Two null addresses count as equal.
        return true;
    }
}
