/*
 * Holds an installation result: a uri, a uri suffix, a refresh token, an AuthToken and an int
 * response code. The class implements value equality and hashing over all five fields. In both
 * methods a response code of zero is handled apart from the others, and EnumUtils compares or
 * hashes any nonzero code. toString writes the fields in order, with the code shown as a label
 * rather than as its number.
 */
package unnamed;

public final class InstallationResponse {
   public final String uri;
   public final String uriSuffix;
   public final String refreshToken;
   public final AuthToken authToken;
   public final int responseCode;

   public InstallationResponse(String uri, String uriSuffix, String refreshToken, AuthToken authToken, int responseCode) {
      this.uri = uri;
      this.uriSuffix = uriSuffix;
      this.refreshToken = refreshToken;
      this.authToken = authToken;
      this.responseCode = responseCode;
   }

   @Override
   public final boolean equals(Object object) {
      // Never changed, so every path that returns result returns true.
      boolean result = true;
      if (object == this) {
         return true;
      } else {
         if (object instanceof InstallationResponse) {
            InstallationResponse other = (InstallationResponse)object;
            // Each of the four reference fields is compared null-safely: two nulls match, and a
            // null on one side only fails at once.
            String uri = this.uri;
            if (uri == null) {
               if (other.uri != null) {
                  return false;
               }
            } else if (!uri.equals(other.uri)) {
               return false;
            }

            String value = this.uriSuffix;
            if (value == null) {
               if (other.uriSuffix != null) {
                  return false;
               }
            } else if (!value.equals(other.uriSuffix)) {
               return false;
            }

            value = this.refreshToken;
            if (value == null) {
               if (other.refreshToken != null) {
                  return false;
               }
            } else if (!value.equals(other.refreshToken)) {
               return false;
            }

            AuthToken token = this.authToken;
            if (token == null) {
               if (other.authToken != null) {
                  return false;
               }
            } else if (!token.equals(other.authToken)) {
               return false;
            }

            int code = this.responseCode;
            int otherCode = other.responseCode;
            // Zero matches only zero; it is never passed to EnumUtils.sameValue. Two nonzero codes
            // are equal only if sameValue says so.
            if (code == 0) {
               if (otherCode == 0) {
                  return result;
               }
            } else if (EnumUtils.sameValue(code, otherCode)) {
               return result;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in the same order that equals checks them, mixing with the odd multiplier
      // 1000003 and XOR; int overflow wraps silently, which is expected here.
      String text = this.uri;
      int codeHash = 0;
      int hash;
      if (text == null) {
         hash = 0;
      } else {
         hash = text.hashCode();
      }

      hash = (hash ^ 1000003) * 1000003;
      text = this.uriSuffix;
      int part;
      if (text == null) {
         part = 0;
      } else {
         part = text.hashCode();
      }

      hash ^= part;
      text = this.refreshToken;
      if (text == null) {
         part = 0;
      } else {
         part = text.hashCode();
      }

      hash = (hash * 1000003 ^ part) * 1000003;
      AuthToken token = this.authToken;
      if (token == null) {
         part = 0;
      } else {
         part = token.hashCode();
      }

      part = hash ^ part;
      hash = this.responseCode;
      // A zero code adds 0 to the hash and skips EnumUtils.hashValue, which matches how equals
      // treats zero.
      if (hash != 0) {
         codeHash = EnumUtils.hashValue(hash);
      }

      return part * 1000003 ^ codeHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("InstallationResponse{uri=");
      builder.append(this.uri);
      builder.append("");
      builder.append(this.uriSuffix);
      builder.append(", refreshToken=");
      builder.append(this.refreshToken);
      builder.append(", authToken=");
      builder.append(this.authToken);
      builder.append(", responseCode=");
      int code = this.responseCode;
      String label;
      // Code 2 prints BAD_CONFIG; any code other than 1 or 2, zero included, prints the word null.
      if (code != 1) {
         if (code != 2) {
            label = "null";
         } else {
            label = "BAD_CONFIG";
         }
      } else {
         label = "";
      }

      builder.append(label);
      builder.append("}");
      return builder.toString();
   }
}
