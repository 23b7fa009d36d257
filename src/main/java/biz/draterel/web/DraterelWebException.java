/*
 * Checked exception for the web layer; the cause may be null, as TemplateFactory passes for a
 * template that is not found.
 */
package biz.draterel.web;

/**
 * A failure of the web layer, such as an unknown template or one that does not render.
 */
public class DraterelWebException extends Exception {
    public DraterelWebException(String message, Throwable cause) {
        super(message, cause);
    }
}
