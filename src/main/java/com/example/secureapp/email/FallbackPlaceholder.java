package com.example.secureapp.email;

/**
 * Declares no members and is visible only within this package.
 */
class FallbackPlaceholder {
}
