/*
 * Asks the user whether to take a product picture with the camera or pick one from the gallery,
 * and passes the choice on to a ProductoFragment.
 */
package es.taltetix.kduca.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.taltetix.kduca.R;

public class DialogoConfirmacionElegirImagen extends DialogFragment {

    /**
     * Must be assigned before the dialog is shown, because both buttons call into it and would
     * throw NullPointerException if it were null.
     */
    public static ProductoFragment productoFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The positive button means camera and the negative button means gallery; each handler
        // calls the fragment first and then cancels the dialog.
        builder.setTitle(getString(R.string.frag_productos_sel_camara_galeria))
                .setPositiveButton(getString(R.string.frag_productos_sel_camara), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("Dialogos","Camara elegida.");

                        productoFragment.Camara_fotos();
                        dialog.cancel();
                    }
                })
                .setNegativeButton( getString(R.string.frag_productos_sel_galeria),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.i("Dialogos","Galeria elegida.");

                                productoFragment.Galeria_fotos();
                                dialog.cancel();
                            }
                        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Only forwards to the superclass, since this dialog holds no model or other resources of
        // its own.
        super.onDestroyView();
    }
}
