/*
 * Empty interface: a class implementing it supplies no method bodies.
 */
package app.core.engine.runtime.model;

public interface Tag {
}
