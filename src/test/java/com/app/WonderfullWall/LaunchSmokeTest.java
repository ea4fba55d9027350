package com.app.WonderfullWall;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.app.WonderfullWall.Ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchSmokeTest {
    @Test
    public void applicationFromManifestStartsSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroWallyApplication);
        assertSame(AndroWallyApplication.getApplication(), RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(!splash.isFinishing());
    }
}
