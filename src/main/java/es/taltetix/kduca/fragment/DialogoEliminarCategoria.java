/*
 * Confirms the deletion of one category and carries it out. The caller sets the static ID and
 * listView before showing the dialog. On OK a new CategoriaModelo deletes that ID and reloads the
 * list on success, and the main activity's menu is refreshed whatever the outcome. The model field
 * is created only when a button is pressed, and onDestroyView cleans it up.
 */
package es.taltetix.kduca.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.CategoriaModelo;

public class DialogoEliminarCategoria extends DialogFragment {

    /**
     * Category row ID to delete, set by the caller from the long-pressed row.
     */
    public static long ID;
    /**
     * The list that the remaining categories are reloaded into after a successful delete.
     */
    public static ListView listView;

    CategoriaModelo categoriaModelo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.Dialogo_eliminar_sumario))
                .setTitle(getString(R.string.Dialogo_eliminar_categoria))
                .setPositiveButton(getString(R.string.Dialogo_eliminar_categoria_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        //Elegida
                        categoriaModelo = new CategoriaModelo(getActivity());
                        // borrarCategoria reports success as a boolean. A false result only shows
                        // the error toast and leaves the list unchanged.
                        if(categoriaModelo.borrarCategoria(ID)){
                            Toast.makeText(getActivity(),getString( R.string.Dialogo_eliminar_categoria_CORRECTO),Toast.LENGTH_SHORT).show();
                            categoriaModelo.cargarLista(listView);
                        } else {
                            Toast.makeText(getActivity(),getString( R.string.Dialogo_eliminar_categoria_ERROR),Toast.LENGTH_SHORT).show();
                        }

                        ((MainActivity)getActivity()).ActualizaMenu();

                        // The menu refresh just above runs on both outcomes and casts the host to
                        // MainActivity, so it throws ClassCastException under any other activity.
                        dialog.cancel();
                    }
                })
                .setNegativeButton( getString(R.string.Dialogo_eliminar_categoria_CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Cancelada
                                Log.i("Dialogos","Confirmacion Cancelada.");

                                // Creating a model on cancel as well gives onDestroyView a
                                // non-null instance to clean up.
                                categoriaModelo = new CategoriaModelo(getActivity());
                                dialog.cancel();
                            }
                        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // If the dialog closed without a button press, the field is still null. Each call sits in
        // its own empty catch so that a failure in the first does not skip the second.
        try{
            categoriaModelo.cerrarBD();
        }catch (Exception e){}

        try{
            categoriaModelo.onDestroy();
        }catch (Exception e){}
    }
}
