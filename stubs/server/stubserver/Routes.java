/*
 * The stand-in server's route table: each endpoint the app calls, mapped to its work on the
 * in-memory tables. A GET filters a table by its query parameters ("param=key" when the row's
 * key differs from the parameter's name; "key?" also matches a row where it is empty); a POST
 * updates or inserts rows from its fields. Answers have the shape the app's beans read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

final class Routes {
    private final WomsServer server;

    private Routes(WomsServer server) {
        this.server = server;
    }

    static void register(WomsServer s) {
        Routes r = new Routes(s);

        // users and login
        s.route("user/auth", r::authenticate);
        s.route("User/updateUserLastLogin", r.update("users", "userID=user_id", "user_last_login"));
        s.route("User/updateUserLastLogout", r.update("users", "userID=user_id", "user_last_logout"));
        s.route("User/getListUserByVendorId", r.list("users", "vendor_id=user_company"));
        s.route("User/getListUserByRegion", r.list("users", "cmi_region"));

        // master data
        s.prefixRoute("Vendor/getVendorByID/", r.one("vendors", "path=vendor_id"));
        s.route("VendorSitePic/getVendorSitePicByUserId", r.list("vendor_site_pic", "userID=pic_user_id"));
        s.route("VendorSitePic/getVendorSitePicByCmiRegion", r.list("vendor_site_pic", "cmi_region"));
        s.route("Site/getAllSiteByVendor", r.list("sites", "vendor_id"));
        s.route("Site/getAllSiteByRegion", r.list("sites", "cmi_region"));
        s.route("SiteTenant/getAllSiteTenantBySiteId", r.list("site_tenants", "site_id"));
        s.route("Tenant/getAllTenant", r.list("tenants"));
        s.route("ConfigMobileApp/getAllConfigMobile", r.list("config_mobile_app"));
        s.route("PMMasterPeriod/getAllMasterPmPeriod", r.list("pm_order_periods"));
        s.route("PMMasterPeriod/getAllMasterPeriod", r.list("master_periods"));
        s.route("Question/getAllQuestion", r.list("questions"));
        s.route("PeriodQuestionMapping/getAllPeriodQuestionMapping", r.list("period_question_mapping"));
        s.route("AnswerCombo/getAllAnswerCombo", r.list("answer_combos"));
        s.route("QuestionAnswer/getAllQuestionAnswerMapping", r.list("question_answer_mapping"));
        s.route("Severity/getAllSeverity", r.list("severities"));
        s.route("CaseCategory/getAllCaseCategory", r.list("case_categories"));
        s.route("CaseCategory/getAllCaseSubCategory", r.list("case_sub_categories"));

        // PM orders, their counts and answers
        s.route("PMOrder/getPMListStaff", r.list("pm_orders", "userID=pm_vendor_pic"));
        s.route("PMOrder/getPMListSupervisorLimit", r.list("pm_orders", "pm_order_period_id", "cmi_region"));
        s.route("PMOrder/getCountPMListSupervisor", r.count("pm_orders", "cmi_region"));
        s.route("PMOrder/getCountPMListSupervisorPerPmOrderPeriodId", r.count("pm_orders", "cmi_region", "pm_order_period_id"));
        s.route("PMOrder/getAllMetadataStaff", r.list("pm_metadata", "userID"));
        s.route("PMOrder/getAllMetadataTenantStaff", r.list("pm_metadata_tenant", "userID"));

        // CM and PW orders
        s.route("CMOrder/getVCMOrderListByStaff", r.list("cm_orders", "userID=cm_vendor_pic?", "vendor_id"));
        s.route("CMOrder/getVCMOrderListByManagerRegion", r.list("cm_orders", "cmi_region"));
        s.route("CMOrder/getAllMetadataStaff", r.list("cm_metadata", "userID"));
        s.route("BlockAccess/getBlockAccessByUser", r.list("block_access", "userID"));

        // material replacement
        s.route("Spmk/getSpmkListByTTNo", r.list("spmk", "spmk_tt_no"));
        s.route("Spmk/getSpmkDetailBySpmkTtNo", r.list("spmk_detail", "spmk_tt_no"));
    }

    /** The user whose user name and password match; a wrong pair gets no user (null). */
    private Object authenticate(WomsServer.Request request) {
        for (JsonObject user : rows("users")) {
            if (equal(user, "user_name", request.param("username"))
                    && equal(user, "user_pswd", request.param("password"))) {
                return user;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The rows matching every filter; "limit" and "offset" page through them. */
    WomsServer.Route list(final String table, final String... filters) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                JsonArray found = select(table, request, filters);
                if (request.param("limit") == null) {
                    return found;
                }
                int offset = Integer.parseInt(request.param("offset"));
                int end = Math.min(found.size(), offset + Integer.parseInt(request.param("limit")));
                JsonArray page = new JsonArray();
                for (int i = offset; i < end; i++) {
                    page.add(found.get(i));
                }
                return page;
            }
        };
    }

    /** The first matching row, or null. */
    WomsServer.Route one(final String table, final String... filters) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                JsonArray found = select(table, request, filters);
                return found.size() == 0 ? JsonNull.INSTANCE : found.get(0);
            }
        };
    }

    /** {"count": "n"}: how many rows match. */
    WomsServer.Route count(final String table, final String... filters) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                return Collections.singletonMap("count", String.valueOf(select(table, request, filters).size()));
            }
        };
    }

    /** Sets the given fields on the rows matching the filter; status "false" when none matches. */
    WomsServer.Route update(final String table, final String match, final String... fields) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                JsonArray found = select(table, request, match);
                for (JsonElement row : found) {
                    for (String field : fields) {
                        String[] names = field.split("=");
                        row.getAsJsonObject().addProperty(names[names.length - 1], request.param(names[0]));
                    }
                }
                return status(found.size() > 0);
            }
        };
    }

    static Map<String, String> status(boolean done) {
        return Collections.singletonMap("status", String.valueOf(done));
    }

    Iterable<JsonObject> rows(String table) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement row : server.table(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private JsonArray select(String table, WomsServer.Request request, String... filters) {
        JsonArray found = new JsonArray();
        rows:
        for (JsonObject row : rows(table)) {
            for (String filter : filters) {
                String[] names = filter.split("=");
                String value = request.param(names[0]);
                String key = names[names.length - 1];
                boolean orEmpty = key.endsWith("?");
                key = key.replace("?", "");
                if (value != null && !equal(row, key, value) && !(orEmpty && equal(row, key, ""))) {
                    continue rows;
                }
            }
            found.add(row);
        }
        return found;
    }

    static boolean equal(JsonObject row, String key, String value) {
        JsonElement field = row.get(key);
        String text = field == null || field.isJsonNull() ? "" : field.getAsString();
        return text.equals(value);
    }
}
