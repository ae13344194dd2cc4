// Stand-in for the Facebook share dialog, a host that can't be had here: it hands the quote and
// the link to the system share chooser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String text = content.getQuote() == null ? "" : content.getQuote() + "\n";
        send.putExtra(Intent.EXTRA_TEXT, text + content.getContentUrl());
        activity.startActivity(Intent.createChooser(send, "Facebook"));
    }
}
