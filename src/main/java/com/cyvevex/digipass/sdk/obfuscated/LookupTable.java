package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Shape only: a lookup table built from table bytes.
 */
public final class LookupTable {
}
