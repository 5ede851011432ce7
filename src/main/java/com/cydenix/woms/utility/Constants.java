/*
 * Holds the app's shared constants: key strings for values such as order ids, site ids and
 * coordinates, and coded values for order, ticket, user and answer types. Most codes are numeric
 * strings rather than ints, so they must be compared with equals, and many have a matching *_VALUE
 * or *_STRING display label. The same digit can mean different things in different groups: "3" is
 * in progress for both CM and PM orders, but "6" is close for CM and result rejected for PM, so a
 * code only has meaning together with its order type. A few fields are static but not final and
 * act as process-wide mutable state.
 */
package com.cydenix.woms.utility;

import android.Manifest;

public class Constants
{
	/**
	 * CM_TYPE and VIEW_CM hold the same text "cm", as PM_TYPE and VIEW_PM hold "pm", so a value
	 * matches either constant of a pair.
	 */
	public static final String CM_TYPE = "cm";
	public static final String CM_WORKFLOW_NEW = "0";

	public static final String CM_ORDER_ID = "cm_order_id";
	/**
	 * CM order status codes are 3 in progress, 4 complete request, 5 rejected, 6 close and 8
	 * blocked.
	 */
	public static final String CM_ORDER_STATUS_IN_PROGRESS = "3";
	public static final String CM_ORDER_STATUS_IN_PROGRESS_VALUE = "In Progress";
	public static final String CM_ORDER_STATUS_IS_BLOCKED = "8";

	public static final String CM_ORDER_CURR_ACTION = "cm_curr_action";
	/**
	 * Current-action codes 0 to 3 are numbered separately from order status, so "3" here means pre
	 * restore while CM_ORDER_STATUS_IN_PROGRESS is also "3".
	 */
	public static final String CM_ORDER_CURR_ACTION_RESPONSE = "0";
	public static final String CM_ORDER_CURR_ACTION_RESPONSE_VALUE = "Response";
	public static final String CM_ORDER_CURR_ACTION_RESTORE = "1";
	public static final String CM_ORDER_CURR_ACTION_RESTORE_VALUE = "Restore";
	public static final String CM_ORDER_CURR_ACTION_RESOLVE = "2";
	public static final String CM_ORDER_CURR_ACTION_RESOLVE_VALUE = "Resolve";
	public static final String CM_ORDER_CURR_ACTION_PRE_RESTORE = "3";
	public static final String CM_ORDER_CURR_ACTION_PRE_RESTORE_VALUE = "Pre Restore";

	public static final String CM_ORDER_CASE_ACTUAL = "cm_case_actual";
	public static final String CASE_ACTUAL_PLN_OFF = "PLN Off";
	public static final String CASE_ACTUAL_TRIP = "Trip";
	public static final String CASE_ACTUAL_STOLEN = "Stolen";
	public static final String CASE_ACTUAL_REPAIR = "Repair";
	/**
	 * Positions start at 1, so 0 is none of the four cases. The names above are strings and these
	 * positions are ints, listed in a different order: Trip is position 1 although PLN Off is the
	 * first name string.
	 */
	public static final int CASE_ACTUAL_POSITION_TRIP = 1;
	public static final int CASE_ACTUAL_POSITION_PLN_BLACKOUT = 2;
	public static final int CASE_ACTUAL_POSITION_STOLEN = 3;
	public static final int CASE_ACTUAL_POSITION_REPAIR = 4;

	public static final String CASE_CAT_ID = "case_category";
	public static final String SUB_CAT_ID = "sub_case_category";
	public static final String CM_ORDER_SEVERITY = "cm_severity";
	/**
	 * Severity labels are lowercase and contain " / ", so a match needs the exact text, spaces
	 * included.
	 */
	public static final String CM_ORDER_SEVERITY_EMERGENCY = "emergency / high";
	public static final String CM_ORDER_SEVERITY_CRITICAL = "critical / high";
	public static final String CM_ORDER_SEVERITY_MAJOR = "major / medium";
	public static final String CM_ORDER_SEVERITY_MINOR = "minor / low";

