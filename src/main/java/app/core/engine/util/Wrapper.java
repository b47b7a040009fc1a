/*
 * Generic interface with one type parameter and no methods at all.
 */
package app.core.engine.util;

public interface Wrapper<T> {
}
