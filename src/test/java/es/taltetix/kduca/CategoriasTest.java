/*
 * Exercises the categories screen in one pass: adding through the floating button's dialog,
 * renaming through a row's context menu, and deleting with a cancel followed by a confirm. After
 * each change it compares the list's categorias column and the drawer's name=count entries. The
 * deletion must also remove the category's product and that product's image file.
 */
package es.taltetix.kduca;

import static es.taltetix.kduca.MainActivityTest.arrancar;
import static es.taltetix.kduca.MainActivityTest.buscar;
import static es.taltetix.kduca.MainActivityTest.cajon;
import static es.taltetix.kduca.MainActivityTest.categoria;
import static es.taltetix.kduca.MainActivityTest.columna;
import static es.taltetix.kduca.MainActivityTest.dialogo;
import static es.taltetix.kduca.MainActivityTest.ir;
import static es.taltetix.kduca.MainActivityTest.menuContextual;
import static es.taltetix.kduca.MainActivityTest.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import es.taltetix.kduca.modelo.MainModelo;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

    @Test
    public void anadeEditaYBorraCategoriasConSusProductos() throws Exception {
        // Zumos gets id 1 and Aceites id 2, so Oliva, put in category 2, counts under Aceites.
        categoria("Zumos");
        categoria("Aceites");
        MainActivity activity = arrancar();
        File imagen = new File(activity.getExternalFilesDir(null), "Kduca/Imagenes/oliva.jpg");
        // createNewFile relies on the folder MainActivity created on start, and it returns false
        // if the file already exists, which fails the test.
        assertTrue(imagen.createNewFile());
        new ProductoModelo(activity, "Oliva", 2, imagen.getPath(), "2030-01-01", "5").insertarProducto();

        ir(activity, R.id.nav_categoria);
        assertEquals("Categorías", activity.getTitle().toString());
        ListView lista = activity.findViewById(R.id.lstCategorias_Categoria);
        // Rows come back sorted by name, not in insertion order.
        assertEquals(Arrays.asList("Aceites", "Zumos"), columna(lista, "categorias"));

        activity.findViewById(R.id.fabtnAnadir_Categoria).performClick();
        AlertDialog anadir = dialogo();
        EditText nombre = buscar(anadir.getWindow().getDecorView(), EditText.class);
        assertEquals(activity.getString(R.string.nav_categoria_nombre), nombre.getHint().toString());
        nombre.setText("Café");
        pulsar(anadir.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.Dialogo_add_categoria_CORRECTO), ShadowToast.getTextOfLatestToast());
        // Café falls between Aceites and Zumos with a count of 0, and the drawer updates without
        // any navigation.
        assertEquals(Arrays.asList("Aceites", "Café", "Zumos"), columna(lista, "categorias"));
        assertEquals(Arrays.asList("Aceites=1", "Café=0", "Zumos=0"), cajon(activity));

        // Position 2 is Zumos in the sorted list; option 0 opens the edit dialog, prefilled with
        // the current name.
        menuContextual(lista, 2, 0);
        AlertDialog editar = dialogo();
        nombre = buscar(editar.getWindow().getDecorView(), EditText.class);
        assertEquals("Zumos", nombre.getText().toString());
        nombre.setText("Vinos");
        pulsar(editar.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Aceites", "Café", "Vinos"), columna(lista, "categorias"));
        assertEquals(Arrays.asList("Aceites=1", "Café=0", "Vinos=0"), cajon(activity));

        // Row 0 is Aceites; the negative button must leave all three categories.
        menuContextual(lista, 0, 1);
        pulsar(((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, columna(lista, "categorias").size());
        menuContextual(lista, 0, 1);
        pulsar(((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Café", "Vinos"), columna(lista, "categorias"));
        assertEquals(Arrays.asList("Café=0", "Vinos=0"), cajon(activity));
        // The confirmed deletion takes Oliva with it: the image file is gone, and counting
        // products for id 2, Aceites, gives "0".
        assertFalse(imagen.exists());
        assertEquals("0", new MainModelo(activity, null, null).conseguirProductosCategorias(2));
    }
}
