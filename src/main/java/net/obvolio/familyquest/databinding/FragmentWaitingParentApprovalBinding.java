/*
 * Binds the fragment_waiting_parent_approval layout, whose root is a NestedScrollView, to nine
 * typed child views. inflate always inflates without attaching, adds the root to parent only on
 * request, and passes it to bind. bind checks each child id in field order and either constructs
 * the binding or throws a NullPointerException carrying the resource name of the first view not
 * found. Because the constructor is private, a binding exists only once every child has been
 * found.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familyquest.R;

public final class FragmentWaitingParentApprovalBinding implements ViewBinding {
  /**
   * Root returned by getRoot, typed NestedScrollView; bind casts the given view to this type only
   * after all child lookups pass.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView approvalTakeTimeHintTextView;

  @NonNull
  public final TextView emailSentTextView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  /**
   * Typed as plain View, so any view class at this id satisfies the binding.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final MaterialButton resendEmailButton;

  @NonNull
  public final TextView resendEmailTextView;

  @NonNull
  public final TextView resetProgressTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView waitingApprovalImageView;

  /**
   * Only stores the references; every argument has already passed bind's null checks.
   */
  private FragmentWaitingParentApprovalBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView approvalTakeTimeHintTextView, @NonNull TextView emailSentTextView,
      @NonNull FrameLayout frameLayoutProgress, @NonNull View lineView,
      @NonNull MaterialButton resendEmailButton, @NonNull TextView resendEmailTextView,
      @NonNull TextView resetProgressTextView, @NonNull TextView titleTextView,
      @NonNull ImageView waitingApprovalImageView) {
    this.rootView = rootView;
    this.approvalTakeTimeHintTextView = approvalTakeTimeHintTextView;
    this.emailSentTextView = emailSentTextView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.lineView = lineView;
    this.resendEmailButton = resendEmailButton;
    this.resendEmailTextView = resendEmailTextView;
    this.resetProgressTextView = resetProgressTextView;
    this.titleTextView = titleTextView;
    this.waitingApprovalImageView = waitingApprovalImageView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingParentApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingParentApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the layout root rather than parent, which is the
    // view bind has to search.
    View root = inflater.inflate(R.layout.fragment_waiting_parent_approval, parent, false);
    if (attachToParent) {
      // Attaching after bind's input is fixed means the binding is the same either way; parent
      // must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a tree inflated elsewhere, as long as all nine ids appear below its root and the
   * root is a NestedScrollView.
   */
  @NonNull
  public static FragmentWaitingParentApprovalBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before its lookup, so a break leaves the failing id in place for the
    // exception below and skips the constructor call.
    missingId: {
      id = R.id.approvalTakeTimeHintTextView;
      TextView approvalTakeTimeHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (approvalTakeTimeHintTextView == null) {
        break missingId;
      }

      id = R.id.emailSentTextView;
      TextView emailSentTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailSentTextView == null) {
        break missingId;
      }

      id = R.id.frameLayoutProgress;
      FrameLayout frameLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProgress == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // Typed as MaterialButton, so a different button class at this id throws ClassCastException
      // on assignment rather than breaking out.
      id = R.id.resendEmailButton;
      MaterialButton resendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailButton == null) {
        break missingId;
      }

      id = R.id.resendEmailTextView;
      TextView resendEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailTextView == null) {
        break missingId;
      }

      id = R.id.resetProgressTextView;
      TextView resetProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (resetProgressTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.waitingApprovalImageView;
      ImageView waitingApprovalImageView = ViewBindings.findChildViewById(rootView, id);
      if (waitingApprovalImageView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; a root of any other class throws
      // ClassCastException at this cast.
      return new FragmentWaitingParentApprovalBinding((NestedScrollView) rootView,
          approvalTakeTimeHintTextView, emailSentTextView, frameLayoutProgress, lineView,
          resendEmailButton, resendEmailTextView, resetProgressTextView, titleTextView,
          waitingApprovalImageView);
    }
    // getResourceName gives the package:type/entry form, so a missing titleTextView is reported as
    // net.obvolio.familyquest:id/titleTextView, after the seven earlier lookups have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
