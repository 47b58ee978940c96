package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's SearchEvent, which no registry here serves: the predefined "Search" event.
 */
public class SearchEvent extends AnswersEvent<SearchEvent> {

    public SearchEvent() {
        super("Search");
    }

    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
