/*
 * Generic interface with one type parameter and no methods to implement.
 */
package app.core.engine.runtime;

public interface Result<T> {
}
