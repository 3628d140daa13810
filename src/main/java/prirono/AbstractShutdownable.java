package prirono;

public abstract class AbstractShutdownable extends ShutdownBase implements prirono.TaskScheduler {
        public final Stallable owner;


        /**
         * Creates a shutdown task for a status code.
         *
         * @param id A status code
         * @param object A reason object, or null if none is available
         * @return A shutdown task
         */
         protected final Runnable newIndexedTask(
                int id,
                Object object) {
                return new ShutdownTask(this, id, object);
        }

        


        /**
         * Hands this object to the owner for shutdown, unless the owner
         * is already stalled.
         */
        public final void requestShutdown() {
                if (owner.isStalled() || isBlocked()) return;
                noteShutdownRequest(toString());
                owner.onStall(this);
        }

        /**
               * Creates a shutdown task for a status.
               *
               * @param status A shutdown status
               * @param text A text description
               * @param name A name for the task, or null
               * @return A shutdown task
               */
        protected final Runnable newNamedReasonTask(ShutdownStatus status, String text, String name) {
                return new ShutdownTask2 (this,name, status, text);
        }

        /**
         * Builds a shutdown task from a shutdown reason. 
         * @param  r A shutdown reason
         * @return A task with the same id and payload as the reason
         */
        protected Runnable newTask(ShutdownReason r) {
                return newIndexedTask(r.getCode(),r.getPayload());
        }

       @Override
       public final Stallable getContext() {
           return owner;
       }

        public AbstractShutdownable (Stallable owner) {
                this.owner = owner;
                
        }

        protected Runnable newTaskById(int id) {
                return newIndexedTask(id, defaultReason(id));
        }

       

        /**
         * Builds a shutdown task for a status.
         * @param s A shutdown status
         * @return A shutdown task
         */
        protected final Runnable newReasonTask(ShutdownStatus  s) {
                return newNamedReasonTask(s,"\ueecc",null);
        }


        /**
               * Builds a shutdown task with a specific text.
               *
               * @param s A shutdown status
               * @param text A text description
               * @return A shutdown task
               */
        protected final Runnable newReasonTaskNamed(ShutdownStatus s, String text) {
                return newNamedReasonTask(s,text,null);
        }

        protected final boolean isBlocked() {
            return false;
        }


    
}
