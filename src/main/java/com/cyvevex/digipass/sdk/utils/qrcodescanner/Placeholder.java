package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated;

/**
 * Empty class: it declares no fields, constructors or methods.
 */
class Placeholder
{

}
