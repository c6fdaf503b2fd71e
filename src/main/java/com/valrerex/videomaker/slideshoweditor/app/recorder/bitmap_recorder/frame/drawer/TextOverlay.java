/*
 * Draws text wrapped to the width of the area, rotated about the area's center. The text is laid
 * out once, recorded into a Picture and replayed on each frame. setArea, setTextSize, setColor and
 * setText clear the recording so that the next frame records again; setRotation does not, because
 * rotation is applied at replay. The area and the text must be set before the first frame.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextOverlay extends CanvasFrameSource {
    Rect area;
    /**
     * This is the cached recording of the laid-out text; null means it must be recorded before
     * drawing.
     */
    Picture picture;
    String text;
    float rotation;
    /**
     * Text size and color are set on this paint and are fixed into each recording.
     */
    Paint paint = new Paint();

    public TextOverlay() {
        this.paint.setAntiAlias(true);
    }

    public TextOverlay setArea(Rect rect) {
        this.area = rect;
        this.picture = null;
        return this;
    }

    public TextOverlay setTextSize(float textSize) {
        this.paint.setTextSize(textSize);
        this.picture = null;
        return this;
    }

    public TextOverlay setColor(int color) {
        this.paint.setColor(color);
        this.picture = null;
        return this;
    }

    public TextOverlay setText(String text) {
        this.text = text;
        this.picture = null;
        return this;
    }

    public TextOverlay setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas, int frameTime, int bitmapWidth, int bitmapHeight) {
        if (this.picture == null) {
            this.picture = recordPicture();
        }
        int saveCount = canvas.save();
        canvas.translate(this.area.left, this.area.top);
        // The rotation is in degrees about the area's center, using integer halves of the area
        // size.
        canvas.rotate(this.rotation, this.area.width() / 2, this.area.height() / 2);
        this.picture.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private Picture recordPicture() {
        Picture picture = new Picture();
        // The recording uses the area's size and area-local coordinates; drawContent moves the
        // canvas to the area's corner before replaying it.
        Canvas recordingCanvas = picture.beginRecording(this.area.width(), this.area.height());
        // This call returns the paint's recommended line spacing, which is used as the step
        // between lines.
        int lineHeight = this.paint.getFontMetricsInt(null);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        List<String> lines = splitLines();
        for (int i = 0; i < lines.size(); i++) {
            // Line i has its baseline at (i + 1) times the line spacing minus the descent. For
            // example, with a spacing of 24 and a descent of 5, the first two baselines are at 19
            // and 43.
            recordingCanvas.drawText(lines.get(i), 0.0f, ((lineHeight * i) + lineHeight) - fontMetrics.descent, this.paint);
        }
        picture.endRecording();
        return picture;
    }

    /*
     * Splits the text at line breaks, dropping empty lines, then wraps each line after a
     * number of characters estimated from the width of the first character.
     */
    private List<String> splitLines() {
        List<String> lines = new ArrayList<>();
        List<String> paragraphs = new ArrayList<>();
        // text must not be null. Empty text yields no lines and therefore an empty picture.
        String remaining = this.text;
        while (true) {
            // Each pass of the loop splits off one paragraph at the next newline, until no newline
            // is left.
            int index = remaining.indexOf('\n');
            if (index == -1) {
                if (remaining.length() > 0) {
                    paragraphs.add(remaining);
                }
                if (paragraphs.isEmpty()) {
                    return lines;
                }
                // For example, an area 300 px wide and a 20 px first character give 15 characters
                // per line, and at least one. Every paragraph is cut at that count, even in the
                // middle of a word.
                int charsPerLine = Math.max(1, (int) (((float) this.area.width()) / this.paint.measureText(String.valueOf(paragraphs.get(0).charAt(0)))));
                for (String paragraph : paragraphs) {
                    if (charsPerLine >= paragraph.length()) {
                        lines.add(paragraph);
                        continue;
                    }
                    // With 15 characters per line, a paragraph of 40 characters becomes lines of
                    // 15, 15 and 10.
                    while (charsPerLine < paragraph.length()) {
                        lines.add(paragraph.substring(0, charsPerLine));
                        paragraph = paragraph.substring(charsPerLine);
                    }
                    lines.add(paragraph);
                }
                return lines;
            }
            String line = remaining.substring(0, index);
            // Consecutive newlines produce empty segments, and these are dropped.
            if (!TextUtils.isEmpty(line)) {
                paragraphs.add(line);
            }
            remaining = remaining.substring(index + 1);
        }
    }
}
