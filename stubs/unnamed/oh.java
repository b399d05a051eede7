package unnamed;

/**
 * Stand-in for the ad SDK's ad listener (not served): a() closed, a(int) failed to load with an
 * error code, c() opened, d() loaded, e() left the app.
 */
public interface oh {
    void a();

    void a(int errorCode);

    void c();

    void d();

    void e();
}
