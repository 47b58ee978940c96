package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's CustomEvent, which no registry here serves: an event under its own name.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        super(name);
    }
}
