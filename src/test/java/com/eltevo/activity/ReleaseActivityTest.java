/*
 * setUp takes the editor's place: it fills the static slots EditImgActivity leaves behind
 * (background, thumbnail, PetalkDTO), clears the upload token and both static upload queues, and
 * writes a small voice file whose path goes into the launch intent. A test then starts the release
 * screen and waits, by pumping the looper, for state that comes from the server, such as tag chips
 * or the upload token. It taps the title bar's publish text and replays the MainActivity launch
 * that publishing asks for, so that the queued UploadView runs against this test's server. The
 * view's state text tells success from failure, and the published talk is read back through
 * SayModule.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevo.R;
import com.eltevo.ServerTestCase;
import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.application.ElteVoApplication;
import com.eltevo.component.view.UploadView;
import com.eltevo.constants.Constants;
import com.eltevo.http.SayData;
import com.eltevo.module.SayModule;
import com.eltevo.vo.PetalkDTO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The release screen as the editor opens it: tags, description, share choices, the upload token
 * and the queued upload that publishes the talk on the backend stand-in.
 */
public class ReleaseActivityTest extends ServerTestCase {

    private File mVoiceFile;
    /**
     * The same object the screen receives, so the test can read the file URLs the upload writes
     * into it.
     */
    private PetalkDTO mDto;

    /** What the editor leaves for the release screen. */
    @Before
    public void setUp() throws Exception {
        // The bitmap sizes are arbitrary; the screen only shows and uploads them.
        EditImgActivity.PET_BACKGROUD = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        EditImgActivity.PET_THUMB = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mDto = new PetalkDTO();
        mDto.petId = "p1";
        mDto.audioSecond = 2;
        EditImgActivity.petalkDTO = mDto;
        // No editor instance is open, as when the release screen runs on its own.
        EditImgActivity.instance = null;
        // Without a token the screen has to request one, which
        // aFailedTokenRequestIsRetriedWhenPublishing depends on.
        Constants.UPLOAD_TOKEN = null;
        // The queues are statics that outlive a test, so they are emptied for each test to start
        // with nothing queued.
        ReleaseActivity.UPLOAD_VIEWS.clear();
        com.eltevo.activity.publishtalk.ReleaseActivity.UPLOAD_VIEWS.clear();
        mVoiceFile = File.createTempFile("voice", ".wav");
        FileOutputStream out = new FileOutputStream(mVoiceFile);
        // Only the file's path and bytes travel to the server; the contents are never played.
        out.write(new byte[] {'R', 'I', 'F', 'F', 1, 2, 3, 4});
        out.close();
    }

    private ReleaseActivity startRelease() {
        return startRelease(ReleaseActivity.class);
    }

    private <T extends Activity> T startRelease(Class<T> release) {
        // The older publishtalk screen is launched with the same extra key.
        Intent intent = new Intent().putExtra(ReleaseActivity.VOICEFILE_PATH, mVoiceFile.getAbsolutePath());
        return Robolectric.buildActivity(release, intent).setup().get();
    }

