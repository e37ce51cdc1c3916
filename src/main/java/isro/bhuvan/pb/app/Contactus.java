/*
 * Shows how to contact the app team. Back and the Up arrow return to MapActivity.
 */
package isro.bhuvan.pb.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class Contactus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Html.fromHtml is used so the font tag colours the action bar title white.
        setContentView(R.layout.contactus);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Contact us</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow goes through onBackPressed, so both leave the screen the same way.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A new MapActivity is started rather than returning to the previous screen, and finish
        // removes this one from the back stack.
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }
}
