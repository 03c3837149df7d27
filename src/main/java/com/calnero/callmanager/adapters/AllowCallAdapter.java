/*
 * RecyclerView adapter that lists the allowed callers from the whitelist response, one row per
 * entry. Each row shows the number and the name that AppUtils.getContactName finds for it. The
 * list is held by reference, so changes to it appear once the owner notifies the adapter.
 */
package com.calnero.callmanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.responses.AllowedWhiteListCallersResponse;
import com.calnero.callmanager.utils.AppUtils;

import java.util.List;

public class AllowCallAdapter extends RecyclerView.Adapter<AllowCallAdapter.MyViewHolder> {

    private List<AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean> whiteCallerList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView callerNumber, callerName;

        public MyViewHolder(View view) {
            super(view);
            callerName = (TextView) itemView.findViewById(R.id.callerName);
            callerNumber = (TextView) itemView.findViewById(R.id.callerNumber);
        }
    }

    public AllowCallAdapter(Context context,List<AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean> whiteCallerList) {
        this.whiteCallerList = whiteCallerList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allowcall_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean whiteCallers = whiteCallerList.get(position);
        // The number is converted to text by string concatenation, once for the contact lookup and
        // once for display.
        holder.callerName.setText(AppUtils.getContactName(context,""+whiteCallers.getMsisdn()));
        holder.callerNumber.setText(""+whiteCallers.getMsisdn());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return whiteCallerList.size();
    }
}
