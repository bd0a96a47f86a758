/*
 * Mutable holder for one Value, read and replaced through field a.
 */
package com.google.firebase.firestore;

import store.Value;

public final class Z_2 {
  public Value a;
}
