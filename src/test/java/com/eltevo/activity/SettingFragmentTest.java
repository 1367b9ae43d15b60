/*
 * Works the settings page of MainActivity and the screens it opens against each test's
 * PetalkServer: login and logout, login checks, third-party accounts, cache size and clearing,
 * which screen each row starts, and the feedback, password and version requests. The signed-in
 * user lives in the UserManager singleton, so the @After method clears it for the next test. A
 * test reads the intent the page asked for from the shadow, builds that activity from it, and
 * waits on toasts or on finishing for the server's replies.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.ServerTestCase;
import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.activity.publishtalk.BaseEditImgActivity;
import com.eltevo.constants.Constants;
import com.eltevo.user.UserManager;
import com.eltevo.utile.FileUtile;
import com.eltevo.vo.decoration.DecorationDataManager;
import com.eltevo.vo.petalk.UserVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class SettingFragmentTest extends ServerTestCase {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void logout() {
        // Passing null signs the user out, whether or not the test signed one in.
        UserManager.getSingleton().setUserInfo(mApp, null);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text anywhere in the window, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        // Consumes the next started intent and requires it to target the expected class; a click
        // that started nothing fails here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Sets the user directly, skipping the login screen; the user has no current pet.
     */
    private void logIn(String id, String loginName) {
        UserVo user = new UserVo();
        user.setId(id);
        user.setLoginName(loginName);
        UserManager.getSingleton().setUserInfo(mApp, user);
    }

    /**
     * Fills both fields and submits without waiting, so the caller decides which outcome to await.
     */
    private static ModifyPassword_Activity modifyPassword(String oldPassword, String newPassword) {
        ModifyPassword_Activity modify = Robolectric.buildActivity(ModifyPassword_Activity.class).setup().get();
        type(modify, R.id.ev_oldpwd, oldPassword);
        type(modify, R.id.ev_newpwd, newPassword);
        modify.findViewById(R.id.btn_submit).performClick();
        return modify;
    }

    @Test
    public void loginThenLogout() throws Exception {
        // The controller is kept so that MainActivity can be paused and stopped while login is in
        // front, then restarted and resumed as on returning.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_login).performClick();
        Intent intent = nextStarted(main, UserLogin_Activity.class);
        controller.pause().stop();

        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class, intent).setup().get();
        // This name and password are accepted by the server, whose reply makes p1 the active pet.
        type(login, R.id.ev_loginname, "petlover");
        type(login, R.id.ev_password, "123456");
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals("p1", UserManager.getSingleton().getActivePetId());

        // After returning, the page must show the logged-in state: a logout button and the
        // password row.
        controller.restart().resume();
        Button button = (Button) main.findViewById(R.id.btn_login);
        assertEquals("注销", button.getText().toString());
        assertTrue(main.findViewById(R.id.layout_modify_pwd).isShown());
        main.setUnreadMsgCount(3);
        // setUnreadMsgCount writes the count into the badge; logout below must hide it again.
        assertEquals("3", textOf(main, R.id.tv_unread));

        button.performClick();
        assertFalse(UserManager.getSingleton().isLoginStatus());
        assertEquals("登录", button.getText().toString());
        assertFalse(main.findViewById(R.id.tv_unread).isShown());
        assertFalse(main.findViewById(R.id.layout_modify_pwd).isShown());
        assertEquals("已成功注销", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsLoginOpen() throws Exception {
        // Built without an intent, as when opened directly.
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        type(login, R.id.ev_loginname, "petlover");
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // Nothing was sent: the loading indicator shows only for a request.
        assertNull(ShadowDialog.getLatestDialog());

        // Both fields are now filled, so the request goes out and the server rejects the password.
        type(login, R.id.ev_password, "000000");
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getSingleton().isLoginStatus());
    }

    @Test
    public void thirdPartyLoginHasNoModifyPassword() {
        // A login name like sina_10086 stands for a third-party account; the page shows it as
        // logged in but hides the password change.
        logIn("u2", "sina_10086");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("注销", textOf(main, R.id.btn_login));
        assertFalse(main.findViewById(R.id.layout_modify_pwd).isShown());
    }

    @Test
    public void cacheSizeAndClearing() throws Exception {
        // Both cache folders are counted: 1 MiB plus 512 KiB in a subfolder gives 1.5 MiB.
        File audio = new File(FileUtile.getPath(mApp, Constants.AUDIO_DOWNLOAD_PATHE));
        File image = new File(FileUtile.getPath(mApp, Constants.IMAGE_CACHE_PATH));
        writeFile(new File(audio, "a.mp3"), 1024 * 1024);
        writeFile(new File(image, "sub/b.jpg"), 512 * 1024);
        // The editor's grid caches its thumbnails on disk through the loader the application
        // starts; the manager is a fresh one, so the tree and thumbnails come from this server.
        ImageLoader.getInstance().destroy();
        // The loader is destroyed and the application restarted so that it sets the loader up
        // again with its disk cache.
        mApp.onCreate();
        Field manager = DecorationDataManager.class.getDeclaredField("_instance");
        manager.setAccessible(true);
        // The singleton field is nulled by reflection so that the next use creates a manager that
        // talks to this test's server.
        manager.set(null, null);
        // The editor needs a background bitmap to open.
        BaseEditImgActivity.petBg = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The full lifecycle runs so that the editor's thumbnail downloads start.
        Robolectric.buildActivity(EditImgActivity.class).setup().pause().stop().destroy();
        // The image folder already holds sub, so more than one entry means at least one thumbnail
        // was written.
        waitFor(() -> image.list().length > 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The thumbnails are small enough that the total still shows as 1.50M.
        assertEquals("1.50M", textOf(main, R.id.tv_size));
        main.findViewById(R.id.layout_clearcache).performClick();
        // Clearing runs asynchronously and the empty total is shown as 0.0M, with a single
        // decimal.
        waitFor(() -> "0.0M".equals(textOf(main, R.id.tv_size)));
        assertEquals(0, audio.list().length);
        // Clearing empties both folders, subfolder included.
        assertEquals(0, image.list().length);
    }

    private static void writeFile(File file, int size) throws Exception {
        // The parent folders are created first, and the file is filled with zero bytes of the
        // given size.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    @Test
    public void eachRowStartsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a view id and the screen its click must start. The password row is
        // clickable even while hidden, and it opens UserLogin_Activity.
        Object[][] rows = {{R.id.layout_whatpetsay, WelcomeVideo_Activity.class}, {R.id.layout_aboutus, CheckVersionActivity.class},
                {R.id.layout_feed, FeedbackActivity.class}, {R.id.layout_skin, SetSkinActivity.class},
                {R.id.layout_modify_pwd, UserLogin_Activity.class}, {R.id.btn_publish, CameraActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            nextStarted(main, (Class<?>) row[1]);
        }

        main.findViewById(R.id.layout_help).performClick();
        // The help row opens WebViewActivity, which is built from that intent to check its title
        // and the page it loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main, WebViewActivity.class)).setup().get();
        assertTrue(shows(web, "宠物说小助手"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http://mp.weixin.qq.com/"));

        main.findViewById(R.id.layout_chatsetting).performClick();
        Intent chat = nextStarted(main, ChatSettingActivity.class);
        // Each settings screen is built from its intent and must show its own title text.
        assertTrue(shows(Robolectric.buildActivity(ChatSettingActivity.class, chat).setup().get(), "聊天设置"));
        main.findViewById(R.id.layout_setplay).performClick();
        Intent play = nextStarted(main, SetPlayMode_Activity.class);
        assertTrue(shows(Robolectric.buildActivity(SetPlayMode_Activity.class, play).setup().get(), "自动播放设置"));

        main.findViewById(R.id.layout_rate).performClick();
        // Rating opens the store listing with ACTION_VIEW and a market link for the package.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.eltevo", market.getDataString());
        // From here on, Robolectric throws ActivityNotFoundException for intents that nothing
        // resolves, so the second tap reaches the no-store toast.
        shadowOf(mApp).checkActivities(true);
        main.findViewById(R.id.layout_rate).performClick();
        assertEquals("未检测到您手机安装任何应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPasswordAndVersionReachTheServer() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.ev_phonenum, "13800000009");
        type(feedback, R.id.ev_content, "希望多一些猫咪的装饰");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The feedback screen closes only after the server accepts the phone number and content.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Changing the password needs a signed-in user.
        logIn("u1", "petlover");
        ModifyPassword_Activity modify = modifyPassword("123456", "654321");
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The old password is now wrong on the server, so the second change is refused and the
        // screen stays open.
        ModifyPassword_Activity again = modifyPassword("123456", "111111");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        CheckVersionActivity about = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
        // The local version is shown at once.
        assertEquals("当前版本：1.0", textOf(about, R.id.tv_version));
        // The server's version is filled in after its reply arrives.
        waitFor(() -> "服务器版本：1.0.0".equals(textOf(about, R.id.tv_server_version)));
    }
}
