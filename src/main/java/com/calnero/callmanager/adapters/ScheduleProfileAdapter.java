/*
 * Keeps ManageProfileAdapter's tile binding, built with false as its third argument, and adds a
 * tap handler on each tile's gridLayout view. The handler sends the tapped profile's name, a title
 * and its colour to the fragment.
 */
package com.calnero.callmanager.adapters;

import android.content.Context;
import android.view.View;

import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.ScheduleProfileFragment;
import com.calnero.callmanager.models.responses.GetDefaultProfileResponseModel;

import java.util.List;

/**
 * ManageProfileAdapter's grid on the new-schedule tab. Tapping a tile opens
 * ScheduleProfileFragment's date and time dialog for that profile.
 */
public class ScheduleProfileAdapter extends ManageProfileAdapter {

    private Context context;
    private List<GetDefaultProfileResponseModel.Data.ProfileInfo> profileInfoList;
    private ScheduleProfileFragment fragment;

    public ScheduleProfileAdapter(Context context, List<GetDefaultProfileResponseModel.Data.ProfileInfo> profileInfoList, ScheduleProfileFragment fragment) {
        super(context, profileInfoList, false);
        this.context = context;
        this.profileInfoList = profileInfoList;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        super.onBindViewHolder(viewHolder, i);
        // Set on every bind, so a recycled tile's listener is replaced and points at its new
        // position.
        viewHolder.itemView.findViewById(R.id.gridLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetDefaultProfileResponseModel.Data.ProfileInfo profileInfo = profileInfoList.get(i);
                // The title is the set_time_for string followed directly by the name, with no
                // separator added, so any space has to be in the string.
                fragment.openCommonDialog(profileInfo.getProfileName(),
                        context.getString(R.string.set_time_for) + profileInfo.getProfileName(), profileInfo.getColor());
            }
        });
    }
}
