package es.taltetix.kduca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.fragment.AcercadeFragment;
import es.taltetix.kduca.modelo.CategoriaModelo;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String enDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static void categoria(String nombre) {
        new CategoriaModelo(RuntimeEnvironment.getApplication(), nombre).insertarCategoria();
    }

    static void producto(int categoria, String nombre, String fecha, String dias) {
        new ProductoModelo(RuntimeEnvironment.getApplication(), nombre, categoria, "", fecha, dias).insertarProducto();
    }

    static MainActivity arrancar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String contador(MenuItem item) {
        return ((TextView) item.getActionView().findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void arrancaEnAcercadeConLasCategoriasYLosAvisosEnElMenu() {
        categoria("Lácteos");
        categoria("Frutas");
        producto(1, "Leche", enDias(1), "");
        producto(2, "Peras", enDias(3), "3");
        producto(2, "Uvas", enDias(10), "1");
        producto(2, "Kiwis", "12/31/2030", "2");

        MainActivity activity = arrancar();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof AcercadeFragment);
        assertEquals("Acerca de", activity.getTitle().toString());
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.txtNumVersion)).getText().toString());
        File kduca = new File(activity.getExternalFilesDir(null), "Kduca");
        assertTrue(new File(kduca, "Imagenes").isDirectory() && new File(kduca, "DB").isDirectory());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("2", contador(menu.findItem(R.id.nav_notificacion)));
        Menu categorias = menu.getItem(menu.size() - 1).getSubMenu();
        assertEquals(2, categorias.size());
        assertEquals("Frutas", categorias.getItem(0).getTitle().toString());
        assertEquals("3", contador(categorias.getItem(0)));
        assertEquals("Lácteos", categorias.getItem(1).getTitle().toString());
        assertEquals("1", contador(categorias.getItem(1)));

        ProductoModelo kiwis = new ProductoModelo(activity);
        kiwis.cargarDatosEditar(4);
        assertEquals("2030-12-31", kiwis.getTxtCaducidadProductos());

        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.PermisosNoAceptados), ShadowToast.getTextOfLatestToast());
    }
}
