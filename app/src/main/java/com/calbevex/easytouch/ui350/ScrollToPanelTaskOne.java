package com.calbevex.easytouch.ui350;

import com.calbevex.easytouch.R;

/**
 * Run after a question opens: scrolls the help list so that the question stands at its top.
 * This one scrolls to the help question; Two, Three and Four to the others.
 */
class ScrollToPanelTaskOne implements Runnable {
    private final QAndAHelpAcitivity activity;
    private final int questionId;

    ScrollToPanelTaskOne(QAndAHelpAcitivity activity) {
        this(activity, R.id.question_help);
    }

    ScrollToPanelTaskOne(QAndAHelpAcitivity activity, int questionId) {
        this.activity = activity;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, activity.findViewById(questionId).getTop());
    }
}
