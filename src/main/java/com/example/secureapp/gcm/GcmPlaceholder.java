/*
 * Empty package-private class with no fields or methods.
 */
package com.example.secureapp.gcm;

class GcmPlaceholder {
}
