package server;

/** The stand-in's messages between a period's people, and the pushed info tokens. */
class Messages {
    static void register(BadramServer server) {
        Db db = server.db;
    }
}
