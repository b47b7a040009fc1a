package app.core.config.data.model.transform;

import app.core.config.data.model.value.Value;

/** Combines a value with a newer one; subclasses choose how. */
public abstract class Transformer {
    protected abstract Value transform(Value val, Value newVal);

    /** What an absent value stands for. */
    protected Value emptyValue()
    {return null;}
}
