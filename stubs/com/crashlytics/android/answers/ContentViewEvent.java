package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's ContentViewEvent, which no registry here serves: the predefined "Content View" event.
 */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent() {
        super("Content View");
    }

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }
}
