package listener;

import android.view.MotionEvent;
import android.view.View;

import obvevio.apps.remindme.ReceivedReminderActivity;

/**
 * Mode 1: the slide-to-start card of the received-reminder screen. The card follows the finger to
 * the right; let go past half of its parent's width it accepts the reminder, otherwise it slides
 * back.
 */
public final class SlideTouchListener implements View.OnTouchListener {

    public final int mode;
    public final ReceivedReminderActivity activity;

    public SlideTouchListener(int mode, ReceivedReminderActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ReceivedReminderActivity activity = this.activity;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hint animation would fight the drag, so it stops at the first touch.
                view.clearAnimation();
                // touchDownX is where the finger would be with the card at rest, so a second drag
                // continues from where the card is.
                activity.touchDownX = event.getRawX() - view.getTranslationX();
                activity.touchDownY = event.getRawY();
                activity.lastEventTime = event.getEventTime();
                // True on down is what delivers the move and up events of this gesture to the
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only rightward offsets move the card; the vertical position never changes.
                view.setTranslationX(Math.max(0f, event.getRawX() - activity.touchDownX));
                activity.lastEventTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_UP: {
                View parent = (View) view.getParent();
                // Strictly past half: on a 1000 px wide parent the card must move more than 500
                // px.
                if (view.getTranslationX() > parent.getWidth() / 2f) {
                    // Back at rest, so the card is in place if the start screen shows again.
                    view.setTranslationX(0f);
                    activity.acceptReminder();
                } else {
                    // Slides back from wherever the finger let go.
                    view.animate().translationX(0f).start();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never accepts, even with the card past half.
                view.animate().translationX(0f).start();
                return true;
            default:
                // Other actions, such as a second finger, are left unhandled.
                return false;
        }
    }
}
