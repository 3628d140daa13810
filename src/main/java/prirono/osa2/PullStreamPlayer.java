/*
 * Connects a pull session (PullSession2) with a play session and forwards what they report to
 * optional listeners. createSession builds the pull session from the stored stream, media and auth
 * settings and attaches any existing play session. startPlaySession builds a play session and
 * attaches it to the current pull session, so either may be created first. Stream signals arrive
 * as ID3 frames and are parsed into ParsedSignal entries; those with a callback are answered over
 * the play session, and all are passed to streamSignalListener. autoStart and which listeners are
 * set are read when a pull session is created, so they must be set beforehand to take effect.
 */
package prirono.osa2;

import java.util.Random;

import prirono.ClientCallbacks;
import prirono.CryptoSuite;
import prirono.HmacDigest;
import prirono.Id3TextFrame;
import prirono.Id3v2Tag;
import prirono.StopSignal;
import prirono.client.XmlSessionTarget;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlayMode;
import prirono.osa2.listeners.ResolvedSeekListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.BaseCodec;
import prirono.util.BufferException;
import prirono.util.ByteArray;
import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;
import prirono.util.StringList;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNodeView;

/**
   Pulls a stream into your own audio/video player.
*/
public final class PullStreamPlayer extends StreamSessionBase implements PlayerEventListener {
    
    /**
       Listener (callback) interface for new stream info
    */
    public MultiStreamInfoListener multiStreamInfoListener;
    
    /**
       Listener (callback) interface for new stream info
    */
    public StreamInfoListener streamInfoListener;
    
    /**
       Listener (callback) interface for new StreamSignal.
    */
    public StreamSignalListener streamSignalListener;
    
    /**
       Listener (callback) interface for osaSeek and NoSeek.
    */
    public ResolvedSeekListener resolvedSeekListener;

    /**
       Listener (callback) interface for new time info.
    */
    public TimeInfoListener timeInfoListener;
    
    /**
       Listener (callback) interface for user/uri metadata that change during the session.
    */
    public UMetaDataListener uMetaDataListener; 
       
    /**
       Listener (callback) interface for configurations in the stream that change during the session.
    */
    public StreamConfigurationListener streamConfigurationListener;
   
    /**
     * Last authorization given to setAuthorization; createSession copies it into each new pull
     * session, so it carries over when sessions are re-created.
     */
    private String authHash;    
    private String authInfo;    
    /**
     * Read by computeValidation: both must be non-null, and only method "m1" produces a result.
     */
    private String validationMethod;
    private String validationValue;
    private SourceInfo sourceInfo;
    /**
     * -1 stands for no known duration; setDuration drops -1, so once a real duration is known it
     * is never reset to -1.
     */
    private long duration = -1;
    /**
     * Current play session; createSession reattaches or rebuilds it for each new pull session, so
     * it can outlive a pull session.
     */
    private PlaySession playSession;
    private PullSession2 pullSession;
    public final String playerName;
    private final PlayerCore owner;
    /**
       Passed on to every new pull session as its auto start setting. False by default.
    */
    public boolean autoStart = false;  
    /**
     * Passed by startPlay to startPlaySession as the auto-start value of the play start
     * parameters; it starts as null.
     */
    private Boolean pendingFlag = null;
    /**
     * Copied onto each new play session by putParams in startPlaySession.
     */
    private final HashMap authParams = new HashMap();
    /**
     * Media and stream parameters are handed to each PullSession2 in createSession; validateApp
     * writes its method and code into the media map.
     */
    private final HashMap mediaParams = new HashMap();
    private final HashMap streamParams = new HashMap();
    // Clips waiting to be added to the next play session
    private final StringList clipList = new StringList();
    // We need to keep track of the number of sessions we have created.
    private int sessionCount = 0;
    private final ClientCallbacks callbackHandler= new PullPlayerCallbacks(this);
    /** 
        @return informations about the source media.
    */ 

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    @Override
    protected PullSession getSession() {
        // The PullSession returned here is the one held by the active PullSession2, so the result
        // is null until createSession has run.
        return pullSession == null ? null : pullSession.pull;
    }

