package it.mce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import it.mce.activity.MainActivity;
import it.mce.activity.SplashScreenActivity_;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric as a device does: the launcher activity, its 5 s delay, the real
 * network calls to the backend stand-in and the activity that the splash starts.
 */
public final class AppDriver {

    /**
     * The stand-in's sample data.
     */
    public static final File DATA = new File("stubs/backend/data");

    private AppDriver() {
    }

    public static BackendServer startBackend(File data) throws Exception {
        return new BackendServer(data, RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
    }

    public static BackendServer startBackend() throws Exception {
        return startBackend(DATA);
    }

    /**
     * A copy of the stand-in's sample data that a test may change.
     */
    public static File copyData(File to) throws IOException {
        Path from = DATA.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to;
    }

    /**
     * Whether no @Background method is running or waiting.
     */
    public static boolean backgroundIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Lets the main looper run what background threads post to it until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the launcher activity and lets its splash delay pass.
     */
    public static SplashScreenActivity_ startSplash() {
        SplashScreenActivity_ splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    /**
     * Waits for the activity that the given one starts, and starts it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * From the launcher to the main screen, online against the backend stand-in.
     */
    public static MainActivity startApp() throws InterruptedException {
        return next(startSplash(), MainActivity.class);
    }
}
