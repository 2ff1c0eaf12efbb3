/*
 * Hosts the app's main screen: a navigation drawer beside a single fragment container,
 * fragmentGRAL. onCreate sets up the models and the working folders under the app's external files
 * directory. It then advances a launch counter for the rating prompt, wires the drawer, asks for
 * permissions, calls BootUpReceiver.empezar, fills the category menu through MainModelo and opens
 * the about screen. Drawer taps go through displaySelectedScreen, which swaps the fragment, opens
 * settings for a result, or opens notifications filtered to a matching category item. Static
 * fields on NotificacionesFragment and ProductoFragment are set just before each fragment is
 * created, because the fragments read them.
 */
package es.taltetix.kduca;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.fragment.AcercadeFragment;
import es.taltetix.kduca.fragment.CategoriasFragment;
import es.taltetix.kduca.fragment.DialogoConfirmacionVotar;
import es.taltetix.kduca.fragment.NotificacionesFragment;
import es.taltetix.kduca.fragment.ProductoFragment;
import es.taltetix.kduca.modelo.CategoriaModelo;
import es.taltetix.kduca.modelo.MainModelo;
import es.taltetix.kduca.modelo.Preferencias;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.File;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private boolean encenderNotificaciones, encenderVibracion, encenderPopup, encenderSonido;
    private String rutaSonido, repetirNotificacion;
    private Integer milisegundos;

    /**
     * Passed to MainModelo's constructor; the category items are read back later through
     * mainModelo.getMenuGroup(), not through this field.
     */
    private SubMenu menuGroup;

    /**
     * Folder tree under getExternalFilesDir(null): Kduca, with Imagenes and DB inside it.
     */
    private File rutaFile;
    private File rutaImagenesFile;
    private File rutaBDFile;

    private MainModelo mainModelo;
    private CategoriaModelo categoriaModelo;
    private ProductoModelo productoModelo;

    /**
     * Public static copy of the "boolean" intent extra, written on each resume that carries
     * extras.
     */
    public static Boolean not_hoy;

    private Boolean menu_not_hoy = false;
    private PendingIntent pendingIntent;

    private Preferencias preferencias;


    /**
     * Public static flag checked in onResume; when true, BootUpReceiver.empezar runs again and the
     * flag is reset to false.
     */
    public static boolean cambian_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

       // Built before the other models because cambiarFechasImportacion runs ahead of everything
       // else in onCreate.
       productoModelo = new ProductoModelo(this);

       rutaFile = new File(this.getExternalFilesDir(null), "/Kduca/");
       rutaImagenesFile = new File(this.getExternalFilesDir(null), "/Kduca/Imagenes");
       rutaBDFile = new File(this.getExternalFilesDir(null), "/Kduca/DB");

       // A failure here is only logged, so startup goes on even if the date change throws.
       try{
           productoModelo.cambiarFechasImportacion();
           Log.v("CAMBIO_FECHAS_IMPORT", "PERFECTO");
       }catch (Exception e){
           Log.v("CAMBIO_FECHAS_IMPORT", String.valueOf(e));
       }

       preferencias = new Preferencias(this);
       categoriaModelo = new CategoriaModelo(this);


        // The dialog reads its preferences through this static field, so it must be set before the
        // dialog can be shown below.
        DialogoConfirmacionVotar.preferencias= preferencias;

        // Unless isAnulacion is true, each launch adds one to the counter, and a launch that finds
        // 3 shows the dialog and resets it to 0. Example: counter 0 goes to 1, 2 and 3 over three
        // launches, and the fourth launch shows the dialog. So the prompt appears on every fourth
        // launch.
        if(!preferencias.isAnulacion()) {
            if (preferencias.getContador()==3) {
                FragmentManager fm = getSupportFragmentManager();
                DialogoConfirmacionVotar dialogo = new DialogoConfirmacionVotar();
                dialogo.show(fm, "tagAlerta");

                preferencias.setContador(0);
            } else {
                preferencias.setContador(preferencias.getContador() + 1);
            }
        }



       // mkdir creates a single level, so Kduca must exist before Imagenes and DB are made inside
       // it; this order is required.
       if(!rutaFile.exists()){
           rutaFile.mkdir();
       }
       if(!rutaImagenesFile.exists()){
            rutaImagenesFile.mkdir();
        }
       if(!rutaBDFile.exists()){
            rutaBDFile.mkdir();
        }


       Toolbar toolbar = findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);

       DrawerLayout drawer = findViewById(R.id.drawer_layout);
       // The toggle links the toolbar's drawer button to the drawer, and syncState draws the icon
       // for the drawer's current state.
       ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
       drawer.addDrawerListener(toggle);
       toggle.syncState();

       NavigationView navigationView = findViewById(R.id.nav_view);


        // The request is asynchronous; onCreate carries on at once and the answer arrives in
        // onRequestPermissionsResult.
        permisosAPP();

        // Called on every creation; onResume calls it again only when cambian_prefs is set.
        BootUpReceiver.empezar(this);

       // MainModelo receives the NavigationView so that cargarCategorias can add category entries
       // to the drawer.
       mainModelo = new MainModelo(this, navigationView, menuGroup);

        // If loading categories throws, the error is logged and the drawer keeps only its fixed
        // items.
        try {
            mainModelo.cargarCategorias();
        } catch (Exception e) {
            Log.v("EXCEPCIÓN_ONCREATE", String.valueOf(e));
        }
       navigationView.setNavigationItemSelectedListener(this);
       // The about screen is the first content; displaySelectedScreen also closes the drawer.
       displaySelectedScreen(R.id.nav_acercade);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {



            // Returning true marks the tapped item as selected for every item, category entries
            // included.
            displaySelectedScreen(item.getItemId());

        return true;


    }


    // Cambia de fregmentos en función de que opciones del menú se seleccione.
    private void displaySelectedScreen(int itemId) {

        // Stays null for settings and for ids outside the fixed list, so the first transaction is
        // skipped for them.
        Fragment fragment = null;


        // Category id 0 and an empty title are set so the fragment does not keep a category chosen
        // earlier.
        if (itemId == R.id.nav_notificacion) {
            NotificacionesFragment.ID_CATEGORIA = 0;
            NotificacionesFragment.TITULO_CATEGORIA = "";
            fragment = new NotificacionesFragment();
        } else if (itemId == R.id.nav_categoria) {
            fragment = new CategoriasFragment();
        } else if (itemId == R.id.nav_producto) {
            // Products need a category. With none, a toast is shown and the categories screen
            // opens instead of the product form.
            if(categoriaModelo.existeCategorias()){
                // Static fields are reset before the fragment is created, because ProductoFragment
                // reads them.
                ProductoFragment.insertarEditar = true;
                ProductoFragment.ID = 0;
                fragment = new ProductoFragment();
            } else{
                Toast.makeText(getApplicationContext(),getString(R.string.no_hay_categorias), Toast.LENGTH_LONG).show();
                fragment = new CategoriasFragment();
            }

        } else if (itemId == R.id.nav_ajustes) {

            Intent intent = new Intent(MainActivity.this, AjustesActivity.class);
            // Request code 300 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 300);
        } else if (itemId == R.id.nav_acercade) {
            fragment = new AcercadeFragment();
        }

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragmentGRAL, fragment);
            ft.commit();
        }

        try {
            // Category items are matched by menu id. On a match, that id and the item's title go
            // into NotificacionesFragment's static fields and replace the container. Any exception
            // in the loop is only logged, and the drawer still closes.
            for (int i = 0; i < mainModelo.getMenuGroup().size(); i++) {

                if (itemId == mainModelo.getMenuGroup().getItem(i).getItemId()) {
                    NotificacionesFragment.ID_CATEGORIA = itemId;
                    NotificacionesFragment.TITULO_CATEGORIA = mainModelo.getMenuGroup().getItem(i).getTitle().toString();
                    fragment = new NotificacionesFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragmentGRAL, fragment);
                    ft.commit();
                }
            }
        } catch (Exception e) {
            Log.v("EXCEPCIÓN_DISPLAY", String.valueOf(e));
        }


        // The drawer closes on every path, including the one that starts settings.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    // Al volver de AjustesActivity se recargan las notificaciones y el menú de categorías.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("VIENE?", "SIIIII");
        Log.v("requestCode", String.valueOf(requestCode));
        Log.v("resultCode", String.valueOf(resultCode));

        // Only request 300 (AjustesActivity) with RESULT_CANCELED triggers the reload; that is
        // what the system returns when the settings screen finishes without calling setResult,
        // so a normal back press from settings lands here.
        if (resultCode==RESULT_CANCELED && requestCode==300) {
            // The notifications list is shown unfiltered, then the category menu is rebuilt.
            try {
                NotificacionesFragment.ID_CATEGORIA = 0;
                NotificacionesFragment.TITULO_CATEGORIA = "";
                Fragment fragment = new NotificacionesFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentGRAL, fragment);
                ft.commit();

                ActualizaMenu();
            } catch (Exception e) {
                Log.v("EXCEPCIÓN_ONCREATE", String.valueOf(e));
            }
        }


    }

    /**
     * Clears MainModelo's list before loading categories again, so the reload starts empty.
     */
    public void ActualizaMenu(){
        mainModelo.vaciarLista();
        mainModelo.cargarCategorias();
    }

    /**
     * If even one of the seven permissions is missing, all seven are requested together under
     * request code 100.
     */
    public void permisosAPP(){
        String[] permisos = new String[]{
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Activity.checkSelfPermission needs API 23 or higher; onRequestPermissionsResult uses the
        // ContextCompat form instead.
        int TB_POST_NOTIFICATIONS=checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
        int TG_READ_MEDIA_IMAGES= checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
        int TG_READ_EXTERNAL_STORAGE= checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int TG_VIBRATE= checkSelfPermission(Manifest.permission.VIBRATE);
        int TG_RECEIVE_BOOT_COMPLETED= checkSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int TG_WRITE_EXTERNAL_STORAGE= checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int TG_CAMERA= checkSelfPermission(Manifest.permission.CAMERA);


        if (TB_POST_NOTIFICATIONS!= PackageManager.PERMISSION_GRANTED ||
                TG_READ_MEDIA_IMAGES!= PackageManager.PERMISSION_GRANTED ||
                TG_READ_EXTERNAL_STORAGE!= PackageManager.PERMISSION_GRANTED ||
                TG_VIBRATE!= PackageManager.PERMISSION_GRANTED ||
                TG_RECEIVE_BOOT_COMPLETED!= PackageManager.PERMISSION_GRANTED ||
                TG_WRITE_EXTERNAL_STORAGE!= PackageManager.PERMISSION_GRANTED ||
                TG_CAMERA!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(permisos,100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current grant state again instead of grantResults, and shows one toast if any
        // of the seven is still missing.
        if (requestCode == 100){

            int TB_POST_NOTIFICATIONS = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            int TG_READ_MEDIA_IMAGES = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int TG_READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int TG_VIBRATE = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
            int TG_RECEIVE_BOOT_COMPLETED = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
            int TG_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int TG_CAMERA= ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (!(TB_POST_NOTIFICATIONS == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_READ_MEDIA_IMAGES == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_VIBRATE == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_RECEIVE_BOOT_COMPLETED == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) ||
                    !(TG_CAMERA == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, getString(R.string.PermisosNoAceptados), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When MainActivity is opened without extras, bundle is null and the NullPointerException
        // is caught, so not_hoy keeps its earlier value. A missing "boolean" key reads as false.
        // The extra is removed once used, so later resumes keep the screen the user is on.
        Bundle bundle= this.getIntent().getExtras();
        try {
            not_hoy= bundle.getBoolean("boolean");

            if(not_hoy){
                getIntent().removeExtra("boolean");
                NotificacionesFragment.ID_CATEGORIA = 0;
                NotificacionesFragment.TITULO_CATEGORIA = "";
                Fragment fragment = new NotificacionesFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentGRAL, fragment);
                ft.commit();
            }

        } catch (NullPointerException e){
            Log.v("", String.valueOf(e));
        }
        Log.v("RESUME", "OK");
        Log.v("RESUME_PREF", String.valueOf(MainActivity.cambian_prefs));
        // Set from outside this activity; calls BootUpReceiver.empezar again once, then clears the
        // flag so later resumes skip it.
        if(MainActivity.cambian_prefs){
            BootUpReceiver.empezar(this);
            MainActivity.cambian_prefs=false;
        }
    }

    @Override
    protected void onDestroy() {
        // The database and model are released after super.onDestroy, so mainModelo must not be
        // used once this returns.
        super.onDestroy();
        mainModelo.cerrarBD();
        mainModelo.destruir();
    }

}
