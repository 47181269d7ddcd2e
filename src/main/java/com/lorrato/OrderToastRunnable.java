/*
 * Runnable that shows a long toast of the order task's message prefix plus text, in the task's
 * context.
 */
package com.lorrato;

import android.widget.Toast;

final class OrderToastRunnable implements Runnable {
    final SLOrderTask task;

    OrderToastRunnable(SLOrderTask task) {
        this.task = task;
    }

    public final void run() {
        Toast.makeText(task.context, task.messagePrefix + task.messageText, Toast.LENGTH_LONG).show();
    }
}
