// README's start command (mvn -B -q test -Dtest=StartApp): starts the server stand-in, starts the app
// under Robolectric as Android does (MyApplication first, then the manifest's launcher activity), lets
// its start-up requests finish, saves a picture of the screen as target/start-screen.png and prints the
// texts the screen shows. Not a test: surefire runs it only when asked by name.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.TaoRingTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandIn.start();
		try {
			MyApplication app = MyApplication.getInstance();
			// The system connects the app's binding to its player service.
			TaoRingTabFragmentTest.connectPlayer();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
			Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
			System.out.println("started " + activityClass.getName() + " against the stand-in at " + server.getBaseUrl());

			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}

			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File picture = new File("target/start-screen.png");
			OutputStream out = new FileOutputStream(picture);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ") saved as "
					+ picture.getAbsolutePath());
			System.out.println("texts on the screen:");
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
