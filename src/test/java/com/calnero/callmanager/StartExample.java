package com.calnero.callmanager;

import android.app.Activity;
import android.content.Intent;

import com.calnero.callmanager.retrofit.restClient.BaseArguments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stub backend on 127.0.0.1 with the app pointed at it (AppTestCase), then the
 * manifest's launcher activity, as a phone's launcher would open it. Run: mvn test -Dtest=StartExample
 */
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Backend stub on " + BaseArguments.API_URL);
        System.out.println("Shows " + launcher.getLocalClassName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Then shows " + screen.getLocalClassName());
    }
}
