/*
 * Binds the action_tutorial_lottie_item layout to twelve final fields. The layout is a
 * RelativeLayout with two LottieAnimationView instances, a play/pause icon and its container,
 * tutorial number, title and detail texts, and several image and layout views. inflate builds the
 * layout and hands its root to bind. bind resolves every child by id in a fixed order and either
 * returns a fully populated binding or throws, naming the first id that was not found. Because the
 * constructor is private and only bind calls it, no field can hold null.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class ActionTutorialLottieItemBinding implements ViewBinding {
  /**
   * Root of the inflated item, returned by getRoot; every public field is found beneath it, never
   * at the root itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView lineView;

  @NonNull
  public final RelativeLayout lottieAnimationCardView;

  @NonNull
  public final RelativeLayout lottieAnimationParentView;

  @NonNull
  public final ImageView lottieBgView;

  /**
   * lottieView and lottieView2 are separate LottieAnimationView instances, each looked up under
   * its own id, and both must be present for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LottieAnimationView lottieView2;

  @NonNull
  public final ImageView playPauseImageView;

  @NonNull
  public final RelativeLayout playPauseParentView;

  @NonNull
  public final TextView tutorialDetailsTextView;

  /**
   * Typed as CircleImageView, so the layout must declare this id with that class, or the lookup's
   * assignment fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView tutorialNumberImageView;

  @NonNull
  public final TextView tutorialNumberTextView;

  @NonNull
  public final TextView tutorialTitleTextView;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private ActionTutorialLottieItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lineView, @NonNull RelativeLayout lottieAnimationCardView,
      @NonNull RelativeLayout lottieAnimationParentView, @NonNull ImageView lottieBgView,
      @NonNull LottieAnimationView lottieView, @NonNull LottieAnimationView lottieView2,
      @NonNull ImageView playPauseImageView, @NonNull RelativeLayout playPauseParentView,
      @NonNull TextView tutorialDetailsTextView, @NonNull CircleImageView tutorialNumberImageView,
      @NonNull TextView tutorialNumberTextView, @NonNull TextView tutorialTitleTextView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.lottieAnimationCardView = lottieAnimationCardView;
    this.lottieAnimationParentView = lottieAnimationParentView;
    this.lottieBgView = lottieBgView;
    this.lottieView = lottieView;
    this.lottieView2 = lottieView2;
    this.playPauseImageView = playPauseImageView;
    this.playPauseParentView = playPauseParentView;
    this.tutorialDetailsTextView = tutorialDetailsTextView;
    this.tutorialNumberImageView = tutorialNumberImageView;
    this.tutorialNumberTextView = tutorialNumberTextView;
    this.tutorialTitleTextView = tutorialTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionTutorialLottieItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionTutorialLottieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater. The root is added by hand below, so the
    // same bind path runs whether or not it is attached, and true requires a non-null parent.
    View root = inflater.inflate(R.layout.action_tutorial_lottie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionTutorialLottieItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // With twelve lookups, any single missing id ends the search. The reported id is the earliest
    // missing one in this order, which is not necessarily the only one missing.
    missingId: {
      id = R.id.lineView;
      // findChildViewById searches only the root's descendants and yields null when the id is
      // absent. A view of another class under this id fails the assignment with ClassCastException
      // instead.
      ImageView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.lottieAnimationCardView;
      RelativeLayout lottieAnimationCardView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationCardView == null) {
        break missingId;
      }

      id = R.id.lottieAnimationParentView;
      RelativeLayout lottieAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationParentView == null) {
        break missingId;
      }

      id = R.id.lottieBgView;
      ImageView lottieBgView = ViewBindings.findChildViewById(rootView, id);
      if (lottieBgView == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.lottieView2;
      LottieAnimationView lottieView2 = ViewBindings.findChildViewById(rootView, id);
      if (lottieView2 == null) {
        break missingId;
      }

      id = R.id.playPauseImageView;
      ImageView playPauseImageView = ViewBindings.findChildViewById(rootView, id);
      if (playPauseImageView == null) {
        break missingId;
      }

      id = R.id.playPauseParentView;
      RelativeLayout playPauseParentView = ViewBindings.findChildViewById(rootView, id);
      if (playPauseParentView == null) {
        break missingId;
      }

      id = R.id.tutorialDetailsTextView;
      TextView tutorialDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDetailsTextView == null) {
        break missingId;
      }

      id = R.id.tutorialNumberImageView;
      CircleImageView tutorialNumberImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialNumberImageView == null) {
        break missingId;
      }

      id = R.id.tutorialNumberTextView;
      TextView tutorialNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialNumberTextView == null) {
        break missingId;
      }

      id = R.id.tutorialTitleTextView;
      TextView tutorialTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitleTextView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. Casting the root throws if the layout's top
      // view is not a RelativeLayout.
      return new ActionTutorialLottieItemBinding((RelativeLayout) rootView, lineView,
          lottieAnimationCardView, lottieAnimationParentView, lottieBgView, lottieView, lottieView2,
          playPauseImageView, playPauseParentView, tutorialDetailsTextView,
          tutorialNumberImageView, tutorialNumberTextView, tutorialTitleTextView);
    }
    // Turns the int id into its readable resource name; for example, a missing lottieView2 gives a
    // message ending in :id/lottieView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
