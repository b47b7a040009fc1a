/*
 * Member-less interface; implementing it adds a type and no obligations.
 */
package app.core.engine.runtime.model;

public interface Element {
}
