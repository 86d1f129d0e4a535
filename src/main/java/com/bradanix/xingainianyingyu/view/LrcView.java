/*
 * Keeps the parsed lines and the time of the highlighted line. updateTime picks the latest line
 * whose time has passed. shownRows filters lines by index parity for lrcMode, and currentRow finds
 * the first shown row with the highlighted time. onDraw centres that row, and getCenterLine shifts
 * it by the drag distance. Releasing after a real drag makes the centred line current.
 */
package com.bradanix.xingainianyingyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bradanix.xingainianyingyu.view.lrc.LrcSeekListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the lyrics with the line whose time has come highlighted in the middle. The lines come in
 * pairs, an English line and then its Chinese translation: lrcMode 0 shows the English lines, 1 the
 * Chinese lines, 2 both. Dragging the lyrics and letting go seeks to the line in the middle.
 */
public class LrcView extends View implements com.bradanix.xingainianyingyu.view.lrc.LrcView {

    /**
     * Read on each draw, so a change shows at the next redraw; any value other than 0 or 1 shows
     * every line.
     */
    public int lrcMode;

    /**
     * Expected to be sorted by time, as LrcParser returns them; updateTime takes the last passing
     * line in list order.
     */
    private List<LrcLine> lines = new ArrayList<LrcLine>();
    private long currentTime = -1;   //高亮行的时间
    private LrcSeekListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the text size: at 16sp and a scaled density of 1 that is 32px per row.
     */
    private final float rowHeight;
    private float downY;
    private float dragOffset;   //拖动的距离，向上为正
    private boolean dragging;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        // Copies size, alignment and colour from paint, so it has to come after paint is set up.
        highlightPaint.set(paint);
        highlightPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        highlightPaint.setFakeBoldText(true);
        rowHeight = textSize * 2;
    }

    @Override
    public void setLrc(List<LrcLine> lrcLines) {
        lines = lrcLines;
        currentTime = -1;
        invalidate();
    }

    @Override
    public void updateTime(long time) {
        // Example: with lines at 0, 1000 and 3840 ms, a time of 2000 gives 1000; a time before the
        // first line gives -1.
        long lineTime = -1;
        for (LrcLine line : lines) {
            if (line.time <= time) {
                lineTime = line.time;
            }
        }
        if (lineTime != currentTime) {
            currentTime = lineTime;
            invalidate();
        }
    }

    @Override
    public void setListener(LrcSeekListener listener) {
        this.listener = listener;
    }

    //当前模式下显示的行号
    private List<Integer> shownRows() {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < lines.size(); i++) {
            // && binds tighter than ||, so mode 1 keeps the odd indexes 1, 3, 5 (the Chinese
            // lines) and mode 2 keeps all of them.
            if (lrcMode != 0 && lrcMode != 1 || i % 2 == lrcMode) {
                rows.add(i);
            }
        }
        return rows;
    }

    //当前模式下高亮的第一行在 rows 中的位置
    private int currentRow(List<Integer> rows) {
        for (int r = 0; r < rows.size(); r++) {
            // In mode 2 both lines of a pair share a time, so the English line, coming first, is
            // the one matched.
            if (lines.get(rows.get(r)).time == currentTime) {
                return r;
            }
        }
        return 0;
    }

    /**
     * The line that is in the middle and highlighted now; during a drag, the one dragged there.
     */
    public int getCenterLine() {
        List<Integer> rows = shownRows();
        if (rows.isEmpty()) {
            return -1;
        }
        // Example: current row 2 and a drag of 1.6 rows give round(3.6) = 4, which is clamped into
        // the row range and mapped back to a line index.
        int r = Math.round(currentRow(rows) + dragOffset / rowHeight);
        return rows.get(Math.max(0, Math.min(rows.size() - 1, r)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> rows = shownRows();
        int current = currentRow(rows);
        float centerY = getHeight() / 2f;
        for (int r = 0; r < rows.size(); r++) {
            // y is the text baseline; a positive dragOffset, from the finger moving up, moves
            // every row up.
            float y = centerY + (r - current) * rowHeight - dragOffset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            LrcLine line = lines.get(rows.get(r));
            canvas.drawText(line.content, getWidth() / 2f, y, line.time == currentTime ? highlightPaint : paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                dragging = false;
                // Consuming the down event is what makes Android send the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = downY - event.getY();
                dragging = dragging || Math.abs(dragOffset) > rowHeight / 4;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Has to run before dragOffset is cleared, since getCenterLine reads it.
                int index = getCenterLine();
                dragOffset = 0;
                if (dragging && index >= 0) {
                    // Highlights the target at once instead of waiting for the next updateTime.
                    currentTime = lines.get(index).time;
                    if (listener != null) {
                        listener.onLrcSeeked(index, lines.get(index));
                    }
                }
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
