/*
 * Builds the one process-wide LoadSir: a Builder collects callbacks in the order added and a
 * default state class, and commit replaces the static instance with a new one made from them. A
 * later commit discards the earlier set entirely.
 */
package com.valmeren.commonlibrary.view.loadsir.core;

import com.valmeren.commonlibrary.view.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the load-state views (callbacks) registered at start and the one shown by default.
 */
public class LoadSir {

    /**
     * Set only by Builder.commit, and null until the first commit.
     */
    private static LoadSir loadSir;

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        // The builder's list is taken as is, not copied, so callbacks added to that builder after
        // commit also show up in this instance.
        callbacks = builder.callbacks;
        defaultCallback = builder.defaultCallback;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * Takes a class rather than an instance; if never called the default stays null.
         */
        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /**
         * Makes this set the one LoadSir uses.
         */
        public void commit() {
            loadSir = new LoadSir(this);
        }
    }
}
