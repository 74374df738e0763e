/*
 * Declares an empty package-private class with no members.
 */
package com.db.pbc.phototan.db;

class EmptyPlaceholder {
}
