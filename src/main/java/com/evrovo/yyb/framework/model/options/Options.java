package com.evrovo.yyb.framework.model.options;

import java.util.Map;

/**
 * represents options
 */
public class Options {

    /**
     * Holder for a map of named boolean flags. The setter returns this so calls can be chained.
     */
    public static class FlagMap {
        /**
         * a map for flags
         */
        private Map<String, Boolean> flags;

        public Map<String, Boolean> getFlags() {
            return flags;
        }

        /**
         * Stores the given map reference as passed. A null leaves getFlags returning null.
         */
        public FlagMap setFlags(Map<String, Boolean> flags) {
            this.flags = flags;
            return this;
        }
    }

    /**
     * an option that represents an integer property
     */
    public static class IntValue {
        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Returns this so the value can be set in a chained call.
         */
        public IntValue setValue(int value) {
            this.value = value;
            return this;
        }
    }

    /**
     * an integer option that can only be set
     */
    public static class IntBuilder {
        /**
         * Has no getter, so the stored value cannot be read back through this class.
         */
        private int value;

        public IntBuilder setValue(int value) {
            this.value = value;
            return this;
        }
    }
}
