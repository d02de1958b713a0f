package stubserver;

/**
 * Endpoints of the stand-in server for the main screen, textbooks, book purchase, unit downloads, the mall, purchases and the update check (jobs 5, 6, 7, 26, 29 of JOBS.md).
 */
final class BookRoutes {
    private BookRoutes() {
    }

    static void register() {
    }
}
