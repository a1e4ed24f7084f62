/*
 * Rectangular image button on GameCanvas: update marks it clicked when an enabled button's
 * rectangle holds this frame's touch, and draw shows the pressed image while clicked, falling back
 * to the normal one.
 */
package com.solrodex.smap.scenario.engine.widget;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.solrodex.smap.scenario.engine.core.GameCanvas;

/**
 * キャンバス上の画像ボタン（状態0:通常、1:押下）
 */
public class ImageButton {

    /** 無効時の不透明度 */
    private static final int DISABLED_ALPHA = 96;

    /** 位置と大きさ */
    private final Rect rect;
    /** 状態ごとの画像 */
    private final Bitmap[] images = new Bitmap[2];
    /** 有効か */
    private boolean enabled = true;
    /** このフレームで押されたか */
    private boolean clicked;

    public ImageButton(int x, int y, int w, int h) {
        rect = new Rect(x, y, x + w, y + h);
    }

    public void setImage(int state, Bitmap image) {
        images[state] = image;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isClicked() {
        return clicked;
    }

    /** 有効な場合、このフレームのタッチで押されたかを判定する */
    public void update(GameCanvas canvas) {
        // A disabled button reports no click; the touch is not consumed, so other buttons in the
        // same update still see it.
        clicked = enabled && canvas.isTouchedIn(rect.left, rect.top, rect.width(), rect.height());
    }

    public void draw(GameCanvas c, PointF v) {
        Bitmap image = (clicked && images[1] != null) ? images[1] : images[0];
        if (image == null) {
            return;
        }
        Paint paint = new Paint();
        // Disabled buttons draw at 96 of 255 alpha, about 38 percent opacity.
        paint.setAlpha(enabled ? 255 : DISABLED_ALPHA);
        Rect dst = new Rect(rect);
        // The offset v is truncated to whole pixels and moves only the drawing, not the hit area
        // that update tests.
        dst.offset((int) v.x, (int) v.y);
        c.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), dst, paint);
    }
}
