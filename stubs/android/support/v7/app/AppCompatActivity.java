// Stand-in for the Android support library's AppCompatActivity (not served by the registries here):
// only the members this app calls, handing the work on to the Android framework's Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
