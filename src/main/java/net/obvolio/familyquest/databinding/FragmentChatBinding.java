/*
 * Inflates or wraps the chat screen layout and returns one object with typed references to its
 * views, including a nested GalleryBottomSheetBinding for the bottom sheet container. Both inflate
 * overloads route through bind. bind checks each required id under the RelativeLayout root in a
 * fixed order and builds the nested binding as soon as its container is found. It throws on the
 * first id it cannot find. The root itself also fills layoutGroupChatRoot, so that field and
 * getRoot reach the same view.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class FragmentChatBinding implements ViewBinding {
  /**
   * The layout's outermost view, also stored in layoutGroupChatRoot; bind casts the root to
   * RelativeLayout before storing it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A binding rather than a view: it is built by passing the view found under
   * R.id.bottomSheetLayout to GalleryBottomSheetBinding.bind, and callers reach the bottom sheet's
   * children through it.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetLayout;

  @NonNull
  public final CircleImageView chatImageView;

  @NonNull
  public final RelativeLayout chatMessagesParentView;

  @NonNull
  public final RecyclerView chatMessagesRecyclerView;

  /**
   * Typed as plain View, so only View methods are available here without a cast.
   */
  @NonNull
  public final View chatOverlayView;

  @NonNull
  public final ImageView chatScrollingImageView;

  @NonNull
  public final MaterialCardView chatScrollingToEndView;

  @NonNull
  public final TextView chatTitleTextView;

  @NonNull
  public final AppCompatImageView galleryClickedView;

  @NonNull
  public final LinearLayoutCompat galleryParentView;

  @NonNull
  public final RelativeLayout groupMembersParentView;

  /**
   * Not found by id. bind stores the root itself here, so this field, rootView and getRoot all
   * refer to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutGroupChatRoot;

  @NonNull
  public final AppCompatImageView menuImageView;

  @NonNull
  public final TextView presenceStateTextView;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final AppCompatImageView sendMessageImageView;

  @NonNull
  public final FrameLayout sendMessageParentView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final EditText typeMessageEditText;

  @NonNull
  public final RelativeLayout typeMessageParentView;

  /**
   * Private, so instances come only from bind, after each looked-up argument has been checked for
   * null.
   */
  private FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull GalleryBottomSheetBinding bottomSheetLayout,
      @NonNull CircleImageView chatImageView,
      @NonNull RelativeLayout chatMessagesParentView,
      @NonNull RecyclerView chatMessagesRecyclerView, @NonNull View chatOverlayView,
      @NonNull ImageView chatScrollingImageView,
      @NonNull MaterialCardView chatScrollingToEndView, @NonNull TextView chatTitleTextView,
      @NonNull AppCompatImageView galleryClickedView,
      @NonNull LinearLayoutCompat galleryParentView,
      @NonNull RelativeLayout groupMembersParentView,
      @NonNull RelativeLayout layoutGroupChatRoot, @NonNull AppCompatImageView menuImageView,
      @NonNull TextView presenceStateTextView, @NonNull ProgressBar progressBarView,
      @NonNull AppCompatImageView sendMessageImageView,
      @NonNull FrameLayout sendMessageParentView, @NonNull RelativeLayout toolbarLayout,
      @NonNull EditText typeMessageEditText, @NonNull RelativeLayout typeMessageParentView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomSheetLayout = bottomSheetLayout;
    this.chatImageView = chatImageView;
    this.chatMessagesParentView = chatMessagesParentView;
    this.chatMessagesRecyclerView = chatMessagesRecyclerView;
    this.chatOverlayView = chatOverlayView;
    this.chatScrollingImageView = chatScrollingImageView;
    this.chatScrollingToEndView = chatScrollingToEndView;
    this.chatTitleTextView = chatTitleTextView;
    this.galleryClickedView = galleryClickedView;
    this.galleryParentView = galleryParentView;
    this.groupMembersParentView = groupMembersParentView;
    this.layoutGroupChatRoot = layoutGroupChatRoot;
    this.menuImageView = menuImageView;
    this.presenceStateTextView = presenceStateTextView;
    this.progressBarView = progressBarView;
    this.sendMessageImageView = sendMessageImageView;
    this.sendMessageParentView = sendMessageParentView;
    this.toolbarLayout = toolbarLayout;
    this.typeMessageEditText = typeMessageEditText;
    this.typeMessageParentView = typeMessageParentView;
  }

  /**
   * Returns the stored root, the same object held in layoutGroupChatRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so parent only supplies layout
    // params and inflate returns the layout root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, so the error names the earliest missing view: if backButton and
   * typeMessageEditText are both absent, the message names backButton.
   */
  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetLayout;
      // Held as a plain View because it only serves as the container handed to the nested bind
      // below.
      View bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }
      // The nested bind runs before chatImageView and the later ids are checked, so a failure
      // inside it surfaces first, in whatever form GalleryBottomSheetBinding.bind reports it.
      GalleryBottomSheetBinding binding_bottomSheetLayout = GalleryBottomSheetBinding.bind(bottomSheetLayout);

      id = R.id.chatImageView;
      CircleImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatImageView == null) {
        break missingId;
      }

      id = R.id.chatMessagesParentView;
      RelativeLayout chatMessagesParentView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesParentView == null) {
        break missingId;
      }

      id = R.id.chatMessagesRecyclerView;
      RecyclerView chatMessagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.chatOverlayView;
      View chatOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (chatOverlayView == null) {
        break missingId;
      }

      id = R.id.chatScrollingImageView;
      ImageView chatScrollingImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatScrollingImageView == null) {
        break missingId;
      }

      id = R.id.chatScrollingToEndView;
      MaterialCardView chatScrollingToEndView = ViewBindings.findChildViewById(rootView, id);
      if (chatScrollingToEndView == null) {
        break missingId;
      }

      id = R.id.chatTitleTextView;
      TextView chatTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatTitleTextView == null) {
        break missingId;
      }

      id = R.id.galleryClickedView;
      AppCompatImageView galleryClickedView = ViewBindings.findChildViewById(rootView, id);
      if (galleryClickedView == null) {
        break missingId;
      }

      id = R.id.galleryParentView;
      LinearLayoutCompat galleryParentView = ViewBindings.findChildViewById(rootView, id);
      if (galleryParentView == null) {
        break missingId;
      }

      id = R.id.groupMembersParentView;
      RelativeLayout groupMembersParentView = ViewBindings.findChildViewById(rootView, id);
      if (groupMembersParentView == null) {
        break missingId;
      }

      // No lookup and no break here: the root is cast directly. If it is not a RelativeLayout,
      // ClassCastException is thrown at this point, before menuImageView or any later id is
      // checked.
      RelativeLayout layoutGroupChatRoot = (RelativeLayout) rootView;

      id = R.id.menuImageView;
      AppCompatImageView menuImageView = ViewBindings.findChildViewById(rootView, id);
      if (menuImageView == null) {
        break missingId;
      }

      id = R.id.presenceStateTextView;
      TextView presenceStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (presenceStateTextView == null) {
        break missingId;
      }

      id = R.id.progressBarView;
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.sendMessageImageView;
      AppCompatImageView sendMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageImageView == null) {
        break missingId;
      }

      id = R.id.sendMessageParentView;
      FrameLayout sendMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageParentView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.typeMessageEditText;
      EditText typeMessageEditText = ViewBindings.findChildViewById(rootView, id);
      if (typeMessageEditText == null) {
        break missingId;
      }

      id = R.id.typeMessageParentView;
      RelativeLayout typeMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (typeMessageParentView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and layoutGroupChatRoot refer to the same
      // object.
      return new FragmentChatBinding((RelativeLayout) rootView, backButton,
          binding_bottomSheetLayout, chatImageView, chatMessagesParentView, chatMessagesRecyclerView,
          chatOverlayView, chatScrollingImageView, chatScrollingToEndView, chatTitleTextView,
          galleryClickedView, galleryParentView, groupMembersParentView, layoutGroupChatRoot,
          menuImageView, presenceStateTextView, progressBarView, sendMessageImageView,
          sendMessageParentView, toolbarLayout, typeMessageEditText, typeMessageParentView);
    }
    // id holds the last lookup that failed, since the direct root cast above never changes it;
    // getResourceName expands that int into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
