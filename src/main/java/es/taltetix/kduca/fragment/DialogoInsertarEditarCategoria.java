/*
 * One dialog both adds a category and renames an existing one, picked by the static InsertarEditar
 * flag the caller sets before showing it (true inserts, false edits). In edit mode it prefills a
 * single text field with nombreCategoria and acts on ID. On OK a CategoriaModelo built from the
 * typed text does the insert or update, reloads listView on success and shows a toast either way.
 * The main activity's menu is refreshed after OK, and onDestroyView cleans up the model a button
 * created.
 */
package es.taltetix.kduca.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.CategoriaModelo;


public class DialogoInsertarEditarCategoria extends DialogFragment {

    /**
     * Read when the dialog is built and again when OK is pressed, so it must not change while the
     * dialog is open.
     */
    public static boolean InsertarEditar;
    /**
     * Row ID of the category being renamed; only read in edit mode.
     */
    public static long ID;
    public static String nombreCategoria;
    /**
     * The list that is reloaded after a successful insert or edit.
     */
    public static ListView listView;

    CategoriaModelo categoriaModelo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("Title");

        // Set up the input
        final EditText input = new EditText(getActivity());
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setBackgroundColor(Color.WHITE);
        input.setHint(getString(R.string.nav_categoria_nombre));

        builder.setView(input);

        // This title is overwritten in both branches below, so the branch decides the final title.
        builder.setTitle( getString(R.string.Dialogo_add_categoria));

        // Edit mode prefills the field with the current name and swaps the title; insert mode
        // leaves the field empty.
        if (!InsertarEditar){
            builder.setTitle(getString(R.string.Dialogo_edit_categoria));
            input.setText(nombreCategoria);
        }else{ builder.setTitle(getString(R.string.Dialogo_add_categoria)); }

        // No explicit cancel is needed here, because an AlertDialog dismisses itself after any of
        // its buttons is clicked.
        builder.setPositiveButton(getString(R.string.Dialogo_add_categoria_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The typed text is used as-is, with no trimming or empty check here. The
                // constructor receives it for insertarCategoria, and editarCategoria gets it again
                // as an argument.
                categoriaModelo = new CategoriaModelo(getActivity(), input.getText().toString());

                // Both branches reload listView only on success; a failure just shows the matching
                // error toast.
                if(InsertarEditar){
                    if(categoriaModelo.insertarCategoria()){
                        Toast.makeText(getActivity(),getString( R.string.Dialogo_add_categoria_CORRECTO),Toast.LENGTH_SHORT).show();
                        categoriaModelo.cargarLista(listView);
                    } else {
                        Toast.makeText(getActivity(),getString( R.string.Dialogo_add_categoria_ERROR),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(categoriaModelo.editarCategoria(ID, input.getText().toString())){
                        Toast.makeText(getActivity(),getString( R.string.Dialogo_edit_categoria_CORRECTO),Toast.LENGTH_SHORT).show();
                        categoriaModelo.cargarLista(listView);
                    } else {
                        Toast.makeText(getActivity(),getString( R.string.Dialogo_edit_categoria_ERROR),Toast.LENGTH_SHORT).show();
                    }
                }

                ((MainActivity)getActivity()).ActualizaMenu();
            }
        });

        // Cancel builds a model without a name, which gives onDestroyView a non-null one to clean
        // up.
        builder.setNegativeButton(getString(R.string.Dialogo_add_categoria_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                categoriaModelo = new CategoriaModelo(getActivity());
                dialog.cancel();
            }
        });

        // 3. Get the AlertDialog from create()
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field stays null if the dialog is dismissed without a button. The empty catches
        // absorb that, and keeping them separate means the second call does not depend on the
        // first.
        try{
            categoriaModelo.cerrarBD();
        }catch (Exception e){}

        try{
            categoriaModelo.onDestroy();
        }catch (Exception e){}
    }
}
