/*
 * Declares the HTTP contract between the app and its backend as a Retrofit service interface,
 * covering users, PM and CM orders, trouble tickets, SPMK records, sites, tenants, block access
 * and reference lists. String constants hold relative endpoint paths and the wire names of request
 * parameters, and each abstract method binds one path to an HTTP verb, a parameter encoding and a
 * response bean. Reads are GETs whose @Query values are appended to the URL, most writes are
 * form-encoded POSTs built from @Field values, and image uploads are multipart POSTs with a file
 * part beside named text parts. Retrofit generates the implementation, so nothing is sent until a
 * caller executes or enqueues the returned Call, and no state is kept between calls. Renaming a
 * constant is harmless, but changing its value changes what goes over the wire for every method
 * that references it.
 */
package com.cydenix.woms.interfaces;

import com.cydenix.woms.bean.AnswerCombo;
import com.cydenix.woms.bean.BlockAccess;
import com.cydenix.woms.bean.CMOrder;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.bean.CaseCategory;
import com.cydenix.woms.bean.CaseSubCategory;
import com.cydenix.woms.bean.ConfigMobileApp;
import com.cydenix.woms.bean.MasterPeriod;
import com.cydenix.woms.bean.Material;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.PMOrderPeriod;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.PeriodQuestionMapping;
import com.cydenix.woms.bean.Question;
import com.cydenix.woms.bean.QuestionAnswer;
import com.cydenix.woms.bean.Result;
import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.SiteTenant;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.bean.SubmitSpmkResp;
import com.cydenix.woms.bean.TTHistory;
import com.cydenix.woms.bean.TTRegistration;
import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.Vendor;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.AddCmHistoryResp;
import com.cydenix.woms.bean.resp.AddPmHistoryResp;
import com.cydenix.woms.bean.resp.CreateCMWorkflowResp;
import com.cydenix.woms.bean.resp.CreateSpmkWorkflowResp;
import com.cydenix.woms.bean.resp.PmCountResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.SendNotificationResp;
import com.cydenix.woms.bean.resp.SubmitReportResp;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.bean.resp.UpdatePmStatus;
import com.cydenix.woms.bean.resp.UploadImageResp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    // User
    public static final String AUTH_REL_URL = "user/auth";
    /**
     * All endpoint paths are relative with no leading slash, so Retrofit resolves them against the
     * base URL and keeps its path: a base ending in api/ turns this into api/user/authGet. A
     * leading slash would resolve from the host root and drop that segment.
     */
    public static final String AUTH_GET_REL_URL = "user/authGet";
    /**
     * Paths are sent exactly as spelled, so the capital U here and the lower-case user in the two
     * auth paths above give different request paths; keep the spelling when copying a path.
     */
    public static final String USER_GET_BY_USER_ID = "User/getUserById";
    public static final String UPDATE_USER_LAST_LOGIN = "User/updateUserLastLogin";
    public static final String UPDATE_USER_LAST_LOGOUT = "User/updateUserLastLogout";
    public static final String USER_GET_BY_REGION = "User/getListUserByRegion";
    /**
     * Despite its name this is the vendor-filtered user list: getListUserByVendorId sends it with
     * a vendor_id query, and a null vendorId leaves that query out of the URL entirely.
     */
    public static final String USER_GET_ALL = "User/getListUserByVendorId";

    // Spmk api directory
    public static final String SPMK_GET_BY_TT_NO = "Spmk/getSpmkListByTTNo";
    /**
     * Both SPMK lookups send the ticket number under the spmk_tt_no query key, not tt_no.
     */
    public static final String SPMK_DETAIL_GET_BY_SPMK_TT_NO = "Spmk/getSpmkDetailBySpmkTtNo";

    // Vendor api
    public static final String GET_VENDOR_BY_ID = "Vendor/getVendorByID/";

    // Question Answer
    public static final String QUESTION_GET_ALL = "Question/getAllQuestion";
    /**
     * These reference paths are requested with no parameters at all, so each request carries only
     * the path.
     */
    public static final String QUESTION_ANSWER_GET_ALL = "QuestionAnswer/getAllQuestionAnswerMapping";
    public static final String CONFIG_MOBILE_GET_ALL = "ConfigMobileApp/getAllConfigMobile";
    public static final String QUESTION_ANSWER_COMBO_GET_ALL = "AnswerCombo/getAllAnswerCombo";

    // Site Question Answer
    public static final String PARAM_QUESTION_ANSWER_MAPPING_ID = "question_answer_mapping_id";

    // PM Order
    public static final String PMORDER_GET_ALL_BY_USER = "PMOrder/getPMOrderListByUser";
    public static final String PMORDER_GET_ALL_BY_VENDOR = "PMOrder/getPMListByVendor";
    /**
     * The count path is answered with a single PmCountResp rather than a list, unlike the
     * neighbouring PM order paths.
     */
    public static final String PMORDER_GET_PM_COUNT_SUPERVISOR = "PMOrder/getCountPMListSupervisor";
    public static final String PMORDER_GET_ALL_BY_USER_SUPERVISOR = "PMOrder/getPMListSupervisorByRegion";
    public static final String PMORDER_GET_ALL_BY_USER_STAFF = "PMOrder/getPMListStaff";
    public static final String PMORDER_GET_BY_PMORDER_ID = "PMOrder/getPMOrderById";
    public static final String PMORDER_UPDATE_PM_STATUS = "PMOrder/updatePMOrderStatus";
    public static final String PMORDER_UPDATE_IS_BLOCKED = "PMOrder/updatePMOrderIsBlocked";
    /**
     * The is-blocked path above and this approve/reject path receive the same five form fields;
     * the methods differ only in path and in declared reply, UpdatePmStatus versus Resp.
     */
    public static final String PMORDER_BLOCK_ACCESS_APPROVE_REJECT = "PMOrder/updatePMOrderIsBlockedApproveReject";
    public static final String PMORDER_GET_LAST_MONTH_BY_REGION = "PMOrder/getPMOrderLastMonthByRegion";
    public static final String PMORDER_GET_LAST_MONTH_BY_VENDOR = "PMOrder/getPMOrderLastMonthByVendor";
    public static final String PMORDER_GET_LAST_QUARTER_BY_REGION = "PMOrder/getPMOrderLastQuarterByRegion";
    public static final String PMORDER_GET_LAST_QUARTER_BY_VENDOR = "PMOrder/getPMOrderLastQuarterByVendor";
    public static final String PMORDER_ADD_HISTORY = "PMOrder/addPMOrderHistory";
    public static final String PMORDER_ADD_HISTORY_IS_BLOCKED = "PMOrder/addPMOrderIsBlockedHistory";
    public static final String PMORDER_ANSWER_METADATA = "PMOrder/answerMetadata";
    public static final String PMORDER_REQUEST_RESULT_APPROVAL_MANAGER_VENDOR = "PMOrder/sendNotificationForManagerVendorRequestApproval";
    public static final String PMORDER_SUBMIT_APPROVAL = "PMOrder/submitApproval";
    public static final String PMORDER_SEND_MAIL_ON_SET_PIC = "PMOrder/sendMailOnSetPIC";

    /**
     * The Limit path pages the supervisor list: its method adds pm_order_period_id, limit and
     * offset to the cmi_region filter used by the plain supervisor path.
     */
    public static final String PMORDER_GET_ALL_BY_USER_SUPERVISOR_LIMIT = "PMOrder/getPMListSupervisorLimit";
    public static final String PMORDER_GET_PM_COUNT_SUPERVISOR_PER_PERIOD_ID = "PMOrder/getCountPMListSupervisorPerPmOrderPeriodId";
    public static final String PMORDER_GET_METADATA_SITE_BY_PMORDER_ID = "PMOrder/getMetadataSiteByPMOrderId";
    public static final String PMORDER_GET_METADATA_TENANT_BY_PMORDER_ID = "PMOrder/getMetadataTenantByPMOrderId";

    // PMOrder create workflow
    public static final String PMORDER_CREATE_WORKFLOW = "PMOrder/createWorkFlow";

    // PMOrderMetadata
    public static final String PMORDER_METADATA_GET_ALL = "PMOrder/getAllMetadata";
    public static final String PMORDER_METADATA_GET_MANAGER = "PMOrder/getAllMetadataManager";
    public static final String PMORDER_METADATA_GET_ALL_STAFF = "PMOrder/getAllMetadataStaff";
    /**
     * PM answer images go through three routes: this one as multipart, the tenant one below as
     * multipart with an extra tenant_id part, and PMORDER_UPLOAD_ANSWER_IMAGE_ENCODED as a form
     * POST with no file part.
     */
    public static final String PMORDER_UPLOAD_ANSWER_IMAGE = "PMOrder/uploadImage";
    public static final String PMORDER_UPLOAD_ANSWER_TENANT = "PMOrder/uploadImageTenant";

    public static final String PMORDER_METADATA_TENANT_GET_ALL = "PMOrder/getAllMetadataTenant";
    public static final String PMORDER_METADATA_TENANT_MANAGER = "PMOrder/getAllMetadataTenantManager";
    public static final String PMORDER_METADATA_TENANT_STAFF = "PMOrder/getAllMetadataTenantStaff";

    // View PMOrder
    public static final String SEARCH_PMORDER_MANAGER_BY_SITE_NAME = "PMOrder/searchPMOrderManagerBySiteName";

    // PM Order PERIOD
    public static final String PM_ORDER_PERIOD_GET_ALL = "PMMasterPeriod/getAllMasterPmPeriod";

    // Site
    public static final String SITE_GET_ALL = "Site/getAllSite";
    public static final String SITE_GET_ALL_BY_VENDOR = "Site/getAllSiteByVendor";
    public static final String SITE_GET_ALL_BY_REGION = "Site/getAllSiteByRegion";
    /**
     * Although grouped with Site, this path lives under BlockAccess/ and is the multipart target
     * of submitBlockAccess.
     */
    public static final String SITE_BLOCK_ACCESS = "BlockAccess/submitBlockAccess";

    // Site Tenant
    public static final String SITE_TENANT_GET_ALL = "SiteTenant/getAllSiteTenant";
    public static final String SITE_TENANT_GET_ALL_BY_SITE = "SiteTenant/getAllSiteTenantBySiteId";

    // Tenant
    public static final String TENANT_GET_ALL = "Tenant/getAllTenant";


    // Spmk
    public static final String SPMK_GET_ALL = "Spmk/getAllSpmk";
    public static final String SPMK_SUBMIT = "Spmk/submitSpmk";
    public static final String SPMK_SUBMIT_DETAIL = "Spmk/submitSpmkDetail";
    public static final String SPMK_UPDATE = "Spmk/updateSpmk";
    public static final String SPMK_DETAIL_GET_ALL = "Spmk/getAllSpmkDetail";
    public static final String SPMK_UPLOAD_DETAIL = "Spmk/uploadSpmkDetail";
    public static final String SPMK_CREATE_WORKFLOW = "Spmk/createWorkFlow";

    // TTRegistration
    public static final String TT_GET_BY_USER = "TTRegistration/getTTListByUser";
    public static final String TT_GET_BY_VENDOR = "TTRegistration/getTTListByVendor";
    public static final String TTREGISTRATION_UPDATE_RESPONSE_ACTUAL = "TTRegistration/updateTTRegistrationResponseTimeActual";
    public static final String TTREGISTRATION_UPDATE_RESTORE_ACTUAL = "TTRegistration/updateTTRegistrationRestoreTimeActual";
    public static final String TTREGISTRATION_UPDATE_RECOVER_ACTUAL = "TTRegistration/updateTTRegistrationRecoverTimeActual";
    public static final String CLOSE_TT_REGISTRATION = "TTRegistration/closeTTRegistration";
    public static final String TTREGISTRATION_UPDATE_CASE_CATEGORY = "TTRegistration/updateTTCaseCategory";

    //TTHistory
    public static final String TTHISTORY_SUBMIT = "TTHistory/submitTTHistory";
    public static final String TTHISTORY_GET_BY_TT_NO = "TTHistory/getTTHistoryByTtNo";

    // BlockAccess
    public static final String BLOCK_ACCESS_GET_BY_USER = "BlockAccess/getBlockAccessByUser";
    public static final String BLOCK_ACCESS_GET_BY_VENDOR = "BlockAccess/getBlockAccessByVendor";
    public static final String BLOCK_ACCESS_GET_BY_PM_CM_ID = "BlockAccess/getBlockAccessByPmCmId";
    public static final String DELETE_BLOCK_ACCESS_BY_PM_CM_ID = "BlockAccess/deleteBlockAccessByPmCmId";
    public static final String DELETE_IMAGE_BLOCK_ACCESS = "BlockAccess/deleteImageBlockAccess";
    public static final String NOTIF_BLOCK_ACCESS = "BlockAccess/sendNotifBlockAccess";

    // CaseCategory
    public static final String CASE_CATEGORY_GET_ALL = "CaseCategory/getAllCaseCategory";
    public static final String CASE_SUB_CATEGORY_GET_ALL = "CaseCategory/getAllCaseSubCategory";

    // Severity
    public static final String SEVERITY_GET_ALL = "Severity/getAllSeverity";

    // Vendor Site Pic
    public static final String VENDOR_SITE_PIC_GET_BY_CMI_REGION = "VendorSitePic/getVendorSitePicByCmiRegion";
    public static final String VENDOR_SITE_PIC_GET_BY_USER_ID = "VendorSitePic/getVendorSitePicByUserId";
    public static final String VENDOR_SITE_PIC_GET_BY_SITE_ID = "VendorSitePic/getVendorSitePicBySiteId";

    // CMOrder
    public static final String CMORDER_GET_ALL_BY_USER = "CMOrder/getCMOrderListByUser";
    /**
     * The VCM paths return ViewCMOrder rows, whereas CMORDER_GET_ALL_BY_USER returns CMOrder
     * beans.
     */
    public static final String VIEW_CM_LIST_GET_BY_ORDER_ID = "CMOrder/getVCMOrderListByOrderId";

    public static final String VIEW_CM_LIST_GET_ALL_STAFF = "CMOrder/getVCMOrderListByStaff";
    public static final String VIEW_CM_LIST_GET_ALL_MANAGER = "CMOrder/getVCMOrderListByManager";
    public static final String VIEW_CM_LIST_GET_ALL_MANAGER_REGION = "CMOrder/getVCMOrderListByManagerRegion";

    public static final String CM_ORDER_MILESTONE_BY_ORDER_ID = "CMOrder/getCMMilestoneByOrderId";
    /**
     * Both metadata paths are looked up by cm_order_id and mapped to List<CMOrderMetadata>, so
     * only the path tells getCMOrderMetadataByCMOrderId and getCMOrderMetadataByOrderId apart.
     */
    public static final String CM_ORDER_METADATA_GET_ALL_BY_CM_ORDER_ID = "CMOrder/getMetadataByCMOrderId";
    public static final String CM_ORDER_METADATA_GET_BY_ORDER_ID = "CMOrder/getAllMetadataByOrderId";

    public static final String CM_ORDER_METADATA_GET_ALL_STAFF = "CMOrder/getAllMetadataStaff";
    public static final String CM_ORDER_METADATA_GET_ALL_MANAGER = "CMOrder/getAllMetadataManager";

    public static final String CM_ORDER_MILESTONE_STAFF = "CMOrder/getCMMilestoneStaff";
    public static final String CM_ORDER_MILESTONE_MANAGER = "CMOrder/getCMMilestoneManager";
    public static final String CMORDER_CREATE_MILESTONE = "CMOrder/createCMMilestone";
    public static final String CMORDER_DELETE_MILESTONE = "CMOrder/deleteCMMilestone";

    public static final String CM_ORDER_ADD_HISTORY_IS_BLOCKED = "CMOrder/addCMOrderIsBlockedHistory";
    public static final String CM_ORDER_ADD_HISTORY = "CMOrder/addCMOrderHistory";
    public static final String CMORDER_UPDATE_STATUS = "CMOrder/updateCMOrderStatus";

    /**
     * Shared by updateCMOrderIsBlockedApproveReject and approveRejectCMBlockAccess; only the
     * second also sends cm_status, so the server receives that field through that method alone.
     */
    public static final String CM_ORDER_BLOCK_ACCESS_APPROVE_REJECT = "CMOrder/updateCMOrderIsBlockedApproveReject";
    public static final String CM_ORDER_CREATE_WORKFLOW = "CMOrder/createWorkFlow";
        public static final String CM_ORDER_SEND_SUBMIT_NOTIF = "CMOrder/sendSubmitNotif";
    public static final String CM_ORDER_SEND_RESPONSE_NOTIF = "CMOrder/sendResponseNotif";
    public static final String CM_ORDER_SEND_NOTIF_REQUEST_APPROVAL = "CMOrder/sendCMNotificationForManagerVendorRequestApproval";
    public static final String CMORDER_SUBMIT_ANSWER = "CMOrder/answerMetadataCM";
    public static final String CMORDER_UPLOAD_ANSWER_IMAGE = "CMOrder/uploadImage";
    public static final String CMORDER_UPDATE_IS_BLOCKED = "CMOrder/updateCMOrderIsBlocked";

    public static final String CMORDER_UPDATE_CURR_ACTION = "CMOrder/updateCMOrderCurrAction";
    /**
     * sendNotifTTHistory and sendNotifSpmk both send userID, site_id and site_name; they differ in
     * whether the ticket is keyed as tt_no or spmk_tt_no.
     */
    public static final String NOTIF_TT_HISTORY = "TTHistory/sendNotifTTHistory";
    public static final String NOTIF_SPMK = "Spmk/sendNotifSpmk";

    public static final String PERIOD_QUESTION_MAPPING_GET = "PeriodQuestionMapping/getAllPeriodQuestionMapping";
    /**
     * The two SPMK detail deletes key by different fields: one by spmk_tt_no, the other by
     * evidence.
     */
    public static final String DELETE_SPMK_DETAIL_BY_TT_NO = "Spmk/deleteSpmkDetailBySpmkTtNo";
    public static final String DELETE_SPMK_DETAIL_BY_EVIDENCE = "Spmk/deleteSpmkDetailByEvidence";

    /**
     * Distinct from PM_ORDER_PERIOD_GET_ALL: this path is getAllMasterPeriod rather than
     * getAllMasterPmPeriod, and its method maps the reply to MasterPeriod instead of
     * PMOrderPeriod.
     */
    public static final String PERIOD_GET_ALL = "PMMasterPeriod/getAllMasterPeriod";
    /**
     * Image deletes key differently: CM answers by metadata_id, question_id, cm_order_id and
     * milestone, PM metadata by the answer value alone, and tenant PM metadata by answer plus
     * tenant_id.
     */
    public static final String DELETE_IMAGE_CM_ANSWER = "CMOrder/deleteImageCmAnswer";
    public static final String DELETE_IMAGE_PM_METADATA = "PMOrder/deleteImagePmMetadata";
    public static final String DELETE_IMAGE_PM_METADATA_TENANT = "PMOrder/deleteImagePmMetadataTenant";
    public static final String MATERIAL_GET_ALL = "Material/getAllMaterial";
    public static final String PMORDER_UPLOAD_ANSWER_IMAGE_ENCODED = "PMOrder/uploadAnswerImageEncoded";

    // TT REGISTRATION
    public static final String TT_NO = "tt_no";
    /**
     * TT_NO holds the same wire name as PARAM_TT_NO further down, and each method here that sends
     * tt_no references PARAM_TT_NO; editing one of the two does not change the other.
     */
    public static final String TT_RESPONSE_ACTUAL = "tt_response_time_actual";
    public static final String TT_RESTORE_ACTUAL = "tt_restore_time_actual";
    public static final String TT_RECOVER_ACTUAL = "tt_recover_time_actual";
    public static final String PARAM_TT_STATUS = "tt_status";
    public static final String PARAM_TT_UPDATE_DATE = "tt_update_date";
    /**
     * Sent only by updateTTRegistrationResponseActual, so the restore and recover updates never
     * carry a vendor PIC.
     */
    public static final String PARAM_TT_VENDOR_PIC = "tt_vendor_pic";

    // DEVICE
    public static final String REGISTER_DEVICE_URL = "User/registerDeviceUser";
    /**
     * These three keys, together with userID, form the whole body of registerDeviceToken.
     */
    public static final String PARAM_DEVICE_TOKEN = "device_token";
    public static final String PARAM_DEVICE_TYPE = "device_type";
    public static final String PARAM_DEVICE_IMEI = "device_imei";

    // PM Order
    public static final String PARAM_PM_ORDER_ID = "pm_order_id";
    /**
     * This is the bare key status, used only by updatePmStatus, whereas pmOrderSubmitApproval and
     * pmOrderRequestResultApprovalManagerVendor send the status as pm_status; the same value under
     * the other key is a different form field.
     */
    public static final String PARAM_PM_ORDER_STATUS = "status";
    public static final String PARAM_PM_STATUS = "pm_status";
    public static final String PARAM_PM_SERVICE_DATE = "pm_service_date";
    public static final String PARAM_PM_DEADLINE_DATE = "pm_deadline_date";
    public static final String PARAM_PM_UPDATED_DATE = "pm_updated_date";
    public static final String PARAM_PM_UPDATED_BY = "pm_updated_by";
    public static final String PARAM_PM_VENDOR_PIC = "pm_vendor_pic";
    public static final String PARAM_PM_REMARK = "pm_remark";

    // PM Order Period
    public static final String PARAM_PM_ORDER_PERIOD_ID = "pm_order_period_id";

    // SPMK
    public static final String PARAM_SPMK_TT_NO = "spmk_tt_no";
    public static final String PARAM_SPMK_RESULT = "spmk_result";
    public static final String PARAM_SPMK_TOTAL = "spmk_total";
    public static final String PARAM_SPMK_REMARK = "spmk_remark";
    /**
     * These four SPMK keys carry no spmk_ prefix and say update rather than updated, unlike the PM
     * and CM date and actor keys.
     */
    public static final String PARAM_SPMK_CREATED_DATE = "created_date";
    public static final String PARAM_SPMK_CREATED_BY = "created_by";
    public static final String PARAM_SPMK_UPDATE_DATE = "update_date";
    public static final String PARAM_SPMK_UPDATE_BY = "update_by";
    public static final String PARAM_SPMK_STATUS = "spmk_status";
    public static final String PARAM_SPMK_RESULT_GENERATED = "spmk_result_generated";

    /**
     * pmOrderAnswer and uploadAnswerImageEncoded send the order id under tpm_order_id, while the
     * two multipart PM uploads send it under pm_order_id.
     */
    public static final String PARAM_TPM_ORDER_ID = "tpm_order_id";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    /**
     * PARAM_SITE_ID and SITE_ID further down share the value site_id; each method here that sends
     * site_id references SITE_ID.
     */
    public static final String PARAM_SITE_ID = "site_id";
    /**
     * sequence_number is sent by pmOrderAnswer and by all three PM image uploads.
     */
    public static final String PARAM_SEQUENCE_NUMBER = "sequence_number";
    public static final String PARAM_TT_NO = "tt_no";
    public static final String PARAM_MATERIAL_ID = "material_id";
    public static final String PARAM_METADATA_ID = "metadata_id";
    public static final String PARAM_TENANT_ID = "tenant_id";
    public static final String PARAM_QUESTION_ID = "question_id";
    public static final String PARAM_QUESTION_GROUP = "question_group";
    /**
     * milestone is the key for CM answers, CM image uploads and deletes and the submit
     * notification, while createCMMilestone and deleteCMMilestone use cm_milestone instead.
     */
    public static final String PARAM_MILESTONE = "milestone";
    public static final String PARAM_ANSWER = "answer";
    public static final String PARAM_ANSWER_DATE = "answer_date";
    public static final String PARAM_ANSWER_DESC = "answer_desc";
    public static final String PARAM_ANSWER_LATITUDE = "answer_latitude";
    public static final String PARAM_ANSWER_LONGITUDE = "answer_longitude";
    public static final String PARAM_DATETIME = "datetime";
    public static final String PARAM_EVIDENCE = "evidence";
    public static final String PARAM_DESC = "desc";
    public static final String PARAM_SPMK_ID = "spmk_id";
    public static final String PARAM_QTY = "qty";
    public static final String PARAM_PRICE = "price";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";
    /**
     * Sent only by createCMMilestone.
     */
    public static final String PARAM_WF_TRX_ID = "wf_trx_id";
    /**
     * Block-access calls key by pm_cm_id; submitBlockAccess and sendNotifBlockAccess send it
     * together with type, while the read and delete by id send pm_cm_id alone.
     */
    public static final String PARAM_PM_CM_ID = "pm_cm_id";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_IS_BLOCKED = "is_blocked";
    public static final String PARAM_REMARK = "remark";
    /**
     * createWorkFlow and createCMWorkFlow send these five workflow keys; createWorkFlowSpmk uses
     * only site_id and sends userID and spmk_id in place of the rest.
     */
    public static final String PG_NAME = "pg_name";
    public static final String SITE_ID = "site_id";
    public static final String USER_INITIATOR = "user_initiator";
    public static final String PRIMARYKEYVALUE = "primarykeyvalue";
    public static final String DIRECT_LINK = "direct_link";

    /**
     * Region filters go out under cmi_region: getListUserByRegion("R1") requests
     * User/getListUserByRegion?cmi_region=R1.
     */
    public static final String PARAM_USER_REGION = "cmi_region";
    /**
     * Only getPMOrderListByUserSupervisorLimit uses these. As primitive ints they are always
     * present, and Retrofit appends queries in parameter order, so limit 20 and offset 40 give
     * ...?pm_order_period_id=P&cmi_region=R&limit=20&offset=40.
     */
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String PARAM_SITE_NAME = "site_name";

    /**
     * Same wire name as PARAM_DATETIME above; each method here that sends datetime references
     * PARAM_DATETIME.
     */
    public static final String PARAM_DATE_TIME = "datetime";

    /**
     * There are two user-id keys: USER_ID is user_id and is used only by getUserByUserId, while
     * PARAM_USER_ID is userID and is what every other user-keyed call sends, so swapping them
     * changes the request key.
     */
    public static final String USER_ID = "user_id";
    public static final String PARAM_USER_ID = "userID";
    public static final String PARAM_USER_LAST_LOGIN = "user_last_login";
    public static final String PARAM_USER_LAST_LOGOUT = "user_last_logout";
    public static final String PARAM_VENDOR_ID = "vendor_id";
    public static final String PARAM_CM_ORDER_ID = "cm_order_id";
    public static final String PARAM_CM_MILESTONE = "cm_milestone";
    /**
     * cm_result and cm_result_generated are sent only by createCMMilestone, the second as an int.
     */
    public static final String PARAM_CM_RESULT = "cm_result";

    public static final String PARAM_CM_RESULT_GENERATED = "cm_result_generated";
    public static final String PARAM_CM_STATUS = "cm_status";
    public static final String PARAM_CM_UPDATED_BY = "cm_updated_by";
    /**
     * cm_case_actual goes only with updateCMStatus; the ticket counterpart TT_CASE_ACTUAL goes
     * only with updateTTCaseCategory.
     */
    public static final String PARAM_CM_CASE_ACTUAL = "cm_case_actual";

    /**
     * Sent as a primitive int by createCMMilestone, so it is always present in that form body.
     */
    public static final String PARAM_CM_MILESTONE_APPROVAL = "cm_milestone_approval";

    public static final String PARAM_CM_VENDOR_PIC = "cm_vendor_pic";
    public static final String PARAM_CM_UPDATED_DATE = "cm_updated_date";
    public static final String PARAM_CM_SUBMITTED_DATE = "cm_submitted_date";
    public static final String PARAM_CM_SUBMITTED_BY = "cm_submitted_by";
    /**
     * Sent only by updateCMCurrAction.
     */
    public static final String PARAM_CM_CURR_ACTION = "cm_curr_action";
    public static final String PARAM_CM_REMARK = "cm_remark";

    public static final String TT_CASE_ACTUAL = "tt_case_actual";

    /**
     * addCmHistory sends five of these keys after cm_order_id, and addCMHistoryIsBlocked appends
     * cm_h_is_blocked; PM history has no counterpart for cm_h_curr_action.
     */
    public static final String CM_H_STATUS = "cm_h_status";
    public static final String CM_H_DATE = "cm_h_date";
    public static final String CM_H_REMARK  = "cm_h_remark";
    public static final String CM_H_USER = "cm_h_user";
    public static final String CM_H_IS_BLOCKED = "cm_h_is_blocked";
    public static final String CM_H_CURR_ACTION = "cm_h_curr_action";

    // CASE CATEGORY
    public static final String TT_CASE_CATEGORY = "tt_case_category";

    // PM ORDER HISTORY
    public static final String PM_H_STATUS = "pm_h_status";
    /**
     * addPmHistory sends user, date, status and remark after the order id, and
     * addPmHistoryIsBlocked appends pm_h_is_blocked.
     */
    public static final String PM_H_DATE = "pm_h_date";
    public static final String PM_H_REMARK = "pm_h_remark";
    public static final String PM_H_USER = "pm_h_user";
    public static final String PM_H_IS_BLOCKED = "pm_h_is_blocked";


    // TTHistory
    public static final String TT_HISTORY_TABLE = "ttrouble_ticket_history";

    /**
     * submitTTHistory sends every tt_h_ key except tt_h_id, alongside tt_no.
     */
    public static final String TT_H_ID = "tt_h_id";
    public static final String TT_H_SOURCE = "tt_h_source";
    public static final String TT_H_USER = "tt_h_user";
    public static final String TT_H_DATE = "tt_h_date";
    public static final String TT_H_STATUS = "tt_h_status";
    public static final String TT_H_REMARK = "tt_h_remark";
    public static final String TT_H_ATTACHMENT = "tt_h_attachment";
    public static final String TT_H_TYPE = "tt_h_type";

    @FormUrlEncoded
    @POST(AUTH_REL_URL)
    Call<User> authenticate(@Field(PARAM_USERNAME) String username,
                            @Field(PARAM_PASSWORD) String password);

    /**
     * Carries the same two values as query parameters on a GET, so they appear in the request URL
     * itself, e.g. user/authGet?username=u1&password=x; both variants reply with a User bean.
     */
    @GET(AUTH_GET_REL_URL)
    Call<User> authenticateGET(@Query(PARAM_USERNAME) String username,
                               @Query(PARAM_PASSWORD) String password);

    // ------- USER -----------------
    @GET(USER_GET_BY_USER_ID)
    Call<User> getUserByUserId(@Query(USER_ID) String userId);

    @GET(USER_GET_BY_REGION)
    Call<List<User>> getListUserByRegion(
            @Query(PARAM_USER_REGION) String region
    );

    @GET(USER_GET_ALL)
    Call<List<User>> getListUserByVendorId(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * Fields go in parameter order as userID, device_token, device_type and device_imei; any null
     * value is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST(REGISTER_DEVICE_URL)
    Call<Result> registerDeviceToken(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_DEVICE_TOKEN) String deviceToken,
            @Field(PARAM_DEVICE_TYPE) String deviceType,
            @Field(PARAM_DEVICE_IMEI) String deviceImei
    );

    /**
     * Timestamps travel as caller-formatted strings; nothing here parses or checks them, so the
     * caller must produce whatever format the server expects.
     */
    @FormUrlEncoded
    @POST(UPDATE_USER_LAST_LOGIN)
    Call<Resp> updateUserLastLogin(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_USER_LAST_LOGIN) String lastLogin
    );

    /**
     * Mirror of updateUserLastLogin with user_last_logout as the timestamp key.
     */
    @FormUrlEncoded
    @POST(UPDATE_USER_LAST_LOGOUT)
    Call<Resp> updateUserLastLogout(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_USER_LAST_LOGOUT) String lastLogout
    );

    // --------- PMORDER ----------
    @GET(PMORDER_GET_BY_PMORDER_ID)
    Call<List<PMOrderStaff>> getPMOrderByiD(
            @Query(PARAM_PM_ORDER_ID) String pmOrderId
    );

    /**
     * Staff lists key by the camel-cased userID, not user_id.
     */
    @GET(PMORDER_GET_ALL_BY_USER_STAFF)
    Call<List<PMOrderStaff>> getPMOrderListByUserStaff(
            @Query(PARAM_USER_ID) String userId
    );

    /**
     * Returns one aggregate PmCountResp for the region instead of a list; the per-period variant
     * below adds pm_order_period_id.
     */
    @GET(PMORDER_GET_PM_COUNT_SUPERVISOR)
    Call<PmCountResp> getPMOrderCountByUserSupervisor(
            @Query(PARAM_USER_REGION) String userRegionId
    );

    /**
     * Site and tenant metadata for one order come from two paths that take the same pm_order_id
     * query and the same List<PMOrderMetadata> type, so a caller wanting both issues two calls.
     */
    @GET(PMORDER_GET_METADATA_SITE_BY_PMORDER_ID)
    Call<List<PMOrderMetadata>> getMetadataSiteByPMOrderId(
            @Query(PARAM_PM_ORDER_ID) String pmOrderId
    );

    @GET(PMORDER_GET_METADATA_TENANT_BY_PMORDER_ID)
    Call<List<PMOrderMetadata>> getMetadataTenantByPMOrderId(
            @Query(PARAM_PM_ORDER_ID) String pmOrderId
    );

    /**
     * Query keys appear in parameter order, cmi_region then pm_order_period_id.
     */
    @GET(PMORDER_GET_PM_COUNT_SUPERVISOR_PER_PERIOD_ID)
    Call<PmCountResp> getCountPMListSupervisorPerPmOrderPeriodId(
            @Query(PARAM_USER_REGION) String userRegionId,
            @Query(PARAM_PM_ORDER_PERIOD_ID) String periodId
    );

    @GET(PMORDER_GET_ALL_BY_USER_SUPERVISOR)
    Call<List<PMOrderStaff>> getPMOrderListByUserSupervisor(
            @Query(PARAM_USER_REGION) String userRegion
    );

    @GET(PMORDER_GET_ALL_BY_USER_SUPERVISOR_LIMIT)
    Call<List<PMOrderStaff>> getPMOrderListByUserSupervisorLimit(
            @Query(PARAM_PM_ORDER_PERIOD_ID) String pmOrderPeriodId,
            @Query(PARAM_USER_REGION) String userRegion,
            @Query(LIMIT) int limit,
            @Query(OFFSET) int offset
    );

    /**
     * site_name is percent-encoded into the query, so a space in a site name is sent as %20
     * instead of breaking the URL.
     */
    @GET(SEARCH_PMORDER_MANAGER_BY_SITE_NAME)
    Call<List<PMOrderStaff>> searchPMOrderManagerBySiteName(
            @Query(PARAM_USER_REGION) String userRegion,
            @Query(PARAM_PM_ORDER_PERIOD_ID) String pmOrderPeriodId,
            @Query(PARAM_SITE_NAME) String siteName
    );


    /**
     * The last-month and last-quarter region reads declare ArrayList rather than List, so the
     * installed converter must be able to produce that concrete type.
     */
    @GET(PMORDER_GET_LAST_MONTH_BY_REGION)
    Call<ArrayList<PMOrderStaff>> getPMOrderLastMonthByRegion(
            @Query(PARAM_USER_REGION) String userRegionId
    );

    @GET(PMORDER_GET_LAST_QUARTER_BY_REGION)
    Call<ArrayList<PMOrderStaff>> getPMOrderLastQuarterByRegion(
            @Query(PARAM_USER_REGION) String userRegionId
    );

    @GET(PM_ORDER_PERIOD_GET_ALL)
    Call<List<PMOrderPeriod>> getAllPmOrderPeriod();

    /**
     * Sends only pm_order_id; the Resp reply is the only feedback the caller gets.
     */
    @FormUrlEncoded
    @POST(PMORDER_SEND_MAIL_ON_SET_PIC)
    Call<Resp> pmOrderSendMailOnSetPIC(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId
    );

    /**
     * Nine form fields in one request; the status goes out as pm_status, and the actor appears as
     * both pm_updated_by and userID, two separate fields the caller fills independently.
     */
    @FormUrlEncoded
    @POST(PMORDER_SUBMIT_APPROVAL)
    Call<SendNotificationResp> pmOrderSubmitApproval(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId,
            @Field(PARAM_PM_STATUS) String pmStatus,
            @Field(PARAM_PM_SERVICE_DATE) String pmServiceDate,
            @Field(PARAM_PM_DEADLINE_DATE) String pmDeadlineDate,
            @Field(PARAM_PM_UPDATED_DATE) String pmUpdatedDate,
            @Field(PARAM_PM_UPDATED_BY) String pmUpdatedBy,
            @Field(PARAM_PM_VENDOR_PIC) String pmVendorPic,
            @Field(PARAM_PM_REMARK) String pmRemark,
            @Field(PARAM_USER_ID) String userId
    );

    /**
     * Unlike the approval calls this one sends the status under the bare key status, with date,
     * actor and remark, and replies with UpdatePmStatus.
     */
    @FormUrlEncoded
    @POST(PMORDER_UPDATE_PM_STATUS)
    Call<UpdatePmStatus> updatePmStatus(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId,
            @Field(PARAM_PM_ORDER_STATUS) String pmOrderStatus,
            @Field(PARAM_PM_UPDATED_DATE) String pmUpdatedDate,
            @Field(PARAM_PM_UPDATED_BY) String pmUpdatedBy,
            @Field(PARAM_PM_REMARK) String pmRemark
    );

    /**
     * The second argument is named pmOrderStatus but is sent as is_blocked, so it carries the
     * block flag rather than the order status; the other fields match updatePmStatus.
     */
    @FormUrlEncoded
    @POST(PMORDER_UPDATE_IS_BLOCKED)
    Call<UpdatePmStatus> updatePMOrderIsBlocked(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId,
            @Field(PARAM_IS_BLOCKED) String pmOrderStatus,
            @Field(PARAM_PM_UPDATED_DATE) String pmUpdatedDate,
            @Field(PARAM_PM_UPDATED_BY) String pmUpdatedBy,
            @Field(PARAM_PM_REMARK) String pmRemark
    );

    /**
     * Same five fields and the same is_blocked key as updatePMOrderIsBlocked, posted to the
     * approve/reject path and answered with a plain Resp.
     */
    @FormUrlEncoded
    @POST(PMORDER_BLOCK_ACCESS_APPROVE_REJECT)
    Call<Resp> updatePMOrderIsBlockedApproveReject(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId,
            @Field(PARAM_IS_BLOCKED) String pmOrderStatus,
            @Field(PARAM_PM_UPDATED_DATE) String pmUpdatedDate,
            @Field(PARAM_PM_UPDATED_BY) String pmUpdatedBy,
            @Field(PARAM_PM_REMARK) String pmRemark
    );

    /**
     * The order-id key is the literal "pm_order_id", equal to PARAM_PM_ORDER_ID but not tied to
     * it, so a change to the constant's value would not reach this field.
     */
    @FormUrlEncoded
    @POST(PMORDER_ADD_HISTORY)
    Call<AddPmHistoryResp> addPmHistory(
            @Field("pm_order_id") String pmOrderId,
            @Field(PM_H_USER) String pmHUser,
            @Field(PM_H_DATE) String pmHDate,
            @Field(PM_H_STATUS) String pmHStatus,
            @Field(PM_H_REMARK) String pmHRemark
    );

    /**
     * Same fields as addPmHistory plus pm_h_is_blocked, with the same literal order-id key.
     */
    @FormUrlEncoded
    @POST(PMORDER_ADD_HISTORY_IS_BLOCKED)
    Call<AddPmHistoryResp> addPmHistoryIsBlocked(
            @Field("pm_order_id") String pmOrderId,
            @Field(PM_H_USER) String pmHUser,
            @Field(PM_H_DATE) String pmHDate,
            @Field(PM_H_STATUS) String pmHStatus,
            @Field(PM_H_REMARK) String pmHRemark,
            @Field(PM_H_IS_BLOCKED) String pmHIsBlocked
    );

    /**
     * Submits one PM answer as form fields: the mapping id picks the question-answer pair, a null
     * tenantId is omitted from the body, and the order id goes out as tpm_order_id. Longitude
     * precedes latitude in this parameter list, the reverse of the multipart uploads, so
     * positional calls must follow this order.
     */
    @FormUrlEncoded
    @POST(PMORDER_ANSWER_METADATA)
    Call<SubmitReportResp> pmOrderAnswer(
            @Field(PARAM_QUESTION_ANSWER_MAPPING_ID) String questionAnswerMappingId,
            @Field(PARAM_TENANT_ID) String tenantId,
            @Field(PARAM_TPM_ORDER_ID) String tpmOrderId,
            @Field(PARAM_ANSWER_LONGITUDE) String answerLongitude,
            @Field(PARAM_ANSWER_LATITUDE) String answerLatitude,
            @Field(PARAM_ANSWER) String answer,
            @Field(PARAM_ANSWER_DATE) String answerDate,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_SEQUENCE_NUMBER) String sequenceNumber
    );

    /**
     * Request-result variant of pmOrderSubmitApproval: the same order, status, date and remark
     * fields without pm_updated_by and pm_vendor_pic, plus userID.
     */
    @FormUrlEncoded
    @POST(PMORDER_REQUEST_RESULT_APPROVAL_MANAGER_VENDOR)
    Call<SendNotificationResp> pmOrderRequestResultApprovalManagerVendor(
            @Field(PARAM_PM_ORDER_ID) String pmOrderId,
            @Field(PARAM_PM_STATUS) String pmStatus,
            @Field(PARAM_PM_SERVICE_DATE) String pmServiceDate,
            @Field(PARAM_PM_DEADLINE_DATE) String pmDeadlineDate,
            @Field(PARAM_PM_UPDATED_DATE) String pmUpdatedDate,
            @Field(PARAM_PM_REMARK) String pmRemark,
            @Field(PARAM_USER_ID) String userId
    );

    /**
     * The unnamed file part must already carry its own form-data name and filename, since Retrofit
     * rejects a name on a MultipartBody.Part parameter; each RequestBody goes under its key. Null
     * parts are skipped, and if every part is null OkHttp refuses to build an empty multipart
     * body.
     */
    @Multipart
    @POST(PMORDER_UPLOAD_ANSWER_IMAGE)
    Call<UploadImageResp> uploadAnswerImage(
            @Part MultipartBody.Part file,
            @Part(PARAM_PM_ORDER_ID) RequestBody pmOrderId,
            @Part(PARAM_QUESTION_ANSWER_MAPPING_ID) RequestBody questionAnswerMappingId,
            @Part(PARAM_ANSWER_LATITUDE) RequestBody answerLatitude,
            @Part(PARAM_ANSWER_LONGITUDE) RequestBody answerLongitude,
            @Part(PARAM_ANSWER_DATE) RequestBody answerDate,
            @Part(PARAM_SEQUENCE_NUMBER) RequestBody sequenceNumber
    );

    /**
     * Same as uploadAnswerImage with a tenant_id part after the mapping id; parts go on the wire
     * in parameter order.
     */
    @Multipart
    @POST(PMORDER_UPLOAD_ANSWER_TENANT)
    Call<UploadImageResp> uploadAnswerImageTenant(
            @Part MultipartBody.Part file,
            @Part(PARAM_PM_ORDER_ID) RequestBody pmOrderId,
            @Part(PARAM_QUESTION_ANSWER_MAPPING_ID) RequestBody questionAnswerMappingId,
            @Part(PARAM_TENANT_ID) RequestBody tenantId,
            @Part(PARAM_ANSWER_LATITUDE) RequestBody answerLatitude,
            @Part(PARAM_ANSWER_LONGITUDE) RequestBody answerLongitude,
            @Part(PARAM_ANSWER_DATE) RequestBody answerDate,
            @Part(PARAM_SEQUENCE_NUMBER) RequestBody sequenceNumber
    );

    /**
     * Form-encoded alternative with no file part: the payload travels as the answer string, and
     * the fields match pmOrderAnswer minus site_id and userID.
     */
    @FormUrlEncoded
    @POST(PMORDER_UPLOAD_ANSWER_IMAGE_ENCODED)
    Call<UploadImageResp> uploadAnswerImageEncoded(
            @Field(PARAM_QUESTION_ANSWER_MAPPING_ID) String questionAnswerMappingId,
            @Field(PARAM_TENANT_ID) String tenantId,
            @Field(PARAM_TPM_ORDER_ID) String tpmOrderId,
            @Field(PARAM_ANSWER_LONGITUDE) String answerLongitude,
            @Field(PARAM_ANSWER_LATITUDE) String answerLatitude,
            @Field(PARAM_ANSWER) String answer,
            @Field(PARAM_ANSWER_DATE) String answerDate,
            @Field(PARAM_SEQUENCE_NUMBER) String sequenceNumber
    );

    /**
     * direct_link and the other four workflow fields are sent as opaque strings; createCMWorkFlow
     * sends the identical set to the CM path but expects CreateCMWorkflowResp instead of Resp.
     */
    @FormUrlEncoded
    @POST(PMORDER_CREATE_WORKFLOW)
    Call<Resp> createWorkFlow(
            @Field(PG_NAME) String pgName,
            @Field(SITE_ID) String siteId,
            @Field(USER_INITIATOR) String userInitiator,
            @Field(PRIMARYKEYVALUE) String primaryKeyValue,
            @Field(DIRECT_LINK) String directLink
    );

    // ========== PM Order Metadata table ========
    @GET(PMORDER_METADATA_GET_ALL)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadata();

    /**
     * The unfiltered metadata reads take no parameters, while the staff and manager reads below
     * filter by userID and vendor_id.
     */
    @GET(PMORDER_METADATA_TENANT_GET_ALL)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadataTenant();
    @GET(PMORDER_METADATA_GET_ALL_STAFF)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadataStaff(
            @Query(PARAM_USER_ID) String userId
    );

    /**
     * The vendor key is the literal "vendor_id", equal to PARAM_VENDOR_ID but not tied to it; the
     * tenant-manager read below repeats the literal.
     */
    @GET(PMORDER_METADATA_GET_MANAGER)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadataManager(
            @Query("vendor_id") String vendorId
    );

    @GET(PMORDER_METADATA_TENANT_MANAGER)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadataTenantManager(
            @Query("vendor_id") String vendorId
    );

    @GET(PMORDER_METADATA_TENANT_STAFF)
    Call<List<PMOrderMetadata>> getAllPMOrderMetadataTenantStaff(
            @Query(PARAM_USER_ID) String userId
    );


    // ------ SITE -------------
    @GET(SITE_GET_ALL)
    Call<List<Site>> getAllSiteAPI();

    @GET(SITE_GET_ALL_BY_REGION)
    Call<List<Site>> getAllSiteByRegion(
            @Query(PARAM_USER_REGION) String region);

    @GET(SITE_GET_ALL_BY_VENDOR)
    Call<List<Site>> getAllSiteByVendorAPI(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    // -------- SITE TENANT ----------
    @GET(SITE_TENANT_GET_ALL)
    Call<List<SiteTenant>> getAllSiteTenantAPI();

    /**
     * A null siteId omits the site_id query, turning this into a request for the bare path.
     */
    @GET(SITE_TENANT_GET_ALL_BY_SITE)
    Call<List<SiteTenant>> getAllSiteTenantBySiteAPI(
            @Query(SITE_ID) String siteId
    );

    // -------- TENANT ----------
    @GET(TENANT_GET_ALL)
    Call<List<Tenant>> getAllTenantAPI();


    // -------- SPMK ----------
    @GET(SPMK_GET_ALL)
    Call<List<Spmk>> getAllSpmkAPI();

    @GET(SPMK_GET_BY_TT_NO)
    Call<List<Spmk>> getSpmkListByTTNo(
            @Query(PARAM_SPMK_TT_NO) String spmkTtNo
    );

    @GET(SPMK_DETAIL_GET_ALL)
    Call<List<SpmkDetail>> getAllSpmkDetailAPI();

    @GET(SPMK_DETAIL_GET_BY_SPMK_TT_NO)
    Call<List<SpmkDetail>> getSpmkDetailBySpmkTtNo(
            @Query(PARAM_SPMK_TT_NO) String spmkTtNo
    );

    /**
     * Deletes by ticket number and replies with a plain Resp; the delete below keys by an evidence
     * value instead.
     */
    @FormUrlEncoded
    @POST(DELETE_SPMK_DETAIL_BY_TT_NO)
    Call<Resp> deleteSpmkDetailBySpmkTtNo(
            @Field(PARAM_SPMK_TT_NO) String spmkTtNo
    );

    @FormUrlEncoded
    @POST(DELETE_SPMK_DETAIL_BY_EVIDENCE)
    Call<Resp> deleteSpmkDetailByEvidence(
            @Field(PARAM_EVIDENCE) String evidence
    );

    /**
     * Creates an SPMK record from ten form fields. spmkResultGenerated is a primitive int, so it
     * is always sent as decimal text, e.g. 1 becomes spmk_result_generated=1, while any null
     * String field is dropped.
     */
    @FormUrlEncoded
    @POST(SPMK_SUBMIT)
    Call<SubmitSpmkResp> submitSpmk(
            @Field(PARAM_SPMK_TT_NO) String spmkTtNo,
            @Field(PARAM_SPMK_RESULT) String spmkResult,
            @Field(PARAM_SPMK_TOTAL) String spmkTotal,
            @Field(PARAM_SPMK_REMARK) String spmkRemark,
            @Field(PARAM_SPMK_CREATED_DATE) String createdDate,
            @Field(PARAM_SPMK_CREATED_BY) String createdBy,
            @Field(PARAM_SPMK_UPDATE_DATE) String updateDate,
            @Field(PARAM_SPMK_UPDATE_BY) String updateBy,
            @Field(PARAM_SPMK_STATUS) String spmkStatus,
            @Field(PARAM_SPMK_RESULT_GENERATED) int spmkResultGenerated
    );

    /**
     * Posts the same ten fields as submitSpmk, in the same order, to the update path, and replies
     * with a plain Resp rather than SubmitSpmkResp.
     */
    @FormUrlEncoded
    @POST(SPMK_UPDATE)
    Call<Resp> updateSpmk(
            @Field(PARAM_SPMK_TT_NO) String spmkTtNo,
            @Field(PARAM_SPMK_RESULT) String spmkResult,
            @Field(PARAM_SPMK_TOTAL) String spmkTotal,
            @Field(PARAM_SPMK_REMARK) String spmkRemark,
            @Field(PARAM_SPMK_CREATED_DATE) String createdDate,
            @Field(PARAM_SPMK_CREATED_BY) String createdBy,
            @Field(PARAM_SPMK_UPDATE_DATE) String updateDate,
            @Field(PARAM_SPMK_UPDATE_BY) String updateBy,
            @Field(PARAM_SPMK_STATUS) String spmkStatus,
            @Field(PARAM_SPMK_RESULT_GENERATED) int spmkResultGenerated
    );

    /**
     * The ticket number is sent under tt_no although the parameter is named spmkTtNo; each other
     * value goes under its tt_h_ key.
     */
    @FormUrlEncoded
    @POST(TTHISTORY_SUBMIT)
    Call<Resp> submitTTHistory(
            @Field(PARAM_TT_NO) String spmkTtNo,
            @Field(TT_H_SOURCE) String ttHSource,
            @Field(TT_H_USER) String ttHUser,
            @Field(TT_H_DATE) String ttHDate,
            @Field(TT_H_STATUS) String ttHStatus,
            @Field(TT_H_REMARK) String ttHRemark,
            @Field(TT_H_ATTACHMENT) String ttHAttachment,
            @Field(TT_H_TYPE) String ttHType
    );

    /**
     * Carries two ticket numbers under different keys, spmk_tt_no and tt_no, plus a desc part; the
     * file part needs its own form-data name as in the other uploads.
     */
    @Multipart
    @POST(SPMK_UPLOAD_DETAIL)
    Call<UploadImageResp> submitImageSpmkDetail(
            @Part MultipartBody.Part file,
            @Part(PARAM_SPMK_TT_NO) RequestBody spmkTtNo,
            @Part(PARAM_DESC) RequestBody desc,
            @Part(PARAM_TT_NO) RequestBody ttNo
    );

    /**
     * pm_cm_id, type, datetime, coordinates and remark each travel as a text part beside the file,
     * so their text format is whatever the caller put into each RequestBody.
     */
    @Multipart
    @POST(SITE_BLOCK_ACCESS)
    Call<UploadImageResp> submitBlockAccess(
            @Part MultipartBody.Part file,
            @Part(PARAM_TYPE) RequestBody type,
            @Part(PARAM_PM_CM_ID) RequestBody pmCmId,
            @Part(PARAM_DATETIME) RequestBody datetime,
            @Part(PARAM_LATITUDE) RequestBody latitude,
            @Part(PARAM_LONGITUDE) RequestBody longitude,
            @Part(PARAM_REMARK) RequestBody remark
    );

    /**
     * The path becomes Vendor/getVendorByID/{vendor_id}, and PARAM_VENDOR_ID must keep matching
     * that literal placeholder or Retrofit rejects the method when it builds the request. The id
     * is percent-encoded, so a/b is sent as a%2Fb; a null id throws rather than being skipped.
     */
    @GET(GET_VENDOR_BY_ID + "{vendor_id}")
    Call<Vendor> getVendorByID(
            @Path(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * The question, answer mapping, answer combo, mobile config and period mapping lists below are
     * all fetched whole, with no parameters.
     */
    @GET(QUESTION_GET_ALL)
    Call<List<Question>> getAllQuestionAPI();

    @GET(QUESTION_ANSWER_GET_ALL)
    Call<List<QuestionAnswer>> getAllQuestionAnswerAPI();

    @GET(QUESTION_ANSWER_COMBO_GET_ALL)
    Call<List<AnswerCombo>> getAllQuestionAnswerComboAPI();

    @GET(CONFIG_MOBILE_GET_ALL)
    Call<List<ConfigMobileApp>> getAllConfigMobileAPI();

    @GET(PERIOD_QUESTION_MAPPING_GET)
    Call<List<PeriodQuestionMapping>> getPeriodQuestionMappingAPI();

    /**
     * Unlike the TT history submit, this read sends tt_no as a query string.
     */
    @GET(TTHISTORY_GET_BY_TT_NO)
    Call<List<TTHistory>> getTTHistoryByTtNo(
            @Query(PARAM_TT_NO) String ttNo
    );

    @GET(PERIOD_GET_ALL)
    Call<List<MasterPeriod>> getAllMasterPeriod();

    // -------- TROUBLE TICKET -----------
    @GET(TT_GET_BY_USER)
    Call<List<TTRegistration>> getTTByUserIdAPI(
            @Query(PARAM_USER_ID) String userId,
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * Vendor-level ticket list; the user-level read above sends vendor_id beside userID.
     */
    @GET(TT_GET_BY_VENDOR)
    Call<List<TTRegistration>> getTTByVendorIdAPI(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * Replies with UpdateCMStatus, the same bean as the CM status calls; the tt_status value is
     * supplied by the caller rather than fixed here.
     */
    @FormUrlEncoded
    @POST(CLOSE_TT_REGISTRATION)
    Call<UpdateCMStatus> closeTTRegistration(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(PARAM_TT_STATUS) String ttStatus,
            @Field(PARAM_TT_UPDATE_DATE) String ttUpdateDate,
            @Field(PARAM_USER_ID) String userId
    );

    /**
     * Records the response time and the vendor PIC in one request; the restore and recover updates
     * below send only tt_no and their own time.
     */
    @FormUrlEncoded
    @POST(TTREGISTRATION_UPDATE_RESPONSE_ACTUAL)
    Call<UpdateCMStatus> updateTTRegistrationResponseActual(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(PARAM_TT_VENDOR_PIC) String ttVendorPic,
            @Field(TT_RESPONSE_ACTUAL) String ttResponseActual
    );

    @FormUrlEncoded
    @POST(TTREGISTRATION_UPDATE_RESTORE_ACTUAL)
    Call<UpdateCMStatus> updateTTRegistrationRestoreActual(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(TT_RESTORE_ACTUAL) String ttRestoreActual
    );

    @FormUrlEncoded
    @POST(TTREGISTRATION_UPDATE_RECOVER_ACTUAL)
    Call<UpdateCMStatus> updateTTRegistrationRecoverActual(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(TT_RECOVER_ACTUAL) String ttRecoverActual
    );

    /**
     * Sets tt_case_category together with tt_case_actual in one form post.
     */
    @FormUrlEncoded
    @POST(TTREGISTRATION_UPDATE_CASE_CATEGORY)
    Call<UpdateCMStatus> updateTTCaseCategory(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(TT_CASE_CATEGORY) String ttCaseCategory,
            @Field(TT_CASE_ACTUAL) String ttCaseActual
    );

    @GET(CASE_CATEGORY_GET_ALL)
    Call<List<CaseCategory>> getAllCaseCategoryAPI();

    @GET(CASE_SUB_CATEGORY_GET_ALL)
    Call<List<CaseSubCategory>> getAllCaseSubCategoryAPI();

    @GET(SEVERITY_GET_ALL)
    Call<List<Severity>> getAllSeverityAPI();

    // Block Access
    @GET(BLOCK_ACCESS_GET_BY_USER)
    Call<List<BlockAccess>> getBlockAccessByUser(
            @Query(PARAM_USER_ID) String userId
    );

    /**
     * Sends order, type and site identity in a form body with no file, and replies with a plain
     * Resp.
     */
    @FormUrlEncoded
    @POST(NOTIF_BLOCK_ACCESS)
    Call<Resp> sendNotifBlockAccess(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_PM_CM_ID) String pmCmId,
            @Field(PARAM_TYPE) String type,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_SITE_NAME) String siteName
    );

    /**
     * Deletes a block-access image by its evidence value; deleteBlockAccessByPmCmId below keys by
     * pm_cm_id and replies with Resp rather than UpdateCMStatus.
     */
    @FormUrlEncoded
    @POST(DELETE_IMAGE_BLOCK_ACCESS)
    Call<UpdateCMStatus> deleteImageBlockAccess(
            @Field(PARAM_EVIDENCE) String evidence
    );

    @FormUrlEncoded
    @POST(DELETE_BLOCK_ACCESS_BY_PM_CM_ID)
    Call<Resp> deleteBlockAccessByPmCmId(
            @Field(PARAM_PM_CM_ID) String pmCmId
    );

    /**
     * Block-access reads come in three filters: pm_cm_id here, userID above and vendor_id below.
     */
    @GET(BLOCK_ACCESS_GET_BY_PM_CM_ID)
    Call<List<BlockAccess>> getBlockAccessByPmCmId(
            @Query(PARAM_PM_CM_ID) String pmCmId
    );

    @GET(BLOCK_ACCESS_GET_BY_VENDOR)
    Call<List<BlockAccess>> getBlockAccessByVendor(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    // Vendor Site Pic
    @GET(VENDOR_SITE_PIC_GET_BY_CMI_REGION)
    Call<List<VendorSitePic>> getVendorSitePicByCmiRegion(
            @Query(PARAM_USER_REGION) String region
    );

    @GET(VENDOR_SITE_PIC_GET_BY_SITE_ID)
    Call<List<VendorSitePic>> getVendorSitePicBySiteId(
            @Query(SITE_ID) String siteId
    );

    @GET(VENDOR_SITE_PIC_GET_BY_USER_ID)
    Call<List<VendorSitePic>> getVendorSitePicByUserId(
            @Query(PARAM_USER_ID) String userId
    );

    // CMORDER
    @GET(CMORDER_GET_ALL_BY_USER)
    Call<List<CMOrder>> getCMOrderListByUser(
            @Query(PARAM_USER_ID) String userId
    );

    /**
     * Same five workflow fields as createWorkFlow; only the path and the CreateCMWorkflowResp
     * reply differ.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_CREATE_WORKFLOW)
    Call<CreateCMWorkflowResp> createCMWorkFlow(
            @Field(PG_NAME) String pgName,
            @Field(SITE_ID) String siteId,
            @Field(USER_INITIATOR) String userInitiator,
            @Field(PRIMARYKEYVALUE) String primaryKeyValue,
            @Field(DIRECT_LINK) String directLink
    );

    /**
     * SPMK workflows send only site_id, userID and spmk_id and reply with CreateSpmkWorkflowResp.
     */
    @FormUrlEncoded
    @POST(SPMK_CREATE_WORKFLOW)
    Call<CreateSpmkWorkflowResp> createWorkFlowSpmk(
            @Field(SITE_ID) String siteId,
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_SPMK_ID) String spmkId
    );

    @GET(MATERIAL_GET_ALL)
    Call<List<Material>> getAllMaterialAPI();

    /**
     * Posts to the shared CM approve/reject path without cm_status.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_BLOCK_ACCESS_APPROVE_REJECT)
    Call<Resp> updateCMOrderIsBlockedApproveReject(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_IS_BLOCKED) String isBlocked,
            @Field(PARAM_CM_UPDATED_DATE) String cmUpdatedDate,
            @Field(PARAM_CM_UPDATED_BY) String cmUpdatedBy,
            @Field(PARAM_CM_REMARK) String cmRemark
    );

    /**
     * Same path and first five fields as updateCMOrderIsBlockedApproveReject, plus cm_status, for
     * when the status is to be sent in the same request.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_BLOCK_ACCESS_APPROVE_REJECT)
    Call<Resp> approveRejectCMBlockAccess(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_IS_BLOCKED) String cmIsBlocked,
            @Field(PARAM_CM_UPDATED_DATE) String cmUpdatedDate,
            @Field(PARAM_CM_UPDATED_BY) String cmUpdatedBy,
            @Field(PARAM_CM_REMARK) String cmRemark,
            @Field(PARAM_CM_STATUS) String cmStatus
    );

    /**
     * The milestone goes under milestone, not cm_milestone, in this notification.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_SEND_SUBMIT_NOTIF)
    Call<Resp> sendCMSubmitNotif(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_SITE_NAME) String siteName,
            @Field(PARAM_MILESTONE) String cmMilestone
    );

    /**
     * Sends only cm_order_id and userID and expects SendNotificationResp rather than Resp.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_SEND_NOTIF_REQUEST_APPROVAL)
    Call<SendNotificationResp> sendCMNotifRequestApproval(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_USER_ID) String userId
    );

    /**
     * The flag is sent as is_blocked from a parameter named status; the CM counterpart of
     * updatePMOrderIsBlocked, replying with UpdateCMStatus.
     */
    @FormUrlEncoded
    @POST(CMORDER_UPDATE_IS_BLOCKED)
    Call<UpdateCMStatus> updateCMOrderIsBlocked(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_IS_BLOCKED) String status,
            @Field(PARAM_CM_UPDATED_DATE) String cmUpdatedDate,
            @Field(PARAM_CM_UPDATED_BY) String cmUpdatedBy,
            @Field(PARAM_CM_REMARK) String cmRemark
    );

    /**
     * Sends cm_curr_action and cm_vendor_pic together with the usual date, actor and remark
     * fields.
     */
    @FormUrlEncoded
    @POST(CMORDER_UPDATE_CURR_ACTION)
    Call<UpdateCMStatus> updateCMCurrAction(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_CM_VENDOR_PIC) String cmVendorPic,
            @Field(PARAM_CM_CURR_ACTION) String cmCurrAction,
            @Field(PARAM_CM_UPDATED_DATE) String cmUpdatedDate,
            @Field(PARAM_CM_UPDATED_BY) String cmUpdatedBy,
            @Field(PARAM_CM_REMARK) String cmRemark
    );

    /**
     * Status update that also carries cm_case_actual; a null case value is simply left out of the
     * form.
     */
    @FormUrlEncoded
    @POST(CMORDER_UPDATE_STATUS)
    Call<UpdateCMStatus> updateCMStatus(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_CM_STATUS) String cmStatus,
            @Field(PARAM_CM_UPDATED_DATE) String cmUpdatedDate,
            @Field(PARAM_CM_UPDATED_BY) String cmUpdatedBy,
            @Field(PARAM_CM_REMARK) String cmRemark,
            @Field(PARAM_CM_CASE_ACTUAL) String cmCaseActual
    );

    @FormUrlEncoded
    @POST(NOTIF_TT_HISTORY)
    Call<Resp> sendNotifTTHistory(
            @Field(PARAM_TT_NO) String ttNo,
            @Field(PARAM_USER_ID) String userId,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_SITE_NAME) String siteName
    );

    @FormUrlEncoded
    @POST(NOTIF_SPMK)
    Call<Resp> sendNotifSpmk(
            @Field(PARAM_USER_ID) String userId,
            @Field(PARAM_SPMK_TT_NO) String spmkTtNo,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_SITE_NAME) String siteName
    );
    /**
     * The ViewCMOrder reads differ only in filter: cm_order_id here, userID plus vendor_id for
     * staff, vendor_id for managers and cmi_region for regions.
     */
    @GET(VIEW_CM_LIST_GET_BY_ORDER_ID)
    Call<List<ViewCMOrder>> getViewCMOrderListByOrderId(
            @Query(PARAM_CM_ORDER_ID) String cmOrderId
    );

    @GET(VIEW_CM_LIST_GET_ALL_STAFF)
    Call<List<ViewCMOrder>> getViewCMOrderListByUserId(
            @Query(PARAM_USER_ID) String userId,
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    @GET(VIEW_CM_LIST_GET_ALL_MANAGER)
    Call<List<ViewCMOrder>> getViewCMOrderListByVendorId(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    @GET(VIEW_CM_LIST_GET_ALL_MANAGER_REGION)
    Call<List<ViewCMOrder>> getViewCMOrderListByRegion(
            @Query(PARAM_USER_REGION) String region
    );

    /**
     * Milestones for a single order are keyed by cm_order_id, like the metadata reads that follow.
     */
    @GET(CM_ORDER_MILESTONE_BY_ORDER_ID)
    Call<List<CMOrderMilestone>> getCMOrderMilestoneByOrderId(
            @Query(PARAM_CM_ORDER_ID) String cmOrderId
    );

    @GET(CM_ORDER_METADATA_GET_ALL_BY_CM_ORDER_ID)
    Call<List<CMOrderMetadata>> getCMOrderMetadataByCMOrderId(
            @Query(PARAM_CM_ORDER_ID) String cmOrderId
    );

    @GET(CM_ORDER_METADATA_GET_BY_ORDER_ID)
    Call<List<CMOrderMetadata>> getCMOrderMetadataByOrderId(
            @Query(PARAM_CM_ORDER_ID) String cmOrderId
    );

    /**
     * Staff metadata is keyed by userID and manager metadata by vendor_id; the same split repeats
     * for the milestone reads further down.
     */
    @GET(CM_ORDER_METADATA_GET_ALL_STAFF)
    Call<List<CMOrderMetadata>> getCMOrderMetadataByUserId(
            @Query(PARAM_USER_ID) String userId
    );

    @GET(CM_ORDER_METADATA_GET_ALL_MANAGER)
    Call<List<CMOrderMetadata>> getCMOrderMetadataByVendorId(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * Sends four fields together, metadata_id, question_id, cm_order_id and milestone, to pick the
     * CM answer image to delete.
     */
    @FormUrlEncoded
    @POST(DELETE_IMAGE_CM_ANSWER)
    Call<UpdateCMStatus> deleteImageCmAnswer(
            @Field(PARAM_METADATA_ID) String metadataId,
            @Field(PARAM_QUESTION_ID) String questionId,
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_MILESTONE) String milestone
    );

    /**
     * PM image deletes key by the stored answer string; the tenant variant below adds tenant_id.
     */
    @FormUrlEncoded
    @POST(DELETE_IMAGE_PM_METADATA)
    Call<UpdateCMStatus> deleteImagePmMetadata(
            @Field(PARAM_ANSWER) String answer
    );

    @FormUrlEncoded
    @POST(DELETE_IMAGE_PM_METADATA_TENANT)
    Call<UpdateCMStatus> deleteImagePmMetadataTenant(
            @Field(PARAM_ANSWER) String answer,
            @Field(PARAM_TENANT_ID) String tenantId
    );

    @GET(CM_ORDER_MILESTONE_STAFF)
    Call<List<CMOrderMilestone>> getCMOrderMilestoneByUserId(
            @Query(PARAM_USER_ID) String userId
    );

    @GET(CM_ORDER_MILESTONE_MANAGER)
    Call<List<CMOrderMilestone>> getCMOrderMilestoneByVendorId(
            @Query(PARAM_VENDOR_ID) String vendorId
    );

    /**
     * Deletes by cm_order_id and cm_milestone, the same two keys createCMMilestone sends.
     */
    @FormUrlEncoded
    @POST(CMORDER_DELETE_MILESTONE)
    Call<UpdateCMStatus> deleteCMMilestone(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_CM_MILESTONE) String cmMilestone
    );

    /**
     * Field order matches addCmHistory, with cm_h_is_blocked appended.
     */
    @FormUrlEncoded
    @POST(CM_ORDER_ADD_HISTORY_IS_BLOCKED)
    Call<AddCmHistoryResp> addCMHistoryIsBlocked(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(CM_H_USER) String cmHUser,
            @Field(CM_H_DATE) String cmHDate,
            @Field(CM_H_STATUS) String cmHStatus,
            @Field(CM_H_CURR_ACTION) String cmHCurrAction,
            @Field(CM_H_REMARK) String cmHRemark,
            @Field(CM_H_IS_BLOCKED) String cmHIsBlocked
    );

    @FormUrlEncoded
    @POST(CM_ORDER_ADD_HISTORY)
    Call<AddCmHistoryResp> addCmHistory(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(CM_H_USER) String cmHUser,
            @Field(CM_H_DATE) String cmHDate,
            @Field(CM_H_STATUS) String cmHStatus,
            @Field(CM_H_CURR_ACTION) String cmHCurrAction,
            @Field(CM_H_REMARK) String cmHRemark
    );

    /**
     * Submits one CM answer as thirteen form fields; unlike pmOrderAnswer, latitude precedes
     * longitude and the time goes under datetime rather than answer_date.
     */
    @FormUrlEncoded
    @POST(CMORDER_SUBMIT_ANSWER)
    Call<SubmitReportResp> submitAnswerCM(
            @Field(PARAM_USER_ID) String userId,
            @Field(SITE_ID) String siteId,
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_QUESTION_ID) String questionId,
            @Field(PARAM_METADATA_ID) String metadataId,
            @Field(PARAM_QUESTION_GROUP) String questionGroup,
            @Field(PARAM_MILESTONE) String milestone,
            @Field(PARAM_TT_NO) String ttNo,
            @Field(PARAM_ANSWER) String answer,
            @Field(PARAM_ANSWER_DESC) String answerDesc,
            @Field(PARAM_ANSWER_LATITUDE) String answerLatitude,
            @Field(PARAM_ANSWER_LONGITUDE) String answerLongitude,
            @Field(PARAM_DATETIME) String datetime
    );

    /**
     * The two ints, milestoneApproval and cmResultGenerated, are always sent as decimal text, e.g.
     * 0 becomes cm_milestone_approval=0, and wf_trx_id carries a workflow transaction id supplied
     * by the caller.
     */
    @FormUrlEncoded
    @POST(CMORDER_CREATE_MILESTONE)
    Call<UpdateCMStatus> createCMMilestone(
            @Field(PARAM_CM_ORDER_ID) String cmOrderId,
            @Field(PARAM_CM_MILESTONE) String cmMilestone,
            @Field(PARAM_CM_MILESTONE_APPROVAL) int milestoneApproval,
            @Field(PARAM_CM_SUBMITTED_BY) String cmSubmittedBy,
            @Field(PARAM_CM_SUBMITTED_DATE) String cmSubmittedDate,
            @Field(PARAM_CM_STATUS) String cmStatus,
            @Field(PARAM_CM_RESULT) String cmResult,
            @Field(PARAM_CM_RESULT_GENERATED) int cmResultGenerated,
            @Field(PARAM_WF_TRX_ID) String wfTrxId
    );

    /**
     * Multipart counterpart of submitAnswerCM: the same identifying and location parts with the
     * file in place of the answer text, and without userID and site_id.
     */
    @Multipart
    @POST(CMORDER_UPLOAD_ANSWER_IMAGE)
    Call<UploadImageResp> uploadAnswerImageCM(
            @Part MultipartBody.Part file,
            @Part(PARAM_CM_ORDER_ID) RequestBody cmOrderId,
            @Part(PARAM_QUESTION_ID) RequestBody questionId,
            @Part(PARAM_METADATA_ID) RequestBody metadataId,
            @Part(PARAM_QUESTION_GROUP) RequestBody questionGroup,
            @Part(PARAM_MILESTONE) RequestBody milestone,
            @Part(PARAM_TT_NO) RequestBody ttNo,
            @Part(PARAM_ANSWER_DESC) RequestBody answerDesc,
            @Part(PARAM_ANSWER_LATITUDE) RequestBody answerLatitude,
            @Part(PARAM_ANSWER_LONGITUDE) RequestBody answerLongitude,
            @Part(PARAM_DATETIME) RequestBody datetime
    );
}
