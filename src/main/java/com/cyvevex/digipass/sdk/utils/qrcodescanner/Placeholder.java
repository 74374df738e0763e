/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

class Placeholder
{

}
