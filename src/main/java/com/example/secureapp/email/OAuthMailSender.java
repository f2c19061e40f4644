package com.example.secureapp.email;

/**
 * Sends the app's e-mail from the owner's Gmail account.
 */
public class OAuthMailSender {
}
