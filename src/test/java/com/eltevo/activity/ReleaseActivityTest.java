package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eltevo.R;
import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.application.ElteVoApplication;
import com.eltevo.constants.Constants;
import com.eltevo.vo.PetalkDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    private File mVoiceFile;

    /** What the editor leaves for the release screen. */
    @Before
    public void setUp() throws Exception {
        EditImgActivity.PET_BACKGROUD = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        EditImgActivity.PET_THUMB = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        EditImgActivity.petalkDTO = new PetalkDTO();
        EditImgActivity.petalkDTO.petId = "p1";
        EditImgActivity.petalkDTO.audioSecond = 2;
        EditImgActivity.instance = null;
        Constants.UPLOAD_TOKEN = null;
        mVoiceFile = File.createTempFile("voice", ".wav");
        FileOutputStream out = new FileOutputStream(mVoiceFile);
        out.write(new byte[] {'R', 'I', 'F', 'F', 1, 2, 3, 4});
        out.close();
    }

    private ReleaseActivity startRelease() {
        Intent intent = new Intent().putExtra(ReleaseActivity.VOICEFILE_PATH, mVoiceFile.getAbsolutePath());
        return Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in 10 s", condition.call());
    }

    private static int imageRes(ReleaseActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sinaTapIsRefusedByTheStandInWhileMomentsToggles() {
        Constants.SERVER_URL = "http://127.0.0.1:9/";
        ReleaseActivity activity = startRelease();
        List<String> names = ElteVoApplication.getInstance().platformNames;
        assertEquals(R.drawable.pengyouquan_cli, imageRes(activity, R.id.img_pengyouquan));
        assertTrue(names.contains(WechatMoments.NAME));

        activity.findViewById(R.id.layout_sina).performClick();
        assertEquals(R.drawable.sinamicro_blog, imageRes(activity, R.id.img_sina));
        assertFalse(names.contains(SinaWeibo.NAME));

        activity.findViewById(R.id.layout_pengyouquan).performClick();
        assertEquals(R.drawable.pengyouquan_uncli, imageRes(activity, R.id.img_pengyouquan));
        assertFalse(names.contains(WechatMoments.NAME));
        activity.findViewById(R.id.layout_pengyouquan).performClick();
        assertTrue(names.contains(WechatMoments.NAME));
    }
}
