/*
 * Creates one shared instance on the first request and returns that same instance on every later
 * call.
 */
package x1;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of the reader's commentary lines: links in the commentary HTML are followed
 * when tapped. One instance serves every row.
 */
public class CommentMovementMethod extends LinkMovementMethod {

    private static CommentMovementMethod instance;

    public static CommentMovementMethod getInstance() {
        if (instance == null) {
            instance = new CommentMovementMethod();
        }
        return instance;
    }
}
