/*
 * Brings the app up as a launcher tap would, with a local backend standing in for the remote
 * services. The Common addresses and the store address are repointed before SplashScreen is built,
 * because the app reads them when it sends requests. The main looper then runs while each activity
 * the app starts is built in turn. Once three seconds pass with no new start, that last activity
 * is drawn into a bitmap and written out as a PNG.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dornenix.iauditsales.activities.SplashScreen;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.update.ForceUpdateAsync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher icon does: the backend replacement of stubs/ on 127.0.0.1
 * (port from -Dport, 8080 by default), Common's addresses pointed at it, then SplashScreen under
 * Robolectric as the Android host. It follows the activities the app starts, prints the screen
 * reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Integer.getInteger reads the system property, so -Dport=9090 moves the backend; a
        // missing or non-numeric value gives 8080.
        AppServer server = AppServer.start(Integer.getInteger("port", 8080), Common.API_KEY, "1.0");
        Common.BASE_URL = server.baseUrl();
        Common.USER_IMG_URL = server.baseUrl() + "iaudit/upload/company_image/";
        Common.INVOICE_URL = server.baseUrl() + "i_audit/account/sales_invoice_bill.php?sales_id=";
        // Repointed as well, so the version check reads its page from the backend instead of the
        // public store.
        ForceUpdateAsync.STORE_URL = server.baseUrl() + "store/apps/details?id=";

        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // quiet holds the time of the last activity start, and each new start resets it, so the
        // loop ends only after 3000 ms with none.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 3000; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
    }
}
