/*
 * Runs the frame loop as an Android view: each onDraw draws all stacked scenes bottom to top and
 * then the footer, updates the footer and then the topmost scene, and schedules the next frame 33
 * ms later. A touch-down is latched into fields for that frame, and consumeTouch and setTouchable
 * let an earlier reader hide it from later ones. The Canvas is held only during onDraw, so the
 * drawing helpers work only inside those draw and update calls.
 */
package com.solrodex.smap.scenario.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.solrodex.smap.scenario.engine.SceneRef;

/**
 * フレームを実行するView：描画、フッターの更新、最前面シーンの更新の順
 */
public class GameCanvas extends View {

    /** フレーム間隔（ミリ秒） */
    private static final long FRAME_MS = 33;

    /** シーンスタック */
    private final SceneStack sceneStack;
    /** フッター */
    private final Scene footer;
    /** 描画中のキャンバス */
    private Canvas canvas;
    /** このフレームのタッチ */
    private boolean touched;
    private float touchX;
    private float touchY;
    /** このフレームでタッチを受け付けるか */
    private boolean touchable = true;

    public GameCanvas(Context context, SceneStack sceneStack, Scene footer) {
        super(context);
        this.sceneStack = sceneStack;
        this.footer = footer;
    }

    @Override
    protected void onDraw(Canvas c) {
        canvas = c;
        PointF v = new PointF(0, 0);
        sceneStack.draw(this, v);
        footer.draw(this, v);
        // The footer updates first, so a footer button that consumes the touch keeps it from the
        // top scene.
        footer.update(this);
        SceneRef current = sceneStack.getCurrentScene();
        // An empty stack yields the root, which is not a Scene, so no scene updates.
        if (current instanceof Scene) {
            ((Scene) current).update(this);
        }
        // A touch nobody handled is dropped here instead of carrying into the next frame.
        touched = false;
        touchable = true;
        canvas = null;
        postInvalidateDelayed(FRAME_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is latched; move and up events are accepted but change nothing, and
        // invalidate asks for a frame soon so the tap is handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
        }
        return true;
    }

    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    public void drawRect(Rect rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    /**
     * 幅で折り返して文字列を描く
     * @return 次の行のベースライン
     */
    public float drawText(String text, float x, float y, float width, Paint paint) {
        float lineHeight = paint.getFontSpacing();
        int start = 0;
        while (start < text.length()) {
            // breakText gives how many characters fit in width; the floor of 1 keeps the loop
            // advancing when one character is wider than width, such as width 0.
            int count = Math.max(1, paint.breakText(text, start, text.length(), true, width, null));
            canvas.drawText(text, start, start + count, x, y, paint);
            start += count;
            y += lineHeight;
        }
        return y;
    }

    /** @return このフレームのタッチが矩形内にあればtrue */
    public boolean isTouchedIn(float x, float y, float w, float h) {
        return touched && touchable && touchX >= x && touchX < x + w && touchY >= y && touchY < y + h;
    }

    /** このフレームのタッチを消費する */
    public void consumeTouch() {
        touched = false;
    }

    /** @param touchable falseの場合はこのフレームの残りでタッチを無視する */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
