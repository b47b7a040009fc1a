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
    /**
     * Whatever an override returns replaces the target for the rest of the stage, so returning
     * null or a different wrapper changes downstream input.
     */
    public Wrapper<?> route(final Processor util, final Context context,
                            final Options options,
                            final Wrapper<?> target) {
        return target;
    }

    public Wrapper<?> relay(final Processor util, final Visitable visitor,
                            final Options options,
                            final Wrapper<?> facets) {
        return facets;
    }

    public Wrapper<?> forward(final Processor util, final App app,
                              final Options keys,
                              final Wrapper<?> wrap) {
        return wrap;
    }

    public Wrapper<?> pipe(final Processor util, final Options keys,
                           final Wrapper<?> opt) {
        return opt;
    }

    /**
     * Unlike most hooks this one carries a Status rather than a Wrapper, so an override must
     * return a Status and cannot swap in a wrapped value.
     */
    public Status resolve(final Processor util, final Context item,
                          final Status stat) {
        return stat;
    }

    public Wrapper<?> mark(final Processor util, final Tag tag,
                           final Options keywords,
                           final Wrapper<?> response) {
        return response;
    }

    /**
     * Returns the same Subject it was given; an override may substitute another.
     */
    public Subject accept(final Processor util, final Options keywords,
                          final Subject visitor) {
        return visitor;
    }

    public Wrapper<?> scan(final Processor util, final Lookup lookup,
                           final Options nope,
                           final Wrapper<?> member) {
        return member;
    }

    public Wrapper<?> drain(final Processor util, final Element node,
                            final Options filter,
                            final Wrapper<?> motiv) {
        return motiv;
    }

    /**
     * Hands back the caller's own list instance, not a copy, so an override that mutates the list
     * in place changes what the caller holds even if it returns it.
     */
    public List<Item> filter(final Processor util, final Options keep,
                             final List<Item> cohort) {
        return cohort;
    }

    public Wrapper<?> guard(final Processor util, final Scope scope,
                            final Options item,
                            final Wrapper<?> order) {
        return order;
    }
}
