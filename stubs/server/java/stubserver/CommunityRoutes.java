package stubserver;

/**
 * Endpoints of the stand-in server for contests, news and points (jobs 23-25 of JOBS.md).
 */
final class CommunityRoutes {
    private CommunityRoutes() {
    }

    static void register() {
    }
}
