/*
 * Its accept routes to visitParameter and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class ParameterNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitParameter(this);
    }
}
