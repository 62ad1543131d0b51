package com.ixvifen.builder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Not a test: the start command (README). It starts the backend stand-in, runs the app from its
 * launcher under Robolectric until the feeds show, and writes what the screen shows to
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
