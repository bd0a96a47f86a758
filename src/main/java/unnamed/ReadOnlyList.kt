/*
 * Names List<Any?> as its own interface without adding members.
 */
package unnamed

interface ReadOnlyList : List<Any?>
