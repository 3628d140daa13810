/*
 * Defines the MRAID 2.0 plugin for an ad web view. It pairs a JavaScript bootstrap that builds
 * window.mraid inside the page with string constants naming MRAID commands, states, features and
 * property keys. The script keeps all ad-side state in closure variables: state, viewability,
 * placement, positions, sizes, the expand, resize and orientation properties, and event listeners.
 * It forwards actions such as open, close, expand, resize, storePicture and property changes to an
 * object called AdWebView. Setters such as mraid.setState, setViewable and setCurrentPosition
 * update that state and fire stateChange, viewableChange or sizeChange to registered listeners.
 * The constructor passes the script and its identifiers to Plugin, then attaches a bridge and a
 * function set that both receive this plugin.
 */
package com.galvovik.advantage;

import com.galvovik.advantage.plugin.Plugin;

class MraidPlugin extends Plugin {
    /**
     * Feature names have the same text as values in the script's mraid.FEATURES table, which
     * mraid.supports looks up in supportedFeatures as filled by mraid.setSupports.
     */
    static final String FEATURE_SMS = "sms";
    static final String FEATURE_TEL = "tel";
    static final String FEATURE_CALENDAR = "calendar";
    static final String FEATURE_STORE_PICTURE = "storePicture";
    static final String FEATURE_INLINE_VIDEO = "inlineVideo";
    /**
     * Action and state names; the five state values equal those in the script's mraid.STATES,
     * where the state variable starts as 'loading'.
     */
    static final String LOADING = "loading";
    static final String CLOSE = "close";
    static final String EXPAND = "expand";
    static final String RESIZE = "resize";
    static final String HIDDEN = "hidden";
    static final String DEFAULT = "default";
    static final String EXPANDED = "expanded";
    static final String RESIZED = "resized";
    /**
     * Key names and forceOrientation values match the fields of the script's
     * orientationProperties, which starts with allowOrientationChange true and forceOrientation
     * 'none'.
     */
    static final String SET_ORIENTATION_PROPERTIES = "setOrientationProperties";
    static final String ORIENTATION_PROPERTIES_FORCEORIENTATION = "forceOrientation";
    static final String ORIENTATION_PROPERTIES_ALLOWORIENTATIONCHANGE = "allowOrientationChange";
    static final String ORIENTATION_PROPERTIES_FORCEORIENTATION_LANDSCAPE = "landscape";
    static final String ORIENTATION_PROPERTIES_FORCEORIENTATION_PORTRAIT = "portrait";
    static final String ORIENTATION_PROPERTIES_FORCEORIENTATION_NONE = "none";
    /**
     * Values match mraid.PLACEMENT_TYPES; the script's placementType starts as 'inline' until
     * mraid.setPlacementType replaces it.
     */
    static final String PLACEMENT_TYPES_INLINE = "inline";
    static final String PLACEMENT_TYPES_INTERSTITIAL = "interstitial";

    static final String COMMAND_ARG_PARAMS = "params";

    /**
     * Boolean text as the script produces it: returnResult uses toString and returnInfo uses
     * encodeURIComponent, so a false useCustomClose is reported as 'useCustomClose=false'.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Keys match the script's expandProperties, which starts as width 0, height 0, useCustomClose
     * false and isModal true. The command name is all lowercase while the property keys keep camel
     * case.
     */
    static final String SET_EXPAND_PROPERTIES = "setexpandproperties";
    static final String EXPAND_PROPERTIES_WIDTH = "width";
    static final String EXPAND_PROPERTIES_HEIGHT = "height";
    static final String EXPAND_PROPERTIES_USECUSTOMCLOSE = "useCustomClose";
    static final String EXPAND_PROPERTIES_ISMODAL = "isModal";

    /**
     * Keys match the script's resizeProperties, which starts with size and offsets 0, close
     * position 'top-right' and allowOffscreen false. setResizeProperties copies only keys whose
     * value is not undefined, so a call with just width leaves height, offsets and the rest
     * unchanged.
     */
    static final String RESIZE_PROPERTIES_CUSTOMCLOSEPOSITION = "customClosePosition";
    static final String RESIZE_PROPERTIES_WIDTH  = "width";
    static final String RESIZE_PROPERTIES_HEIGHT = "height";
    static final String RESIZE_PROPERTIES_OFFSETX = "offsetX";
    static final String RESIZE_PROPERTIES_OFFSETY = "offsetY";
    static final String RESIZE_PROPERTIES_ALLOWOFFSCREEN = "allowOffscreen";
    static final String RESIZE_PROPERTIES_TOP_LEFT = "top-left";
    static final String RESIZE_PROPERTIES_TOP_CENTER = "top-center";
    static final String RESIZE_PROPERTIES_TOP_RIGHT = "top-right";
    static final String RESIZE_PROPERTIES_CENTER = "center";
    static final String RESIZE_PROPERTIES_BOTTOM_LEFT = "bottom-left";
    static final String RESIZE_PROPERTIES_BOTTOM_CENTER = "bottom-center";
    static final String RESIZE_PROPERTIES_BOTTOM_RIGHT = "bottom-right";

