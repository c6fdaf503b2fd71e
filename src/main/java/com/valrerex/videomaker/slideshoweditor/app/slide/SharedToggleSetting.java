package com.valrerex.videomaker.slideshoweditor.app.slide;

import com.toolkit.core.scope.RequestScope;

/**
 * Single shared SessionManager behind SessionManager.getInstance.
 */
public final class SharedToggleSetting extends SessionManager {
    private static SharedToggleSetting instance;

    private SharedToggleSetting() {
    }

    public static SharedToggleSetting obtainInstance() {
        if (instance == null) {
            // Built once with the RequestScope cleared, then the previous scope is put back.
            RequestScope previousScope = RequestScope.swapScope(null);
            instance = new SharedToggleSetting();
            instance.init();
            RequestScope.swapScope(previousScope);
        }
        return instance;
    }

    private void init() {
    }
}
