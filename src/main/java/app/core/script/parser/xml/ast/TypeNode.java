/*
 * Its accept routes to visitType and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class TypeNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitType(this);
    }
}
