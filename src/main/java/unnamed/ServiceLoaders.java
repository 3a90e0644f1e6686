/*
 * Builds fixed coroutine service iterators by calling constructors directly. Both methods are
 * stateless, so every call yields fresh instances, and any construction failure is rethrown as
 * ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ServiceLoaders {
    /**
     * Yields exactly one element, an AndroidDispatcherFactory; no classpath scan happens.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(
                new MainDispatcherFactory[]{
                    new AndroidDispatcherFactory()
                }
            ).iterator();
        } catch (Throwable e) {
            // Catching Throwable also wraps class-loading errors, keeping the original message and
            // cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Returns a raw iterator with one AndroidExceptionPreHandler typed as
     * CoroutineExceptionHandler, so callers must cast each element.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(
                new CoroutineExceptionHandler[]{
                    new AndroidExceptionPreHandler()
                }
            ).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
