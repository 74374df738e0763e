package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Shape only: the hex of a lookup table, which this build does not hold.
 */
public final class TableCData {

    public static final String hex = "";
}
