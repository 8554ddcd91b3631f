/*
 * Holds the single "status" string of a backend reply, as Gson reads it.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class StatusSchema {
    private String status;

    public String getStatus() {
        return status;
    }
}
