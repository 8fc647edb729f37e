/*
 * Declares a public final class with no fields or methods.
 */
package ir.aldano.where;

public final class EmptyHolder {
}
