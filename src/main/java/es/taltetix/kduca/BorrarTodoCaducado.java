/*
 * Deletes every expired product as soon as the activity is created, then shows a toast and closes
 * itself. It walks the caducidad table with a cursor from one helper and runs each DELETE through
 * a writable database from a second helper on the same database file, removing the product's image
 * file first when one is stored.
 */
package es.taltetix.kduca;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.taltetix.kduca.modelo.BaseDatosHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BorrarTodoCaducado extends AppCompatActivity {

    private BaseDatosHelper BDH;
    private SQLiteDatabase SLD;

    private BaseDatosHelper BDH2;
    private SQLiteDatabase SLD2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrar_todo_caducado);

        BDH = new BaseDatosHelper(this, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
        BDH2 = new BaseDatosHelper(this, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
        borrarTodoCaducado();
    }

    public void borrarTodoCaducado() {
        SLD = BDH.getReadableDatabase();
        if (SLD != null) {

            Cursor cu1 = SLD.rawQuery("SELECT * FROM caducidad", null);

            if (cu1.moveToFirst()) {
                do {
                    String ImagenProducto = cu1.getString(3);
                    Calendar calendar = Calendar.getInstance();
                    System.out.println("Current time => " + calendar.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(calendar.getTime());
                    String CaducidadProducto = cu1.getString(4);
                    // Column 0 is the row's _id, used to build the DELETE statement.
                    Integer Posicion = cu1.getInt(0);
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = df.parse(formattedDate);
                        d2 = df.parse(CaducidadProducto);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A row whose date does not parse is kept.
                        continue;
                    }

                    // A product counts as expired only when today is after its expiry date, so one
                    // that expires today is kept.
                    if (d1.after(d2)) {
                        // Column 3 holds the image file path, and the text "null" marks a product
                        // with no image; the result of delete is not checked.
                        if (!ImagenProducto.equals("null")) {
                            File file1 = new File(cu1.getString(3));
                            file1.delete();
                        }

                        SLD2 = BDH2.getWritableDatabase();
                        if (SLD2 != null) {
                            SLD2.execSQL("DELETE FROM caducidad WHERE _id=" + Posicion);
                        }
                    }

                } while (cu1.moveToNext());

            }
            cu1.close();
            // The toast appears whenever the database opened, even if no row was expired.
            Toast.makeText(getApplicationContext(), getString(R.string.Dialogo_eliminar_producto_TODOS_CADUCADOS), Toast.LENGTH_SHORT).show();
        }
        BDH.close();
        BDH2.close();
        // finish runs even when the database did not open, so the activity never stays on screen.
        finish();
    }
}
