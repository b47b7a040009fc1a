/*
 * Empty interface; an implementing class supplies no code for it.
 */
package app.core.engine.util.model;

public interface Item {
}
