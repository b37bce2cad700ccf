package com.calbevex.easytouch.ui350;

import com.calbevex.easytouch.R;

/** Scrolls the help list to the sleep question once it opens. */
class ScrollToPanelTaskThree extends ScrollToPanelTaskOne {
    ScrollToPanelTaskThree(QAndAHelpAcitivity activity) {
        super(activity, R.id.question_sleep);
    }
}
