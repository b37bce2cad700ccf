/*
 * Stand-in for the Bmob backend SDK (cn.bmob), which can't be had here: its checked error.
 */
package cn.bmob;

public class BmobException extends Exception {

    public BmobException(String message, Throwable cause) {
        super(message, cause);
    }

    public BmobException(String message) {
        super(message);
    }
}
