/*
 * Holds typed references to every view with an ID in the fragment_quest_details layout, so callers
 * can reach them as fields instead of looking each one up. Callers either inflate the layout
 * through one of the inflate methods or hand an already inflated root to bind. Both paths end in
 * bind, which resolves each ID under the root and passes the results to the private constructor.
 * If any expected ID is absent, the whole binding fails with a NullPointerException naming that
 * ID, so a returned instance has all its fields set. The instance keeps no state beyond these
 * final references and never changes after construction.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

/**
 * Every field is final and assigned once in the private constructor, so inflate and bind are the
 * only ways to obtain an instance.
 */
public final class FragmentQuestDetailsBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; bind casts the view it is given to
   * RelativeLayout before storing it here, so the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields, constructor parameters and the lookups in bind all follow the same case-sensitive
   * alphabetical order of IDs, which is why notTextView sits before noteImageView; keeping that
   * order makes the three lists easy to compare when a view is added or removed.
   */
  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ImageView assignMemberIconImageView;

  @NonNull
  public final CircleImageView assignMemberImageView;

  @NonNull
  public final RelativeLayout assignedMemberParentView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView bigRewardCountImageView;

  @NonNull
  public final ImageView clockImageView;

  /**
   * The five star views fall in alphabetical order of their names (fifth, first, fourth, second,
   * third), so their position in this file does not follow the numbers in their names.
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
  public final TextView notTextView;

  @NonNull
  public final ImageView noteImageView;

  @NonNull
  public final RelativeLayout noteParentView;

  @NonNull
  public final RelativeLayout noteRelative;

  @NonNull
  public final ImageView pointsCounterImageView;

  @NonNull
  public final ImageView rewardCountImageView;

  @NonNull
  public final RelativeLayout rewardCountParentView;

  @NonNull
  public final LinearLayout rewordedPointParentView;

  @NonNull
  public final TextView rewordedPointTextView;

  @NonNull
  public final CircleImageView secondStarImageView;

  /**
   * This class attaches no adapter or layout manager to the RecyclerView; setting them is left to
   * the code that uses the binding.
   */
  @NonNull
  public final RecyclerView stepsRecyclerview;

  @NonNull
  public final LinearLayout stepsTaskParentView;

  @NonNull
  public final RelativeLayout taskLocationParentView;

  @NonNull
  public final RelativeLayout taskLocationRelative;

  @NonNull
  public final TextView taskLocationTextView;

  @NonNull
  public final TextView taskNameTextView;

  @NonNull
  public final RelativeLayout taskTimeParentView;

  @NonNull
  public final RelativeLayout taskTimeRelative;

  @NonNull
  public final TextView taskTimeTextView;

  @NonNull
  public final CircleImageView thirdStarImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarParentView;

  /**
   * Private so that no instance exists unless every lookup in bind has succeeded. Parameters are
   * positional and many share a type, so swapping two of the same type, such as two
   * CircleImageView stars, would still compile and bind the wrong view to a field.
   */
  private FragmentQuestDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull ImageView assignMemberIconImageView,
      @NonNull CircleImageView assignMemberImageView, @NonNull RelativeLayout assignedMemberParentView,
      @NonNull ImageView backButton, @NonNull ImageView bigRewardCountImageView,
      @NonNull ImageView clockImageView, @NonNull CircleImageView fifthStarImageView,
      @NonNull CircleImageView firstStarImageView, @NonNull CircleImageView fourthStarImageView,
      @NonNull ImageView interactionLocationImageView, @NonNull TextView notTextView,
      @NonNull ImageView noteImageView, @NonNull RelativeLayout noteParentView,
      @NonNull RelativeLayout noteRelative, @NonNull ImageView pointsCounterImageView,
      @NonNull ImageView rewardCountImageView, @NonNull RelativeLayout rewardCountParentView,
      @NonNull LinearLayout rewordedPointParentView, @NonNull TextView rewordedPointTextView,
      @NonNull CircleImageView secondStarImageView, @NonNull RecyclerView stepsRecyclerview,
      @NonNull LinearLayout stepsTaskParentView, @NonNull RelativeLayout taskLocationParentView,
      @NonNull RelativeLayout taskLocationRelative, @NonNull TextView taskLocationTextView,
      @NonNull TextView taskNameTextView, @NonNull RelativeLayout taskTimeParentView,
      @NonNull RelativeLayout taskTimeRelative, @NonNull TextView taskTimeTextView,
      @NonNull CircleImageView thirdStarImageView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout toolbarParentView) {
    // Plain assignments with no checks of their own; the non-null guarantee on each field comes
    // from the checks in bind.
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.assignMemberIconImageView = assignMemberIconImageView;
    this.assignMemberImageView = assignMemberImageView;
    this.assignedMemberParentView = assignedMemberParentView;
    this.backButton = backButton;
    this.bigRewardCountImageView = bigRewardCountImageView;
    this.clockImageView = clockImageView;
    this.fifthStarImageView = fifthStarImageView;
    this.firstStarImageView = firstStarImageView;
    this.fourthStarImageView = fourthStarImageView;
    this.interactionLocationImageView = interactionLocationImageView;
    this.notTextView = notTextView;
    this.noteImageView = noteImageView;
    this.noteParentView = noteParentView;
    this.noteRelative = noteRelative;
    this.pointsCounterImageView = pointsCounterImageView;
    this.rewardCountImageView = rewardCountImageView;
    this.rewardCountParentView = rewardCountParentView;
    this.rewordedPointParentView = rewordedPointParentView;
    this.rewordedPointTextView = rewordedPointTextView;
    this.secondStarImageView = secondStarImageView;
    this.stepsRecyclerview = stepsRecyclerview;
    this.stepsTaskParentView = stepsTaskParentView;
    this.taskLocationParentView = taskLocationParentView;
    this.taskLocationRelative = taskLocationRelative;
    this.taskLocationTextView = taskLocationTextView;
    this.taskNameTextView = taskNameTextView;
    this.taskTimeParentView = taskTimeParentView;
    this.taskTimeRelative = taskTimeRelative;
    this.taskTimeTextView = taskTimeTextView;
    this.thirdStarImageView = thirdStarImageView;
    this.titleTextView = titleTextView;
    this.toolbarParentView = toolbarParentView;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the concrete layout type
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent container, so the root's own layout_* attributes are not turned into
   * layout parameters and the root is not attached anywhere.
   */
  @NonNull
  public static FragmentQuestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch in the three-argument form is
    // never taken on this path.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must not be null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentQuestDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent so the root's layout parameters are built for that container, but never
    // attaches here: with attachToRoot true the inflater would return the parent instead of the
    // inflated root, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.fragment_quest_details, parent, false);
    // Attaching by hand after inflation means root is the layout's own RelativeLayout whether or
    // not it ends up in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate forms funnel into bind, so a layout missing an expected ID fails here too,
    // after the root may already have been added to the parent.
    return bind(root);
  }

  /**
   * Resolves every required ID under rootView and builds the binding; rootView must be the root of
   * this layout, or the cast before the constructor call throws ClassCastException.
   */
  @NonNull
  public static FragmentQuestDetailsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step; it is declared outside the labeled block so the
    // code after the block can still read which lookup failed.
    int id;
    // Any failed lookup breaks out of this block and skips the return, so falling through to the
    // code after it always means a view was missing. The label and the String local declared after
    // the block share a name, which Java allows because labels live in a separate namespace.
    missingId: {
      id = R.id.arrowImageView;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no view has this ID. The generic result is cast to the local variable's type, so
      // a view with this ID but a different class throws ClassCastException here.
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      // The chain stops at the first missing view and later IDs are not looked up, so only one
      // missing ID is reported even when several are absent.
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.assignMemberIconImageView;
      ImageView assignMemberIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberIconImageView == null) {
        break missingId;
      }

      id = R.id.assignMemberImageView;
      CircleImageView assignMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberImageView == null) {
        break missingId;
      }

      id = R.id.assignedMemberParentView;
      RelativeLayout assignedMemberParentView = ViewBindings.findChildViewById(rootView, id);
      if (assignedMemberParentView == null) {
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

      id = R.id.clockImageView;
      ImageView clockImageView = ViewBindings.findChildViewById(rootView, id);
      if (clockImageView == null) {
        break missingId;
      }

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

      id = R.id.notTextView;
      TextView notTextView = ViewBindings.findChildViewById(rootView, id);
      if (notTextView == null) {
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

      id = R.id.noteRelative;
      RelativeLayout noteRelative = ViewBindings.findChildViewById(rootView, id);
      if (noteRelative == null) {
        break missingId;
      }

      id = R.id.pointsCounterImageView;
      ImageView pointsCounterImageView = ViewBindings.findChildViewById(rootView, id);
      if (pointsCounterImageView == null) {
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

      id = R.id.secondStarImageView;
      CircleImageView secondStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondStarImageView == null) {
        break missingId;
      }

      id = R.id.stepsRecyclerview;
      RecyclerView stepsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (stepsRecyclerview == null) {
        break missingId;
      }

      id = R.id.stepsTaskParentView;
      LinearLayout stepsTaskParentView = ViewBindings.findChildViewById(rootView, id);
      if (stepsTaskParentView == null) {
        break missingId;
      }

      id = R.id.taskLocationParentView;
      RelativeLayout taskLocationParentView = ViewBindings.findChildViewById(rootView, id);
      if (taskLocationParentView == null) {
        break missingId;
      }

      id = R.id.taskLocationRelative;
      RelativeLayout taskLocationRelative = ViewBindings.findChildViewById(rootView, id);
      if (taskLocationRelative == null) {
        break missingId;
      }

      id = R.id.taskLocationTextView;
      TextView taskLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskLocationTextView == null) {
        break missingId;
      }

      id = R.id.taskNameTextView;
      TextView taskNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskNameTextView == null) {
        break missingId;
      }

      id = R.id.taskTimeParentView;
      RelativeLayout taskTimeParentView = ViewBindings.findChildViewById(rootView, id);
      if (taskTimeParentView == null) {
        break missingId;
      }

      id = R.id.taskTimeRelative;
      RelativeLayout taskTimeRelative = ViewBindings.findChildViewById(rootView, id);
      if (taskTimeRelative == null) {
        break missingId;
      }

      id = R.id.taskTimeTextView;
      TextView taskTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskTimeTextView == null) {
        break missingId;
      }

      id = R.id.thirdStarImageView;
      CircleImageView thirdStarImageView = ViewBindings.findChildViewById(rootView, id);
      if (thirdStarImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Last of the thirty-three child lookups; reaching the return below means all of them
      // resolved.
      id = R.id.toolbarParentView;
      RelativeLayout toolbarParentView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarParentView == null) {
        break missingId;
      }

      // The cast is checked only at run time: a rootView that is not a RelativeLayout throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentQuestDetailsBinding((RelativeLayout) rootView, arrowImageView,
          assignMemberIconImageView, assignMemberImageView, assignedMemberParentView, backButton,
          bigRewardCountImageView, clockImageView, fifthStarImageView, firstStarImageView,
          fourthStarImageView, interactionLocationImageView, notTextView, noteImageView,
          noteParentView, noteRelative, pointsCounterImageView, rewardCountImageView,
          rewardCountParentView, rewordedPointParentView, rewordedPointTextView,
          secondStarImageView, stepsRecyclerview, stepsTaskParentView, taskLocationParentView,
          taskLocationRelative, taskLocationTextView, taskNameTextView, taskTimeParentView,
          taskTimeRelative, taskTimeTextView, thirdStarImageView, titleTextView,
          toolbarParentView);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // returns the full package:type/entry form, so if noteImageView were absent the message would
    // end in id/noteImageView.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never receive a partly bound
    // instance and need no null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
