/*
 * Class with no fields or methods; AbstractNode keeps one as its context.
 */
package app.core.lang.model.tree.base;

public class Context {
}
