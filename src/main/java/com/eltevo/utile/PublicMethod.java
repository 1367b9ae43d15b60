package com.eltevo.utile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.component.view.TitleBar;

import java.util.Random;

public class PublicMethod {

    private static final String TAG = "petalk";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void log_d(String msg) {
        Log.d(TAG, msg);
    }

    public static void logOutput(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs the memory in use, labelled. */
    public static void outMM(String label) {
        Runtime rt = Runtime.getRuntime();
        log_d(label + " memory: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K");
    }

    /** A text for the right end of a title bar, not yet added to it. */
    public static TextView getTitleRightText(Context context) {
        TextView txt = new TextView(context);
        txt.setTextColor(Color.WHITE);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt.setGravity(Gravity.CENTER);
        int pad = getDiptopx(context, 10);
        txt.setPadding(pad, 0, pad, 0);
        return txt;
    }

    public static TextView addTitleRightText(TitleBar bar, String text) {
        TextView txt = getTitleRightText(bar.getContext());
        txt.setText(text);
        bar.addRightView(txt);
        return txt;
    }

    public static ProgressDialog creageProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeProgressDialog(ProgressDialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public static int getDiptopx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Milliseconds as whole seconds, e.g. 5000 gives "5". */
    public static String changeTimeFormat(int ms) {
        return String.valueOf(ms / 1000);
    }

    /** Moves m so that an item of itemW x itemH lands at a random spot inside areaW x areaH. */
    public static void setRandomPosition(int areaW, int areaH, int itemW, int itemH, Matrix m) {
        Random random = new Random();
        m.postTranslate(random.nextInt(Math.max(1, areaW - itemW)), random.nextInt(Math.max(1, areaH - itemH)));
    }
}
