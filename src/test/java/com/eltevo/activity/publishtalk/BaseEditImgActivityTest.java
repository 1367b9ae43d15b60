/*
 * Drives the picture editor against a local PetalkServer. setUp points Constants.SERVER_URL at the
 * server, clears the DecorationDataManager singleton, sets a user whose current pet is "p1", and
 * fills the static petBg with one colour. It then waits for the default mouth's three frames. The
 * tests switch decoration tabs, tap grid entries, style a text bubble, apply filters and record a
 * voice. They check the focused module, download badges, toasts, the play progress bar and the
 * intent for the release screen. Background work is awaited with waitFor, which polls while idling
 * the main looper, and state shared across steps sits in static fields of the activity classes and
 * in mChunksRead.
 */
package com.eltevo.activity.publishtalk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltevo.R;
import com.eltevo.activity.CameraActivity;
import com.eltevo.activity.ReleaseActivity;
import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.component.customview.module.BasicSurfaceViewModule;
import com.eltevo.component.customview.module.DialogSurfaceViewModule;
import com.eltevo.component.media.MediaListener;
import com.eltevo.component.view.VolumeView;
import com.eltevo.component.view.colopicker.ColorPicker;
import com.eltevo.constants.Constants;
import com.eltevo.server.PetalkServer;
import com.eltevo.user.UserManager;
import com.eltevo.utile.FileUtile;
import com.eltevo.utile.PublicMethod;
import com.eltevo.vo.ImageFilter;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.decoration.DecorationBean;
import com.eltevo.vo.decoration.DecorationDataManager;
import com.eltevo.vo.petalk.PetVo;
import com.eltevo.vo.petalk.UserVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** The editor (edit.EditImgActivity on BaseEditImgActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BaseEditImgActivityTest {

	private PetalkServer mServer;
	private ActivityController<EditImgActivity> mController;
	private EditImgActivity mActivity;
	/**
	 * Counts microphone reads during one test; record() compares it with the number of tone chunks
	 * it asked for, and the minute-limit test reads it to show the recorder stopped.
	 */
	private final AtomicInteger mChunksRead = new AtomicInteger();
	/**
	 * The background's only colour, so a preview whose middle pixel equals it shows the picture
	 * unfiltered.
	 */
	private static final int PET_COLOR = Color.rgb(200, 120, 40);

	@Before
	public void setUp() throws Exception {
		mServer = PetalkServer.start(0);
		// SERVER_URL is static and set before the activity is built, so all of the editor's
		// requests go to this server.
		Constants.SERVER_URL = mServer.getUrl();
		// A fresh manager: no tree saved yet, so the editor asks the server.
		Field manager = DecorationDataManager.class.getDeclaredField("_instance");
		// The private static _instance is set to null through reflection, so the next getInstance
		// builds a new manager.
		manager.setAccessible(true);
		manager.set(null, null);
		UserVo user = new UserVo();
		PetVo pet = new PetVo();
		pet.setId("p1");
		user.setCurrentPet(pet);
		// This pet id is the one later found in the PetalkDTO built for the release screen.
		UserManager.getSingleton().setUserInfo(RuntimeEnvironment.getApplication(), user);
		// Static, and set before the activity is built; an 800x800 single-colour image makes
		// middle-pixel checks exact.
		BaseEditImgActivity.petBg = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		BaseEditImgActivity.petBg.eraseColor(PET_COLOR);
		mController = Robolectric.buildActivity(EditImgActivity.class).setup();
		mActivity = mController.get();
		// The default mouth's frames come from the bundled zip.
		waitFor(() -> mActivity.mMouthModule != null && mActivity.mMouthModule.getFrameCount() == 3);
	}

	@After
	public void tearDown() {
		// The transcoding test destroys the activity itself, and destroying it twice must be
		// avoided.
		if (!mActivity.isDestroyed()) {
			mController.pause().stop().destroy();
		}
		mServer.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 polls 50 ms apart, about 10 s, before the final assertion fails the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling runs callbacks that background threads posted to the paused main looper,
			// which would otherwise never run.
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void tab(int index) {
		((LinearLayout) mActivity.findViewById(R.id.layout_decoratetitle)).getChildAt(index).performClick();
		// Idling runs the tab's posted work, so the grid shows the new category afterwards.
		shadowOf(getMainLooper()).idle();
	}

	/** Taps an entry of a grid, laid out as the next frame draws it, and returns its row. */
	private static View tap(GridView grid, int position) {
		// 20 ms lets the grid be measured and laid out; before that it has no child rows.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		// Child views are indexed from the first visible position, not from the adapter's start.
		View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull(row);
		grid.performItemClick(row, position, position);
		return row;
	}

	private String focusId() {
		BasicSurfaceViewModule module = mActivity.mDecorateView.getFocusModule();
		// A module's tag is its DecorationBean; null means nothing has focus.
		return module == null ? null : ((DecorationBean) module.getTag()).getId();
	}

	@Test
	public void decorationsFromTheGridAreAddedAfterTheirDownload() throws Exception {
		tab(1);
		// Entry 0 is already on the device, so one tap adds it and gives it focus.
		tap(mActivity.mGridView, 0);
		assertEquals("20001", focusId());

		// Entry 1 is not yet downloaded: the first tap only starts its download, shows the
		// progress drawable and leaves the focus as it was.
		final ImageView badge = (ImageView) tap(mActivity.mGridView, 1).findViewById(R.id.iv_download);
		assertEquals(R.drawable.download_progress, shadowOf(badge.getDrawable()).getCreatedFromResId());
		assertEquals("20001", focusId());
		// The badge hides once the download ends; only then does a second tap add the decoration.
		waitFor(() -> badge.getVisibility() == View.GONE);
		tap(mActivity.mGridView, 1);
		assertEquals("20002", focusId());

		// A frame covers the picture; the frame list's first entry removes it.
		tab(2);
		tap(mActivity.mGridView, 1);
		assertEquals("30001", focusId());
		// Tapping the frame list's first entry while a frame is focused leaves nothing focused.
		tap(mActivity.mGridView, 0);
		assertNull(focusId());

		// A downloaded mouth replaces the mouth's frames with those of its zip.
		tab(0);
		final ImageView mouthBadge = (ImageView) tap(mActivity.mGridView, 1).findViewById(R.id.iv_download);
		waitFor(() -> mouthBadge.getVisibility() == View.GONE);
		// Clearing the frames first means the count of 3 below can only come from the downloaded
		// mouth's zip.
		mActivity.mMouthModule.clearFrame();
		tap(mActivity.mGridView, 1);
		waitFor(() -> mActivity.mMouthModule.getFrameCount() == 3);
		assertEquals("10061", ((DecorationBean) mActivity.mMouthModule.getTag()).getId());

		// A category that comes without decorations shows an empty grid.
		DecorationDataManager.getInstance(mActivity).getData().getChildren().get(1).setDecorations(null);
		// The grid must treat a null decoration list as empty after the tab is reselected.
		tab(1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		// After layout a grid with no entries has no child rows.
		assertEquals(0, mActivity.mGridView.getChildCount());
	}

	@Test
	public void aDecorationMissingOnTheServerShowsItsDownloadBadgeAgain() throws Exception {
		tab(1);
		DecorationBean glasses = (DecorationBean) mActivity.mGridView.getAdapter().getItem(1);
		// A file the server lacks makes the download fail for this one entry.
		glasses.setUrl(mServer.getUrl() + "files/decoration/costume/missing.png");
		final ImageView badge = (ImageView) tap(mActivity.mGridView, 1).findViewById(R.id.iv_download);
		// The failure toast ends with the entry's name.
		waitFor(() -> "下载表情包失败！眼镜".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge goes back from the progress drawable to the download icon, so the entry can be
		// tapped again.
		assertEquals(R.drawable.download_icon, shadowOf(badge.getDrawable()).getCreatedFromResId());
		// The focus stays on the default mouth, since nothing was added.
		assertEquals("10060", focusId());
	}

	@Test
	public void aBubbleOfTheTextPanelIsStyled() throws Exception {
		// Tab 3 swaps the grid for the text panel.
		tab(3);
		View panel = mActivity.findViewById(R.id.textdialog_view);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, mActivity.mGridView.getVisibility());
		// Tapping the first bubble adds a DialogSurfaceViewModule and focuses it; its reference is
		// kept for drawing below.
		tap((GridView) panel.findViewById(R.id.grid_txt), 0);
		DialogSurfaceViewModule bubble = (DialogSurfaceViewModule) mActivity.mDecorateView.getFocusModule();

		panel.findViewById(R.id.tv_style).performClick();
		panel.findViewById(R.id.img_bold).performClick();
		panel.findViewById(R.id.img_shadow).performClick();
		ColorPicker picker = (ColorPicker) panel.findViewById(R.id.colorpicker);
		// The picker needs a layout pass before getWidth returns anything but 0.
		shadowOf(getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A touch at 2.5/9 of the width and 5 px down is where the assertion below expects
		// Color.RED to be picked.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() * 2.5f / 9, 5, 0));
		panel.findViewById(R.id.tv_font).performClick();
		// Font entry 1 is expected to give the serif family.
		tap((GridView) panel.findViewById(R.id.grid_font), 1);

		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
		// The bubble is drawn into a new canvas so that its first recorded text event carries the
		// styled paint.
		bubble.draw(canvas, false);
		ShadowCanvas.TextHistoryEvent text = ((ShadowCanvas) shadowOf(canvas)).getDrawnTextEvent(0);
		Paint paint = text.paint;
		assertEquals("汪汪！", text.text);
		assertEquals(Typeface.BOLD, paint.getTypeface().getStyle());
		assertEquals("serif", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
		assertTrue(shadowOf(paint).getShadowRadius() > 0);
		assertEquals(Color.RED, paint.getColor());

		// The last tab, past the categories, shows the filters in the grid again.
		tab(4);
		// Leaving the text tab hides the panel again.
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** The colour in the middle of a bitmap. */
	private static int middle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean isGray(int color) {
		// Gray means all three channels are equal, the result a grayscale filter gives on any
		// colour.
		return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
	}

	private int preview(int position) {
		// Reads the middle pixel of a grid row's thumbnail, which is taken to be a BitmapDrawable.
		ImageView img = (ImageView) mActivity.mGridView.getChildAt(position).findViewById(R.id.iv_img);
		return middle(((BitmapDrawable) img.getDrawable()).getBitmap());
	}

	@Test
	public void eachFilterPreviewsThePictureAndGrayscaleGraysIt() throws Exception {
		// The mouths' thumbnails are in first: the loader would show a late one over a preview.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		GridView grid = mActivity.mGridView;
		// Waits until the image loader has no pending load for any mouth thumbnail.
		waitFor(() -> IntStream.range(0, grid.getChildCount()).allMatch(i -> ImageLoader.getInstance()
				.getLoadingUriForView((ImageView) grid.getChildAt(i).findViewById(R.id.iv_img)) == null));
		tab(4);
		// The filter tab's adapter holds ImageFilter.getImageFilters() in order.
		assertEquals(ImageFilter.getImageFilters().get(1), grid.getAdapter().getItem(1));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		// A recycled row may show another filter's preview until its own comes in.
		waitFor(() -> preview(0) == PET_COLOR && isGray(preview(1)) && preview(2) != PET_COLOR && !isGray(preview(2)));

		// Applying filter 1 to the picture itself.
		tap(grid, 1);
		shadowOf(getMainLooper()).idle();
		assertTrue(isGray(middle(((BitmapDrawable) mActivity.mGpuImageView.getDrawable()).getBitmap())));
		// the picture that is composed for the release screen
		assertTrue(isGray(middle(mActivity.mGpuImageView.capture())));
	}

	/** Holds the record button while the microphone gives seconds of a tone, then releases it. */
	private void record(double seconds) throws Exception {
		// The number of tone reads the microphone serves before going silent: 20 for each second
		// asked, so 4.5 gives 90.
		final int chunks = (int) (seconds * 20);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				// getAndIncrement keeps counting past the limit, so a count above chunks shows
				// that a read after the tone has happened.
				if (mChunksRead.getAndIncrement() >= chunks) {
					// Silent reads sleep briefly and return 0, so the recording loop waits instead
					// of spinning.
					SystemClock.sleep(20);
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// A sine of amplitude 8000, loud enough that the recording is not silence.
					audioData[offset + i] = (short) (8000 * Math.sin(i * 0.35));
				}
				return size;
			}
		});
		// The stand-in player knows a file by its WAV length: 16 bytes a millisecond at 8 kHz.
		final File sounds = new File(FileUtile.getPath(mActivity, Constants.SOUND_FILEPATH));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (File f : sounds.listFiles()) {
				if (DataSource.toDataSource(mActivity, Uri.fromFile(f)).equals(source)) {
					// Subtracts the 44-byte WAV header: a 72044-byte file gives 72000 / 16 = 4500
					// ms.
					return new ShadowMediaPlayer.MediaInfo((int) (f.length() - 44) / 16, 0);
				}
			}
			// Any other source gets no media info and cannot be prepared.
			return null;
		});
		// Switches the editor into voice mode, where the record button appears.
		mActivity.findViewById(R.id.iv_record).performClick();
		View button = mActivity.findViewById(R.id.img_record);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The button stays held until every tone chunk has been read.
		waitFor(() -> mChunksRead.get() > chunks);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		final ProgressBar bar = (ProgressBar) mActivity.findViewById(R.id.playprogressbar);
		// The progress bar appears once the recording is played back.
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRecordedVoiceIsTranscodedAndPlayedAgainWithAnEffect() throws Exception {
		record(4.5);
		final ProgressBar bar = (ProgressBar) mActivity.findViewById(R.id.playprogressbar);
		// 4.5 s of tone makes a 4500 ms file, and the bar's maximum is its duration in ms.
		assertEquals(4500, bar.getMax());
		// The record time shows whole seconds, so 4.5 s shows as 4.
		assertEquals("4”", ((VolumeView) mActivity.findViewById(R.id.img_volume)).getRecordTime());

		// The fourth effect plays 1.6 times as fast.
		((LinearLayout) mActivity.findViewById(R.id.layout_voices)).getChildAt(3).performClick();
		// 4500 / 1.6 = 2812.5, which gives 2812 ms.
		waitFor(() -> bar.getMax() == 2812);

		// A voice that is done after the editor is gone is dropped.
		Field listener = BaseEditImgActivity.class.getDeclaredField("mMediaListener");
		// The private listener is kept so that it can be called after the activity has gone.
		listener.setAccessible(true);
		// Destroyed first; the late callback below must then return without throwing.
		mController.pause().stop().destroy();
		((MediaListener) listener.get(mActivity)).onTranscodingFinishCallback(new File("late.wav"));
	}

	@Test
	public void theMinuteLimitStopsTheRecorderAndAResetRecordsAgain() throws Exception {
		Field count = BaseEditImgActivity.class.getDeclaredField("mTimeCount");
		count.setAccessible(true);
		// Starting the count at 59 means one second more reaches the limit.
		count.set(mActivity, 59);
		// The limit comes while the button is held, and its release no longer reaches it.
		record(1);
		View button = mActivity.findViewById(R.id.img_record);
		// At the limit the record button is disabled.
		assertFalse(button.isEnabled());
		int read = mChunksRead.get();
		Thread.sleep(100);
		// No reads during 100 ms shows that the recorder has stopped.
		assertEquals(read, mChunksRead.get());

		mActivity.findViewById(R.id.img_cancle).performClick();
		// A reset of the recording, from the cancel menu.
		mActivity.mCancelMenu.getContentView().findViewById(R.id.tv_resetrecord).performClick();
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The time shows 1 rather than 60, so the reset set the count back to zero.
		waitFor(() -> "1”".equals(((VolumeView) mActivity.findViewById(R.id.img_volume)).getRecordTime()));
	}

	@Test
	public void finishingOpensTheReleaseScreenWithThePictureAndTheTalk() throws Exception {
		record(4.5);
		mActivity.findViewById(R.id.img_finish).performClick();
		// The intent for the release screen; the assertions below read its extras and the static
		// results.
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ReleaseActivity.class.getName(), next.getComponent().getClassName());
		// Longer than the 44-byte header, so the saved voice holds audio.
		assertTrue(new File(next.getStringExtra("path")).length() > 44);
		// The composed picture is as wide as the display; the thumbnail is 100 px wide.
		assertEquals(PublicMethod.getDisplayWidth(mActivity), EditImgActivity.PET_BACKGROUD.getWidth());
		assertEquals(100, EditImgActivity.PET_THUMB.getWidth());
		PetalkDTO talk = EditImgActivity.petalkDTO;
		assertEquals("p1", talk.petId);
		// audioSecond keeps whole seconds, so 4.5 s is 4.
		assertEquals(4, talk.audioSecond);
		assertEquals("10060", talk.decorations.get(0).decorationId);
		// The first decoration is the mouth, saved with its centre on the canvas.
		assertEquals(mActivity.mMouthModule.getCenterX(), talk.decorations.get(0).centerX, 0.01);
	}

	@Test
	public void theCancelMenuRecordsAgainOrEditsTheMouthAndBackGoesToTheCamera() throws Exception {
		record(4.5);
		mActivity.findViewById(R.id.img_cancle).performClick();
		mActivity.mCancelMenu.getContentView().findViewById(R.id.tv_resetrecord).performClick();
		// After a reset the record time is back to 0 and the menu has closed.
		assertEquals("0”", ((VolumeView) mActivity.findViewById(R.id.img_volume)).getRecordTime());
		assertFalse(mActivity.mCancelMenu.isShowing());

		// In voice mode back opens the menu.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Editing the mouth leaves voice mode and makes the decorations editable again.
		mActivity.mCancelMenu.getContentView().findViewById(R.id.tv_editmouth).performClick();
		assertEquals(View.GONE, mActivity.findViewById(R.id.voice_layout).getVisibility());
		assertTrue(mActivity.mDecorateView.isEditable());

		// Outside voice mode back returns to the camera and finishes the editor.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CameraActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void aRecordingShorterThanThreeSecondsIsNotPublished() throws Exception {
		mActivity.findViewById(R.id.img_finish).performClick();
		// Publishing with no recording gives a toast and nothing else.
		assertEquals("请先录音再发布", ShadowToast.getTextOfLatestToast());
		record(2.5);
		mActivity.findViewById(R.id.img_finish).performClick();
		// 2.5 s is under the three-second minimum, so no activity is started.
		assertEquals("录音不少于3秒", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}
}
