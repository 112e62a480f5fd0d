/*
 * Binds the bottom_nav_bar_custom_layout tree to typed fields: five repeated groups named
 * activities, map, places, quests and settings, each with a LottieAnimationView, a plain View, a
 * LinearLayoutCompat and a TextView, plus a standalone gradientView. inflate builds the tree and
 * delegates to bind, which resolves every id beneath the root and throws NullPointerException
 * naming the first one it cannot find. The root RelativeLayout is held both as rootView and as
 * parentView, so the two are always the same object. Callers receive either a fully populated
 * binding or an exception, never a partly filled one.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class BottomNavBarCustomLayoutBinding implements ViewBinding {
  /**
   * The same object as parentView; both come from the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First view of the activities group; the lookup casts to LottieAnimationView without a check,
   * so a different class under this id throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView activitiesImageView;

  /**
   * Typed as plain View, so only base View members are reachable; any view class under this id is
   * accepted.
   */
  @NonNull
  public final View activitiesLineView;

  /**
   * An AndroidX appcompat layout, found by id like every other child.
   */
  @NonNull
  public final LinearLayoutCompat activitiesParentView;

  @NonNull
  public final TextView activitiesTextView;

  /**
   * The one looked-up view outside the five groups; it is still required, and a missing one fails
   * bind.
   */
  @NonNull
  public final View gradientView;

  /**
   * Start of the map group, which repeats the activities pattern of animation view, line view,
   * layout and label.
   */
  @NonNull
  public final LottieAnimationView mapImageView;

  @NonNull
  public final View mapLineView;

  @NonNull
  public final LinearLayoutCompat mapParentView;

  @NonNull
  public final TextView mapTextView;

  /**
   * Not looked up: bind casts the root into it, so parentView is always the same object as
   * getRoot().
   */
  @NonNull
  public final RelativeLayout parentView;

  /**
   * Start of the places group, bound after the root cast in bind.
   */
  @NonNull
  public final LottieAnimationView placesImageView;

  @NonNull
  public final View placesLineView;

  @NonNull
  public final LinearLayoutCompat placesParentView;

  @NonNull
  public final TextView placesTextView;

  /**
   * Start of the quests group; its four ids are checked after all places ids.
   */
  @NonNull
  public final LottieAnimationView questsImageView;

  @NonNull
  public final View questsLineView;

  @NonNull
  public final LinearLayoutCompat questsParentView;

  @NonNull
  public final TextView questsTextView;

  /**
   * Start of the settings group, the last four lookups bind performs.
   */
  @NonNull
  public final LottieAnimationView settingsImageView;

  @NonNull
  public final View settingsLineView;

  @NonNull
  public final LinearLayoutCompat settingsParentView;

  @NonNull
  public final TextView settingsTextView;

  /**
   * Twenty-three arguments in field order; private so only bind constructs instances, after every
   * lookup has succeeded.
   */
  private BottomNavBarCustomLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView activitiesImageView, @NonNull View activitiesLineView,
      @NonNull LinearLayoutCompat activitiesParentView, @NonNull TextView activitiesTextView,
      @NonNull View gradientView, @NonNull LottieAnimationView mapImageView, @NonNull View mapLineView,
      @NonNull LinearLayoutCompat mapParentView, @NonNull TextView mapTextView,
      @NonNull RelativeLayout parentView, @NonNull LottieAnimationView placesImageView,
      @NonNull View placesLineView, @NonNull LinearLayoutCompat placesParentView,
      @NonNull TextView placesTextView, @NonNull LottieAnimationView questsImageView,
      @NonNull View questsLineView, @NonNull LinearLayoutCompat questsParentView,
      @NonNull TextView questsTextView, @NonNull LottieAnimationView settingsImageView,
      @NonNull View settingsLineView, @NonNull LinearLayoutCompat settingsParentView,
      @NonNull TextView settingsTextView) {
    this.rootView = rootView;
    this.activitiesImageView = activitiesImageView;
    this.activitiesLineView = activitiesLineView;
    this.activitiesParentView = activitiesParentView;
    this.activitiesTextView = activitiesTextView;
    this.gradientView = gradientView;
    this.mapImageView = mapImageView;
    this.mapLineView = mapLineView;
    this.mapParentView = mapParentView;
    this.mapTextView = mapTextView;
    this.parentView = parentView;
    this.placesImageView = placesImageView;
    this.placesLineView = placesLineView;
    this.placesParentView = placesParentView;
    this.placesTextView = placesTextView;
    this.questsImageView = questsImageView;
    this.questsLineView = questsLineView;
    this.questsParentView = questsParentView;
    this.questsTextView = questsTextView;
    this.settingsImageView = settingsImageView;
    this.settingsLineView = settingsLineView;
    this.settingsParentView = settingsParentView;
    this.settingsTextView = settingsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBarCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is detached; the caller must add getRoot() to a container before it is
    // displayed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavBarCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's RelativeLayout root rather than
    // parent, which bind needs for its casts.
    View root = inflater.inflate(R.layout.bottom_nav_bar_custom_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavBarCustomLayoutBinding bind(@NonNull View rootView) {
    // Any lookup that fails breaks out of the block to report the missing id.
    int id;
    // Twenty-one lookups run in order; the first null breaks out, leaves id set to that view, and
    // skips the rest.
    missingId: {
      // Lookups follow alphabetical id order, the same order as the fields, both across groups and
      // within each group.
      id = R.id.activitiesImageView;
      LottieAnimationView activitiesImageView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesImageView == null) {
        break missingId;
      }

      id = R.id.activitiesLineView;
      View activitiesLineView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesLineView == null) {
        break missingId;
      }

      id = R.id.activitiesParentView;
      LinearLayoutCompat activitiesParentView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesParentView == null) {
        break missingId;
      }

      id = R.id.activitiesTextView;
      TextView activitiesTextView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesTextView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      // A missing activities view stops bind before gradientView is ever checked, so only the
      // first absent id is reported.
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.mapImageView;
      LottieAnimationView mapImageView = ViewBindings.findChildViewById(rootView, id);
      if (mapImageView == null) {
        break missingId;
      }

      id = R.id.mapLineView;
      View mapLineView = ViewBindings.findChildViewById(rootView, id);
      if (mapLineView == null) {
        break missingId;
      }

      id = R.id.mapParentView;
      LinearLayoutCompat mapParentView = ViewBindings.findChildViewById(rootView, id);
      if (mapParentView == null) {
        break missingId;
      }

      id = R.id.mapTextView;
      TextView mapTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapTextView == null) {
        break missingId;
      }

      // The root cast sits mid-sequence: a non-RelativeLayout root throws ClassCastException here,
      // after the activities, gradient and map lookups pass but before places, quests and settings
      // are checked.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.placesImageView;
      LottieAnimationView placesImageView = ViewBindings.findChildViewById(rootView, id);
      if (placesImageView == null) {
        break missingId;
      }

      id = R.id.placesLineView;
      View placesLineView = ViewBindings.findChildViewById(rootView, id);
      if (placesLineView == null) {
        break missingId;
      }

      id = R.id.placesParentView;
      LinearLayoutCompat placesParentView = ViewBindings.findChildViewById(rootView, id);
      if (placesParentView == null) {
        break missingId;
      }

      id = R.id.placesTextView;
      TextView placesTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesTextView == null) {
        break missingId;
      }

      id = R.id.questsImageView;
      LottieAnimationView questsImageView = ViewBindings.findChildViewById(rootView, id);
      if (questsImageView == null) {
        break missingId;
      }

      id = R.id.questsLineView;
      View questsLineView = ViewBindings.findChildViewById(rootView, id);
      if (questsLineView == null) {
        break missingId;
      }

      id = R.id.questsParentView;
      LinearLayoutCompat questsParentView = ViewBindings.findChildViewById(rootView, id);
      if (questsParentView == null) {
        break missingId;
      }

      id = R.id.questsTextView;
      TextView questsTextView = ViewBindings.findChildViewById(rootView, id);
      if (questsTextView == null) {
        break missingId;
      }

      id = R.id.settingsImageView;
      LottieAnimationView settingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsImageView == null) {
        break missingId;
      }

      id = R.id.settingsLineView;
      View settingsLineView = ViewBindings.findChildViewById(rootView, id);
      if (settingsLineView == null) {
        break missingId;
      }

      id = R.id.settingsParentView;
      LinearLayoutCompat settingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (settingsParentView == null) {
        break missingId;
      }

      id = R.id.settingsTextView;
      TextView settingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsTextView == null) {
        break missingId;
      }

      // rootView and parentView receive the same object; the other twenty-one arguments are the
      // looked-up views in field order.
      return new BottomNavBarCustomLayoutBinding((RelativeLayout) rootView, activitiesImageView,
          activitiesLineView, activitiesParentView, activitiesTextView, gradientView, mapImageView, mapLineView,
          mapParentView, mapTextView, parentView, placesImageView, placesLineView,
          placesParentView, placesTextView, questsImageView, questsLineView, questsParentView,
          questsTextView, settingsImageView, settingsLineView, settingsParentView,
          settingsTextView);
    }
    // If only questsTextView is absent, for example, sixteen lookups pass, the seventeenth breaks
    // out with id set to R.id.questsTextView, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though no null was dereferenced, so callers
    // guarding against a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