    /**
     * The url argument keys for open, storePicture, playVideo and expand all share the text 'url',
     * just as the width and height keys are shared by expand and resize.
     */
    static final String OPEN = "open";
    static final String OPEN_URL = "url";

    /**
     * Names of mraid functions for viewability and geometry. In the script, positions are objects
     * with x, y, width and height, sizes have only width and height, and all start at 0.
     */
    static final String SET_VIEWABLE = "setViewable";
    static final String SET_CURRENT_POSITION = "setCurrentPosition";
    static final String SET_SCREEN_SIZE = "setScreenSize";
    static final String SET_MAX_SCREEN_SIZE = "setMaxScreenSize";
    static final String SET_DEFAULT_POSITION = "setDefaultPosition";
    static final String SET_SUPPORTED = "setSupported";
    static final String GET_CURRENT_POSITION = "getCurrentPosition";
    static final String GET_DEFAULT_POSITION = "getDefaultPosition";

    static final String SET_RESIZE_PROPERTIES = "setresizeproperties";

    /**
     * mraid.storePicture forwards the url to AdWebView.storePicture only when
     * supports('storePicture') is truthy. A feature never given to setSupports reads as undefined,
     * so the request is only logged.
     */
    static final String STORE_PICTURE = "storepicture";
    static final String STORE_PICTURE_URL = "url";

    /**
     * mraid.createCalendarEvent sends the ad's whole parameter object as one JSON string to
     * AdWebView.createCalendarEntry, and does so only when supports('calendar') is truthy.
     */
    static final String CREATE_CALENDAR_EVENT = "createcalendarevent";
    static final String CREATE_CALENDAR_EVENT_DESCRIPTION = "description";
    static final String CREATE_CALENDAR_EVENT_LOCATION = "location";
    static final String CREATE_CALENDAR_EVENT_SUMMARY = "summary";
    static final String CREATE_CALENDAR_EVENT_START = "start";
    static final String CREATE_CALENDAR_EVENT_END = "end";
    static final String CREATE_CALENDAR_EVENT_TRANSPARENCY = "transparency";
    static final String CREATE_CALENDAR_EVENT_STATUS = "status";
    static final String CREATE_CALENDAR_EVENT_REMINDER = "reminder";
    static final String CREATE_CALENDAR_EVENT_RECURRENCE = "recurrence";

    /**
     * mraid.playVideo forwards the url to AdWebView.playVideo without a supports check, unlike
     * storePicture and createCalendarEvent.
     */
    static final String PLAY_VIDEO = "playvideo";
    static final String PLAY_VIDEO_URL = "url";

    static final String EXPAND_PROPERTIES_URL = "url";

    private static final String UNIQUE_ID = "mraid.js";
    /**
     * Has the same text as the AdWebView object through which every native call in MRAID_JS is
     * made.
     */
    private static final String JSI_NAME = "AdWebView";
    private static final String PROTOCOL_NAME = "mraid";

