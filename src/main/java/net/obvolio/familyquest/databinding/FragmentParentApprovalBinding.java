/*
 * Wraps the fragment_parent_approval layout, whose root is a NestedScrollView, and exposes twenty
 * child views as typed final fields. These cover three numbered approval rows, a consent checkbox
 * with its label and container, an email input, a continue control and several title and hint
 * texts. inflate builds the view tree and hands its root to bind. bind looks up every view by id
 * in field order and constructs the binding only when all of them exist; otherwise it throws,
 * naming the first missing id. Because of that, every public field of an instance is non-null and
 * fixed for its lifetime.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentParentApprovalBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The approval1, approval2 and approval3 fields form three parallel sets of image, text and
   * parent layout that differ only in the number in their names.
   */
  @NonNull
  public final CircleImageView approval1ImageView;

  @NonNull
  public final RelativeLayout approval1ParentView;

  @NonNull
  public final TextView approval1TextView;

  @NonNull
  public final CircleImageView approval2ImageView;

  @NonNull
  public final RelativeLayout approval2ParentView;

  @NonNull
  public final TextView approval2TextView;

  @NonNull
  public final CircleImageView approval3ImageView;

  @NonNull
  public final RelativeLayout approval3ParentView;

  @NonNull
  public final TextView approval3TextView;

  @NonNull
  public final RelativeLayout approvalTitleParentView;

  @NonNull
  public final CheckBox approveCheckbox;

  @NonNull
  public final RelativeLayout approveCheckboxParentView;

  @NonNull
  public final TextView approveCheckboxTextView;

  @NonNull
  public final RelativeLayout approveContinueParentView;

  @NonNull
  public final TextView consentHintTextView;

  @NonNull
  public final ProceedButton continueView;

  /**
   * The edit text and its TextInputLayout are kept separately. In the Material library the layout
   * shows hint and error states while the edit text holds the typed text, so code needs both.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView parentApprovalTitleTextView;

  @NonNull
  public final TextView sendingEmailHintTextView;

  /**
   * Takes the root plus twenty views in field order. Several neighbouring parameters share a type,
   * such as the TextView and RelativeLayout groups, so swapping two arguments would still compile
   * and silently bind the wrong views; argument order must match the field list.
   */
  private FragmentParentApprovalBinding(@NonNull NestedScrollView rootView,
      @NonNull CircleImageView approval1ImageView, @NonNull RelativeLayout approval1ParentView,
      @NonNull TextView approval1TextView, @NonNull CircleImageView approval2ImageView,
      @NonNull RelativeLayout approval2ParentView, @NonNull TextView approval2TextView,
      @NonNull CircleImageView approval3ImageView, @NonNull RelativeLayout approval3ParentView,
      @NonNull TextView approval3TextView, @NonNull RelativeLayout approvalTitleParentView,
      @NonNull CheckBox approveCheckbox, @NonNull RelativeLayout approveCheckboxParentView,
      @NonNull TextView approveCheckboxTextView, @NonNull RelativeLayout approveContinueParentView,
      @NonNull TextView consentHintTextView, @NonNull ProceedButton continueView,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailLayout,
      @NonNull TextView parentApprovalTitleTextView, @NonNull TextView sendingEmailHintTextView) {
    this.rootView = rootView;
    this.approval1ImageView = approval1ImageView;
    this.approval1ParentView = approval1ParentView;
    this.approval1TextView = approval1TextView;
    this.approval2ImageView = approval2ImageView;
    this.approval2ParentView = approval2ParentView;
    this.approval2TextView = approval2TextView;
    this.approval3ImageView = approval3ImageView;
    this.approval3ParentView = approval3ParentView;
    this.approval3TextView = approval3TextView;
    this.approvalTitleParentView = approvalTitleParentView;
    this.approveCheckbox = approveCheckbox;
    this.approveCheckboxParentView = approveCheckboxParentView;
    this.approveCheckboxTextView = approveCheckboxTextView;
    this.approveContinueParentView = approveContinueParentView;
    this.consentHintTextView = consentHintTextView;
    this.continueView = continueView;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.parentApprovalTitleTextView = parentApprovalTitleTextView;
    this.sendingEmailHintTextView = sendingEmailHintTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the root typed as NestedScrollView rather than plain View, so callers can use
    // scrolling methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentParentApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParentApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. When attachToParent is true, the
    // root is attached afterwards by addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_parent_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParentApprovalBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it identifies the view that could not be
    // found.
    int id;
    // All twenty lookups share this labeled block. The first missing view breaks out and skips the
    // rest, so only one missing id is ever reported even if several are absent. For example, if
    // approval2TextView is missing, the six lookups before it succeed and the error names
    // approval2TextView.
    missingId: {
      id = R.id.approval1ImageView;
      CircleImageView approval1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval1ImageView == null) {
        break missingId;
      }

      id = R.id.approval1ParentView;
      RelativeLayout approval1ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval1ParentView == null) {
        break missingId;
      }

      id = R.id.approval1TextView;
      TextView approval1TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval1TextView == null) {
        break missingId;
      }

      id = R.id.approval2ImageView;
      CircleImageView approval2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval2ImageView == null) {
        break missingId;
      }

      id = R.id.approval2ParentView;
      RelativeLayout approval2ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval2ParentView == null) {
        break missingId;
      }

      id = R.id.approval2TextView;
      TextView approval2TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval2TextView == null) {
        break missingId;
      }

      id = R.id.approval3ImageView;
      CircleImageView approval3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval3ImageView == null) {
        break missingId;
      }

      id = R.id.approval3ParentView;
      RelativeLayout approval3ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval3ParentView == null) {
        break missingId;
      }

      id = R.id.approval3TextView;
      TextView approval3TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval3TextView == null) {
        break missingId;
      }

      id = R.id.approvalTitleParentView;
      RelativeLayout approvalTitleParentView = ViewBindings.findChildViewById(rootView, id);
      if (approvalTitleParentView == null) {
        break missingId;
      }

      // The result is typed as CheckBox by the declared variable. A view with this id of an
      // unrelated type fails with ClassCastException rather than the missing-view error.
      id = R.id.approveCheckbox;
      CheckBox approveCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckbox == null) {
        break missingId;
      }

      id = R.id.approveCheckboxParentView;
      RelativeLayout approveCheckboxParentView = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckboxParentView == null) {
        break missingId;
      }

      id = R.id.approveCheckboxTextView;
      TextView approveCheckboxTextView = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckboxTextView == null) {
        break missingId;
      }

      id = R.id.approveContinueParentView;
      RelativeLayout approveContinueParentView = ViewBindings.findChildViewById(rootView, id);
      if (approveContinueParentView == null) {
        break missingId;
      }

      id = R.id.consentHintTextView;
      TextView consentHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentHintTextView == null) {
        break missingId;
      }

      id = R.id.continueView;
      ProceedButton continueView = ViewBindings.findChildViewById(rootView, id);
      if (continueView == null) {
        break missingId;
      }

      // Both email views must be present for the binding to exist, even though they are looked up
      // independently.
      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.parentApprovalTitleTextView;
      TextView parentApprovalTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentApprovalTitleTextView == null) {
        break missingId;
      }

      id = R.id.sendingEmailHintTextView;
      TextView sendingEmailHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendingEmailHintTextView == null) {
        break missingId;
      }

      // Requires the layout root to be a NestedScrollView; any other root type throws
      // ClassCastException here after every lookup has already succeeded.
      return new FragmentParentApprovalBinding((NestedScrollView) rootView, approval1ImageView,
          approval1ParentView, approval1TextView, approval2ImageView, approval2ParentView,
          approval2TextView, approval3ImageView, approval3ParentView, approval3TextView,
          approvalTitleParentView, approveCheckbox, approveCheckboxParentView,
          approveCheckboxTextView, approveContinueParentView, consentHintTextView, continueView,
          emailEditText, emailLayout, parentApprovalTitleTextView, sendingEmailHintTextView);
    }
    // The message uses the full resource name from getResourceName, so a missing view is
    // identified by its layout id name rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
