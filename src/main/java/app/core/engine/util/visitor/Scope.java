/*
 * Interface without methods; any class may implement it unchanged.
 */
package app.core.engine.util.visitor;

public interface Scope {
}
