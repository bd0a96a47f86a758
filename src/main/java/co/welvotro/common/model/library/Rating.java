/*
 * Declares an empty class, with no fields or methods to read.
 */
package co.welvotro.common.model.library;

public class Rating {
}
