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

        /**
         * Shuts down with a status code and reason; false if already shut down.
         * The default hands the request to shutdownWith.
         */
        protected boolean handleShutdown(int code, Object reason) {
                return shutdownWith(code, reason);
        }

        /**
         * Sets the shutdown status and reason unless a shutdown status is set already.
         */
        protected boolean shutdownWith(int code, Object reason) {
                if (isSuccess()) return false;
                setStatusAndReason(code, reason);
                return true;
        }

        @Override
        protected final boolean doShutdown(int code, Object data) {
                return handleShutdown(code, data);
        }

        /** Shuts down with the status of another object, described by text. */
        final void shutdownWithStatus(ShutdownStatus status, String text) {
                shutdownFrom(status, text);
        }

        /** The reason used for a shutdown requested by code alone. */
        protected Object defaultReason(int code) {
                return reasonForCode(code);
        }

        /** Logs who asked for the shutdown of this object. */
        protected void noteShutdownRequest(String requester) {
                Log2.log("Shutdown of " + this + " requested by " + requester, 15, "ShtdnComn");
        }

        /** A stop signal shuts this object down with the signal as reason. */
        @Override
        public void onData(StopSignal signal) {
                shutdownWithReason(signal);
        }

        /** True once a shutdown status is set. */
        public boolean isShutdown() {
                return isSuccess();
        }


    
}
