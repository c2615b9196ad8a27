/*
 * Stand-in for the app's backend: buying VIP (pay1.service.example) and its refund (vip_refund).
 * Payment itself is a billing service: nothing here marks an order paid; only the admin endpoint
 * does (markPaid), which also grants the VIP days.
 *
 * pay.jsp cmd=2: 1 unknown vip_type, 2 no/unknown user; 0 when the user's order of that type is
 *   paid and the VIP still runs; else 3 with the pending order (created once) as out_trade_no and
 *   orderInfo (platform 2 = an Alipay-style order string, else a web pay page URL).
 * pay_order_verify.jsp: 0 paid, 3 not paid yet, 408 no such order.
 * vip_refund (the VIP price is a refundable deposit): 416 nothing paid, 417 refunded already;
 *   without confirm: applies for the refund, 0; with confirm=1: 418 (+ paid_time) until
 *   settings.refund_wait_days after applying, then 0: the price goes to the cash balance and VIP ends.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PayApi {
    private PayApi() {}

    static void register(Router r, State s) {
        r.route("pay1.service.example", "/pay.jsp", q -> {
            if (!q.param("cmd").equals("2")) return fail(1, "unknown cmd");
            JsonObject type = vipType(s, q.intParam("vip_type", -1));
            if (type == null) return fail(1, "未知的VIP类型");
            Account a = s.accountOrNull(q);
            if (a == null) return fail(2, "用户不存在");
            String platform = q.param("platform_type");
            JsonObject pending = null;
            for (JsonObject o : s.orders.values()) {
                if (!Json.s(o, "user", "").equals(a.tag) || Json.i(o, "vip_type", 0) != Json.i(type, "type", 0)) continue;
                if (Json.b(o, "paid") && !Json.b(o, "refunded") && s.isVip(a)) {
                    return Response.json(Json.ok("out_trade_no", Json.s(o, "out_trade_no", ""), "config", Configs.config(s, a)));
                }
                if (!Json.b(o, "paid") && Json.s(o, "platform_type", "").equals(platform)) pending = o;
            }
            if (pending == null) {
                String no = "VIP" + s.now() + String.format("%04d", s.nextId() % 10000);
                int price = Json.i(type, "price", 0);
                String info = platform.equals("2")
                        ? "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no + "&subject=" + Json.s(type, "name", "")
                          + "&total_amount=" + String.format("%.2f", price / 100f) + "&sign=stub"
                        : "http://pay1.service.example/pay_page.html?out_trade_no=" + no;
                pending = Json.obj("out_trade_no", no, "user", a.tag, "vip_type", Json.i(type, "type", 0), "price", price,
                        "days", Json.i(type, "days", 30), "platform_type", platform, "orderInfo", info,
                        "paid", false, "refunded", false, "created", s.now());
                s.orders.put(no, pending);
            }
            return Response.json(Json.obj("result", 3, "out_trade_no", Json.s(pending, "out_trade_no", ""),
                    "orderInfo", Json.s(pending, "orderInfo", ""), "price", Json.i(pending, "price", 0)));
        });
        r.route("pay1.service.example", "/pay_order_verify.jsp", q -> {
            JsonObject o = s.orders.get(q.param("out_trade_no"));
            if (o == null) return fail(408, "订单不存在");
            boolean paid = Json.b(o, "paid");
            JsonObject reply = Json.obj("result", paid ? 0 : 3, "out_trade_no", Json.s(o, "out_trade_no", ""),
                    "vip_type", Json.i(o, "vip_type", 0), "paid_time", Json.l(o, "paid_time", 0));
            Account a = s.accounts.get(Json.s(o, "user", ""));
            if (paid && a != null) reply.add("config", Configs.config(s, a));
            return Response.json(reply);
        });
        r.cmd("vip_refund", q -> {
            Account a = s.account(q);
            JsonObject order = null;
            for (JsonObject o : s.orders.values()) {
                if (Json.s(o, "user", "").equals(a.tag) && Json.b(o, "paid")) order = o;
            }
            if (order == null) throw new Router.Fail(416, "没有押金");
            if (Json.b(order, "refunded")) throw new Router.Fail(417, "押金已退");
            if (!q.param("confirm").equals("1")) {
                if (!order.has("refund_applied")) order.addProperty("refund_applied", s.now());
                return Response.json(Json.ok("refund_applied", Json.l(order, "refund_applied", 0)));
            }
            long wait = s.setting("refund_wait_days", 7) * 86_400_000L;
            if (!order.has("refund_applied") || s.now() < Json.l(order, "refund_applied", 0) + wait) {
                return Response.json(Json.obj("result", 418, "paid_time", Json.l(order, "paid_time", 0),
                        "error_info", "自申请退保证金七天之后可退款到微信账户"));
            }
            order.addProperty("refunded", true);
            a.vipEnd = Math.min(a.vipEnd, s.now());
            s.trade(a, "VIP押金退还", 1, Json.i(order, "price", 0));
            s.message(a, "您的VIP押金已退还到零钱");
            return Response.json(Json.ok("config", Configs.config(s, a)));
        });
    }

    private static Response fail(int code, String text) {
        return Response.json(Json.obj("result", code, "error_info", text));
    }

    private static JsonObject vipType(State s, int type) {
        for (JsonElement e : Json.a(s.settings, "vip_types")) {
            if (Json.i(e.getAsJsonObject(), "type", -1) == type) return e.getAsJsonObject();
        }
        return null;
    }

    /** The billing service's confirmation (admin only): the order is paid and the VIP days start. */
    static JsonObject markPaid(State s, String outTradeNo) {
        JsonObject o = s.orders.get(outTradeNo);
        if (o == null) return Json.obj("result", 408, "error_info", "no such order");
        if (!Json.b(o, "paid")) {
            o.addProperty("paid", true);
            o.addProperty("paid_time", s.now());
            Account a = s.accounts.get(Json.s(o, "user", ""));
            a.vipEnd = Math.max(a.vipEnd, s.now()) + Json.i(o, "days", 30) * 86_400_000L;
            s.message(a, "您已成功开通VIP");
        }
        return Json.ok("order", o);
    }
}
