package com.calbevex.easytouch.ui350;

/** A help answer's link to the help desk (see FirstHelpLinkSpan). */
class ThirdHelpLinkSpan extends FirstHelpLinkSpan {
    ThirdHelpLinkSpan(QAndAHelpAcitivity activity) {
        super(activity);
    }
}
