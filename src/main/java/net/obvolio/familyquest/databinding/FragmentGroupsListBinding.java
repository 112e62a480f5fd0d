/*
 * Gives typed access to the fragment_groups_list layout, whose LinearLayout root holds a toolbar
 * with a back button and title, an included circle-group card inside a MaterialCardView, a
 * RecyclerView, an empty-state FrameLayout and a section holding a start-chat text. inflate builds
 * the tree and passes its root to bind. bind finds each child by id, wraps the included card in
 * CircleGroupItemBinding, and takes parentView from the root itself instead of searching for it.
 * The first child it cannot find ends binding with a NullPointerException naming its id; otherwise
 * the private constructor stores every view in final fields.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class FragmentGroupsListBinding implements ViewBinding {
  /**
   * The same object as parentView, because bind passes the root cast to LinearLayout for both
   * fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Held as the include's binding object rather than its View; bind builds it from the view it
   * finds under the circleGroupCard id.
   */
  @NonNull
  public final CircleGroupItemBinding circleGroupCard;

  @NonNull
  public final MaterialCardView circleGroupParentView;

  @NonNull
  public final FrameLayout emptyParentView;

  /**
   * Refers to the root view rather than to a child, so it is set whenever the root is a
   * LinearLayout and never causes the missing-view error.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView recentChatsTextView;

  @NonNull
  public final RecyclerView recyclerGroupCircleList;

  @NonNull
  public final TextView startChatTextview;

  @NonNull
  public final LinearLayoutCompat startingChatParentView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout toolbarParentView;

  private FragmentGroupsListBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull CircleGroupItemBinding circleGroupCard,
      @NonNull MaterialCardView circleGroupParentView, @NonNull FrameLayout emptyParentView,
      @NonNull LinearLayout parentView, @NonNull TextView recentChatsTextView,
      @NonNull RecyclerView recyclerGroupCircleList, @NonNull TextView startChatTextview,
      @NonNull LinearLayoutCompat startingChatParentView,
      @NonNull RelativeLayout titleParentView, @NonNull TextView titleTextView,
      @NonNull LinearLayout toolbarParentView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.circleGroupCard = circleGroupCard;
    this.circleGroupParentView = circleGroupParentView;
    this.emptyParentView = emptyParentView;
    this.parentView = parentView;
    this.recentChatsTextView = recentChatsTextView;
    this.recyclerGroupCircleList = recyclerGroupCircleList;
    this.startChatTextview = startChatTextview;
    this.startingChatParentView = startingChatParentView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.toolbarParentView = toolbarParentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here, so the returned root is the layout's own
    // LinearLayout; attaching happens afterwards only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's LinearLayout root. Lookups run in field order, so for example a
   * missing titleTextView is reported only after the earlier views, up to titleParentView, were
   * all found.
   */
  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleGroupCard;
      // The include is found as a plain View and null-checked first, so the nested bind below
      // never receives null.
      View circleGroupCard = ViewBindings.findChildViewById(rootView, id);
      if (circleGroupCard == null) {
        break missingId;
      }
      CircleGroupItemBinding bindingCircleGroupCard = CircleGroupItemBinding.bind(circleGroupCard);

      id = R.id.circleGroupParentView;
      MaterialCardView circleGroupParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleGroupParentView == null) {
        break missingId;
      }

      id = R.id.emptyParentView;
      FrameLayout emptyParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyParentView == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, because findChildViewById searches the
      // children of rootView and would not return the root itself. id is not updated here, so a
      // root of the wrong type fails with ClassCastException rather than with the missing-view
      // message.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.recentChatsTextView;
      TextView recentChatsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recentChatsTextView == null) {
        break missingId;
      }

      id = R.id.recyclerGroupCircleList;
      RecyclerView recyclerGroupCircleList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGroupCircleList == null) {
        break missingId;
      }

      id = R.id.startChatTextview;
      TextView startChatTextview = ViewBindings.findChildViewById(rootView, id);
      if (startChatTextview == null) {
        break missingId;
      }

      id = R.id.startingChatParentView;
      LinearLayoutCompat startingChatParentView = ViewBindings.findChildViewById(rootView, id);
      if (startingChatParentView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarParentView;
      LinearLayout toolbarParentView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarParentView == null) {
        break missingId;
      }

      // Every lookup has succeeded by now, and the same root cast as for parentView is repeated,
      // so a root of another type would already have failed at the earlier cast, after the
      // emptyParentView lookup.
      return new FragmentGroupsListBinding((LinearLayout) rootView, backButton, bindingCircleGroupCard,
          circleGroupParentView, emptyParentView, parentView, recentChatsTextView,
          recyclerGroupCircleList, startChatTextview, startingChatParentView, titleParentView,
          titleTextView, toolbarParentView);
    }
    // id still holds the last id assigned before the break, which is the view that was not found,
    // and getResourceName turns it into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
