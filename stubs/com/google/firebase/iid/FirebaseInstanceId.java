package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for the Firebase instance id client: this install's token, made at random once and kept. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null in this stub. The real client returns null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
