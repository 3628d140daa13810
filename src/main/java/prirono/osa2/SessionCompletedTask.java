/*
 * Handles the end of a child session of a StreamSessionBase. It does nothing once the parent is
 * closed; otherwise it resets the parent. Anything further happens only when the finished session
 * is still the parent's active one, so completions of sessions already replaced are ignored. With
 * a session factory present, a missing or retry problem re-initializes the parent with controller
 * status 1 when canRetry allows it, and sets status 0 when it doesn't. Any other problem sets
 * status 0 and is passed to setProblem.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class SessionCompletedTask implements Runnable {
    final StreamSessionBase session;
    private final BaseSession expectedSession;

    @Override
    public void run() {
        SessionLogger.log("Child session completed listener: the session closed. ", 15, session.logTag);
        if (session.isClosed()) {
            return;
        }
        session.onReset();
        if (expectedSession == session.getActiveSession()) {
            // The problem is read from the finished session; a null problem counts as retryable
            // below.
            Problem sessionProblem = Problem.fromContext(expectedSession,false);
            SessionLogger.log("The current session shut down with "+sessionProblem, 15, session.logTag);
            if (session.octoSystem.hasSessionFactory()) {
                // If we still have a live connection to our source we try to recover from a possible retry problem.
                if (sessionProblem == null || sessionProblem.hasItem("retry")) {
                    if (StreamSessionBase.canRetry(session)) {
                        SessionLogger.log("We have a sua connection and the problem was retry, we should try to re-make the session.", 15, session.logTag);
                        StreamSessionBase.getController(session).setStatus((byte) 1);
                        session.initialize();                    
                    }
                    else {
                        SessionLogger.log("We have a sua connection and retry problem, but are in a non re-initializable state (perhaps shutdown? "+session.isClosed()+") so we go to uninitialized state and do nothing.", 15, session.logTag);
                        StreamSessionBase.getController(session).setStatus((byte) 0);
                    }
                } else {
                    SessionLogger.log("We have a sua connection but the problem was not a retry, so we got to uninitialized state and gives the problem to the user.", 15, session.logTag);
                    StreamSessionBase.getController(session).setStatus((byte) 0);
                    session.setProblem(sessionProblem);
                }
            } else { 
                SessionLogger.log("We don't have a sua connection, so we do nothing.", 15, session.logTag);
            }
        }
        
    }

    /**
     * ownSession is the child whose completion this task reports, and run compares it with the
     * parent's active session.
     */
    SessionCompletedTask(StreamSessionBase session, BaseSession ownSession) {
        this.session=session;
        expectedSession= ownSession;
    }
}
