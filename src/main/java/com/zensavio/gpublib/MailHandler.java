/*
 * Holds the settings for one text input dialog, together with the MailListener that is told
 * whether it was sent or cancelled.
 */
package com.zensavio.gpublib;

public class MailHandler {
    /**
     * The settings of one text input dialog.
     */
    public static class EditBoxMessage {
        public String title;
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;
        /**
         * Gets onMailSend with the text or onMailCancel, and is stored without a null check.
         */
        public MailListener listener;

        /**
         * Copies each argument into the field of the same name, with no validation of ranges or
         * nulls.
         */
        public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength, MailListener listener) {
            this.title = title;
            this.content = content;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
            this.listener = listener;
        }
    }
}
