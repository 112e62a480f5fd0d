/*
 * Collects typed references to the views of the invite-member layout, among them a toolbar, a code
 * card with its progress bar and text views, and a share button. inflate builds the tree from
 * R.layout.fragment_invite_member and calls bind. bind checks fourteen children one by one by ID
 * and throws with the resource name of the first one missing. The root is published twice, through
 * getRoot and as addMatesParentView, because bind takes that field straight from the cast root
 * instead of from a lookup.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

/**
 * Instances come only from bind, and every public field is final and non-null once built.
 */
public final class FragmentInviteMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, so changing this view, for example its visibility, changes the
   * root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout addMatesParentView;

  @NonNull
  public final TextView addMatesTitleTextView;

  /**
   * An androidx.appcompat Toolbar; the layout element with this ID must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar addMatesToolbar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView circleNameTextView;

  @NonNull
  public final ImageView closeDialogImageView;

  @NonNull
  public final MaterialCardView codeCardView;

  @NonNull
  public final RelativeLayout codeParentView;

  @NonNull
  public final ProgressBar codeProgressView;

  @NonNull
  public final TextView codeTextView;

  @NonNull
  public final TextView codeValidityTextView;

  @NonNull
  public final TextView explanationTextView;

  @NonNull
  public final ImageView inviteMatesImageView;

  /**
   * The app's ProceedButton type, under the same cast rule as the toolbar.
   */
  @NonNull
  public final ProceedButton shareButton;

  @NonNull
  public final RelativeLayout skipParentView;

  private FragmentInviteMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addMatesParentView, @NonNull TextView addMatesTitleTextView,
      @NonNull Toolbar addMatesToolbar, @NonNull ImageView backButton,
      @NonNull TextView circleNameTextView, @NonNull ImageView closeDialogImageView,
      @NonNull MaterialCardView codeCardView, @NonNull RelativeLayout codeParentView,
      @NonNull ProgressBar codeProgressView, @NonNull TextView codeTextView,
      @NonNull TextView codeValidityTextView, @NonNull TextView explanationTextView,
      @NonNull ImageView inviteMatesImageView, @NonNull ProceedButton shareButton,
      @NonNull RelativeLayout skipParentView) {
    this.rootView = rootView;
    this.addMatesParentView = addMatesParentView;
    this.addMatesTitleTextView = addMatesTitleTextView;
    this.addMatesToolbar = addMatesToolbar;
    this.backButton = backButton;
    this.circleNameTextView = circleNameTextView;
    this.closeDialogImageView = closeDialogImageView;
    this.codeCardView = codeCardView;
    this.codeParentView = codeParentView;
    this.codeProgressView = codeProgressView;
    this.codeTextView = codeTextView;
    this.codeValidityTextView = codeValidityTextView;
    this.explanationTextView = explanationTextView;
    this.inviteMatesImageView = inviteMatesImageView;
    this.shareButton = shareButton;
    this.skipParentView = skipParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root carries no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only shapes layout params, and addView below requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_invite_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    missingId: {
      // The root serves as this field, so it needs no lookup and no id. A root that is not a
      // RelativeLayout throws ClassCastException here, before any lookup. The compiler accepts the
      // later use of id because no break can occur before the first assignment below.
      RelativeLayout addMatesParentView = (RelativeLayout) rootView;

      id = R.id.addMatesTitleTextView;
      // findChildViewById searches only beneath rootView and never returns the root itself.
      TextView addMatesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addMatesTitleTextView == null) {
        break missingId;
      }

      id = R.id.addMatesToolbar;
      Toolbar addMatesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addMatesToolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleNameTextView;
      TextView circleNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNameTextView == null) {
        break missingId;
      }

      id = R.id.closeDialogImageView;
      ImageView closeDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogImageView == null) {
        break missingId;
      }

      id = R.id.codeCardView;
      MaterialCardView codeCardView = ViewBindings.findChildViewById(rootView, id);
      if (codeCardView == null) {
        break missingId;
      }

      id = R.id.codeParentView;
      RelativeLayout codeParentView = ViewBindings.findChildViewById(rootView, id);
      if (codeParentView == null) {
        break missingId;
      }

      id = R.id.codeProgressView;
      ProgressBar codeProgressView = ViewBindings.findChildViewById(rootView, id);
      if (codeProgressView == null) {
        break missingId;
      }

      id = R.id.codeTextView;
      TextView codeTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeTextView == null) {
        break missingId;
      }

      id = R.id.codeValidityTextView;
      TextView codeValidityTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeValidityTextView == null) {
        break missingId;
      }

      id = R.id.explanationTextView;
      TextView explanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (explanationTextView == null) {
        break missingId;
      }

      id = R.id.inviteMatesImageView;
      ImageView inviteMatesImageView = ViewBindings.findChildViewById(rootView, id);
      if (inviteMatesImageView == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ProceedButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.skipParentView;
      RelativeLayout skipParentView = ViewBindings.findChildViewById(rootView, id);
      if (skipParentView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; rootView is cast again for the private
      // root field, which is the same object as addMatesParentView.
      return new FragmentInviteMemberBinding((RelativeLayout) rootView, addMatesParentView,
          addMatesTitleTextView, addMatesToolbar, backButton, circleNameTextView, closeDialogImageView,
          codeCardView, codeParentView, codeProgressView, codeTextView, codeValidityTextView,
          explanationTextView, inviteMatesImageView, shareButton, skipParentView);
    }
    // Resolves the numeric ID into a readable name such as
    // "net.obvolio.familyquest:id/shareButton" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every break follows its own id assignment, so id names the first missing view in lookup
    // order: if both backButton and shareButton were missing, the message would name backButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
