/*
 * Static helpers that apply skin resources to views. Drawables are looked up by file name through
 * the SkinManager singleton, and colours are applied only when they are not the transparent
 * "missing" value. The selector helpers install a touch listener that swaps between a normal and a
 * pressed drawable as the finger goes down and up.
 */
package com.eltevo.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 皮肤 辅助工具
 * 颜色使用windows 颜色格式 如#FF1010
 */
public class SkinHelp {
    /***
     * 设置控件的背景图片
     *
     * @param view
     * @return
     */
    public static boolean setBackground(View view, Context context, String name) {
        // Returns false without touching the view when the view is null or the skin has no
        // drawable under that name, so the current background stays.
        Drawable drawable = getDrawable(context, name);
        if (view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        } else {
            return false;
        }
        return true;
    }

    /***
     * 设置view的图片
     *
     * @param view
     * @return
     */
    public static boolean setImageDrawable(ImageView view, Context context, String name) {
    	// Same lookup as setBackground, but sets the image (src); a false result leaves the old
    	// image in place.
    	Drawable drawable = getDrawable(context, name);
        if (view != null && drawable != null) {
            view.setImageDrawable(drawable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设置背景颜色值
     *
     * @param view
     * @param color
     * @return
     */
    public static boolean setBackgroundColor(View view, int color) {
        // Transparent is the "no colour" value that SkinManager.getColor returns: never applied.
        if (view != null && color != Color.TRANSPARENT) {
            view.setBackgroundColor(color);
        } else {
            return false;
        }
        return true;
    }

    /***
     * 设置view的按钮状态（使用background）
     *
     * @param view
     */
    public static void setViewSelector(final View view, final Context context, final String normalSatae, final String pullSatae) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move show the pressed drawable; up and cancel restore the normal one,
                // so a gesture that ends either way reverts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        setBackground(view, context, pullSatae);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setBackground(view, context, normalSatae);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false;
            }
        });
    }

    /***
     * 设置view的按钮状态 (使用src)
     *
     * @param view
     */
    public static void setImageViewSelector(final ImageView view, final Context context, final String normalSatae, final String pullSatae) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        setImageDrawable(view, context, pullSatae);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setImageDrawable(view, context, normalSatae);
                        break;
                }
                // Also false, so click listeners on the image still fire.
                return false;
            }
        });
    }

    public static Drawable getDrawable(Context context, String name) {
        // Goes through getInstance, so only the first context ever passed creates the singleton;
        // later contexts are ignored.
        return (SkinManager.getInstance(context)).getDrawable(name);
    }

    public static Drawable getDrawable(Context context, int strResId) {
        // The string resource holds a skin file name; a value of "bg.png" gives the same lookup as
        // getDrawable(context, "bg.png").
        String name = context.getResources().getString(strResId);
        return getDrawable(context, name);
    }
}
