package com.example.secureapp.host;

import org.subethamail.smtp.AuthenticationHandler;
import org.subethamail.smtp.AuthenticationHandlerFactory;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.server.SMTPServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Gmail's SMTP submission server (smtp.gmail.com:587, which email.OAuthMailSender
 * sends through): a local SMTP server on 127.0.0.1 (a free port), subethasmtp, that takes mail
 * only after AUTH XOAUTH2 with the one account and OAuth token it is given
 * ("user=<account>\x01auth=Bearer <token>\x01\x01"), refusing any other with 535, and keeps
 * each message it takes. Tests point the settings smtp_host / smtp_port at host() / port().
 */
public class MailServer {

    /**
     * A message as received: the envelope sender and recipient and the raw MIME text.
     */
    public static class Received {
        public final String from, to;
        public final byte[] data;

        Received(String from, String to, byte[] data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<Received>();
    private final SMTPServer server;

    public MailServer(String account, String token) {
        String expected = "user=" + account + "\001auth=Bearer " + token + "\001\001";
        server = SMTPServer.port(0)
                .bindAddress(InetAddress.getLoopbackAddress())
                .requireAuth()
                .authenticationHandlerFactory(new AuthenticationHandlerFactory() {
                    @Override
                    public List<String> getAuthenticationMechanisms() {
                        return Collections.singletonList("XOAUTH2");
                    }

                    @Override
                    public AuthenticationHandler create() {
                        return new XOAuth2Handler(expected);
                    }
                })
                .simpleMessageListener(new org.subethamail.smtp.helper.SimpleMessageListener() {
                    @Override
                    public boolean accept(String from, String recipient) {
                        return true;
                    }

                    @Override
                    public void deliver(String from, String recipient, InputStream data) throws java.io.IOException {
                        received.add(new Received(from, recipient, data.readAllBytes()));
                    }
                })
                .build();
        server.start();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getPortAllocated();
    }

    public void stop() {
        server.stop();
    }

    /**
     * AUTH XOAUTH2 with the initial response on the command line, or on the next line after an
     * empty challenge.
     */
    private static class XOAuth2Handler implements AuthenticationHandler {
        private final String expected;
        private String identity;

        XOAuth2Handler(String expected) {
            this.expected = expected;
        }

        @Override
        public Optional<String> auth(String clientInput, MessageContext context) throws RejectException {
            String[] words = clientInput.trim().split(" ");
            if (words[0].equalsIgnoreCase("AUTH") && words.length == 2) {
                return Optional.of("334 ");
            }
            String response = words[words.length - 1];
            String credentials;
            try {
                credentials = new String(Base64.getDecoder().decode(response), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new RejectException(501, "5.5.2 Cannot decode response");
            }
            if (!credentials.equals(expected)) {
                throw new RejectException(535, "5.7.8 Username and Password not accepted");
            }
            identity = credentials.substring(5, credentials.indexOf('\001'));
            return Optional.empty();
        }

        @Override
        public Object getIdentity() {
            return identity;
        }
    }
}
