/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;

/** Draws the current subtitle cues at the bottom of the view. */
public final class SubtitleView extends View {
    private final List<Cue> cues = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCues(List<Cue> cues) {
        this.cues.clear();
        if (cues != null) {
            this.cues.addAll(cues);
        }
        invalidate();
    }

    public List<Cue> getCues() {
        return new ArrayList<>(cues);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - paint.getTextSize() / 2;
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            if (text != null) {
                canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
                y -= paint.getTextSize() * 1.2f;
            }
        }
    }
}
