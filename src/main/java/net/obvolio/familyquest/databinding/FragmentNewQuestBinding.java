/*
 * Holds typed references to the views of the fragment_new_quest layout, whose root is a
 * RelativeLayout. Callers get an instance from inflate or bind. Inflate inflates the layout,
 * optionally adds it to a parent, and passes the root to bind. Bind looks up 40 descendants by id
 * in a fixed order and stops at the first one missing with a NullPointerException that names its
 * id. The private constructor only stores what bind found, so every field of a returned instance
 * is non-null and is never reassigned.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

/**
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private. Every reference is checked for null before construction, and all fields are final.
 */
public final class FragmentNewQuestBinding implements ViewBinding {
  /**
   * The layout root, cast to RelativeLayout in bind. It is kept private and exposed through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the descendant whose R.id entry has the same name as the field. The
   * declared type is the type bind assigns the lookup to, so if the layout uses a different view
   * class for an id, bind fails with ClassCastException.
   */
  @NonNull
  public final EditText addLocationEditText;

  @NonNull
  public final ImageView addLocationImageView;

  @NonNull
  public final RelativeLayout addLocationParentView;

  @NonNull
  public final RelativeLayout addNoteParentView;

  @NonNull
  public final ImageView assignMemberImageView;

  @NonNull
  public final LinearLayout assignMemberParentView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView bigRewardCountImageView;

  @NonNull
  public final RelativeLayout chooseLocationParentView;

  @NonNull
  public final ImageView clockImageView;

  @NonNull
  public final RelativeLayout clockParentView;

  @NonNull
  public final ImageView closeLocationImageView;

  @NonNull
  public final ImageView closeNoteImageView;

  @NonNull
  public final ImageView closeTimeImageView;

  @NonNull
  public final LinearLayout dateAndTimeParentView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ImageView deleteTaskImageView;

  /**
   * The five star fields all use CircleImageView. They are declared in alphabetical order (fifth,
   * first, fourth, second, third), not in star order, so read the name rather than the position.
   */
  @NonNull
  public final CircleImageView fifthStarImageView;

  @NonNull
  public final CircleImageView firstStarImageView;

  @NonNull
  public final CircleImageView fourthStarImageView;

  @NonNull
  public final ImageView interactionLocationImageView;

  @NonNull
  public final RelativeLayout locationParentView;

  @NonNull
  public final EditText noteEditText;

  @NonNull
  public final ImageView noteImageView;

  @NonNull
  public final RelativeLayout noteParentView;

  @NonNull
  public final ImageView pointsImageView;

  @NonNull
  public final EditText questNameEditText;

  @NonNull
  public final ImageView rewardCountImageView;

  @NonNull
  public final RelativeLayout rewardCountParentView;

  @NonNull
  public final LinearLayout rewordedPointParentView;

  @NonNull
  public final TextView rewordedPointTextView;

  @NonNull
  public final RelativeLayout saveButtonParentView;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final CircleImageView secondStarImageView;

