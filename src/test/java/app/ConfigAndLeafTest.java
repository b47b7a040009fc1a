/*
 * Checks how a Leaf takes its scope from accepted contexts, its key and predicate helpers, and its
 * identity-based equality. It also tests two Value transformers through small subclasses that
 * expose their transform and emptyValue methods. The first accepted context becomes the scope
 * without the combiner running. A later one is combined with the stored scope, and each accepted
 * context records the leaf as its owner.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import app.Visitable.visit.impl.node.Leaf.Key;
import app.Visitable.visit.impl.node.Leaf.Tag;
import app.Visitable.visit.impl.node.Leaf.detail.Context;
import app.Visitable.visit.impl.node.Leaf.detail.Leaf;
import app.core.config.data.model.value.Value;

public class ConfigAndLeafTest {

    /**
     * A concrete Leaf with a fixed tag "t", so only the key differs between instances.
     */
    static class TestLeaf extends Leaf {
        TestLeaf(String key) {
            super(key, new Tag("t"));
        }
    }

    /**
     * Builds a Value holding one name-to-value entry.
     */
    static Value value(String name, Object v) {
        Map<String, Object> m = new HashMap<>();
        m.put(name, v);
        return new Value(m);
    }

    @Test
    public void leafOwnsItsScopeAndCombinesTheNextOne() {
        Leaf leaf = new TestLeaf("a");
        Context first = new Context();
        Context combined = new Context();
        // A one-slot array lets the lambdas count combiner calls.
        int[] creates = {0};
        // The combiner must not run on the first accept. Its inner assertSame would only fire if
        // it were called.
        leaf.accept((existing, added) -> { creates[0]++; assertSame(first, existing); return combined; }, first);
        assertSame(first, leaf.scope);
        assertSame(leaf, first.owner);
        assertEquals(0, creates[0]);

        Context second = new Context();
        // On the second accept, the combiner gets the stored scope and the new context, and its
        // result replaces the scope.
        leaf.accept((existing, added) -> { creates[0]++; assertSame(second, added); return combined; }, second);
        assertSame(combined, leaf.scope);
        assertSame(leaf, second.owner);

        Leaf[] seen = new Leaf[1];
        Key key = l -> seen[0] = l;
        leaf.accept(key);
        assertSame(leaf, seen[0]);
        assertTrue(leaf.test(l -> l == leaf));
        assertEquals("a", leaf.transform(l -> l.key));
        // Two leaves with the same key "a" are still unequal, so equality is by identity.
        assertTrue(!leaf.equals(new TestLeaf("a")));
    }

    @Test
    public void conditionalTransformerKeepsTheFirstValueAndItsEmptyValueFollowsTheFlag() {
        ConditionalAccess disabled = new ConditionalAccess(false);
        Value b = value("x", 2);
        // A null first value yields the second value itself.
        assertSame(b, disabled.run(null, b));
        // The disabled transformer keeps the first value: x stays 1, not 2.
        assertEquals(1, disabled.run(value("x", 1), b).entries.get("x"));
        assertNull(disabled.empty());
        // emptyValue follows the flag: null when disabled and Value.EMPTY when enabled.
        assertSame(Value.EMPTY, new ConditionalAccess(true).empty());
    }

    @Test
    public void nullSafeTransformerLetsTheNewValueWin() {
        NullSafeAccess t = new NullSafeAccess();
        Value b = value("x", 2);
        assertSame(b, t.run(null, b));
        Value merged = t.run(value("y", 1), b);
        // On the shared key x, the new value 2 wins, while y, found only in the first value, stays
        // 1.
        assertEquals(2, merged.entries.get("x"));
        assertEquals(1, merged.entries.get("y"));
    }

    /**
     * Gives the test direct calls to transform and emptyValue.
     */
    static class ConditionalAccess extends app.core.config.data.model.transform.ConditionalTransformer {
        ConditionalAccess(boolean enabled) { super(enabled); }
        Value run(Value a, Value b) { return transform(a, b); }
        Value empty() { return emptyValue(); }
    }

    static class NullSafeAccess extends app.core.config.data.model.transform.NullSafeTransformer {
        Value run(Value a, Value b) { return transform(a, b); }
    }
}
