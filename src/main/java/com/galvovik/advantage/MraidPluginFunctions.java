/*
 * Bridges an MRAID ad's JavaScript and the native ad container (the tool box). Commands from the
 * ad arrive in handleCommand as a name and a parameter map. They are matched to an enum and sent
 * to do* methods, which check the values, convert sizes to pixels and hand property objects to the
 * tool box. Native callbacks (init, state, size, orientation, activity and visibility changes)
 * report back by injecting mraid.* calls into the ad. init must run first so the tool box is set.
 * Three fields are shared across calls: the remembered original orientation, the last accepted
 * resize request, and the last viewable value sent.
 */
package com.galvovik.advantage;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.galvovik.advantage.models.CalendarEvent;
import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.OrientationProperties;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.VisibilityResult;
import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.plugin.PluginFunctions;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call goes through the tool box of the inherited parentPlugin, so none of the helpers work
 * until init has stored it.
 */
public class MraidPluginFunctions extends PluginFunctions {

	/**
	 * Commands the string mapper recognises; handleCommand dispatches only ten of them, and the
	 * others (such as SET_VIEWABLE or GET_CURRENT_POSITION) fall to its default branch and return
	 * false.
	 */
	private enum MRAID_COMMANDS {
	    OPEN, CLOSE, PLAY_VIDEO, CREATE_CALENDAR_EVENT, STORE_PICTURE, 
	    SET_SUPPORTED, EXPAND, SET_EXPAND_PROPERTIES, RESIZE, SET_RESIZE_PROPERTIES,
	    GET_CURRENT_POSITION, SET_CURRENT_POSITION, GET_DEFAULT_POSITION, SET_VIEWABLE, 
	    SET_SCREEN_SIZE, SET_MAX_SCREEN_SIZE, SET_ORIENTATION_PROPERTIES}

	
	// -2 means that no original orientation has been remembered yet.
	private int currentRequestedOrientation = -2;
	
	/**
	 * Last accepted resize request in pixels, kept relative to the container, before the container
	 * offset is added, so onOrientationChanged can add the offset again for the new layout.
	 */
	private ResizeProperties defaultResizeProperties = new ResizeProperties();
	/**
	 * Last viewable value sent to the ad, stored as "true" or "false"; it starts equal to neither,
	 * so the first setViewable call of either value always reaches the ad.
	 */
	private String isVisible = "";
	
	/**
	 * Package-private; only stores the plugin, whose tool box is attached later in init.
	 */
	MraidPluginFunctions(Plugin plugin)
	{
		parentPlugin = plugin;
	}

	/**
	 * Matching is exact and case-sensitive, and the expected casing differs between commands:
	 * "open" and "setexpandproperties" are all lower case, while "setSupported" and
	 * "setOrientationProperties" are camel case.
	 */
	private MRAID_COMMANDS convertCommandStringToEnum(String command) {
		if (command.equals("open")) {
	        return MRAID_COMMANDS.OPEN;
	    } else if (command.equals("close")) {
	        return MRAID_COMMANDS.CLOSE;
	    } else if (command.equals("playvideo")) {
	        return MRAID_COMMANDS.PLAY_VIDEO;
	    } else if (command.equals("createcalendarevent")) {
	        return MRAID_COMMANDS.CREATE_CALENDAR_EVENT;
	    } else if (command.equals("setSupported")) {
	        return MRAID_COMMANDS.SET_SUPPORTED;
	    } else if (command.equals("expand")) {
	        return MRAID_COMMANDS.EXPAND;
	    } else if (command.equals("setexpandproperties")) {
	        return MRAID_COMMANDS.SET_EXPAND_PROPERTIES;
	    } else if (command.equals("resize")) {
	        return MRAID_COMMANDS.RESIZE;
	    } else if (command.equals("storepicture")) {
	        return MRAID_COMMANDS.STORE_PICTURE;
	    } else if (command.equals("setresizeproperties")) {
	        return MRAID_COMMANDS.SET_RESIZE_PROPERTIES;
	    } else if (command.equals("getCurrentPosition")) {
	        return MRAID_COMMANDS.GET_CURRENT_POSITION;
	    } else if (command.equals("setCurrentPosition")) {
	        return MRAID_COMMANDS.SET_CURRENT_POSITION;
	    } else if (command.equals("getDefaultPosition")) {
	        return MRAID_COMMANDS.GET_DEFAULT_POSITION;
	    } else if (command.equals("setViewable")) {
	        return MRAID_COMMANDS.SET_VIEWABLE;
	    } else if (command.equals("setScreenSize")) {
	        return MRAID_COMMANDS.SET_SCREEN_SIZE;
	    } else if (command.equals("setMaxScreenSize")) {
	        return MRAID_COMMANDS.SET_MAX_SCREEN_SIZE;
	    } else if (command.equals("setOrientationProperties")) {
	        return MRAID_COMMANDS.SET_ORIENTATION_PROPERTIES;
	    }

	    // Unknown names give null, which handleCommand reports as not handled.
	    return null;		
	}
	
