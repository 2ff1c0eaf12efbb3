/*
 * Shows products in a ListView, either those of one category or the unfiltered list when no
 * category is chosen, and lets a long press edit or delete a row. The filter comes from the static
 * ID_CATEGORIA and TITULO_CATEGORIA, which other code sets before this fragment is created.
 * Editing swaps in a ProductoFragment set up through its static fields, while deleting opens
 * DialogoEliminarProducto with the row ID and this list. The ProductoModelo created in
 * onViewCreated loads the list and is cleaned up in onDestroyView.
 */
package es.taltetix.kduca.fragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.ProductoModelo;
import es.taltetix.kduca.util.ItemListAdapterProducto;


public class NotificacionesFragment extends Fragment {

    private ProductoModelo productoModelo;
    /**
     * Assigned outside this class. The scroll listener uses it, so it must be set before the list
     * first scrolls.
     */
    public static ItemListAdapterProducto itemListAdapterProducto;
    private ListView lstProductos_Productos;

    // Variable global
    public static String TITULO_CATEGORIA = "";
    /**
     * 0 means no category filter; any other value is the category whose products are listed and
     * whose title is shown.
     */
    public static int ID_CATEGORIA = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notificaciones, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lstProductos_Productos = view.findViewById(R.id.lstProductos_Productos);

        productoModelo = new ProductoModelo(getActivity());

        // Every scroll state change asks the shared adapter to redraw its rows; onScroll does
        // nothing.
        lstProductos_Productos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                itemListAdapterProducto.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // For example, ID_CATEGORIA = 3 sets the title to TITULO_CATEGORIA and loads category 3.
        // With 0 the else branch passes 0, the same value, so the branches differ only in the
        // title.
        if(ID_CATEGORIA != 0){
            getActivity().setTitle(TITULO_CATEGORIA);
            productoModelo.cargarListaProductos(lstProductos_Productos, ID_CATEGORIA);
        } else {
            getActivity().setTitle(R.string.nav_notificacion);
            productoModelo.cargarListaProductos(lstProductos_Productos, 0);
        }

        // Long-pressing a product row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lstProductos_Productos);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getString(R.string.Dialogo_add_categoria_MENU_OPCIONES));
        // IDs 0 (edit) and 1 (delete) must match the cases in onContextItemSelected.
        menu.add(0, 0, 0, getString(R.string.Dialogo_add_categoria_EDITAR));
        menu.add(0, 1, 0, getString(R.string.Dialogo_add_categoria_ELIMINAR));

        return;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case 0:
                //Editar
                ProductoFragment.insertarEditar = false;
                // The product fragment is set up through static fields before it is created: edit
                // mode, and the row's adapter ID narrowed to int.
                ProductoFragment.ID = (int) info.id;

                ProductoFragment productoFragment = new ProductoFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever occupies fragmentGRAL, this fragment included, so this
                // fragment's onDestroyView runs and its model is cleaned up.
                transaction.replace(R.id.fragmentGRAL, productoFragment);
                transaction.commit();

                ((MainActivity)getActivity()).ActualizaMenu();
                return true;

            case 1:
                //En este caso eliminar
                DialogoEliminarProducto.ID = info.id;

                // Delete hands the dialog the row ID and this list; the dialog does the deletion
                // and rebuilds the screen itself.
                FragmentManager managerD=getActivity().getSupportFragmentManager();
                DialogoEliminarProducto alertaD = new DialogoEliminarProducto();
                alertaD.show(managerD, "tagAlerta");

                // The dialog reads listView only when its OK button is pressed, so assigning it
                // after show() is in time.
                DialogoEliminarProducto.listView = lstProductos_Productos;
                return true;

        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleans up the model created in onViewCreated; a new one is made if the view is built
        // again.
        productoModelo.cerrarBD();
        productoModelo.destruir();
    }
}
