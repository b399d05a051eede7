package unnamed;

import java.util.HashMap;

/**
 * The map that holds a push message's data values.
 */
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
