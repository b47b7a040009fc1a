/*
 * Member-less interface; implementors have nothing to override.
 */
package app.core.engine.util;

public interface Context {
}
