/*
 * Tests the shipping address screen against the server that ServerTestCase provides. Each test
 * opens the activity by an intent carrying a pet id and waits for its loading dialog to close. It
 * then reads or fills the four text fields in FIELDS order and taps the save button, which it
 * finds by its label. A save is checked by opening a fresh activity for the same pet id and
 * comparing what it loads, so the stored record is checked, not just the screen.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltevo.R;
import com.eltevo.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ShippingAddressActivityTest extends ServerTestCase {

    /**
     * The one index order for every array the helpers take or return: name, address, phone, postal
     * code; fill reads texts[i] for each, so it needs at least four values.
     */
    private static final int[] FIELDS = {R.id.ev_name, R.id.ev_address, R.id.ev_phonenum, R.id.ev_postalcode};

    /** Started by intent with the pet id, as Android would; the saved address loaded. */
    private static ShippingAddressActivity open(String petId) throws Exception {
        // The pet id goes in the "petid" extra, as on a real start; an empty id is passed
        // unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class).putExtra("petid", petId);
        // setup() runs create, start and resume, so the load has begun before the wait below.
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        // Waiting until the latest dialog is hidden means the load has ended, with the fields
        // filled or a failure toast shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String[] fields(ShippingAddressActivity activity) {
        String[] texts = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            texts[i] = ((EditText) activity.findViewById(FIELDS[i])).getText().toString();
        }
        return texts;
    }

    private static void fill(ShippingAddressActivity activity, String... texts) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(texts[i]);
        }
    }

    private static View saveButton(ShippingAddressActivity activity) {
        ArrayList<View> found = new ArrayList<View>();
        // Found by its visible text, not by id, so a screen without that label gives null, which
        // emptyPetIdHasNoSave relies on.
        activity.getWindow().getDecorView().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void savedAddressLoadsAgain() throws Exception {
        ShippingAddressActivity activity = open("p1");
        assertArrayEquals(new String[] {"张三", "北京市朝阳区宠物路1号", "13800000001", "100000"}, fields(activity));
        String[] moved = {"李四", "上海市浦东新区猫街2号", "13900000002", "200120"};
        fill(activity, moved);
        saveButton(activity).performClick();
        // A successful save finishes the activity; waiting for that means the server has answered
        // before the reopen.
        waitFor(activity::isFinishing);

        assertArrayEquals(moved, fields(open("p1")));
    }

    @Test
    public void emptyFieldOrBadMobileSendsNothing() throws Exception {
        ShippingAddressActivity activity = open("p2");
        // First case: an empty address, rejected as incomplete.
        fill(activity, "李四", "", "13900000002", "200120");
        saveButton(activity).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // Second case: all fields filled but a seven-digit mobile number, rejected by the number
        // check.
        fill(activity, "李四", "上海市浦东新区猫街2号", "1390000", "200120");
        saveButton(activity).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Neither rejection opened a progress dialog or closed the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Nothing reached the server, so p2's record still loads as four empty strings.
        assertArrayEquals(new String[] {"", "", "", ""}, fields(open("p2")));
    }

    @Test
    public void serverDownShowsItsToasts() throws Exception {
        serverDown();
        ShippingAddressActivity activity = open("p1");
        // With the server down, the load fails and shows its toast right after opening.
        assertEquals("获取信息失败，请重试", ShadowToast.getTextOfLatestToast());
        fill(activity, "李四", "上海市浦东新区猫街2号", "13900000002", "200120");
        saveButton(activity).performClick();
        // The save failure arrives asynchronously, so the test waits for its toast rather than
        // reading it at once.
        waitFor(() -> "保存信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPetIdHasNoSave() throws Exception {
        ShippingAddressActivity activity = open("");
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("宠物信息错误，请返回重试"));
        assertNull(saveButton(activity));
    }
}
