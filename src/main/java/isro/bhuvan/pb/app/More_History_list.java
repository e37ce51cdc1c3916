/*
 * Lists every place saved in loc_history, newest first. It is opened from the "More from recent
 * history" footer of Location_search_results with the same extras. A tap fills the field named by
 * actionfor (start, dest or opt) and returns to GetDirections with the other values carried over;
 * Back returns to GetDirections with the values this screen was opened with.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import isro.bhuvan.pb.app.adapter.SearchMoreHistoryAdapter;
import isro.bhuvan.pb.app.db.DatabaseHelper;
import isro.bhuvan.pb.app.pojo.SearchResults;

import java.util.ArrayList;

public class More_History_list extends AppCompatActivity {
    ListView historylst;
    String actionfor;
    String previous_start_value;
    String previous_dest_value;
    String previous_opt_value;
    String start_coorindates;
    String dest_coorindates;
    String opt_coorindates;
    private ArrayList<SearchResults> Historydata = new ArrayList<SearchResults>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_history_list);
        historylst = (ListView) findViewById(R.id.morehistoryList);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            actionfor = b.getString("actionfor");
            previous_start_value = b.getString("startvalue");
            previous_dest_value = b.getString("destvalue");
            previous_opt_value = b.getString("optvalue");
            start_coorindates = b.getString("start_coorindates");
            dest_coorindates = b.getString("dest_coorindates");
            opt_coorindates = b.getString("opt_coorindates");
        }
        queryDB();

        historylst.setAdapter(new SearchMoreHistoryAdapter(More_History_list.this, R.layout.more_history_item, Historydata));
        historylst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry replaces the pair named by actionfor; the rest are carried over.
                Intent intent = backIntent();
                intent.putExtra("actionfor", actionfor);
                if (actionfor.equals("start")) {
                    intent.putExtra("startvalue", Historydata.get(i).getValue());
                    intent.putExtra("start_coorindates", Historydata.get(i).getCo_ordinates());
                } else if (actionfor.equals("dest")) {
                    intent.putExtra("destvalue", Historydata.get(i).getValue());
                    intent.putExtra("dest_coorindates", Historydata.get(i).getCo_ordinates());
                } else if (actionfor.equals("opt")) {
                    intent.putExtra("optvalue", Historydata.get(i).getValue());
                    intent.putExtra("opt_coorindates", Historydata.get(i).getCo_ordinates());
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reads every distinct value/coordinates pair of the history, newest first.
     */
    private void queryDB() {
        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
        Cursor cur = dh.open().getDatabaseObj().rawQuery("SELECT distinct value,coordinates FROM loc_history order by id desc", null);
        try {
            while (cur.moveToNext()) {
                SearchResults se = new SearchResults();
                se.setValue(cur.getString(cur.getColumnIndex("value")).trim());
                se.setCo_ordinates(cur.getString(cur.getColumnIndex("coordinates")).trim());
                Historydata.add(se);
            }
        } finally {
            cur.close();
            dh.close();
        }
    }

    /**
     * An Intent to GetDirections holding the six values this screen received, trimmed, or "" when
     * missing.
     */
    private Intent backIntent() {
        Intent intent = new Intent(More_History_list.this, GetDirections.class);
        intent.putExtra("startvalue", orEmpty(previous_start_value));
        intent.putExtra("destvalue", orEmpty(previous_dest_value));
        intent.putExtra("optvalue", orEmpty(previous_opt_value));
        intent.putExtra("start_coorindates", orEmpty(start_coorindates));
        intent.putExtra("dest_coorindates", orEmpty(dest_coorindates));
        intent.putExtra("opt_coorindates", orEmpty(opt_coorindates));
        return intent;
    }

    private static String orEmpty(String s) {
        return s != null ? s.trim() : "";
    }

    @Override
    public void onBackPressed() {
        startActivity(backIntent());
        finish();
    }
}
