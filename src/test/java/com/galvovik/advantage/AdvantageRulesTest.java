package com.galvovik.advantage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galvovik.advantage.models.Acceleration;
import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.util.ENUM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * Rules of the SDK that work without a licence: sizes and resize/expand properties, and the
 * argument parsing of the MRAID and ADvantage plugin bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvantageRulesTest {

    private Advantage ad;
    private SharedFunctionality toolBox;
    private Size screen;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new Advantage(activity, "licence-key-1", "site-7", "superbanner");
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(ad, new FrameLayout.LayoutParams(320, 50));
        ad.setAdType(ENUM.AD_TYPES.NONE);
        ad.setExpandProperties(new ExpandProperties());
        ad.setResizeProperties(new ResizeProperties());
        toolBox = ad.getToolBox();
        screen = toolBox.getScreenSize(ENUM.SIZE_MEASURES.PX);
    }

    @After
    public void tearDown() {
        Constants.VIEWABLE_CHECK_INTERVAL = 1200;
    }

    private String injected() {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(ad.getAdWebView()).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    // ---- sizes and properties ----

    @Test
    public void sizesSerialiseAsWidthAndHeight() throws Exception {
        JSONObject json = ad.getHelper().toJSON(new Size(320, 50));
        assertEquals(320, json.getInt("width"));
        assertEquals(50, json.getInt("height"));
        assertEquals(2, json.length());

        JSONObject acceleration = ad.getHelper().toJSON(new Acceleration(1.5f, -2f, 9.81f, 3));
        assertEquals(1.5, acceleration.getJSONObject("axis").getDouble("x"), 1e-6);
        assertEquals(9.81, acceleration.getJSONObject("sphere").getDouble("z"), 1e-4);
        assertEquals(3, acceleration.getInt("watchID"));

        String callback = toolBox.createCallbackOnSuccess("getWebviewDimension", new Size(300, 250));
        assertEquals(300, new JSONObject(callback).getJSONObject("result").getInt("width"));
    }

    @Test
    public void maxScreenSizeIsTheScreenBelowTheSystemBar() {
        Size max = toolBox.getMaxScreenSize(ENUM.SIZE_MEASURES.PX);
        assertEquals(screen.width, max.width);
        assertTrue(max.height <= screen.height);
        assertEquals(new Size().width, toolBox.getContainerSize(ENUM.SIZE_MEASURES.PX).width);
    }

    @Test
    public void resizeOffScreenIsPulledBackOntoTheScreen() {
        ResizeProperties tooBig = new ResizeProperties(screen.width + 100, screen.height + 100, 0, 0,
                ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT, false, new Size());
        ResizeProperties clamped = toolBox.handleResizeOffScreen(tooBig);
        assertEquals(screen.width, clamped.width);
        assertEquals(screen.height, clamped.height);

        ResizeProperties shifted = toolBox.handleResizeOffScreen(new ResizeProperties(100, 100, screen.width - 40, screen.height - 10,
                ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT, false, new Size()));
        assertEquals(screen.width - 100, shifted.offsetX);
        assertEquals(screen.height - 100, shifted.offsetY);
    }

    @Test
    public void propertiesCompareTheirRequestedFieldsOnly() {
        ResizeProperties a = new ResizeProperties(300, 250, 0, 0, ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_LEFT, true, new Size(1, 1));
        ResizeProperties b = new ResizeProperties(300, 250, 0, 0, ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_LEFT, true, new Size(9, 9));
        assertTrue(a.isEqual(b));
        b.customClosePosition = ENUM.RESIZE_CUSTOM_CLOSE_POSITION.CENTER;
        assertFalse(a.isEqual(b));
        assertFalse(a.isEqual(null));
        assertTrue(new ExpandProperties().isEqual(new ExpandProperties()));
        assertEquals(320, new ExpandProperties(320, 480, false, true, null, new Size()).toJSONObject().optInt("width"));
    }

    @Test
    public void visibilityIntervalStaysWithinItsBounds() {
        CoreJSBridge bridge = new CoreJSBridge(ad);
        bridge.setVisibilityInterval(500);
        assertEquals(500, Constants.VIEWABLE_CHECK_INTERVAL);
        bridge.setVisibilityInterval(10000);
        assertEquals(3000, Constants.VIEWABLE_CHECK_INTERVAL);
        bridge.setVisibilityInterval(0);
        assertEquals(1200, Constants.VIEWABLE_CHECK_INTERVAL);
    }

    @Test
    public void closeAreaHonoursTheCustomClose() {
        CloseArea closeArea = ad.getCloseArea();
        closeArea.showCloseArea();
        assertEquals(android.view.View.VISIBLE, closeArea.getVisibility());
        ad.setUseCustomClose(true);
        assertEquals(android.view.View.GONE, closeArea.getVisibility());
        closeArea.showCloseArea();
        assertEquals(android.view.View.GONE, closeArea.getVisibility());
    }

    // ---- MRAID bridge ----

    private MraidPluginJSBridge mraidBridge() {
        MraidPlugin plugin = new MraidPlugin();
        plugin.setToolBox(toolBox);
        return new MraidPluginJSBridge(plugin);
    }

    @Test
    public void mraidExpandPropertiesAreParsedFromTheQueryForm() {
        mraidBridge().setExpandProperties("width=300&height=600&useCustomClose=true&isModal=true");

        ExpandProperties properties = ad.getExpandProperties();
        assertEquals(toolBox.convertToPixel(300), properties.width);
        assertEquals(toolBox.convertToPixel(600), properties.height);
        assertTrue(properties.useCustomClose);
        assertTrue(ad.getUseCustomClose());
    }

    @Test
    public void mraidBadExpandPropertiesFireAnErrorAndKeepTheOldOnes() {
        mraidBridge().setExpandProperties("width=wide&height=600");

        assertEquals(0, ad.getExpandProperties().width);
        String js = injected();
        assertTrue(js, js.contains("Bad values.") && js.contains("setexpandproperties"));
    }

    @Test
    public void mraidResizeBelowFiftyPixelsIsRejected() {
        mraidBridge().setResizeProperties("width=20&height=40&offsetX=0&offsetY=0&customClosePosition=top-right&allowOffscreen=false");

        assertTrue(ad.getResizeProperties().isEqual(new ResizeProperties()));
        assertTrue(injected().contains("A resized ad must be at least 50x50 pixels."));
    }

    @Test
    public void mraidResizePropertiesAreParsedAndKeptOnScreen() {
        mraidBridge().setResizeProperties("width=300&height=250&offsetX=10&offsetY=20&customClosePosition=top-left&allowOffscreen=false");

        ResizeProperties properties = ad.getResizeProperties();
        assertEquals(toolBox.convertToPixel(300), properties.width);
        assertEquals(toolBox.convertToPixel(250), properties.height);
        assertFalse(properties.allowOffscreen);
        assertEquals(ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_LEFT, properties.customClosePosition);
        assertTrue(properties.offsetX + properties.width <= screen.width);
    }

    @Test
    public void mraidCommandsNeedTheToolBox() {
        MraidPlugin plugin = new MraidPlugin();
        assertFalse(plugin.handleCommand("setexpandproperties", new HashMap<String, String>()));
        plugin.setToolBox(toolBox);
        assertFalse(plugin.handleCommand("nonsense", null));
    }

    // ---- ADvantage plugin bridge ----

    @Test
    public void pluginOptionsAreParsedFromJsonOrQueryForm() {
        HashMap<String, String> json = AdvantagePluginJSBridge.parseOptions("{\"onSuccess\":\"cb(%@)\",\"height\":250,\"options\":{\"timeout\":5}}");
        assertEquals("cb(%@)", json.get("onSuccess"));
        assertEquals("250", json.get("height"));
        assertEquals("{\"timeout\":5}", json.get("options"));

        HashMap<String, String> query = AdvantagePluginJSBridge.parseOptions("url=http%3A%2F%2Fwww.example.com%2F&width=300");
        assertEquals("http://www.example.com/", query.get("url"));
        assertEquals("300", query.get("width"));

        assertTrue(AdvantagePluginJSBridge.parseOptions("undefined").isEmpty());
        assertTrue(AdvantagePluginJSBridge.parseOptions(null).isEmpty());
        assertTrue(AdvantagePluginJSBridge.parseOptions("{broken").isEmpty());
    }

    @Test
    public void pluginCommandsRunWithTheToolBoxAndQueueBeforeIt() {
        AdvantagePlugin plugin = new AdvantagePlugin(ad.getContext());
        AdvantagePluginJSBridge bridge = (AdvantagePluginJSBridge) plugin.getJSBridge();

        assertFalse(bridge.execute("noSuchCommand"));
        assertFalse(bridge.execute(""));
        // no tool box yet: the valid command is queued
        assertTrue(bridge.execute("getVersion", "{\"onSuccess\":\"versionCallback(%@)\"}"));
        assertEquals(1, ((AdvantagePluginFunctions) plugin.getPluginFunctions()).commandQueue.size());

        ad.setState(ENUM.STATES.LOADING);
        plugin.init(toolBox);
        assertEquals(ENUM.STATES.DEFAULT, ad.getState());
        assertTrue(((AdvantagePluginFunctions) plugin.getPluginFunctions()).commandQueue.isEmpty());
        ShadowLooper.idleMainLooper();

        assertTrue(bridge.call("advantage://getWebviewDimension?onSuccess=dimension(%25@)"));
        String js = injected();
        assertTrue(js, js.contains("dimension({") && js.contains("\"getWebviewDimension\""));
    }

    @Test
    public void pluginUrlCallsNeedThePluginProtocol() {
        AdvantagePlugin plugin = new AdvantagePlugin(ad.getContext());
        AdvantagePluginJSBridge bridge = (AdvantagePluginJSBridge) plugin.getJSBridge();
        plugin.setToolBox(toolBox);

        assertFalse(bridge.call("mraid://getVersion"));
        assertFalse(bridge.call("getVersion"));
        assertFalse(bridge.call(null));
        assertNull(Helper.getProtocol("no protocol"));
    }
}
