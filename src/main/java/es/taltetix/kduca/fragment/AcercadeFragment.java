/*
 * Inflates the about layout. Once the view exists, it sets the host activity's title and fills the
 * version field from the build configuration's version name.
 */
package es.taltetix.kduca.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.taltetix.kduca.BuildConfig;
import es.taltetix.kduca.R;

/**
 * About screen: the app's name and version.
 */
public class AcercadeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_acercade, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity() is used without a null check, so this needs the fragment to be attached;
        // the title it sets belongs to the whole activity.
        getActivity().setTitle(R.string.nav_acercade);
        ((TextView) view.findViewById(R.id.txtNumVersion)).setText(BuildConfig.VERSION_NAME);
    }
}
