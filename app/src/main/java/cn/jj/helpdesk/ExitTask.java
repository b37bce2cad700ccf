package cn.jj.helpdesk;

/** Leaves the help desk once the keyboard had time to close. */
class ExitTask implements Runnable {
    private final HelpDeskActivity activity;

    ExitTask(HelpDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitWithAnimation();
    }
}
