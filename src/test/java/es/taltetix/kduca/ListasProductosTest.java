/*
 * Checks the product lists. texto, fecha and lista read a row's text, turn a stored date into the
 * on-screen dd/MM/yyyy form, and fetch the products ListView after draining the looper; datos
 * seeds two categories with four products. The tests cover today's notifications, a category's
 * full list, rows with an unreadable date or days value, and editing then deleting a product from
 * its list, with the drawer counts and menu size that follow.
 */
package es.taltetix.kduca;

import static es.taltetix.kduca.MainActivityTest.arrancar;
import static es.taltetix.kduca.MainActivityTest.cajon;
import static es.taltetix.kduca.MainActivityTest.categoria;
import static es.taltetix.kduca.MainActivityTest.columna;
import static es.taltetix.kduca.MainActivityTest.dialogo;
import static es.taltetix.kduca.MainActivityTest.enDias;
import static es.taltetix.kduca.MainActivityTest.guardado;
import static es.taltetix.kduca.MainActivityTest.ir;
import static es.taltetix.kduca.MainActivityTest.menuContextual;
import static es.taltetix.kduca.MainActivityTest.producto;
import static es.taltetix.kduca.MainActivityTest.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.fragment.NotificacionesFragment;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListasProductosTest {

    /**
     * fila indexes the ListView's current child views, so it only reaches rows already laid out on
     * screen.
     */
    static String texto(ListView lista, int fila, int id) {
        return ((TextView) lista.getChildAt(fila).findViewById(id)).getText().toString();
    }

    /**
     * Parses yyyy-MM-dd and reformats it, so "2030-12-31" becomes "31/12/2030"; text that does not
     * parse throws ParseException.
     */
    static String fecha(String yyyyMMdd) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd));
    }

    /**
     * Idles first, so a fragment switched in by navigation has built its list before the lookup.
     */
    static ListView lista(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.lstProductos_Productos);
    }

    /**
     * Lácteos gets id 1 and Frutas id 2. Yogur expired long ago, Uvas is 10 days out with a value
     * of 1, Peras is 3 days out with 3, and Leche is 1 day out with an empty value.
     */
    static void datos() {
        categoria("Lácteos");
        categoria("Frutas");
        producto(1, "Yogur", "2020-01-01", "1");
        producto(2, "Uvas", enDias(10), "1");
        producto(2, "Peras", enDias(3), "3");
        producto(1, "Leche", enDias(1), "");
    }

    @Test
    public void losAvisosSonLosProductosQueLleganHoyASusDias() throws Exception {
        datos();
        MainActivity activity = arrancar();
        ir(activity, R.id.nav_notificacion);

        assertEquals("Avisos de hoy", activity.getTitle().toString());
        ListView lista = lista(activity);
        // Only Peras and Leche are due today; Uvas, ten days away with a value of 1, and the
        // expired Yogur are left out.
        assertEquals(Arrays.asList("Peras", "Leche"), columna(lista, "nombre"));
        assertEquals("Peras", texto(lista, 0, R.id.txtNombre_Producto));
        assertEquals("Caduca el " + fecha(enDias(3)), texto(lista, 0, R.id.txtFecha_Producto));
        assertEquals("Días que faltan: 3", texto(lista, 0, R.id.txtFaltan_Producto));
        // A product saved with an empty image path must still get a bitmap in its row's ImageView.
        assertNotNull(((BitmapDrawable) ((ImageView) lista.getChildAt(0).findViewById(R.id.imgProducto)).getDrawable()).getBitmap());
    }

    @Test
    public void laCategoriaDelMenuMuestraTodosSusProductos() {
        datos();
        MainActivity activity = arrancar();
        // Menu item 1 opens category id 1, Lácteos.
        ir(activity, 1);

        assertEquals("Lácteos", activity.getTitle().toString());
        ListView lista = lista(activity);
        // Leche sorts before Yogur, and Yogur's past date shows as "Caducado".
        assertEquals(Arrays.asList("Leche", "Yogur"), columna(lista, "nombre"));
        assertEquals("Días que faltan: 1", texto(lista, 0, R.id.txtFaltan_Producto));
        assertEquals("Caducado", texto(lista, 1, R.id.txtFaltan_Producto));
    }

    /**
     * Higos has an empty date and Kiwis a days value beyond the int range, yet the counter still
     * reaches 1 for Peras.
     */
    @Test
    public void losProductosIlegiblesNoImpidenVerLosDemas() {
        categoria("Frutas");
        producto(1, "Higos", "", "1");
        producto(1, "Kiwis", enDias(2), "99999999999");
        producto(1, "Peras", enDias(3), "3");
        MainActivity activity = arrancar();
        NavigationView cajon = activity.findViewById(R.id.nav_view);
        assertEquals("1", MainActivityTest.contador(cajon.getMenu().findItem(R.id.nav_notificacion)));

        ir(activity, R.id.nav_notificacion);
        assertEquals(Arrays.asList("Peras"), columna(lista(activity), "nombre"));
        ir(activity, 1);
        ListView lista = lista(activity);
        assertEquals(Arrays.asList("Higos", "Kiwis", "Peras"), columna(lista, "nombre"));
        // An unreadable date leaves the remaining-days text empty, while Kiwis still shows its 2
        // days from its valid date.
        assertEquals("", texto(lista, 0, R.id.txtFaltan_Producto));
        assertEquals("Días que faltan: 2", texto(lista, 1, R.id.txtFaltan_Producto));
    }

    @Test
    public void editaYBorraUnProductoDesdeSuLista() throws Exception {
        datos();
        MainActivity activity = arrancar();
        // Gives Uvas, id 2, a real image through copiarImagen, and editarProducto(2) rewrites that
        // row so the edit screen has an image to show.
        File imagen = new File(activity.getExternalFilesDir(null), "Kduca/Imagenes/uvas.png");
        ProductoTest.copiarImagen(activity, new FileOutputStream(imagen));
        ProductoModelo uvas = new ProductoModelo(activity, "Uvas", 2, imagen.getPath(), enDias(10), "1");
        uvas.editarProducto(2);
        // Category 2, Frutas, lists Peras and Uvas by name, which puts Uvas at position 1.
        ir(activity, 2);

        menuContextual(lista(activity), 1, 0);
        assertEquals("Editar producto", activity.getTitle().toString());
        EditText nombre = activity.findViewById(R.id.edtNombreProductos);
        assertEquals("Uvas", nombre.getText().toString());
        assertEquals(fecha(enDias(10)), ((TextView) activity.findViewById(R.id.edtCaducidadProductos)).getText().toString());
        Spinner categorias = activity.findViewById(R.id.spnCategoriaProductos);
        // getSelectedItemId gives the adapter's id for the selection, here category id 2.
        assertEquals(2, categorias.getSelectedItemId());
        assertTrue(ProductoTest.muestraImagen(activity));
        nombre.setText("Uvas blancas");
        // The saved row below shows that position 1 maps to category id 1; idling lets the
        // spinner's selection callback run before saving.
        categorias.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(activity.findViewById(R.id.btnAceptarProductos));
        // Saving returns to the notifications view, not to the category list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof NotificacionesFragment);
        ProductoModelo guardado = guardado(2);
        assertEquals("Uvas blancas", guardado.getNombreProducto());
        assertEquals(1, guardado.getIDcategoriaProducto());
        assertEquals(imagen.getPath(), guardado.getTxtImagenProductos());
        // Frutas now holds only Peras, and Lácteos holds Yogur, Leche and Uvas blancas.
        assertEquals(Arrays.asList("Frutas=1", "Lácteos=3"), cajon(activity));

        ir(activity, 1);
        ListView lista = lista(activity);
        assertEquals(Arrays.asList("Leche", "Uvas blancas", "Yogur"), columna(lista, "nombre"));
        // Position 1 in Lácteos is Uvas blancas; cancelling must keep all three rows.
        menuContextual(lista, 1, 1);
        pulsar(((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, columna(lista, "nombre").size());
        menuContextual(lista, 1, 1);
        pulsar(((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming removes the image and returns to notifications, and Lácteos drops to 2.
        assertFalse(imagen.exists());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof NotificacionesFragment);
        assertEquals(Arrays.asList("Frutas=1", "Lácteos=2"), cajon(activity));
        // Each refresh refills the one categories submenu rather than adding another.
        assertEquals(6, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
    }
}
