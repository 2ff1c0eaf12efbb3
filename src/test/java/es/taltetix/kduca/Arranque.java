/*
 * Runs MainActivity through Robolectric's setup and a drained main looper, then reads the drawer
 * menu and draws the window in native graphics mode so the picture comes from real rendering.
 */
package es.taltetix.kduca;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does: MainActivity created and resumed under Robolectric. Prints what
 * the screen shows and saves it as target/pantalla.png. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(activity.getString(R.string.app_name) + ": " + activity.getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Only items with an action view have a counter, read from the same textView2 that
            // MainActivityTest.contador uses; the other items print their title alone.
            View contador = menu.getItem(i).getActionView();
            System.out.println("  " + menu.getItem(i).getTitle()
                    + (contador == null ? "" : " (" + ((TextView) contador.findViewById(R.id.textView2)).getText() + ")"));
        }

        View pantalla = activity.getWindow().getDecorView();
        // Sized from the decor view after layout; a zero width or height would make createBitmap
        // throw, so this relies on setup having measured the window.
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target must already exist;
        // PNG is lossless and ignores the quality value 100.
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
