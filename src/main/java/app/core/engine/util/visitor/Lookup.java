/*
 * Declares nothing to implement and serves as a type only.
 */
package app.core.engine.util.visitor;

public interface Lookup {
}