    @Override
    public boolean supportsPull() {
        return true;
    }

    @Override
    protected BaseSession getActiveSession() {
        return pullSession;
    }


    @Override
    public void setDuration(long d) {
        // -1 means unknown: it is dropped without logging or notifying.
        if (d == -1){
            return;
        }

        log("StreamPlayer "+playerName+" got duration : " + d, 15,logTag);

        // The listener is told only about changes, so two reports of 60000 in a row call
        // updateDuration once.
        if (duration != d) {
            duration = d;

            if (resolvedSeekListener != null) {   
                resolvedSeekListener.updateDuration(duration);
            } else {
                log("Should update file duration, but we had no listener registered. ", 10,logTag);                
            }
        }
    }

    @Override
    public void startPlayback() {                
        log("Stream player was asked to handle playerreq. We start to play. ", 15,logTag);                
        // Uses start mode 7, position 0 and an explicit false auto-start, whereas startPlay passes
        // pendingFlag.
        startPlaySession((byte) 7,0L,new Boolean(false));
    }

    @Override
    public void gotStreamConfiguration(String name) {                
        if (streamConfigurationListener == null) {
            log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ", 15,logTag);                
        } else {
            log("Calling streamConfigurationListener. ", 15,logTag);                
            streamConfigurationListener.gotStreamConfiguration(name);
        }
    }

    @Override
    public void setSourceInfo(SourceInfo si) {
        this.sourceInfo = si;
    }


    @Override
    public void notifyNativeSeek(boolean mayFlush, String humanTime) {
        if (resolvedSeekListener == null) {                
            log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ", 10,logTag);
        } else {
            resolvedSeekListener.resolvedNativeSeek(mayFlush,humanTime);
            
        }

    }

    @Override
    public void notifyNoSeek(boolean byUser,String filename) {
        if (resolvedSeekListener == null) {                
            log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ", 10,logTag);
        } else {
            resolvedSeekListener.resolvedNoSeek(byUser,filename);
        }
    }
    
    @Override
    public void notifyOsaSeek(boolean mayFlush, long durationMS,String filename) {
        if (resolvedSeekListener == null) {                
            log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ", 10,logTag);
        } else {
            resolvedSeekListener.resolvedOsaSeek(mayFlush, durationMS,filename);
        }

    }

    @Override
    public boolean handleStreamEvent(String name,XmlNodeView xmlArgument) {        
        // Only playbyosa is handled: its par and stream children, each defaulting to an empty
        // string, become the problem arguments, and true marks the event as consumed; any other
        // name returns false.
        if (name.equals("playbyosa")) {
            Problem playByOsaProblem = ProblemFactory.playByOsa(new String[] {xmlArgument.getOptionalChild("par", ""),  xmlArgument.getOptionalChild("stream", "")});
            log(this+" constructed problem: "+playByOsaProblem.toString() ,15, logTag);
            setProblem(playByOsaProblem);
            return true;
        }
        return false;
    }

    @Override
    public void notifyLiveUrl(String url, long durationMS,PlayMode playmode) {                
        log("StreamPlayer "+playerName+" got new live url: "+url,15,logTag);
        if (resolvedSeekListener == null) {
            log("Should have called the streamplayer listener with a new url, but no listener was registered. ", 10,logTag);
        } else {
            resolvedSeekListener.gotLiveUrl(url,durationMS,playmode);
        }
        // The owner gets status byte 4 whether or not a listener received the URL.
        owner.setStatus((byte) 4);

    }
    
    @Override
    public void gotStreamSignal(String type,XmlNodeView node) {                
        if (streamSignalListener == null) {
            log("We got stream signal of type "+type+", but no streamSignalListener was registered on the StreamPlayer.",15,logTag);                        
        } else {
            log("Calling StreamSignal listener with type "+type+(node == null ? "" : " and xml "+node.toPrettyString()),15,logTag);
            streamSignalListener.gotStreamSignal(type, node);
        }
    };

