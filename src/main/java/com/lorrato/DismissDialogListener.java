/*
 * Dialog click listener whose only action is dismissing the clicked dialog, whichever button index
 * arrives.
 */
package com.lorrato;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final SLOrderTask task;

    DismissDialogListener(SLOrderTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
