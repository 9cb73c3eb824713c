// Stand-in for the rating prompt's listener (package `rating`; no published library with this API
// was found). RatingDialog calls it with what the user picked.
package rating;

public interface RatingListener {

    /** The rating was below the threshold and the user sent feedback. */
    void onFeedback();

    /** The rating reached the threshold: the app would send the user to the store. */
    void onStoreRedirect();

    void onRatingResult(boolean isRatingGreaterOrEqualToThreshold);
}
