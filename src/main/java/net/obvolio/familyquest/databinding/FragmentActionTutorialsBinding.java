/*
 * Binds the views of the action-tutorials fragment layout to typed fields so callers can use them
 * without looking each one up by id. Callers use one of the inflate methods, which inflate
 * R.layout.fragment_action_tutorials and pass the root to bind, or they call bind directly on a
 * view inflated elsewhere. bind looks up every required child in a fixed order and stops at the
 * first one that is missing. The two role chooser includes become nested TwoOptionChooserBinding
 * objects rather than plain views.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ActionTutorialLottieItem;

public final class FragmentActionTutorialsBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it receives to RelativeLayout, so
   * a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImageView;

  @NonNull
  public final TextView childPowersTextView;

  @NonNull
  public final TextView childPowersTitleTextView;

  /**
   * A binding over the included chooser layout, not a View; its own fields reach the included
   * children.
   */
  @NonNull
  public final TwoOptionChooserBinding childRoleIncluder;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ActionTutorialLottieItem createQuestTutorial;

  @NonNull
  public final ActionTutorialLottieItem earnPointsTutorial;

  @NonNull
  public final ImageView guardianImageView;

  @NonNull
  public final TwoOptionChooserBinding guardianRoleIncluder;

  @NonNull
  public final TextView guardiansPowersTextView;

  @NonNull
  public final TextView guardiansPowersTitleTextView;

  @NonNull
  public final ImageView lineView;

  @NonNull
  public final RelativeLayout roleTutorialParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final CircleImageView tutorialNumberImageView;

  @NonNull
  public final TextView tutorialNumberTextView;

  @NonNull
  public final TextView tutorialTitleTextView;

  /**
   * The same object as rootView: bind fills it by casting the root instead of searching for it by
   * id.
   */
  @NonNull
  public final RelativeLayout tutorialsScrollView;

  @NonNull
  public final ActionTutorialLottieItem usePointsTutorial;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * reference it passes in; the constructor itself only stores them.
   */
  private FragmentActionTutorialsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView childImageView, @NonNull TextView childPowersTextView,
      @NonNull TextView childPowersTitleTextView,
      @NonNull TwoOptionChooserBinding childRoleIncluder, @NonNull ImageView closeButton,
      @NonNull ActionTutorialLottieItem createQuestTutorial,
      @NonNull ActionTutorialLottieItem earnPointsTutorial,
      @NonNull ImageView guardianImageView,
      @NonNull TwoOptionChooserBinding guardianRoleIncluder,
      @NonNull TextView guardiansPowersTextView, @NonNull TextView guardiansPowersTitleTextView,
      @NonNull ImageView lineView, @NonNull RelativeLayout roleTutorialParentView,
      @NonNull TextView titleTextView, @NonNull RelativeLayout toolbarLayout,
      @NonNull CircleImageView tutorialNumberImageView, @NonNull TextView tutorialNumberTextView,
      @NonNull TextView tutorialTitleTextView, @NonNull RelativeLayout tutorialsScrollView,
      @NonNull ActionTutorialLottieItem usePointsTutorial) {
    this.rootView = rootView;
    this.childImageView = childImageView;
    this.childPowersTextView = childPowersTextView;
    this.childPowersTitleTextView = childPowersTitleTextView;
    this.childRoleIncluder = childRoleIncluder;
    this.closeButton = closeButton;
    this.createQuestTutorial = createQuestTutorial;
    this.earnPointsTutorial = earnPointsTutorial;
    this.guardianImageView = guardianImageView;
    this.guardianRoleIncluder = guardianRoleIncluder;
    this.guardiansPowersTextView = guardiansPowersTextView;
    this.guardiansPowersTitleTextView = guardiansPowersTitleTextView;
    this.lineView = lineView;
    this.roleTutorialParentView = roleTutorialParentView;
    this.titleTextView = titleTextView;
    this.toolbarLayout = toolbarLayout;
    this.tutorialNumberImageView = tutorialNumberImageView;
    this.tutorialNumberTextView = tutorialNumberTextView;
    this.tutorialTitleTextView = tutorialTitleTextView;
    this.tutorialsScrollView = tutorialsScrollView;
    this.usePointsTutorial = usePointsTutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the inflated root gets no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from the
    // parent while leaving it unattached; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_action_tutorials, parent, false);
    // Calling with attachToParent true and a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionTutorialsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so when a lookup fails and control leaves the
    // labelled block, it still names the view that was missing.
    int id;
    // Each lookup that returns null breaks out of this block. Views after the missing one are
    // never checked, so the error reports only the first absent id in this order.
    missingId: {
      id = R.id.childImageView;
      ImageView childImageView = ViewBindings.findChildViewById(rootView, id);
      if (childImageView == null) {
        break missingId;
      }

      id = R.id.childPowersTextView;
      TextView childPowersTextView = ViewBindings.findChildViewById(rootView, id);
      if (childPowersTextView == null) {
        break missingId;
      }

      id = R.id.childPowersTitleTextView;
      TextView childPowersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (childPowersTitleTextView == null) {
        break missingId;
      }

      id = R.id.childRoleIncluder;
      View childRoleIncluder = ViewBindings.findChildViewById(rootView, id);
      if (childRoleIncluder == null) {
        break missingId;
      }
      // The included view is handed to TwoOptionChooserBinding.bind right away, so its nested
      // binding is built before the lookups that follow run.
      TwoOptionChooserBinding binding_childRoleIncluder = TwoOptionChooserBinding.bind(childRoleIncluder);

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.createQuestTutorial;
      ActionTutorialLottieItem createQuestTutorial = ViewBindings.findChildViewById(rootView, id);
      if (createQuestTutorial == null) {
        break missingId;
      }

      id = R.id.earnPointsTutorial;
      ActionTutorialLottieItem earnPointsTutorial = ViewBindings.findChildViewById(rootView, id);
      if (earnPointsTutorial == null) {
        break missingId;
      }

      id = R.id.guardianImageView;
      ImageView guardianImageView = ViewBindings.findChildViewById(rootView, id);
      if (guardianImageView == null) {
        break missingId;
      }

      id = R.id.guardianRoleIncluder;
      View guardianRoleIncluder = ViewBindings.findChildViewById(rootView, id);
      if (guardianRoleIncluder == null) {
        break missingId;
      }
      TwoOptionChooserBinding binding_guardianRoleIncluder = TwoOptionChooserBinding.bind(guardianRoleIncluder);

      id = R.id.guardiansPowersTextView;
      TextView guardiansPowersTextView = ViewBindings.findChildViewById(rootView, id);
      if (guardiansPowersTextView == null) {
        break missingId;
      }

      id = R.id.guardiansPowersTitleTextView;
      TextView guardiansPowersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (guardiansPowersTitleTextView == null) {
        break missingId;
      }

      id = R.id.lineView;
      ImageView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.roleTutorialParentView;
      RelativeLayout roleTutorialParentView = ViewBindings.findChildViewById(rootView, id);
      if (roleTutorialParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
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

      // The lookup helper searches the root's descendants, not the root itself, so the root's own
      // view is taken by casting rootView. No id check or break is needed for it.
      RelativeLayout tutorialsScrollView = (RelativeLayout) rootView;

      id = R.id.usePointsTutorial;
      ActionTutorialLottieItem usePointsTutorial = ViewBindings.findChildViewById(rootView, id);
      if (usePointsTutorial == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is passed twice in effect, as the root
      // and as tutorialsScrollView.
      return new FragmentActionTutorialsBinding((RelativeLayout) rootView, childImageView,
          childPowersTextView, childPowersTitleTextView, binding_childRoleIncluder, closeButton,
          createQuestTutorial, earnPointsTutorial, guardianImageView, binding_guardianRoleIncluder,
          guardiansPowersTextView, guardiansPowersTitleTextView, lineView, roleTutorialParentView,
          titleTextView, toolbarLayout, tutorialNumberImageView, tutorialNumberTextView,
          tutorialTitleTextView, tutorialsScrollView, usePointsTutorial);
    }
    // getResourceName turns the numeric id into a package:type/entry name. For example, if
    // closeButton was absent, id still equals R.id.closeButton and the message ends in
    // id/closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
