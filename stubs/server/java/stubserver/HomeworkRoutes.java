package stubserver;

/**
 * Endpoints of the stand-in server for teacher and student homework and holiday homework (jobs 16-18 of JOBS.md).
 */
final class HomeworkRoutes {
    private HomeworkRoutes() {
    }

    static void register() {
    }
}
