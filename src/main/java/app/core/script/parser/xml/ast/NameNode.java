/*
 * Its accept routes to visitName and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class NameNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitName(this);
    }
}
