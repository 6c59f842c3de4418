package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in's messages between a period's people, and the experts' recommendations (seeded). */
class Messages {
    static void register(BadramServer server) {
        Db db = server.db;
        server.on("RegisterMessages.php", r -> {
            if (Periods.member(db, r.p("Season_id"), r.p("sender_id")) == null) return "no";
            db.insertPosted("messages", r.params);
            return "OK";
        });
        server.on("GetMessages.php", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> message : db.where("messages", "Season_id", r.p("Doure")))
                if (Arrays.asList(message.get("receiver_id").split("\\|")).contains(r.p("Code_M"))
                        && (r.p("One_Or_All").equals("All") || message.get("piece_id").equals(r.p("Pice_code"))))
                    rows.add(0, message);
            return Db.json(Db.page(rows, Integer.parseInt(r.p("Page")) - 1));
        });
        server.on("GetOneMessages.php", r -> Db.json(db.where("messages", "ID", r.p("ID"))));
        server.on("get_time_Comments.php", r -> {
            boolean dated = r.p("Methd").equals("Calnd") || r.p("Methd").equals("Betw");
            String from = r.p("StrtDate1"), to = r.p("EndDate1"), text = r.p("Text");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> advice : db.where("recommendations", "DVC", r.p("DVC"))) {
                String date = advice.get("Date");
                if ((advice.get("Comment_title").contains(text) || advice.get("Comment_text").contains(text))
                        && (!dated || date.compareTo(from) >= 0 && (to.isEmpty() || date.compareTo(to) <= 0)))
                    rows.add(advice);
            }
            rows.sort(Comparator.comparing(advice -> advice.get("Date")));
            if (!r.p("Methd2T").equals("ASC")) Collections.reverse(rows);
            return Db.json(Db.page(rows, Integer.parseInt(r.p("Page")) - 1));
        });
    }
}
