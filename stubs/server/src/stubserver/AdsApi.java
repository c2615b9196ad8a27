/*
 * Stand-in for the app's backend: ads. The own-ad exposure/click reports (GET /Api/Cms/ad on
 * cms.example and cms.stats.example), and a plain stand-in of the LLP ad service
 * (api.llpad.example): /ad/get hands out the seeded LLP ads with view and click report URLs on
 * the same host, which record the report when fetched. When the admin empties the LLP list,
 * /ad/get answers code -1 with no ads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class AdsApi {
    private static final String LLP = "http://api.llpad.example";

    private AdsApi() {}

    static void register(Router r, State s) {
        for (String host : new String[]{"cms.example", "cms.stats.example"}) {
            r.route(host, "/Api/Cms/ad", q -> {
                s.event("cms_ad", "host", q.host, "ad_id", q.param("ad_id"), "st", q.intParam("st", -1),
                        "ct", q.intParam("ct", -1), "pn", q.param("pn"));
                return Response.json(Json.ok());
            });
        }
        r.route("api.llpad.example", "/ad/get", q -> {
            String pos = q.param("posid");
            int count = Math.max(1, q.intParam("adcount", 1));
            if (s.llpEmpty || s.llpAds.isEmpty()) return Response.json(Json.obj("code", -1, "msg", "no ad", "ads", new JsonArray()));
            JsonArray ads = new JsonArray();
            for (int i = 0; i < Math.min(count, s.llpAds.size()); i++) ads.add(llpAd(s.llpAds.get(i), pos));
            s.event("llp_request", "posid", pos, "adcount", count);
            return Response.json(Json.obj("code", 0, "msg", "ok", "ads", ads));
        });
        r.route("api.llpad.example", "/ad/view", q -> report(s, q, "llp_view"));
        r.route("api.llpad.example", "/ad/click", q -> report(s, q, "llp_click"));
    }

    private static Response report(State s, Request q, String kind) {
        s.event(kind, "ad_id", q.param("id"), "posid", q.param("posid"));
        return Response.json(Json.obj("code", 0, "msg", "ok"));
    }

    /** One ad in the service's shape: arrays for images and report URLs, strings for the rest, deeplink null. */
    private static JsonObject llpAd(JsonObject seed, String pos) {
        String id = Json.s(seed, "id", "");
        String q = "?id=" + id + "&posid=" + pos;
        JsonObject ad = Json.obj(
                "materialType", 1,
                "adtype", Json.i(seed, "adtype", 1),
                "title", Json.s(seed, "title", ""),
                "info", Json.s(seed, "info", ""),
                "imgurls", Json.arr(LLP + "/img/" + id + ".png?w=480&h=800"),
                "imgurls1", new JsonArray(),
                "iconUrl", Json.arr(LLP + "/img/" + id + "-icon.png?w=64&h=64"),
                "viewUrls", Json.arr(LLP + "/ad/view" + q),
                "clickUrls", Json.arr(LLP + "/ad/click" + q),
                "startUrls", new JsonArray(),
                "overUrls", new JsonArray(),
                "startdownUrls", "", "finishdownUrls", "", "startinstallUrls", "", "finishinstallUrls", "",
                "landingPageUrl", Json.s(seed, "landing", ""),
                "videoUrl", "");
        ad.add("deeplink", JsonNull.INSTANCE);
        return ad;
    }
}
