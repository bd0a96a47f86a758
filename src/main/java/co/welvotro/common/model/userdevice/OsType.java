/*
 * Declares two enum constants with one-letter names and no other members.
 */
package co.welvotro.common.model.userdevice;

public enum OsType {
    a, g
}
