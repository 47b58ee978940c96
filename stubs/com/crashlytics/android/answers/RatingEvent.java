package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's RatingEvent, which no registry here serves: the predefined "Rating" event.
 */
public class RatingEvent extends AnswersEvent<RatingEvent> {

    public RatingEvent() {
        super("Rating");
    }

    public RatingEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public RatingEvent putContentId(String contentId) {
        return put("contentId", contentId);
    }
}
