/*
 * Shows the terms of use. Back and the Up arrow return to MapActivity.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class Terms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        // The title goes through Html.fromHtml because it carries a font tag setting its colour to
        // white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Terms of use</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is handled by calling onBackPressed, keeping one exit path.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MapActivity afresh instead of popping the stack; finish keeps Terms from staying
        // behind it.
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }
}
