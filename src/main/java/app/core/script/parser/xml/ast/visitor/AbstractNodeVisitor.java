/*
 * Supplies default NodeVisitor behaviour that walks a node's children by calling accept with this
 * same visitor and returns whether any child reported true. Nodes with two children visit primary
 * first and, because of the short-circuit ||, skip secondary once primary returns true, so a true
 * result ends the walk as it propagates up. Name and field visits, and the three flag queries,
 * answer false, so a subclass need only override the cases it cares about.
 */
package app.core.script.parser.xml.ast.visitor;

import app.core.script.parser.xml.ast.TypeNode;
import app.core.script.parser.xml.ast.ScopeVisitor;
import app.core.script.parser.xml.ast.LiteralNode;
import app.core.script.parser.xml.ast.ArrayNode;
import app.core.script.parser.xml.ast.BaseNode;
import app.core.script.parser.xml.ast.NameNode;
import app.core.script.parser.xml.ast.CallNode;
import app.core.script.parser.xml.ast.ParameterNode;
import app.core.script.parser.xml.ast.NodeVisitor;
import app.core.script.parser.xml.ast.ExpressionNode;
import app.core.script.parser.xml.ast.ReturnNode;
import app.core.script.parser.xml.ast.ForNode;
import app.core.script.parser.xml.ast.PlaceholderNode;
import app.core.script.parser.xml.ast.FieldNode;

/**
 * Adapter for {@link NodeVisitor}.
 */
public abstract class AbstractNodeVisitor implements NodeVisitor {

	@Override
    public boolean visitArray(ArrayNode node) {

		return node.primary.accept(this);
	}

	@Override
    public boolean visitBase(BaseNode node) {

		return node.primary.accept(this);
	}

	@Override
    public boolean visitCall(CallNode node) {

		// Secondary is visited only when primary returns false; for example, a true from primary
		// gives true without touching secondary.
		return node.primary.accept(this) ||
			   node.secondary.accept(this);
	}

	@Override
    public boolean visitLiteral(LiteralNode node) {
		return node.primary.accept(this);
	}

	@Override
    public boolean visitReturn(ReturnNode node) {

		return node.primary.accept(this) ||
			   node.secondary.accept(this);
	}

	@Override
    public boolean visitType(TypeNode node) {

		return node.primary.accept(this);
	}

    @Override
    public boolean visitFor(ForNode node) {
        
        return node.primary.accept(this) ||
               node.secondary.accept(this);
    }

    @Override
    public boolean visitPlaceholder(PlaceholderNode node) {
        
        // Only the secondary child is walked here; primary is never visited by this default.
        return node.secondary.accept(this);
    }

    @Override
    public boolean visitScope(ScopeVisitor node) {
        
        return node.primary.accept(this);
    }

    @Override
    public boolean visitExpression(ExpressionNode node) {
        return node.primary.accept(this) ||
               node.secondary.accept(this);
    }

    @Override
    public boolean visitParameter(ParameterNode node) {
        
        return node.primary.accept(this);
    }

    @Override
    public boolean visitName(NameNode node) {
        
        // Names end the recursion: no children are visited, and false lets sibling traversal
        // continue.
        return false;
    }

    @Override
    public boolean isResolved() {
        return false;
    }

    @Override
    public boolean isVariadic() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean visitField(FieldNode node) {
        // Fields are not descended into by default, and returning false keeps the surrounding walk
        // going.
        return false;
    }
    
}
