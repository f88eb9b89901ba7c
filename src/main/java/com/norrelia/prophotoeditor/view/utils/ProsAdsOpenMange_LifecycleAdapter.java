/*
 * Sends process lifecycle events to ProsAdsOpenMange without reflection: only an ON_START event,
 * delivered outside the onAny pass, reaches owner.onStart, and every other event is ignored.
 */
package com.norrelia.prophotoeditor.view.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ProsAdsOpenMange_LifecycleAdapter implements GeneratedAdapter {
    public final ProsAdsOpenMange owner;

    public ProsAdsOpenMange_LifecycleAdapter(ProsAdsOpenMange owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (hasLogger) {
                    // With a logger present, the call goes ahead only if the logger approves it,
                    // which keeps the same owner method from running twice for one event.
                    if (!logger.approveCall("onStart", 1)) {
                        return;
                    }
                }
                this.owner.onStart();
            }

        }
    }
}
