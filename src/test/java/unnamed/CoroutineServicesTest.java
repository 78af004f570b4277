/*
 * Checks that CoroutineServices' loaders first yield an exception handler and a main-dispatcher
 * factory. It also checks that the dispatcher made by that factory posts its work to the Android
 * main looper and does not run it at once.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

@RunWith(RobolectricTestRunner.class)
public class CoroutineServicesTest {

    @Test
    public void androidServicesRunOnTheMainLooper() {
        assertTrue(CoroutineServices.loadExceptionHandlers().next() instanceof CoroutineExceptionHandler);
        MainDispatcherFactory factory = (MainDispatcherFactory) CoroutineServices.loadDispatcherFactories().next();
        // An empty list is passed as the list of all known factories.
        MainCoroutineDispatcher dispatcher = factory.createDispatcher(Collections.<MainDispatcherFactory>emptyList());
        // Uses a one-element array because the lambda can only capture effectively final locals.
        boolean[] ran = new boolean[1];
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        // The block has not run yet because dispatch only posted it.
        assertTrue(!ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }
}
