package stubserver;

/**
 * Endpoints of the stand-in server for me, feedback, user info, classes and VIP (jobs 27, 28, 30-32 of JOBS.md).
 */
final class MeRoutes {
    private MeRoutes() {
    }

    static void register() {
    }
}
