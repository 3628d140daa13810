/*
 * Runs a push session (PushSession2) that sends a stream from the caller's own software. setTarget
 * stores the configuration and re-initializes. createSession builds a PushSession2 from the stream
 * name, URL, secret and the push parameter and setting maps, then registers and starts it. Any
 * problem other than the normal one sent to gotProblem triggers another initialization.
 * reportPushStatus answers from the pusher's status byte and uses the push session only for
 * statuses 1 and 2.
 */
package prirono.osa2;

import prirono.client.XmlSessionTarget;
import prirono.client.StatusRegistry;
import prirono.collect.util.HashMap;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.PushStatusListener;

/**
   Pushes a stream from your own software.
*/

public final class PushStreamPlayer extends StreamSessionBase implements ProblemListener {

    protected final StreamPusher pusher;
    protected final String streamName;
    protected final String pushUrl;
    protected final String pushSecret;   
    private PushSession2 pushSession;    
    private final HashMap pushParams = new HashMap();
    private final HashMap pushSettings = new HashMap();
    @Override    
    public void gotProblem(Problem problem) {
        // Problems with the id normal end here without any action.
        if (problem.hasProblemId("normal")) {
            return;
        }
        // Any problem other than a normal one triggers a new initialization.
        
         log("Got non-normal problem "+problem+", so we call initializeNoBusyLoop(). ", 5,"stmpu");                        
        initialize();
    }

    @Override
    protected BaseSession getActiveSession() {
        return pushSession;
    }

    @Override
    protected PullSession getSession() {
        return null;
    }

    @Override
    protected void onReset() {
    }

    /**
     * Both maps are handed to each PushSession2 built in createSession.
     */
    protected void putPushParam(String key,String value) {
        pushParams.put(key,value);
    }
    
    protected void putPushSetting(String key,String value) {
        pushSettings.put(key,value);
    }

    @Override
    protected void setTarget(XmlSessionTarget factory) {
        setClientConfig(factory);
        initialize();
    }

    @Override 
    protected void createSession(XmlSessionTarget config) {    
        pushSession = new PushSession2(context, config,streamName,pushParams,pushUrl,pushSecret,pushSettings);        
        setSession(pushSession);
        pushSession.start();
    };

    /**        
        Report on the Stream Pusher status. 
    */
    protected void reportPushStatus(final PushStatusListener listener) {     
        byte status = pusher.getStatus();
        switch(status) {
        case 5: 
            listener.gotPushStatus("error","StreamPusher object has been closed. ");
            break;
        case 1:
        case 2: 
            StatusRegistry clientTask = new StatusRegistry();
            // Statuses 1 and 2 start a connect-and-push with a fresh StatusRegistry, and the
            // listener goes to PushBccSetup instead of being answered here.
            pushSession.connectAndPush(clientTask,true,"BCC Setup",new PushBccSetup(this,clientTask,listener));            
            break;
        case 0: 
            listener.gotPushStatus("error","StreamPusher object not started. ");
            break;        
        default:
            listener.gotPushStatus("error","StreamPusher status unknown. ");
        }
    }

    protected PushStreamPlayer(OctoSystemBase log, String name, String url, String secret, StreamPusher sp) {
        super("push",log,sp);
        pusher = sp;
        streamName = name;
        pushUrl = url;
        pushSecret = secret;
        // Sets the base class player field to this instance; the pusher was passed to the base
        // class as its owner.
        this.player= this;
        log("Created new StreamPusher for "+name+". (internal id count "+internalId+")",15,"stmpu");
    }
}
