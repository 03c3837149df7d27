/*
 * Lists call-log entries with a checkbox in each row. Each row shows the caller's number, contact
 * name and formatted call time, plus the profile name, icon and colour attached to that call. Each
 * checkbox is tagged with its row position and given the listener that the owner passed in, so
 * that listener can tell from the tag which entry a tap belongs to. When a row is bound again,
 * onBindViewHolder reads the entry's state back through isChecked. Call times go through
 * convertDateFormat before display.
 */
package com.calnero.callmanager.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.responses.CallLogsResponseModel;
import com.calnero.callmanager.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.MyViewHolder> {

    private Context context;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<CallLogsResponseModel.CallLogData.CallLogsInfos> callLogsList = new ArrayList<CallLogsResponseModel.CallLogData.CallLogsInfos>();

    public CallHistoryAdapter(Context context, List<CallLogsResponseModel.CallLogData.CallLogsInfos> callLogsList, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.context = context;
        this.callLogsList = callLogsList;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public CallHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_history_adapter_row, parent, false);
        // Return a new holder instance
        CallHistoryAdapter.MyViewHolder viewHolder = new CallHistoryAdapter.MyViewHolder(contactView);
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView callerNumber, callTiming, callerName, callerStatus;
        public ImageView imgHistory;
        public CheckBox chk;

        public MyViewHolder(View view) {
            super(view);
            callerNumber = (TextView) view.findViewById(R.id.callerNumber);
            callerStatus = (TextView) view.findViewById(R.id.callerStatusHistory);
            callTiming = (TextView) view.findViewById(R.id.callTiming);
            callerName = (TextView) view.findViewById(R.id.callerName);
            chk = (CheckBox) view.findViewById(R.id.chk);
            imgHistory = (ImageView) view.findViewById(R.id.imgHistory);


        }
    }

    @Override
    public void onBindViewHolder(CallHistoryAdapter.MyViewHolder holder, int position) {
        CallLogsResponseModel.CallLogData.CallLogsInfos callLogsInfos = callLogsList.get(position);
        // A null entry skips the text fields, its icon and colour, and shows unchecked.
        if (callLogsInfos != null) {
            holder.callerNumber.setText("" + callLogsInfos.getCallerMsisdn());
            holder.callTiming.setText(convertDateFormat(callLogsInfos.getCallDateTime()));
            holder.callerName.setText(AppUtils.getContactName(context, "" + callLogsInfos.getCallerMsisdn()));
            if (callLogsInfos.getProfileInfo() != null)
                holder.callerStatus.setText("" + callLogsInfos.getProfileInfo().getProfileName());
        }

        // Set Image Icon
        if (callLogsInfos != null && callLogsInfos.getProfileInfo() != null) {

            try {
                // Picasso loads the profile image in the background and shows app_red until it
                // arrives. Any exception thrown here is printed, and the rest of the row is still
                // bound.
                Picasso.with(context).load(callLogsInfos.getProfileInfo().getImg_url()).placeholder(R.mipmap.app_red).into(holder.imgHistory);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set Text Color
            if (callLogsInfos.getProfileInfo().getColor() != null)
                holder.callerStatus.setTextColor(Color.parseColor(callLogsInfos.getProfileInfo().getColor()));
        }

        // to set selected items in checkbox
        holder.chk.setTag(position);
        // The tag is set before setChecked. If setChecked fires a listener already attached to a
        // recycled holder, that call therefore carries this row's position.
        holder.chk.setChecked(callLogsInfos != null && callLogsInfos.isChecked());
        holder.chk.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    @Override
    public int getItemCount() {
        return callLogsList.size();
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and reformats with AppUtils.dateFormatHistory in the default
     * locale. A date in another form, or none, is returned as it came.
     */
    String convertDateFormat(String dateNew) {

        // Parsing is lenient by default, so out-of-range fields such as month 13 roll over into
        // the following year instead of failing. A new pair of formats is built on each call.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat(AppUtils.dateFormatHistory);
        Date date = null;
        try {
            date = dateNew == null ? null : inputFormat.parse(dateNew);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? dateNew : outputFormat.format(date);
    }

}
