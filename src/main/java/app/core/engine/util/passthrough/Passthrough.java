/*
 * Defines an abstract base with eleven independent hooks and no fields, so no state is shared
 * between calls and no call order is required. Each hook takes the current Processor and, in most
 * cases, Options.
 */
package app.core.engine.util.passthrough;

import app.core.engine.util.Context;
import app.core.engine.util.Options;
import app.core.engine.util.Processor;
import app.core.engine.util.Status;
import app.core.engine.util.Wrapper;
import app.core.engine.util.model.Item;
import app.core.engine.util.visitor.App;
import app.core.engine.util.visitor.Element;
import app.core.engine.util.visitor.Lookup;
import app.core.engine.util.visitor.Scope;
import app.core.engine.util.visitor.Tag;
import app.core.engine.util.visitor.Visitable;
import java.util.List;

/**
 * Observer of pipeline stages - each hook defaults to pass-through.
 *
 * Every hook returns its last argument unchanged; subclasses override the
 * hooks they need.
 */
public abstract class Passthrough {
    public Wrapper<?> route(final Processor processor, final Context context,
                            final Options options,
                            final Wrapper<?> target) {
        // The same reference comes back, so a null target stays null; no check is made.
        return target;
    }

    public Wrapper<?> relay(final Processor processor, final Visitable visitable,
                            final Options options,
                            final Wrapper<?> target) {
        return target;
    }

    public Wrapper<?> forward(final Processor processor, final App app,
                              final Options options,
                              final Wrapper<?> target) {
        return target;
    }

    /**
     * Unlike the other Wrapper hooks, this one gets no visitor object, only the processor and
     * options.
     */
    public Wrapper<?> pipe(final Processor processor, final Options options,
                           final Wrapper<?> target) {
        return target;
    }

    /**
     * This hook passes a Status rather than a Wrapper, so an override can substitute a different
     * status for the given context.
     */
    public Status resolve(final Processor processor, final Context context,
                          final Status status) {
        return status;
    }

    public Wrapper<?> mark(final Processor processor, final Tag tag,
                           final Options options,
                           final Wrapper<?> target) {
        return target;
    }

    /**
     * Subject is handed back as the same instance, so any changes a caller made to it before this
     * call remain visible.
     */
    public Subject accept(final Processor processor, final Options options,
                          final Subject subject) {
        return subject;
    }

    public Wrapper<?> scan(final Processor processor, final Lookup lookup,
                           final Options options,
                           final Wrapper<?> target) {
        return target;
    }

    public Wrapper<?> drain(final Processor processor, final Element element,
                            final Options options,
                            final Wrapper<?> target) {
        return target;
    }

    /**
     * The same list instance is returned, not a copy, so later changes through either reference
     * affect both; an empty list comes back empty.
     */
    public List<Item> filter(final Processor processor, final Options options,
                             final List<Item> items) {
        return items;
    }

    public Wrapper<?> guard(final Processor processor, final Scope scope,
                            final Options options,
                            final Wrapper<?> target) {
        // Scope is ignored here, so overriding this hook alone lets a subclass change wrappers per
        // scope without affecting the other stages.
        return target;
    }
}
