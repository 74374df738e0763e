package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Shape only: the hex parts of a lookup table, which this build does not hold.
 */
public final class TableDData {

    public static final class First {
        public static final String hex = "";
    }

    public static final class Second {
        public static final String hex = "";
    }

    public static final class Third {
        public static final String hex = "";
    }

    public static final class Fourth {
        public static final String hex = "";
    }
}
