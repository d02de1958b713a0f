package stubserver;

/**
 * Endpoints of the stand-in server for the book learning screens: speech evaluation, words, listening, texts, mistakes, practise, listening materials (jobs 9-15 of JOBS.md).
 */
final class LearnRoutes {
    private LearnRoutes() {
    }

    static void register() {
    }
}
