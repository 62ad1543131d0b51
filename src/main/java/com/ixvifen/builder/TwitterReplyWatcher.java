package com.ixvifen.builder;

import android.text.Editable;
import android.widget.TextView;

import com.ixvifen.builder.model.PublisherTemplate;

/**
 * For a reply on a tweet. The text must keep starting with the "@nick " mention: an edit that
 * removes any of it is undone. Other edits are handled like in RemainingCharsWatcher.
 */
class TwitterReplyWatcher extends RemainingCharsWatcher {
    private String previous = "";

    TwitterReplyWatcher(PublisherPostFragment fragment, PublisherTemplate.SnTemplate template, TextView remainingCharsView) {
        super(fragment, template, remainingCharsView);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previous = s.toString();
    }

    @Override public void afterTextChanged(Editable s) {
        String mention = controller.template.getTwitterReplyMention();
        if (!s.toString().startsWith(mention)) {
            // The replacement comes back through this watcher, with the mention in place.
            s.replace(0, s.length(), previous.startsWith(mention) ? previous : mention);
            controller.twitterPostContent.setSelection(mention.length());
            return;
        }
        super.afterTextChanged(s);
    }
}
