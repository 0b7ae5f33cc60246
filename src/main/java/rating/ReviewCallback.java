package rating;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Play In-App Review steps, chosen by mode: 3 gets the review request and launches the review
 * flow, 4 gets the end of the flow and records that the review was asked for.
 */
public final class ReviewCallback implements OnCompleteListener {

    public final ReviewPrompt prompt;
    public final ReviewManager manager;
    public final Activity activity;
    /**
     * Only 3 selects the request step; any other value is handled as the end of the review flow.
     */
    public final int mode;

    public ReviewCallback(ReviewPrompt prompt, ReviewManager manager, Activity activity, int mode) {
        this.prompt = prompt;
        this.manager = manager;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onComplete(Task task) {
        switch (mode) {
            case 3:
                // A failed request is dropped; the next check a minute later tries again.
                if (task.isSuccessful()) {
                    // The result is read only after isSuccessful, since a failed task has no
                    // ReviewInfo. The end of the flow gets a fresh callback in mode 4 with the
                    // same prompt, manager and activity.
                    manager.launchReviewFlow(activity, (ReviewInfo) task.getResult())
                            .addOnCompleteListener(new ReviewCallback(prompt, manager, activity, 4));
                }
                return;
            default:
                // Play does not tell whether a review was written, so the end of the flow counts
                // as given and the prompt never comes back.
                prompt.prefs.edit().putBoolean("review_given", true).apply();
                return;
        }
    }
}
