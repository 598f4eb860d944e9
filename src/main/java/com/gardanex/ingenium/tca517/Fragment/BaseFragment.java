/*
 * Base fragment that reads the client id from the "Mydata" preferences; if the id is missing, it
 * returns the key's own name.
 */
package com.gardanex.ingenium.tca517.Fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public String getClientID() {
        return requireContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
    }
}
