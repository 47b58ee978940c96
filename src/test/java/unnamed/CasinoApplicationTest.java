/*
 * After Robolectric starts the application, every public, parameterless, non-void method declared
 * on ServiceLocator is called and must return non-null; the app config must then report ready.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class CasinoApplicationTest {

    @Test
    public void startBuildsEveryService() throws Exception {
        for (Method getter : ServiceLocator.class.getDeclaredMethods()) {
            if (Modifier.isPublic(getter.getModifiers()) && getter.getParameterCount() == 0 && getter.getReturnType() != void.class) {
                // invoke with a null target works only for static methods, so each matched getter
                // must be static.
                assertNotNull(getter.getName(), getter.invoke(null));
            }
        }
        assertTrue("settings are ready once built", ((BaseManager) ServiceLocator.getAppConfig()).isReady());
    }
}
