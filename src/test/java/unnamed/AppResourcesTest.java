/*
 * Checks under Robolectric that the app's R class resolves its own app_name string to "Casino".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.zaltanor.androidnative.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void readsTheAppsOwnResourcesThroughR() {
        assertEquals("Casino", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
