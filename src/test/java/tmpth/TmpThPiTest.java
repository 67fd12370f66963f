package tmpth;
import android.app.PendingIntent;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpThPiTest {
    @Test public void t() {
        PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("x"), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
