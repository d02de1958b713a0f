package stubserver;

/**
 * Endpoints of the stand-in server for good sentences, find (word look-up and translation), expand videos and audio, dubbing (jobs 19-22 of JOBS.md).
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register() {
    }
}