    /**
     * The script reroutes all console methods to AdWebView.log on every run. Its closing guard
     * builds window.mraid and calls AdWebView.mraidLoaded only when window.mraid is absent, so a
     * second injection keeps the existing state and listeners. returnInfo joins encoded pairs, so
     * {width:320,height:50} becomes 'width=320&height=50'. addEventListener skips a listener that
     * is already registered. setCurrentPosition fires sizeChange only when width or height
     * changes, so a pure move fires nothing. In 'default' state, forcing landscape on a 320x480
     * position swaps it to 480x320.
     */
    protected static final String MRAID_JS =
            " console.log=function(log){AdWebView.log(log)};" +
            "console.debug=console.log;" +
            "console.info=console.log;" +
            "console.warn=console.log;" +
            "console.error=console.log;" +
            "window.mraid_init=function(){" +
            "var mraid=window.mraid={};" +
            "mraid.returnResult=function(call){return call().toString()};" +
            "mraid.returnInfo=function(call){var info='';var result=call();for(property in result){if(info){info+='&'}info+=encodeURIComponent(property)+'='+encodeURIComponent(result[property])}return info};" +
            "var EVENTS=mraid.EVENTS={READY:'ready',ERROR:'error',STATE_CHANGE:'stateChange',VIEWABLE_CHANGE:'viewableChange',SIZE_CHANGE:'sizeChange'};" +
            "var listeners={};" +
            "mraid.addEventListener=function(event,listener){console.log('addEventListener '+event);var handlers=listeners[event];if(!handlers){listeners[event]=[];handlers=listeners[event]}for(var i=0;i<handlers.length;++i){if(listener===handlers[i]){return}}handlers.push(listener)};" +
            "mraid.removeEventListener=function(event,listener){console.log('removeEventListener');var handlers=listeners[event];if(handlers){var idx=handlers.indexOf(listener);if(idx!=-1){handlers.splice(idx,1)}else{if(!listener){listeners[event]=[]}}}};" +
            "mraid.fireChangeEvent=function(event,newValue){console.log('fireChangeEvent handler:'+event+' with:'+newValue);var handlers=listeners[event];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](newValue)}}};" +
            "mraid.fireSizeChangeEvent=function(width,height){console.log('fireSizeChangeEvent, with:'+width+', '+height);var handlers=listeners[EVENTS.SIZE_CHANGE];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](width,height)}}};" +
            "mraid.fireErrorEvent=function(message,action){console.log('fireErrorEvent handler:'+message+' action:'+action);var handlers=listeners[EVENTS.ERROR];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](message,action)}}};" +
            "mraid.fireEvent=function(event){console.log('fireEvent handler:'+event);var handlers=listeners[event];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i]()}}};" +
            "mraid.getVersion=function(){console.log('getVersion');return('2.0')};" +
            "var FEATURES=mraid.FEATURES={SMS:'sms',PHONE:'tel',EMAIL:'email',CALENDAR:'calendar',STORE_PICTURE:'storePicture',INLINE_VIDEO:'inlineVideo'};" +
            "var supportedFeatures={};" +
            "mraid.setSupports=function(feature,supported){supportedFeatures[feature]=supported};" +
            "mraid.supports=function(feature){console.log('supports:'+feature);return supportedFeatures[feature]};" +
            "var STATES=mraid.STATES={LOADING:'loading',DEFAULT:'default',EXPANDED:'expanded',RESIZED:'resized',HIDDEN:'hidden'};" +
            "var state=STATES.LOADING;" +
            "mraid.setState=function(newState){var diff=state!=newState;state=newState;if(diff){mraid.fireChangeEvent(EVENTS.STATE_CHANGE,state)}else if(state===STATES.RESIZED){mraid.fireChangeEvent(EVENTS.STATE_CHANGE,state)}};" +
            "mraid.getState=function(){console.log('getState: value='+state);return state};" +
            "var PLACEMENT_TYPES=mraid.PLACEMENT_TYPES={INLINE:'inline',INTERSTITIAL:'interstitial'};" +
            "var placementType=PLACEMENT_TYPES.INLINE;" +
            "mraid.setPlacementType=function(newPlacementType){placementType=newPlacementType};" +
            "mraid.getPlacementType=function(){console.log('getPlacementType');return placementType};" +
            "var isViewable=false;" +
            "mraid.setViewable=function(viewable){var diff=isViewable!=viewable;isViewable=viewable;if(diff){mraid.fireChangeEvent(EVENTS.VIEWABLE_CHANGE,'true'==isViewable)}};" +
            "mraid.isViewable=function(){console.log('isViewable: '+isViewable);return isViewable};" +
            "mraid.open=function(url){console.log('open');AdWebView.open(url)};" +
            "mraid.close=function(){console.log('close');AdWebView.close()};" +
            "var ORIENTATION_PROPERTIES_FORCE_ORIENTATION=mraid.ORIENTATION_PROPERTIES_FORCE_ORIENTATION={PORTRAIT:'portrait',LANDSCAPE:'landscape',NONE:'none'};" +
            "var orientationProperties={allowOrientationChange:true,forceOrientation:ORIENTATION_PROPERTIES_FORCE_ORIENTATION.NONE};" +
            "mraid.setOrientationProperties=function(properties){console.log('setOrientationProperties'); if(mraid.getState()==mraid.STATES.DEFAULT) if((properties.forceOrientation=='landscape' && currentPosition.height > currentPosition.width)||(properties.forceOrientation=='portrait' && currentPosition.height < currentPosition.width)){var temp=currentPosition.width; currentPosition.width=currentPosition.height;currentPosition.height=temp;}; var writableFields=['allowOrientationChange','forceOrientation'];for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){orientationProperties[field]=properties[field]}}AdWebView.setOrientationProperties(mraid.returnInfo(mraid.getOrientationProperties))};" +
            "mraid.getOrientationProperties=function(){console.log('getOrientationProperties');return orientationProperties};" +
            "var expandProperties={width:0,height:0,useCustomClose:false,isModal:true};" +
            "mraid.setExpandProperties=function(properties){console.log('setExpandProperties'); if(properties['isModal']!==false){ var writableFields=['width','height','useCustomClose']; for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){expandProperties[field]=properties[field]}}} AdWebView.setExpandProperties(mraid.returnInfo(mraid.getExpandProperties))};" +
            "mraid.getExpandProperties=function(){console.log('getExpandProperties');return expandProperties};" +
            "mraid.useCustomClose=function(useCustomClose){console.log('useCustomClose');var property={useCustomClose:useCustomClose};mraid.setExpandProperties(property)};" +
            "mraid.expand=function(url){console.log('expand');AdWebView.expand(url)};" +
            "var RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION=mraid.RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION={TOP_LEFT:'top-left',TOP_RIGHT:'top-right',CENTER:'center',BOTTOM_LEFT:'bottom-left',BOTTOM_RIGHT:'bottom-right'};var resizeProperties={width:0,height:0,customClosePosition:RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION.TOP_RIGHT,offsetX:0,offsetY:0,allowOffscreen:false};" +
            "mraid.setResizeProperties=function(properties){console.log('setResizeProperties');var writableFields=['width','height','customClosePosition','offsetX','offsetY','allowOffscreen'];for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){resizeProperties[field]=properties[field]}}AdWebView.setResizeProperties(mraid.returnInfo(mraid.getResizeProperties))};" +
            "mraid.getResizeProperties=function(){console.log('getResizeProperties');return resizeProperties};" +
            "mraid.resize=function(toWidth,toHeight){if(typeof toWidth!='undefined'){if(typeof toHeight!='undefined'){console.log('resize with width/height: '+toWidth+', '+toHeight);var rp={width:toWidth,height:toHeight};mraid.setResizeProperties(rp,'true')}else{console.log('resize with width/height: '+toWidth);var rp={width:toWidth};mraid.setResizeProperties(rp,'true')}}else{console.log('mraid style resize')}AdWebView.resize()};" +
            "var currentPosition={x:0,y:0,width:0,height:0};" +
            "var maxSize={width:0,height:0};" +
            "var defaultPosition={x:0,y:0,width:0,height:0};" +
            "var screenSize={width:0,height:0};" +
            "var currentOrientation=0;" +
            "mraid.setCurrentPosition=function(position){var previousSize=mraid.getSize();currentPosition=position;var currentSize=mraid.getSize();if((previousSize.width===currentSize.width)&&(previousSize.height===currentSize.height)){return}mraid.fireSizeChangeEvent(currentPosition.width,currentPosition.height)};" +
            "mraid.getCurrentPosition=function(){console.log('getCurrentPosition');return currentPosition};" +
            "mraid.getSize=function(){console.log('getSize');var size={width:currentPosition.width,height:currentPosition.height};return size};" +
            "mraid.setMaxSize=function(size){maxSize=size};" +
            "mraid.getMaxSize=function(){console.log('getMaxSize'+maxSize.width+' '+maxSize.height);return maxSize};" +
            "mraid.setDefaultPosition=function(position){defaultPosition=position};" +
            "mraid.getDefaultPosition=function(){console.log('getDefaultPosition');return defaultPosition};" +
            "mraid.setScreenSize=function(size){screenSize=size};" +
            "mraid.getScreenSize=function(){console.log('getScreenSize');return screenSize};" +
            "mraid.setOrientation=function(orientation){currentOrientation=orientation};" +
            "mraid.storePicture=function(url){if(mraid.supports(FEATURES.STORE_PICTURE)){console.log('store picture: '+url);AdWebView.storePicture(url)}else{console.log('store picture: requested but not supported')}};" +
            "mraid.createCalendarEvent=function(parameters){if(mraid.supports(FEATURES.CALENDAR)){AdWebView.createCalendarEntry(JSON.stringify(parameters))}else{console.log('create calendar event: requested but not supported')}};" +
            "mraid.playVideo=function(url){console.log('play video: '+url);AdWebView.playVideo(url)}};" +
            "if(!window.mraid){window.mraid_init();AdWebView.mraidLoaded()}; ";

    /**
     * Java requires the super call to come first. The bridge and the function set are built after
     * it, and each receives this plugin.
     */
    MraidPlugin() {
        super(UNIQUE_ID, JSI_NAME, PROTOCOL_NAME, MRAID_JS);
        setJSBridge(new MraidPluginJSBridge(this));
        setPluginFunctions(new MraidPluginFunctions(this));
    }
}
