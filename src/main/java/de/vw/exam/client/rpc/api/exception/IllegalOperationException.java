/*
 * Checked subtype of ExamException for requests the server refuses. It carries a message only,
 * never a cause.
 */
package de.vw.exam.client.rpc.api.exception;

/** The server refuses an operation (e.g. too many lookup results). */
public class IllegalOperationException extends ExamException {

    private static final long serialVersionUID = 1L;

    public IllegalOperationException(String message) {
        super(message);
    }
}
