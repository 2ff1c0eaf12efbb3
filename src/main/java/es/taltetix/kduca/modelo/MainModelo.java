/*
 * Builds the navigation drawer's category submenu from the categoria table and shows two counts
 * next to the items: products per category, and products due for a notice today. cargarCategorias
 * drives the work, calling conseguirProductosCategorias for each submenu item and
 * conseguirNotificacionesDia for the notification item; all three share the BDH and SLD fields.
 * vaciarLista removes the category items so a later cargarCategorias can refill the same submenu,
 * and cerrarBD has to come before destruir, which sets the helper to null.
 */
package es.taltetix.kduca.modelo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.R;
import es.taltetix.kduca.interfaces.MainModeloInterfaz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainModelo implements MainModeloInterfaz {
    /**
     * Variable para el contexto de la actividad
     */
    private Context context;
    /**
     * Variable de la vista del Navigation Vien
     */
    private NavigationView navigationView;
    /**
     * Variable para las categorias del Menu
     */
    private SubMenu menuGroup;
    /**
     * Base de datos helper
     */
    private BaseDatosHelper BDH;
    /**
     * Overwritten by every query method with the handle it opens.
     */
    private SQLiteDatabase SLD;


    /**
     * menuGroup may be null; cargarCategorias then creates the submenu on its first call.
     */
    public MainModelo(Context context, NavigationView navigationView, SubMenu menuGroup) {
        this.context = context;
        this.navigationView = navigationView;
        this.menuGroup = menuGroup;
        BDH = new BaseDatosHelper(context,BaseDatosHelper.NOMBRE_BD,null,BaseDatosHelper.VERSION_BD);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void setNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public SubMenu getMenuGroup() {
        return menuGroup;
    }

    public void setMenuGroup(SubMenu menuGroup) {
        this.menuGroup = menuGroup;
    }


    public void cargarCategorias(){
        Menu menu = navigationView.getMenu();
        // The submenu is added once and refilled on later calls, after vaciarLista empties it.
        if (menuGroup == null) {
            menuGroup = menu.addSubMenu(context.getString(R.string.nav_categoria));
        }
        // Replaces the helper made in the constructor or by an earlier call, closing that one first.
        BDH.close();
        BDH = new BaseDatosHelper(context,BaseDatosHelper.NOMBRE_BD,null,BaseDatosHelper.VERSION_BD);
        //BD modo lectura
        SLD = BDH.getReadableDatabase();
        if (SLD != null){
            Cursor cursor = SLD.rawQuery("SELECT * FROM categoria ORDER BY categorias ASC",null);
            if (cursor.moveToFirst() ){
                do{
                    // The item id is the category _id, which the loop below passes to
                    // conseguirProductosCategorias; every item goes into group ndGrupoSegundo with
                    // order 1, so vaciarLista can remove them all at once.
                    menuGroup.add(R.id.ndGrupoSegundo, cursor.getInt(cursor.getColumnIndex("_id")),1,cursor.getString(cursor.getColumnIndex("categorias"))).setIcon(R.drawable.ic_categoria);
                }while(cursor.moveToNext());
            }
            cursor.close();
            // Each submenu item gets the menu_contador action view, and its textView2 shows the
            // product count for the category whose _id is the item id.
            for(int i=0; i<menuGroup.size();i++) {
                menuGroup.getItem(i).setActionView(R.layout.menu_contador);
                TextView TXT = menuGroup.getItem(i).getActionView().findViewById(R.id.textView2);
                TXT.setText(conseguirProductosCategorias(menuGroup.getItem(i).getItemId()));
            }
            // Expects the nav_notificacion item to already have an action view containing
            // textView2.
            MenuItem menuItem = menu.findItem(R.id.nav_notificacion);
            TextView TXTN = menuItem.getActionView().findViewById(R.id.textView2);
            TXTN.setText(conseguirNotificacionesDia());
        }
    }

    /**
     * COUNT(*) always yields exactly one row, so the loop body runs once; "0" is returned
     * unchanged only when no handle is obtained. Three caducidad rows with id_categoria 2 give "3"
     * for argument 2.
     */
    public String conseguirProductosCategorias(int _idCategoria){
        String resultado ="0";
        //BD modo lectura
        SLD = BDH.getReadableDatabase();
        if (SLD != null){ //Si existe
            Cursor cursor = SLD.rawQuery("SELECT COUNT(*) AS cantidad FROM caducidad WHERE id_categoria="+_idCategoria,null);
            if (cursor.moveToFirst()){
                do{
                    resultado = String.valueOf(cursor.getInt(cursor.getColumnIndex("cantidad")));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return resultado;

    }

    /**
     * Counts products that have not expired and whose whole days left until expiry equal their
     * dias value. Today is formatted as yyyy-MM-dd and parsed back, so both dates sit at midnight
     * and the time of day drops out. A product expiring today is not after ahora, gives a
     * difference of 0 and counts only when dias is 0; one expiring three days ahead with dias "3"
     * counts. Column 4 is fecha_caducidad and column 5 is dias. A continue inside the do-while
     * jumps to the moveToNext condition, so a skipped row still advances the cursor.
     */
    public String conseguirNotificacionesDia(){
        int resultado = 0;
        //BD modo lectura
        SLD = BDH.getReadableDatabase();
        if (SLD != null){ //Si existe
            Cursor cursor = SLD.rawQuery("SELECT * FROM caducidad",null);
            if (cursor.moveToFirst()){
                Log.v("NOTIFICACIONES","HAY");
                do{
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime()); //yyyy-MM-dd


                    Date ahora = null;
                    Date caducidad= null;

                    String _caducidad = cursor.getString(4);
                    String _diaNotificar = cursor.getString(5);

                    // Empty or single-space "dias" defaults to 1; a row with any other non-number
                    // is not counted.
                    if (_diaNotificar.equals("") || _diaNotificar.equals(" ")) {
                        _diaNotificar="1";
                    }
                    Integer dayNotify;
                    try {
                        dayNotify = Integer.parseInt(_diaNotificar);
                    } catch (NumberFormatException e) {
                        continue;
                    }


                    try {
                        ahora = df.parse(formattedDate);
                        // A row whose date does not parse is not counted.
                        caducidad = df.parse(_caducidad);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    Log.v("AHORA",String.valueOf(ahora));
                    Log.v("CADUCIDAD",String.valueOf(caducidad));

                    if (ahora.after(caducidad)){
                        Log.v("CADUCADO", "SIIII");
                        //estado caducado

                    } else{
                        // Whole days: 2024-05-10 minus 2024-05-07 gives 259200000 ms, which is 3
                        // days; rounding absorbs a DST shift of one hour.
                        long diferencia = Math.round((caducidad.getTime() - ahora.getTime())/86400000.0);
                        diferencia = Math.abs(diferencia);
                        if (diferencia == dayNotify) {
                            resultado++;
                        }
                        Log.v("CADUCADO", "NOOOO");
                        //sin caducar
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return String.valueOf(resultado);

    }

    /**
     * Closes the helper currently held in BDH; cargarCategorias closes the ones it replaces.
     */
    public void cerrarBD() {
        BDH.close();
    }

    /**
     * After this, cerrarBD and the query methods have no helper left to use.
     */
    @Override
    public void destruir() {
        //destruir objetos
        BDH = null;
        SLD = null;
    }

    /**
     * Removes only the items in group ndGrupoSegundo; the submenu itself stays, so menuGroup is
     * still valid for refilling. menuGroup must be non-null, either passed to the constructor or
     * created by cargarCategorias.
     */
    @Override
    public void vaciarLista() {
        menuGroup.removeGroup(R.id.ndGrupoSegundo);
    }
}
