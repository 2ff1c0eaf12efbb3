/*
 * Confirms the deletion of one product, identified by the static ID the caller sets, and carries
 * it out. On OK a new ProductoModelo deletes it and a success or error toast is shown. The
 * fragmentGRAL container is then replaced by a new NotificacionesFragment, which rebuilds the
 * product list from its own static category filter. The host menu is refreshed next, and
 * onDestroyView cleans up whichever model a button created.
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
import androidx.fragment.app.FragmentTransaction;

import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.ProductoModelo;

public class DialogoEliminarProducto extends DialogFragment {

    /**
     * Product row ID. It is stored as a long from the menu info but narrowed to int for each model
     * call.
     */
    public static long ID;
    /**
     * The list that is reloaded through the model after a successful delete.
     */
    public static ListView listView;

    ProductoModelo productoModelo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.Dialogo_eliminar_sumario_Producto))
                .setTitle(getString(R.string.Dialogo_eliminar_producto))
                .setPositiveButton(getString(R.string.Dialogo_eliminar_producto_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        //Elegida
                        productoModelo = new ProductoModelo(getActivity());
                        // On success listView is reloaded through the model, before the fragment
                        // swap below replaces the screen.
                        if(productoModelo.borrarProducto((int)ID)){
                            Toast.makeText(getActivity(),getString( R.string.Dialogo_eliminar_producto_CORRECTO),Toast.LENGTH_SHORT).show();
                            productoModelo.cargarListaProductos(listView, (int) ID);
                        } else {
                            Toast.makeText(getActivity(),getString( R.string.Dialogo_eliminar_producto_ERROR),Toast.LENGTH_SHORT).show();
                        }

                        //Retornamos la lista.
                        NotificacionesFragment notificacionesFragment = new NotificacionesFragment();
                        // The replace runs on success and on failure alike. It is not added to the
                        // back stack, so Back does not undo it.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragmentGRAL, notificacionesFragment);
                        transaction.commit();

                        ((MainActivity)getActivity()).ActualizaMenu();
                        // The menu refresh just before this line casts the host to MainActivity
                        // and throws ClassCastException under any other activity.
                        dialog.cancel();


                    }
                })
                .setNegativeButton( getString(R.string.Dialogo_eliminar_producto_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Cancelada
                        Log.i("Dialogos","Confirmacion Cancelada.");

                        // Cancel also creates a model, so onDestroyView has a non-null one to
                        // clean up.
                        productoModelo = new ProductoModelo(getActivity());
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is null if no button was pressed. The separate empty catch blocks let destruir
        // run even if cerrarBD throws.
        try{
            productoModelo.cerrarBD();
        }catch (Exception e){}

        try{
            productoModelo.destruir();
        }catch (Exception e){}
    }
}
