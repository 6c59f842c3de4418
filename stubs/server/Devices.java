package server;

/** The stand-in's sensor devices, their readings from seed.json, expert comments and recommendations, and the charts computed from the readings. */
class Devices {
    static void register(BadramServer server) {
        Db db = server.db;
    }
}