    // status cm - Corrective Maintenance
	public static final String CM_ORDER_STATUS_CLOSE = "6";
	public static final String CM_ORDER_STATUS_CLOSE_VALUE = "Close";
	public static final String CM_ORDER_STATUS_REJECTED = "5";
	public static final String CM_ORDER_STATUS_REJECTED_VALUE = "Rejected";
	public static final String CM_ORDER_STATUS_REQUEST_APPROVAL = "4";  // request complete
	public static final String CM_ORDER_STATUS_REQUEST_APPROVAL_VALUE = "Complete";

    // status pm
	public static final String PM_ORDER_ID = "order_id";
	public static final String PM_CM_ID = "pm_cm_id";
	public static final String PM_ORDER_PERIOD_ID = "pm_order_period_id";
	public static final String STATUS_PM = "status_pm";
	/**
	 * PM status codes run 0 to 7 in workflow order and then jump to 9 for blocked, while CM uses 8
	 * for blocked, so a blocked check must use the constant for the right order type. The expired
	 * label has no code constant of its own.
	 */
	public static final String PM_ORDER_STATUS_NEW = "0";
	public static final String PM_ORDER_STATUS_NEW_STRING = "New";
	public static final String PM_ORDER_STATUS_SCHEDULE_REQUEST_APPROVAL = "1";
	public static final String PM_ORDER_STATUS_SCHEDULE_REQUEST_APPROVAL_STRING = "Scheduled Request Approval";
	public static final String PM_ORDER_STATUS_SCHEDULE_REJECTED = "2";
	public static final String PM_ORDER_STATUS_SCHEDULE_REJECTED_STRING = "Scheduled Rejected";
	public static final String PM_ORDER_STATUS_IN_PROGRESS = "3";
	public static final String PM_ORDER_STATUS_IN_PROGRESS_STRING = "In Progress";
	public static final String PM_ORDER_STATUS_RESULT_REQUEST_APPROVAL_VENDOR = "4";
	public static final String PM_ORDER_STATUS_RESULT_REQUEST_APPROVAL_VENDOR_STRING = "Result Request Approval Coordinator";
	public static final String PM_ORDER_STATUS_RESULT_REQUEST_APPROVAL_CMI = "5";
	public static final String PM_ORDER_STATUS_RESULT_REQUEST_APPROVAL_CMI_STRING = "Result Request Approval Service Manager";
	public static final String PM_ORDER_STATUS_RESULT_REJECTED = "6";
	public static final String PM_ORDER_STATUS_RESULT_REJECTED_STRING = "Result Request Rejected";
	public static final String PM_ORDER_STATUS_CLOSE_COMPLETE = "7";
	public static final String PM_ORDER_STATUS_CLOSE_COMPLETE_STRING = "Close Complete";
	public static final String PM_ORDER_STATUS_IS_BLOCKED = "9";
	public static final String PM_ORDER_STATUS_IS_EXPIRED_STRING = "Expired";

	/**
	 * One blocked label shared by CM and PM, unlike the per-type blocked codes.
	 */
	public static final String STATUS_IS_BLOCKED_STRING = "Block Access";

	public static final String PM_PERIODE_ID = "pm_periode_id";
	public static final String PM_EXPIRED_DATE = "exp_date";
	public static final String PM_PERIOD_MONTHLY = "M";
    public static final String PM_PERIOD_QUARTERLY = "Q"; // Bulanan & Triwulan

    public static final String STATUS = "status";

    /**
     * Question ids are numeric strings and skip 280, so they do not form a contiguous range.
     */
    public static final String PM_QUESTION_ID_SITE_ID = "279";
    public static final String PM_QUESTION_ID_SITE_NAME = "281"; // site name
	public static final String PM_QUESTION_ID_SITE_ADDRESS = "282";
	public static final String PM_QUESTION_ID_SITE_REGION = "283";


	// status pw
	public static final String PW_ORDER_SEVERITY_CRITICAL = "critical";
	public static final String PW_ORDER_SEVERITY_NON_CRITICAL = "non critical";


	public static final String PM_TYPE = "pm";
    public static final String VIEW_PM = "pm";
    public static final String VIEW_CM = "cm";
    public static final String VIEW_PW = "pw";

	/**
	 * Sync results and SPMK locations below are "1"/"0" strings, not booleans.
	 */
	public static final String SYNC_SUCCEED = "1";
	public static final String SYNC_FAILED = "0";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";


	public static final String SPMK_STATUS_LOCAL = "0";
	public static final String SPMK_STATUS_SERVER = "1";

