/*
 * Single-method test that says whether a given Item matches.
 */
package unnamed;

public interface ItemPredicate {
   boolean matches(Item item);
}
