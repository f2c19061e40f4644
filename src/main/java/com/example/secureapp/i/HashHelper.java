/*
 * Derives an iterated SHA-256 hex digest from a string. Each round hashes the previous round's hex
 * text as UTF-8, not its raw digest bytes.
 */
package com.example.secureapp.i;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hashing of values that must not leave the device in clear text.
 */
public class HashHelper {

    /**
     * Hashes the text with SHA-256, then hashes the hex digest again until the given number of
     * rounds is done.
     *
     * @return the lower-case hex digest of the last round
     */
    public String hashWithRounds(String text, int rounds) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // With rounds at 0 or below, the loop never runs and the input text comes back
            // unchanged.
            String hash = text;
            for (int round = 0; round < rounds; round++) {
                byte[] bytes = digest.digest(hash.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    // %02x pads each byte to two lower-case hex digits, so every round yields 64
                    // characters.
                    hex.append(String.format("%02x", b));
                }
                hash = hex.toString();
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
