/*
 * Holds the system name and favicon string from a settings reply, which Gson fills by JSON key.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class SystemSettings {
    private String system_name;
    private String favicon;

    public String getSystemName() {
        return system_name;
    }

    public String getFavicon() {
        return favicon;
    }
}
