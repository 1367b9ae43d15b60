/*
 * The custom runner lets exactly one of the two test methods run, chosen by whether a native
 * graphics folder is on the classpath, so a run either prints the screen's texts or prints them
 * and also draws the window. Both methods go through run, which starts a PetalkServer and points
 * the shared Constants.SERVER_URL at it before MainActivity is built, so requests made during
 * start-up reach it. It then drains the main looper and walks the view tree. The server is stopped
 * in a finally block, so it goes down even when setup throws.
 */
package com.eltevo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevo.activity.MainActivity;
import com.eltevo.constants.Constants;
import com.eltevo.server.PetalkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start command (README): the backend stand-in on localhost, then the app as Android starts
 * it (the Application, then MainActivity created, started and resumed), printing the texts the
 * screen shows and, where Robolectric's native graphics is on this machine, saving
 * target/main.png. Its name is no test name, so only -Dtest=AppStart runs it.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {

    /** Runs startWithPicture where the native graphics library is there, else start. */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * JUnit asks for the children before running anything, so the method filtered out here is
         * not run and not listed at all.
         */
        @Override
        protected List<FrameworkMethod> getChildren() {
            List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
            for (FrameworkMethod method : super.getChildren()) {
                // A method is kept when carrying @GraphicsMode matches having native graphics.
                // With the library only startWithPicture stays; without it only start stays.
                if ((method.getAnnotation(GraphicsMode.class) != null) == hasNativeGraphics()) {
                    methods.add(method);
                }
            }
            return methods;
        }
    }

    /** Whether Robolectric's native runtime holds a library for this system and processor. */
    static boolean hasNativeGraphics() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
        // Maps the OS name to mac, windows or linux and amd64 to x86_64, passing any other
        // architecture name through unchanged. Linux on amd64 gives linux/x86_64, and Linux on
        // aarch64 gives linux/aarch64.
        String dir = (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux") + "/"
                + (arch.equals("amd64") ? "x86_64" : arch);
        // A null resource means no folder of that name in any jar or directory on the test
        // classpath.
        return AppStart.class.getClassLoader().getResource("native/" + dir + "/") != null;
    }

    @Test
    public void start() {
        System.out.println("Robolectric's native graphics is not there for " + System.getProperty("os.arch")
                + ": no picture of the window.");
        run(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startWithPicture() throws Exception {
        View window = run(true);
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap rejects a zero
        // width or height, so this relies on setup having measured the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the window: " + png.getPath());
    }

    /** Starts the backend stand-in and the app, prints what the screen shows, returns the window. */
    private static View run(boolean picture) {
        // Port 0 is passed and the real address is read back from getUrl afterwards.
        PetalkServer server = PetalkServer.start(0);
        // Set before buildActivity so that requests fired during onCreate or onResume already go
        // to this server.
        Constants.SERVER_URL = server.getUrl();
        try {
            System.out.println("Backend stand-in at " + server.getUrl());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the callbacks the lifecycle and any early replies have posted so far, so that
            // the printed texts include them.
            shadowOf(Looper.getMainLooper()).idle();
            View window = main.getWindow().getDecorView();
            System.out.println("MainActivity shows:");
            printTexts(window);
            return window;
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, so only what could
        // be on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses and print too, each shown with its
        // simple class name. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
