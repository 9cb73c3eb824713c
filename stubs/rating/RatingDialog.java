// Stand-in for a "rate the app" prompt (package `rating`; no published library with this API was
// found). show() puts a card with the title, message and a row of stars into the given container.
// A star at or above the threshold calls onRatingResult(true) then onStoreRedirect(); a lower one
// calls onRatingResult(false) and, with feedback enabled, shows a feedback box whose Send calls
// onFeedback(). It opens no store and sends nothing. The last rating and the day the card was last
// shown are kept in the "rating_dialog" preferences; the day limit is counted from that day.
package rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingDialog {

    private static final String TAG = "rating.RatingDialog";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Builder options;
    private final SharedPreferences prefs;
    private LinearLayout card;

    private RatingDialog(Builder options) {
        this.options = options;
        prefs = options.context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
    }

    /** The last rating the user picked, 0 before any. */
    public int getRating() {
        return prefs.getInt("rating", 0);
    }

    public void show() {
        long today = System.currentTimeMillis() / DAY_MS;
        if (prefs.contains("shownDay") && today - prefs.getLong("shownDay", 0) < options.dayLimit) {
            return;
        }
        Context context = options.context;
        View old = options.container.findViewWithTag(TAG);
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        card = new LinearLayout(context);
        card.setTag(TAG);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText(options.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.DKGRAY);
        card.addView(title);
        TextView message = new TextView(context);
        message.setText(options.message);
        message.setTextColor(Color.DKGRAY);
        card.addView(message);

        LinearLayout stars = new LinearLayout(context);
        EditText feedback = new EditText(context);
        Button send = new Button(context);
        for (int i = 1; i <= options.ratingCount; i++) {
            TextView star = new TextView(context);
            star.setText("\u2606");
            star.setTextSize(24);
            star.setTextColor(Color.parseColor("#FFB300"));
            final int rating = i;
            star.setOnClickListener(v -> rate(rating, stars, feedback, send));
            stars.addView(star, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        card.addView(stars);

        feedback.setHint(options.feedbackHint);
        feedback.setVisibility(View.GONE);
        card.addView(feedback);
        send.setText("Send");
        send.setVisibility(View.GONE);
        send.setOnClickListener(v -> {
            options.listener.onFeedback();
            dismiss();
        });
        card.addView(send);
        Button later = new Button(context);
        later.setText("Later");
        later.setOnClickListener(v -> dismiss());
        card.addView(later);

        options.container.addView(card, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        prefs.edit().putLong("shownDay", today).apply();
    }

    private void rate(int rating, LinearLayout stars, EditText feedback, Button send) {
        prefs.edit().putInt("rating", rating).apply();
        for (int i = 0; i < stars.getChildCount(); i++) {
            ((TextView) stars.getChildAt(i)).setText(i < rating ? "\u2605" : "\u2606");
        }
        boolean reached = rating >= options.threshold;
        options.listener.onRatingResult(reached);
        if (reached) {
            options.listener.onStoreRedirect();
            dismiss();
        } else if (options.feedbackEnabled) {
            feedback.setVisibility(View.VISIBLE);
            send.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        if (card != null && card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
    }

    public static class Builder {
        private final Context context;
        private int ratingCount = 5, threshold, dayLimit;
        private String title, message, feedbackHint;
        private boolean feedbackEnabled;
        private RatingListener listener;
        private ViewGroup container;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRatingCount(int ratingCount) {
            this.ratingCount = ratingCount;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setDayLimit(int days) {
            this.dayLimit = days;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFeedbackEnabled(boolean enabled) {
            this.feedbackEnabled = enabled;
            return this;
        }

        public Builder setFeedbackHint(String hint) {
            this.feedbackHint = hint;
            return this;
        }

        public Builder setListener(RatingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
