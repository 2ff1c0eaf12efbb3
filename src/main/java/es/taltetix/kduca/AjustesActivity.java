/*
 * Shows the settings screen by placing an OpcionesAjustesFragment over the whole content area when
 * the activity is created.
 */
package es.taltetix.kduca;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import es.taltetix.kduca.fragment.OpcionesAjustesFragment;

/**
 * Settings screen: hosts the preferences of OpcionesAjustesFragment.
 */
public class AjustesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, recreations included, and uses the platform fragment manager,
        // which is where AjustesTest looks the fragment up.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new OpcionesAjustesFragment())
                .commit();
    }
}
