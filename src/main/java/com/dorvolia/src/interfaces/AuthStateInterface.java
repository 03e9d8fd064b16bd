package com.dorvolia.src.interfaces;

public interface AuthStateInterface {
    //Fired when the authentication state of a user changes (login / logout)
    void authStateChanged();
}
