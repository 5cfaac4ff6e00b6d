/*
 * Checked subtype of ExamException for ids the server does not know. It carries a message only.
 */
package de.vw.exam.client.rpc.api.exception;

/** An unknown user or object id was given to the server. */
public class InvalidUserException extends ExamException {

    private static final long serialVersionUID = 1L;

    public InvalidUserException(String message) {
        super(message);
    }
}
