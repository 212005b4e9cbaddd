package it.mce;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import backend.BackendServer;

import it.mce.activity.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the running app: the backend stand-in, the app started from its launcher, and the
 * fragment on top of the main screen's content.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;
    protected MainActivity main;

    protected MainActivity startApp(File data) throws Exception {
        backend = AppDriver.startBackend(data);
        return main = AppDriver.startApp();
    }

    protected MainActivity startApp() throws Exception {
        return startApp(AppDriver.DATA);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    protected Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    protected View view(int id) {
        return top().getView().findViewById(id);
    }
}
