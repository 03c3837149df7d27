/*
 * Shows scheduled profiles in a RecyclerView, one row per profile with its name, a timing line and
 * edit and remove actions. The timing line is built from the start and end values, each split into
 * a date part and a time part, with the localized "from" and "to" words taken from the given
 * context. A tap on remove is handed to the fragment passed at construction, through
 * deleteProfile, along with the row's model and position. The list is kept by reference, so the
 * row count follows whatever list the caller passed.
 */
package com.calnero.callmanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.ScheduledActiveProfilesFragment;
import com.calnero.callmanager.models.responses.ActiveProfileResponseModel;
import com.calnero.callmanager.utils.AppUtils;

import java.util.List;

public class ScheduledActiveProfilesAdapter extends RecyclerView.Adapter<ScheduledActiveProfilesAdapter.MyViewHolder> {

    /**
     * Receives remove taps; the adapter does not change the list itself.
     */
    ScheduledActiveProfilesFragment fragment;
    Context context;
    private List<ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos> profileInfoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView profileName;
        public TextView txtRemove;
        public TextView callTiming;
        public TextView txtEdit;

        public MyViewHolder(View view) {
            super(view);
            profileName = (TextView) view.findViewById(R.id.profileName);
            txtRemove = (TextView) view.findViewById(R.id.txtRemove);
            callTiming = (TextView) view.findViewById(R.id.callTiming);
            txtEdit = (TextView) view.findViewById(R.id.txtEdit);
        }
    }

    public ScheduledActiveProfilesAdapter(Context context, List<ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos> profileInfoList,
                                          ScheduledActiveProfilesFragment fragment) {
        this.context=context;
        this.profileInfoList = profileInfoList;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scheduled_active_profile_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        {
            final ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos profileInfos = profileInfoList.get(position);
            holder.profileName.setText(profileInfos.getProfileName());
            // Both dates are split on whitespace and must have at least two parts, with a second
            // part of five or more characters, or the indexing below throws; a time part 09:30:00
            // is cut to 09:30.
            String []splitedEndDate=profileInfos.getEndDate().split("\\s+");

            String []splitStartDate=profileInfos.getStartDate().split("\\s+");

            // Only the start value's date part is shown, passed to AppUtils with the pattern
            // "dd-MM-yyyy"; the end value's date part is never displayed.
            String dateFormatted=AppUtils.getFormattedDateInString("dd-MM-yyyy",splitStartDate[0]);

            // The text reads as the formatted date, the "from" word, the start HH:mm, the "to"
            // word, then the end HH:mm.
            holder.callTiming.setText(dateFormatted+" "+context.getString(R.string.from)+" "+splitStartDate[1].substring(0,5)+" "+context.getString(R.string.to)+" "+ splitedEndDate[1].substring(0,5));
            holder.txtEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }


            });
            holder.txtRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model and position are captured as finals at bind time, so the fragment
                    // gets the entry this row showed when it was bound.
                    fragment.deleteProfile(profileInfos,position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list given at construction, so it reflects any
        // change the caller makes to that list.
        return profileInfoList.size();
    }


}
