package com.calbevex.easytouch.ui350;

/** A help answer's link to the help desk (see FirstHelpLinkSpan). */
class SixthHelpLinkSpan extends FirstHelpLinkSpan {
    SixthHelpLinkSpan(QAndAHelpAcitivity activity) {
        super(activity);
    }
}
