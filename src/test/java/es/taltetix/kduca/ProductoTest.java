/*
 * Robolectric tests for the product form in MainActivity, driven through helpers shared with
 * MainActivityTest. One test opens the form with no categories and expects a redirect. The other
 * two fill the form, choose an image from the gallery or the camera, save, and then check the
 * stored product and its copied image file. Galeria is a minimal content provider, registered
 * under the "media" authority, so that a gallery pick URI leads to a real file. elegirImagen
 * answers the image dialog, and devolver delivers the result and idles the main looper so posted
 * work finishes before any assertion.
 */
package es.taltetix.kduca;

import static es.taltetix.kduca.MainActivityTest.arrancar;
import static es.taltetix.kduca.MainActivityTest.cajon;
import static es.taltetix.kduca.MainActivityTest.categoria;
import static es.taltetix.kduca.MainActivityTest.dialogo;
import static es.taltetix.kduca.MainActivityTest.guardado;
import static es.taltetix.kduca.MainActivityTest.ir;
import static es.taltetix.kduca.MainActivityTest.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import es.taltetix.kduca.fragment.CategoriasFragment;
import es.taltetix.kduca.fragment.NotificacionesFragment;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductoTest {

    /** The gallery app's side: its images' paths, in the DATA column. */
    public static class Galeria extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider; it must
         * point to an existing file before the pick result is delivered.
         */
        static String ruta;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] args, String orden) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{ruta});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero
         * affected rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
            return 0;
        }
    }

    /**
     * Copies the no_image resource's bytes into destino. The try-with-resources closes destino
     * too, so callers hand over an open stream and must not reuse it.
     */
    static void copiarImagen(Activity activity, OutputStream destino) throws Exception {
        try (InputStream png = activity.getResources().openRawResource(R.drawable.no_image); OutputStream salida = destino) {
            salida.write(png.readAllBytes());
        }
    }

    /** Taps the image and answers the camera/gallery dialog; returns what the fragment started. */
    static ShadowActivity.IntentForResult elegirImagen(MainActivity activity, int boton) {
        // The tests press the positive button for the camera and the negative button for the
        // gallery; the returned request is null if nothing was started.
        activity.findViewById(R.id.imgImagenProductos).performClick();
        pulsar(((AlertDialog) dialogo()).getButton(boton));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void devolver(MainActivity activity, ShadowActivity.IntentForResult pedido, Intent datos) {
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, datos);
        // Runs callbacks posted while the result was handled, such as loading the bitmap into the
        // ImageView.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean muestraImagen(MainActivity activity) {
        // The cast throws ClassCastException if the view holds a drawable that is not a bitmap.
        BitmapDrawable imagen = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgImagenProductos)).getDrawable();
        return imagen != null && imagen.getBitmap() != null;
    }

    @Test
    public void sinCategoriasLlevaALaPantallaDeCategorias() {
        // With no categories stored, opening the product screen must show a toast and switch to
        // CategoriasFragment.
        MainActivity activity = arrancar();
        ir(activity, R.id.nav_producto);
        assertEquals(activity.getString(R.string.no_hay_categorias), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof CategoriasFragment);
    }

    @Test
    public void guardaElProductoConFechaCategoriaEImagenDeLaGaleria() throws Exception {
        // The insert order fixes the IDs. Spinner position 1 must map to category ID 1, and the
        // drawer then counts Zumos=1 and Aceites=0.
        categoria("Zumos");
        categoria("Aceites");
        MainActivity activity = arrancar();
        ir(activity, R.id.nav_producto);
        assertEquals("Nuevo producto", activity.getTitle().toString());

        ((EditText) activity.findViewById(R.id.edtNombreProductos)).setText("Naranja");
        ((Spinner) activity.findViewById(R.id.spnCategoriaProductos)).setSelection(1);
        ((EditText) activity.findViewById(R.id.edtNotificacionProductos)).setText("3");
        EditText fecha = activity.findViewById(R.id.edtCaducidadProductos);
        fecha.performClick();
        DatePickerDialog calendario = (DatePickerDialog) dialogo();
        // The month is zero-based, so 0 is January: the field shows 15/01/2031 and the product
        // stores 2031-01-15.
        calendario.updateDate(2031, 0, 15);
        pulsar(calendario.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15/01/2031", fecha.getText().toString());

        File original = new File(activity.getCacheDir(), "foto.png");
        copiarImagen(activity, new FileOutputStream(original));
        Galeria.ruta = original.getPath();
        Robolectric.setupContentProvider(Galeria.class, "media");
        ShadowActivity.IntentForResult galeria = elegirImagen(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
        // The stub ignores the URI, so the id 7 does not matter.
        devolver(activity, galeria, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(muestraImagen(activity));

        activity.findViewById(R.id.btnAceptarProductos).performClick();
        // Lets the save and the switch to NotificacionesFragment finish before the toast and
        // fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.frag_productos_insertar_CORRECTO), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof NotificacionesFragment);
        assertEquals(Arrays.asList("Aceites=0", "Zumos=1"), cajon(activity));

        ProductoModelo guardado = guardado(1);
        assertEquals("Naranja", guardado.getNombreProducto());
        assertEquals(1, guardado.getIDcategoriaProducto());
        assertEquals("2031-01-15", guardado.getTxtCaducidadProductos());
        assertEquals("3", guardado.getTxtNotificacionProductos());
        File copia = new File(guardado.getTxtImagenProductos());
        // The stored path must be a copy inside Kduca/Imagenes with the same byte length as the
        // original in the cache dir.
        assertEquals(new File(activity.getExternalFilesDir(null), "Kduca/Imagenes"), copia.getParentFile());
        assertEquals(original.length(), copia.length());
    }

    @Test
    public void laCamaraEscribeLaImagenPorElFileProvider() throws Exception {
        categoria("Zumos");
        MainActivity activity = arrancar();
        ir(activity, R.id.nav_producto);

        ShadowActivity.IntentForResult camara = elegirImagen(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        // The capture request carries a URI from the app's FileProvider; the test writes the PNG
        // through it, as a camera app would.
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("es.taltetix.kduca.provider", salida.getAuthority());
        copiarImagen(activity, activity.getContentResolver().openOutputStream(salida));
        // No result data is passed, because the camera's output is already in the file behind
        // EXTRA_OUTPUT.
        devolver(activity, camara, null);
        assertTrue(muestraImagen(activity));

        activity.findViewById(R.id.btnAceptarProductos).performClick();
        ProductoModelo guardado = guardado(1);
        File foto = new File(guardado.getTxtImagenProductos());
        assertEquals(new File(activity.getExternalFilesDir(null), "Kduca/Imagenes"), foto.getParentFile());
        // The saved copy must be non-empty, which shows that the bytes written through the
        // provider reached Kduca/Imagenes.
        assertTrue(foto.length() > 0);
    }
}
