package com.telravio.eclearninglms.Utils;

/**
 * Names of the app's shared preference files: the signed-in user's session, and the user's course.
 */
public class Helpers {
    /**
     * The course id is kept in its own file, separate from the session.
     */
    public static final String SHARED_PREF = "eclearninglms_user";
    public static final String SHARED_mycourse = "eclearninglms_mycourse";
}
