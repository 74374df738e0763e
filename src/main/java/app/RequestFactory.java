package app;

/**
 * Opens new, unconfigured requests.
 */
public interface RequestFactory {
    HttpRequest newRequest();
}
