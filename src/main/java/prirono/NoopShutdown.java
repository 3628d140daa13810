/*
 * Stage without a parent whose shutdown hook does nothing.
 */
package prirono;

public final class NoopShutdown extends AbstractStage {

     @Override
    public final void onShutdown() {}

    public NoopShutdown() { super(null); }
    
    
}
