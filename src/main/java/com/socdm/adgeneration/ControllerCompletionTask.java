/*
 * Runnable that, when run, passes its stored controller to ADGController.complete with a null
 * second argument.
 */
package com.socdm.adgeneration;

public final class ControllerCompletionTask implements Runnable {
    public final ADGController controller;

    public ControllerCompletionTask(ADGController controller, ADGController.CompletionCallback callback) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ADGController.complete(this.controller, null);
    }
}
