/*
 * Shows the list of categories and sends add, edit and delete requests to dialog fragments.
 * onViewCreated builds a CategoriaModelo, has it fill the ListView, and wires up the add button
 * and a long-press context menu. Each dialog is set up through its public static fields (mode
 * flag, row ID, current name, target ListView) instead of arguments, so this fragment and the
 * dialogs share those fields as state. The model made here stays in use until onDestroyView, which
 * calls its cerrarBD and onDestroy.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.CategoriaModelo;
import es.taltetix.kduca.util.ItemListAdapterCategoria;

public class CategoriasFragment extends Fragment {

    private CategoriaModelo categoriaModelo;

    private FloatingActionButton fabtnAnadir;
    private ListView listaCategoria;

    /**
     * Public and static so other code can hand this fragment the list adapter. Nothing in this
     * class assigns it, yet the scroll listener calls it, so it must be set before the list first
     * scrolls or that call throws NullPointerException.
     */
    public static ItemListAdapterCategoria itemListAdapterCategoria;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_categorias, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.nav_categoria);

        fabtnAnadir=view.findViewById(R.id.fabtnAnadir_Categoria);
        listaCategoria = view.findViewById(R.id.lstCategorias_Categoria);

        // The model is bound to the activity and kept in a field because the context menu later
        // asks it for names and onDestroyView cleans it up.
        categoriaModelo = new CategoriaModelo(getActivity());
        categoriaModelo.cargarLista(listaCategoria);

        // Every scroll state change (touch scroll, fling, idle) asks the shared adapter to redraw
        // its rows; onScroll is left empty.
        listaCategoria.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                itemListAdapterCategoria.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        fabtnAnadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true selects insert mode. It must be set before show() because the dialog reads
                // it in onCreateDialog to choose its title and whether to prefill the name.
                DialogoInsertarEditarCategoria.InsertarEditar = true;

                FragmentManager manager=getActivity().getSupportFragmentManager();
                DialogoInsertarEditarCategoria alerta = new DialogoInsertarEditarCategoria();
                alerta.show(manager, "tagAlerta");

                // Assigning the target list after show() is still in time, because the dialog
                // reads listView only when its OK button is pressed, to reload the rows.
                DialogoInsertarEditarCategoria.listView = listaCategoria;
            }
        });

        // Turns on the long-press menu built in onCreateContextMenu for the list rows.
        registerForContextMenu(listaCategoria);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getString(R.string.Dialogo_add_categoria_MENU_OPCIONES));
        // Item IDs 0 and 1 are the keys matched in onContextItemSelected, so changing them here
        // means changing the switch too.
        menu.add(0, 0, 0, getString(R.string.Dialogo_add_categoria_EDITAR));
        menu.add(0, 1, 0, getString(R.string.Dialogo_add_categoria_ELIMINAR));

        return;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // For a ListView row, info.id is the adapter's item ID for the pressed row, and it is used
        // here as the category ID.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case 0:
                //Editar
                DialogoInsertarEditarCategoria.InsertarEditar = false;

                // Edit mode passes the dialog the row ID and the current name fetched from the
                // model, so its text field opens already filled in.
                DialogoInsertarEditarCategoria.ID = info.id;
                DialogoInsertarEditarCategoria.nombreCategoria = categoriaModelo.conseguirNombreCategoria(info.id);

                FragmentManager manager=getActivity().getSupportFragmentManager();
                DialogoInsertarEditarCategoria alerta = new DialogoInsertarEditarCategoria();
                alerta.show(manager, "tagAlerta");

                DialogoInsertarEditarCategoria.listView = listaCategoria;
                return true;

            case 1:
                //En este caso eliminar
                DialogoEliminarCategoria.ID = info.id;

                // For delete, only the ID and the target list are handed over; the dialog creates
                // its own model to delete the row and reload the list.
                FragmentManager managerD=getActivity().getSupportFragmentManager();
                DialogoEliminarCategoria alertaD = new DialogoEliminarCategoria();
                alertaD.show(managerD, "tagAlerta");

                DialogoEliminarCategoria.listView = listaCategoria;
                return true;

        }

        // Any other item ID falls through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both model cleanup calls run when the view is torn down, and the field must not be used
        // afterwards; the next onViewCreated makes a new model.
        categoriaModelo.cerrarBD();
        categoriaModelo.onDestroy();
    }
}
