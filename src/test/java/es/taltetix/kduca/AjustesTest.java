/*
 * Drives the settings screen under Robolectric: opciones starts AjustesActivity with a given
 * intent and returns its preference fragment, and pulsar fires a preference's click listener
 * directly and then drains the main looper. One test changes preferences from MainActivity's
 * notifications view and checks, after the return, that the view, the date text and the next alarm
 * follow the change. The other exports the database, deletes a row, imports the backup and then
 * runs the delete-all-expired action, checking toasts, rows and an image file. Rows are seeded
 * through MainActivityTest's static helpers.
 */
package es.taltetix.kduca;

import static es.taltetix.kduca.MainActivityTest.categoria;
import static es.taltetix.kduca.MainActivityTest.enDias;
import static es.taltetix.kduca.MainActivityTest.guardado;
import static es.taltetix.kduca.MainActivityTest.ir;
import static es.taltetix.kduca.MainActivityTest.producto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;

import es.taltetix.kduca.fragment.NotificacionesFragment;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /**
     * setup() runs create, start and resume; idling lets the fragment transaction committed in
     * onCreate take effect before the lookup under android.R.id.content.
     */
    static PreferenceFragment opciones(Intent intent) {
        AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) ajustes.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Calls the click listener itself rather than clicking a view, so a preference without one
     * throws; idling lets work the listener posted run before the assertions.
     */
    static void pulsar(PreferenceFragment opciones, String clave) {
        Preference preferencia = opciones.findPreference(clave);
        preferencia.getOnPreferenceClickListener().onPreferenceClick(preferencia);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Peras falls in today's notifications, and opening that view before settings makes it the
     * screen MainActivity must come back to.
     */
    @Test
    public void losAjustesCambianElFormatoYRearmanElAvisoAlVolver() {
        categoria("Frutas");
        producto(1, "Peras", enDias(3), "3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ir(activity, R.id.nav_notificacion);
        ir(activity, R.id.nav_ajustes);
        // The shadow records the started-for-result intent instead of launching it, so the test
        // builds the settings activity from that same intent.
        Intent ajustes = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AjustesActivity.class.getName(), ajustes.getComponent().getClassName());
        // Pausing MainActivity matches a device, where it is paused while settings are on top; the
        // resume below is where the changes are expected to be picked up.
        controller.pause();

        // Setting values through the preference objects persists them as a user's choice would;
        // key1 is the switch that AvisosTest uses to keep or drop the alarm.
        PreferenceFragment opciones = opciones(ajustes);
        ((ListPreference) opciones.findPreference("key7")).setValue("0");
        ((SwitchPreference) opciones.findPreference("key1")).setChecked(true);
        // No ringtone chosen: as on a device, the player finds no file there.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse("")), new IOException());
        // Finishing settings and delivering RESULT_CANCELED with no data returns control, so
        // MainActivity gets its result before the resume.
        opciones.getActivity().finish();
        shadowOf(activity).receiveResult(ajustes, Activity.RESULT_CANCELED, null);
        controller.resume();
        // Drains work posted while resuming, so it has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof NotificacionesFragment);
        ListView lista = activity.findViewById(R.id.lstProductos_Productos);
        // The date shows in its stored yyyy-MM-dd form, not the dd/MM/yyyy that
        // ListasProductosTest sees; this is the visible effect of key7 = "0".
        assertEquals("Caduca el " + enDias(3), ListasProductosTest.texto(lista, 0, R.id.txtFecha_Producto));
        AlarmManager alarmas = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarmas).getNextScheduledAlarm());
        // cambian_prefs is a static flag on MainActivity, and handling the return must leave it
        // cleared.
        assertFalse(MainActivity.cambian_prefs);
    }

    /**
     * Peras is id 1, Higos (no date) id 2 and Kiwi id 3, which expired yesterday and owns an image
     * file.
     */
    @Test
    public void exportaImportaYBorraLosCaducados() throws Exception {
        categoria("Frutas");
        producto(1, "Peras", enDias(3), "3");
        MainActivity activity = MainActivityTest.arrancar();
        // Kduca/Imagenes already exists because starting MainActivity creates it, so the empty
        // file can be written there.
        File imagen = new File(activity.getExternalFilesDir(null), "Kduca/Imagenes/kiwi.png");
        new FileOutputStream(imagen).close();
        producto(1, "Higos", "", "1");
        new ProductoModelo(activity, "Kiwi", 1, imagen.getPath(), enDias(-1), "1").insertarProducto();
        PreferenceFragment opciones = opciones(new Intent(activity, AjustesActivity.class));

        // Nothing has been exported yet, so the first import must fail and report
        // falloImportacion.
        pulsar(opciones, "key9");
        assertEquals(activity.getString(R.string.falloImportacion), ShadowToast.getTextOfLatestToast());

        pulsar(opciones, "key8");
        assertEquals(activity.getString(R.string.correctoExportacion), ShadowToast.getTextOfLatestToast());
        // The export must leave a non-empty Kduca/DB/Kduca.backup under the app's external files
        // dir.
        assertTrue(new File(activity.getExternalFilesDir(null), "Kduca/DB/Kduca.backup").length() > 0);
        // Deleting Peras and then importing shows that the backup restores the row; after the
        // deletion cargarDatosEditar finds nothing and the name is null.
        new ProductoModelo(activity).borrarProducto(1);
        assertNull(guardado(1).getNombreProducto());
        pulsar(opciones, "key9");
        assertEquals(activity.getString(R.string.correctoImportacion), ShadowToast.getTextOfLatestToast());
        assertEquals("Peras", guardado(1).getNombreProducto());

        // key10 only starts BorrarTodoCaducado; building it from the recorded intent runs the
        // deletion, and the activity must finish itself during setup.
        pulsar(opciones, "key10");
        Intent borrar = shadowOf(opciones.getActivity()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(BorrarTodoCaducado.class, borrar).setup().get().isFinishing());
        assertEquals(activity.getString(R.string.Dialogo_eliminar_producto_TODOS_CADUCADOS), ShadowToast.getTextOfLatestToast());
        // Only the expired Kiwi goes, along with its image; Higos, whose date is empty, and Peras
        // stay.
        assertNull(guardado(3).getNombreProducto());
        assertEquals("Higos", guardado(2).getNombreProducto());
        assertFalse(imagen.exists());
        assertEquals("Peras", guardado(1).getNombreProducto());
    }
}
