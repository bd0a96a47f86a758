/*
 * Identifies an item by a name and an optional u_2 scope. Equality and hashing use the name
 * together with a(), which is "" for a null scope. Equality also requires that both scopes are
 * null or both are set.
 */
package com.google.firebase.firestore;

import java.util.Objects;

public abstract class d {
  public final u_2 a;
  public final String b;
  public final String c;

  public d(u_2 scope, String name) {
    this.a = scope;
    this.b = name;
    // When the scope is set, "_" and the scope's string form are appended after a_2.r(name).
    this.c = androidx.compose.foundation.layout.a_2.r(name).append(scope == null ? "" : "_" + scope).toString();
  }

  public final String a() {
    u_2 scope = this.a;
    return scope == null ? "" : scope.a.c();
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof d)) {
      return false;
    }
    d other = (d) obj;
    u_2 scope = this.a;
    // If either scope is null, the two are equal only when both are null and the names are
    // equal.
    if (scope == null || other.a == null) {
      return !((scope == null) ^ (other.a == null)) && this.b.equals(other.b);
    }
    return this.b.equals(other.b) && a().equals(other.a());
  }

  @Override
  public final int hashCode() {
    return Objects.hash(this.b, a());
  }
}
