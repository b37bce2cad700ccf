package com.calbevex.easytouch.ui350;

import com.calbevex.easytouch.R;

/** Scrolls the help list to the notification question once it opens. */
class ScrollToPanelTaskTwo extends ScrollToPanelTaskOne {
    ScrollToPanelTaskTwo(QAndAHelpAcitivity activity) {
        super(activity, R.id.question_notification);
    }
}
