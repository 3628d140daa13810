package at.cyvovio.laola1tv.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.BuildConfig;
import at.cyvovio.laola1tv.activities.L1TVAbsBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug overlay (debug builds only): shows the latest tracking items (page views and events that
 * L1TVTracker fires) at the bottom of the current activity. The items are kept across activities;
 * each resumed activity gets the overlay on its root view.
 */
public class L1DebugView extends TextView {

	private static final int MAX_ITEMS = 8;

	private static final List<String> sItems = new ArrayList<>();
	private static WeakReference<L1DebugView> sCurrentView;

	public L1DebugView(Context context) {
		super(context);
		setBackgroundColor(0x99000000);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setClickable(false);
		setFocusable(false);
	}

	/**
	 * Adds an item to the list (the oldest drops out beyond {@value #MAX_ITEMS}) and shows it.
	 */
	public static synchronized void addItem(String item) {
		sItems.add(item);
		while (sItems.size() > MAX_ITEMS) {
			sItems.remove(0);
		}
		L1DebugView view = sCurrentView != null ? sCurrentView.get() : null;
		if (view != null) {
			view.post(view::update);
		}
	}

	static synchronized List<String> getItems() {
		return new ArrayList<>(sItems);
	}

	/**
	 * Puts the overlay on the root view of the activity that was just resumed (debug builds only).
	 */
	public static void newActivity(L1TVAbsBaseActivity activity) {
		if (!BuildConfig.DEBUG || activity == null) {
			return;
		}
		FrameLayout rootView = activity.getRootView();
		if (rootView == null) {
			return;
		}
		L1DebugView existing = null;
		for (int i = 0; i < rootView.getChildCount(); i++) {
			if (rootView.getChildAt(i) instanceof L1DebugView) {
				existing = (L1DebugView) rootView.getChildAt(i);
			}
		}
		if (existing == null) {
			existing = new L1DebugView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			rootView.addView(existing, params);
		}
		synchronized (L1DebugView.class) {
			sCurrentView = new WeakReference<>(existing);
		}
		existing.update();
	}

	private void update() {
		StringBuilder text = new StringBuilder();
		for (String item : getItems()) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(item);
		}
		setText(text);
	}
}
