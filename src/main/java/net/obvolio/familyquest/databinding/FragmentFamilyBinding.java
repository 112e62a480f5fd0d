/*
 * Gives typed access to the views of the fragment_family layout. Each inflate method builds the
 * view tree and passes its root to bind. bind finds every required child by id in a fixed order
 * and only then calls the private constructor. The first id it cannot find ends binding with a
 * NullPointerException that names it, so bind never returns an object with a missing view. The
 * gallery bottom sheet include is held as its own binding object rather than as a plain view.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * the set of views never changes after binding.
 */
public final class FragmentFamilyBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. It is typed RelativeLayout because bind casts the
   * view it is given to that type, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionBarParentView;

  @NonNull
  public final ImageView backButton;

  /**
   * Held as the include's binding object, not the include's View; bind builds it from the view it
   * finds under the bottomSheetIncluder id.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetIncluder;

  @NonNull
  public final CircleImageView circleImageView;

  @NonNull
  public final CircleImageView deleteFamilyImageView;

  @NonNull
  public final RelativeLayout deleteFamilyParentView;

  @NonNull
  public final TextView deleteFamilyTextView;

  @NonNull
  public final RoundedShadowedButton editFamilyProfileView;

  @NonNull
  public final RecyclerView familyRecyclerView;

  @NonNull
  public final NestedScrollView familyScreenNestedScrollView;

  @NonNull
  public final TextView familyTitleTextView;

  @NonNull
  public final AppCompatImageView galleryImageView;

  @NonNull
  public final CircleImageView inviteFamilyImageView;

  @NonNull
  public final RelativeLayout inviteFamilyParentView;

  @NonNull
  public final TextView inviteFamilyTextView;

  @NonNull
  public final CircleImageView leaveFamilyImageView;

  @NonNull
  public final RelativeLayout leaveFamilyParentView;

  @NonNull
  public final TextView leaveFamilyTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * Only stores views that bind has already found and checked for null; it does no lookups of its
   * own.
   */
  private FragmentFamilyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionBarParentView, @NonNull ImageView backButton,
      @NonNull GalleryBottomSheetBinding bottomSheetIncluder, @NonNull CircleImageView circleImageView,
      @NonNull CircleImageView deleteFamilyImageView, @NonNull RelativeLayout deleteFamilyParentView,
      @NonNull TextView deleteFamilyTextView, @NonNull RoundedShadowedButton editFamilyProfileView,
      @NonNull RecyclerView familyRecyclerView, @NonNull NestedScrollView familyScreenNestedScrollView,
      @NonNull TextView familyTitleTextView, @NonNull AppCompatImageView galleryImageView,
      @NonNull CircleImageView inviteFamilyImageView, @NonNull RelativeLayout inviteFamilyParentView,
      @NonNull TextView inviteFamilyTextView, @NonNull CircleImageView leaveFamilyImageView,
      @NonNull RelativeLayout leaveFamilyParentView, @NonNull TextView leaveFamilyTextView,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.actionBarParentView = actionBarParentView;
    this.backButton = backButton;
    this.bottomSheetIncluder = bottomSheetIncluder;
    this.circleImageView = circleImageView;
    this.deleteFamilyImageView = deleteFamilyImageView;
    this.deleteFamilyParentView = deleteFamilyParentView;
    this.deleteFamilyTextView = deleteFamilyTextView;
    this.editFamilyProfileView = editFamilyProfileView;
    this.familyRecyclerView = familyRecyclerView;
    this.familyScreenNestedScrollView = familyScreenNestedScrollView;
    this.familyTitleTextView = familyTitleTextView;
    this.galleryImageView = galleryImageView;
    this.inviteFamilyImageView = inviteFamilyImageView;
    this.inviteFamilyParentView = inviteFamilyParentView;
    this.inviteFamilyTextView = inviteFamilyTextView;
    this.leaveFamilyImageView = leaveFamilyImageView;
    this.leaveFamilyParentView = leaveFamilyParentView;
    this.leaveFamilyTextView = leaveFamilyTextView;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Meets the ViewBinding contract, and the narrower RelativeLayout return type lets callers use
   * layout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, because it is dereferenced to add the
   * view; with false it may be null.
   */
  @NonNull
  public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still giving the parent lets the inflater build layout params from the
    // parent and return the layout's own root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_family, parent, false);
    // Attaching is done by hand after inflation, so the binding's root is the same view whether or
    // not it was added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top of this layout's tree. A missing child ends binding with the error
   * below, and a child of another type fails with ClassCastException when it is assigned to its
   * typed variable.
   */
  @NonNull
  public static FragmentFamilyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Reaching the return at the end of this block means every view was found. A break skips the
    // return and falls through to the error, with id holding the id that failed.
    missingId: {
      // Setting id before each lookup is what lets the error name the exact view that was missing.
      id = R.id.actionBarParentView;
      RelativeLayout actionBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetIncluder;
      // The include is first found as a plain View and null-checked like the other views before
      // its binding is made.
      View bottomSheetIncluder = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIncluder == null) {
        break missingId;
      }
      // This runs only after the null check, so the nested bind is never given a null view.
      GalleryBottomSheetBinding bindingBottomSheetIncluder = GalleryBottomSheetBinding.bind(bottomSheetIncluder);

      id = R.id.circleImageView;
      CircleImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.deleteFamilyImageView;
      CircleImageView deleteFamilyImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteFamilyImageView == null) {
        break missingId;
      }

      id = R.id.deleteFamilyParentView;
      RelativeLayout deleteFamilyParentView = ViewBindings.findChildViewById(rootView, id);
      if (deleteFamilyParentView == null) {
        break missingId;
      }

      id = R.id.deleteFamilyTextView;
      TextView deleteFamilyTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteFamilyTextView == null) {
        break missingId;
      }

      id = R.id.editFamilyProfileView;
      RoundedShadowedButton editFamilyProfileView = ViewBindings.findChildViewById(rootView, id);
      if (editFamilyProfileView == null) {
        break missingId;
      }

      id = R.id.familyRecyclerView;
      RecyclerView familyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (familyRecyclerView == null) {
        break missingId;
      }

      id = R.id.familyScreenNestedScrollView;
      NestedScrollView familyScreenNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (familyScreenNestedScrollView == null) {
        break missingId;
      }

      id = R.id.familyTitleTextView;
      TextView familyTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (familyTitleTextView == null) {
        break missingId;
      }

      id = R.id.galleryImageView;
      AppCompatImageView galleryImageView = ViewBindings.findChildViewById(rootView, id);
      if (galleryImageView == null) {
        break missingId;
      }

      id = R.id.inviteFamilyImageView;
      CircleImageView inviteFamilyImageView = ViewBindings.findChildViewById(rootView, id);
      if (inviteFamilyImageView == null) {
        break missingId;
      }

      id = R.id.inviteFamilyParentView;
      RelativeLayout inviteFamilyParentView = ViewBindings.findChildViewById(rootView, id);
      if (inviteFamilyParentView == null) {
        break missingId;
      }

      id = R.id.inviteFamilyTextView;
      TextView inviteFamilyTextView = ViewBindings.findChildViewById(rootView, id);
      if (inviteFamilyTextView == null) {
        break missingId;
      }

      id = R.id.leaveFamilyImageView;
      CircleImageView leaveFamilyImageView = ViewBindings.findChildViewById(rootView, id);
      if (leaveFamilyImageView == null) {
        break missingId;
      }

      id = R.id.leaveFamilyParentView;
      RelativeLayout leaveFamilyParentView = ViewBindings.findChildViewById(rootView, id);
      if (leaveFamilyParentView == null) {
        break missingId;
      }

      id = R.id.leaveFamilyTextView;
      TextView leaveFamilyTextView = ViewBindings.findChildViewById(rootView, id);
      if (leaveFamilyTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // All nineteen lookups have succeeded at this point. The root cast is not checked earlier,
      // so a root that is not a RelativeLayout fails here, only after every child was found.
      return new FragmentFamilyBinding((RelativeLayout) rootView, actionBarParentView, backButton,
          bindingBottomSheetIncluder, circleImageView, deleteFamilyImageView, deleteFamilyParentView,
          deleteFamilyTextView, editFamilyProfileView, familyRecyclerView,
          familyScreenNestedScrollView, familyTitleTextView, galleryImageView,
          inviteFamilyImageView, inviteFamilyParentView, inviteFamilyTextView, leaveFamilyImageView,
          leaveFamilyParentView, leaveFamilyTextView, toolbarLayout);
    }
    // getResourceName returns the full package:type/entry form, so a missing back button appears
    // as something like package:id/backButton in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null lets callers rely on every field being set. Only the
    // first missing view is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
