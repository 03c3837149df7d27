/*
 * Lists the device call log, newest first, showing each entry's number and cached name, and can
 * return a chosen number to the screen that opened it. init reads the whole log into
 * dummyPhonebookList before building CallLogAdapter on that list, so the adapter starts with full
 * data and needs no refresh. The adapter also receives this activity, and the public
 * setResult(String) sends the number back as "SELECTED_NUMBER" with RESULT_OK and closes the
 * screen.
 */
package com.calnero.callmanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.callmanager.R;
import com.calnero.callmanager.adapters.CallLogAdapter;
import com.calnero.callmanager.adapters.DividerItemDecoration;
import com.calnero.callmanager.models.DummyPhoneBookModel;

import java.util.ArrayList;
import java.util.List;

public class MyCallLogActivity extends Activity implements View.OnClickListener {

    private TextView txtHeading, txtEdit;
    /**
     * Filled once by readCallLogs and shared with the adapter as its data.
     */
    private List<DummyPhoneBookModel> dummyPhonebookList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_calllog);

        init();
    }

    private void init() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txtEdit = (TextView) findViewById(R.id.txtEdit);

        setHeaderTitle();
        // Must run before the adapter is built, because the adapter is never told about later
        // changes.
        readCallLogs();
        CallLogAdapter mAdapter = new CallLogAdapter(dummyPhonebookList,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        backImg.setOnClickListener(this);
    }

    private void setHeaderTitle() {
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.call_log));

    }

    private void readCallLogs() {
        // A null projection returns every column; rows are sorted by call date, newest first.
        // Reading this provider needs the call log permission.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        // Column indexes are looked up once and reused for every row.
        int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

        while (cursor.moveToNext()) {
            DummyPhoneBookModel dummyPhoneBookModel = new DummyPhoneBookModel();
            dummyPhoneBookModel.setNumber(cursor.getString(number));
            // The cached name is null for numbers that matched no contact when the call was
            // logged.
            dummyPhoneBookModel.setName(cursor.getString(name));
            dummyPhonebookList.add(dummyPhoneBookModel);
        }
        // Releases the cursor once every row has been copied into the list.
        cursor.close();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backImg:
                super.onBackPressed();
                break;

        }

    }

    /**
     * An overload of Activity.setResult that wraps the number in an intent extra and closes this
     * screen with RESULT_OK.
     */
    public void setResult(String number) {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_NUMBER", number);
        setResult(RESULT_OK, intent);
        finish();
    }
}
