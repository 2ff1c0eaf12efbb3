/*
 * Asks the user to confirm rating the app, and accepting opens the app's store page with an
 * ACTION_VIEW intent. Either answer records the choice through the shared Preferencias instance.
 */
package es.taltetix.kduca.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.Preferencias;

public class DialogoConfirmacionVotar extends DialogFragment {

    /**
     * Assigned from outside before the dialog is shown; both buttons use it and would throw
     * NullPointerException if it were null.
     */
    public static Preferencias preferencias;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.cabecera_alerta_ok_cancel))
                .setTitle(getString(R.string.cabecera_alerta_ok_cancel_confirma))
                .setPositiveButton(getString(R.string.cabecera_alerta_ok_cancel_acept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("Dialogos","Confirmacion Aceptada.");

                        // setAnulacion(true) is called on accept and on cancel alike, so any
                        // button press counts as answered; only the accept path leaves the app for
                        // the store.
                        preferencias.setAnulacion(true);

                        // The intent carries only a URI and no target package, so the system
                        // resolves it to whichever installed app handles that address.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=es.taltetix.kduca"));
                        startActivity(viewIntent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cabecera_alerta_ok_cancel_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("Dialogos","Confirmacion Cancelada.");

                        preferencias.setAnulacion(true);
                        dialog.cancel();
                    }
                });

        return builder.create();
    }
}
