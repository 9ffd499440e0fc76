/*
 * Supplies OperateProgress with a fixed message, set in the constructor and returned by
 * getMessage.
 */
package view;

import data.OperateProgress;

/** The progress dialog with a message. */
public class MessageOperateProgress extends OperateProgress {
    private final String message;

    public MessageOperateProgress(String message) {
        this.message = message;
    }

    @Override
    protected String getMessage() {
        return message;
    }
}
