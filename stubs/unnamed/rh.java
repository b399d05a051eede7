package unnamed;

/**
 * Stand-in for the ad SDK's banner sizes (not served): k is the standard banner, m the smart one.
 */
public final class rh {
    public static final rh k = new rh();
    public static final rh m = new rh();
}
