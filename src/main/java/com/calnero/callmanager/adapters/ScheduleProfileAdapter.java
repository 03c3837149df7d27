package com.calnero.callmanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.ScheduleProfileFragment;
import com.calnero.callmanager.models.responses.GetDefaultProfileResponseModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of profiles in dashboard_adapter_row on the new-schedule tab. Tapping a tile opens
 * ScheduleProfileFragment's date and time dialog for that profile.
 */
public class ScheduleProfileAdapter extends RecyclerView.Adapter<ScheduleProfileAdapter.ViewHolder> {

    private List<GetDefaultProfileResponseModel.Data.ProfileInfo> profileInfoList;
    private Context context;
    private ScheduleProfileFragment fragment;

    public ScheduleProfileAdapter(Context context, List<GetDefaultProfileResponseModel.Data.ProfileInfo> profileInfoList, ScheduleProfileFragment fragment) {
        this.context = context;
        this.profileInfoList = profileInfoList;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_adapter_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.tv_android.setText(profileInfoList.get(i).getProfileName());

        try {
            // The placeholder shows until the image loads; exceptions while starting the load are
            // printed and ignored.
            Picasso.with(context).load(profileInfoList.get(i).getImg_url())
                    .placeholder(R.mipmap.app_red)
                    .into(viewHolder.img_android);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.gridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetDefaultProfileResponseModel.Data.ProfileInfo profileInfo = profileInfoList.get(i);
                fragment.openCommonDialog(profileInfo.getProfileName(),
                        context.getString(R.string.set_time_for) + profileInfo.getProfileName(), profileInfo.getColor());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so this adapter can be built before data arrives.
        return profileInfoList == null ? 0 : profileInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_android;
        private ImageView img_android;
        private LinearLayout gridLayout;

        public ViewHolder(View view) {
            super(view);

            tv_android = (TextView) view.findViewById(R.id.tv_android);
            img_android = (ImageView) view.findViewById(R.id.img_android);
            gridLayout = (LinearLayout) view.findViewById(R.id.gridLayout);
        }
    }

}