	/**
	 * The ad is first sent screen size, max size, current and default positions (all in DIP),
	 * supported features and state, and only then the "ready" event, so every value is in place
	 * before the ad hears it is ready.
	 */
	@Override
	protected void init(SharedFunctionality toolBox) {
		if (toolBox == null)
		{
			Log.w("MraidPluginFunctions.init(): toolBox is null.");
			return;
		}
		
		Log.l("MraidPluginFunctions.init(): setting SF parentPlugin.getToolBox().");
		// Must come first, because every helper called below reads parentPlugin.getToolBox().
		parentPlugin.setToolBox(toolBox);

		// Sets the screen size.
		setScreenSize();

		new Point(0, 0);

		// Sets the maximum size supported by the ad.
		setMaxScreenSize();

		// Sets the current position of the ad.
		Point currentAdViewPoint = parentPlugin.getToolBox().getCurrentAdViewPoint(ENUM.SIZE_MEASURES.DIP);
		Size adWebViewSize = parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.DIP);
		setCurrentPosition(
				currentAdViewPoint.x,
				currentAdViewPoint.y, 
				adWebViewSize.width, 
				adWebViewSize.height);

		// Sets the default position of the ad.
		Point defaultContainerPoint = parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.DIP);
		Size containerSize = parentPlugin.getToolBox().getContainerSize(ENUM.SIZE_MEASURES.DIP);
		setDefaultPosition(
				defaultContainerPoint.x,
				defaultContainerPoint.y, 
				containerSize.width, 
				containerSize.height);

		// Sets which features are supported by the native code.
	    setSupportedFeatures(parentPlugin.getToolBox().getPermittedAndSupportedFeatures());
	    
	    // Sets the placement type and the state of the ad. Also signals to the ad that it is viewable if supported.
	    if (parentPlugin.getToolBox().getState().equals(ENUM.STATES.LOADING)) {
	        parentPlugin.getToolBox().setState(ENUM.STATES.DEFAULT);
	        // Besides the state string, setState(DEFAULT) also sends the inline placement type and
	        // the viewable flag, and restores any remembered orientation.
	        setState(ENUM.STATES.DEFAULT);
	    } else {
	    	setState(parentPlugin.getToolBox().getState());	
	    }

	    // Signal to the ad that it is ready for action.
	    fireEvent("ready");		
	}
	
	/**
	 * Returns true only for the ten dispatched commands; a missing tool box, an unknown name or a
	 * recognised but undispatched command all return false.
	 */
	@Override
	public boolean handleCommand(String command, HashMap<String, String> params) {
		Log.l("MraidPluginFunctions.handleCommand():command="+command);
		
	    // This single check also protects the do* methods, which call getToolBox() without
	    // checking it themselves.
	    if (parentPlugin.getToolBox() == null) {
	    	Log.w("MraidPluginFunctions.handleCommand(): toolBox is null.");
	        return false;
	    }
	    
	    MRAID_COMMANDS command_EnumValue = convertCommandStringToEnum(command);
	    if (command_EnumValue == null)
	    	return false;

	    switch (command_EnumValue) {
	        case OPEN:
	            doOpen(params);
	            return true;
	        case CLOSE:
	            doClose();
	            return true;
	        case PLAY_VIDEO:
	            doPlayVideo(params);
	            return true;
	        case CREATE_CALENDAR_EVENT:
	            doCreateCalendarEvent(params);
	            return true;
	        case STORE_PICTURE:
	            doStorePicture(params);
	            return true;
	        case EXPAND:
	            doExpand(params);
	            return true;
	        case SET_EXPAND_PROPERTIES:
	            doSetExpandProperties(params);
	            return true;
	        case RESIZE:
	            doResize();
	            return true;
	        case SET_RESIZE_PROPERTIES:
	            doSetResizeProperties(params);
	            return true;
	        case SET_ORIENTATION_PROPERTIES:
	            doSetOrientationProperties(params);
	            return true;
	        default:
	            return false;
	    }
	}


	/**
	 * Once a tool box is present, forwards to setState, which updates the ad.
	 */
	@Override
	protected void onStateChanged(ENUM.STATES newState) {
		Log.l("onStateChanged(): state=" + newState.name ());

	    if (parentPlugin.getToolBox() == null) {
	       Log.e("onStateChanged: Tool box cannot be NULL.");
	       return;
	    }

	    // Set the new state.
	    setState(newState);
	}

	/**
	 * In DEFAULT the ad sits in its home slot, so both current and default positions take the new
	 * size. RESIZED and EXPANDED update only the current position. Any other state sends nothing.
	 */
	@Override
	protected void onSizeChanged(Size size) {
		Log.l("onSizeChanged(): size=" +size.width + ","+size.height);

		if (parentPlugin.getToolBox() == null) {
	       return;
	    }

	    Point adViewPoint = new Point(0, 0);
	    ENUM.STATES state = parentPlugin.getToolBox().getState();
	    switch (state) {
	        case DEFAULT:
	            adViewPoint = parentPlugin.getToolBox().getCurrentAdViewPoint(ENUM.SIZE_MEASURES.DIP);
	            setCurrentPosition(adViewPoint.x, adViewPoint.y, size.width, size.height);
	            setDefaultPosition(adViewPoint.x, adViewPoint.y, size.width, size.height);
	            break;
	        case RESIZED:
	        case EXPANDED:
	            adViewPoint = parentPlugin.getToolBox().getCurrentAdViewPoint(ENUM.SIZE_MEASURES.DIP);
	            setCurrentPosition(adViewPoint.x, adViewPoint.y, size.width, size.height);
	            break;
	        default:
	            return;
	    }
	}


	/**
	 * The max size is always sent again, but only a resized view is repositioned, because its
	 * offset is relative to a container that may have moved.
	 */
	@Override
	protected void onOrientationChanged(Configuration newConfig) {
		Log.l("onOrientationChanged(): new Orientation= " + String.valueOf(newConfig.orientation));

	    if (parentPlugin.getToolBox() == null) {
	        Log.e("MraidPluginFunction: Tool box cannot be NULL.");
	        return;
	    }

	    // Sets the maximum size.
	    setMaxScreenSize();

	    // Only in the resized state the offset of the expanded view must be changed.
	    if (parentPlugin.getToolBox().getState() == ENUM.STATES.RESIZED) {
	        // Works on a copy so that defaultResizeProperties keeps its container-relative
	        // offsets. For example, a stored offsetX of 20 px with the container at x=100 px moves
	        // the view to x=120.
	        ResizeProperties resizeProperties = new ResizeProperties(
	        								defaultResizeProperties.width,
	        								defaultResizeProperties.height,
	        								defaultResizeProperties.offsetX,
	        								defaultResizeProperties.offsetY,
	        								defaultResizeProperties.customClosePosition,
	        								defaultResizeProperties.allowOffscreen,
	        								new Size());
	        	        
	        // Get the position and size of the expanded view.
	        resizeProperties.offsetX += parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).x;
	        resizeProperties.offsetY += parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).y;

	        // Ensure that the new expanded view stays on screen.
	        if (!resizeProperties.allowOffscreen) {
	            // This may change both size and offset; only the returned offsets are used to move
	            // the view.
	            resizeProperties = parentPlugin.getToolBox().handleResizeOffScreen(resizeProperties);
	        }

	        // Move the expanded view to its new position.
	        parentPlugin.getToolBox().updateExpandedViewPosition(resizeProperties.offsetX, resizeProperties.offsetY);
	    }
		
	}
	
	/**
	 * Pause always reports not viewable. Resume reports viewable only if the tool box says the ad
	 * can be seen, so a hidden ad stays at false.
	 */
	@Override
	protected void onActivityStateChanged(Advantage.ActivityState newState) {
	    if (parentPlugin.getToolBox() == null)
	        return;

	    switch (newState) {
	        case PAUSE:
	        	setViewable(false);
	        	break;
	        case RESUME:
	            if (parentPlugin.getToolBox().isViewable())
	            	setViewable(true);
	        	break;
	        default:
	            break;
	    }

	}

	/**
	 * Repeated values are dropped inside setViewable, so this can be called on every visibility
	 * update.
	 */
	@Override
	protected void onVisibilityChanged(boolean bComplete) {
		setViewable(bComplete);
		
	}

	@Override
	protected void onVisibilityPercentageChanged(VisibilityResult whatItIs) { }

	/**
	 * A missing or empty url is only logged; unlike most other commands, no error event reaches
	 * the ad.
	 */
	private void doOpen (HashMap<String, String> paramsHM)	{
		String url = null;
		if (paramsHM != null && paramsHM.containsKey("url"))
			url = paramsHM.get("url");		
		
		if (!TextUtils.isEmpty(url)) {
			parentPlugin.getToolBox().adopenbrowser(url);	
		} else {
			Log.e("doOpen(): invalid url.");
		}
			
	}

	/**
	 * Closes from EXPANDED, RESIZED and DEFAULT; in HIDDEN or LOADING the request is ignored
	 * without an error event.
	 */
	private void doClose() {
	    ENUM.STATES state = parentPlugin.getToolBox().getState();

	    switch (state) {
	        case EXPANDED:
	        case RESIZED:
	        case DEFAULT:
	        	parentPlugin.getToolBox().adclose();
	            break;
	        case HIDDEN:
	        default:
	            break;
	    }
	}

	/**
	 * Width and height go through Integer.valueOf, so a missing or non-numeric value throws. That
	 * sends an error event and returns before anything is stored, leaving the tool box's previous
	 * expand properties in place. Boolean.parseBoolean yields false for a null value or any text
	 * other than "true" in any case.
	 */
	private void doSetExpandProperties(HashMap<String, String> paramsHM) {
		
		String temp_width = null;
		if (paramsHM != null && paramsHM.containsKey("width"))
			temp_width = paramsHM.get("width");
		
		String temp_height = null;
		if (paramsHM != null && paramsHM.containsKey("height"))
			temp_height = paramsHM.get("height");

		String temp_isModal = null;
		if (paramsHM != null && paramsHM.containsKey("isModal"))
			temp_isModal = paramsHM.get("isModal");

		String temp_useCustomClose = null;
		if (paramsHM != null && paramsHM.containsKey("useCustomClose"))
			temp_useCustomClose = paramsHM.get("useCustomClose");

	    ExpandProperties expandProperties = new ExpandProperties();
	    try {
	        expandProperties.width = parentPlugin.getToolBox().convertToPixel(Integer.valueOf(temp_width));
	        expandProperties.height = parentPlugin.getToolBox().convertToPixel(Integer.valueOf(temp_height));
	        expandProperties.isModal = Boolean.parseBoolean(temp_isModal);
	        expandProperties.useCustomClose = Boolean.parseBoolean(temp_useCustomClose);
	    } catch (Exception e) {
	    	fireErrorEvent("Bad values. " + e.getMessage(), "setexpandproperties");
	    	expandProperties = new ExpandProperties();
	    	
	    	Log.e("doSetExpandProperties(): Exception=" + e.getMessage());
	        return;
	    }

        parentPlugin.getToolBox().setExpandProperties(expandProperties);
	}

	/**
	 * Expanding needs stored expand properties and a DEFAULT or RESIZED state; every other case
	 * only sends an error event.
	 */
	private void doExpand(HashMap<String, String> paramsHM) {
	    if (parentPlugin.getToolBox().getExpandProperties() == null) {
	        fireErrorEvent("Bad timing, expand properties are not set yet.", "expand");
	        return;
	    }

	    ENUM.STATES state = parentPlugin.getToolBox().getState();
	    if (!(state == ENUM.STATES.DEFAULT || state == ENUM.STATES.RESIZED)) {
	        fireErrorEvent("Cannot expand creative in this state.", "expand");
	        return;
	    }

		String url = null;
		if (paramsHM != null && paramsHM.containsKey("url"))
			url = paramsHM.get("url");
		
	    // When a url is given, the current creative is marked not viewable and told it is expanded
	    // before the tool box expands to that url.
	    if (url != null) {
	    	setViewable(false);
	    	parentPlugin.getToolBox().injectJavaScript("mraid.setState(\"expanded\");");
	    }
	    
	    // Records the web view size in pixels as it is before the expand call, on the stored
	    // expand properties.
	    parentPlugin.getToolBox().getExpandProperties().webViewSize = parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.PX);
	    parentPlugin.getToolBox().expand(url);
	}

	/**
	 * Any failure fires an error event and stores an empty ResizeProperties, which doResize
	 * detects and refuses. On success the offset is made screen-relative by adding the container
	 * position, the size is checked against the max screen size, and then either the tool box fits
	 * the view on screen or the close area is checked for visibility.
	 */
	private void doSetResizeProperties(HashMap<String, String> paramsHM) {

		String temp_width = null;
		if (paramsHM != null && paramsHM.containsKey("width"))
			temp_width = paramsHM.get("width");
		
		String temp_height = null;
		if (paramsHM != null && paramsHM.containsKey("height"))
			temp_height = paramsHM.get("height");
		
		String temp_offsetX = null;
		if (paramsHM != null && paramsHM.containsKey("offsetX"))
			temp_offsetX = paramsHM.get("offsetX");
		
		String temp_offsetY = null;
		if (paramsHM != null && paramsHM.containsKey("offsetY"))
			temp_offsetY = paramsHM.get("offsetY");

		String temp_customClosePosition = null;
		if (paramsHM != null && paramsHM.containsKey("customClosePosition"))
			temp_customClosePosition = paramsHM.get("customClosePosition");

		String temp_allowOffscreen= null;
		if (paramsHM != null && paramsHM.containsKey("allowOffscreen"))
			temp_allowOffscreen = paramsHM.get("allowOffscreen");


	        ResizeProperties resizeProperties = new ResizeProperties();
	        // A missing position and any unrecognised position string both fall back to TOP_RIGHT.
	        ENUM.RESIZE_CUSTOM_CLOSE_POSITION customClosePosition = temp_customClosePosition != null ? convertResizeCustomClosePositionStringToEnum(temp_customClosePosition) : ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;
	        // A missing width, height or offset makes Integer.parseInt throw
	        // NumberFormatException, which the catch below turns into an error event.
	        try {
	            // A resized ad must be at least 50x50.
	            if (Integer.parseInt(temp_width) < 50 || Integer.parseInt(temp_height) < 50) {
	            	fireErrorEvent("A resized ad must be at least 50x50 pixels.", "setresizeproperties");
	            	parentPlugin.getToolBox().setResizeProperties(new ResizeProperties());
	                return;
	            }
	            resizeProperties.width = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_width));
	            resizeProperties.height = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_height));
	            resizeProperties.offsetX = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_offsetX));
	            resizeProperties.offsetY = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_offsetY));
	            resizeProperties.customClosePosition = customClosePosition;
	            resizeProperties.allowOffscreen = Boolean.parseBoolean(temp_allowOffscreen);
	            // Keeps the web view size already on the tool box's properties; doResize
	            // overwrites it when resizing from DEFAULT.
	            resizeProperties.webViewSize = parentPlugin.getToolBox().getResizeProperties().webViewSize;

	            // The same values are stored again without the container offset, for
	            // onOrientationChanged to reuse.
	            defaultResizeProperties.width = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_width));
	            defaultResizeProperties.height = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_height));
	            defaultResizeProperties.offsetX = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_offsetX));
	            defaultResizeProperties.offsetY = parentPlugin.getToolBox().convertToPixel(Integer.parseInt(temp_offsetY));
	            defaultResizeProperties.customClosePosition = customClosePosition;
	            defaultResizeProperties.allowOffscreen = Boolean.parseBoolean(temp_allowOffscreen);

	    } catch (Exception e) {
	    	fireErrorEvent("Bad values. " + e.getMessage(), "setresizeproperties");
        	parentPlugin.getToolBox().setResizeProperties(new ResizeProperties());
        	Log.e("doSetResizeProperties(): Exception=" + e.getMessage());
	        return;
	    }

	    // Get the offset of the (default positioned) ad.
	    Point defaultContainerPoint = parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX);
	    // For example, if convertToPixel yields 20 for offsetX and the container sits at x=100 px,
	    // the screen-relative offsetX becomes 120.
	    resizeProperties.offsetX += defaultContainerPoint.x;
	    resizeProperties.offsetY += defaultContainerPoint.y;

	    // Only when offscreen placement is allowed is the offset subtracted: width 400 with
	    // offsetX 120 gives 280, otherwise 400.
	    int adjustedResizeViewWidth = resizeProperties.width - (resizeProperties.allowOffscreen ? resizeProperties.offsetX : 0);
	    int adjustedResizeViewHeight = resizeProperties.height - (resizeProperties.allowOffscreen ? resizeProperties.offsetY : 0);

	    Size maxScreenSize = parentPlugin.getToolBox().getMaxScreenSize(ENUM.SIZE_MEASURES.PX);
	    // The request is rejected here only when both adjusted sides reach the max size. With a
	    // max size of 720x1200, an adjusted 800x600 passes this check because the height is
	    // smaller.
	    if (adjustedResizeViewWidth >= maxScreenSize.width && adjustedResizeViewHeight >= maxScreenSize.height) {
	    	//resize view bigger than the maxsize
	        fireErrorEvent("Bad values. The width and height of the resize are too big to actually fit on the screen.", "setresizeproperties");
	    	parentPlugin.getToolBox().setResizeProperties(new ResizeProperties());
	        return;
	    }

	    if (!resizeProperties.allowOffscreen) {
	        // If the resized view must not go offscreen the following method modified its size and offset if needed.
	        resizeProperties = parentPlugin.getToolBox().handleResizeOffScreen(resizeProperties);
	    } else {
	        // The close area of the creative should remain visible to the end user.

	        int defaultCloseButtonSize = parentPlugin.getToolBox().convertToPixel(50);

	        // The close area must lie entirely inside a rectangle covering the max screen size
	        // from the origin, in the same screen-relative pixels as the offsets.
	        Rect maxScreenRect = new Rect(0, 0, maxScreenSize.width, maxScreenSize.height);
	        Rect closeButtonRect = new Rect();

	        // Compute the close area for the requested custom close position.
	        switch (resizeProperties.customClosePosition) {
	            case BOTTOM_CENTER:
	            	closeButtonRect.left = resizeProperties.offsetX + (resizeProperties.width / 2) - (defaultCloseButtonSize / 2);
	            	closeButtonRect.top = resizeProperties.offsetY + resizeProperties.height - defaultCloseButtonSize;
	                break;
	            case BOTTOM_LEFT:
		            closeButtonRect.left = resizeProperties.offsetX;
		            closeButtonRect.top = resizeProperties.offsetY + resizeProperties.height - defaultCloseButtonSize;
	                break;
	            case BOTTOM_RIGHT:
		            closeButtonRect.left = resizeProperties.offsetX + resizeProperties.width - defaultCloseButtonSize;
		            closeButtonRect.top = resizeProperties.offsetY + resizeProperties.height - defaultCloseButtonSize;
	                break;
	            case CENTER:
		            closeButtonRect.left = resizeProperties.offsetX + (resizeProperties.width /2) - (defaultCloseButtonSize / 2);
		            closeButtonRect.top = resizeProperties.offsetY + (resizeProperties.height / 2) - (defaultCloseButtonSize / 2);
	                break;
	            case TOP_CENTER:
	            	closeButtonRect.left = resizeProperties.offsetX + (resizeProperties.width / 2) - (defaultCloseButtonSize / 2);
	            	closeButtonRect.top = resizeProperties.offsetY;
	                break;
	            case TOP_LEFT:
	            	closeButtonRect.left = resizeProperties.offsetX;
	            	closeButtonRect.top = resizeProperties.offsetY;
	                break;
	            case TOP_RIGHT:
	            	closeButtonRect.left = resizeProperties.offsetX + resizeProperties.width - defaultCloseButtonSize;
	            	closeButtonRect.top = resizeProperties.offsetY;
	                break;
	        }
	        // The close area is a square of the button size placed at the left and top chosen
	        // above. For TOP_RIGHT with offsetX 120, width 400 and a 100 px button, it spans x
	        // from 420 to 520.
	        closeButtonRect.right = closeButtonRect.left + defaultCloseButtonSize;
	        closeButtonRect.bottom = closeButtonRect.top + defaultCloseButtonSize;
	        // If the close area would leave the screen, the error event is sent but the request is
	        // still stored, with allowOffscreen switched off.
	        if (!maxScreenRect.contains(closeButtonRect)) {
	        	fireErrorEvent("Close area of the creative should always remain visible to the end user", "setresizeproperties");
	            resizeProperties.allowOffscreen = false;
	        }
	    }
	    
	    // doResize reads these properties later; orientation changes use defaultResizeProperties
	    // instead.
	    parentPlugin.getToolBox().setResizeProperties(resizeProperties);
		
	}

    /**
     * Refuses when nothing is stored or when the empty object left by a failed
     * doSetResizeProperties is stored.
     */
    private void doResize() {
	    ResizeProperties resizeProperties = parentPlugin.getToolBox().getResizeProperties();
	    if (resizeProperties == null || resizeProperties.isEqual(new ResizeProperties())) {
	        fireErrorEvent("Bad timing, resize properties are not set yet or there was an error while setting the resize properties.", "resize");
	        return;
	    }

	    ENUM.STATES state = parentPlugin.getToolBox().getState();
	    switch (state) {
	        // Only the first resize from DEFAULT records the web view size; a later resize from
	        // RESIZED keeps the size recorded in the default state.
	        case DEFAULT:
	        	resizeProperties.webViewSize = parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.PX);	        
	            // Fallthrough.
	        case RESIZED:
	        	parentPlugin.getToolBox().resize();	
	        	break;
	        case EXPANDED:
	        	fireErrorEvent("State is 'EXPANDED'. Could not change the state from 'EXPANDED' to 'RESIZED'", "resize");
	            break;
	        default:
	        	fireErrorEvent("Cannot resize creative in this state.", "resize");
	            break;
	    }

	}
	
    /**
     * A missing forceOrientation counts as "none", and unknown values also become NONE. The
     * properties are stored only if choosing the orientation throws no exception.
     */
    private void doSetOrientationProperties(HashMap<String, String> paramsHM) {

		String temp_allowOrientationChange = null;
		if (paramsHM != null && paramsHM.containsKey("allowOrientationChange"))
			temp_allowOrientationChange = paramsHM.get("allowOrientationChange");
		
		String temp_forceOrientation = "none";
		if (paramsHM != null && paramsHM.containsKey("forceOrientation"))
			temp_forceOrientation = paramsHM.get("forceOrientation");

		ENUM.FORCE_ORIENTATION_PROPERTIES forceOrientation = convertForceOrientationPropertiesStringtoEnum(temp_forceOrientation);

		// Create a new orientationProperties object.
	    OrientationProperties oProperties = new OrientationProperties();
	    try {
	        if (currentRequestedOrientation == -2) {
	        	// Once we've requested a specific orientation, we need to remember which orientation we
	        	// originally had so we can return to it when we close the ad.
	        	currentRequestedOrientation = parentPlugin.getToolBox().getCurrentRequestedOrientation();
	        }

	        // Fill in the orientation properties.
	        oProperties.allowOrientationChange = Boolean.parseBoolean(temp_allowOrientationChange);
	        oProperties.forceOrientation = forceOrientation;

	        // Determine the new requested orientation and tell the activity we're attached to.
	        switch (oProperties.forceOrientation) {
	            case PORTRAIT:
	            	parentPlugin.getToolBox().SetRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                break;
	            case LANDSCAPE:
	            	parentPlugin.getToolBox().SetRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                break;
	            // NONE hands the orientation remembered on the first call back to the activity.
	            default:
	            	parentPlugin.getToolBox().SetRequestedOrientation(currentRequestedOrientation);
	                break;
	        }
	    } catch (Exception e) {
	        Log.e("doSetOrientationProperties(): Exception=" + e.getMessage());
	        return;
	    }

	    parentPlugin.getToolBox().setOrientationProperties(oProperties);
	
}
	
	/**
	 * The "params" value must be a JSON object. optString returns an empty string for missing
	 * keys. A start shorter than six characters makes substring throw. Every exception is caught,
	 * so a parse failure, a substring failure and a false result from adaddcalendar all end in the
	 * same single error event.
	 */
	private void doCreateCalendarEvent(HashMap<String, String> paramsHM) {
		
		String strParams = null;
		if (paramsHM != null && paramsHM.containsKey("params"))
			strParams = paramsHM.get("params");
		
	    boolean bError = true;

	    if (strParams != null) {
	        try {
	            JSONObject json = new JSONObject(strParams);
	            String description = json.optString("description");
	            String summary = json.optString("summary");
	            String start = json.optString("start");
	            String recurrence = json.optString("recurrence");
	            String end = json.optString("end");
	            String reminder = json.optString("reminder");
	            String location = json.optString("location");
	            // Takes the last six characters of start and passes them as the final
	            // CalendarEvent argument.
	            String temp = start.substring(start.length()-6, start.length());
	            CalendarEvent calendarEvent = new CalendarEvent(
	                    description, summary, start, recurrence, end, reminder, location, temp);
	            bError = !parentPlugin.getToolBox().adaddcalendar(calendarEvent);
	        } catch (JSONException e) {
	        } catch (Exception e) {
	        }
	    }

	    if (bError) {
	        String errorMessage = "Could not create calendar event.";
	    	fireErrorEvent(errorMessage, "createcalendarevent");
	        Log.e("doCreateCalendarEvent(): (unknown) error occurred.");
	    }
	    
	}
	
	/**
	 * The url, which may be null, goes to the tool box without any check or error event here.
	 */
	private void doStorePicture(HashMap<String, String> paramsHM) {
		
		String strUrl = null;
		if (paramsHM != null && paramsHM.containsKey("url"))
			strUrl = paramsHM.get("url");
		
	    parentPlugin.getToolBox().storePicture(strUrl);

	}
	
	/**
	 * Only a missing url is refused; an empty string is still passed to playVideo.
	 */
	private void doPlayVideo(HashMap<String, String> paramsHM) {

		String strUrl = null;
		if (paramsHM != null && paramsHM.containsKey("url"))
			strUrl = paramsHM.get("url");

	    if (strUrl != null)
	        parentPlugin.getToolBox().playVideo(strUrl);
	    else {
	    	String errorMessage = "Invalid video url.";
	    	fireErrorEvent(errorMessage, "playvideo");
	    	Log.e("doPlayVideo(): invalid video url.");
	    }
	}

	
	/**
	 * Maps the state to its MRAID string and sends it last, after the side effects of that state
	 * (viewable flag, placement type, position, orientation).
	 */
	protected void setState(ENUM.STATES state) {
	    String s = null;
	    switch (state) {
    		case LOADING:
    	        s = "loading";
                break;
	        case DEFAULT:
	            s = "default";
	            setPlacementType(ENUM.PLACEMENT_TYPES.INLINE);
	            setViewable(parentPlugin.getToolBox().isViewable());
	            // DEFAULT and HIDDEN give the activity back its original orientation, but only
	            // once a forced orientation has been requested and the original remembered.
	            if (currentRequestedOrientation != -2)
	            	parentPlugin.getToolBox().SetRequestedOrientation(currentRequestedOrientation);
	            break;
	        case EXPANDED:
	            setViewable(true);
	            s = "expanded";
	            setPlacementType(ENUM.PLACEMENT_TYPES.INLINE);
		        // For ads other than TWO_PART, the max size is sent again and the position is
		        // reported at 0,0 with the expand properties' width and height.
		        if (!parentPlugin.getToolBox().getAdType().equals(ENUM.AD_TYPES.TWO_PART))
		        {
		            setMaxScreenSize();	            
		            setCurrentPosition(0, 0, parentPlugin.getToolBox().getExpandProperties().width, parentPlugin.getToolBox().getExpandProperties().height);
		        }
	            break;
	        case HIDDEN:
	            s = "hidden";
	            setViewable(false);
	            if (currentRequestedOrientation != -2)
	            	parentPlugin.getToolBox().SetRequestedOrientation(currentRequestedOrientation);
	            break;
	        case RESIZED:
	            s = "resized";
	            setViewable(true);
	            break;
	    }

	    // s stays null only for a state missing from the switch, and then nothing is sent.
	    if (!TextUtils.isEmpty(s)) {
	    	parentPlugin.getToolBox().injectJavaScript("mraid.setState(\"" + s + "\");");
	    }
	}


	
	/**
	 * Builds a JavaScript object literal; (10, 20, 320, 50) becomes
	 * mraid.setCurrentPosition({x:10,y:20,width:320,height:50});
	 */
	private void setCurrentPosition(int x, int y, int width, int height) {
	    parentPlugin.getToolBox().injectJavaScript("mraid.setCurrentPosition({x:" + x + ",y:" + y + ","
	            + "width:" + width + ",height:" + height + "});");
	    Log.l("MraidPluginFunction.setCurrentPosition(): new Size= " + width + " , " + height);	    
	}

	/**
	 * Same literal form as setCurrentPosition, used for the ad's home slot.
	 */
	private void setDefaultPosition(int x, int y, int width, int height) {
	    parentPlugin.getToolBox().injectJavaScript("mraid.setDefaultPosition({x:" + x + ",y:" + y + ","
	            + "width:" + width + ",height:" + height + "});");
	}

	/**
	 * Sent in DIP both at init and on each orientation change, since the usable area can change
	 * with rotation.
	 */
	private void setMaxScreenSize() {
	    Size screenSize = parentPlugin.getToolBox().getMaxScreenSize(ENUM.SIZE_MEASURES.DIP);
	    parentPlugin.getToolBox().injectJavaScript("mraid.setMaxSize({width:" + screenSize.width + ","
	            + "height:" + screenSize.height + "});"); 
	}

	private void setScreenSize() {
	    Size screenSize = parentPlugin.getToolBox().getScreenSize(ENUM.SIZE_MEASURES.DIP);
	    parentPlugin.getToolBox().injectJavaScript("mraid.setScreenSize({width:" + screenSize.width + ","
	            + "height:" + screenSize.height + "});"); 
	}

	/**
	 * An unmatched type leaves s null and sends nothing.
	 */
	private void setPlacementType(ENUM.PLACEMENT_TYPES type) {
	    String s = null;

	    switch (type) {
	        case INLINE:
	            s = "inline";
	            break;
	        case INTERSTITIAL:
	            s = "interstitial";
	            break;
	    }

	    if (s != null)
	    	parentPlugin.getToolBox().injectJavaScript("mraid.setPlacementType(\"" + s + "\");");

	}
	
	/**
	 * For each of the five mapped features, sends setSupports with "true" or "false" as quoted
	 * strings; enum values with no mapping are skipped. A null argument sends nothing.
	 */
	private void setSupportedFeatures(PermittedAndSupportedFeatures supportedFeatures) {
	    if (supportedFeatures == null)
	        return;

	    for (PermittedAndSupportedFeatures.Features feature : PermittedAndSupportedFeatures.Features.values()) {
	        String nativeFeature = null;
	        if (feature.equals(PermittedAndSupportedFeatures.Features.SMS))
	            nativeFeature = "sms";
	        else if (feature.equals(PermittedAndSupportedFeatures.Features.TEL))
	            nativeFeature = "tel";
	        else if (feature.equals(PermittedAndSupportedFeatures.Features.CALENDAR))
	            nativeFeature = "calendar";
	        else if (feature.equals(PermittedAndSupportedFeatures.Features.STORE_PICTURE))
	            nativeFeature = "storePicture";
	        else if (feature.equals(PermittedAndSupportedFeatures.Features.INLINE_VIDEO))
	            nativeFeature = "inlineVideo";
	        String mraidFeature = supportedFeatures.isFeaturePermitted(feature)?"true":"false";
	        if (nativeFeature != null)
	        	parentPlugin.getToolBox().injectJavaScript("mraid.setSupports(\"" + nativeFeature + "\",\"" + mraidFeature + "\")");
	    }
	}
	
	/**
	 * The repeat check comes before the tool box check, and isVisible is updated only when a value
	 * is actually sent. For example, false followed by false injects once.
	 */
	private void setViewable(boolean b) {
	    if (isVisible.equals(String.valueOf(b)))
	        return;

	    if (parentPlugin.getToolBox() == null) {
	        Log.e("setViewable: Tool box cannot be NULL.");
	        return;
	    }

	    // Save the visibility state.
	    isVisible = String.valueOf(b);

	    String s = b?"true":"false";
    	parentPlugin.getToolBox().injectJavaScript("mraid.setViewable(\"" + s + "\");");
	    Log.l("MraidPlugin.setViewable(): " + s);
	}
	

	// Fire event functions
	private void fireEvent(String event) {
		// The event name is inserted as given; the only caller passes the fixed "ready".
		parentPlugin.getToolBox().injectJavaScript("mraid.fireEvent(\"" + event + "\");");
	}
	
	/**
	 * Reports the error twice: escaped, to the ad's JavaScript, and unescaped, to the tool box's
	 * onError.
	 */
	private void fireErrorEvent(String errorMessage, String action) {
		// Escape the message so that it stays a valid JavaScript string literal.
		String jsErrorMessage = errorMessage.replace("\\", "\\\\").replace("\"", "\\\"");
		// The action is inserted as given; every caller passes a fixed command name. For example,
		// a message containing a"b is sent as a\"b.
		parentPlugin.getToolBox().injectJavaScript("mraid.fireErrorEvent(\"" + jsErrorMessage + "\", \"" + action + "\");");
		parentPlugin.getToolBox().onError(errorMessage);
	}
	
	
	// Conversion functions
	private ENUM.FORCE_ORIENTATION_PROPERTIES convertForceOrientationPropertiesStringtoEnum (String orientationStr) {
		// Matching is exact and case-sensitive; any other string yields NONE.
		ENUM.FORCE_ORIENTATION_PROPERTIES orient = ENUM.FORCE_ORIENTATION_PROPERTIES.NONE;
		if (orientationStr.equals("none"))
			orient = ENUM.FORCE_ORIENTATION_PROPERTIES.NONE;
		else if (orientationStr.equals("portrait"))
			orient = ENUM.FORCE_ORIENTATION_PROPERTIES.PORTRAIT;
		else if (orientationStr.equals("landscape"))
			orient = ENUM.FORCE_ORIENTATION_PROPERTIES.LANDSCAPE;
		return orient;
	}

	
	/**
	 * Unrecognised strings give TOP_RIGHT, the same default doSetResizeProperties uses when no
	 * position is given.
	 */
	private static ENUM.RESIZE_CUSTOM_CLOSE_POSITION convertResizeCustomClosePositionStringToEnum(String closePositionStr) {
	    if (closePositionStr.equals("top-left"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_LEFT;
	    else if (closePositionStr.equals("top-center"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_CENTER;
	    else if (closePositionStr.equals("top-right"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;
	    else if (closePositionStr.equals("center"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.CENTER;
	    else if (closePositionStr.equals("bottom-left"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_LEFT;
	    else if (closePositionStr.equals("bottom-center"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_CENTER;
	    else if (closePositionStr.equals("bottom-right"))
	        return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_RIGHT;
	    else 
		    return ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;	        
	}

}