    @Override 
    public void gotMultiStreamInfo(String[] names,int[] mains) {
        if (multiStreamInfoListener == null) {
            log("We got some multi stream stream info ("+names.length+" basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.",15,logTag);                        
        } else {
            log("Calling multiStreamInfo listener with new info ("+names.length+" basestreams).",15,logTag);                        
            multiStreamInfoListener.gotMultiStreamInfo(names, mains);
        }

    }
    @Override    
    public void gotStreamInfo(String newStream,String streamVersion) {
        if (streamInfoListener == null) {
            log("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.",15,logTag);
        } else {
            streamInfoListener.gotStreamInfo(newStream,streamVersion);
        }
    }
    
    @Override    
    public void gotBaseStreamInfo(String newStream,int index) {
        if (multiStreamInfoListener == null) {
            log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.",15,logTag);                        
        } else {
            multiStreamInfoListener.gotBaseStreamInfo(newStream,index);
        }
    }
   
    @Override
    public void gotUMetaData(String artist,String title, ClientInfo clientInfo) {
        // With no listener set, metadata and time info are dropped without a log line, unlike the
        // other notifications.
        if (uMetaDataListener != null) {
            uMetaDataListener.gotUMetaData(artist, title, clientInfo);
        }
    }
    
    @Override    
    public void gotTimeInfo(TimeInfo info) {
        if (timeInfoListener!= null) {
            timeInfoListener.gotTimeInfo(info);
        }
    }

    /**
     * Only a 0CSS frame is handled: ID3 encoding 3 is decoded as UTF-8 and 0 as Latin-1. Any other
     * frame name or encoding is logged and no signal is dispatched.
     */
    public void handleId3TextFrame(String frame, byte[] buffer, byte encoding, boolean dedup) {
        RingList signalList = new RingList();
        if (frame.equals("0CSS")) {
            String rawPayload;
            if (encoding ==3) {                                                                 
                rawPayload = BaseCodec.decodeUtf8(buffer);
            } else if (encoding == 0) {                                                                 
                rawPayload = StringMisc.decodeLatin1(buffer,0,buffer.length);                
            } else {
                log("gotID3TextFrame does not support used encoding:"+encoding, 10,logTag);                                
                return;
            }

            // Signals completed before a malformed entry are already in signalList, so the loop
            // below still dispatches them.
            try {                
                parseSignals(signalList,rawPayload.trim());
            } catch (CharDecodeException cde) {
                SessionLogger.log("Failed to parse aggregated streamsignal "+cde.getMessage(),15,logTag);
            }
        } else {
            log("gotID3TextFrame only supports 0CSS frames",10,logTag);            
        }
        
        // A signal that carries a callback is first answered by sending the built message XML on
        // the play session; only then does the listener see it. A CharDecodeException skips only
        // that one signal.
        while (! signalList.isEmpty()) {
            ParsedSignal h =(ParsedSignal) signalList.removeFirst();
            try {
                StreamSignalMessage msg = new StreamSignalMessage(h.type,h.callback,h.xmlInfo);    

                if (msg.callback != null) {
                    SessionLogger.log("Sending stream signal "+msg.callback,20,logTag);                    
                    playSession.sendXml(msg.build(-1L));                    
                }
                gotStreamSignal(h.type,msg.xml);
            } catch (CharDecodeException cde) {
                SessionLogger.log("Failed to send stream signal "+cde.getMessage(),10,logTag);               
            }
        }
    } 


    /**
     * Only stores the settings; the digest is computed later, per challenge, in computeValidation.
     */
    public void setValidation(String method, String value) {
        validationMethod = method;
        validationValue = value;
    }

