/*
 * Renders a compact button for one track option. Its rounded, outlined background reflects its
 * place in a row, and its colors come from the settings config according to whether it is
 * selected. The GradientDrawable is built once and cached: selection changes only recolor it,
 * while setPosition discards it so the corner radii are rebuilt for the new place.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;

import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;

@SuppressLint("ViewConstructor")
public class L1VideoTrackSelectionButton extends AppCompatButton {
	private L1VideoSettingsConfig settingsConfig;
	private Position position;
	private GradientDrawable backgroundShape;

	public L1VideoTrackSelectionButton(Context context, L1VideoSettingsConfig config, String text, Position position) {
		super(context);
		this.settingsConfig = config;
		this.position = position;
		int padding = (int) (5 * getResources().getDisplayMetrics().density);
		// As in the settings view, a PX conversion returns 12 unchanged, and setTextSize reads it
		// as 12 sp.
		setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12, context.getResources().getDisplayMetrics()));
		setAllCaps(false);
		// Both the View and TextView minimums are cleared, so the button shrinks to its text plus
		// the 5 dp padding.
		setMinimumHeight(0);
		setMinimumWidth(0);
		setMinHeight(0);
		setMinWidth(0);
		setPadding(padding, padding, padding, padding);
		setText(text);
		updateBackground();
	}

	@Override
	public void setSelected(boolean selected) {
		// The super call must come first, because updateBackground reads isSelected() to pick the
		// fill color.
		super.setSelected(selected);
		setTextColor(selected ? settingsConfig.getTrackSelectionButtonSelectedTextColor() : settingsConfig.getTrackSelectionButtonUnselectedTextColor());
		updateBackground();
	}

	public void setPosition(Position position) {
		this.position = position;
		// Clearing the cached shape forces updateBackground to build a new one with corner radii
		// for the new position.
		this.backgroundShape = null;
		updateBackground();
	}

	private void updateBackground() {
		float density = getResources().getDisplayMetrics().density;

		if (backgroundShape == null) {
			int strokeWith = (int) (1 * density);
			backgroundShape = new GradientDrawable();
			backgroundShape.setShape(GradientDrawable.RECTANGLE);
			backgroundShape.setCornerRadii(getCornerRadius());
			backgroundShape.setStroke(strokeWith, Color.BLACK);
		}

		// The fill is reapplied on every call, so the cached shape always matches the current
		// selection state.
		backgroundShape.setColor(isSelected() ? settingsConfig.getTrackSelectionButtonSelectedBackgroundColor() : settingsConfig.getTrackSelectionButtonUnselectedBackgroundColor());
		setBackground(backgroundShape);
	}

	private float[] getCornerRadius() {
		float density = getResources().getDisplayMetrics().density;
		float cornerRadius = 5 * density;
		// GradientDrawable reads radii in pairs: top-left, top-right, bottom-right, bottom-left.
		// FIRST rounds only the left corners, LAST only the right, and BETWEEN none. At density
		// 2.0 the radius is 10 px.
		switch (position) {
			case FIRST:
				return new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
			case LAST:
				return new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
			case BETWEEN:
			default:
				return new float[]{0, 0, 0, 0, 0, 0, 0, 0};
		}
	}

	enum Position {
		FIRST, LAST, BETWEEN
	}
}
