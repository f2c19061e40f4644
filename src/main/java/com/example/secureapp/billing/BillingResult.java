package com.example.secureapp.billing;

/**
 * Result of a billing request, handed to the listeners as a value.
 */
public class BillingResult {
}
