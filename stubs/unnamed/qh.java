package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad request (not served): the extras given per adapter class.
 */
public class qh {
    public final Map<Class<?>, Bundle> extras;

    qh(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /**
     * The request's builder.
     */
    public static class a {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public qh a() {
            return new qh(new HashMap<>(extras));
        }
    }
}
