/*
 * Shows the device contacts as a checkable list. init attaches a PhoneBookAdapter to the
 * still-empty dummyPhonebookList, then prepareDumyData copies each entry from
 * AppUtils.getContactList into that same list and tells the adapter to redraw. onCheckedChanged
 * reads the row position from the checkbox's tag and stores the new checked state in the matching
 * list entry, so the adapter must tag each button with its Integer position.
 */
package com.calnero.callmanager.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.adapters.DividerItemDecoration;
import com.calnero.callmanager.adapters.PhoneBookAdapter;
import com.calnero.callmanager.models.DummyPhoneBookModel;
import com.calnero.callmanager.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyPhoneBookActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private ImageView backImg, searchImg;
    private TextView txtHeading;
    private PhoneBookAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this very list, so entries are added to it rather than replacing it.
     */
    private List<DummyPhoneBookModel> dummyPhonebookList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phonebook);

        init();
    }

    private void init() {
         recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
         backImg = (ImageView) findViewById(R.id.backImg);
         txtHeading = (TextView) findViewById(R.id.txtHeading);
         searchImg = (ImageView) findViewById(R.id.searchImg);
        setHeaderTitle();
         mAdapter = new PhoneBookAdapter(dummyPhonebookList,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Runs after setAdapter, so the notifyDataSetChanged at its end is what puts the rows on
        // screen.
        prepareDumyData();
        backImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
    }

    private void prepareDumyData() {
        ContentResolver cr = getContentResolver();
        // Rows follow the map's iteration order, which is not sorted.
        HashMap<String, String> contacts = AppUtils.getContactList(cr);
        Iterator it = contacts.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // The map key becomes the model's first value and the map value its second; every row
            // starts unchecked.
            DummyPhoneBookModel dummyPhoneBookModel = new DummyPhoneBookModel(pair.getKey().toString(), pair.getValue().toString(), false);
            dummyPhonebookList.add(dummyPhoneBookModel);
            System.out.println(pair.getKey() + " = " + pair.getValue());
            // Removes each entry once it is copied, so the returned map is empty when the loop
            // ends.
            it.remove();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setHeaderTitle() {
        txtHeading.setText(getResources().getString(R.string.phonebook));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.backImg:
                super.onBackPressed();
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
       // Unboxes the tag; a missing tag throws a NullPointerException, and a tag of another type
       // throws a ClassCastException.
       int pos= (int) compoundButton.getTag();
        Log.e("Pos=","" +pos);
        dummyPhonebookList.get(pos).setChecked(isChecked);
        // Redraws every row, not just the one that changed.
        mAdapter.notifyDataSetChanged();
    }
}
