package com.dornenix.iauditsales;

import com.dornenix.iauditsales.activities.LoginActivity;
import com.dornenix.iauditsales.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        follow(LoginActivity.class);
    }
}
