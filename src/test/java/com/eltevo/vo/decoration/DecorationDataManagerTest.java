/*
 * Checks that DecorationDataManager keeps the decoration tree across app starts. restart() drops
 * the singleton so the next getInstance must load what the previous manager saved. Every listener
 * call is appended to mCalls, so the list shows which steps reported success or failure.
 */
package com.eltevo.vo.decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecorationDataManagerTest {

	/**
	 * One category holding one mouth decoration, id 10060, which the first test marks as
	 * downloaded.
	 */
	private static final String TREE = "{\"children\":[{\"name\":\"口型\",\"type\":\"mouth\",\"decorations\":"
			+ "[{\"id\":\"10060\",\"type\":\"mouth\",\"url\":\"http://x/files/decorate/mouth/10060.zip\"}]}]}";

	private final List<Boolean> mCalls = new ArrayList<Boolean>();

	/** The manager as a new start of the app makes it. */
	private DecorationDataManager restart() throws Exception {
		// Clearing the private static singleton forces getInstance to build a new manager. The
		// listener is attached only afterwards, so only calls made after construction reach
		// mCalls.
		Field instance = DecorationDataManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DecorationDataManager manager = DecorationDataManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setListener(mCalls::add);
		return manager;
	}

	@Before
	public void setUp() {
		mCalls.clear();
	}

	@Test
	public void theServersTreeIsKeptWithItsFlagsForTheNextStart() throws Exception {
		DecorationDataManager manager = restart();
		assertEquals(DecorationDataManager.STATE_EMPTY, manager.getState());
		assertNull(manager.getData());

		manager.setDecorationJson(TREE);
		assertEquals(DecorationDataManager.STATE_READY, manager.getState());
		DecorationBean mouth = manager.getData().getChildren().get(0).getDecorations().get(0);
		// Both flags are set and saved before the restart, yet only downloaded is expected back.
		mouth.setDownloaded(true);
		mouth.setDownloading(true);
		manager.saveData(manager.getData());
		// Downloads are recorded both by bean and by a plain key; font_2 is never recorded and
		// must read as false.
		manager.setFileDonloadState(mouth);
		manager.setFileDonloadState("font_1");

		manager = restart();
		assertEquals(DecorationDataManager.STATE_READY, manager.getState());
		mouth = manager.getData().getChildren().get(0).getDecorations().get(0);
		assertEquals("10060", mouth.getId());
		assertTrue(mouth.isDownloaded());
		// A download does not outlive the app.
		assertFalse(mouth.isDownloading());
		assertTrue(manager.checkFileDownload(mouth));
		assertTrue(manager.checkFileDownload("font_1"));
		assertFalse(manager.checkFileDownload("font_2"));
		// The single true comes from setDecorationJson; the restart adds no recorded call.
		assertEquals("[true]", mCalls.toString());
	}

	@Test
	public void anUnreadableTreeAsksForTheServer() throws Exception {
		DecorationDataManager manager = restart();
		// An empty children list counts as unreadable: the state becomes ERROR, there is no data,
		// and the listener gets false.
		manager.setDecorationJson("{\"children\":[]}");
		assertEquals(DecorationDataManager.STATE_ERROR, manager.getState());
		assertNull(manager.getData());
		assertEquals("[false]", mCalls.toString());
	}
}