    @Override 
    public String computeValidation(String challenge) {
        // Every failure path returns an empty string instead of throwing: missing settings, an
        // unknown method or a digest error.
        if (validationValue == null || validationMethod == null) {
            SessionLogger.log("Missing value. Cannot compute player validation.",10,logTag);
            return "";
        }

        // Method m1: an HMAC over the UTF-8 challenge, keyed with the UTF-8 bytes of
        // validationValue, returned as hex.
        if (validationMethod.equals("m1")) {
            byte[] key = BaseCodec.toUtf8Bytes(validationValue);
            try {
                HmacDigest hmac = new HmacDigest(64,CryptoSuite.getSecondary(),16, key.length, new OctoBuffer(key));
                hmac.update(BaseCodec.toUtf8Bytes(challenge));
                return BaseCodec.encodeHex(hmac.digest());
            } catch (BufferException bfe) {
                SessionLogger.log(bfe,"Computing player validation failed unexpectedly, method: "+validationMethod,5,logTag);
                return "";
            }
        } else {
            SessionLogger.log("Missing method. Cannot compute player validation.",10,logTag);
            return "";
        }

    }

    @Override
    public String getValidationMethod() {
        // Null is mapped to an empty string, so callers never get null.
        return validationMethod == null ? "" : validationMethod;
    }

    /**
       Validates this StreamPlayer for use in a mobile application.
       @param key The identifier of your application
    */
    public void validateApp(String key) {
        SessionLogger.log("Doing app validation with app id "+key,15,logTag);
        // The method and code land in mediaParams, which createSession reads when it builds the
        // next PullSession2.
        putMediaParam("method", "android"); 
        putMediaParam("vvalue", buildValidationCode(key)); 
        SessionLogger.log("Doing app validation with vvalue "+buildValidationCode(key),15,logTag);
    }

    // Layout: random byte, marker, prefix fill, challenge, pad, hmac, pad
    private String buildValidationCode(String key) {      
        // A random 20-byte challenge plus the key bytes are run through an HMAC keyed with the
        // fixed validation secret. The challenge and digest are then placed between random filler
        // bytes whose lengths come from a random marker byte.
        Random r = new Random();

        HmacDigest hmac;
        try {
            hmac = HmacDigest.create(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET.length, new ByteArray(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET));
        } catch (BufferException bfe) {
            // If the HMAC can't be created the code is an empty string, which validateApp stores
            // as it is.
            return "";
        }
        byte[] ch = new byte[20];
        r.nextBytes(ch);
        hmac.update(ch);
        hmac.update(key.getBytes());
        byte[] hashed = hmac.digest();
        int marker = r.nextInt(256);
        // A marker in 0..255 gives padLength 1..4: marker 100 gives 100/8=12, 12%4=0, so 1; marker
        // 255 gives 31%4=3, so 4. prefixLength is 1..3.
        int padLength = (marker/8)%4 + 1;
        byte prefixLength = (byte) (r.nextInt(3)+1);
        int padStart = prefixLength + 1;
        // tmp holds one leading random byte, the prefix bytes and two pads: prefixLength 2 and
        // padLength 1 give padStart 3 and fillLength 5.
        int fillLength = padLength * 2 + padStart;
        byte[] tmp = new byte[fillLength];
        r.nextBytes(tmp);        
        // The 40 covers the 20-byte challenge and a 20-byte digest, and the 1 covers the marker,
        // so fillLength 5 gives 46 bytes. The array is sized for a 20-byte digest.
        byte[] code = new byte[fillLength + 40 + 1];
        code[0] = tmp[0];
        code[1] = (byte)marker;
        System.arraycopy(tmp, 1, code, 2, prefixLength);        
        // With prefixLength 2 and padLength 1: code[0] random, code[1] marker, code[2..3] prefix,
        // challenge at 4..23, pad at 24, digest at 25..44, last pad at 45.
        int challengeStart = prefixLength + 2;
        System.arraycopy(ch, 0, code, challengeStart, ch.length);
        System.arraycopy(tmp, padStart, code, ch.length + challengeStart, padLength);
        System.arraycopy(hashed, 0, code, ch.length + challengeStart + padLength, hashed.length);
        System.arraycopy(tmp, padStart + padLength, code, challengeStart + ch.length + padLength + hashed.length, padLength);

        return BaseCodec.encodeBase64(code);
    }    

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    public String getName() {
        return playerName;
    }

