/*
 * Holds the static helpers that the other test classes import, plus a start-up test. Data helpers
 * write categories and products straight through the app's models on the Robolectric application,
 * and enDias gives yyyy-MM-dd dates relative to today. UI helpers navigate the drawer, press
 * views, pick context-menu options and fetch the latest dialog, draining the main looper after
 * each action so posted work has run. Reading helpers turn the drawer and the lists into strings
 * for assertions.
 */
package es.taltetix.kduca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.fragment.AcercadeFragment;
import es.taltetix.kduca.modelo.CategoriaModelo;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Adds calendar days in the default time zone, crossing month and year ends; negative values
     * go back in time.
     */
    static String enDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static void categoria(String nombre) {
        new CategoriaModelo(RuntimeEnvironment.getApplication(), nombre).insertarCategoria();
    }

    /**
     * The image path is always empty, and dias is stored as given, so tests can pass "" or
     * out-of-range text; other tests take ids in insertion order from 1.
     */
    static void producto(int categoria, String nombre, String fecha, String dias) {
        new ProductoModelo(RuntimeEnvironment.getApplication(), nombre, categoria, "", fecha, dias).insertarProducto();
    }

    /** The saved product with this id, read back through the app's model. */
    static ProductoModelo guardado(int id) {
        ProductoModelo producto = new ProductoModelo(RuntimeEnvironment.getApplication());
        // For an id with no row, the fields stay unset and getNombreProducto() returns null, which
        // AjustesTest relies on.
        producto.cargarDatosEditar(id);
        return producto;
    }

    /**
     * setup() creates, starts and resumes the activity; idling then runs the work posted during
     * start-up.
     */
    static MainActivity arrancar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void ir(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String contador(MenuItem item) {
        // Only works on items whose action view holds textView2; an item without an action view
        // throws.
        return ((TextView) item.getActionView().findViewById(R.id.textView2)).getText().toString();
    }

    /** The drawer's categories as "name=count", in their order. */
    static List<String> cajon(MainActivity activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Takes the submenu of the last top-level item as the categories.
        Menu categorias = menu.getItem(menu.size() - 1).getSubMenu();
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < categorias.size(); i++) {
            lista.add(categorias.getItem(i).getTitle() + "=" + contador(categorias.getItem(i)));
        }
        return lista;
    }

    /** One column of the rows a list shows. */
    static List<String> columna(ListView lista, String columna) {
        List<String> valores = new ArrayList<>();
        // A null adapter gives an empty list; each item is a Cursor on that row, and
        // getColumnIndex returns -1 for an unknown column, which makes getString fail.
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            Cursor fila = (Cursor) lista.getAdapter().getItem(i);
            valores.add(fila.getString(fila.getColumnIndex(columna)));
        }
        return valores;
    }

    /** Long-press on a row, then the context menu's option (0 Editar, 1 Eliminar). */
    static void menuContextual(ListView lista, int posicion, int opcion) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric shows the row's context menu as an AlertDialog, whose items are then clicked
        // by index.
        lista.showContextMenuForChild(lista.getChildAt(posicion));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(opcion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ShadowDialog.getLatestDialog();
    }

    static void pulsar(View boton) {
        boton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first view of the class, the root
     * included, or null if there is none.
     */
    static <T extends View> T buscar(View raiz, Class<T> clase) {
        if (clase.isInstance(raiz)) {
            return clase.cast(raiz);
        }
        for (int i = 0; raiz instanceof ViewGroup && i < ((ViewGroup) raiz).getChildCount(); i++) {
            T vista = buscar(((ViewGroup) raiz).getChildAt(i), clase);
            if (vista != null) {
                return vista;
            }
        }
        return null;
    }

    @Test
    public void arrancaEnAcercadeConLasCategoriasYLosAvisosEnElMenu() {
        categoria("Lácteos");
        categoria("Frutas");
        producto(1, "Leche", enDias(1), "");
        producto(2, "Peras", enDias(3), "3");
        producto(2, "Uvas", enDias(10), "1");
        // Kiwis is saved with a MM/dd/yyyy date; reading it back below must give yyyy-MM-dd.
        producto(2, "Kiwis", "12/31/2030", "2");

        MainActivity activity = arrancar();

        // A plain start must show the about screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof AcercadeFragment);
        assertEquals("Acerca de", activity.getTitle().toString());
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.txtNumVersion)).getText().toString());
        File kduca = new File(activity.getExternalFilesDir(null), "Kduca");
        // Start-up creates the Kduca/Imagenes and Kduca/DB folders under the app's external files
        // dir.
        assertTrue(new File(kduca, "Imagenes").isDirectory() && new File(kduca, "DB").isDirectory());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // "2" counts Leche and Peras; Uvas and Kiwis are not due yet.
        assertEquals("2", contador(menu.findItem(R.id.nav_notificacion)));
        assertEquals(Arrays.asList("Frutas=3", "Lácteos=1"), cajon(activity));

        assertEquals("2030-12-31", guardado(4).getTxtCaducidadProductos());

        // Start-up requests a permission with code 100, and denying CAMERA must show
        // PermisosNoAceptados.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.PermisosNoAceptados), ShadowToast.getTextOfLatestToast());
    }
}
