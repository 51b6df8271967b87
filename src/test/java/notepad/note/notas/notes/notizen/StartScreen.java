/*
 * Renders one screen of the app to a PNG from a JVM test. It picks the launcher intent or a named
 * activity and builds that activity through its lifecycle. It then measures and lays out the
 * window's decor view at the display size, draws it into a bitmap and writes the file. Native
 * graphics mode is what makes the drawing produce real pixels.
 */
package notepad.note.notas.notes.notizen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (or the screen named by -Dscreen=<class>) and writes what
 * the window shows to target/<screen>.png. Run: mvn test -Dtest=StartScreen [-Dscreen=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The platform creates the manifest's providers at start; Robolectric leaves it to the caller.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        // An empty value, the default, means the launcher's entry activity.
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // A name starting with "." is taken as relative to the package, so
            // ".main.MainActivity" becomes the package name followed by ".main.MainActivity".
            intent = new Intent().setClassName(context, screen.startsWith(".") ? context.getPackageName() + screen : screen);
        }
        // Both paths resolve the class from the intent's component, so the launcher and the named
        // case start the activity the same way.
        Class<? extends Activity> screenClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out explicitly at the display size so that draw has
        // a sized tree to render.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        // The file is named by the activity's simple class name and is written relative to the
        // working directory.
        File png = new File("target", screenClass.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