    /** The text views below a view, in layout order. */
    private static List<TextView> texts(View view, List<TextView> found) {
        // Depth-first and in child order, so chips come back in the order they are laid out.
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<TextView> chips(Activity activity, int id) {
        return texts(activity.findViewById(id), new ArrayList<TextView>());
    }

    /** The tag pager's chips, once the tags are back from the server. */
    private static List<TextView> tagChips(final ReleaseActivity activity) throws Exception {
        // Returns null while the pager is still empty so that waitFor keeps polling until the tags
        // have arrived.
        return waitFor(() -> chips(activity, R.id.tag_page_view).isEmpty() ? null : chips(activity, R.id.tag_page_view));
    }

    private static void tapPublish(Activity activity) {
        for (TextView text : chips(activity, R.id.titlebar)) {
            // Only a publish text with a click listener is tapped, so a plain label with the same
            // text is ignored.
            if (text.getText().toString().equals("发布") && text.hasOnClickListeners()) {
                text.performClick();
            }
        }
    }

    private static String state(UploadView view) {
        // The first TextView of an upload view is its state text.
        return texts(view, new ArrayList<TextView>()).get(0).getText().toString();
    }

    private static int imageRes(ReleaseActivity activity, int id) {
        // The shadow records which drawable resource the image was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** MainActivity as the release screen starts it: it lists the queued upload and starts it. */
    private static UploadView startQueuedUpload(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Publishing must ask MainActivity to start the queued uploads.
        assertTrue(intent.getBooleanExtra("flag", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.layout_upload);
        // Exactly one upload was queued by the single tap.
        assertEquals(1, list.getChildCount());
        return (UploadView) list.getChildAt(0);
    }

    @Test
    public void publishesTheTalkWithDescriptionAndTags() throws Exception {
        ReleaseActivity activity = startRelease();
        assertSame(EditImgActivity.PET_THUMB,
                ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_pet)).getDrawable()).getBitmap());
        ((EditText) activity.findViewById(R.id.ed_content)).setText("第一次 坐飞机");
        // The counter shows what remains of the length limit after the seven typed characters,
        // space included.
        assertEquals("剩余:43", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        List<TextView> tags = tagChips(activity);
        // Tags 0 and 2 are picked so that the order check below can tell a skipped tag apart.
        tags.get(0).performClick();
        tags.get(2).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Publishing is held back until the token is there, so the tap below queues the upload at
        // once instead of fetching a token first.
        waitFor(() -> !TextUtils.isEmpty(Constants.UPLOAD_TOKEN));
        tapPublish(activity);
        // With the token present, finishing happens synchronously on the tap.
        assertTrue(activity.isFinishing());

        final UploadView upload = startQueuedUpload(activity);
        // The upload view reaches its success text only after all files and the talk have been
        // accepted.
        waitFor(() -> state(upload).equals("发布成功"));

        SayModule module = SayModule.getSingleton();
        SayData say = new SayData(mHandler);
        module.addListener(say);
        module.petalkAll(say, "p1", null, 1, 1);
        // The reply to the listing comes to mHandler as SayData.Success with arg1 1. Its value is
        // a JSON array whose first talk is the one just published.
        JSONObject talk = JSON.parseArray(value(SayData.Success, 1)).getJSONObject(0);
        // The module is a singleton, so the listener is removed to stop it posting to this test's
        // handler later.
        module.removeListener(say);
        // The description is stored with the typed space removed.
        assertEquals("第一次坐飞机", talk.getString("description"));
        assertEquals(tags.get(0).getText() + " " + tags.get(2).getText(),
                talk.getJSONArray("tags").getJSONObject(0).getString("name") + " "
                        + talk.getJSONArray("tags").getJSONObject(1).getString("name"));
        // Each uploaded file's URL points under this server's files path.
        for (String url : new String[] {mDto.photoUrl, mDto.thumbUrl, mDto.audioUrl}) {
            assertTrue(url, url.startsWith(mServer.getUrl() + "files/"));
        }
        assertEquals(mDto.photoUrl, talk.getString("photoUrl"));
        assertEquals(mDto.thumbUrl, talk.getString("thumbUrl"));
        assertEquals(mDto.audioUrl, talk.getString("audioUrl"));
    }

    @Test
    public void aFifthTagIsRefusedAndATapOnASelectedTagRemovesIt() throws Exception {
        ReleaseActivity activity = startRelease();
        List<TextView> tags = tagChips(activity);
        // Each tap is followed by an idle so that the selected row is redrawn before the next tap.
        for (int i = 0; i < 5; i++) {
            tags.get(i).performClick();
            shadowOf(activity.getMainLooper()).idle();
        }
        List<TextView> selected = chips(activity, R.id.tagview_selected);
        // The fifth tap is refused with a toast, leaving the first four tags in tap order.
        assertEquals(4, selected.size());
        assertEquals("最多添加4个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(tags.get(3).getText(), selected.get(3).getText());

        // Tapping selected tag 1, which is tags[1], removes it and keeps the order of the others.
        selected.get(1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        selected = chips(activity, R.id.tagview_selected);
        assertEquals(3, selected.size());
        assertEquals(tags.get(0).getText() + "," + tags.get(2).getText() + "," + tags.get(3).getText(),
                selected.get(0).getText() + "," + selected.get(1).getText() + "," + selected.get(2).getText());
    }

    @Test
    public void aFailedTokenRequestIsRetriedWhenPublishing() throws Exception {
        // Set before the screen starts, so its token request at start-up fails and shows the
        // network toast.
        Constants.SERVER_URL = "http://127.0.0.1:1/";
        final ReleaseActivity activity = startRelease();
        waitFor(() -> activity.getString(R.string.network_disabled).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TextUtils.isEmpty(Constants.UPLOAD_TOKEN));

        // The server becomes reachable again before publishing, so the tap has to fetch the
        // missing token and then queue the upload.
        Constants.SERVER_URL = mServer.getUrl();
        tapPublish(activity);
        // Finishing now waits on the token reply, hence waitFor instead of an immediate check.
        waitFor(() -> activity.isFinishing());
        assertFalse(TextUtils.isEmpty(Constants.UPLOAD_TOKEN));
        assertEquals(1, ReleaseActivity.UPLOAD_VIEWS.size());
    }

    @Test
    public void theOlderReleaseScreenPublishesThroughMainActivityToo() throws Exception {
        // The class in the publishtalk package is started with the same extras and has to reach
        // MainActivity through the same queued upload.
        final Activity activity = startRelease(com.eltevo.activity.publishtalk.ReleaseActivity.class);
        waitFor(() -> !TextUtils.isEmpty(Constants.UPLOAD_TOKEN));
        tapPublish(activity);
        assertTrue(activity.isFinishing());
        final UploadView upload = startQueuedUpload(activity);
        waitFor(() -> state(upload).equals("发布成功"));
    }

    @Test
    public void anUploadRefusedForABadTokenLeavesTheViewFailed() throws Exception {
        // A non-empty token stops the screen from fetching one, and the server refuses this value.
        Constants.UPLOAD_TOKEN = "forged";
        ReleaseActivity activity = startRelease();
        tapPublish(activity);
        final UploadView upload = startQueuedUpload(activity);
        waitFor(() -> state(upload).equals("发布失败"));
        // The failed upload writes an empty photo URL back into the DTO.
        assertEquals("", mDto.photoUrl);
    }

    @Test
    public void sinaTapIsRefusedByTheStandInWhileMomentsToggles() {
        ReleaseActivity activity = startRelease();
        // The share platforms chosen on the application, which the screen's taps add to and remove
        // from.
        List<String> names = ElteVoApplication.getInstance().platformNames;
        // Moments is selected when the screen opens.
        assertEquals(R.drawable.pengyouquan_cli, imageRes(activity, R.id.img_pengyouquan));
        assertTrue(names.contains(WechatMoments.NAME));

        activity.findViewById(R.id.layout_sina).performClick();
        // Tapping the Sina row leaves it unselected, both in its icon and in the list.
        assertEquals(R.drawable.sinamicro_blog, imageRes(activity, R.id.img_sina));
        assertFalse(names.contains(SinaWeibo.NAME));

        activity.findViewById(R.id.layout_pengyouquan).performClick();
        // Each Moments tap flips both the icon and the list membership, so two taps restore the
        // start state.
        assertEquals(R.drawable.pengyouquan_uncli, imageRes(activity, R.id.img_pengyouquan));
        assertFalse(names.contains(WechatMoments.NAME));
        activity.findViewById(R.id.layout_pengyouquan).performClick();
        assertEquals(R.drawable.pengyouquan_cli, imageRes(activity, R.id.img_pengyouquan));
        assertTrue(names.contains(WechatMoments.NAME));
    }
}