    @Override
    public prirono.collect.util.MapCollection getOptions() {
        return prirono.collect.util.MapCollection.EMPTY;
    }

    /**
     * Package-level static accessors give other classes in this package the private play session
     * and owner without public getters.
     */
    static PlaySession getPlaySession(PullStreamPlayer sp) {
        return sp.playSession;
    }
    
    static PlayerCore getOwner(PullStreamPlayer sp) {
        return sp.owner;
    }


    /**
     * Registered with the base class under the type "pull"; no pull session exists until
     * createSession runs.
     */
    protected PullStreamPlayer(OctoSystemBase log, String playerName,PlayerCore owner) {
        super("pull",log,owner);
        this.playerName = playerName;        
        this.owner= owner;
        log("Created new StreamPlayer for "+playerName+". (internal id count "+internalId+")",15,logTag);
    }


    protected void handleId3Tag(byte[] id3buffer) {    
        RingList signalList = new RingList();
        SessionLogger.log("Got raw ID3 tag",15,logTag);
        OctoBuffer buf = new OctoBuffer(id3buffer);
        Id3v2Tag tag;
        try {
           // A tag that can't be parsed is logged and ignored, so no signal is dispatched.
           tag = new Id3v2Tag(buf);
        } catch (CharDecodeException cde) {
            SessionLogger.log("Got ID3 tags but couldn't parse them",20,logTag);
            return;
        }                        

        Id3TextFrame frame;
        
        // 0CTY type, 0CCB callback, 0CPD pid, 0CXL xml info
        String type = ((frame = (Id3TextFrame)tag.getFrame("0CTY")) == null) ? null : frame.getText();
        String callback = ((frame = (Id3TextFrame)tag.getFrame("0CCB")) == null) ? null : frame.getText();
        String pid = ((frame = (Id3TextFrame)tag.getFrame("0CPD")) == null) ? null : frame.getText();
        String xMLinfo = ((frame = (Id3TextFrame)tag.getFrame("0CXL")) == null) ? null : frame.getText();
        // The standalone 0CTY, 0CCB, 0CPD and 0CXL frames form at most one signal, queued ahead of
        // any from the combined 0CSS frame; addSignalEntry drops it if 0CPD is missing.
        if (type != null ) {
                addSignalEntry(signalList, type, callback, pid, xMLinfo);
        }
        String combinedRaw = ((frame = (Id3TextFrame)tag.getFrame("0CSS")) == null) ? null : frame.getText();
        if (combinedRaw != null) {
            SessionLogger.log("Got 0CSS ID3",20,logTag);
            try {
                // Unlike handleId3TextFrame, this text is parsed without trimming.
                parseSignals(signalList,combinedRaw);
            } catch (CharDecodeException cde) {
                SessionLogger.log("Failed to parse combined signal "+cde.getMessage(),15,logTag);
            }            
        }

        // Same dispatch as in handleId3TextFrame: answer callbacks on the play session, then
        // notify the listener.
        while (! signalList.isEmpty()) {
            ParsedSignal h = (ParsedSignal)signalList.removeFirst();
            try {
                StreamSignalMessage msg = new StreamSignalMessage(h.type,h.callback,h.xmlInfo);    
    
                if (msg.callback != null) {
                    SessionLogger.log("Sending stream signal "+msg.callback,20,logTag);                    
                    playSession.sendXml(msg.build(-1L));                    
                }
                gotStreamSignal(h.type,msg.xml);
            } catch (CharDecodeException cde) {
                SessionLogger.log("Failed to send stream signal "+cde.getMessage(),10,logTag);               
            }
            
        }
        
    }

