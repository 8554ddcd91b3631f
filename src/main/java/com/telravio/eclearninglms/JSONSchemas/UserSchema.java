/*
 * Holds a user reply as Gson reads it from the backend. OTPActivity treats a validity of 1 as
 * success. A reply without a validity key leaves it at 0, which counts as failure.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class UserSchema {
    private int validity;
    private String status;
    private String token;
    private int user_id;
    private String first_name;
    private String last_name;
    private String role;
    private String device_id;

    public int getValidity() {
        return validity;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return user_id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getRole() {
        return role;
    }

    public String getDevice_id() {
        return device_id;
    }
}
