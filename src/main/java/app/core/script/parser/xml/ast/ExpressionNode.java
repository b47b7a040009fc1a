/*
 * Its accept routes to visitExpression and returns the visitor's answer.
 */
package app.core.script.parser.xml.ast;

public class ExpressionNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitExpression(this);
    }
}
