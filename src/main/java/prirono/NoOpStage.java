/*
 * A stage whose start hook does nothing, built with a null argument to its base.
 */
package prirono;

public final class NoOpStage extends AbstractStage {
   @Override
   protected final void onStart() {
   }

   public NoOpStage() {
      super(null);
   }
}