    /**
     * Queues a signal only when both type and pid are set. A null type is skipped silently, which
     * covers the empty starting state flushed by parseSignals; a missing pid is logged and the
     * signal dropped.
     */
    private static void addSignalEntry(RingList signalList, String type, String callback, String pid, String xMLinfo) {
        SessionLogger.log("Got ID3 Frame type:"+ (type==null ? "(null)" : type) +"  XMLcallback: "+(callback==null ?"(null)":callback) +"  PID: "+(pid==null?"(null)":pid)+"  XMLinfo: "+(xMLinfo==null?"(null)":xMLinfo),20,"stmpl");
        if (type != null){
            if (pid == null) {
                SessionLogger.log("Got Acmecast ID3 information without pid",10,"stmpl");
            } else {
                signalList.add(new ParsedSignal(type,callback,pid,xMLinfo));
            }
        }
    }

    // Entries are "key&value&\n&"; each 0CTY key starts a new signal
    private static void parseSignals(RingList signalList, String raw) throws CharDecodeException {
        String type = null;
        String callback = null;
        String pid = null;
        String xMLinfo = null;
        // Example: "0CTY&a&\n&0CPD&7&\n&" gives entry 0CTY&a, which flushes the empty state and
        // sets type a, then 0CPD&7, which sets pid 7; the flush after the loop queues signal a
        // with pid 7. An empty input queues nothing.
        while (raw.length() != 0) {
            int end = raw.indexOf("&\n&");
            // Text after the last terminator throws; signals flushed before that stay in
            // signalList.
            if (end == -1) {
                throw new CharDecodeException("Didn't get expected terminator &\n& in 0CSS " + raw);
            }
            String entry = raw.substring(0, end);
            raw = raw.substring(end + 3);
            // Only the first & splits the entry, so a value may itself contain &.
            int separator = entry.indexOf("&");
            if (separator == -1) {
                throw new CharDecodeException("Didn't get expected key-value separator& in 0CSS + " + entry);
            }
            String key = entry.substring(0, separator);
            String value = entry.substring(separator + 1);
            // A new 0CTY flushes the signal built so far and clears its fields; a key repeated
            // before that overwrites the earlier value.
            if (key.equals("0CTY")) {
                addSignalEntry(signalList, type, callback, pid, xMLinfo);
                callback = null;
                pid = null;
                xMLinfo = null;
                type = value;
            } else if (key.equals("0CCB")) {
                callback = value;
            } else if (key.equals("0CPD")) {
                pid = value;
            } else if (key.equals("0CXL")) {
                xMLinfo = value;
            } else {
                SessionLogger.log("Got unknown key " + key + " in 0CSS frame with value " + value, 20, "stmpl");
            }
        }
        addSignalEntry(signalList, type, callback, pid, xMLinfo);
    }

    protected void setAuthorization(String info,String hash) {
        // Ignored after close. A null hash raises problem 2413 and leaves the stored auth
        // unchanged, while a null info is stored as an empty string.
        if (isClosed()) {
            return;
        }
        if (hash == null) {
            log("Could not set authorization, since the provided authHash was null!. ", 5,logTag);
            setProblem(ProblemFactory.withCode(2413,"authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."));
        } else {
            authInfo = (info == null ? "" : info);
            authHash = hash;
            // Without a current session the values are only stored, and createSession applies
            // them.
            if (pullSession != null) {
                log("Setting auth on already available session. ", 15,logTag);
                pullSession.setAuthInfo(info,hash);
            }
        }

    }


    

    
    @Override
    protected void setTarget(XmlSessionTarget factory) {
        // Stores the target configuration and re-initializes; the pull session itself is built in
        // createSession.
        setClientConfig(factory);
        initialize();
    }

