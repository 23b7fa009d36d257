/*
 * Static string check; trim makes a string of only spaces count as blank, just like null.
 */
package biz.draterel.web;

public class ActionsBase {
    /**
     * True for null and for a string of only white space.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
