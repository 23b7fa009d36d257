/*
 * Checked exception that wraps the parse or XPath failure behind an unreadable setting, keeping it
 * as the cause so the original detail survives.
 */
package biz.draterel.config;

/**
 * Configuration that cannot be read, such as a bad XPath or a non-numeric id in an XML element.
 */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
