package com.calbevex.easytouch.ui350;

/** A help answer's link to the help desk (see FirstHelpLinkSpan). */
class SecondHelpLinkSpan extends FirstHelpLinkSpan {
    SecondHelpLinkSpan(QAndAHelpAcitivity activity) {
        super(activity);
    }
}
