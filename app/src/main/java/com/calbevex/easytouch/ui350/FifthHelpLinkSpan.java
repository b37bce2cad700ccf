package com.calbevex.easytouch.ui350;

/** A help answer's link to the help desk (see FirstHelpLinkSpan). */
class FifthHelpLinkSpan extends FirstHelpLinkSpan {
    FifthHelpLinkSpan(QAndAHelpAcitivity activity) {
        super(activity);
    }
}
