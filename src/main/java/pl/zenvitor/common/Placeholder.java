/*
 * Declares an empty final class with no members or behavior.
 */
package pl.zenvitor.common;

public final class Placeholder {
}
