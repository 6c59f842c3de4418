package server;

/** The stand-in's notes with their photos, places and who saw them. */
class Notes {
    static void register(BadramServer server) {
        Db db = server.db;
    }
}
