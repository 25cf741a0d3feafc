/*
 * A Fragment whose view is the fragment_main layout, inflated against the container for its layout
 * params but not attached, because the fragment manager adds it.
 */
package com.oblator.shimmer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblator.swit.oblator.R;

public class MainFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_main, container, false);
  }
}
