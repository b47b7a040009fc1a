/*
 * Visitor over the parse-tree node classes: each node's accept calls the single visit method for
 * its own class and hands the returned boolean straight back to its caller. The three is-queries
 * take no node and are not called from any accept.
 */
package app.core.script.parser.xml.ast;

/** Visits each node type; a true result stops the walk of the remaining siblings. */
public interface NodeVisitor {
    boolean visitArray(ArrayNode node);
    boolean visitBase(BaseNode node);
    boolean visitCall(CallNode node);
    boolean visitLiteral(LiteralNode node);
    boolean visitReturn(ReturnNode node);
    boolean visitType(TypeNode node);
    boolean visitFor(ForNode node);
    boolean visitPlaceholder(PlaceholderNode node);
    boolean visitScope(ScopeVisitor node);
    boolean visitExpression(ExpressionNode node);
    boolean visitParameter(ParameterNode node);
    boolean visitName(NameNode node);
    boolean isResolved();
    boolean isVariadic();
    boolean isNullable();
    boolean visitField(FieldNode node);
}
