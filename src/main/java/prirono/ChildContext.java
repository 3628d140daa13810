/*
 * A LinkedContext over the given context that also keeps a separate Stallable, parent, in owner.
 */
package prirono;

public class ChildContext extends LinkedContext {
    
    ChildContext(final Stallable parent, final Stallable context) {
        super(context);
        owner = parent;
    }
    
    final Stallable owner;
}
