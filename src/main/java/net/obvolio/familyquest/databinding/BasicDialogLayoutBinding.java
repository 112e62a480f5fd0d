/*
 * Binds the basic_dialog_layout tree to final fields for its text views, two views named as
 * buttons with a RelativeLayout each, and the card layouts. inflate creates the tree and delegates
 * to bind, which checks eight child ids in order and fails fast with a NullPointerException naming
 * the first one it cannot find. The root RelativeLayout is exposed twice, through getRoot and
 * through basicDialogParentView, and both refer to the same object.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class BasicDialogLayoutBinding implements ViewBinding {
  /**
   * The same object as basicDialogParentView; both come from the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView basicDialogBodyTextView;

  /**
   * Not looked up by id: bind assigns the root itself here, so this is always identical to
   * getRoot().
   */
  @NonNull
  public final RelativeLayout basicDialogParentView;

  @NonNull
  public final TextView basicDialogTitleTextView;

  @NonNull
  public final RelativeLayout cardRelativeView;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final RelativeLayout leftButtonParentView;

  @NonNull
  public final MaterialCardView materialCardView;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final RelativeLayout rightButtonParentView;

  /**
   * Private; only bind calls it, once every lookup has succeeded.
   */
  private BasicDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView basicDialogBodyTextView, @NonNull RelativeLayout basicDialogParentView,
      @NonNull TextView basicDialogTitleTextView, @NonNull RelativeLayout cardRelativeView,
      @NonNull TextView leftButton, @NonNull RelativeLayout leftButtonParentView,
      @NonNull MaterialCardView materialCardView, @NonNull TextView rightButton,
      @NonNull RelativeLayout rightButtonParentView) {
    this.rootView = rootView;
    this.basicDialogBodyTextView = basicDialogBodyTextView;
    this.basicDialogParentView = basicDialogParentView;
    this.basicDialogTitleTextView = basicDialogTitleTextView;
    this.cardRelativeView = cardRelativeView;
    this.leftButton = leftButton;
    this.leftButtonParentView = leftButtonParentView;
    this.materialCardView = materialCardView;
    this.rightButton = rightButton;
    this.rightButtonParentView = rightButtonParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasicDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned binding's root is detached; add getRoot() to a container before it can be
    // shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs; a given parent only shapes its layout params.
    View root = inflater.inflate(R.layout.basic_dialog_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicDialogLayoutBinding bind(@NonNull View rootView) {
    // Any lookup that fails breaks out of the block to report the missing id.
    int id;
    missingId: {
      // Lookups run in alphabetical id order; the first one that returns null decides which id the
      // error reports.
      id = R.id.basicDialogBodyTextView;
      TextView basicDialogBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (basicDialogBodyTextView == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups, so a root that is not a RelativeLayout
      // throws ClassCastException even when later ids would also be missing.
      RelativeLayout basicDialogParentView = (RelativeLayout) rootView;

      id = R.id.basicDialogTitleTextView;
      TextView basicDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (basicDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.cardRelativeView;
      RelativeLayout cardRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (cardRelativeView == null) {
        break missingId;
      }

      id = R.id.leftButton;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.leftButtonParentView;
      RelativeLayout leftButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonParentView == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      // The lookup's result type comes from the variable, so a view of a class other than
      // MaterialCardView under this id fails with ClassCastException at this assignment.
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.rightButtonParentView;
      RelativeLayout rightButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonParentView == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as basicDialogParentView.
      return new BasicDialogLayoutBinding((RelativeLayout) rootView, basicDialogBodyTextView,
          basicDialogParentView, basicDialogTitleTextView, cardRelativeView, leftButton,
          leftButtonParentView, materialCardView, rightButton, rightButtonParentView);
    }
    // With every view present except rightButton, for example, seven lookups pass, id is
    // R.id.rightButton here, and the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
