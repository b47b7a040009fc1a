/*
 * Interface with no members; implementing it needs no extra code.
 */
package app.core.engine.runtime.transform;

public interface Entry {
}