    // login
    public static final String RESPONSE_TRUE = "true";
    /**
     * Activation and login flags are "1"/"0" strings, while RESPONSE_TRUE is the word "true", so
     * each field must be compared against its own constant.
     */
    public static final String USER_IS_ACTIVATED = "1";
    public static final String USER_IS_NOT_ACTIVATED = "0";
    public static final String USER_IS_LOGGED_IN = "1";
    public static final String USER_IS_NOT_LOGGED_IN = "0";

    public static final String TENANT_ID = "tenant_id";
    public static final String SITE_ID = "site_id";
    public static final String SITE_NAME = "site_name";
	public static final String TIPE_IMAGE = "tipe_image";
    public static final String TIPE_IMAGE_SINGLE = "single";
    public static final String TIPE_IMAGE_MULTIPLE = "multiple";
    public static final String VIEW_MR = "mr";

	// check permission
	public static final int PERMISSION_CODE = 1;
	/**
	 * Fourteen permissions in one array; final fixes only the array reference, so its elements can
	 * still be reassigned. READ_PHONE_STATE is the permission that lets
	 * TelephonyManager.getDeviceId return a value instead of throwing the SecurityException
	 * handled in the token service.
	 */
	public static final String[] PERMISSIONS_LIST = new String[]{
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_CONTACTS,

			Manifest.permission.INTERNET,

			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE,

			Manifest.permission.CAMERA,

			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN,

			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,

			Manifest.permission.READ_PHONE_STATE,

			Manifest.permission.WAKE_LOCK
	};
    public static final String USER_TYPE_MOBILE = "m";

    // user Level
    public static final String USER_LEVEL_STAFF = "1";
    /**
     * User levels run 1 to 7 as strings; only staff and manager have a display label, and the
     * manager label reads Coordinator.
     */
    public static final String USER_LEVEL_STAFF_VALUE = "Staff";
    public static final String USER_LEVEL_SUPERVISOR  = "2";
    public static final String USER_LEVEL_MANAGER  = "3";
    public static final String USER_LEVEL_MANAGER_VALUE  = "Coordinator";
    public static final String USER_LEVEL_DEPT_HEAD  = "4";
    public static final String USER_LEVEL_BOD = "5";
    public static final String USER_LEVEL_CEO = "6";
    public static final String USER_LEVEL_SUPER_ADMIN = "7";

    /**
     * Not final, so any caller can change this value of 25 at runtime, and the change is seen
     * across the whole process.
     */
    public static int MAX_SUBMIT_DEADLINE_DATE = 25;


    /**
     * A mutable static int shared by every user of the class; it starts at 0 and keeps whatever
     * was last written until the process ends.
     */
    public static int pos = 0;

    // type answer
	public static final String ANSWER_TYPE_TEXT = "1";
	/**
	 * Answer type codes run 1 to 4; the ANSWER_INPUT_* names further down are a separate set of
	 * input formats, compared as text.
	 */
	public static final String ANSWER_TYPE_PICTURE = "2";
	public static final String ANSWER_TYPE_COMBO = "3";
	public static final String ANSWER_TYPE_RADIO = "4";

	// device config id
	public static final String CONFIG_PM_GREENFIELD = "1";
	/**
	 * Ids 1 and 2 are PM and 3 and 4 are CM, each split into greenfield and rooftop, matching the
	 * GF/RT site type codes below.
	 */
	public static final String CONFIG_PM_ROOFTOP = "2";
	public static final String CONFIG_CM_GREENFIELD = "3";
	public static final String CONFIG_CM_ROOFTOP = "4";

	// PM site type
	public static final String SITE_TYPE_GREENFIELD = "GF";
	public static final String SITE_TYPE_ROOFTOP = "RT";

	// CM question group type
	public static final int CM_METADATA_QUESTION_GROUP_SINGLE = 1;
	/**
	 * Group types are ints, while the question ids that follow are strings.
	 */
	public static final int CM_METADATA_QUESTION_GROUP_COMBO = 2;

