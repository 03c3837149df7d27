/*
 * Binds a list of phone-book entries to RecyclerView rows that show a number, a name and a
 * checkbox. The caller supplies the list and one checked-change listener, which every row's
 * checkbox shares. Each checkbox is tagged with its row position so that the shared listener can
 * tell which entry changed. The checked state shown always comes from the model's isChecked value,
 * and this adapter never writes that flag.
 */
package com.calnero.callmanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.DummyPhoneBookModel;

import java.util.List;

public class PhoneBookAdapter extends RecyclerView.Adapter<PhoneBookAdapter.MyViewHolder> {

    private List<DummyPhoneBookModel> phonebookList;
    private boolean isSelectedAll = false;

    /**
     * One listener instance is attached to every bound checkbox, so it must use the view's tag to
     * find its entry.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView callerNumber;
        public TextView callerName;
        public CheckBox chk;

        public MyViewHolder(View view) {
            super(view);
            callerNumber = (TextView) view.findViewById(R.id.callerNumber);
            callerName = (TextView) view.findViewById(R.id.callerName);
            chk = (CheckBox) view.findViewById(R.id.chk);
        }
    }


    public PhoneBookAdapter(List<DummyPhoneBookModel> phonebookList,
                                CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.phonebookList = phonebookList;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phonebook_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DummyPhoneBookModel dummyCallHistory = phonebookList.get(position);
        holder.callerNumber.setText(dummyCallHistory.getNumber());
        holder.callerName.setText(dummyCallHistory.getName());

        // The shared listener reads this tag to know which row's checkbox was toggled.
        holder.chk.setTag(position);
        // The listener is detached first so that restoring the model's state on a recycled view
        // does not fire it as if the user had toggled the box.
        holder.chk.setOnCheckedChangeListener(null);
        holder.chk.setChecked(dummyCallHistory.isChecked());
        // The listener is reattached only after the state is set, so only later user taps reach
        // it.
        holder.chk.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public int getItemCount() {
        return phonebookList.size();
    }


}
