/*
 * Runs the inherited set-up with native graphics on a 360 by 640 dp screen. It then saves a
 * screenshot of the opened LoginActivity under target and prints the server URL. Because it
 * extends LoginActivityTest, all inherited tests run here as well.
 */
package cn.mj.sdk;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.mj.sdk.ui.baseSdkView.BaseStackView;

/**
 * The start: the test set-up starts the sign-in server, runs the SDK init and opens LoginActivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends LoginActivityTest {

    @Test
    public void start() {
        File file = new File("target/login.png");
        // The screenshot uses the same helper that registration uses, so it shows the window
        // exactly as drawn.
        BaseStackView.saveScreen(activity, file);
        System.out.println("Sign-in server " + server.url + ", screen " + file.getAbsolutePath());
    }
}
