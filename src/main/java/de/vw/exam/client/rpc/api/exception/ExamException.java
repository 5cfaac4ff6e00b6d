/*
 * Checked base class for server failures. Catching this type also handles every subtype, and the
 * second constructor keeps the underlying cause.
 */
package de.vw.exam.client.rpc.api.exception;

/** Failure reported by (or while talking to) the EXAM server. */
public class ExamException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExamException(String message) {
        super(message);
    }

    public ExamException(String message, Throwable cause) {
        super(message, cause);
    }
}
