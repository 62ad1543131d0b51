package com.ixvifen.builder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Not a test: the start command (README). It starts the backend stand-in, runs the app from its
 * launcher under Robolectric until the feeds show, and writes what the screen shows to
 * target/start/: its texts, and a picture where the pom's start profile gives it Robolectric's
 * native graphics (not on Linux on Arm, for which the native runtime has no library).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void start() throws IOException {
        MainActivity main = AppHarness.launch().get();
        AppHarness.settle();

        View window = main.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        File texts = new File(dir, "screen.txt");
        Files.write(texts.toPath(), String.join("\n", AppHarness.visibleTexts(window)).getBytes(StandardCharsets.UTF_8));

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("The app is up; what its screen shows: " + texts.getAbsolutePath() + " (no picture:"
                    + " Robolectric's native runtime has no library for " + System.getProperty("os.name") + " on "
                    + System.getProperty("os.arch") + ")");
            AppHarness.server.stop();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app is up; what its screen shows: " + texts.getAbsolutePath() + " and "
                + picture.getAbsolutePath());
        AppHarness.server.stop();
    }
}
