/*
 * Declares a package-private class with no fields or methods.
 */
package com.example.secureapp;

class EmptyHolder {
}
