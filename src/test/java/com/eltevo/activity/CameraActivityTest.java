package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.activity.publishtalk.BaseEditImgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Test
	public void thePickedPictureBecomesTheEditorsBackground() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		File photo = File.createTempFile("pet", ".png");
		Files.copy(Paths.get("src/main/assets/decorate/rahmen/30001.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		BaseEditImgActivity.petBg = null;
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(480, BaseEditImgActivity.petBg.getWidth());
		assertEquals(EditImgActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelJustFinishes() {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
