package es.taltetix.kduca.modelo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the single database shared by every model; every caller passes NOMBRE_BD and VERSION_BD so
 * all see the same schema.
 */
public class BaseDatosHelper extends SQLiteOpenHelper {

    /**
     * Versión de la base de datos
      */
    public static int VERSION_BD = 1;

    /**
     * Nombre de la base de datos
     */
    public static String NOMBRE_BD="db_kaduca";

    /**
     * Crear la tabla de Prodcuto
     */
    private String sqlCreate_pro = "CREATE TABLE caducidad (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_categoria INTEGER, nombre TEXT, imagen TEXT, fecha_caducidad TEXT, dias TEXT)";
    /**
     * Crear la tabla de Categoria
     */
    private String sqlCreate_cat = "CREATE TABLE categoria (_id INTEGER PRIMARY KEY AUTOINCREMENT, categorias TEXT)";

    /**
     * Constructor de la clase
     * @param context Contexto de la activiad
     * @param name Nombre de la base de datos
     * @param factory Factoría de cursores
     * @param version Versión de la base de datos
     */
    public BaseDatosHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Secuencia de sentencias para crear la base de datos
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Categoria is created first; caducidad.id_categoria holds its _id, though no foreign key
        // is declared.
        sqLiteDatabase.execSQL(sqlCreate_cat);
        // Column order matters: other classes read imagen at index 3, fecha_caducidad at 4 and
        // dias at 5.
        sqLiteDatabase.execSQL(sqlCreate_pro);
    }

    /**
     * No hay cambios entre versiones de la base de datos
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
