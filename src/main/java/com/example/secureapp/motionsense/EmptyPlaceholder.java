/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.example.secureapp.motionsense;

class EmptyPlaceholder {
}
