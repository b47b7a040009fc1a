/*
 * The two node kinds, ITEM and LABEL, that AbstractNode.getKind takes.
 */
package app.core.lang.model.tree.base;

public enum NodeKind {
    ITEM, LABEL
}
