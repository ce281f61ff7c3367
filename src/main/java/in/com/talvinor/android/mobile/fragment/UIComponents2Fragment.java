/*
 * Inflates the fragment_ui_components2 layout as this fragment's view, without attaching it to the
 * container, and adds no behaviour of its own.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.com.talvinor.android.mobile.R;

public class UIComponents2Fragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ui_components2, container, false);

        return rootView;
    }
}
