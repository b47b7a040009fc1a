/*
 * Defines pass-through hooks: each method takes a loader, a context and a value, and returns that
 * value unchanged. A subclass overrides only the stages it wants to alter and inherits the
 * identity behaviour for the rest. The class is abstract but declares no abstract methods, so it
 * must be subclassed before use. It holds no state.
 */
package app.core.engine.runtime.transform;

import java.util.List;

import app.core.engine.runtime.BaseLoader;
import app.core.engine.runtime.Context;
import app.core.engine.runtime.Handler;
import app.core.engine.runtime.Result;
import app.core.engine.runtime.model.Element;
import app.core.engine.runtime.model.Key;
import app.core.engine.runtime.model.Node;
import app.core.engine.runtime.model.Slot;
import app.core.engine.runtime.model.Tag;

public abstract class Transformer {

    public Result<?> transformHandler(BaseLoader loader, Handler handler,
        Context context, Result<?> result) {
        return result;
    }

    public Result<?> transformKey(BaseLoader loader, Key key,
        Context context, Result<?> result) {
        return result;
    }

    public Result<?> transformSlot(BaseLoader loader, Slot slot,
        Context context, Result<?> result) {
        return result;
    }
    public Result<?> transformTag(BaseLoader loader, Tag tag,
        Context context, Result<?> result) {
        return result;
    }
    /**
     * A separate hook from transformHandler with the same parameters, so overriding one leaves the
     * other returning its input.
     */
    public Result<?> retransformHandler(BaseLoader loader, Handler handler,
        Context context, Result<?> result) {
        return result;
    }

    public Result<?> transformElement(BaseLoader loader, Element element,
        Context context, Result<?> result) {
        return result;
    }

    /**
     * Returns the same list reference it received, and null comes back as null.
     */
    public List<Entry> transformEntries(BaseLoader loader,
        Context context, List<Entry> entries) {
        return entries;
    }

    /**
     * Unlike the other Result hooks, it takes no model object, only the result itself.
     */
    public Result<?> transformResult(BaseLoader loader,
        Context context, Result<?> result) {
        return result;
    }

    public Result<?> transformNode(BaseLoader loader, Node node,
        Context context, Result<?> result) {
        return result;
    }

    /**
     * Item and Entry are not imported, so they resolve from this package.
     */
    public Item transformItem(BaseLoader loader, Context context, Item item) {
        return item;
    }

    public List<Entry> retransformEntries(BaseLoader loader, Context context, List<Entry> entries) {
        return entries;
    }

}
