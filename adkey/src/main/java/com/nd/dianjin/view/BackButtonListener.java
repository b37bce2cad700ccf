/*
 * Click callback that a BaseView holds for its back button.
 */
package com.nd.dianjin.view;

import android.view.View;

public interface BackButtonListener {
    void onClick(View view);
}
