package server;

import java.util.Map;
import java.util.Random;

/** The stand-in's users: sign-up/log-in, which hands out the code the app sends as Code_M, and the pushed FCM token and version. */
class Users {
    private static final Random RANDOM = new Random();

    static void register(BadramServer server) {
        Db db = server.db;
        server.on("Register_user.php", r -> {
            Map<String, String> user = db.first("users", "Tell", r.p("Tell"));
            if (user != null) return user.get("Password").equals(r.p("Password")) ? user.get("Code_M") : "no";
            String code;
            do code = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 8999999999L));
            while (db.first("users", "Code_M", code) != null);
            db.insert("users", BadramServer.row("Code_M", code, "Name", r.p("Name"), "Family", r.p("Family"),
                    "Tell", r.p("Tell"), "Password", r.p("Password"), "fcm_token", "", "version", ""));
            return code;
        });
        server.on("push_fcm_token.php", r -> update(db, r.p("Code_M"), "fcm_token", r.p("fcm_token")));
        server.on("push_version.php", r -> update(db, r.p("Code_M"), "version", r.p("version")));
    }

    private static String update(Db db, String code, String column, String value) {
        Map<String, String> user = db.first("users", "Code_M", code);
        if (user == null) return "no";
        user.put(column, value);
        return "OK";
    }

    /** The user with this code, or null. */
    static Map<String, String> user(Db db, String code) {
        return db.first("users", "Code_M", code);
    }
}
