package app.core.config.data.model.transform;

import app.core.config.data.model.value.Value;

/** Combines two <code>Value</code> objects, defaulting to the second if
  * the first is <code>null</code>.
  */
public class NullSafeTransformer extends Transformer{
    @Override
    protected Value transform(Value val, Value newVal)
    {
        // A null first value returns the second as is, so update never gets a null first.
        if(val == null)
            return newVal;
        return Values.Ops.update(val, newVal);
    }
}
