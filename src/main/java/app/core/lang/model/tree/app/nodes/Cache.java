package app.core.lang.model.tree.app.nodes;

import app.core.lang.model.tree.base.Visitable;

/** What ItemNode.visitCached keeps in a visitable. */
class Cache {
    Visitable cached;
}