	// CM question id
	public static final String CM_METADATA_QUESTION_SELF_SAFETY_EQUIPMENT = "1";
	public static final String CM_METADATA_QUESTION_EVIDENCE_BEFORE = "2";
	public static final String CM_METADATA_QUESTION_EVIDENCE_AFTER = "3";
	public static final String CM_METADATA_QUESTION_REMARK = "4";
	public static final String CM_METADATA_QUESTION_CASE_ACTUAL = "5";
    public static final String CM_METADATA_QUESTION_SERVICE_IMPACT = "6";
    public static final String CM_METADATA_QUESTION_ACCESS_ISSUE = "7";
	/**
	 * Shares "5" with CM_METADATA_QUESTION_CASE_ACTUAL, so a question id of "5" matches both
	 * constants.
	 */
	public static final String CM_METADATA_QUESTION_ABLE_TO_RECOVER = "5";


	// tiket status
	public static final String TT_TYPE_CM = "0";
	/**
	 * Ticket types (0 CM, 1 PW) and ticket statuses (0 open, 1 to 3 closed variants) are separate
	 * code sets that reuse the same digits.
	 */
	public static final String TT_TYPE_CM_VALUE = "Corrective Maintenance";
	public static final String TT_TYPE_PW = "1";
	public static final String TT_TYPE_PW_VALUE = "Planned Work";
	public static final String TT_STATUS_OPEN = "0";
	public static final String TT_STATUS_CLOSE_COMPLETE = "1";
	public static final String TT_STATUS_CLOSE_WITHOUT_EVIDENCE = "2";
	public static final String TT_STATUS_CLOSE_CANCEL = "3";
	public static final String TT_NO = "tt_no";

    // custom setting
    public static final String SETTING_LOW_INTERNET_MODE = "Low Internet Connection Mode";
    public static final String SETTING_CHECK_PERMISSION = "Check Permission";

	public static final String PM_COUNT_NAME = "pm list";

    // custom font
	public static final String FONT_REGULAR = "GalanoGrotesque.ttf";
    /**
     * Each value is an exact font file name, including case and the .ttf extension.
     */
    public static final String FONT_LIGHT = "GalanoGrotesqueLight.ttf";
    public static final String FONT_BOLD = "GalanoGrotesqueDEMOBold.ttf";

    // view name
    public static final String VIEW_SETTING = "setting";
    public static final String VIEW_PROFILE = "profile";
    public static final String VIEW_MAIN = "main";
    public static final String VIEW_LOGOUT = "logout";
    public static final String VIEW_POI = "poi";

	public static final String ANSWER_INPUT_VARCHAR = "Varchar";
	public static final String ANSWER_INPUT_NUMERIC = "Numeric";
	public static final String ANSWER_INPUT_DECIMAL = "Decimal";

	// notif bundle
	public static final String NOTIF_BUNDLE = "notif bundle";
	/**
	 * The "1" marker paired with the NOTIF_BUNDLE key.
	 */
	public static final String NOTIF_BUNDLE_TRUE = "1";

    // report
    public static Boolean VIEW_REPORT = false;

    //    cm camera
    public static final int REQUEST_CAMERA = 0;
    /**
     * Evidence picture codes 1 to 3 are strings, while REQUEST_CAMERA and DELETE_IMAGE are ints in
     * a separate number space.
     */
    public static final String PICTURE_EVIDENCE_BEFORE = "1";
    public static final String PICTURE_EVIDENCE_AFTER = "2";
    public static final String PICTURE_ACCESS_ISSUE = "3";

    public static final String PICTURE_EVIDENCE_TYPE = "Evidence Type";
    public static final int DELETE_IMAGE = 1;
    public static final String IMAGE_DIRECTORY_NAME = "WOMS";
    public static final String IMAGE_PATH = "imagePath";
    public static final String IMAGE_DESC = "imageDesc";
    public static final String IMAGE_POSITION = "imagePosition";
    public static final String IMAGE_SELECTED = "imageSelected";
    public static final String IMAGE_STATUS = "canDelete";

	/**
	 * These static Boolean flags start false and only change when other code writes them; being
	 * boxed, they can also be set to null.
	 */
	public static Boolean IS_NETWORK_ENABLED = false;
	public static Boolean IS_GPS_ENABLED = false;


	public static final String IS_SYNC_SUCCEED = "is_sync_succeed";

	// blokir
	public static final String PARAM_IS_BLOCKED = "is_blocked";

	// pm list limit
	public static final int PM_LIST_LIMIT = 50;

	/**
	 * No initializer, so it starts at 0 and, like pos, is shared across the whole process.
	 */
	public static int stat;
}
