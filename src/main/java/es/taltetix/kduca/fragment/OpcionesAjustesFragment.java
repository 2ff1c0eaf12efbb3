/*
 * Builds the settings screen from the opciones preference resource and handles three preference
 * clicks: import copies a fixed backup file over the app's SQLite database file, export copies
 * that database file to the same backup path, and the third opens BorrarTodoCaducado. Both copy
 * handlers work under Kduca/DB in the app's external files directory and report the outcome with a
 * toast. While the screen is resumed, the fragment listens for shared preference changes and
 * raises MainActivity.cambian_prefs.
 */
package es.taltetix.kduca.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import es.taltetix.kduca.BorrarTodoCaducado;
import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.BaseDatosHelper;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Acts as its own change listener; onResume registers it and onPause removes it, so changes are
 * observed only while the screen is in front.
 */
public class OpcionesAjustesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created in onCreate and used only by the import handler to adjust dates after a restore.
     */
    private ProductoModelo productoModelo;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.opciones);
        productoModelo = new ProductoModelo(getActivity());
        final Preference prefexportar, prefimportar, borrarCaducados;
        // A lookup returns null if its key is absent from the resource; each listener below is
        // attached only when its preference was found.
        prefexportar = getPreferenceManager().findPreference("key8");
        prefimportar = getPreferenceManager().findPreference("key9");
        borrarCaducados = getPreferenceManager().findPreference("key10");

        if (prefimportar != null) {
            prefimportar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // mkdirs runs first so the backup directory exists before the writability
                        // check; if it still cannot be written, the handler does nothing and shows
                        // no toast.
                        File sd = new File(getActivity().getExternalFilesDir(null), "/Kduca/DB");
                        if (!sd.exists()) {
                            sd.mkdirs();
                        }
                        if (sd.canWrite()) {
                            // Restaura la base de datos desde la copia de seguridad
                            String databasePath = getActivity().getDatabasePath(BaseDatosHelper.NOMBRE_BD).getPath();
                            // Import and export share this single backup path, so each export
                            // replaces the previous backup and import reads whichever file was
                            // written last.
                            File copiaSeguridad = new File(getActivity().getExternalFilesDir(null), "/Kduca/DB/Kduca.backup");
                            File bdORIGEN = new File("", databasePath);
                            // Import overwrites the live database file byte for byte with the
                            // backup. If the backup is missing, FileInputStream throws and the
                            // failure toast is shown. The channels close on failure as well.
                            try (FileChannel src = new FileInputStream(copiaSeguridad).getChannel();
                                 FileChannel dst = new FileOutputStream(bdORIGEN).getChannel()) {
                                dst.transferFrom(src, 0, src.size());
                            }

                            Toast.makeText(getActivity(), getString(R.string.correctoImportacion), Toast.LENGTH_SHORT).show();
                            try {
                                // Runs only after the copy has succeeded and the success toast is
                                // shown; an exception here is only logged and does not change the
                                // reported result.
                                productoModelo.cambiarFechasImportacion();
                                Log.v("CAMBIO_FECHAS_IMPORT", "PERFECTO");
                            } catch (Exception e) {
                                Log.v("CAMBIO_FECHAS_IMPORT", String.valueOf(e));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from directory access or the copy ends here, so the user
                        // sees one generic failure message.
                        Toast.makeText(getActivity(), getString(R.string.falloImportacion), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }

        if (prefexportar != null) {
            prefexportar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        File sd = new File(getActivity().getExternalFilesDir(null), "/Kduca/DB");
                        if (!sd.exists()) {
                            sd.mkdirs();
                        }
                        if (sd.canWrite()) {
                            // Guarda una copia de la base de datos
                            String databasePath = getActivity().getDatabasePath(BaseDatosHelper.NOMBRE_BD).getPath();
                            File bdORIGEN = new File("", databasePath);
                            File copiaSeguridad = new File(getActivity().getExternalFilesDir(null), "/Kduca/DB/Kduca.backup");
                            // Overwrites the backup with the current database file; if the
                            // database file does not exist, FileInputStream throws and the failure
                            // branch runs.
                            try (FileChannel src = new FileInputStream(bdORIGEN).getChannel();
                                 FileChannel dst = new FileOutputStream(copiaSeguridad).getChannel()) {
                                dst.transferFrom(src, 0, src.size());
                            }
                            Toast.makeText(getActivity(), getString(R.string.correctoExportacion), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.falloExportacion), Toast.LENGTH_SHORT).show();
                        Log.i("ERROR", e.toString());
                    }
                    return true;
                }
            });
        }

        if (borrarCaducados != null) {
            borrarCaducados.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Removing expired items is handed to a separate activity rather than done
                    // here.
                    Intent i = new Intent(getActivity(), BorrarTodoCaducado.class);
                    startActivity(i);
                    return true;
                }
            });
        }
    }

    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        // Unregistering before super.onPause mirrors the registration in onResume, so the listener
        // does not stay attached after the screen leaves the front.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.v("CAMBIAN_PREF", "OK");
        // Sets the flag for every key changed while resumed; neither the key nor the new value is
        // inspected.
        MainActivity.cambian_prefs = true;
    }
}
