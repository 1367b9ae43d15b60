/*
 * Drives CameraActivity through the content picker. Setup must request an image with
 * ACTION_GET_CONTENT at once, and the test answers that request through the shadow's
 * receiveResult. On success the picked file has to reach EditImgActivity as a centred square in
 * the static BaseEditImgActivity.petBg. On cancel the activity only finishes.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.activity.publishtalk.BaseEditImgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Test
	public void thePickedPictureBecomesTheEditorsBackground() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// The picker request is the first activity started during setup; it is consumed here so
		// that later reads see only what the result causes.
		Intent request = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		// An 800x600 photo of a blue disc of radius 250 in its centre, on black.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.BLUE);
		g.fillOval(150, 50, 500, 500);
		File photo = File.createTempFile("pet", ".png");
		ImageIO.write(image, "png", photo);
		// Cleared so that the assertions read the bitmap this result sets, not one left by an
		// earlier test.
		BaseEditImgActivity.petBg = null;
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The editor gets the centre square, where the disc stays round.
		Bitmap square = BaseEditImgActivity.petBg;
		// Cropping 800x600 to its centre square drops 100 columns on each side, so square x equals
		// photo x minus 100, and the disc centre (400,300) lands at (300,300).
		assertEquals(600, square.getWidth());
		assertEquals(600, square.getHeight());
		// (60,300) is photo (160,300), 240 left of the centre, and (300,540) is photo (400,540),
		// 240 below it. Both lie inside radius 250, so both are blue only if the crop was not
		// scaled.
		assertEquals(Color.BLUE, square.getPixel(60, 300));
		assertEquals(Color.BLUE, square.getPixel(300, 540));
		// (5,5) is photo (105,5), far outside the disc, so it stays black.
		assertEquals(Color.BLACK, square.getPixel(5, 5));
		assertEquals(EditImgActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The camera screen finishes once it has handed the picture on.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelJustFinishes() {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// A cancel carries no data intent, and nothing else may be started.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