  /**
   * Declared as a plain View, so bind accepts any view class for the shadowView id.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final LinearLayout stepsParentView;

  @NonNull
  public final CircleImageView thirdStarImageView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarParentView;

  /**
   * Stores its arguments without checking them. It relies on bind having already rejected every
   * null lookup before calling it.
   */
  private FragmentNewQuestBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText addLocationEditText, @NonNull ImageView addLocationImageView,
      @NonNull RelativeLayout addLocationParentView, @NonNull RelativeLayout addNoteParentView,
      @NonNull ImageView assignMemberImageView, @NonNull LinearLayout assignMemberParentView,
      @NonNull ImageView backButton, @NonNull ImageView bigRewardCountImageView,
      @NonNull RelativeLayout chooseLocationParentView, @NonNull ImageView clockImageView,
      @NonNull RelativeLayout clockParentView, @NonNull ImageView closeLocationImageView,
      @NonNull ImageView closeNoteImageView, @NonNull ImageView closeTimeImageView,
      @NonNull LinearLayout dateAndTimeParentView, @NonNull TextView dateTextView,
      @NonNull ImageView deleteTaskImageView, @NonNull CircleImageView fifthStarImageView,
      @NonNull CircleImageView firstStarImageView, @NonNull CircleImageView fourthStarImageView,
      @NonNull ImageView interactionLocationImageView,
      @NonNull RelativeLayout locationParentView, @NonNull EditText noteEditText,
      @NonNull ImageView noteImageView, @NonNull RelativeLayout noteParentView,
      @NonNull ImageView pointsImageView, @NonNull EditText questNameEditText,
      @NonNull ImageView rewardCountImageView, @NonNull RelativeLayout rewardCountParentView,
      @NonNull LinearLayout rewordedPointParentView, @NonNull TextView rewordedPointTextView,
      @NonNull RelativeLayout saveButtonParentView, @NonNull TextView saveTextView,
      @NonNull CircleImageView secondStarImageView, @NonNull View shadowView,
      @NonNull LinearLayout stepsParentView, @NonNull CircleImageView thirdStarImageView,
      @NonNull TextView timeTextView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout toolbarParentView) {
    this.rootView = rootView;
    this.addLocationEditText = addLocationEditText;
    this.addLocationImageView = addLocationImageView;
    this.addLocationParentView = addLocationParentView;
    this.addNoteParentView = addNoteParentView;
    this.assignMemberImageView = assignMemberImageView;
    this.assignMemberParentView = assignMemberParentView;
    this.backButton = backButton;
    this.bigRewardCountImageView = bigRewardCountImageView;
    this.chooseLocationParentView = chooseLocationParentView;
    this.clockImageView = clockImageView;
    this.clockParentView = clockParentView;
    this.closeLocationImageView = closeLocationImageView;
    this.closeNoteImageView = closeNoteImageView;
    this.closeTimeImageView = closeTimeImageView;
    this.dateAndTimeParentView = dateAndTimeParentView;
    this.dateTextView = dateTextView;
    this.deleteTaskImageView = deleteTaskImageView;
    this.fifthStarImageView = fifthStarImageView;
    this.firstStarImageView = firstStarImageView;
    this.fourthStarImageView = fourthStarImageView;
    this.interactionLocationImageView = interactionLocationImageView;
    this.locationParentView = locationParentView;
    this.noteEditText = noteEditText;
    this.noteImageView = noteImageView;
    this.noteParentView = noteParentView;
    this.pointsImageView = pointsImageView;
    this.questNameEditText = questNameEditText;
    this.rewardCountImageView = rewardCountImageView;
    this.rewardCountParentView = rewardCountParentView;
    this.rewordedPointParentView = rewordedPointParentView;
    this.rewordedPointTextView = rewordedPointTextView;
    this.saveButtonParentView = saveButtonParentView;
    this.saveTextView = saveTextView;
    this.secondStarImageView = secondStarImageView;
    this.shadowView = shadowView;
    this.stepsParentView = stepsParentView;
    this.thirdStarImageView = thirdStarImageView;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
    this.toolbarParentView = toolbarParentView;
  }

  /**
   * Returns the same object bind received, narrowed to RelativeLayout through the covariant return
   * type of the ViewBinding override.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the root gets no layout params from a
   * container and is not attached anywhere.
   */
  @NonNull
  public static FragmentNewQuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewQuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so LayoutInflater can build layout params for
    // the root from parent while attachment is left to the step below. With a null parent, no such
    // params are created.
    View root = inflater.inflate(R.layout.fragment_new_quest, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. The root is added before bind runs, so a missing view still throws after the root
    // is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gets the views by searching rootView's descendants in the fixed order below. It returns a
   * holder only after all 40 lookups succeed and the root cast to RelativeLayout works. The first
   * failed lookup ends the method with a NullPointerException.
   */
  @NonNull
  public static FragmentNewQuestBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break and identifies
    // the view that was not found.
    int id;
    // Any null lookup breaks out of this labeled block to the error path after it. The block's
    // only normal exit is the return at its end, so the code below the block runs only on failure.
    missingId: {
      // Every step records the id first and then searches for it. ViewBindings.findChildViewById
      // returns null when no descendant of rootView has that id.
      id = R.id.addLocationEditText;
      EditText addLocationEditText = ViewBindings.findChildViewById(rootView, id);
      if (addLocationEditText == null) {
        break missingId;
      }

      id = R.id.addLocationImageView;
      ImageView addLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (addLocationImageView == null) {
        break missingId;
      }

      id = R.id.addLocationParentView;
      RelativeLayout addLocationParentView = ViewBindings.findChildViewById(rootView, id);
      if (addLocationParentView == null) {
        break missingId;
      }

      id = R.id.addNoteParentView;
      RelativeLayout addNoteParentView = ViewBindings.findChildViewById(rootView, id);
      if (addNoteParentView == null) {
        break missingId;
      }

      id = R.id.assignMemberImageView;
      ImageView assignMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberImageView == null) {
        break missingId;
      }

      id = R.id.assignMemberParentView;
      LinearLayout assignMemberParentView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bigRewardCountImageView;
      ImageView bigRewardCountImageView = ViewBindings.findChildViewById(rootView, id);
      if (bigRewardCountImageView == null) {
        break missingId;
      }

      id = R.id.chooseLocationParentView;
      RelativeLayout chooseLocationParentView = ViewBindings.findChildViewById(rootView, id);
      if (chooseLocationParentView == null) {
        break missingId;
      }

      id = R.id.clockImageView;
      ImageView clockImageView = ViewBindings.findChildViewById(rootView, id);
      if (clockImageView == null) {
        break missingId;
      }

      id = R.id.clockParentView;
      RelativeLayout clockParentView = ViewBindings.findChildViewById(rootView, id);
      if (clockParentView == null) {
        break missingId;
      }

      id = R.id.closeLocationImageView;
      ImageView closeLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeLocationImageView == null) {
        break missingId;
      }

      id = R.id.closeNoteImageView;
      ImageView closeNoteImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeNoteImageView == null) {
        break missingId;
      }

      id = R.id.closeTimeImageView;
      ImageView closeTimeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeTimeImageView == null) {
        break missingId;
      }

      id = R.id.dateAndTimeParentView;
      LinearLayout dateAndTimeParentView = ViewBindings.findChildViewById(rootView, id);
      if (dateAndTimeParentView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.deleteTaskImageView;
      ImageView deleteTaskImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteTaskImageView == null) {
        break missingId;
      }

      // The stars are looked up in alphabetical name order. When several are missing, this order
      // decides which one is reported: with the first and fifth stars both absent,
      // fifthStarImageView is named.
      id = R.id.fifthStarImageView;
      CircleImageView fifthStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (fifthStarImageView == null) {
        break missingId;
      }

      id = R.id.firstStarImageView;
      CircleImageView firstStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstStarImageView == null) {
        break missingId;
      }

      id = R.id.fourthStarImageView;
      CircleImageView fourthStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (fourthStarImageView == null) {
        break missingId;
      }

      id = R.id.interactionLocationImageView;
      ImageView interactionLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionLocationImageView == null) {
        break missingId;
      }

      id = R.id.locationParentView;
      RelativeLayout locationParentView = ViewBindings.findChildViewById(rootView, id);
      if (locationParentView == null) {
        break missingId;
      }

      id = R.id.noteEditText;
      EditText noteEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.noteImageView;
      ImageView noteImageView = ViewBindings.findChildViewById(rootView, id);
      if (noteImageView == null) {
        break missingId;
      }

      id = R.id.noteParentView;
      RelativeLayout noteParentView = ViewBindings.findChildViewById(rootView, id);
      if (noteParentView == null) {
        break missingId;
      }

      id = R.id.pointsImageView;
      ImageView pointsImageView = ViewBindings.findChildViewById(rootView, id);
      if (pointsImageView == null) {
        break missingId;
      }

      id = R.id.questNameEditText;
      EditText questNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (questNameEditText == null) {
        break missingId;
      }

      id = R.id.rewardCountImageView;
      ImageView rewardCountImageView = ViewBindings.findChildViewById(rootView, id);
      if (rewardCountImageView == null) {
        break missingId;
      }

      id = R.id.rewardCountParentView;
      RelativeLayout rewardCountParentView = ViewBindings.findChildViewById(rootView, id);
      if (rewardCountParentView == null) {
        break missingId;
      }

      id = R.id.rewordedPointParentView;
      LinearLayout rewordedPointParentView = ViewBindings.findChildViewById(rootView, id);
      if (rewordedPointParentView == null) {
        break missingId;
      }

      id = R.id.rewordedPointTextView;
      TextView rewordedPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewordedPointTextView == null) {
        break missingId;
      }

      id = R.id.saveButtonParentView;
      RelativeLayout saveButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonParentView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.secondStarImageView;
      CircleImageView secondStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondStarImageView == null) {
        break missingId;
      }

      // Any view class passes this check because the result is only required to be a View.
      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.stepsParentView;
      LinearLayout stepsParentView = ViewBindings.findChildViewById(rootView, id);
      if (stepsParentView == null) {
        break missingId;
      }

      id = R.id.thirdStarImageView;
      CircleImageView thirdStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (thirdStarImageView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // This is the last lookup. If it succeeds, all 40 references are non-null.
      id = R.id.toolbarParentView;
      RelativeLayout toolbarParentView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarParentView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. If it is another class, this
      // throws ClassCastException instead of the missing-id error. All 40 lookups succeeded before
      // this point.
      return new FragmentNewQuestBinding((RelativeLayout) rootView, addLocationEditText,
          addLocationImageView, addLocationParentView, addNoteParentView, assignMemberImageView,
          assignMemberParentView, backButton, bigRewardCountImageView, chooseLocationParentView,
          clockImageView, clockParentView, closeLocationImageView, closeNoteImageView,
          closeTimeImageView, dateAndTimeParentView, dateTextView, deleteTaskImageView,
          fifthStarImageView, firstStarImageView, fourthStarImageView, interactionLocationImageView,
          locationParentView, noteEditText, noteImageView, noteParentView, pointsImageView,
          questNameEditText, rewardCountImageView, rewardCountParentView, rewordedPointParentView,
          rewordedPointTextView, saveButtonParentView, saveTextView, secondStarImageView,
          shadowView, stepsParentView, thirdStarImageView, timeTextView, titleTextView,
          toolbarParentView);
    }
    // Reached only after a break, when id still holds the failed lookup. getResourceName turns the
    // number into package:type/entry form. For example, if noteEditText is the first view missing,
    // the name ends in id/noteEditText.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning null, so callers never receive a
    // partly bound holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
