/*
 * Declares a class with no fields; as a Gson target it reads nothing.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class LanguageSchema {
}
