/*
 * Binds a list of PM orders to rows where a PIC (chosen from a spinner) and a plan date (chosen
 * from a date dialog) are set for each site. Each getView call builds that row's PIC choices from
 * the user and vendor-site-PIC tables, then on first display copies the PIC and service day from
 * the matching site in the last-period list. Choices are written straight back into the PM order
 * objects held in pmOrderList, so the caller reads results from that same list. Picking a date
 * derives a deadline from the master period's range days and clears the static isInitial flag,
 * which stops carry-over for every row from then on.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.PmSetPicPlanDateActivity;
import com.cydenix.woms.bean.MasterPeriod;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.dao.MasterPeriodDAO;
import com.cydenix.woms.dao.UserDAO;
import com.cydenix.woms.dao.VendorSitePicDAO;
import com.cydenix.woms.utility.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Row adapter for setting PIC and plan date; the instance fields below are scratch state
 * overwritten on every getView call, and the listeners read them later.
 */
public class PmSetPicPlanAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Calendar calendar;
    private TextWatcher generalTextwatcher;
    private ArrayList<PMOrderStaff> pmOrderList;
    private ArrayList<User> userList;
    private ViewHolder holder;
    private Activity activity;
    private ArrayList<String> listVendorName;
    private ArrayList<String> listVendorId;
    /**
     * Per-row PIC user IDs, indexed by list position, so a spinner listener can map its selected
     * index back to an ID after listVendorId has been replaced by a later row.
     */
    private ArrayList<ArrayList<String>> listOfVendorList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; true means last-period values may still be
     * carried over, and it goes false after any date is picked.
     */
    static boolean isInitial=true;
    private String planDateValue;
    private String deadlineDateValue;
    private String pmPeriodId;
    PMOrderStaff pmOrder;
    ArrayAdapter spinnerAdapter;
    ArrayList<PMOrderStaff> pmOrderLastPeriodList;

    /**
     * pmOrderLastPeriodList may be null, which getView treats as having no previous period to copy
     * from.
     */
    public PmSetPicPlanAdapter(Activity activity, ArrayList<PMOrderStaff> pmOrderList
    ,ArrayList<PMOrderStaff> pmOrderLastPeriodList) {
        this.activity = activity;
        this.pmOrderList = pmOrderList;
        this.pmOrderLastPeriodList=pmOrderLastPeriodList;
        // Resets the shared flag so a fresh adapter starts with carry-over enabled.
        isInitial=true;
    }

    @Override
    public int getViewTypeCount() {
        // Each position is its own view type, so a recycled view is only handed back to the same
        // position; at least one type is returned because the list widget needs one even with no
        // rows.
        return getCount() >= 1 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return pmOrderList == null ? 0 : pmOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return pmOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (inflater == null) { // only inflate when called for first time
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        holder = new ViewHolder();

        pmOrder = new PMOrderStaff();
        //cleaning value
        planDateValue = null;
        deadlineDateValue = null;
        //initiate current date
        final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
        Calendar nowCal = Calendar.getInstance();
        // Defaults the plan date to today, which is later compared against today to decide whether
        // the calendar icon stays.
        planDateValue = sdfNew.format(nowCal.getTime());

        if (pmOrderList != null)
            pmOrder = pmOrderList.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_pm_pic_plan_date, null);

            holder.dpPlanDate = (TextView) view.findViewById(R.id.dpPlanDate);
            holder.towerName = (TextView) view.findViewById(R.id.tower_name);
            holder.siteId = (TextView) view.findViewById(R.id.site_id);
            holder.pmOrderId = (TextView) view.findViewById(R.id.pm_order_id);
            holder.towerApproval = (TextView) view.findViewById(R.id.tower_approval);
            holder.towerPeriode = (TextView) view.findViewById(R.id.tower_periode);
            holder.spinnerPic = (Spinner) view.findViewById(R.id.spinnerPic);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        //initilize PIC
        userList = new ArrayList<>();
        // Rebuilt on every call; listVendorName and listVendorId are filled in the same order, so
        // a spinner index is also an index into the ID list.
        listVendorName = new ArrayList<>();
        listVendorId = new ArrayList<>();
        UserDAO userDAO = new UserDAO(activity);
        userList = userDAO.getUserByVendorId(pmOrder.getVendorId());

        VendorSitePicDAO vendorSitePicDAO = new VendorSitePicDAO(activity);
        ArrayList<VendorSitePic> vendorSitePicList = vendorSitePicDAO.getVendorSitePicByVendorId(pmOrder.getVendorId());
        // Adds each site PIC user of the vendor whose ID is not already in userList, so a user
        // present in both sources appears once.
        if (vendorSitePicList != null && vendorSitePicList.size() > 0) {
            for (VendorSitePic pic : vendorSitePicList) {
                User user = userDAO.getUserByUserId(pic.getPicUserId());
                if (user.getUserId() != null && userList != null) {
                    boolean exist = false;
                    for (User userExist : userList) {
                        if (user.getUserId().equals(userExist.getUserId())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        userList.add(user);
                    }
                }
            }
        }

        if (userList.size() > 0) {
            for (User user : userList) {
                // Only users with level "1" and type "m" become spinner choices; other users in
                // userList stay out of the spinner but are still checked during carry-over below.
                if (user.getUserLevelId().equals("1") && user.getUserType().equals("m")) {
                    listVendorName.add(user.getUserName());

                    listVendorId.add(user.getUserId());
                }
            }
        }
        // Pads with empty lists so set(position) is in range even when rows are bound out of
        // order, for example position 3 before 0 to 2.
        while (listOfVendorList.size() <= position) {
            listOfVendorList.add(new ArrayList<String>());
        }
        listOfVendorList.set(position, listVendorId);
        spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, listVendorName);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try{
            holder.spinnerPic.setAdapter(spinnerAdapter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //hold last selected from user
        if (isInitial){
            //if current period is not first period
            if (pmOrderLastPeriodList!=null){
                //initiate last selected PIC and last PM Date
                if (pmOrderList!=null){
                    for (PMOrderStaff pmOrderLastPeriod: pmOrderLastPeriodList){
                        // Matches the previous period's order by site ID; the PIC is copied only
                        // if it is still one of this vendor's users.
                        if (pmOrderLastPeriod.getSiteId().equals(pmOrder.getSiteId())){
                            //PIC
                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId().equals(pmOrderLastPeriod.getPmVendorPic())) {
                                    int spinnerIndex = listVendorId.indexOf(pmOrderLastPeriod.getPmVendorPic());
                                    if (spinnerIndex >= 0) {
                                        holder.spinnerPic.setSelection(spinnerIndex);
                                    }
                                    // An existing PIC on the current order wins over the previous
                                    // period's PIC.
                                    if (pmOrder.getPmVendorPic() == null) {
                                        pmOrder.setPmVendorPic(pmOrderLastPeriod.getPmVendorPic());
                                        pmOrderList.get(position).setPmVendorPic(pmOrderLastPeriod.getPmVendorPic());
                                    }

                                    pmOrder.setPmServiceDate(pmOrderLastPeriod.getPmServiceDate());
                                }
                            }

                        }
                    }
                }

                //PM Date
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Keeps the day of the service date but moves it into the current year and month,
                // lowering it to the month's last day when needed; for example day 31 in a 30-day
                // month becomes day 30.
                if (pmOrderList.get(position).getPmServiceDate() != null){
                    String deadlineDate = pmOrderList.get(position).getPmServiceDate().split(" ")[0];
                    String lastDate = deadlineDate.split("-")[2];
                    int maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (Integer.parseInt(lastDate) > maxDay) {
                        lastDate = String.valueOf(maxDay);
                    }
                    String defaultDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + lastDate;
                    Date date = null;
                    try {
                        // The month in defaultDate has no leading zero; parsing and formatting
                        // back through sdf gives a padded yyyy-MM-dd value.
                        date = sdf.parse(defaultDate);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    planDateValue = sdf.format(date);
                    pmOrderList.get(position).setPmServiceDate(planDateValue);
                    // initializeDeadlineDate reads planDateValue, so it must be set just before
                    // this call.
                    initializeDeadlineDate();
                    pmOrderList.get(position).setPmDeadlineDate(deadlineDateValue);
                }
            }else {
                // With no previous period, the first PIC choice is shown and the calendar icon
                // marks the date as not yet set.
                holder.spinnerPic.setSelection(0);
                holder.dpPlanDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_event_note_black_24dp, 0);
            }
        }

        if (pmOrderList != null) {
            // Reselects the spinner at the order's stored PIC so a rebound row shows the current
            // choice rather than a carried-over or default one; if the ID appears more than once
            // the last match wins.
            for (int j = 0; j < listVendorId.size(); j++) {
                if (listVendorId.get(j).equals(pmOrder.getPmVendorPic())) {
                    holder.spinnerPic.setSelection(j);
                }
            }
        }

        //spinner
        holder.spinnerPic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int thisposition, final long id) {
                // The bounds check skips the write when the row's ID list is shorter than the
                // selected index, such as when it has no entries.
                if (thisposition < listOfVendorList.get(position).size()){
                    String flm = listOfVendorList.get(position).get(thisposition);
                    pmOrder.setPmVendorPic(flm);
                    pmOrderList.get(position).setPmVendorPic(flm);
                }else
                    Log.d("Error","onItemSelected: index > size");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if (pmOrder != null) {
            try {
                holder.dpPlanDate.setGravity(Gravity.RIGHT);
                String date = sdfNew.format(nowCal.getTime());
                if (planDateValue != null) {
                    // The calendar icon is removed once the plan date differs from today, marking
                    // the date as set.
                    if (!planDateValue.equals(date)) {
                        //will remove icon if selected different from default date
                        holder.dpPlanDate.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
                    }
                    if (pmOrderList.get(position).getPmServiceDate()!=null){
                        holder.dpPlanDate.setText(DateUtil.getFriendlyDate(pmOrderList.get(position).getPmServiceDate()));
                    }
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            holder.towerName.setText(pmOrder.getSiteName());
            holder.siteId.setText(pmOrder.getSiteId());
            holder.pmOrderId.setText(pmOrder.getPmOrderId());
            holder.towerPeriode.setText(pmOrder.getPmOrderPeriodDesc());
            // Maps the numeric status string to a label; the rejected states are shown in red, the
            // other known states in blue, and unknown values as " - ".
            switch (pmOrder.getPmStatus()) {
                case "0":
                    holder.towerApproval.setText("New");
                    holder.towerApproval.setTextColor(Color.BLUE);
                    break;
                case "1":
                    holder.towerApproval.setText("Scheduled Request Approval");
                    holder.towerApproval.setTextColor(Color.BLUE);
                    break;
                case "2":
                    holder.towerApproval.setText("Scheduled Rejected");
                    holder.towerApproval.setTextColor(Color.RED);
                    break;
                case "3":
                    holder.towerApproval.setText("In Progress");
                    holder.towerApproval.setTextColor(Color.BLUE);
                    break;
                case "4":
                    holder.towerApproval.setText("Result Request Approval Coordinator");
                    holder.towerApproval.setTextColor(Color.BLUE);
                    break;
                case "5":
                    holder.towerApproval.setText("Result Request Approval Service Manager");
                    holder.towerApproval.setTextColor(Color.BLUE);
                    break;
                case "6":
                    holder.towerApproval.setText("Result Request Rejected");
                    holder.towerApproval.setTextColor(Color.RED);
                    break;
                default:
                    holder.towerApproval.setText(" - ");
                    break;
            }
        }

        // Adds a text watcher to the date field; a recycled view gets another watcher on each
        // bind.
        initPlanDatePicker(position);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Reset to now on every bind, so the dialog opens on the date this calendar holds at click
        // time, and onDateSet later stores its chosen date here.
        calendar = Calendar.getInstance();
        pmOrderList.set(position, pmOrder);
        if (pmOrderList.get(position).getExpDate() != null) {
            // An expired order shows "Expired" in red and its date field and PIC spinner are made
            // unclickable.
            if (DateUtil.isExpired(pmOrderList.get(position).getExpDate())) {
                //disable any event for pick period date
                holder.dpPlanDate.setClickable(false);

                holder.dpPlanDate.setText("Expired");
                holder.dpPlanDate.setTextColor(Color.RED);
                //disable button spinner
                holder.spinnerPic.setClickable(false);
                holder.spinnerPic.setEnabled(false);
            }
        } else if (pmOrderList.get(position).getPmDeadlineDate()==null)
            holder.dpPlanDate.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_event_note_black_24dp, 0);

        // create an OnDateSetListener
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //update PM PLAN DATE
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Calendar now = Calendar.getInstance();

                planDateValue = sdf.format(calendar.getTime());
                pmOrderList.get(position).setPmServiceDate(planDateValue);
                initializeDeadlineDate();
                pmOrderList.get(position).setPmDeadlineDate(deadlineDateValue);
                isInitial=false;
                notifyDataSetChanged();
            }
        };
        holder.dpPlanDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog myDatePicker = new DatePickerDialog(activity, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //set MIN and MAX Date
                Calendar maxCal = (Calendar) calendar.clone();
                // The dialog allows dates from now up to 30 days after the calendar's date; the
                // minimum is set one second earlier so today itself can still be chosen.
                maxCal.add(Calendar.DATE, 30);
                long currMonth = maxCal.getTimeInMillis();
                myDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                myDatePicker.getDatePicker().setMaxDate(currMonth);
                myDatePicker.show();
            }
        });

        return view;
    }


    /**
     * On each text change of the date field, colors it red when the row's service date is past its
     * expiry date per DateUtil, otherwise black with the calendar icon removed; this check runs
     * only when the expiry date, planDateValue and service date are all set.
     */
    public void initPlanDatePicker(final int position) {
        generalTextwatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(final Editable editable) {
                String dt = planDateValue;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(sdf.parse(dt));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (pmOrderList.get(position).getExpDate() != null && planDateValue != null && pmOrderList.get(position).getPmServiceDate() != null) {
                    if (DateUtil.isComparedDateExpired(pmOrderList.get(position).getPmServiceDate(), pmOrderList.get(position).getExpDate())) {
                        holder.dpPlanDate.setTextColor(Color.RED);
                    } else {
                        holder.dpPlanDate.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.dpPlanDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        };
        holder.dpPlanDate.addTextChangedListener(generalTextwatcher);
    }

    /**
     * Sets deadlineDateValue to planDateValue plus the master period's range days; for example a
     * range of "7" turns day 10 into day 17, and a null range gives a deadline equal to the plan
     * date.
     */
    private void initializeDeadlineDate() {
        // The activity must be a PmSetPicPlanDateActivity, since the period ID is read from it
        // through this cast.
        pmPeriodId = ((PmSetPicPlanDateActivity)activity).getPmPeriodId();
        MasterPeriodDAO masterPeriodDAO = new MasterPeriodDAO(activity);
        MasterPeriod masterPeriod = masterPeriodDAO.getMasterPeriodById(pmPeriodId);
        Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(sdf.parse(planDateValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int days = 0;
        if (masterPeriod.getPeriodMaintRangeDays() != null) {
            days = Integer.parseInt(masterPeriod.getPeriodMaintRangeDays());
        }
        c.add(Calendar.DATE, days);
        String  tempDeadlineDate = sdf.format(c.getTime());
        deadlineDateValue=tempDeadlineDate;
    }

    /**
     * Holds the row's views; it is stored as the view tag so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView towerName, siteId, pmOrderId, towerApproval, towerPeriode, dpPlanDate;
        Spinner spinnerPic;
    }
}
