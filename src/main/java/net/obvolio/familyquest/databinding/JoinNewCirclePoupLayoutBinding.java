/*
 * Binds the join_new_circle_poup_layout popup to typed fields: title and hint labels, a close
 * image, a member list in a scroll view with its label and container, and a continue control.
 * inflate creates the tree from the layout and passes its CardView root to bind. bind fetches nine
 * children by id in a fixed order, and the first absent one aborts with an exception naming it. A
 * successfully returned binding holds every view.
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
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class JoinNewCirclePoupLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView circleMemberTextView;

  @NonNull
  public final RelativeLayout circleMembersCardView;

  /**
   * The list view bound for the circle's members; its adapter and layout manager are not set here
   * and must be supplied by the caller.
   */
  @NonNull
  public final RecyclerView circleMembersRecyclerView;

  @NonNull
  public final NestedScrollView circleMembersScrollView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final RelativeLayout continueParentView;

  /**
   * A project-defined ProceedButton type; bind takes whatever view has this id and assigns it to
   * that type.
   */
  @NonNull
  public final ProceedButton continueView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final TextView titleTextView;

  private JoinNewCirclePoupLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView circleMemberTextView, @NonNull RelativeLayout circleMembersCardView,
      @NonNull RecyclerView circleMembersRecyclerView,
      @NonNull NestedScrollView circleMembersScrollView, @NonNull ImageView closeImageView,
      @NonNull RelativeLayout continueParentView, @NonNull ProceedButton continueView,
      @NonNull TextView hintTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.circleMemberTextView = circleMemberTextView;
    this.circleMembersCardView = circleMembersCardView;
    this.circleMembersRecyclerView = circleMembersRecyclerView;
    this.circleMembersScrollView = circleMembersScrollView;
    this.closeImageView = closeImageView;
    this.continueParentView = continueParentView;
    this.continueView = continueView;
    this.hintTextView = hintTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinNewCirclePoupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent, no attach, no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinNewCirclePoupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the return value is the popup root; attaching, when requested,
    // happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.join_new_circle_poup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinNewCirclePoupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup. A break leaves id at the first view not found, and
    // views after it are not searched.
    missingId: {
      id = R.id.circleMemberTextView;
      TextView circleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersCardView;
      RelativeLayout circleMembersCardView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersCardView == null) {
        break missingId;
      }

      id = R.id.circleMembersRecyclerView;
      RecyclerView circleMembersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersRecyclerView == null) {
        break missingId;
      }

      id = R.id.circleMembersScrollView;
      NestedScrollView circleMembersScrollView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersScrollView == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.continueParentView;
      RelativeLayout continueParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueParentView == null) {
        break missingId;
      }

      id = R.id.continueView;
      // findChildViewById returns a generic type unchecked, so a view with this id of another
      // class gets past the null check. It fails at this assignment with ClassCastException
      // instead of the missing-view exception.
      ProceedButton continueView = ViewBindings.findChildViewById(rootView, id);
      if (continueView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must be a CardView for this cast; the nine children are passed in field order.
      return new JoinNewCirclePoupLayoutBinding((CardView) rootView, circleMemberTextView,
          circleMembersCardView, circleMembersRecyclerView, circleMembersScrollView, closeImageView,
          continueParentView, continueView, hintTextView, titleTextView);
    }
    // Only reached through a break; the missing id's full resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
