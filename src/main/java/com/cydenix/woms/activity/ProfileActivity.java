/*
 * Builds a profile list from values held in UserSession. A stored level id that matches the staff
 * or manager constant becomes its display label; any other id is shown as it is. The names and
 * values lists are filled in step, so index i of one labels index i of the other for
 * ProfileAdapter.
 */
package com.cydenix.woms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.ProfileAdapter;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.UserSession;

import java.util.ArrayList;

/**
 * Shows the signed-in user's details from the session.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");

        UserSession userSession = new UserSession(this);
        String level = userSession.getKeyLevelId();
        // The constant sits on the left of equals, so a null level from the session falls through
        // both tests and is shown unchanged.
        if (Constants.USER_LEVEL_STAFF.equals(level)) {
            level = Constants.USER_LEVEL_STAFF_VALUE;
        } else if (Constants.USER_LEVEL_MANAGER.equals(level)) {
            level = Constants.USER_LEVEL_MANAGER_VALUE;
        }

        // Row order on screen follows the order of these add calls; an add to one list without the
        // other would shift every later label.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        names.add("Name");
        values.add(userSession.getFullName());
        names.add("User name");
        values.add(userSession.getUsername());
        names.add("Email");
        values.add(userSession.getKeyEmail());
        names.add("Level");
        values.add(level);
        names.add("Region");
        values.add(userSession.getRegion());

        ListView listView = (ListView) findViewById(R.id.list_profile);
        listView.setAdapter(new ProfileAdapter(this, names, values));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen instead of starting a new parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
