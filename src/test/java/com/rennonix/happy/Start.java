/*
 * Starts the app through StartTest.start in a Robolectric run with native graphics on a 360 by 640
 * dp screen. It then prints the class of each event received on the bus, dumps the tree of shown
 * views, and saves a picture of the window to target/start.png.
 */
package com.rennonix.happy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The program's start (not in the test suite): mvn -B test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = StartTest.start();
        for (Object o : StartTest.received) System.out.println("received " + o.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // The bitmap takes the decor view's laid-out size; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Writing fails if the target directory does not exist relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    static void print(View view, String indent) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) return;
        // Only ids above 0xffffff are looked up as resource entry names; smaller ones, such as ids
        // set in code, are printed without a name.
        String id = view.getId() > 0xffffff ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
