package stubs.server;

/**
 * Seed data of the API server stand-in: the article categories (/category/index) and the schools
 * (/school/mine).
 */
final class Seed {
    /** id, name, short, slug */
    static final String[][] CATEGORIES = {
        {"1", "散文", "散文", "prose"},
        {"2", "小说", "小说", "fiction"},
        {"3", "诗歌", "诗歌", "poetry"},
        {"4", "随笔", "随笔", "essay"},
    };

    /** id, name, introduction */
    static final String[][] SCHOOLS = {
        {"1", "星河大学", "星河大学文学社"},
        {"2", "晨光学院", "晨光学院读书会"},
        {"3", "青松中学", "青松中学校园社区"},
    };

    private Seed() {
    }
}
