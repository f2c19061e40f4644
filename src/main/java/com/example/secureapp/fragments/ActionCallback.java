/*
 * Declares a package-private callback whose single method takes no arguments.
 */
package com.example.secureapp.fragments;

interface ActionCallback {
    public void onAction();
}
