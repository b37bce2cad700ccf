/*
 * Stand-in for the Bmob backend SDK (cn.bmob), which can't be had here: a file column, stored
 * in its row as the file's URL.
 */
package cn.bmob;

public class BmobFile {
    private final String url;

    BmobFile(String url) {
        this.url = url;
    }

    public String getFileNameUrl() {
        return url;
    }
}
