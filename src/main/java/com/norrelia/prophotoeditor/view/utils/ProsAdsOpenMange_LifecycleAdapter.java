package com.norrelia.prophotoeditor.view.utils;

import a.m.d;
import a.m.f;
import a.m.j;
import a.m.n;

/**
 * Routes lifecycle events to ProsAdsOpenMange. Only ON_START is handled. All other events and the
 * onAny pass are ignored.
 */
public class ProsAdsOpenMange_LifecycleAdapter implements d {
    public final ProsAdsOpenMange owner;

    public ProsAdsOpenMange_LifecycleAdapter(ProsAdsOpenMange owner) {
        this.owner = owner;
    }

    @Override
    public void a(j source, f.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == f.a_2.ON_START) {
                if (hasLogger) {
                    // Skip the call if onStart was already logged for this dispatch
                    Integer calls = logger.a.get("onStart");
                    // Bit 1 marks onStart as already called in this dispatch, so a dispatch that
                    // reaches the same method more than once runs it once.
                    int mask = calls != null ? calls : 0;
                    logger.a.put("onStart", mask | 1);
                    if ((mask & 1) != 0) {
                        return;
                    }
                }
                this.owner.onStart();
            }

        }
    }
}
