/*
 * Inflates the same fragment_g_topic layout as LiveChatFragment and adds no behaviour of its own.
 */
package com.brasanix.mitao.fragment.column;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.mitao.R;

public class LiveImageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_g_topic, container,false);
        return view;
    }
}
