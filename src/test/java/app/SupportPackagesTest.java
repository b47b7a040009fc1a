/*
 * Covers small default and base types. Transformer and Passthrough defaults hand back the list
 * they receive. ItemNode.visitCached keeps a non-null result but visits again after a null one.
 * ListNode.accept reaches the ListNode overload of a delegate through either a Visitor or a
 * BaseNode. AbstractNodeVisitor walks a node's children and stops at the first that answers true.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.core.engine.runtime.transform.Entry;
import app.core.engine.runtime.transform.Transformer;
import app.core.engine.util.model.Item;
import app.core.engine.util.passthrough.Passthrough;
import app.core.lang.model.tree.app.nodes.ItemNode;
import app.core.lang.model.tree.app.nodes.ListNode;
import app.core.lang.model.tree.base.BaseNode;
import app.core.lang.model.tree.base.NodeKind;
import app.core.lang.model.tree.base.Visitable;
import app.core.lang.model.tree.base.Visitor;
import app.core.script.parser.xml.ast.CallNode;
import app.core.script.parser.xml.ast.FieldNode;
import app.core.script.parser.xml.ast.LiteralNode;
import app.core.script.parser.xml.ast.NameNode;
import app.core.script.parser.xml.ast.PlaceholderNode;
import app.core.script.parser.xml.ast.visitor.AbstractNodeVisitor;

public class SupportPackagesTest {

    /** Counts the leaves it reaches; field nodes answer fieldAnswer. */
    static class CountingVisitor extends AbstractNodeVisitor {
        /**
         * Counts FieldNode and NameNode visits together.
         */
        int leaves;
        /**
         * Counts NameNode visits only.
         */
        int names;
        /**
         * What visitField answers, so a test can make the walk stop at a field child.
         */
        boolean fieldAnswer;

        @Override
        public boolean visitField(FieldNode node) {
            leaves++;
            return fieldAnswer;
        }

        @Override
        public boolean visitName(NameNode node) {
            leaves++;
            names++;
            // Passes on the default answer. The first CallNode check expects it to be false.
            return super.visitName(node);
        }
    }

    @Test
    public void passThroughBasesHandBackWhatTheyGet() {
        // Empty anonymous subclasses, so only the default methods run.
        Transformer transformer = new Transformer() { };
        List<Entry> entries = new ArrayList<>();
        assertSame(entries, transformer.transformEntries(null, null, entries));
        assertSame(entries, transformer.retransformEntries(null, null, entries));
        // transformResult answers null here rather than one of its inputs.
        assertNull(transformer.transformResult(null, null, null));

        Passthrough passthrough = new Passthrough() { };
        List<Item> cohort = new ArrayList<>();
        assertSame(cohort, passthrough.filter(null, null, cohort));
    }

    @Test
    public void itemNodeVisitsOnceAndAgainWhenTheResultWasNull() {
        ItemNode node = new ItemNode(null);
        List<Visitable> answers = new ArrayList<>();
        // The first visit answers null and the second answers LABEL.
        answers.add(null);
        answers.add(Visitable.LABEL);
        int[] visits = {0};
        Visitable visitable = new Visitable() {
            @Override
            public Visitable visit(ItemNode n) {
                return answers.get(visits[0]++);
            }
        };
        assertNull(node.visitCached(visitable));
        // The null result was not kept, so this call visits again and gets LABEL.
        assertSame(Visitable.LABEL, node.visitCached(visitable));
        // LABEL is kept now, so no third visit happens, and visits ends at 2.
        assertSame(Visitable.LABEL, node.visitCached(visitable));
        assertEquals(2, visits[0]);
        // An ItemNode answers ITEM when asked with LABEL.
        assertSame(Visitable.ITEM, node.getKind(NodeKind.LABEL));
    }

    @Test
    public void listNodeDispatchesToTheListOverloadOfItsDelegate() {
        Visitable listResult = new Visitable();
        Visitor visitor = new Visitor();
        // Only the ListNode overload is overridden, so other node types get the default answer.
        visitor.delegate = new Visitable() {
            @Override
            public Visitable visit(ListNode n) {
                return listResult;
            }
        };
        ListNode node = new ListNode(null);
        assertSame(listResult, node.accept(visitor));
        BaseNode base = new BaseNode();
        base.delegate = visitor.delegate;
        // A BaseNode holding the same delegate dispatches the same way.
        assertSame(listResult, node.accept(base));
        // The delegate has no ItemNode override, so an ItemNode gets null.
        assertNull(new ItemNode(null).accept(visitor));
        assertSame(Visitable.LABEL, node.getKind(NodeKind.ITEM));
    }

    @Test
    public void nodeVisitorStopsAtTheFirstTrueChild() {
        CountingVisitor visitor = new CountingVisitor();
        CallNode call = new CallNode();
        call.primary = new FieldNode();
        call.secondary = new NameNode();
        // fieldAnswer is false, so both children are visited (2 leaves) and the call answers
        // false.
        assertFalse(call.accept(visitor));
        assertEquals(2, visitor.leaves);

        visitor.leaves = 0;
        visitor.fieldAnswer = true;
        // With the field answering true, the walk stops after the first child.
        assertTrue(call.accept(visitor));
        assertEquals(1, visitor.leaves);

        // A placeholder walks only its secondary child.
        visitor.names = 0;
        PlaceholderNode placeholder = new PlaceholderNode();
        placeholder.primary = new FieldNode();
        placeholder.secondary = new NameNode();
        assertFalse(placeholder.accept(visitor));
        // names is 1, so the secondary NameNode was visited. leaves was not reset and keeps
        // counting from the earlier walk.
        assertEquals(1, visitor.names);

        LiteralNode literal = new LiteralNode();
        literal.primary = new FieldNode();
        // fieldAnswer is still true, so a literal whose only child is a field answers true.
        assertTrue(literal.accept(visitor));
    }
}
