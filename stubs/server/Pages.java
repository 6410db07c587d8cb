// Stands in for the app's backend: the plain web pages behind the app's url://m/... routes.
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class Pages {
    private Pages() { }

    static void serve(StandInServer s, StandInServer.Req r, String path) throws IOException {
        StandInServer.User u = r.user;
        String sid = u == null ? "" : r.sid;
        String hiddenSid = "<input type=\"hidden\" name=\"sid\" value=\"" + esc(sid) + "\">";
        switch (path) {
            case "/m/products/index": {
                StringBuilder b = new StringBuilder("<p>").append(u == null ? "未登录" : esc(u.mobile) + (u.isVip() ? "（会员）" : "（非会员）")).append("</p><ul>");
                for (Object o : s.data.getJSONArray("products")) {
                    JSONObject p = (JSONObject) o;
                    b.append("<li>").append(esc(p.getString("name"))).append(" ¥").append(esc(p.getString("price")))
                            .append(" <button onclick=\"purchase('").append(esc(p.getString("id"))).append("')\">购买</button></li>");
                }
                b.append("</ul><p id=\"msg\"></p><div id=\"retain\" hidden><p>会员限时优惠中，确定要离开吗？</p>")
                        .append("<button onclick=\"document.getElementById('retain').hidden=true\">继续看看</button> ")
                        .append("<button onclick=\"window.close()\">离开</button></div><script>var sid='").append(sid).append("';\n")
                        .append("function show(t){document.getElementById('msg').textContent=t;}\n")
                        .append("function purchase(id){if(!sid){location.href='app://users/new';return;}var x=new XMLHttpRequest();")
                        .append("x.open('POST','/m/products/purchase');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                        .append("x.onload=function(){show(JSON.parse(x.responseText).error_reason);};")
                        .append("x.send('sid='+encodeURIComponent(sid)+'&product_id='+encodeURIComponent(id));}\n")
                        .append("function jsBridgeRetainShow(){document.getElementById('retain').hidden=false;}</script>");
                page(r, 200, "会员中心", b.toString());
                return;
            }
            case "/m/products/purchase": {
                StandInServer.User buyer = r.login();
                String id = r.need("product_id");
                boolean known = false;
                for (Object o : s.data.getJSONArray("products")) known |= id.equals(((JSONObject) o).getString("id"));
                if (!known) throw new StandInServer.Fail(StandInServer.NOT_FOUND, "没有这个商品: " + id);
                StandInServer.log("purchase of " + id + " by " + buyer.mobile + ": not paid");
                // No payment is ever taken in this stub, so every purchase of a known product ends
                // in error 5 and grants no membership; only grantVip and grantPermanentVip make a
                // user a VIP here.
                throw new StandInServer.Fail(StandInServer.UNPAID, "未支付：订单没有完成支付");
            }
            case "/m/help/recommend_setting": {
                String msg = "";
                if (u != null && r.post()) {
                    String v = r.need("value");
                    if (!v.equals("on") && !v.equals("off")) throw new StandInServer.Fail(StandInServer.BAD, "value is on or off");
                    u.recommend = v.equals("on");
                    msg = "<p>已保存</p>";
                }
                page(r, 200, "个性化推荐设置", u == null ? "<p>请先登录</p>" : msg + "<p>个性化推荐：" + (u.recommend ? "已开启" : "已关闭")
                        + "</p><form method=\"post\">" + hiddenSid + "<button name=\"value\" value=\"on\">开启</button> "
                        + "<button name=\"value\" value=\"off\">关闭</button></form>");
                return;
            }
            case "/m/help/logoff": {
                if (u != null && r.post()) {
                    s.users.remove(u.mobile);
                    s.sessions.values().removeIf(u.mobile::equals);
                    s.messages.remove(u.mobile);
                    StandInServer.log("account closed: " + u.mobile);
                    page(r, 200, "注销账号", "<p>账号已注销</p>");
                    return;
                }
                page(r, 200, "注销账号", u == null ? "<p>请先登录</p>" : "<p>注销后，账号 " + esc(u.mobile)
                        + " 的会员权益和数据将被删除且无法恢复。</p><form method=\"post\">" + hiddenSid + "<button>确认注销</button></form>");
                return;
            }
            case "/m/product_channels/about":
                page(r, 200, "关于我们", "<p>本应用提供地图街景、VR全景和热门景点浏览。</p><p>最新版本：" + esc(s.data.getJSONObject("app_version").getString("version_name")) + "</p>");
                return;
            case "/m/product_channels/reg_agreement":
                page(r, 200, "用户协议", "<p>使用本应用即表示您同意遵守本协议。会员服务按所购商品的期限提供。</p>");
                return;
            case "/m/product_channels/privacy_agreement":
                page(r, 200, "隐私政策", "<p>我们仅收集提供服务所需的手机号、设备标识和位置信息，不会向第三方出售。</p>");
                return;
            case "/m/streetscapes/gg_map":
            case "/m/streetscapes/bd_map": {
                Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
                page(r, 200, path.endsWith("gg_map") ? "谷歌街景" : "百度街景", lat == null || lng == null ? "<p>没有坐标</p>"
                        : "<p id=\"coords\">纬度 " + lat + "，经度 " + lng + "</p>");
                return;
            }
            default:
                page(r, 404, "页面不存在", "<p>" + esc(path) + "</p>");
        }
    }

    private static void page(StandInServer.Req r, int status, String title, String body) throws IOException {
        r.text(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
