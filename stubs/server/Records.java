package server;

/** The stand-in's process records of the Record and View screens, their edit history and deletions. */
class Records {
    static void register(BadramServer server) {
        Db db = server.db;
    }
}
