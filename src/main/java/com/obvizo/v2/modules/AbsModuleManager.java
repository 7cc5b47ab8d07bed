package com.obvizo.v2.modules;

import java.util.HashMap;
import java.util.Map;

/**
 * A module is activated when its bridge class is in the app. One bridge instance serves every
 * manager of the same module.
 *
 * @param <T> the bridge's interface
 */
public abstract class AbsModuleManager<T> {

    /**
     * Shared by all managers and keyed by class name, so managers naming one bridge get one
     * instance.
     */
    private static final Map<String, Object> BRIDGES = new HashMap<>();

    private final String mBridgeClassName;

    protected AbsModuleManager(String bridgeClassName) {
        mBridgeClassName = bridgeClassName;
    }

    public boolean isModuleActivated() {
        return getBridgeImplementation() != null;
    }

    @SuppressWarnings("unchecked")
    public T getBridgeImplementation() {
        // The lock keeps concurrent first calls from building two bridges.
        synchronized (BRIDGES) {
            // containsKey rather than get, so a cached null is kept too and reflection runs once
            // per name.
            if (!BRIDGES.containsKey(mBridgeClassName)) {
                Object bridge;
                try {
                    // A missing class or unusable no-argument constructor is cached as null: the
                    // module stays inactive.
                    bridge = Class.forName(mBridgeClassName).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    bridge = null;
                }
                BRIDGES.put(mBridgeClassName, bridge);
            }
            return (T) BRIDGES.get(mBridgeClassName);
        }
    }
}