    @Override 
    protected void createSession(XmlSessionTarget config) {    
        MediaPlayerEntry[] serverTable= octoSystem.getPlayers();
        // Media players must be registered on the system first; otherwise problem 2412 is set and
        // no session is built.
        if (serverTable == null) {
            setProblem(ProblemFactory.withCode(2412,"At least one media-player must be added before initializing a StreamPlayer"));
            return;
        }

        // Incremented for each session built; the running count goes to PullSession2.
        sessionCount++;

        pullSession = new PullSession2(context, config,this,playerName,octoSystem.getSessionKey(),serverTable,streamName,streamParams,mediaParams,sessionCount);
        // These values are captured now, so changing autoStart or setting a listener later does
        // not affect this session.
        pullSession.playRequested=autoStart;
        pullSession.timeInfoEnabled = timeInfoListener != null;
        pullSession.setAuthInfo(authInfo,authHash);
        pullSession.uMetaDataEnabled = uMetaDataListener != null;

        pullSession.playCallback = new PullSessionHook(this);
        setSession(pullSession);

        // A play session that has already started is dealt with here. If it has finished, it is
        // rebuilt from the old one unless its problem has a userstop item. If it is still running,
        // the method returns before pullSession.start(), so the new pull session is not started.
        if (playSession != null && playSession.isStarted()) {
            log("When making new pull session we have old play session that have already been started. ", 15,logTag);                        
            if (playSession.isFinished()) {
                Problem playSessionProblem = prirono.client.problem.Problem.of(playSession);
                log("The old play session is shut down with problem: "+ playSessionProblem, 15,logTag);                
                if (playSessionProblem == null || !playSessionProblem.hasItem("userstop")) {
                    playSession = new PlaySession(playSession);
                }                
            } else {
                log("The old play session is still running.", 5,logTag);
                return;
                
            }
        }

        // Whatever play session is left, whether not yet started or just rebuilt, is attached
        // before the pull session starts.
        if (playSession != null) {
            log("We have a play session that should be played.", 15,logTag);
            pullSession.setPlaying(playSession);
        }
        pullSession.start();
    }

    private void startPlaySession(byte startMode,long startPos,Boolean pendingFlag) {
        playSession = new PlaySession(startMode,startPos, context);        
        playSession.setListeners(this);
        PlayStartParams playParams = new PlayStartParams(playSession,context);
        // pendingFlag may be null and is passed to setAutoStart as it is.
        playParams.setAutoStart(pendingFlag);
        playSession.setStartParams(playParams);
        playSession.putParams(authParams);
        playSession.callback = new PlaySessionHook(this);
        playSession.onComplete(new PlaySessionDone(this,playSession));
        // Queued clips are moved into this session and the queue is cleared, so each clip goes to
        // one play session.
        if (! clipList.isEmpty()) {
            for (int i=0;i<clipList.size();i++) {
                log("Adding clip to new play session. Clip: "+clipList.get(i), 15,logTag);                                    
                playSession.addClip(clipList.get(i));
            }
            clipList.clear();
        }
        // When no pull session exists yet, createSession attaches this play session later.
        if (pullSession != null ) { 
            pullSession.setPlaying(playSession);
        }
        startSession();
    }

    protected void requestTimeInfo(TimeInfoListener listener) {
        // Without a play session the request is only logged, and the listener is never called.
        if (playSession != null) {
            playSession.requestTimeInfo(true,listener);
        } else {
            log("Could not request time info since we have no play session.", 15,logTag);            
        }
        
    }

    

    
    protected void abortPlay() {
        log("playAbort called", 15,logTag);                
        if (isClosed()) {
            return;
        }
        // Only an active, started play session is stopped, with a user-stopped problem; any other
        // is just dropped, so createSession has nothing to attach.
        if (playSession != null && playSession.isActive() && playSession.isStarted()) {
            playSession.stop(StopSignal.create(ProblemFactory.userStopped()));
        } else {
            playSession = null;
        }        
    } 

    protected void startPlay(byte startMode,long startPos) {
        // Uses pendingFlag as the auto-start value, unlike startPlayback, which passes false.
        startPlaySession(startMode,startPos,pendingFlag);
    } 

    /**
     * Auth params go to each new play session; media and stream params go to each new pull
     * session.
     */
    protected void putAuthParam(String key,String value) {
        authParams.put(key, value);
    }

    protected void putMediaParam(String key,String value) {
        mediaParams.put(key, value);
    }

    protected void putStreamParam(String key,String value) {
        streamParams.put(key, value);
    }
}
