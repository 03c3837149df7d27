/*
 * Lists name-and-number entries from DummyPhoneBookModel. A tap on a row passes that entry's
 * number back to the hosting screen through MyCallLogActivity.setResult.
 */
package com.calnero.callmanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.MyCallLogActivity;
import com.calnero.callmanager.models.DummyPhoneBookModel;

import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.MyViewHolder> {

    private List<DummyPhoneBookModel> callLogList;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView callerNumber,callerName;
        public LinearLayout ll_callLog;

        public MyViewHolder(View view) {
            super(view);
            callerNumber = (TextView) view.findViewById(R.id.callerNumber);
            callerName = (TextView) view.findViewById(R.id.callerName);
            ll_callLog = (LinearLayout)view.findViewById(R.id.ll_callLog);

        }
    }

    /**
     * The arguments come list first, then context, unlike the other adapters that take the context
     * first.
     */
    public CallLogAdapter(List<DummyPhoneBookModel> phonebookList, Context context) {
        this.callLogList = phonebookList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calllog_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The entry is final so the click listener can capture it. Each bind sets a new listener,
        // so a recycled row reports the entry it now shows.
        final DummyPhoneBookModel dummyCallHistory = callLogList.get(position);
        holder.callerNumber.setText(dummyCallHistory.getNumber());
        holder.callerName.setText(dummyCallHistory.getName());
        // The context must be a MyCallLogActivity: it is cast on every tap, and any other context
        // throws ClassCastException.
        holder.ll_callLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyCallLogActivity)context).setResult(dummyCallHistory.getNumber());
            }
        });

    }

    @Override
    public int getItemCount() {
        return callLogList.size();
    }
}
