/*
 * Its accept routes to visitScope and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class ScopeVisitor extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitScope(this);
    }
}
