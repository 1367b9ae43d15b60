package com.eltevo.vo;

import android.graphics.Typeface;

import com.eltevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体: a font of the text bubbles. A built-in font has its typeface and no download url.
 */
public class TextFontVo {

    private static List<TextFontVo> mDatas;

    /** Key of the persisted download state. */
    public String id;

    public int thumbnailId;

    /** Null until the font file is loaded. */
    public Typeface typeface;

    public String downloadUrl = "";

    public boolean downloaded;

    public boolean dowloading;

    private TextFontVo(String id, int thumbnailId, Typeface typeface) {
        this.id = id;
        this.thumbnailId = thumbnailId;
        this.typeface = typeface;
        this.downloaded = true;
    }

    public static List<TextFontVo> getData() {
        if (mDatas == null) {
            mDatas = new ArrayList<TextFontVo>();
            mDatas.add(new TextFontVo("font_default", R.drawable.font_default, Typeface.DEFAULT));
            mDatas.add(new TextFontVo("font_serif", R.drawable.font_serif, Typeface.SERIF));
            mDatas.add(new TextFontVo("font_mono", R.drawable.font_mono, Typeface.MONOSPACE));
        }
        return mDatas;
    }
}
