/*
 * Reads and writes the categoria table through a BaseDatosHelper built in each constructor, and
 * fills a ListView with every category sorted by name. Each database method opens a readable or
 * writable handle into the shared SLD field, and most of them catch any exception, log it and
 * return false or an empty name. Deleting a category also deletes its products' image files and
 * their caducidad rows before the category row itself. cerrarBD closes the helper and onDestroy
 * then drops both references, so cerrarBD has to come first.
 */
package es.taltetix.kduca.modelo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ListView;

import es.taltetix.kduca.fragment.CategoriasFragment;
import es.taltetix.kduca.interfaces.CategoriaModeloInterfaz;
import es.taltetix.kduca.util.ItemListAdapterCategoria;

import java.io.File;

public class CategoriaModelo implements CategoriaModeloInterfaz {
    /**
     * Variable para el contexto de la actividad
     */
    private Context context;

    /**
     * Variable para el nombre de la categoria
     */
    private String nombreCategoria;

    /**
     * Base de datos helper
     */
    private BaseDatosHelper BDH;
    /**
     * Holds whichever handle the latest method opened; each call overwrites it and none closes it
     * here.
     */
    private SQLiteDatabase SLD;

    /**
     * nombre is the value insertarCategoria later writes.
     */
    public CategoriaModelo(Context context, String nombre) {
        this.context = context;
        nombreCategoria = nombre;
        BDH = new BaseDatosHelper(context,BaseDatosHelper.NOMBRE_BD,null,BaseDatosHelper.VERSION_BD);
    }
    /**
     * Leaves nombreCategoria null until setNombreCategoria is called.
     */
    public CategoriaModelo(Context context) {
        this.context = context;
        BDH = new BaseDatosHelper(context,BaseDatosHelper.NOMBRE_BD,null,BaseDatosHelper.VERSION_BD);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getNombreCategoria() {
        return nombreCategoria;
    }

    public void setNombreCategoria(String nombreCategoria) {
        this.nombreCategoria = nombreCategoria;
    }

    /**
     * The name is passed as a bound argument. Returns true once execSQL returns without throwing,
     * and false when the handle is null or an exception is caught and logged.
     */
    public boolean insertarCategoria(){
        boolean resultado = false;
        try {
            //BD abierta para lectura y escritura.
            SLD = BDH.getWritableDatabase();
            if (SLD != null) {
                SLD.execSQL("INSERT INTO categoria (categorias) VALUES (?)", new Object[]{nombreCategoria});
                resultado = true;
            }
        }catch (Exception e){
            Log.v("ERROR","Error al insertar la categoría");
        }
        return resultado;
    }
    /**
     * Reads column 1, the categorias text in the created table, from the row whose _id equals id
     * cast to int. The loop keeps the last row read, but _id is the primary key so at most one row
     * matches; with no match or a caught error it returns "".
     */
    public String conseguirNombreCategoria(long id){
        String nombre = "";
        try {
            //BD abierta para lectura.
            SLD = BDH.getReadableDatabase();
            if (SLD != null) {
                Cursor cursor = SLD.rawQuery("SELECT * FROM categoria WHERE _id = "+(int)id,null);
                if (cursor.moveToFirst()) {
                    do{
                        nombre = cursor.getString(1);
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
            Log.v("ERROR","Error al conseguir el nombre la categoría");
        }
        return nombre;
    }
    /**
     * The new name is bound while the id is concatenated as an int. True only means the statement
     * ran: an id with no matching row still returns true.
     */
    public boolean editarCategoria(long id,String nombre){
        boolean resultado = false;
        try {
            //BD abierta para lectura y escritura.
            SLD = BDH.getWritableDatabase();
            if (SLD != null) {
                SLD.execSQL("UPDATE categoria SET categorias=? WHERE _id="+(int)id, new Object[]{nombre});
                resultado = true;
            }
        }catch (Exception e){
            Log.v("ERROR","Error al insertar la categoría");
        }
        return resultado;
    }
    /**
     * Image paths are read from the products first because the product rows are deleted
     * afterwards, and then the paths could no longer be found.
     */
    public boolean borrarCategoria(long id){
        boolean resultado = false;
        try {
            //BD abierta para lectura.
            SLD = BDH.getReadableDatabase();
            if (SLD != null) {
                Cursor cursor = SLD.rawQuery("SELECT * FROM caducidad WHERE id_categoria = "+(int)id,null);
                if (cursor.moveToFirst()) {
                    do{
                        // Column 3 is imagen; a row holding the text "null" gets no file deletion,
                        // any other value is used as a file path.
                        if (!cursor.getString(3).equals("null")) {
                            File archivo = new File(cursor.getString(3));
                            archivo.delete();
                            Log.v("BORRAR IMAGEN CATEGORIA", "SIII");
                        }
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }
            //BD abierta para lectura y escritura.
            SLD = BDH.getWritableDatabase();
            if (SLD != null) {
                // Each delete has its own try, so a failing product delete still lets the category
                // row be deleted, and resultado becomes true whenever a writable handle was
                // obtained.
                try{
                    SLD.execSQL("DELETE FROM caducidad WHERE id_categoria="+(int)id);
                }catch (Exception e){
                    Log.v("ERROR","Error al borrar los productos de la categoria");
                }
                try{
                    SLD.execSQL("DELETE FROM categoria WHERE _id="+(int)id);
                }catch (Exception e){
                    Log.v("ERROR","Error al borrar la catgoria");
                }
                resultado = true;
            }
        }catch (Exception e){
            Log.v("ERROR","Error al insertar la categoría");
        }
        return resultado;
    }
    /**
     * The cursor stays open because the adapter is built on it, and the adapter is also stored in
     * the static CategoriasFragment.itemListAdapterCategoria, replacing any earlier one. There is
     * no try here, so database errors reach the caller.
     */
    public void cargarLista(ListView listView) {
        //lectura
        SLD = BDH.getReadableDatabase();
        if (SLD != null) {
            Cursor cursor = SLD.rawQuery("SELECT * FROM categoria ORDER BY categorias ASC",null);
            if(listView != null){
                CategoriasFragment.itemListAdapterCategoria = new ItemListAdapterCategoria(context,cursor);
                listView.setAdapter(CategoriasFragment.itemListAdapterCategoria);
            }else{
                Log.i("ListView", "ES NULO");
            }
        }
    }
    /**
     * True when the table has at least one row, since moveToFirst returns false on an empty
     * result.
     */
    public boolean existeCategorias() {
        boolean resultado = false;
        try {
            //lectura
            SLD = BDH.getReadableDatabase();
            if (SLD != null) {
                Cursor cursor = SLD.rawQuery("SELECT * FROM categoria",null);
                resultado = cursor.moveToFirst();
                cursor.close();
            }
        }catch(Exception e){
            Log.v("ERROR","Error al conseguir el nombre la categoría");
        }
        return resultado;
    }
    /**
     * Must run before onDestroy, which sets BDH to null.
     */
    public void cerrarBD() {
        BDH.close();
    }

    @Override
    public void onDestroy() {
        //destruir objetos
        BDH = null;
        SLD = null;
    }
}
