package com.eltevo.activity.edit;

import android.graphics.Bitmap;

import com.eltevo.activity.BaseActivity;
import com.eltevo.vo.PetalkDTO;

/** PLACEHOLDER until issue 7: becomes "extends BaseEditImgActivity" and these statics go. */
public class EditImgActivity extends BaseActivity {
    public static Bitmap PET_THUMB;
    public static Bitmap PET_BACKGROUD;
    public static PetalkDTO petalkDTO;
    public static EditImgActivity instance;
}
