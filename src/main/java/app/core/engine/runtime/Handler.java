/*
 * Declares no methods; any class may implement it without adding code.
 */
package app.core.engine.runtime;

public interface Handler {
}
