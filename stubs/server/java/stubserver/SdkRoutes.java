package stubserver;

/**
 * Endpoints of the stand-in server for the book reader SDK's own protocol (https://booksdk.example) and click-read (jobs 34, 8 of JOBS.md).
 */
final class SdkRoutes {
    private SdkRoutes() {
    }

    static void register() {
    }
}
