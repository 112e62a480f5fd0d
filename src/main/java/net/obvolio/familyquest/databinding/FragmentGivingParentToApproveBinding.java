/*
 * Gives typed access to the fragment_giving_parent_to_approve layout, whose root is a
 * NestedScrollView. inflate builds the tree and hands its root to bind. bind finds seven views by
 * id in a fixed order (four text views, an image, a ProceedButton and its RelativeLayout
 * container) and only then calls the private constructor. The first view it cannot find ends
 * binding with a NullPointerException naming its id, so a returned object never has a null field.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

/**
 * The root is a NestedScrollView, so getRoot returns that type and bind requires the view passed
 * in to be one.
 */
public final class FragmentGivingParentToApproveBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView ageTextView;

  @NonNull
  public final TextView approvalNeedDetailsTextView;

  @NonNull
  public final ImageView approvalNeedImageView;

  @NonNull
  public final TextView canNotReachParentTextView;

  @NonNull
  public final RelativeLayout continueParentView;

  /**
   * Typed as the custom ProceedButton, so callers can use its own methods without a cast. Its
   * container, continueParentView, is a separate field found by its own id.
   */
  @NonNull
  public final ProceedButton continueView;

  @NonNull
  public final TextView titleTextView;

  private FragmentGivingParentToApproveBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView ageTextView, @NonNull TextView approvalNeedDetailsTextView,
      @NonNull ImageView approvalNeedImageView, @NonNull TextView canNotReachParentTextView,
      @NonNull RelativeLayout continueParentView, @NonNull ProceedButton continueView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.ageTextView = ageTextView;
    this.approvalNeedDetailsTextView = approvalNeedDetailsTextView;
    this.approvalNeedImageView = approvalNeedImageView;
    this.canNotReachParentTextView = canNotReachParentTextView;
    this.continueParentView = continueParentView;
    this.continueView = continueView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGivingParentToApproveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGivingParentToApproveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching yields the layout's own root with layout
    // params from the parent; the optional addView below then attaches that same root.
    View root = inflater.inflate(R.layout.fragment_giving_parent_to_approve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from ageTextView to titleTextView in order. For example, if continueView were
   * absent, the five lookups before it would succeed, the error would name continueView, and
   * titleTextView would never be searched.
   */
  @NonNull
  public static FragmentGivingParentToApproveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ageTextView;
      TextView ageTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageTextView == null) {
        break missingId;
      }

      id = R.id.approvalNeedDetailsTextView;
      TextView approvalNeedDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (approvalNeedDetailsTextView == null) {
        break missingId;
      }

      id = R.id.approvalNeedImageView;
      ImageView approvalNeedImageView = ViewBindings.findChildViewById(rootView, id);
      if (approvalNeedImageView == null) {
        break missingId;
      }

      id = R.id.canNotReachParentTextView;
      TextView canNotReachParentTextView = ViewBindings.findChildViewById(rootView, id);
      if (canNotReachParentTextView == null) {
        break missingId;
      }

      id = R.id.continueParentView;
      RelativeLayout continueParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueParentView == null) {
        break missingId;
      }

      id = R.id.continueView;
      ProceedButton continueView = ViewBindings.findChildViewById(rootView, id);
      if (continueView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast to NestedScrollView is checked only here, so a root of another type fails with
      // ClassCastException after all seven views were found.
      return new FragmentGivingParentToApproveBinding((NestedScrollView) rootView, ageTextView,
          approvalNeedDetailsTextView, approvalNeedImageView, canNotReachParentTextView,
          continueParentView, continueView, titleTextView);
    }
    // getResourceName turns the failing id into its full package:id/name form for the message,
    // which makes the missing view easy to find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
