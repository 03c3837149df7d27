/*
 * RecyclerView adapter for blocked callers, one row per blacklist entry. Each row shows the number
 * and the contact name that AppUtils.getContactName resolves for it. It inflates the same
 * allowcall_adapter_row layout as AllowCallAdapter, so both lists share one row design. The list
 * is held by reference and must not be null, since getItemCount reads its size directly.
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
import com.calnero.callmanager.models.responses.BlackListCallersResponseModel;
import com.calnero.callmanager.utils.AppUtils;

import java.util.List;

public class BlockCallAdapter extends RecyclerView.Adapter<BlockCallAdapter.MyViewHolder> {

    private List<BlackListCallersResponseModel.BlockedCallerData.BlockedCallers> blackListCallers;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView callerNumber, callerName;
        public LinearLayout main_content;

        public MyViewHolder(View view) {
            super(view);
            callerName = (TextView) itemView.findViewById(R.id.callerName);
            callerNumber = (TextView) itemView.findViewById(R.id.callerNumber);
            main_content = (LinearLayout)itemView.findViewById(R.id.main_content);

        }
    }

    public BlockCallAdapter(Context context, List<BlackListCallersResponseModel.BlockedCallerData.BlockedCallers> blackListCallers) {
        this.blackListCallers = blackListCallers;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the layout shared with the allowed-callers list. The holder looks up callerName,
        // callerNumber and main_content inside it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allowcall_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BlackListCallersResponseModel.BlockedCallerData.BlockedCallers blockCallers = blackListCallers.get(position);
        // Rows with an empty or no number are bound blank, so a recycled holder keeps no text
        // from its previous row.
        if (blockCallers.getMsisdn() != null && !blockCallers.getMsisdn().isEmpty()){
            holder.callerNumber.setText(""+blockCallers.getMsisdn());
            holder.callerName.setText(AppUtils.getContactName(context,""+blockCallers.getMsisdn()));
        } else {
            holder.callerName.setText("");
            holder.callerNumber.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return blackListCallers.size();
    }
}
