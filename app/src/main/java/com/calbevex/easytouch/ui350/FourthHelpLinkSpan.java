package com.calbevex.easytouch.ui350;

/** A help answer's link to the help desk (see FirstHelpLinkSpan). */
class FourthHelpLinkSpan extends FirstHelpLinkSpan {
    FourthHelpLinkSpan(QAndAHelpAcitivity activity) {
        super(activity);
    }
}
