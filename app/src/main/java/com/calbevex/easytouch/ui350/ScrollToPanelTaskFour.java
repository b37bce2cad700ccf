package com.calbevex.easytouch.ui350;

import com.calbevex.easytouch.R;

/** Scrolls the help list to the deepsleep question once it opens. */
class ScrollToPanelTaskFour extends ScrollToPanelTaskOne {
    ScrollToPanelTaskFour(QAndAHelpAcitivity activity) {
        super(activity, R.id.question_deepsleep);
    }
}
