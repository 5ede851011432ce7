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
        s.route("User/registerDeviceUser", r::registerDevice);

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
        s.route("PMOrder/searchPMOrderManagerBySiteName", r.list("pm_orders", "cmi_region", "pm_order_period_id", "site_name~"));
        s.route("PMOrder/getPMOrderById", r.list("pm_orders", "pm_order_id"));
        s.route("PMOrder/getPMOrderLastMonthByRegion", r.lastPeriod(1));
        s.route("PMOrder/getPMOrderLastQuarterByRegion", r.lastPeriod(3));
        s.route("PMOrder/getCountPMListSupervisor", r.count("pm_orders", "cmi_region"));
        s.route("PMOrder/getCountPMListSupervisorPerPmOrderPeriodId", r.count("pm_orders", "cmi_region", "pm_order_period_id"));
        s.route("PMOrder/submitApproval", r.update("pm_orders", "pm_order_id", "pm_status", "pm_service_date", "pm_deadline_date",
                "pm_updated_date", "pm_updated_by", "pm_vendor_pic", "pm_remark"));
        s.route("PMOrder/updatePMOrderStatus", r.update("pm_orders", "pm_order_id", "status=pm_status", "pm_updated_date", "pm_updated_by", "pm_remark"));
        s.route("PMOrder/updatePMOrderIsBlocked", r.withStatus("pm_status", "9",
                r.update("pm_orders", "pm_order_id", "pm_status", "is_blocked", "pm_updated_date", "pm_updated_by", "pm_remark")));
        s.route("PMOrder/sendMailOnSetPIC", r.update("pm_orders", "pm_order_id"));
        s.route("PMOrder/sendNotificationForManagerVendorRequestApproval", r.update("pm_orders", "pm_order_id"));
        s.route("PMOrder/addPMOrderHistory", r.insert("pm_history"));
        s.route("PMOrder/addPMOrderIsBlockedHistory", r.insert("pm_history"));
        s.route("PMOrder/answerMetadata", r::answerPmMetadata);
        s.route("PMOrder/uploadAnswerImageEncoded", r::uploadPmPicture);
        s.route("PMOrder/createWorkFlow", r::createPmWorkflow);
        s.route("PMOrder/getAllMetadataStaff", r.ofOrdersOf("pm_metadata", "tpm_order_id", "pm_orders", "pm_order_id", "pm_vendor_pic"));
        s.route("PMOrder/getAllMetadataTenantStaff", r.ofOrdersOf("pm_metadata_tenant", "tpm_order_id", "pm_orders", "pm_order_id", "pm_vendor_pic"));
        s.route("PMOrder/getMetadataSiteByPMOrderId", r.list("pm_metadata", "pm_order_id=tpm_order_id"));
        s.route("PMOrder/getMetadataTenantByPMOrderId", r.list("pm_metadata_tenant", "pm_order_id=tpm_order_id"));
        s.route("PMOrder/deleteImagePmMetadata", r.delete("pm_metadata", "answer"));
        s.route("PMOrder/deleteImagePmMetadataTenant", r.delete("pm_metadata_tenant", "answer", "tenant_id"));

        // CM and PW orders, their answers, milestones and trouble-ticket history
        s.route("CMOrder/getVCMOrderListByStaff", r.list("cm_orders", "userID=cm_vendor_pic?", "vendor_id"));
        s.route("CMOrder/getVCMOrderListByManagerRegion", r.list("cm_orders", "cmi_region"));
        s.route("CMOrder/getVCMOrderListByOrderId", r.list("cm_orders", "cm_order_id"));
        s.route("User/getUserById", r.one("users", "user_id"));
        s.route("CMOrder/updateCMOrderCurrAction", r.update("cm_orders", "cm_order_id", "cm_vendor_pic", "cm_curr_action",
                "cm_updated_date", "cm_updated_by", "cm_remark"));
        s.route("CMOrder/updateCMOrderStatus", r.update("cm_orders", "cm_order_id", "cm_status", "cm_updated_date", "cm_updated_by",
                "cm_remark", "cm_case_actual"));
        s.route("CMOrder/updateCMOrderIsBlocked", r.withStatus("cm_status", "8",
                r.update("cm_orders", "cm_order_id", "cm_status", "is_blocked", "cm_updated_date", "cm_updated_by", "cm_remark")));
        s.route("CMOrder/addCMOrderHistory", r.insert("cm_history"));
        s.route("CMOrder/addCMOrderIsBlockedHistory", r.insert("cm_history"));
        s.route("CMOrder/sendSubmitNotif", r.update("cm_orders", "cm_order_id"));
        s.route("CMOrder/answerMetadataCM", r::answerCmMetadata);
        s.route("CMOrder/uploadImage", r::uploadCmPicture);
        s.route("CMOrder/createWorkFlow", r::createCmWorkflow);
        s.route("CMOrder/createCMMilestone", r.insert("cm_milestones", "@cm_order_milestone_id"));
        s.route("CMOrder/deleteCMMilestone", r.delete("cm_milestones", "cm_order_id", "cm_milestone"));
        s.route("CMOrder/getCMMilestoneByOrderId", r.list("cm_milestones", "cm_order_id"));
        s.route("CMOrder/getMetadataByCMOrderId", r.list("cm_metadata", "cm_order_id=tcm_order_id"));
        s.route("CMOrder/getAllMetadataStaff", r.ofOrdersOf("cm_metadata", "tcm_order_id", "cm_orders", "cm_order_id", "cm_vendor_pic"));
        s.route("TTRegistration/updateTTRegistrationResponseTimeActual", r.update("cm_orders", "tt_no", "tt_vendor_pic",
                "tt_response_time_actual=tt_response_time"));
        s.route("TTRegistration/updateTTRegistrationRestoreTimeActual", r.update("cm_orders", "tt_no", "tt_restore_time_actual=tt_restore_time"));
        s.route("TTRegistration/updateTTRegistrationRecoverTimeActual", r.update("cm_orders", "tt_no", "tt_recover_time_actual=tt_recover_time"));
        s.route("TTRegistration/updateTTCaseCategory", r.update("cm_orders", "tt_no", "tt_case_category=case_cat_id", "tt_case_actual"));
        s.route("TTHistory/getTTHistoryByTtNo", r.list("tt_history", "tt_no"));
        s.route("TTHistory/submitTTHistory", r.insert("tt_history", "@tt_h_id"));
        s.route("TTHistory/sendNotifTTHistory", r.update("cm_orders", "tt_no"));

        // block access
        s.route("BlockAccess/getBlockAccessByUser", r::blockAccessOfUser);
        s.route("BlockAccess/getBlockAccessByPmCmId", r.list("block_access", "pm_cm_id"));
        s.route("BlockAccess/deleteBlockAccessByPmCmId", r.delete("block_access", "pm_cm_id"));
        s.route("BlockAccess/deleteImageBlockAccess", r.delete("block_access", "evidence"));
        s.route("BlockAccess/submitBlockAccess", r.upload("block_access", "evidence"));
        s.route("BlockAccess/sendNotifBlockAccess", r.update("block_access", "pm_cm_id"));

        // material replacement
        s.route("Spmk/getSpmkListByTTNo", r.list("spmk", "spmk_tt_no"));
        s.route("Spmk/getSpmkDetailBySpmkTtNo", r.list("spmk_detail", "spmk_tt_no"));
        s.route("Spmk/submitSpmk", r::submitSpmk);
        s.route("Spmk/updateSpmk", r.update("spmk", "spmk_tt_no", "spmk_result", "spmk_total", "spmk_remark", "update_date",
                "update_by", "spmk_status=status"));
        s.route("Spmk/uploadSpmkDetail", r.upload("spmk_detail", "evidence"));
        s.route("Spmk/deleteSpmkDetailByEvidence", r.delete("spmk_detail", "evidence"));
        s.route("Spmk/sendNotifSpmk", r.update("spmk", "spmk_tt_no"));

        // the uploaded files, under the server path each upload answered
        s.prefixRoute(WomsServer.UPLOADS, r::uploadedFile);
    }

    private int lastId = 1000;

    private String newId() {
        return String.valueOf(++lastId);
    }

    /** A PM answer: kept per order, question, tenant and sequence; tenant answers apart. */
    private Object answerPmMetadata(WomsServer.Request request) {
        savePmAnswer(request, request.param("answer"));
        return reportResp("PM", request, request.param("tpm_order_id"));
    }

    /** A PM picture answer sent as Base64 text: the file is kept and its path is the answer. */
    private Object uploadPmPicture(WomsServer.Request request) {
        byte[] picture = java.util.Base64.getMimeDecoder().decode(request.param("answer"));
        savePmAnswer(request, server.keepUpload("pm.jpg", picture));
        return status(true);
    }

    private void savePmAnswer(WomsServer.Request request, String answer) {
        String tenant = request.param("tenant_id");
        String table = tenant == null || tenant.isEmpty() ? "pm_metadata" : "pm_metadata_tenant";
        JsonObject row = first(select(table, request, "tpm_order_id", "question_answer_mapping_id", "tenant_id", "sequence_number"));
        if (row == null) {
            row = new JsonObject();
            server.table(table).add(row);
        }
        for (String key : new String[]{"tpm_order_id", "question_answer_mapping_id", "tenant_id", "sequence_number",
                "answer_latitude", "answer_longitude", "answer_date"}) {
            row.addProperty(key, request.param(key));
        }
        row.addProperty("answer", answer);
    }

    /** The PM order's workflow: a new transaction id on the order. */
    private Object createPmWorkflow(WomsServer.Request request) {
        request.params.put("wf_trx_id", newId());
        return update("pm_orders", "primarykeyvalue=pm_order_id", "wf_trx_id").handle(request);
    }

    /** A CM answer: kept per order, question and milestone. */
    private Object answerCmMetadata(WomsServer.Request request) {
        JsonObject row = first(select("cm_metadata", request, "cm_order_id=tcm_order_id", "question_id", "milestone"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("metadata_id", newId());
            server.table("cm_metadata").add(row);
        }
        putCmAnswer(row, request);
        row.addProperty("answer", request.param("answer"));
        return reportResp("CM", request, request.param("cm_order_id"));
    }

    /** The answer to a report answer: what the app hands back when it creates the workflow. */
    private static Map<String, String> reportResp(String pgName, WomsServer.Request request, String orderId) {
        Map<String, String> resp = new java.util.LinkedHashMap<>(status(true));
        resp.put("pg_name", pgName);
        resp.put("site_id", request.param("site_id"));
        resp.put("user_initiator", request.param("userID"));
        resp.put("primarykeyvalue", orderId);
        resp.put("direct_link", pgName.toLowerCase() + "/" + orderId);
        return resp;
    }

    /** A CM evidence picture: the file is kept and a new answer holds its path. */
    private Object uploadCmPicture(WomsServer.Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("metadata_id", newId());
        putCmAnswer(row, request);
        row.addProperty("answer", server.keepUpload(request.fileNames.get("file_pic"), request.files.get("file_pic")));
        server.table("cm_metadata").add(row);
        return status(true);
    }

    private static void putCmAnswer(JsonObject row, WomsServer.Request request) {
        row.addProperty("tcm_order_id", request.param("cm_order_id"));
        row.addProperty("latitude", request.param("answer_latitude"));
        row.addProperty("longitude", request.param("answer_longitude"));
        for (String key : new String[]{"question_id", "question_group", "milestone", "tt_no", "answer_desc", "datetime"}) {
            row.addProperty(key, request.param(key));
        }
    }

    /** The CM order's workflow: a new transaction id, answered to the app; status "false" for an unknown order. */
    private Object createCmWorkflow(WomsServer.Request request) {
        String wfTrxId = newId();
        request.params.put("wf_trx_id", wfTrxId);
        if (!status(true).equals(update("cm_orders", "primarykeyvalue=cm_order_id", "wf_trx_id").handle(request))) {
            return status(false);
        }
        java.util.Map<String, String> resp = new java.util.LinkedHashMap<>(status(true));
        resp.put("wf_trx_id", wfTrxId);
        return resp;
    }

    /** A new material request; its generated id is answered ("0" would mean refused). */
    private Object submitSpmk(WomsServer.Request request) {
        String id = newId();
        JsonObject row = new JsonObject();
        row.addProperty("spmk_id", id);
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            row.addProperty(param.getKey().equals("spmk_status") ? "status" : param.getKey(), param.getValue());
        }
        server.table("spmk").add(row);
        return Collections.singletonMap("spmk_id", id);
    }

    /** Block-access evidence of the PM and CM orders the user is the FLM of. */
    private Object blockAccessOfUser(WomsServer.Request request) {
        JsonArray found = new JsonArray();
        for (String[] orders : new String[][]{{"pm_orders", "pm_order_id", "pm_vendor_pic"}, {"cm_orders", "cm_order_id", "cm_vendor_pic"}}) {
            for (JsonElement row : (JsonArray) ofOrdersOf("block_access", "pm_cm_id", orders[0], orders[1], orders[2]).handle(request)) {
                found.add(row);
            }
        }
        return found;
    }

    /** An uploaded file's bytes; an unknown file answers null. */
    private Object uploadedFile(WomsServer.Request request) {
        java.io.File file = server.upload(request.param("path"));
        try {
            return file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : JsonNull.INSTANCE;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** Keeps the device's push token against the user; rc "200" when the user is known, else "404". */
    private Object registerDevice(WomsServer.Request request) {
        Object stored = update("users", "userID=user_id", "device_token", "device_type", "device_imei").handle(request);
        return Collections.singletonMap("rc", stored.equals(status(true)) ? "200" : "404");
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
                if (request.param(match.split("=")[0]) == null) {
                    return status(false);
                }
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

    /** Rows of a table whose order (orderKey) is one of the orders whose FLM is the userID. */
    WomsServer.Route ofOrdersOf(final String table, final String orderKey, final String ordersTable, final String orderId,
                                final String picKey) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                java.util.Set<String> orderIds = new java.util.HashSet<>();
                for (JsonObject order : rows(ordersTable)) {
                    if (equal(order, picKey, request.param("userID"))) {
                        orderIds.add(order.get(orderId).getAsString());
                    }
                }
                JsonArray found = new JsonArray();
                for (JsonObject row : rows(table)) {
                    if (row.has(orderKey) && orderIds.contains(row.get(orderKey).getAsString())) {
                        found.add(row);
                    }
                }
                return found;
            }
        };
    }

    /** A new row of every request field ("param=key" renames one; "@key" is a generated id). */
    WomsServer.Route insert(final String table, final String... keys) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                server.table(table).add(newRow(request, keys));
                return status(true);
            }
        };
    }

    /** Like insert, and the uploaded file (part fileField) is kept; its server path is the field. */
    WomsServer.Route upload(final String table, final String fileField) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                byte[] file = request.files.get(fileField);
                if (file == null) {
                    return status(false);
                }
                JsonObject row = newRow(request);
                row.addProperty(fileField, server.keepUpload(request.fileNames.get(fileField), file));
                server.table(table).add(row);
                return status(true);
            }
        };
    }

    /** Removes the rows matching every filter; status "false" when none matches. */
    WomsServer.Route delete(final String table, final String... filters) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                if (request.param(filters[0].split("=")[0]) == null) {
                    return status(false);
                }
                JsonArray found = select(table, request, filters);
                for (JsonElement row : found) {
                    server.table(table).remove(row);
                }
                return status(found.size() > 0);
            }
        };
    }

    /** The update route, with the order's status field (statusKey) set to the given status. */
    WomsServer.Route withStatus(final String statusKey, final String status, final WomsServer.Route update) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                request.params.put(statusKey, status);
                return update.handle(request);
            }
        };
    }

    /**
     * The region's PM orders of the previous month (months 1) or quarter (months 3), by the
     * month of their period's start (pm_created_date).
     */
    WomsServer.Route lastPeriod(final int months) {
        return new WomsServer.Route() {
            @Override
            public Object handle(WomsServer.Request request) {
                java.time.LocalDate thisMonth = java.time.LocalDate.now().withDayOfMonth(1);
                java.time.LocalDate first = thisMonth.minusMonths((thisMonth.getMonthValue() - 1) % months + months);
                String from = first.toString();
                String to = first.plusMonths(months).toString();
                JsonArray found = new JsonArray();
                for (JsonElement row : select("pm_orders", request, "cmi_region")) {
                    String start = text(row.getAsJsonObject(), "pm_created_date");
                    if (start.compareTo(from) >= 0 && start.compareTo(to) < 0) {
                        found.add(row);
                    }
                }
                return found;
            }
        };
    }

    private JsonObject newRow(WomsServer.Request request, String... keys) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            row.addProperty(param.getKey(), param.getValue());
        }
        for (String key : keys) {
            if (key.startsWith("@")) {
                row.addProperty(key.substring(1), newId());
            }
        }
        return row;
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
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

    JsonArray select(String table, WomsServer.Request request, String... filters) {
        JsonArray found = new JsonArray();
        rows:
        for (JsonObject row : rows(table)) {
            for (String filter : filters) {
                String[] names = filter.split("=");
                String value = request.param(names[0].replaceAll("[?~]$", ""));
                String key = names[names.length - 1];
                boolean orEmpty = key.endsWith("?");
                boolean contains = key.endsWith("~");
                key = key.replaceAll("[?~]$", "");
                if (contains && value != null && !text(row, key).toLowerCase().contains(value.toLowerCase())) {
                    continue rows;
                }
                if (!contains && value != null && !equal(row, key, value) && !(orEmpty && equal(row, key, ""))) {
                    continue rows;
                }
            }
            found.add(row);
        }
        return found;
    }

    static boolean equal(JsonObject row, String key, String value) {
        return text(row, key).equals(value);
    }

    private static String text(JsonObject row, String key) {
        JsonElement field = row.get(key);
        return field == null || field.isJsonNull() ? "" : field.getAsString();
    }
}
