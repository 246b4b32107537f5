package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers HTTP authentication challenges with the request's user name and password, for the
 * request's host only.
 */
public class PasswordAuthenticator extends Authenticator
{
    private String username;
    private String password;
    private String host;

    public PasswordAuthenticator(String username, String password, String host)
    {
        this.username = username;
        this.password = password;
        this.host = host;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        if (host == null || !host.equalsIgnoreCase(getRequestingHost()))
            return null;
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
