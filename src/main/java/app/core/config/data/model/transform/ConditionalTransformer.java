package app.core.config.data.model.transform;

import app.core.config.data.model.value.Value;

/** Combines two <code>Value</code> objects, defaulting to the second if
  * the first is <code>null</code>. Optionally, its empty value is
  * <code>Value.EMPTY</code> instead of <code>null</code>.
  */
public class ConditionalTransformer extends Transformer{
    protected boolean enabled;
    
    public ConditionalTransformer(){this(false);}
    
    public ConditionalTransformer(boolean enabled)
    {this.enabled = enabled;}
    
    @Override
    protected Value transform(Value val, Value newVal)
    {
        // combine only ever receives a non-null first value.
        if(val == null)
            return newVal;
        return Values.Ops.combine(val, newVal);
    }

    /**
     * The no-argument constructor leaves this disabled, so the empty value stays null unless
     * enabled.
     */
    @Override
    protected Value emptyValue()
    {return enabled? Value.EMPTY: null;}
}
