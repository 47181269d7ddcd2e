package com.lorrato;

import android.widget.Toast;

final class OrderToastRunnable implements Runnable {
    final SLOrderTask task;

    OrderToastRunnable(SLOrderTask paramSLOrderTask) {
        task = paramSLOrderTask;
    }

    public final void run() {
        // The toast text is the task's prefix followed directly by its message text, with no
        // separator.
        Toast.makeText(task.context, new StringBuilder(String.valueOf(task.messagePrefix)).append(task.messageText).toString(), Toast.LENGTH_LONG).show();
    }
}
