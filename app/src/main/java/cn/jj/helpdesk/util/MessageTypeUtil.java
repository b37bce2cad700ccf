package cn.jj.helpdesk.util;

/**
 * Message types: the user's own messages have the type that getMessageType gives; the help
 * desk's replies have type 0.
 */
public class MessageTypeUtil {

    public static int getMessageType() {
        return 1;
    }
}
