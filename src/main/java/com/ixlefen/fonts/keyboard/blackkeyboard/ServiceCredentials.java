/*
 * Stores an email and a password as public, non-final static strings.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

public class ServiceCredentials {
    public static String email = "service@mail.example";
    public static String password = "YOUR_SERVICE_PASSWORD";
}
