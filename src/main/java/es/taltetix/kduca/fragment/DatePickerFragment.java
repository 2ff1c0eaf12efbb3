/*
 * Builds a platform date picker dialog that opens on the current date and passes the chosen date
 * to the listener stored by the static factory.
 */
package es.taltetix.kduca.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker opened on today's date; the picked date goes to the listener given to newInstance.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Set only by newInstance; the dialog takes it as its date-set callback.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar hoy = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged; March, for example, goes in as 2.
        return new DatePickerDialog(getActivity(), listener, hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH));
    }
}
